package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.drive.DriveSignInHelper
import app.garnobex.StyleTaskCallback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage

/**
 * The app's shared task and tab callback: kind picks what target does with the result.
 */
class b_2(val target: Any, val kind: Int) : OnSuccessListener<Any?>, TabLayoutMediator.TabConfigurationStrategy {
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
}
