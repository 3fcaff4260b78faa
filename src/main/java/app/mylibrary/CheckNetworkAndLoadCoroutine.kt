/*
 * Verifies connectivity and authorizes the subscription, reporting any failure as an ErrorType on
 * errorFlow.
 */
package app.mylibrary

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryViewModel
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun checkNetworkAndLoad(library: MyLibraryViewModel) {
    try {
        // Skips authorization entirely when offline.
        if (!App.hasInternetConnection()) throw ApiException(ErrorType.NETWORK_ERROR)

        MyLibraryServerAPI.authorizeSubscription()
    } catch (ex: ApiException) {
        library.errorFlow.emit(ex.error)
    } catch (ex: CancellationException) {
        // Rethrown so that cancellation is not reported as NETWORK_ERROR by the catch below.
        throw ex
    } catch (ex: Exception) {
        library.errorFlow.emit(ErrorType.NETWORK_ERROR)
    }
}
