/*
 * Reconciles the local project database with the server's resource list and updates the view model
 * as it goes. It shows the stored list, pages through every cloud folder, then deletes local
 * projects the cloud no longer lists. Each cloud folder that is new or has a changed timestamp
 * gets its thumbnail and metadata downloaded into a per-UUID folder and is saved as a project row.
 * Errors go to errorFlow, except not-logged-in, and cancellation is rethrown.
 */
package app.mylibrary

import app.library.MyLibraryRepository
import com.torletro.videoaddesigner.App
import app.background.FileUtils
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import com.google.gson.Gson
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun syncMyLibrary(library: MyLibraryViewModel) {
    try {
        // Shows the stored list before any network work starts.
        library.itemsLiveData.value = MyLibraryRepository.getVisibleProjects()
        val localProjects = MyLibraryRepository.getVisibleProjects()
        val localUuids = localProjects.map { it.resourceUuid }.toSet()

        val cloudProjectsDir = File(App.getCloudProjectsDir())

        val allCloudFolders = mutableListOf<ResourceFolder>()
        // An empty token requests the first page, and a null response or a missing token ends the
        // loop.
        var nextPageToken: String? = ""
        do {
            val response = MyLibraryServerAPI.searchResources(nextPageToken)
            allCloudFolders.addAll(response?.results.orEmpty())
            nextPageToken = response?.nextPageToken ?: ""
        } while (!nextPageToken.isNullOrEmpty())

        val cloudUuids = allCloudFolders.map { it.uuid }.toSet()

        // Local rows marked "Fail" are kept even when the cloud no longer has them.
        val toDelete = localProjects.filter { it.resourceUuid !in cloudUuids && it.status != "Fail" }

        toDelete.forEach { deletedUuid ->
            ProjectManager.deleteProjectFiles(deletedUuid.localProjectFolderPath)
            // Removes the same per-UUID download folder that the sync fills below.
            val resourceDownloadPath = File(App.getCloudProjectsDir(), deletedUuid.resourceUuid)
            FileUtils.delete(resourceDownloadPath)
            MyLibraryRepository.deleteProject(deletedUuid.resourceUuid)
        }

        allCloudFolders.forEach { cloudItem ->
            if (cloudItem.size == 0L) return@forEach // 容量為0，直接跳過

            val localDbItem = MyLibraryRepository.getProjectByUuid(cloudItem.uuid)

            if (localDbItem != null) {
                // Rows store createdTime as lastModified * 1000, so equal values mean the item is
                // unchanged; for example, lastModified 5 matches createdTime 5000.
                if (cloudItem.lastModified * 1000 != localDbItem.createdTime) {
                    // Only the download folder and the row are dropped before re-downloading; the
                    // local project files stay.
                    val resourceDownloadPath = File(App.getCloudProjectsDir(), localDbItem.resourceUuid)
                    FileUtils.delete(resourceDownloadPath)
                    MyLibraryRepository.deleteProject(localDbItem.resourceUuid)
                } else {
                    return@forEach // 時間戳一樣，跳過同步
                }
            }

            val itemPath = "${cloudProjectsDir}/${cloudItem.uuid}"
            val localThumbFile = File(itemPath, "thumbnail.jpg")
            val localMetaFile = File(itemPath, "metadata.json")
            try {
                localThumbFile.parentFile?.mkdirs()

                MyLibraryServerAPI.downloadFile(cloudItem.downloadUrl, "thumbnail.jpg", localThumbFile)
                MyLibraryServerAPI.downloadFile(cloudItem.downloadUrl, "metadata.json", localMetaFile)
            } catch (e: Exception) {
                // 下載失敗且尚未存入資料庫時，刪除殘留的資料夾
                if (MyLibraryRepository.getProjectByUuid(cloudItem.uuid) == null) {
                    FileUtils.delete(File(itemPath))
                }
                // Cancellation still propagates after the cleanup, and any other failure skips
                // only this item.
                if (e is CancellationException) throw e
                return@forEach
            }


            val cloudMetaData = cloudItem.metadata
            // "16x9" passes, while "16:9", a blank value or null falls back to "1x1".
            val fixRatio = cloudMetaData.aspectRatio?.takeIf { it.matches("\\d+x\\d+".toRegex()) } ?: "1x1"
            val localMetaData = try {
                if (localMetaFile.exists()) {
                    // Gson yields null for empty text, so the default applies in that case too.
                    Gson().fromJson(localMetaFile.readText(), MyLibraryProjectItemMetaData::class.java)
                        ?: MyLibraryProjectItemMetaData()
                } else {
                    MyLibraryProjectItemMetaData()
                }
            } catch (e: Exception) {
                MyLibraryProjectItemMetaData()
            }

            val isImage = cloudMetaData.duration == null || cloudMetaData.duration == 0f
            // toInt truncates before scaling, so 12.7 gives 12000, and a null or zero duration
            // gives null.
            val duration = cloudMetaData.duration?.takeIf { it != 0f }?.toInt()?.times(1000)

            // Listing fields come from the cloud item, while platform, build, version and feature
            // type come from the downloaded metadata.
            val newItem = MyLibraryProjectItem(
                resourceUuid = cloudItem.uuid,
                isImage = isImage,
                projectName = cloudItem.alias,
                duration = duration,
                aspectRatio = fixRatio,
                fileSize = cloudItem.size,
                platform = localMetaData.apPlatform,
                buildNumber = localMetaData.apBuildNumber,
                version = localMetaData.dataVersion,
                createdTime = cloudItem.lastModified * 1000,
                type = cloudItem.type,
                featureType = localMetaData.featureType,
                status = "Success"
            )

            MyLibraryRepository.saveProject(newItem)
            // The list is republished after every save, so items appear one by one.
            library.itemsLiveData.value = MyLibraryRepository.getVisibleProjects()
        }

    } catch (ex: ApiException) {
        // A not-logged-in error ends the sync silently.
        if (ex.error != ErrorType.USER_NOT_LOGGED_IN) {
            library.errorFlow.emit(ex.error)
        }
    } catch (ex: CancellationException) {
        // This catch must come before the generic one, which would otherwise report cancellation
        // as a network error.
        throw ex
    } catch (ex: Exception) {
        library.errorFlow.emit(ErrorType.NETWORK_ERROR)
    }
}
