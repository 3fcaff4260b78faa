/*
 * Handles toolbar clicks, with the behaviour chosen by the construction-time action code. Code 0
 * opens an embedded shareable search seeded with the current input, and 1 clears the input. Other
 * codes post an ActivityProgressRunnable after 100 ms.
 */
package app.launcher

import android.view.View
import util.ActivityProgressRunnable

internal class ToolbarClickListener(
    private val host: LauncherHomeTemplateFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> host.activity.showShareableSearch(null, null, host.searchParams).also { it.isEmbedded = true }.let { search ->
                search.query = host.binding.searchInput.text.toString()
                // The listener passes the chosen category to the activity's search query, then
                // reloads theme packs for it.
                search.onSearchListener = { category, searchViewModel, doSearch ->
                    host.activity.setSearchQuery(
                        category,
                        searchViewModel,
                        doSearch
                    )
                    host.readThemesPacksIfAny(category, true)
                }
            }

            1 -> {
                host.binding.searchInput.setText("")
                host.clearPagerIfChanged()
            }

            2 -> host.binding.rootLayout.postDelayed(ActivityProgressRunnable(0, host, 23), 100L)
            else -> host.binding.rootLayout.postDelayed(ActivityProgressRunnable(1, host, 23), 100L)
        }
    }

}
