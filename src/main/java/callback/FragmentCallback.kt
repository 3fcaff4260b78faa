package callback

import android.view.View
import app.background.SourceInfo
import com.torletro.videoaddesigner.ui.widget.MediaPickerFragment

/**
 * The end of a [MediaPickerFragment.Processor] run: the processed items (p1, a list of
 * SourceInfo) go to the picker's result listener, the selection is cleared and the picker pops.
 */
class FragmentCallback(
    val fragment: MediaPickerFragment,
    val mode: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        fragment.binding.bottomFrame.visibility = View.GONE
        @Suppress("UNCHECKED_CAST")
        val items = p1 as? List<SourceInfo> ?: emptyList()
        fragment.resultListener?.onPicked(items)
        fragment.pickedItems.clear()
        fragment.parentFragmentManager.popBackStack()
    }
}
