/*
 * Only afterTextChanged acts. It stores the trimmed text as the fragment's keyword, shows the
 * clear icon only when that keyword is not empty, passes it to the pager adapter and then calls
 * clearPagerIfChanged. For example, "  " trims to empty and hides the icon.
 */
package app.launcher

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val fragment: LauncherHomeTemplateFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        fragment.searchKeyword = s.toString().trim()
        fragment.binding.clearIcon.visibility = if (fragment.searchKeyword.isEmpty()) View.GONE else View.VISIBLE
        fragment.templateViewPagerAdapter.apply { keyword = fragment.searchKeyword }
        fragment.clearPagerIfChanged()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
