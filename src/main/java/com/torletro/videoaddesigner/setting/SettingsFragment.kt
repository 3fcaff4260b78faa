/*
 * A settings screen built from the preferences XML, with a developer-only logout entry and a red
 * delete-account entry. Deleting is split across calls: confirming the dialog stores
 * KEY_IS_NEED_DELETE_ACCOUNT_CHECK as true, and the next onResume clears that flag. If no member
 * is signed in, onResume then ends the local session and closes the activity; otherwise it
 * requests a member auth key to continue. The companion's signOut wipes local sign-in state,
 * replaces the sign-out executor and submits the server sign-out request; handleUniqueId forwards
 * to it.
 */
package com.torletro.videoaddesigner.setting

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.UserType
import app.background.AffiliateTracker
import com.torletro.csemobile.CSEMobile
import com.torletro.csemobile.SignOutListenerAdapter
import com.torletro.csemobile.task.SignOutRequestTask
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.MemberAuthKeyCallback
import com.torletro.videoaddesigner.session.AuthTokenManager
import app.settings.AccountDeleteCallback
import app.settings.AccountLogoutClickListener
import app.settings.SettingsPrefs
import app.settings.SignOutCallback
import java.util.concurrent.Executors

open class SettingsFragment : PreferenceFragmentCompat() {
    lateinit var preferences: SharedPreferences
    lateinit var cseMobile: CSEMobile


