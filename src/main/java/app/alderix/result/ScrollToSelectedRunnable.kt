/*
 * Mode 0 scrolls listView to the current aspect ratio, and any other mode scrolls detailList to
 * the current language, both read from AldeRixManager.currentImage. A missing adapter scrolls to
 * index 0, and a list with no layout manager is left as it is.
 */
package app.alderix.result

import androidx.recyclerview.widget.RecyclerView
import app.background.AldeRixManager
import com.torletro.videoaddesigner.alderix.DescriptionFragment

/**
 * Scrolls the aspect ratio list or the language list to the currently selected item.
 */
class ScrollToSelectedRunnable(
    private val fragment: DescriptionFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val listView = fragment.binding.listView
                val lm: RecyclerView.LayoutManager? = listView.layoutManager
                lm?.let {
                    val selectedIndex =
                        fragment.aspectRatioAdapter?.findPosition(AldeRixManager.currentImage.aspectRatio) ?: 0
                    it.scrollToPosition(selectedIndex)
                }
            }

            else -> {
                val detailList = fragment.binding.detailList
                val lm: RecyclerView.LayoutManager? = detailList.layoutManager
                lm?.let {
                    val selectedIndex =
                        fragment.languageAdapter?.positionOf(AldeRixManager.currentImage.language)
                            ?: 0
                    // scrollToPosition only brings the item into view and does not change the
                    // selection.
                    it.scrollToPosition(selectedIndex)
                }
            }
        }
    }
}
