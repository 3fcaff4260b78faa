package app.telrenor

import android.content.DialogInterface
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * Dismiss listener of a progress dialog, by kind. Kind 6: the AldeRix result page's template
 * progress was closed, so the pending generation is cancelled and the generate button enabled
 * again.
 */
class DismissHandler(private val target: Any, private val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            6 -> {
                val fragment = target as AldeRixResultFragment
                fragment.pendingState?.cancel()
                if (fragment.isAdded) fragment.setGenerateEnabled(true)
            }
        }
    }
}
