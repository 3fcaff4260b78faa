package com.torletro.videoaddesigner.util.mylibrary

import kotlinx.coroutines.CoroutineScope

class LibraryCallbackWrapper(val source: MyLibraryServerAPI.PreprocessResult) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Same one-second wait as DelayedServerCall, but always uploads without a key.
            Thread.sleep(1000)
            MyLibraryServerAPI.uploadProject(source, null)
        }
    }
