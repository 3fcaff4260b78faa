/*
 * Adapts the fragment's two callbacks to one function type, chosen by mode. Mode 0 pushes a new
 * result list into both the result adapter and the thumbnail adapter, and then refreshes the
 * controls. Other modes move the pager to a page.
 */
package bratevex.ui

import com.torletro.videoaddesigner.bratevex.data.TryOnResult

// Mode 0 takes a new result list; any other mode takes a page index for the pager.
class ResultsHandler(private val fragment: TryOnResultsFragment, private val mode: Int) :
    Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        if (mode == 0) {
            // The cast is unchecked, so the list's elements are not verified here.
            val value = input as List<TryOnResult>
            val resultAdapter = fragment.resultAdapter
            resultAdapter.results = value
            resultAdapter.notifyDataSetChanged()
            val thumbnailAdapter = fragment.thumbnailAdapter
            thumbnailAdapter.results = value
            // This keeps the selection inside the new list. For example, with selection 4 and a
            // new list of size 3, the selection resets to 0. An empty list also resets the
            // selection, because 0 >= 0.
            if (thumbnailAdapter.selectedPosition >= value.size) {
                val oldPosition = thumbnailAdapter.selectedPosition
                thumbnailAdapter.selectedPosition = 0
                thumbnailAdapter.notifyItemChanged(oldPosition)
                thumbnailAdapter.notifyItemChanged(0)
            }
            thumbnailAdapter.notifyDataSetChanged()
            // This needs the view binding to exist, and it throws if the fragment's view is gone.
            fragment.updateControls(fragment.binding!!.pager.getCurrentItem())
            return Unit
        }
        // The input must be an Int page index, or the cast throws.
        fragment.binding!!.pager.setCurrentItem(input as Int)
        return Unit
    }
}
