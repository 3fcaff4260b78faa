package app.background

import android.os.Environment
import app.template.AiFeatureType
import java.io.File

/**
 * Where exported pictures are saved, and which AI background tool the home page opened last (the
 * result screen logs it with the picture).
 */
object ImageExporter {
    /** The public Pictures folder's torletro/Promeo, as for ProjectExportUtil's picture exports. */
    @JvmStatic
    val outputDir: File
        get() = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path +
                File.separator + "torletro" + File.separator + "Promeo"
        )

    /** Set when a background tool is launched; null while none was. */
    @JvmStatic
    var lastFeatureType: AiFeatureType? = null
}
