/*
 * Handles the clicks of one screen, with action choosing one of seven behaviours: checking the
 * picked image, leaving for the project screen, hiding the footer, opening the clip picker, or
 * showing a dialog. Both exit paths start ProjectSelectionActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and then finish this activity; only action 1 adds the func extra. Both picker actions go through
 * the shared click throttle.
 */
package app.quaverio

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialogs.TransparentDialogFragment as DismissibleDialog
import app.background.ClickThrottle
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuaveRioClickListener(private val activity: QuaveRioActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Nothing happens until a resized file exists; if one exists but there is no
                // connection, only the message is shown.
                if (activity.formState.resizedFile != null) {
                    if (App.hasInternetConnection()) {
                        // The container is made visible on the main thread before checkNsfw starts
                        // on the IO dispatcher.
                        activity.binding.frameContainer.visibility = View.VISIBLE
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            activity.checkNsfw()
                        }
                    } else {
                        App.setViewText(2131756971, activity.binding.root)
                    }
                }
            }

            1 -> {
                activity.startActivity(
                    Intent(activity, ProjectSelectionActivity::class.java).apply {
                        putExtra(
                            "func",
                            "aiQuaveRio"
                        )
                        // CLEAR_TOP removes any activities above an existing
                        // ProjectSelectionActivity, and finish() closes this one as well.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                activity.finish()
            }

            2 -> {
                activity.binding.layoutFooter.visibility = View.GONE
                // The footer is hidden and animateTooltips is called with false in the same tap.
                activity.animateTooltips(false)
            }

            3 -> {
                // A double tap opens the picker once; actions 3 and 4 open the same picker from
                // different views.
                if (!ClickThrottle.Gate.isDebounced()) {
                    val intent = Intent(activity, ClipSelectionActivity::class.java).apply {
                        putExtra(
                            "com.torletro.vad.CLIP_TYPE",
                            ClipSelectionActivity.ClipSelectionMode.QuaveRio
                        )
                    }
                    activity.pickImageLauncher.launch(intent)
                }
            }

            4 -> {
                if(!ClickThrottle.Gate.isDebounced()) {
                    val intent = Intent(activity, ClipSelectionActivity::class.java).apply {
                        putExtra(
                            "com.torletro.vad.CLIP_TYPE",
                            ClipSelectionActivity.ClipSelectionMode.QuaveRio
                        )
                    }
                    activity.pickImageLauncher.launch(intent)
                }
            }

            5 -> {
                // fragment.tag is read before show(), when the new fragment has no tag yet.
                val fragment = DismissibleDialog()
                fragment.show(activity.supportFragmentManager, fragment.tag)
            }
            else -> {
                // Any other action exits the same way as action 1 but without the func extra.
                val intent = Intent(activity, ProjectSelectionActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
