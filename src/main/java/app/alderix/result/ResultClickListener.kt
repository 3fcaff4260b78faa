/*
 * Handles several buttons on the result fragment with one click listener, choosing the action by
 * kind. Kind 0 opens clip selection in AldeRix mode, 1 shows the aspect ratio panel and 2 starts
 * generation. Kind 3 hides the clicked view and both side images, and any other kind shows the
 * language panel. Clicks of kinds 0 and 2 are dropped while the shared click throttle is
 * debouncing.
 */
package app.alderix.result

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.background.ClickThrottle
import app.billing.GoogleBillingWrapper
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ResultClickListener(
    private val fragment: AldeRixResultFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (ClickThrottle.Gate.isDebounced()) return
                fragment.pickImageLauncher.launch(
                    Intent(fragment.activity, ClipSelectionActivity::class.java).apply {
                        putExtra(
                            "com.torletro.vad.CLIP_TYPE",
                            ClipSelectionActivity.ClipSelectionMode.AldeRix,
                        )
                    }
                )
            }
            1 -> fragment.setAspectPanelVisible(true)
            2 -> {
                if (ClickThrottle.Gate.isDebounced()) return
                // Both panels close first, so they are hidden even when generation is refused for
                // lack of quota.
                fragment.setAspectPanelVisible(false)
                fragment.setLanguagePanelVisible(false)
                // Quota is checked only when checkAppReady returns false. The observed quota is
                // used, falling back to fetchDefaultQuota when it holds null.
                val isPaying =
                    GlfxUtils.checkAppReady(App.getInstance(), "getInstance(...)", GoogleBillingWrapper, App.getInstance())
                if (!isPaying) {
                    val quotaRemaining =
                        fragment.quotaViewModel.quota.value
                            ?: fragment.quotaViewModel.fetchDefaultQuota()
                    // A quota of zero or less shows the confirm dialog wired to
                    // ResultConfirmListener and returns before generation starts.
                    if (quotaRemaining <= 0L) {
                        GeneralConfirmDialogFragment(
                            R.string.generate_template_message_no_quota,
                            "from_ai_magic_designer",
                            "ai_magic_designer_reach_limit",
                            null,
                        ).apply {
                            listener = ResultConfirmListener(fragment)
                        }.show(
                            fragment.parentFragmentManager,
                            GeneralConfirmDialogFragment::class.java.simpleName,
                        )
                        return
                    }
                }
                // The coroutine is tied to the fragment's lifecycle and runs on the main
                // dispatcher.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    GenerateTemplateCoroutine(true, fragment).run()
                }
            }
            3 -> {
                if (view.visibility == View.VISIBLE) {
                    view.visibility = View.GONE
                    fragment.binding.imageRight.visibility = View.GONE
                    fragment.binding.imageLeft.visibility = View.GONE
                }
            }
            else -> fragment.setLanguagePanelVisible(true)
        }
    }
}
