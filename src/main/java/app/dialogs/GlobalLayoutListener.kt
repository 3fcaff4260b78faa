package app.dialogs

import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment

/**
 * One-shot layout listener on the prompt setting footer: once the footer has its height, the
 * fragment's keyboardRatio is set to footer height / root height, the guideline position that
 * onKeyboardHeightChanged uses while a keyboard is shown.
 */
class GlobalLayoutListener(private val fragment: QuaveRioPromptSettingFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val footer = fragment.binding.footerLayout
        // Removed first so the ratio is taken once, on the first layout pass.
        footer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val rootHeight = fragment.binding.root.height
        if (rootHeight > 0) {
            fragment.keyboardRatio = (footer.height * 1.0f / rootHeight).coerceAtMost(1.0f)
        }
    }
}
