/*
 * Expands the host fragment's app bar with animation when invoked as a suspend block; the scope is
 * not used.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

class ExpandAppBarContinuation(private val host: LauncherHomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = host.binding
        binding.appBar.setExpanded(true, true)
    }
}
