/*
 * Works out which font-color palette entry matches a given color, selects it in the adapter and
 * smooth-scrolls the color list to it. If the lookup yields -1, it replaces the text editor view
 * model's styles with a two-entry list, moves the list's first divider and selects position 1. The
 * first item decoration must be a FirstDividerItemDecoration, and the fragment binding must be
 * non-null when call runs.
 */
package app.pip.trim

import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import app.ui.scroll.FirstDividerItemDecoration
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2
import java.util.concurrent.Callable

internal class FontColorScrollTask(
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment,
    private val fontColorAdapter: FontColorAdapter,
    private val color: Int,
    private val searchFirst: Boolean
) : Callable<Unit?> {
    override fun call(): Unit? {
        val paths = this
        val fragment = PiPShadowBorderFrag
        val binding = fragment.binding!!
        val decoration =
            binding.colorToolContainer.fontColorRecyclerView.getItemDecorationAt(0) as FirstDividerItemDecoration
        // The divider follows item 1 for a palette match; the fallback below moves it after item 2.
        decoration.dividerPosition = 1

        // Rebuilds the color with full alpha, so matching ignores transparency: 0x80FF0000 is
        // looked up as 0xFFFF0000, while the fallback entry keeps the original color with its
        // alpha.
        val rgb = Color.rgb(
            Color.red(paths.color),
            Color.green(paths.color),
            Color.blue(paths.color)
        )
        val defaultIndex = if (paths.searchFirst) {
            // Clamps any negative result to -1 so the takeIf below sends it to the fallback; for
            // example -5 becomes -1.
            maxOf(-1, paths.fontColorAdapter.indexOfColor(rgb))
        } else {
            // Without searchFirst the color is not looked up at all, and only a default index of
            // -1 leads to the fallback.
            paths.fontColorAdapter.getDefaultIndex()
        }.takeIf { it != -1 } ?: run {
            // Color not in the palette: add it as a custom entry at position 1
            val viewModel = ViewModelProvider(fragment).get(TextEditorBaseViewModel::class.java)
            // The first entry carries the color with type 1 and a background resource, and the
            // second carries only an icon resource.
            val styles = arrayListOf<TextStyleItem2>()
            styles.add(TextStyleItem2().apply {
                color = paths.color
                type = 1
                backgroundResId = 2131167155
            })
            styles.add(TextStyleItem2().apply {
                iconResId = 2131166710
            })
            viewModel.setStyles(styles)
            decoration.dividerPosition = 2
            // This index becomes both the adapter selection and the scroll target.
            1
        }
        paths.fontColorAdapter.selectedPosition = defaultIndex
        val context = fragment.context

        val scroller = SmoothScroller(context)
        scroller.targetPosition = defaultIndex

        val layoutManager = fragment.binding!!.colorToolContainer.fontColorRecyclerView.layoutManager
        // Returns null when the RecyclerView has no layout manager; otherwise the scroll starts
        // and Unit is returned.
        return layoutManager?.startSmoothScroll(scroller)
    }
}
