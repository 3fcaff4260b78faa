/*
 * Unpacks a downloaded template archive, deletes the zip, moves the unpacked files into the
 * RenroZo directory, reloads fonts and releases the cache lock. It returns true only for the
 * caller that first sets the shared flag.
 */
package app.download

import app.background.FontManager
import app.background.PipTemplate
import app.background.RenvaVanCache
import com.torletro.videoaddesigner.App
import java.io.File
import kotlin.jvm.internal.Ref

fun moveDownloadedFiles(outputDirectory: File, zipFile: File, flag: Ref.BooleanRef): Boolean {
    PipTemplate.unzip(outputDirectory, zipFile)
    if (zipFile.exists()) zipFile.delete()

    RenvaVanCache.moveFiles(outputDirectory, File(App.getRenroZoDir()))
    FontManager.FontManagerHolder.instance.reloadFonts()
    RenvaVanCache.releaseLock()

    // The file work and lock release above have already run even when this returns false.
    if (flag.element) {
        return false
    }
    flag.element = true

    return true
}
