/*
 * Scrolls the describe screen to one section picked by an integer case, reading each target view's
 * top position only when run() executes; case 0 scrolls the language list instead of the scroll
 * view.
 */
package app.telrenor

import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

internal class PostLayoutRunnable(
    private val fragment: ElteTiaDescribeFragment,
    private val scrollCase: Int
) : Runnable {
    override fun run() {
        with(fragment.binding.scrollView) {
            // Cases 1 to 5 map to fixed labels and rows, and any other value, including negatives,
            // falls through to rowThree.
            when (scrollCase) {
                // If the adapter is null the list goes to position 0; if the layout manager is
                // null nothing scrolls.
                0 -> fragment.binding.recyclerView.layoutManager?.scrollToPosition(
                    fragment.languageAdapter?.positionOf(fragment.descriptionInfo.language) ?: 0
                )
                1 -> smoothScrollTo(0, fragment.binding.fourthLabel.top)
                2 -> smoothScrollTo(0, fragment.binding.statusRow.root.top)
                3 -> smoothScrollTo(0, fragment.binding.thirdLabel.top)
                4 -> smoothScrollTo(0, fragment.binding.rowOne.label.top)
                5 -> smoothScrollTo(0, fragment.binding.rowTwo.label.top)
                else -> smoothScrollTo(0, fragment.binding.rowThree.label.top)
            }
        }
    }
}
