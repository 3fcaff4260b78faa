/*
 * Runs one login-screen step chosen by kind. Kind 0 builds the sign-in page from the stored
 * affiliate id, the app's stage mode and id, and the locale tag, then adds the page's web view to
 * the progress layout. Kinds 1 and 2 both hide the spinner and switch between the inner login
 * content and the progress layout. Any other kind finishes the login. In kind 0 the page gets its
 * login callback and is stored on the activity before its web view is added.
 */
package com.torletro.videoaddesigner.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import app.background.AffiliateTracker
import app.background.LocaleUtils
import com.torletro.csemobile.util.SignUrlPage
import com.torletro.videoaddesigner.App
import app.log.LogHelper
import app.net2.TaggedBase
import java.util.Locale

class LoginRunnable(
    private val activity: LoginActivity,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                AffiliateTracker()
                // A missing key yields the supplied default instead of null, so the page is still
                // built when no id was stored.
                val affiliateId = App.instance.getSharedPreferences(
                    "affiliate_shared_preference_name",
                    Context.MODE_PRIVATE,
                ).getString("key_affiliate_util_id_string", "")
                val cseMobile = App.instance.cseMobile
                val icuCode = LocaleUtils.localeTag()

                LogHelper.verbose(
                    "LoginActivity", "language iso code = ${LocaleUtils.getLanguageCode()}, icu code = $icuCode",
                )

                val signPage = if (affiliateId != null) {
                    SignUrlPage(
                        activity,
                        cseMobile.stageMode,
                        cseMobile.appId,
                        affiliateId,
                        icuCode.uppercase(Locale.ROOT),
                        "ADD",
                        "light",
                        "google,facebook",
                        TaggedBase.EmptyTag.instance,
                    )
                } else {
                    null
                }

                // With no page, these null-aware calls only store null on the activity and add no
                // web view.
                signPage?.loginCallback = LoginResultHandler(activity, cseMobile)
                activity.signPage = signPage
                val webView = signPage?.webViewLazy?.value
                if (webView != null) {
                    // A transparent background, fixed 100% text zoom and MATCH_PARENT in both
                    // dimensions let the page fill the progress layout regardless of the system
                    // font size.
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    webView.settings.setTextZoom(100)
                    webView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    activity.binding.progressLayout.addView(webView)
                }
            }
            // Shows the inner login content and hides the progress layout that holds the web view
            // from kind 0.
            1 -> {
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.progressLayout.visibility = View.GONE
                activity.binding.innerBinding.root.visibility = View.VISIBLE
            }
            // Reverse of kind 1: shows the progress layout with the web view and hides the inner
            // login content.
            2 -> {
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.progressLayout.visibility = View.VISIBLE
                activity.binding.innerBinding.root.visibility = View.GONE
            }
            else -> {
                activity.finishLogin()
            }
        }
    }
}
