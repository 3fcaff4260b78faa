package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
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
import java.io.FileNotFoundException

/**
 * The app's shared task and tab callback: kind picks what target does with the result.
 */
class b_2(val target: Any, val kind: Int) : OnSuccessListener<Any?>, TabLayoutMediator.TabConfigurationStrategy,
    ActivityResultCallback<ActivityResult> {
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
