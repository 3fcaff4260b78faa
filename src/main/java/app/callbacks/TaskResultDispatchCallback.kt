package app.callbacks

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.DialogFragment
import app.background.ToolType
import app.background.AldeRixManager
import app.drive.DriveSignInHelper
import app.garnobex.StyleTaskCallback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.torletro.videoaddesigner.alderix.AldeRixActivity
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.toolfragment.britevan.BriteVanSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PeldeTixAdapter
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import download.DownloadManager
import java.io.FileNotFoundException

/**
 * The app's shared task and tab callback: kind picks what target does with the result.
 */
class TaskResultDispatchCallback(val target: Any, val kind: Int) : OnSuccessListener<Any?>, TabLayoutMediator.TabConfigurationStrategy,
    ActivityResultCallback<ActivityResult>, PeldeTixAdapter.PeldeTixItemListener,
    DownloadProgressDialogFragment.OnDismissListener {
    override fun onSuccess(result: Any?) {
        when (kind) {
            // Google sign-in for Drive picking succeeded.
            12 -> (target as DriveSignInHelper).onSignedIn(result as GoogleSignInAccount)
            // Face detection succeeded: the faces go to the detection's result callback.
            23 -> (target as StyleTaskCallback).invoke(result)
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            // One tab per prompt suggestion group item, titled by its label.
            18 -> tab.text = (target as AIImagePromptEditorPage.PromptSuggestionGroup).items[position].label
        }
    }

    override fun onItemClicked(position: Int, nameRes: Int) {
        when (kind) {
            // An adjust row was tapped: rows follow ToolType order, and the slider is refreshed
            // for the chosen tool from the bound clip.
            15 -> {
                val fragment = target as BriteVanSubFragment
                fragment.toolType = ToolType.values()[position]
                val unit = fragment.timelineUnit
                val extra = fragment.clipExtraInfo
                if (unit != null) fragment.bindClip(unit, extra)
            }
        }
    }

    override fun onDialogDismiss(dialog: DialogFragment, canceled: Boolean) {
        when (kind) {
            // The filter download dialog was closed before the download ended: stop the download.
            26 -> if (canceled) DownloadManager.getInstance().cancel()
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            // The AldeRix result page picked another image: on RESULT_OK it becomes the current
            // image and is shown as the source.
            29 -> {
                if (result.resultCode != Activity.RESULT_OK) return
                val fragment = target as AldeRixResultFragment
                val file = (fragment.activity as? AldeRixActivity)?.fetchImage(result) ?: return
                try {
                    AldeRixManager.setCurrentImage(file, true)
                } catch (e: FileNotFoundException) {
                    file.delete()
                    Toast.makeText(fragment.activity, R.string.unknown_error_message, Toast.LENGTH_SHORT).show()
                    return
                }
                fragment.binding.sourceImage.setImageURI(AldeRixManager.currentImage.imageUri)
            }
        }
    }
}
