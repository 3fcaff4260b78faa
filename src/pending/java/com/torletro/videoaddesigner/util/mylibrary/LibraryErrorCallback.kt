package com.torletro.videoaddesigner.util.mylibrary

class LibraryErrorCallback(val source: MyLibraryServerAPI.PreprocessResult) {
        suspend fun run() {
            // Uploads at once with a null key and no one-second wait.
            MyLibraryServerAPI.uploadProject(source, null)
        }
    }
