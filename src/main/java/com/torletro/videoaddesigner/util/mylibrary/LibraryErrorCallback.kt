package com.torletro.videoaddesigner.util.mylibrary

import kotlinx.coroutines.CoroutineScope

/**
 * The upload block of app.mylibrary.CallbackRunnable's other kind (a creation upload); a failed
 * upload lands in MyLibraryServerAPI's failed list, as uploadProject does.
 */
class LibraryErrorCallback(val source: MyLibraryServerAPI.PreprocessResult) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MyLibraryServerAPI.uploadProject(source, null)
    }
}
