/*
 * Handles every click on the search fragment, with the action code given at construction choosing
 * the behaviour. Codes 0 to 5 cover these cases: clearing and saving the recent searches, hiding
 * the keyboard and posting a delayed step, turning off the tip, and resetting before going back.
 * Any other code clears the input.
 */
package com.torletro.videoaddesigner.activity

import android.view.View
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import app.background.ClickThrottle
import app.background.TipKeys

class ClickHandler(private val host: ShareableSearchFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The cleared list is pushed to the adapter and then saved, so both the screen and
                // stored history end up empty.
                host.recentSearches.clear()
                host.recentSearchAdapter.setSearchList(host.recentSearches)
                host.saveRecentSearches()
                host.binding.footerLayout.setVisibility(View.GONE)
            }
            1 -> {
                host.hideKeyboard()
                // Actions 1 and 2 both wait 100 ms after hiding the keyboard before running step
                // 2.
                host.binding.root.postDelayed(ProjectSelectionRunnable(host, 2), 100L)
            }
            2 -> {
                host.hideKeyboard()
                host.binding.root.postDelayed(ProjectSelectionRunnable(host, 2), 100L)
            }
            3 -> {
                host.binding.sortLayout.setVisibility(View.GONE)
                // Clearing this flag stops the tip from returning after it is dismissed.
                PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext).edit().putBoolean(TipKeys.tipSearchReelsAds, false).apply()
            }
            4 -> {
                // Skipped while the click gate is debounced, so rapid repeats do nothing.
                if (!ClickThrottle.Gate.isDebounced()) {
                    host.hideKeyboard()
                    // Posts step 3 rather than the step 2 used by actions 1 and 2.
                    host.binding.root.postDelayed(ProjectSelectionRunnable(host, 3), 100L)
                }
            }
            5 -> {
                host.hideKeyboard()
                // The UI is reset before the back press leaves the fragment.
                host.resetSearchUi()
                host.activity.onBackPressed()
            }
            else -> {
                // Any code other than 0 to 5 lands here. When embedded, the keyboard shows again.
                // When the history list or count text is visible, the search runs on the cleared
                // text; otherwise the keyboard is hidden.
                host.binding.searchInput.setText("")
                if (host.isEmbedded) {
                    host.showKeyboard()
                } else if (host.binding.historyList.getVisibility() == View.VISIBLE || host.binding.countText.getVisibility() == View.VISIBLE) {
                    host.performSearch()
                } else {
                    host.hideKeyboard()
                }
            }
        }
    }
}
