package com.torletro.videoaddesigner.util.mylibrary

import kotlinx.coroutines.CoroutineScope

/**
 * The upload block that app.mylibrary.CallbackRunnable (kind 0, a media upload) runs with
 * runBlocking on MyLibraryServerAPI's executor: the preprocessed file goes up as "source".
 */
class LibraryCallbackWrapper(val source: MyLibraryServerAPI.PreprocessResult) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MyLibraryServerAPI.uploadProject(source, null)
    }
}
