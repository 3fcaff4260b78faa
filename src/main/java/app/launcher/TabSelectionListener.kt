/*
 * Switches the project screen between three recycler lists when a tab is selected, then updates
 * the count for the current tab and refreshes the fragment. Unselecting or reselecting a tab does
 * nothing.
 */
package app.launcher

import android.view.View
import com.google.android.material.tabs.TabLayout

class TabSelectionListener(private val f: DefaultFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) = with(f) {
        // Positions 0, 1 and 2 show recyclerC, recyclerA and recyclerB; card2 is hidden only on
        // tab 1, and card1 is always hidden.
        binding.recyclerC.visibility = if (tab.position == 0) View.VISIBLE else View.GONE
        binding.recyclerA.visibility = if (tab.position == 1) View.VISIBLE else View.GONE
        binding.recyclerB.visibility = if (tab.position == 2) View.VISIBLE else View.GONE
        binding.card2.visibility = if (tab.position == 1) View.GONE else View.VISIBLE
        binding.card1.visibility = View.GONE

        // Every tab switch drops pendingSelection.
        pendingSelection = null

        if (tab.position == 1) {
            showTabContent()
        }
        val pos = binding.tabLayout.selectedTabPosition
        // Any position other than 0 or 1 counts mediaAdapter items, so tab 2 and a missing
        // selection (-1) both use it.
        val count = when (pos) {
            0 -> projectAdapter.items.size
            1 -> syteVoAdapter.items.size
            else -> mediaAdapter.items.size
        }
        updateTabCount(pos, count)
        refresh()
        updateHeader()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
