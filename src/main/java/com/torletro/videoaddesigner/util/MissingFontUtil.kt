/*
 * Finds the fonts a template needs that are not yet available, then downloads, unpacks and
 * registers them. downloadMissingFonts parses the template for the chosen aspect ratio and walks
 * every clip, collecting font names. It queues one FileTaskRunnable per collected name on a
 * single-thread executor, or calls finishDownload at once when nothing is missing. downloadFont
 * fetches one font zip over HTTPS into a temporary file and unzips it into a per-guid fonts
 * folder. It then registers every .ttf and .otf file found there with the FontManager. The
 * companion holds the progress callback and metadata as shared state across these calls.
 */
package com.torletro.videoaddesigner.util

import android.graphics.Typeface
import app.background.CrashReporter
import app.background.FontManager
import app.background.FileUtils
import app.launcher.FileTaskRunnable
import app.log.LogHelper
import app.shareable.ShareableSMBMetadata
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.templatexml.AppTemplateXmlParser
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.net.ssl.HttpsURLConnection

open class MissingFontUtil {

    /**
     * onFinish receives the entry's guid after a download attempt, or the mapped path when
     * downloadFontByName finds no entry.
     */
    interface FontDownloadCallback {
        fun onFinish(guid: String)
    }

    interface MissingFontProgressCallback {
        /**
         * bytesRead is the running total for the current download, and contentLength is the
         * response's declared length, which is -1 when the server sends none.
         */
        fun updateProgress(bytesRead: Long, contentLength: Int, fontCount: Int)
        fun finishDownload(templatePath: String?, metaData: ShareableSMBMetadata?)
    }

