/*
 * Resolves an item's audio file as a folder named by the item id under the metadata directory from
 * App.getMetaDir(2), holding the item name plus ".m4a".
 */
package app.cache

import app.meta.MediaItem
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.App
import util.PathUtils
import java.io.File

object AudioFileLocator {
    fun audioFileFor(data: MediaItem): File {
        val parentPath = PathUtils.join(
            File(App.getMetaDir(2)).absolutePath,
            File.separator,
            data.id,
        )
        return File(parentPath, CommonUtils.concatTwo(data.name.toString(), ".m4a"))
    }
}
