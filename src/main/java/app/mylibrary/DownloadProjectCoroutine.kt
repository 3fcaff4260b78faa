/*
 * Clears any pending upload task for the item's resource UUID, then enqueues a fresh upload of its
 * source zip when that zip exists and its local project folder either exists or is null; otherwise
 * it tells the view model that the file is missing.
 */
package app.mylibrary

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import java.io.File

internal suspend fun downloadProject(selectedItem: MyLibraryProjectItem, library: MyLibraryViewModel) {
    MyLibraryServerAPI.removeUploadTask(selectedItem.resourceUuid)

    if (File(selectedItem.sourcePath).exists()) {
        if (selectedItem.localProjectFolderPath?.let { File(it).exists() } ?: true) {
            MyLibraryServerAPI.enqueueUpload(
                zipFile = File(selectedItem.sourcePath),
                type = selectedItem.type,
                featureType = selectedItem.featureType,
                localProjectFolderPath = selectedItem.localProjectFolderPath
            )
        } else {
            library.onFileMissing()
        }
    } else {
        library.onFileMissing()
    }
}
