package app.alderix.result

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * Back on the AldeRix result page first closes an open choice panel; with none open it leaves the
 * page.
 */
class ResultBackPressedCallback(private val fragment: AldeRixResultFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when {
            fragment.binding.aspectRatioPanel.visibility == View.VISIBLE -> fragment.setAspectPanelVisible(false)
            fragment.binding.languagePanel.visibility == View.VISIBLE -> fragment.setLanguagePanelVisible(false)
            else -> fragment.returnToPreviousScreen()
        }
    }
}
