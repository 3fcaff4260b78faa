/*
 * Builds a PinP template file from a bundled XML asset. The asset is parsed into a DOM. In every
 * PictureList, the first MetaSource, MetaPosition1 and MetaOutput get the thumbnail path, frame
 * list, duration, alignment and a numeric blend mode. The DOM is then serialized to
 * PinPTemplate.cpt in outputDir. Serialization goes to memory first, so an existing file is
 * deleted only after the transform succeeds, and I/O failures are printed and rethrown to the
 * caller.
 */
package com.torletro.videoaddesigner.util

import android.text.TextUtils
import app.background.FileUtils
import com.torletro.videoaddesigner.App
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document
import org.w3c.dom.Element

class PinPTemplateWriter(private val outputDir: String?) {

    fun writeTemplate(config: APNGUtils.BlendConfig, frameCount: Int, duration: Long) {
        val templateAsset = "APNG" + File.separator + "DefaultPinPTemplate.cpt"
        val assetStream = App.instance.applicationContext.assets.open(templateAsset)


        // use closes the asset stream once parsing ends, whether or not it succeeds.
        val doc: Document = assetStream.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
        val pictureLists = doc.documentElement.getElementsByTagName("PictureList")

        for (i in 0 until pictureLists.length) {
            val pictureList = pictureLists.item(i) as Element
            // Only the first element of each nested tag is edited; if a tag is missing, item(0) is
            // null and the non-null cast throws.
            val metaPicture = pictureList.getElementsByTagName("MetaPicture").item(0) as Element
            val sourceList = metaPicture.getElementsByTagName("SourceList").item(0) as Element
            val metaSource = sourceList.getElementsByTagName("MetaSource").item(0) as Element

            // Separators become backslashes, so outputDir /data/x gives \data\x\Thumb.png.
            metaSource.setAttribute("FileName",
                (outputDir + File.separator + "Thumb.png").replace("/", "\\"))
            metaSource.setAttribute("AnimationImgCount", frameCount.toString())

            // The count is read back from the attribute just set, so the frame list and duration
            // are written only when frameCount exceeds 1.
            val animCount = metaSource.getAttribute("AnimationImgCount")
            if ((if (animCount.isNotEmpty()) animCount.toInt() else 0) > 1) {
                var frameList = ""
                // Example: frameCount 3 gives "frame_0.png, frame_1.png, frame_2.png, " with a
                // trailing separator.
                for (f in 0 until frameCount) {
                    frameList = frameList + "frame_" + f + ".png, "
                }
                metaSource.setAttribute("AnimationImgList", frameList)
                metaSource.setAttribute("AnimationDuration", duration.toString())
            }

            val position1List = metaPicture.getElementsByTagName("Position1List").item(0) as Element
            val position1 = position1List.getElementsByTagName("MetaPosition1").item(0) as Element

            // A null or empty alignMode falls back to center.
            if (TextUtils.isEmpty(config.alignMode)) {
                position1.setAttribute("PHDAlignMode", "center")
            } else {
                position1.setAttribute("PHDAlignMode", config.alignMode)
            }

            val output = metaPicture.getElementsByTagName("MetaOutput").item(0) as Element
            // Names match case-sensitively, so any unknown or absent name maps to 0.
            val blendMode = when (config.blendMode) {
                "darken" -> 1
                "multiply" -> 2
                "lighten" -> 3
                "screen" -> 4
                "overlay" -> 5
                "difference" -> 6
                "hue" -> 7
                else -> 0
            }
            output.setAttribute("BlendMode", blendMode.toString())
        }

        // With a null outputDir, File treats the name as a path relative to the current directory.
        val outputFile = File(outputDir, "PinPTemplate.cpt")
        val buffer = ByteArrayOutputStream()

        TransformerFactory.newInstance().newTransformer().transform(
            DOMSource(doc),
            StreamResult(buffer)
        )

        val input = ByteArrayInputStream(buffer.toByteArray())
        if (outputFile.exists()) {
            FileUtils.deleteFile(outputFile.absolutePath)
        }

        // Copies in 64 KiB chunks until read returns -1.
        val buf = ByteArray(65536)
        try {
            BufferedOutputStream(FileOutputStream(outputFile)).use { output ->
                input.reset()
                while (true) {
                    val len = input.read(buf)
                    if (len < 0) break
                    output.write(buf, 0, len)
                }
                output.flush()
                input.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }


}
