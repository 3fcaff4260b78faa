/*
 * Runs one deferred UI action on the fragment, chosen by caseId: scrolling the language list to
 * the current language, toggling one of three popups, or smooth-scrolling the content to a
 * section. Each popup case hides its container when visible; otherwise it reads the anchor's
 * on-screen position and places the popup above the anchor when the anchor lies in the lower half
 * of the display height, or just above the anchor's top otherwise. Case 6 also refreshes after
 * showing the calendar.
 */
package renrozo

import android.view.View
import com.torletro.videoaddesigner.R

class ViewRunnable(private val fragment: EventDescriptionFragment,
                   private val caseId: Int,
                   ) : Runnable {
    override fun run() {
        when (caseId) {
            // Falls back to position 0 when there is no language adapter or positionOf yields
            // null.
            0 -> {
                (fragment.binding.recyclerView.layoutManager)?.scrollToPosition(
                    fragment.languageAdapter?.positionOf(fragment.info.language) ?: 0
                )
            }
            // Toggles the popup; when shown it is placed above the anchor in the lower half of the screen
            1 ->
                if (fragment.binding.footerLayout.visibility == View.VISIBLE)
                    fragment.binding.footerLayout.visibility = View.GONE
                else {
                    val screenWidth = fragment.resources.displayMetrics.heightPixels
                    // getLocationOnScreen fills x at index 0 and y at index 1; only y is used.
                    val loc = IntArray(2)
                    fragment.binding.contentLayout.getLocationOnScreen(loc)

                    fragment.binding.choicesLayout.y =
                        if (loc[1] > screenWidth / 2)
                            // Example: an anchor at y=1500 on a 2000px-high display exceeds 1000,
                            // so the popup's y becomes 1500 minus right_panel_top and margin_s,
                            // lifting it above the anchor.
                            loc[1] - fragment.resources.getDimension(R.dimen.right_panel_top) -
                                    fragment.resources.getDimension(R.dimen.margin_s)
                        else
                            loc[1] - fragment.resources.getDimension(R.dimen.margin_m)

                    fragment.binding.footerLayout.visibility = View.VISIBLE
                }
            // Scrolls the content so the given section sits at the top
            2 -> fragment.binding.scrollView.smoothScrollTo(0, fragment.binding.summaryText.top)
            3 -> fragment.binding.scrollView.smoothScrollTo(0, fragment.binding.captionText.top)
            4 -> fragment.binding.scrollView.smoothScrollTo(0, fragment.binding.subtitleText.top)
            5 -> fragment.binding.scrollView.smoothScrollTo(0, fragment.binding.noteText.top)
            6 -> if (fragment.binding.sectionA.root.visibility == View.VISIBLE)
                fragment.binding.sectionA.root.visibility = View.GONE
            else {
                val screenWidth = fragment.resources.displayMetrics.heightPixels
                val loc = IntArray(2)
                fragment.binding.container.getLocationOnScreen(loc)

                fragment.binding.sectionA.calendar.y =
                    if (loc[1] > screenWidth / 2)
                        loc[1] - fragment.resources.getDimension(R.dimen.top_menu_height) -
                                fragment.resources.getDimension(R.dimen.margin_s)
                    else
                        loc[1] - fragment.resources.getDimension(R.dimen.margin_m)

                fragment.binding.sectionA.root.visibility = View.VISIBLE
                // Refreshes the fragment only after the calendar section has been made visible.
                fragment.refresh()
            }
            else -> if (fragment.binding.bottomConstraint.visibility == View.VISIBLE)
                fragment.binding.bottomConstraint.visibility = View.GONE
            else {
                val screenWidth = fragment.resources.displayMetrics.heightPixels
                val loc = IntArray(2)
                fragment.binding.startLayout.getLocationOnScreen(loc)

                fragment.binding.bottomLayout.y =
                    if (loc[1] > screenWidth / 2)
                        loc[1] - fragment.resources.getDimension(R.dimen.right_panel_top) -
                            fragment.resources.getDimension(R.dimen.margin_s)
                    else
                        loc[1] - fragment.resources.getDimension(R.dimen.margin_m)

                fragment.binding.bottomConstraint.visibility = View.VISIBLE
            }
        }
    }
}
