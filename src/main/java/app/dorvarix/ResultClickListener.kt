package app.dorvarix

import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgPreviewAdapter
import dorvarix.model.ProductBackgroundResult

/** A tapped thumbnail of the preview strip turns the pager to that result. */
class ResultClickListener(private val fragment: DorvaRixPreviewFragment) : AIProdBgPreviewAdapter.ItemClickListener {
    override fun onClicked(result: ProductBackgroundResult, position: Int) {
        fragment.binding.pager.setCurrentItem(position, true)
    }
}
