/*
 * Runs one deferred job picked by kind. The constructor's target, payload and flag are handed to a
 * handler that casts them to the types it expects, so a mismatched target or payload fails only
 * when the task runs. flag selects the variant inside each handler, such as which file is written,
 * which LiveData is set, or whether a dialog is shown or dismissed. The handlers that touch
 * LiveData, fragments or activities must run on the main thread, so tasks of those kinds have to
 * be posted there.
 */
package app.sticker2

import android.app.Activity
import androidx.preference.PreferenceManager
import app.zenrofen.FavoriteMediaViewModel
import app.background.SourceInfo
import app.quaverio.MiscFunctionLambda
import app.launcher.LauncherHomeFragment
import app.launcher.LauncherHomeSocialFragment
import app.launcher.LauncherHomeTemplateFragment
import app.subscription.PcSubscriptionChecker
import com.torletro.csemobile.CSEMobile
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.LoginActivity
import com.torletro.videoaddesigner.activity.LoginRunnable
import com.torletro.videoaddesigner.activity.UserInfoCallback
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.shareable.FavoriteTemplateStore
import com.torletro.videoaddesigner.templatexml.network.FontCategoryList
import com.torletro.videoaddesigner.templatexml.network.FontContentList
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.google.gson.Gson
import java.io.File
import java.io.FileNotFoundException
import java.io.PrintWriter
import java.io.UnsupportedEncodingException

/**
 * Deferred task whose work is chosen by [kind]: writing downloaded lists to JSON files,
 * publishing favorites, showing or hiding the download dialog, finishing a login,
 * or applying a launcher selection.
 */
class BackgroundTask(val target: Any?, val payload: Any?, val flag: Boolean, val kind: Int) : Runnable {

    /**
     * Takes the same values with flag and payload in swapped argument order; both constructors
     * build an identical task.
     */
    constructor(target: Any?, flag: Boolean, payload: Any?, kind: Int) : this(target, payload, flag, kind)

    /**
     * Always builds kind 4, so run goes to handleLoginResult with the login activity as target and
     * the session object as payload.
     */
    constructor(flag: Boolean, target: LoginActivity, payload: CSEMobile) : this(target, payload, flag, 4)

    override fun run() {
        val data = RunData(target, payload, flag)
        when (kind) {
            0 -> loadCategory(data)
            1 -> loadContent(data)
            2 -> loadVideoFavorites(data)
            3 -> updateShareProgressDialog(data)
            4 -> handleLoginResult(data)
            else -> handleLauncherBinding(data)
        }
    }

