/*
 * Suspend function object showing the fragment's snackbar, reading the shared status holder only
 * when invoked.
 */
package app.dialogs

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class SetupCoroutine(
    val fragment: FeedbackFragment,
    val status: Ref.IntRef
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FeedbackFragment.showSnackbar(fragment, status.element)
    }
}
