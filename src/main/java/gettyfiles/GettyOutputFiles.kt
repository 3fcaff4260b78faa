package gettyfiles

import com.torletro.videoaddesigner.App
import getty.GettyMediaInfo
import java.io.File

/**
 * Where a GettyImages download is saved: videos as ".mp4" in the video folder, photos as ".jpg"
 * in the photo folder, named by the asset id.
 */
object GettyOutputFiles {
    @JvmStatic
    fun outputFileFor(info: GettyMediaInfo): File {
        val ext = if (info.isVideo()) ".mp4" else ".jpg"
        val outDir = App.getGettyImagesDir(if (info.isVideo()) 0 else 1)
        return File(File(outDir), info.id + ext)
    }
}