    private fun loadCategory(data: RunData) {
        val content = data.payload as FontCategoryList?
        val target = data.target as TemplateCategoryCallback
        val model = target.viewModel
        try {
            // flag true writes the static category file and false the regular one; PrintWriter
            // truncates the file, so earlier contents are replaced.
            val file = if (data.flag) {
                model.staticCategoryFile
            } else {
                model.categoryFile
            }

            val pw = PrintWriter(file, "UTF-8")
            // A null list is written as the JSON text null, because Gson serializes null that way.
            pw.println(Gson().toJson(content))
            pw.flush()
            pw.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun loadContent(data: RunData) {
        val content = data.payload as FontContentList?
        val target = data.target as TemplateContentCallback
        val model = target.viewModel
        try {
            // Same write as loadCategory, for the content list, with flag choosing the static or
            // regular content file.
            val file = if (data.flag) {
                model.staticContentFile
            } else {
                model.contentFile
            }

            val pw = PrintWriter(file, "UTF-8")
            pw.println(Gson().toJson(content))
            pw.flush()
            pw.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    private fun loadVideoFavorites(data: RunData) {
        val videoFavoriteList = data.payload as ArrayList<SourceInfo>?
        val target = data.target as FavoriteMediaViewModel

        // flag true publishes the list to photoLiveData and false to videoLiveData; setValue
        // notifies active observers at once and must be called on the main thread.
        if (data.flag) {
            target.photoLiveData.setValue(videoFavoriteList)
        } else {
            target.videoLiveData.setValue(videoFavoriteList)
        }
    }

    private fun updateShareProgressDialog(data: RunData) {
        val file = data.payload as File?
        val target = data.target as ClipSelectionActivity
        // The file is stored before the dialog changes, even when it is null, so the activity
        // holds the latest value whichever way flag goes.
        target.downloadFile = file
        val fragment = target.downloadProgressDialog
        if (data.flag) {
            // Showing a dialog fragment that is already added would throw, so repeated calls with
            // flag true are skipped.
            if (!fragment.isAdded) {
                fragment.show(target.supportFragmentManager, target.javaClass.simpleName)
            }
        } else {
            // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the
            // activity has saved its state.
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun handleLoginResult(data: RunData) {
        val target = data.target as LoginActivity
        if (data.flag) {
            FavoriteTemplateStore.migrateToServer()
            // The payload is cast only on success, so a failed login needs no session object. The
            // success order is: migrate favorites, request user info, refresh credit, check the
            // subscription, then finish with RESULT_OK.
            val payload = data.payload as CSEMobile
            val callback = UserInfoCallback()
            payload.fetchUserInfo(callback)

            CreditManager.getInstance().refreshCredit(null, false, false)
            PcSubscriptionChecker.checkSubscription(target) { MiscFunctionLambda(8)(it) }

            // RESULT_OK tells the caller the login succeeded.
            target.setResult(Activity.RESULT_OK)
            target.finish()
        } else {
            // login failed: forget the stored account before telling the user
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            sharedPref.edit()
                .remove("user_account")
                .remove("user_email")
                .apply()
            // The stored account is cleared either way, but the dialog is shown only while the
            // activity is alive, since attaching a dialog to a finishing or destroyed activity
            // fails.
            if (!target.isFinishing && !target.isDestroyed) {
                DialogManager.showMessageDialog(target, R.string.account_fail, R.string.account_fail_msg, LoginRunnable(target, 3))
            }
        }
    }

    private fun handleLauncherBinding(data: RunData) {
        val target = data.target as LauncherHomeFragment
        // currentFeature is read when the task runs, not when it is built, so the selection goes
        // to whichever screen is current at that moment.
        if (LauncherHomeFragment.currentFeature == "social_media") {
            val activity = target.requireActivity()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (fragment is LauncherHomeSocialFragment) {
                val socialFragment = fragment
                val formatName = data.payload as String
                val formatList = LauncherHomeSocialFragment.templateAdapter.formatAdapter.items

                // first format with the requested name, then its position in the list
                val found = formatList.firstOrNull { it.logName == formatName }
                if (found != null) {
                    val index = formatList.indexOf(found)
                    if (index >= 0) {
                        // When no format has the requested logName, nothing is selected.
                        socialFragment.onTemplateSelected(index, found)
                    }
                }
            }
        }
        if (LauncherHomeFragment.currentFeature == "template") {
            val activity = target.requireActivity()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (fragment is LauncherHomeTemplateFragment) {
                val templateFragment = fragment
                // flag true only stores the keyword as pending for later use. false applies it at
                // once by selecting the category, scrolling its tab into view and selecting the
                // adjacent one.
                if (data.flag) {
                    println("[Launcher][LauncherHomeTemplateFragment] showCategoryResults / delay apply / " + (data.payload as String))
                    templateFragment.pendingKeyword = data.payload
                } else {
                    println("[Launcher][LauncherHomeTemplateFragment] showCategoryResults / direct apply / " + (data.payload as String))
                    templateFragment.selectCategory(data.payload, true)
                    templateFragment.scrollToCategoryTab(data.payload)
                    templateFragment.selectAdjacentCategory()
                }
            }
        }
    }

    /**
     * Carries the constructor's target, payload and flag into a handler as a single argument.
     */
    private data class RunData(
        val target: Any?,
        val payload: Any?,
        val flag: Boolean
    )
}
