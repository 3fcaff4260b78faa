/*
 * Exposes the fragment's loadTemplateFile as a suspending run method and returns its result
 * unchanged.
 */
package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

internal class LoadTemplateFileContinuation(private val fragment: AldeRixResultFragment) {

    suspend fun run() = fragment.loadTemplateFile()
}
