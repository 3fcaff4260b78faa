/*
 * Runs when a cutout result arrives. It stores a new cutout state on the fragment, shows a
 * preview, and copies the cutout file into a mask folder under baseDir. When masking is requested,
 * it converts the mask to alpha-8 and applies it to the saved image in outputDir and to its copy
 * under origin, rewriting both as PNG. pathRef.element is the file name used in every folder.
 */
package app.cutout.task

import app.background.BitmapUtils
import app.background.SalientObjectMask
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment
import kotlin.jvm.internal.Ref

class CutoutSaveTask(
    val fragment: CutoutAutoFragment,
    val pathRef: Ref.ObjectRef<String>,
    val baseDir: String,
    val withMask: Boolean,
    val outputDir: String,
) : Function1<BitmapUtils.CutoutResult, Unit> {
    override fun invoke(result: BitmapUtils.CutoutResult) {
        // A result without a bitmap leaves the fragment untouched.
        val bitmap = result.bitmap ?: return
        val path = pathRef.element
        // The state must be set here, because the mask check below reads it with a non-null
        // assertion.
        fragment.cutoutState = fragment.createCutoutState(bitmap, path)
        fragment.cutoutReady = true
        val imageFile = result.cutoutFile
        // The saved cutout file is preferred for the preview, with the in-memory bitmap used when
        // no file was written.
        val previewBitmap = if (imageFile != null) {
            android.graphics.BitmapFactory.decodeFile(imageFile.absolutePath)
        } else {
            bitmap
        }
        fragment.binding.imageView.setImageBitmap(previewBitmap)
        if (imageFile != null) {
            val sep = java.io.File.separator
            val maskDir = "${baseDir}${sep}cutout${sep}mask"
            val maskDirFile = java.io.File(maskDir)
            maskDirFile.mkdirs()
            // The copy keeps the name held in pathRef.element.
            app.background.FileUtils.copyFile(imageFile, java.io.File(maskDir, pathRef.element))
        }
        val maskSourceFile = if (withMask) result.maskFile else null
        // Masking needs both withMask and a state that has a mask; if either is missing, the
        // method ends before any file in outputDir is touched.
        val decodedMask = if (maskSourceFile != null && fragment.cutoutState!!.hasMask) {
            android.graphics.BitmapFactory.decodeFile(maskSourceFile.absolutePath)
        } else {
            null
        }
        if (decodedMask == null) return
        val binaryMask = BitmapUtils.toAlpha8(decodedMask)
        SalientObjectMask

        // Apply the mask to both the output image and its origin copy, overwriting them
        val artifactFile = java.io.File(outputDir, pathRef.element)
        // The bitmap from BitmapUtils.loadBitmap is used when it returns one; otherwise the file
        // is decoded from disk. One of these must succeed for the assertion below to pass.
        val cachedArtifact = BitmapUtils.loadBitmap(artifactFile.absolutePath)
        val artifactBitmap = cachedArtifact
            ?: android.graphics.BitmapFactory.decodeFile(artifactFile.absolutePath)
        val artifactResult = BitmapUtils.toCutoutResult(
            SalientObjectMask.applyMask(artifactBitmap!!, binaryMask)
        )
        // The stream is closed once the PNG is written.
        java.io.FileOutputStream(artifactFile).use { out ->
            artifactResult.bitmap!!.compress(
                android.graphics.Bitmap.CompressFormat.PNG,
                100,
                out
            )
        }

        // The same masking is repeated on the copy under outputDir/origin with the same name, so
        // both files carry the same mask.
        val originFile = java.io.File(
            util.PathUtils.join(outputDir, java.io.File.separator, "origin"),
            pathRef.element,
        )
        val cachedOrigin = BitmapUtils.loadBitmap(originFile.absolutePath)
        val originBitmap = cachedOrigin
            ?: android.graphics.BitmapFactory.decodeFile(originFile.absolutePath)
        val originResult = BitmapUtils.toCutoutResult(
            SalientObjectMask.applyMask(originBitmap!!, binaryMask)
        )
        java.io.FileOutputStream(originFile).use { out ->
            originResult.bitmap!!.compress(
                android.graphics.Bitmap.CompressFormat.PNG,
                100,
                out
            )
        }

        // Both masks are recycled only after both writes have used binaryMask.
        binaryMask.recycle()
        decodedMask.recycle()
    }
}
