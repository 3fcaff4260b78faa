/*
 * A one-shot layout listener that builds the preview screen once view sizes are known. On the
 * first global layout it unregisters itself. It then fills the fragment's horizontal thumbnail
 * strip with the results, marking selectedIndex as selected, and sizes the strip's row from the
 * measured widths. It posts an ActivityProgressRunnable and shows the same index in the pager.
 * Thumbnail clicks and page changes are wired to listeners bound to the fragment, which keep the
 * strip and the pager in step.
 */
package app.dorvarix

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvarix.model.ProductBackgroundResult
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgPreviewAdapter
import app.results.ResultAdapter
import app.grid.GridSpacingDecoration
import util.ActivityProgressRunnable

internal class PreviewLayoutListener(
    private val previewView: View,
    private val items: ArrayList<ProductBackgroundResult>,
    private val selectedIndex: Int,
    private val fragment: DorvaRixPreviewFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes this run only once. Otherwise every layout pass would
        // rebuild the adapters and add another decoration.
        previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val productBgPreviewAdapter = AIProdBgPreviewAdapter(items)
        // Clears the marker on the adapter's initial selection (payload false) before the new
        // index is marked with payload true.
        productBgPreviewAdapter.notifyItemChanged(productBgPreviewAdapter.selectedPosition, false)
        productBgPreviewAdapter.selectedPosition = selectedIndex
        productBgPreviewAdapter.notifyItemChanged(selectedIndex, true)

        fragment.run {
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val paddingHorizontal =
                (binding.root.width - binding.firstButton.width) / 2
            // Four items and five paddings fill the width. For example, a root width of 1080 and a
            // button width of 960 give a padding of 60, so the item size is (1080 - 300) / 4 =
            // 195.
            val itemSize = (binding.root.width - paddingHorizontal * 5) / 4
            binding.list.apply {
                layoutParams = layoutParams.also { it.height = itemSize }
                adapter = productBgPreviewAdapter
                this.layoutManager = layoutManager
                addItemDecoration(
                    GridSpacingDecoration(
                        paddingHorizontal,
                        paddingHorizontal
                    )
                )
            }

            // Posted so the runnable runs after the current layout pass has finished.
            binding.root.post(
                ActivityProgressRunnable(
                    fragment,
                    selectedIndex,
                    7
                )
            )

            val resultAdapter =
                ResultAdapter(items)
            binding.pager.apply {
                adapter = resultAdapter
                setCurrentItem(selectedIndex)
            }

            productBgPreviewAdapter.resultClickListener = ResultClickListener(fragment)
            binding.pager.apply {
                registerOnPageChangeCallback(
                    PageChangeListener(fragment, productBgPreviewAdapter)
                )
            }
        }
    }
}
