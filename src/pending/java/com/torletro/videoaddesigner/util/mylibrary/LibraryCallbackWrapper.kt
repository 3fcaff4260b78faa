package com.torletro.videoaddesigner.util.mylibrary

class LibraryCallbackWrapper(val source: MyLibraryServerAPI.PreprocessResult) {
        suspend fun run() {
            // Same one-second wait as DelayedServerCall, but always uploads without a key.
            Thread.sleep(1000)
            MyLibraryServerAPI.uploadProject(source, null)
        }
    }
