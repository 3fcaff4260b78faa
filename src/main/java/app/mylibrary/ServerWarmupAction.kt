/*
 * Runs MyLibraryServerAPI.retryWithBackoff as a suspending callable action.
 */
package app.mylibrary

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI

class ServerWarmupAction() {
    suspend operator fun invoke() {
        MyLibraryServerAPI.retryWithBackoff()
    }
}
