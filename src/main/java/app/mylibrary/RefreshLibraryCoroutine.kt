/*
 * Asks the server API to refresh storage info and discards any exception.
 */
package app.mylibrary

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

internal suspend fun refreshLibrary() {
    try {
        MyLibraryServerAPI.refreshStorageInfo()
    }
    catch (ex: Exception) {
    }
}
