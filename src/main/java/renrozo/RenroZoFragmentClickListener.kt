/*
 * Handles clicks for several controls of a RenroZoFragment, with the integer mode choosing the
 * action. Modes 1 to 3 launch activities through the fragment's result launchers, and each is
 * ignored while ClickThrottle reports a debounced click. Mode 0 and any other value act
 * immediately, either clearing the text input or removing the selected image.
 */
package renrozo

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import app.background.ClickThrottle

class RenroZoFragmentClickListener(
    @JvmField
    val driver: RenroZoFragment,
    @JvmField
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Clears only the summary text, and is not throttled.
                driver.binding.summary.inputEditText.getEditableText().clear()
            }
            1 -> {
                if (!ClickThrottle.isDebounced()) {
                    driver.toggleInspirationHint(false)
                    // This launch adds the toInspiration flag, which the mode 2 launch leaves out,
                    // and it hides the inspiration hint first.
                    driver.inspirationLauncher.launch(Intent(driver.activity, RenroZoActivity::class.java).apply {
                        putExtra("com.torletro.renrozo.descriptionInfo", driver.descriptionInfo)
                        putExtra("com.torletro.renrozo.toInspiration", true)
                    })
                }
            }
            2 -> {
                if (!ClickThrottle.isDebounced()) {
                    // The text is accepted only if it has 1 to 50 characters. For example, empty
                    // text or 51 characters gives the disabled drawable and no launch.
                    val enable = driver.binding.summary.inputEditText.text.toString().length.let { it > 0 && it <= 50 }
                    driver.binding.summary.actionButton.setBackground(
                        if (!enable) {
                            ContextCompat.getDrawable(driver.requireContext(), R.drawable.button_login_disable)
                        } else {
                            ContextCompat.getDrawable(driver.requireContext(), R.drawable.lime_green_button)
                        }
                    )

                    if (enable) {
                        // The description is copied into descriptionInfo before descriptionInfo is
                        // put in the Intent, so the extra carries the current text.
                        driver.descriptionInfo.description = driver.binding.summary.inputEditText.text.toString()
                        driver.inspirationLauncher.launch(Intent(driver.activity, RenroZoActivity::class.java).apply {
                            putExtra("com.torletro.renrozo.descriptionInfo", driver.descriptionInfo)
                        })
                    }
                }
            }
            3 -> {
                if (!ClickThrottle.isDebounced()) {
                    driver.clipLauncher.launch(Intent(driver.activity, ClipSelectionActivity::class.java).apply {
                        putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.ElteTia)
                    })
                }
            }
            else -> {
                // Any mode other than 0 to 3 clears the image file and refreshes the preview.
                driver.descriptionInfo.imageFile = null
                driver.loadImagePreview()
            }
        }
    }
}
