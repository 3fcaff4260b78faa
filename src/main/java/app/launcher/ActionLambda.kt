package app.launcher

import sytevo.data.ResultItem

/**
 * An action run after the cloud picker swaps its list's adapter. Kind 4 (the only one used) fills
 * the AI creations adapter with the chosen type's results.
 */
class ActionLambda(private val kind: Int, private val host: CloudProjectFragment, private val value: Any?) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        host.aiAdapter.submitList(value as List<ResultItem>)
    }
}
