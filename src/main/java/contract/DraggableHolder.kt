package contract

import android.view.View
import androidx.fragment.app.Fragment

/** A fragment whose view can be dragged; g_2 kinds 8 and 9 give that view the blurred backdrop. */
abstract class DraggableFragment : Fragment() {
    abstract fun dragView(): View
}

/** Holds the fragment for g_2 kind 8. */
class DraggableHolder(@JvmField val fragment: DraggableFragment)
