/*
 * Blocks the calling thread for one second, then uploads the preprocessed source with key.
 */
package com.torletro.videoaddesigner.util.mylibrary

class DelayedServerCall(val source: MyLibraryServerAPI.PreprocessResult, val key: String?) {
        suspend fun run() {
            Thread.sleep(1000)
            MyLibraryServerAPI.uploadProject(source, key)
        }
    }
