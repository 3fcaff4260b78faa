/*
 * Finishes a successful download: unzips into the version folder, deletes the zip, moves the files
 * into appDir, reloads fonts and releases the lock. It then resumes the download unless it was
 * already resumed.
 */
package app.background

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal fun TemplateDownloadListener.templateFileMoveJob(
    file: File,
    zipFile: File,
    done: Ref.BooleanRef,
    continuation: Continuation<Boolean>
) {
    PipTemplate.unzip(file, zipFile)
    if (zipFile.exists()) zipFile.delete()
    RenvaVanCache.moveFiles(file, RenvaVanCache.appDir)
    FontManager.FontManagerHolder.instance.reloadFonts()
    RenvaVanCache.releaseLock()
    if (!done.element) {
        done.element = true
        continuation.resume(true)
    }
}
