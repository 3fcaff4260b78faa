package com.torletro.videoaddesigner.util.mylibrary

import kotlinx.coroutines.CoroutineScope

class LibraryErrorCallback(val source: MyLibraryServerAPI.PreprocessResult) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Uploads at once with a null key and no one-second wait.
            MyLibraryServerAPI.uploadProject(source, null)
        }
    }
