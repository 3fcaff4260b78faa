/*
 * Gives the local file a media item is saved to: videos get ".mp4", other items keep their file
 * name's extension, and the folder comes from App.getPixabayDir (index 0 for videos, 1 otherwise).
 */
package app.media

import pixabay.ItemInfo
import com.torletro.videoaddesigner.App
import java.io.File

object OutputFiles {
    val SIMPLE_NAME: String = OutputFiles::class.java.getSimpleName()

    @JvmStatic fun outputFileFor(itemInfo: ItemInfo): File {
        val ext2: String
        if (itemInfo.isVideo()) {
            ext2 = ".mp4"
        } else {
            val basename = itemInfo.fileName()
            val fi = basename.indexOf('.', 0)
            // The extension starts at the first dot, so "a.b.jpg" gives ".b.jpg"; a name with no
            // dot, or with its only dot at position 0, gets no extension.
            ext2 = if (fi > 0) basename.substring(fi) else ""
        }
        val outDir = App.getPixabayDir(if (itemInfo.isVideo()) 0 else 1)
        val outFile =
                File(File(outDir), itemInfo.baseName() + ext2)
        return outFile
    }
}
