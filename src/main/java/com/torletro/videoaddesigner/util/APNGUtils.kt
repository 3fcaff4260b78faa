/*
 * Turns animated PNG stickers into per-frame PNG files, and reads two small JSON configs.
 * extractApngFrames loads a template for one aspect ratio and collects its mask-sticker clips. It
 * copies each APNG into a folder of its own and passes it to APNGFrameExtractor.
 * getFileFrameListenerFromContent does the same for the sticker folders of a download, adding a
 * BlendConfig. In both paths every extraction reports through a CountingParseListener that shares
 * one AtomicInteger, seeded with the item count, around the caller's listener. When there is
 * nothing to extract, onParsed is called at once on the calling thread.
 */
package com.torletro.videoaddesigner.util

import android.graphics.Bitmap
import android.os.Handler
import app.background.FileUtils
import com.torletro.apng.APNGFrameExtractor
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.templatexml.AppTemplateXmlParser
import app.log.LogHelper
import org.json.JSONObject
import app.titletag.Clip
import app.titletag.Track2
import util.PathUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class APNGUtils {
    /**
     * Early exits in this class call onParsed on this listener directly; per-sticker results go
     * through the CountingParseListener wrappers instead.
     */
    interface OnParseListener {
        fun onParsing(progress: Int)

        fun onParsed()

        fun onError(e: Exception)
    }

    class TemplateConfig {
        val ratioSources = HashMap<String, String>()

        /**
         * A null json leaves ratioSources empty.
         */
        constructor(json: JSONObject?) {
            if (json != null) {
                // Only the first object of the "ar" array is read. Its 16_9, 9_16 and 1_1 entries
                // are copied as strings, and any other key is ignored.
                if (json.has("ar")) {
                    val photoBlock = json.getJSONArray("ar").getJSONObject(0)

                    if (photoBlock.has("16_9")) {
                        ratioSources["16_9"] = photoBlock.getString("16_9")
                    }
                    if (photoBlock.has("9_16")) {
                        ratioSources["9_16"] = photoBlock.getString("9_16")
                    }
                    if (photoBlock.has("1_1")) {
                        ratioSources["1_1"] = photoBlock.getString("1_1")
                    }
                }
                if (json.has("contentType")) {
                    val contentType = json.getString("contentType")
                }
            }
        }

        companion object TemplateConfigFactory {
            /**
             * The file is read whole, decoded as UTF-8 and parsed. A missing file or malformed
             * JSON throws to the caller.
             */
            fun loadFromFile(jsonFilePath: String): TemplateConfig {
                val file = File(jsonFilePath)
                val inputStream = FileInputStream(file)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                val jsonString = String(buffer, Charsets.UTF_8)
                val data = JSONObject(jsonString)
                return TemplateConfig(data)
            }
        }
    }

    class BlendConfig {
        /**
         * alignMode and blendMode stay null when the JSON lacks the key or is null.
         */
        var alignMode: String? = null
        var blendMode: String? = null

        constructor(json: JSONObject?) {
            if (json != null) {
                if (json.has("alignMode")) {
                    alignMode = json.getString("alignMode")
                }
                if (json.has("blendMode")) {
                    blendMode = json.getString("blendMode")
                }
            }
        }

        companion object BlendConfigFactory {
            /**
             * Reads the file the same way as TemplateConfig's loader, so read and parse errors
             * also throw to the caller.
             */
            fun loadFromFile(jsonFilePath: String): BlendConfig {
                val file = File(jsonFilePath)
                val inputStream = FileInputStream(file)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                val jsonString = String(buffer, Charsets.UTF_8)
                val data = JSONObject(jsonString)
                return BlendConfig(data)
            }
        }
    }

    companion object ApngFrameExtractor {
        fun extractApngFrames(
            templateName: String?,
            ratio: String,
            listener: OnParseListener
        ) {
            // With no template there is nothing to extract, so the caller is told it is done
            // straight away.
            if (templateName == null) {
                listener.onParsed()
                return
            }

            val templateDirPath = "${App.getShareableTemplateDir()}${File.separator}$templateName"
            val parser = AppTemplateXmlParser(templateDirPath, templateName)
            // "1:1" and "16:9" select their own ratios; every other string, including "9:16",
            // falls back to TAR_9_16.
            var aspectRatio = APPTemplateParser.AspectRatio.TAR_9_16
            if (ratio == "1:1") {
                aspectRatio = APPTemplateParser.AspectRatio.TAR_1_1
            } else if (ratio == "16:9") {
                aspectRatio = APPTemplateParser.AspectRatio.TAR_16_9
            }
            val stickerList = ArrayList<Clip>()
            try {
                // Loading the preset or template can throw. The catch below only logs the error,
                // so any clips collected before the failure are still processed.
                val preset = parser.loadTemplatePreset()
                val project = parser.loadTemplate(preset, aspectRatio)
                // Walks every scene, track and clip, keeping only the clips the parser reports as
                // mask stickers.
                for (i in 0 until project.sceneList.size) {
                    val scene = project.sceneList[i]
                    val collectionSize = scene.trackList.size
                    for (j in 0 until collectionSize) {
                        val track: Track2 = scene.trackList[j]
                        val clipListSize: Int =
                            track.clipList.size
                        for (k in 0 until clipListSize) {
                            val clip: Clip = track.clipList.get(k)
                            if (parser.isMaskSticker(clip)) {
                                stickerList.add(clip)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogHelper.errorWithThrowable("a", e.message, e)
            }
            // Without mask stickers, or when loading failed before any were found, onParsed fires
            // once and no counter is made.
            if (stickerList.size == 0) {
                listener.onParsed()
                return
            }
            // A single counter, starting at the sticker count, is shared by all the wrappers
            // created below.
            val remaining = AtomicInteger(stickerList.size)
            val iterator: Iterator<*> = stickerList.iterator()
            while (iterator.hasNext()) {
                val clip = iterator.next() as Clip
                val apngPath = "$templateDirPath${File.separator}${clip.src}"
                // Each sticker gets its own directory next to its APNG file, holding a copy as image.png
                val imagePng = File(File(apngPath).parent, PathUtils.getNameWithoutExtension(File(apngPath)))
				// The result of mkdir is ignored, so an existing folder is reused.
				imagePng.mkdir()
				val targetName = File(imagePng, "image.png")
                // The copied image.png sits inside the new folder. The frames themselves are
                // decoded from the original APNG at apngPath.
                FileUtils.copyFile(File(apngPath), targetName)
                extractFrames(apngPath, imagePng.absolutePath, CountingParseListener(remaining, listener))
            }
        }

        // Decodes the APNG on one of the pooled looper threads.
        private fun extractFrames(apngPath: String, targetPath: String, listener: CountingParseListener) {
            try {
                // Any exception raised while starting extraction goes to the same counting
                // listener, so this sticker still reports back.
                val frameListener = ApngPathFrameListener(targetPath, listener)
                APNGFrameExtractor.extractAPNG(apngPath, frameListener)
            } catch (e: Exception) {
                listener.onError(e)
            }
        }

        /**
         * Extracts the frames of a downloaded sticker: every folder under Stickers/<guid> that holds
         * an image.png (the APNG) gets its frames and PinPTemplate.cpt written beside it, with the
         * blend config from a .json file in that folder when there is one. onParsed fires once all
         * folders are done, or right away when there are none.
         */
        fun getFileFrameListenerFromContent(guid: String?, listener: OnParseListener) {
            // A null guid lists the stickers directory itself. listFiles returns null when the
            // path is not a readable directory, which leads to the early onParsed below.
            val dirs = File(App.getStickersDir(), guid ?: "").listFiles()
                ?.filter { it.isDirectory && File(it, "image.png").exists() }
            if (dirs.isNullOrEmpty()) {
                listener.onParsed()
                return
            }
            val remaining = AtomicInteger(dirs.size)
            for (dir in dirs) {
                // Only the first .json file found is used, in whatever order listFiles returns.
                // Without one, both blend fields stay null.
                val json = dir.listFiles()?.firstOrNull { it.name.endsWith(".json") }
                val countingListener = CountingParseListener(remaining, listener)
                try {
                    val config = if (json != null) BlendConfig.loadFromFile(json.absolutePath) else BlendConfig(null)
                    val frameListener = ApngFileFrameListener(dir, countingListener, config)
                    APNGFrameExtractor.extractAPNG(File(dir, "image.png").absolutePath, frameListener)
                } catch (e: Exception) {
                    // A config that fails to load, or an extraction that fails to start, reports
                    // through this folder's counting listener, just as a failed decode would.
                    countingListener.onError(e)
                }
            }
        }

        @Suppress("SameParameterValue")
        fun saveFrame(i: Int, bitmap: Bitmap, targetPath: String) {
            try {
                val filePath = File(targetPath)
                if (!filePath.exists()) filePath.mkdir()
                val frame = File(filePath, "frame_$i.png")
                // Opening the stream can throw FileNotFoundException, caught by the outer handler.
                // use closes the stream even when compress throws.
                val out = FileOutputStream(frame)
                try {
                    out.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.flush()
                    }
                } catch (e: IOException) {
                    // Write errors are only printed, so the method returns normally whether or not
                    // the frame was saved.
                    e.printStackTrace()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
