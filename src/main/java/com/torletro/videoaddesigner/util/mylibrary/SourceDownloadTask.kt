/*
 * Preprocesses a local file according to its type and submits its upload to MyLibraryServerAPI's
 * executor. Each future is recorded in uploadTasks under the new item's resourceUuid. Creation
 * types pass extra to preprocessing and run CallbackRunnable kind 1. Media types pass an empty
 * string and run kind 0. Project types treat featureType as the project folder and clear that
 * folder's earlier upload state before submitting ProjectUploadRunnable. A null preprocess result
 * ends the call with nothing submitted, and an unrecognized type does nothing.
 */
package com.torletro.videoaddesigner.util.mylibrary

import app.mylibrary.CallbackRunnable
import request.ProjectUploadRunnable
import java.io.File

class SourceDownloadTask(val type: String, val featureType: String?, val file: File, val extra: String?) {
        suspend fun run() {
            when (type) {
                "creation_image", "creation_video" -> {
                    // extra is passed as is and may be null; the trailing null means no project
                    // folder.
                    val preprocessResult = MyLibraryServerAPI.preprocessProject(file, type, extra, null) ?: let {
                        return
                    }
                    val uuid2 = preprocessResult.newItem.resourceUuid
                    val future = MyLibraryServerAPI.executor.submit(CallbackRunnable(uuid2, preprocessResult, 1))
                    MyLibraryServerAPI.uploadTasks[uuid2] = MyLibraryServerAPI.UploadTask(future)
                }
                "media_image", "media_video" -> {
                    val preprocessResult = MyLibraryServerAPI.preprocessProject(file, type, "", null) ?: let {
                        return
                    }
                    val uuid3 = preprocessResult.newItem.resourceUuid
                    val future = MyLibraryServerAPI.executor.submit(CallbackRunnable(uuid3, preprocessResult, 0))
                    MyLibraryServerAPI.uploadTasks[uuid3] = MyLibraryServerAPI.UploadTask(future)
                }
                "project_image", "project_video" -> {
                    // Project uploads are matched by folder, so without featureType nothing is
                    // cancelled or submitted.
                    featureType ?: return

                    // Cancels a running upload of the same project and drops its failed items before uploading again
                    MyLibraryServerAPI.uploadTasks.entries.firstOrNull {
                        it.value.projectFolderPath == featureType
                    }?.also { (oldUuid, oldTask) ->
                        oldTask.future.cancel(true)
                        MyLibraryServerAPI.removeUploadTask(oldUuid)
                    }

                    MyLibraryServerAPI.failedItemsFlow.value.filter { item ->
                        item.localProjectFolderPath == featureType
                    }.forEach { item ->
                        MyLibraryServerAPI.removeUploadTask(item.resourceUuid)
                    }
                    
                    val preprocessResult = MyLibraryServerAPI.preprocessProject(file, type, "", featureType) ?: let {
                        return
                    }
                    val uuid4 = preprocessResult.newItem.resourceUuid
                    val future = MyLibraryServerAPI.executor.submit(ProjectUploadRunnable(uuid4, 1, preprocessResult, featureType))
                    // Storing the folder path is what lets a later upload of the same project find
                    // and cancel this one.
                    MyLibraryServerAPI.uploadTasks[uuid4] = MyLibraryServerAPI.UploadTask(future, projectFolderPath = featureType)
                }
            }
        }
    }
