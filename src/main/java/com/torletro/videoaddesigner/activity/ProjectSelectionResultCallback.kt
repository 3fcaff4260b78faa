/*
 * Routes activity results back into ProjectSelectionActivity, with one branch per requestCode
 * fixed at construction. Branch 0 and the fallback branch wipe the cutout and style cache
 * directories, then pass the result's extras on to the next editor. Branch 6 opens a blank
 * template preview. Branches 1 to 3 bring the home or profile screen in line with the login state
 * saved in activity.wasLoggedIn. Branch 5 shows the shared purchase dialog. The same object is
 * also the download dialog's dismiss listener and stops the activity's running download.
 */
package com.torletro.videoaddesigner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.background.BackgroundStyleStore
import app.background.BitmapUtils
import app.background.ImageExporter
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity.ProjectSelectionMode
import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment
import com.torletro.videoaddesigner.util.ProjectManager
import app.background.FileUtils
import app.launcher.LauncherHomeFragment
import app.log.LogHelper

/**
 * requestCode alone picks the branch in onActivityResult, so each launcher needs an instance built
 * with its own code.
 */
class ProjectSelectionResultCallback(val activity: ProjectSelectionActivity,
                                     val requestCode: Int)
    : ActivityResultCallback<ActivityResult>, DownloadProgressDialogFragment.OnDismissListener {

    override fun onActivityResult(result: ActivityResult) {
        when(requestCode) {
            0 -> {
                // A cancel opens the pro screen only when the feature came from "trypro"; any
                // other cancel does nothing.
                if (result.resultCode == Activity.RESULT_CANCELED && activity.fromSource == "trypro") {
                    activity.openPro()
                } else if (result.resultCode == Activity.RESULT_OK) {
                    val outputDir = BitmapUtils.cutoutDir
                    // Deleting before mkdirs gives the editor an empty cutout directory and an
                    // empty cache. The source directory is removed and not recreated here.
                    FileUtils.delete(outputDir)
                    FileUtils.delete(BitmapUtils.sourceDir)
                    outputDir.mkdirs()
                    val cacheDir = BackgroundStyleStore.cacheDir
                    FileUtils.delete(cacheDir)
                    cacheDir.mkdirs()
                    var intent = Intent(activity, ElmeToActivity::class.java)
                    if (result.data != null) {
                        // Extras are copied before "from" is set, so the activity's fromSource
                        // replaces any "from" value in the result.
                        intent.putExtras(result.data!!)
                    }
                    intent.putExtra("from", activity.fromSource)
                    activity.startActivity(intent)
                }
            }
            6 -> {
                if (result.resultCode == Activity.RESULT_CANCELED && activity.objectRemovalSource == "trypro") {
                    activity.openPro()
                } else if (result.resultCode == Activity.RESULT_OK) {
                    val intent = Intent(activity, TemplatePreviewActivity::class.java)
                    intent.putExtra("com.torletro.vad.FROM_CREATE_BLANK", true)
                    val blankRootPath = App.getDefaultTemplate0002Dir()
                    val aspectRatio = APPTemplateParser.AspectRatio.TAR_1_1
                    if (result.data != null) {
                        // The result's extras go in first, so the template path, id, ratios and
                        // other keys put below win over keys of the same name in the result.
                        intent.putExtras(result.data!!)
                    }
                    val pref = activity.preferences
                    // Stored with apply, so the preference write is asynchronous while the preview
                    // starts.
                    pref.edit().putString("deep_link_function", "objectRemoval").apply()
                    intent.putExtra("com.torletro.vad.TEMPLATE_PATH", blankRootPath)
                    intent.putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", "default_template")
                    intent.putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", aspectRatio)
                    intent.putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO",
                        APPTemplateParser.AspectRatio.toRatioString(aspectRatio))
                    intent.putExtra("project_display_name", ProjectManager.instance.generateUniqueName())
                    intent.putExtra("smbType", "video")
                    intent.putExtra("product_image_feature_type", "home_object_removal")
                    activity.startActivity(intent)
                }
            }
            3 -> {
                // Without a built view hierarchy there is nothing to refresh; branches 2 and 1
                // open with the same guard.
                if (activity.rootView == null) return
                activity.currentMode = ProjectSelectionMode.ProfileMode
                activity.refreshProjects()
                // The profile is reloaded only when the login state changed while the other screen
                // was open. For example, wasLoggedIn false and now logged in reloads, while true
                // and true skips. An email that was never stored reads as the empty string.
                if (App.isLoggedIn() && !activity.wasLoggedIn ||
                        !App.isLoggedIn() && activity.wasLoggedIn) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    val enrolledEmail = prefs
                            .getString("user_email", "")
                    activity.loadUserProfile(
                            enrolledEmail, App.instance.cseMobile.cachedUserInfo?.userId)
                }
            }
            2 -> {
                if (activity.rootView == null) return
                if (App.isLoggedIn()) {
                    activity.currentMode = ProjectSelectionMode.ProfileMode
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    val enrolledEmail = prefs
                            .getString("user_email", "")
                    activity.loadUserProfile(
                            enrolledEmail, App.instance.cseMobile.cachedUserInfo?.userId)
                    activity.refreshProjects()
                    ShareableManager.clearSelection(null)
                } else {
                    // After a logout, a profile-style mode is not restored and falls back to
                    // HomeMode; any other previous mode comes back as it was.
                    if (activity.previousMode == ProjectSelectionMode.ProfileMode || activity.previousMode == ProjectSelectionMode.SubProfileMode) {
                        activity.currentMode = ProjectSelectionMode.HomeMode
                    } else {
                        activity.currentMode = activity.previousMode
                    }
                    activity.resetToHome()
                    activity.refreshProjects()
                }
            }
            1 -> {
                if (activity.rootView == null) return
                val homeFragment: LauncherHomeFragment = activity.homeFragment
                if (result.data != null) {
                    val unreadMessage = result.data!!
                            .getBooleanExtra(
                                    "com.torletro.settings.UNREAD_NOTICE",
                                    false)
                    // Picks one of two drawables from the UNREAD_NOTICE extra, which is false when
                    // absent. Without result data the icon is left unchanged.
                    homeFragment.binding.imageM.setImageResource(
                            if (unreadMessage) 2131166141
                            else 2131166116)
                }
                // The template fragment is told only when the login state flipped, while the
                // avatar or profile below is updated on every return.
                if (App.isLoggedIn() != activity.wasLoggedIn) {
                    homeFragment.notifyTemplateFragment()
                }
                if (!App.isLoggedIn()) {
                    homeFragment.updateAvatar(null)
                } else {
                    // The stored profile is loaded only on a fresh login; an existing session only
                    // refreshes what the fragment already shows.
                    if (!activity.wasLoggedIn) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                        val enrolledEmail = prefs
                                .getString("user_email", "")
                        activity.loadUserProfile(
                                enrolledEmail, App.instance.cseMobile.cachedUserInfo?.userId)
                    }
                    ShareableManager.clearSelection(null)
                    homeFragment.refreshUserProfile()
                }
            }
            5 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    // isNewUser picks the wording, and the same value goes to the log event and to
                    // the dialog's reason.
                    val introType = if (activity.isNewUser)
                        "opening_intro_new"
                    else
                        "opening_intro_upgrade"
                    LogAgentUtils.logMonetizeSubscriptionAppear(introType, null)
                    LogAgentUtils.logIapPopup("from_opening_intro")
                    ProjectSelectionActivity.iapDialog.from = "from_opening_intro"
                    ProjectSelectionActivity.iapDialog.reason = introType
                    ProjectSelectionActivity.iapDialog.extra = null
                    LogHelper.debug("ProjectSelectionActivity", "[IAP][ProjectSelectionActivity] openIntroEditResultLauncher /" +
                            " isAdded = " + ProjectSelectionActivity.iapDialog.isAdded)
                    // iapDialog is one shared instance, and showing it while it is already added
                    // would throw. If it is already showing, it keeps its old listener, but from,
                    // reason and extra have still been overwritten above.
                    if (!ProjectSelectionActivity.iapDialog.isAdded) {
                        ProjectSelectionActivity.iapDialog.dialogListener =
                            ProjectSelectionDismissListener(activity)
                        ProjectSelectionActivity.iapDialog.show(activity.supportFragmentManager,
                            InAppPurchaseDialogFragment::class.java.simpleName)
                    }
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_CANCELED && activity.backgroundSource == "trypro") {
                    activity.openPro()
                } else if (result.resultCode == Activity.RESULT_OK) {
                    // Same directory reset as branch 0, but the result goes to DorvaRixActivity.
                    var intent: Intent
                    val outputDir = BitmapUtils.cutoutDir
                    FileUtils.delete(outputDir)
                    FileUtils.delete(BitmapUtils.sourceDir)
                    outputDir.mkdirs()
                    val cacheDir = BackgroundStyleStore.cacheDir
                    FileUtils.delete(cacheDir)
                    cacheDir.mkdirs()
                    intent = Intent(activity, DorvaRixActivity::class.java)
                    if (result.data != null) {
                        intent.putExtras(result.data!!)
                    }
                    // The feature type is added only when ImageExporter has one recorded; "from"
                    // is put after the copied extras, so backgroundSource wins.
                    val lastFeatureType = ImageExporter.lastFeatureType
                    if (lastFeatureType != null)
                        intent.putExtra("product_image_feature_type", lastFeatureType.value)
                    intent.putExtra("from", activity.backgroundSource)
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun onDialogDismiss(dialog: DialogFragment?, dismissed: Boolean) {
        // Does nothing when no download task exists; otherwise it cancels the task and resets the
        // progress bar and the isDownloading flag.
        if (activity.downloadTask != null) { // Cancel the running download task.
            activity.downloadTask!!.cancel(true)
            activity.downloadDialog.setProgress(0)
            activity.isDownloading = false
        }
    }
}
