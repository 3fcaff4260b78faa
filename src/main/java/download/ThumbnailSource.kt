package download

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ThumbnailManager
import java.io.File

/**
 * Where the RenroZo template thumbnails are written: a new file in the RenroZo thumbnails folder
 * for each snapshot. The generator reports each path back, so nothing is kept per scene.
 */
class ThumbnailSource : ThumbnailManager {
    override fun generateThumbnailPath(): String =
        App.getRenroZoDir() + File.separator + "thumbnails" + File.separator + System.nanoTime() + ".jpg"

    override fun replaceThumbnailAtSceneIndex(sceneIndex: Int, thumbnailPath: String) {
    }
}
