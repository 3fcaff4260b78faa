/*
 * Handles the taps on the description screen's controls, with action picking the behaviour: 0
 * opens the language list, 1 opens the aspect ratio list, 2 starts clip selection, and any other
 * value starts generation. Generation closes both lists, then checks the connection, a loaded
 * image and, for users without a subscription, the remaining quota. Only then does it add the
 * result fragment over the description fragment. Clip selection and generation are both skipped
 * while ClickThrottle reports a debounced tap.
 */
package app.alderix.result

import android.content.Intent
import android.view.View
import app.background.ClickThrottle
import app.background.AldeRixManager
import app.billing.GoogleBillingWrapper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.alderix.DescriptionFragment
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment
import util.SharedHelpers

class ActionClickListener(
    private val fragment: DescriptionFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.setLanguageListVisible(
                    true
                )
            }

            1 -> {
                fragment.setAspectRatioListVisible(
                    true
                )
            }

            2 -> {
                if (ClickThrottle.isDebounced()) {
                    return
                }
                // The picker's result comes back through the fragment's imagePickerLauncher, and
                // the extra tells ClipSelectionActivity to run in its AldeRix mode.
                val intent = Intent(
                    fragment.activity,
                    ClipSelectionActivity::class.java
                ).apply {
                    putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.AldeRix)
                }
                fragment.imagePickerLauncher.launch(intent)
            }

            else -> {
                if (ClickThrottle.isDebounced()) {
                    return
                }

                // Both lists are closed before any check, so they stay closed even when generation
                // stops early.
                fragment.setAspectRatioListVisible(
                    false
                )
                fragment.setLanguageListVisible(
                    false
                )

                App.hasInternetConnection().apply {
                    if (!this) {
                        App.setViewText(
                            R.string.no_internet_toast,
                            fragment.binding.root
                        )
                        // The tapped view is re-enabled on the offline, no-image and out-of-quota
                        // paths so the user can try again.
                        view.isEnabled = true
                        return
                    }
                }

                fragment.darkBackground = true

                // Without an image, generation does not start and the preview is refreshed
                // instead.
                if (AldeRixManager.currentImage.imageFile == null) {
                    fragment.updateImagePreview()
                    view.isEnabled = true
                } else {
                    val gbw = GoogleBillingWrapper.Companion.getInstance(App.instance)
                    val subscribed = gbw.isSubscribing2()
                    if (!subscribed) {
                        // When the view model holds no quota value yet, the default quota is used.
                        // A quota of 0 or below, such as 0, shows the limit dialog, while a quota
                        // of 3 goes on to generation.
                        val quota = fragment.viewModel.quota.value
                            ?: fragment.viewModel.fetchDefaultQuota()
                        if (quota <= 0L) {
                            GeneralConfirmDialogFragment(
                                R.string.ai_magic_designer_reach_limit_title,
                                "from_image_to_template",
                                "ai_image_to_template_reach_limit",
                                null
                            ).apply {
                                listener = GeneralConfirmListener(
                                    fragment
                                )
                                show(fragment.parentFragmentManager, GeneralConfirmDialogFragment::class.java.simpleName)
                            }
                            view.isEnabled = true
                            return
                        }
                    }

                    val resultFragment = AldeRixResultFragment()
                    val parentFragmentManager = fragment.parentFragmentManager
                    // Adding to the back stack means a back press removes the result fragment and
                    // shows the hidden description fragment again, with the fade animations
                    // reversed.
                    SharedHelpers.beginTransaction(parentFragmentManager, parentFragmentManager).apply {
                        setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out
                        )
                        add(R.id.content, resultFragment, null)
                        hide(fragment)
                        addToBackStack(null)
                        commit()
                    }
                }
            }
        }
    }
}
