package talvonix.ui

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Once the preview is laid out, the thumbnail strip under the pager gets its adapter and a
 * horizontal layout; runs once.
 */
internal class PreviewLayoutListener(
    private val fragment: PreviewFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val binding = fragment.binding ?: return
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(fragment.context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = fragment.thumbnailAdapter
    }
}
