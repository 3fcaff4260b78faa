package download

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ThumbnailManager
import java.io.File

/**
 * Where template thumbnails are written: a new file in the thumbnails folder under [dir] (RenroZo's
 * by default) for each snapshot. The generator reports each path back, so nothing is kept per scene.
 */
open class ThumbnailSource(private val dir: String = App.getRenroZoDir()) : ThumbnailManager {
    override fun generateThumbnailPath(): String =
        dir + File.separator + "thumbnails" + File.separator + System.nanoTime() + ".jpg"

    override fun replaceThumbnailAtSceneIndex(sceneIndex: Int, thumbnailPath: String) {
    }
}
