/*
 * Handles clicks on developer settings, with actionId fixing which behaviour this listener has.
 * Actions 0 and 1 are hidden tap sequences that turn developer mode off or on. Both read and reset
 * the same timing and counter fields on the owning fragment, so taps on one can restart the
 * other's countdown. Actions 2 to 4 open a page or the license screen behind a shared click
 * throttle, and any other id shares the zipped log directory. Every path returns true except when
 * the fragment has no context.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.preference.Preference
import app.background.ActivityWindowHelper
import app.background.ClickThrottle
import app.log.LogArchive
import app.log.LogHelper
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.OpenSourceLicenseActivity
import java.io.File

class PreferenceClickHandler(val owner: DeveloperSettingsFragment, val actionId: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val target = (owner)
        when (actionId) {
            0 -> { // disable developer mode after enough quick taps
                val now = System.currentTimeMillis()
                // taps too far apart restart both countdowns
                if ((now - target.lastClickTime) > target.delayMillis) {
                    // lastClickTime moves only when a gap exceeds delayMillis, so the window is
                    // measured from the first tap of a run, not from the previous tap.
                    target.lastClickTime = now
                    target.clickCount = target.retryCount
                    target.tapLimit = target.clickCount
                }

                if (target.preferences.getBoolean("key_enable_developer_mode", false)) {
                    val cCount = target.tapLimit
                    // With retryCount 5, the first tap resets tapLimit to 5 and leaves it at 4,
                    // and taps two to four bring it to 1. The fifth tap then sees 1 here and turns
                    // the mode off, provided all five fall within delayMillis of the first.
                    if (cCount - 1 == 0) {
                        target.preferences.edit()
                            .putBoolean("key_enable_developer_mode", false)
                            .apply()
                        target.refreshPreferenceStates()
                        // Resetting both counters after the switch makes the next run start from
                        // retryCount again.
                        target.clickCount = target.retryCount
                        target.tapLimit = target.clickCount
                    } else {
                        target.tapLimit = cCount - 1
                    }
                }
                return true
            }

            1 -> { // enable developer mode after enough quick taps
                val now = System.currentTimeMillis()
                // taps too far apart restart both countdowns
                if ((now - target.lastClickTime) > target.delayMillis) {
                    target.lastClickTime = now
                    target.clickCount = target.retryCount
                    target.tapLimit = target.clickCount
                }

                if (target.preferences.getBoolean("key_enable_developer_mode", false).not()) {
                    // Mirrors action 0, but counts down clickCount and acts only while the mode is
                    // off; tapLimit changes here only on a reset.
                    val cCount = target.clickCount
                    if (cCount - 1 == 0) {
                        target.preferences.edit()
                            .putBoolean("key_enable_developer_mode", true)
                            .apply()
                        target.refreshPreferenceStates()
                        target.clickCount = target.retryCount
                        target.tapLimit = target.clickCount
                    } else {
                        target.clickCount = cCount - 1
                    }
                }
                return true
            }

            2 -> { // open faq
                // A throttled click is still reported as handled, so nothing else reacts to it.
                if (ClickThrottle.isDebounced()) {
                    return true
                }
                try {
                    val uri = Uri.parse("https://www.vendor.example/support/faq-content.do?id=25642")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    target.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no app can view the link, startActivity throws and the address is shown
                    // in a message instead.
                    ActivityWindowHelper.showFormattedMessage(
                        target.activity,
                        R.string.msg_activity_not_found,
                        "https://www.vendor.example/support/faq-content.do?id=25642"
                    )
                }
                return true
            }

            3 -> { // open privacy policy
                if (ClickThrottle.isDebounced()) {
                    return true
                }
                try {
                    val uri = Uri.parse("https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    target.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Same fallback as the FAQ entry, carrying the privacy page address.
                    ActivityWindowHelper.showFormattedMessage(
                        target.activity,
                        R.string.msg_activity_not_found,
                        "https://www.vendor.example/prog/ap/app-privacy-redirect.jsp?"
                    )
                }
                return true
            }

            4 -> { // open open source licenses
                if (ClickThrottle.isDebounced()) {
                    return true
                }
                val intent =
                    Intent(target.activity, OpenSourceLicenseActivity::class.java)
                target.startActivity(intent)

                return true
            }

            else -> { // share the zipped log directory

                val mContext = target.context
                // context is null when the fragment is detached; returning false then reports the
                // click as unhandled.
                if (mContext == null) {
                    LogHelper.error("b", "Context is null")
                    return false
                }

                val resultLauncher = target.resultLauncher
                // A null result and a file that does not exist both end in the error log below
                // without anything being shared.
                val zipLogFile: File? = LogArchive.zipLogDir()
                if (zipLogFile != null && zipLogFile.exists()) {
                    // The authority must match a FileProvider declared for the app; the read-grant
                    // flag lets the chosen app open the content URI.
                    val shareUri = FileProvider.getUriForFile(mContext, "com.torletro.videoaddesigner.fileprovider", zipLogFile)
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "application/zip"
                        putExtra(Intent.EXTRA_STREAM, shareUri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "Share via")
                    // Launching through the fragment's result launcher routes any result to the
                    // callback registered with it.
                    resultLauncher.launch(shareIntent)
                } else {
                    Log.e("LoggerUtils", "[shareLogDir] zipLogFile is null")
                }
                return true
            }
        }
    }
}