    companion object {
        private const val logTag: String = "MissingFontUtil"

        /**
         * Set by each downloadMissingFonts call and read by downloadFont, so progress goes to the
         * most recently supplied callback, or nowhere if none has been set yet.
         */
        private var progressCallback: MissingFontProgressCallback? = null
        /**
         * Passed unchanged to finishDownload.
         */
        var metaData: ShareableSMBMetadata? = null

        /**
         * Downloads missing fonts for a given template file and aspect ratio.
         *
         * @param progressCallback Callback to receive download progress and final status.
         * @param defaultAspectRatio The aspect ratio of the template.
         * @param templatePath The file path to the template.
         */
        fun downloadMissingFonts(progressCallback: MissingFontProgressCallback, defaultAspectRatio: String, templatePath: String?) {
            this.progressCallback = progressCallback
            // Only "1:1" and "16:9" are matched exactly; any other string, such as "4:5" or "",
            // falls back to 9:16.
            val aspectRatio =
                when (defaultAspectRatio) {
                    "1:1" -> APPTemplateParser.AspectRatio.TAR_1_1
                    "16:9" -> APPTemplateParser.AspectRatio.TAR_16_9
                    else -> APPTemplateParser.AspectRatio.TAR_9_16
                }
            // Holds the names to download, in the order they are first met during the walk.
            val fontList = ArrayList<String>()
            val parser = AppTemplateXmlParser(templatePath, "")
            // Any exception while loading or walking the template ends the walk. The names
            // gathered up to that point are still downloaded below.
            try {
                val templateContent = parser.loadTemplatePreset()
                val appTemplate = parser.loadTemplate(templateContent, aspectRatio)
                for (scene in appTemplate.sceneList) {
                    for (track in scene.trackList) {
                        for (clip in track.clipList) {
                            // A "title" clip uses the font name of its first title. An
                            // "mgtitle" clip adds every non-null title font name straight to fontList
                            // and yields "", so the checks below skip it.
                            val fontName: String =
                                if ("title".equals(clip.type, ignoreCase = true)) {
                                    clip.titles[0].fontName ?: ""
                                } else if ("mgtitle".equals(clip.type, ignoreCase = true)) {
                                    val numberOfTitles: Int = clip.titles.size
                                    if (numberOfTitles > 0) {
                                        val fontNames: ArrayList<String> = ArrayList<String>()
                                        var index = 0
                                        while (index < numberOfTitles) {
                                            val fontName = clip.titles.get(index).fontName
                                            if (fontName != null) {
                                                fontNames.add(fontName)
                                            }
                                            index++
                                        }
                                        fontList.addAll(fontNames)
                                    }
                                    ""
                                } else {
                                    ""
                                }

                            val fontManager = FontManager.FontManagerHolder.instance
                            // A name is queued only if it is non-empty, not already listed and
                            // unknown to the FontManager. So a font used by ten title clips is
                            // queued once.
                            val fontExistsInList = fontList.contains(fontName)
                            val fontExistsInManager = fontManager.getFont(fontName) != null
                            if (fontName.isNotEmpty() && !fontExistsInList && !fontExistsInManager) {
                                // A font whose files are already on disk only needs the
                                // FontManager to reload, not a download.
                                val isDownloaded = FontManager.isFontInstalled(fontManager.getMappedFontPath(fontName))
                                if (isDownloaded) {
                                    fontManager.reloadFonts()
                                } else {
                                    fontList.add(fontName)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!fontList.isEmpty()) {
                // A single thread runs the tasks one after another in submission order.
                val downloadExecutor: ExecutorService = Executors.newSingleThreadExecutor()
                val successfullyDownloadedFonts: MutableList<String?> = mutableListOf<String?>()
                for (fontName in fontList) {
                    val downloadTask: Runnable =
                        FileTaskRunnable(fontName, fontList, successfullyDownloadedFonts, progressCallback, templatePath, 2)
                    // The Thread object is never started; the executor calls its run method, which
                    // runs downloadTask on the executor's thread.
                    downloadExecutor.submit(Thread(downloadTask))
                }
                // shutdown lets the queued tasks finish but accepts no new ones, and returns
                // without waiting for them.
                downloadExecutor.shutdown()
            } else {
                // With nothing to download, finishDownload is called right away on the caller's
                // thread.
                progressCallback.finishDownload(templatePath, metaData)
            }
        }

        /**
         * Downloads a font by name, looking it up by its guid when one is known.
         */
        fun downloadFontByName(font: String, fontCount: Int, callback: FontDownloadCallback) {
            val fontManager = FontManager.FontManagerHolder.instance
            val guid = fontManager.getMappedFontPath(font)
            try {
                // An empty mapped path means no guid is known, so the entry is looked up by its
                // mapped name; otherwise it is looked up by guid.
                if (guid!!.isEmpty()) {
                    val fontEntry = FontManager.findDownloadByName(fontManager.mapFontName(font))
                    if (fontEntry != null) {
                        downloadFont(fontCount, fontEntry, callback)
                    } else {
                        // With no entry found, onFinish still fires, here with the empty path, so
                        // the caller is not left waiting.
                        callback.onFinish(guid)
                    }
                } else {
                    val fontEntry = FontManager.findDownloadByGuid(guid)
                    if (fontEntry != null) {
                        downloadFont(fontCount, fontEntry, callback)
                    } else {
                        callback.onFinish(guid)
                    }
                }
            } catch (e: java.lang.Exception) {
                // If an exception reaches here, this method does not call onFinish.
                e.printStackTrace()
            }
        }

        fun downloadFont(fontCount: Int, font: FontContentList.FontEntryDto, callback: FontDownloadCallback) {
            // Every call writes the same file name, and truncation at open replaces any earlier
            // contents.
            val cacheFile = File(App.instance.applicationContext.externalCacheDir, "cms_download_tmp.zip")
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            var connection: HttpsURLConnection? = null
            try {
                connection = URL(font.downloadUrl).openConnection() as HttpsURLConnection
                // Only the connect timeout is set to 60 s; reads use the connection's default.
                connection.connectTimeout = 60 * 1000
                connection.requestMethod = "GET"
                connection.connect()
                val responseCode = connection.getResponseCode()
                if (responseCode != HttpsURLConnection.HTTP_OK) {
                    // A non-200 response skips download and unzip. It goes to the catch below and
                    // is logged and reported, but onFinish still follows.
                    throw IOException("HTTP error code: " + responseCode)
                }
                inputStream = connection.inputStream
                if (inputStream != null) {
                    // The file is opened in truncating mode and rewound to 0, so writing starts
                    // at the beginning of the file.
                    outputStream = FileOutputStream(cacheFile, false)
                    outputStream.channel.position(0)
                    val bufferSize = 1024
                    val data = ByteArray(bufferSize)
                    var totalBytesRead: Long = 0
                    var bytesRead: Int
                    // read returns -1 at end of stream. Each chunk is at most 1024 bytes, so after
                    // three full reads totalBytesRead is 3072.
                    while ((inputStream.read(data).also { bytesRead = it }) > 0) {
                        outputStream.write(data, 0, bytesRead)
                        totalBytesRead += bytesRead.toLong()
                        progressCallback?.updateProgress(totalBytesRead, connection.getContentLength(), fontCount)
                    }
                    val fontDir =
                        File("${App.getFontsDir()}${File.separator}${font.guid}")
                    // The zip is unpacked into <fonts dir>/<guid>, and the temp file is deleted
                    // only after that.
                    unzip(cacheFile, fontDir)
                    if (cacheFile.exists()) {
                        cacheFile.delete()
                    }
                    // listFiles is not recursive, so fonts inside subfolders of the zip are not
                    // registered; an unreadable folder gives an empty array.
                    val files = fontDir.listFiles() ?: arrayOf()
                    for (file in files) {
                        if ("ttf".equals(FileUtils.getExtension(file), ignoreCase = true) ||
                            "otf".equals(FileUtils.getExtension(file), ignoreCase = true)
                        ) {
                            val filePath = file.absolutePath
                            //register download font
                            val downloadFontTypeface: Typeface = FontManager.loadTypeface(filePath)
                            val fontItem = FontItem(font.fontName, filePath, downloadFontTypeface)
                            // Every matching file is registered under the entry's fontName, one
                            // call per file.
                            FontManager.FontManagerHolder.instance.registerFont(font.fontName, fontItem)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Failures are logged and sent to the crash reporter, wrapped as
                // IllegalArgumentException.
                LogHelper.debug(logTag, "downloadFont: " + e)
                CrashReporter.recordException(java.lang.IllegalArgumentException("downloadFont: $e"))
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
                if (connection != null) {
                    connection.disconnect()
                }
            }
            // Reached after success and after any caught failure, so each call to downloadFont
            // ends with one onFinish.
            callback.onFinish(font.guid)
        }

        /**
         * Extracts each entry of zipFile under targetDirectory and creates folders as needed. Any
         * exception stops extraction and is only logged, leaving the files already written in
         * place.
         */
        private fun unzip(zipFile: File, targetDirectory: File) {
            try {
                ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { inputStream ->
                    val buffer = ByteArray(8192)
                    val targetPath = targetDirectory.canonicalPath
                    var zipEntry: ZipEntry? = inputStream.getNextEntry()
                    while (zipEntry != null) {
                        val zipEntryName = zipEntry.getName()
                        // Backslash-separated names become real subfolders, so "fonts\a.ttf" is
                        // written to fonts/a.ttf.
                        val normalizedZipEntryName = zipEntryName.replace("\\", File.separator)
                        val file = File(targetDirectory, normalizedZipEntryName)
                        // Entries whose canonical path falls outside the target, such as
                        // "../x.ttf", are skipped.
                        if (!isInsideDirectory(file, targetPath)) {
                            LogHelper.debug(logTag, "unzip: skipping entry outside target directory: $zipEntryName")
                            zipEntry = inputStream.getNextEntry()
                            continue
                        }
                        // A directory entry's own path is created; a file entry needs its parent
                        // folder.
                        val parent: File?
                        if (zipEntry.isDirectory) {
                            parent = file
                        } else {
                            parent = file.getParentFile()
                        }
                        if (parent == null) {
                            zipEntry = inputStream.getNextEntry()
                            continue
                        }
                        // A folder that neither exists nor can be made throws, which ends the
                        // whole extraction through the outer catch.
                        if (!parent.isDirectory && !parent.mkdirs()) {
                            throw FileNotFoundException("Failed to ensure directory: " + parent.absolutePath)
                        }
                        if (zipEntry.isDirectory) {
                            zipEntry = inputStream.getNextEntry()
                            continue
                        }
                        FileOutputStream(file).use { outputStream ->
                            var count: Int
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // the whole archive, so this copies one entry.
                            while ((inputStream.read(buffer).also { count = it }) != -1) {
                                outputStream.write(buffer, 0, count)
                            }
                        }
                        zipEntry = inputStream.getNextEntry()
                    }
                }
            } catch (e: java.lang.Exception) {
                LogHelper.debug(logTag, "unzip: $e")
            }
        }

        /**
         * Canonical paths resolve "..", and the separator check stops a sibling such as
         * /fonts/abcd from matching the folder /fonts/abc.
         */
        private fun isInsideDirectory(file: File, directoryPath: String): Boolean {
            val filePath = file.canonicalPath
            return filePath == directoryPath || filePath.startsWith(directoryPath + File.separator)
        }
    }
}
