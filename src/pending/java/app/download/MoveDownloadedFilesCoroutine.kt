package app.download

import app.background.FontManager
import app.background.PipTemplate
import java.io.File
import kotlin.jvm.internal.Ref

fun moveDownloadedFiles(outputDirectory: File, zipFile: File, flag: Ref.BooleanRef): Boolean {
    // The zip is removed after unzipping whether or not it is still needed.
    PipTemplate.unzip(outputDirectory, zipFile)
    if (zipFile.exists()) zipFile.delete()

    DesignerDataSource.moveFiles(outputDirectory, DesignerDataSource.targetDir)
    FontManager.FontManagerHolder.instance.reloadFonts()
    DesignerDataSource.resetState()

    // Returns false if another callback already resumed, so the continuation is never resumed
    // twice.
    if (flag.element) {
        return false
    }
    flag.element = true

    return true
}
