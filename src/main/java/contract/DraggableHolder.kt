package contract

import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment whose view can be dragged; ActivityDispatchRunnable kinds 8 and 9 give that view the
 * blurred backdrop.
 */
abstract class DraggableFragment : Fragment() {
    abstract fun dragView(): View
}

/** Holds the fragment for ActivityDispatchRunnable kind 8. */
class DraggableHolder(@JvmField val fragment: DraggableFragment)
