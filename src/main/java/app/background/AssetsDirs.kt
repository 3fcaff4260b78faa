package app.background

import com.torletro.videoaddesigner.App
import java.io.File

/** The storage folders that assets are copied into. */
object AssetsDirs {
    /** The transparent pictures of the assets' "transparent" folder (CopyTransparentAssetsTask). */
    val dir: String
        get() = App.getBaseStorageDir() + File.separator + "transparent"
}
