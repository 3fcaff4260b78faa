package app.dialogs

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * Keeps the prompt setting footer above the keyboard: the footer's bottom padding is its padding
 * from the layout (rootPadding) plus the larger of the keyboard and navigation bar insets, and the
 * keyboard height is passed to the fragment as KeyboardHeightPopup does below API 30.
 */
class WindowInsetsPaddingHandler(
    private val rootPadding: Int,
    private val fragment: QuaveRioPromptSettingFragment
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, rootPadding + maxOf(imeHeight, navigationHeight))
        fragment.onKeyboardHeightChanged(imeHeight, 0)
        return insets
    }
}