    companion object {
        /**
         * settingsFragment must not be null, because the !! throws otherwise. When there is no
         * sign-in, the callback's onSuccess runs at once and no request is sent.
         */
        @JvmStatic
        fun signOut(settingsFragment: SettingsFragment?, sid: String, machineId: String, machineName: String, uuid: String, reasonCode: String) {
            val cseMobile = settingsFragment!!.cseMobile
            val signOutCallback = SignOutCallback(settingsFragment)
            if (!cseMobile.isSignedIn()) {
                signOutCallback.onSuccess()
            }else{
                // Read before it is blanked on the next line, because the sign-out request below
                // still needs the old token.
                val accessToken = cseMobile.accessToken
                cseMobile.accessToken = ""

                // delete all info about current user
                cseMobile.preferences.edit().clear().apply()
                cseMobile.licenseStatus = CSEMobile.LicenseStatus.NO_LICENSE
                AnalyticsTracker.userType = UserType.UNKNOWN
                cseMobile.cachedUserInfo = null

                // force to clean up all cache
                cseMobile.apiClient = null

                val executor = cseMobile.executor
                // shutdownNow drops queued work and interrupts running work on the old executor. A
                // new two-thread pool takes its place, so the sign-out task is submitted to a pool
                // that still accepts work.
                executor.shutdownNow()
                cseMobile.executor = Executors.newFixedThreadPool(2)
                val task = SignOutRequestTask(
                    accessToken,
                    cseMobile.appId,
                    sid, machineId,
                    cseMobile.stageMode,
                    SignOutListenerAdapter(
                        cseMobile,
                        signOutCallback
                    ),
                    machineName,
                    uuid,
                    reasonCode
                )
                cseMobile.executor.submit(task)
            }
        }

        /**
         * The logout's next step once the credit unique id is known (UniqueIdHandler): the member
         * server signs this device out with the ids and the member and refresh tokens read when
         * the logout was confirmed (signOut's arguments go to SignOutRequestTask in that order).
         */
        @JvmStatic
        fun handleUniqueId(
            settingsFragment: SettingsFragment,
            memberId: String,
            memberName: String,
            uniqueId: String,
            accessToken: String,
            refreshToken: String
        ) {
            // The arguments map by position: memberId becomes sid, memberName becomes machineId,
            // uniqueId becomes machineName, accessToken becomes uuid and refreshToken becomes
            // reasonCode.
            signOut(settingsFragment, memberId, memberName, uniqueId, accessToken, refreshToken)
        }

        @JvmStatic
        fun showDeleteAccountDialog(settingsFragment: SettingsFragment, memberId: String) {
            val dialog = DeleteAccountDialog()
            dialog.title = App.getResString(R.string.delete_account_confirm_title)
            dialog.message = App.getResString(R.string.delete_account_confirm_message)
            dialog.confirmText = App.getResString(R.string.delete_account_button_title)
            dialog.cancelText = App.getResString(R.string.common_cancel)
            // Confirming only sets a flag in the fragment's preferences; the account itself is
            // handled in onResume, which reads the flag and clears it.
            dialog.deleteListener = BrandDialog.Listener {
                settingsFragment.preferences
                    .edit()
                    .putBoolean("KEY_IS_NEED_DELETE_ACCOUNT_CHECK", true)
                    .apply()
            }
            dialog.show(
                settingsFragment.requireActivity().supportFragmentManager,
                DeleteAccountDialog::class.java.simpleName
            )
        }

        /** Opens the member account page ([url]: the delete-member page, or the profile page) in the browser. */
        @JvmStatic
        fun openAccountPage(settingsFragment: SettingsFragment, url: String) {
            // If no installed app handles ACTION_VIEW for this URL, startActivity throws
            // ActivityNotFoundException.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            settingsFragment.startActivity(intent)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // preferences is lateinit and onResume reads it; this runs while the fragment is created,
        // before onResume.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        cseMobile = App.getInstance().getCseMobile()

        val logoutPreference = findPreference<SettingAccountPreference?>("key_logout_preference")
        val deviceName = App.getInstance().getDeviceName()
        AffiliateTracker()
        // Mode 0 is a private file. The id is empty when none was stored, and it is passed on to
        // the logout click listener.
        val affiliateId = App.getInstance()
            .getSharedPreferences("affiliate_shared_preference_name", 0)
            .getString("key_affiliate_util_id_string", "")

        if (logoutPreference != null) {
            val sid = SettingsPrefs.testServerConfigPath
            // The entry is shown only when the developer UI flag is true in the default
            // preferences; it stays hidden when the flag is absent.
            logoutPreference.setVisible(
                PreferenceManager.getDefaultSharedPreferences(App.getInstance().applicationContext)
                    .getBoolean("Key_show_developer_ui", false)
            )
            logoutPreference.setOnPreferenceClickListener(
                AccountLogoutClickListener(this, affiliateId, deviceName)
            )
        }

        val deleteAccountPreference =
            findPreference<SettingAccountPreference>("key_delete_account_preference")
        if (deleteAccountPreference != null) {
            deleteAccountPreference.titleColor = Color.RED
            // Clicking opens the confirmation dialog, and returning true marks the click as
            // handled.
            deleteAccountPreference.setOnPreferenceClickListener {
                showDeleteAccountDialog(this, AuthTokenManager.instance.memberId)
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before acting, so one confirmation triggers only one check.
        if (preferences.getBoolean("KEY_IS_NEED_DELETE_ACCOUNT_CHECK", false)) {
            preferences
                .edit()
                .putBoolean("KEY_IS_NEED_DELETE_ACCOUNT_CHECK", false)
                .apply()
            // Already signed out: only the local session is cleared, and the hosting activity is
            // closed.
            if (!CreditManager.getInstance().isMemberSignedIn()) {
                App.clearUserSession()
                requireActivity().runOnUiThread {
                    requireActivity().finish()
                }
            } else {
                val creditManager = CreditManager.getInstance()
                val callback = AccountDeleteCallback(this)
                // Signed in: a member auth key is requested with the current member id and
                // sessionId, which is the refresh token. The key store's result goes to
                // MemberAuthKeyCallback, which also holds AccountDeleteCallback and the credit
                // manager.
                CreditManager
                    .keyStore
                    .getMemberAuthKey(
                        MemberAuthKeyCallback(
                            AuthTokenManager.instance.memberId,
                            AuthTokenManager.instance.sessionId,
                            callback,
                            creditManager
                        ),
                        false
                    )
            }
        }
    }

}
