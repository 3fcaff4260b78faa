/*
 * Wraps the fragment's cacheSourceImage call as a suspending run method so it can be invoked as
 * its own step.
 */
package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

internal class CacheSourceImageContinuation(private val fragment: AldeRixResultFragment) {

    suspend fun run() = fragment.cacheSourceImage()
}
