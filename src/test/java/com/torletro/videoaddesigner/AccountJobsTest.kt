package com.torletro.videoaddesigner

import android.util.Base64
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import app.settings.AccountSettingsFragment
import com.torletro.videoaddesigner.UserRun.follow
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.activity.LoginActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SettingsAccountPreferenceActivity
import com.torletro.videoaddesigner.activity.SettingsActivity
import com.torletro.videoaddesigner.session.AuthTokenManager
import com.torletro.videoaddesigner.setting.LogoutDialog
import com.torletro.videoaddesigner.setting.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings, login and account jobs, each started from the home screen's settings button. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private fun openSettings(home: ProjectSelectionActivity): SettingsActivity {
        home.binding.settingButton.performClick()
        return follow(home)
    }

    /** Clicks the row of the preference [key] in the list [fragment] shows. */
    private fun clickRow(fragment: PreferenceFragmentCompat, key: String) {
        val list: RecyclerView = fragment.listView
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private inline fun <reified T> FragmentActivity.fragment(): T =
        supportFragmentManager.fragments.first { it is T } as T

    /** What the sign-in page's last redirect carries: the tokens of member [memberId]. */
    private fun signInResultUrl(memberId: String): String {
        val payload = "{\"exp\":${System.currentTimeMillis() / 1000 + 3600},\"memberId\":\"$memberId\"}"
        val memberToken = "h." + Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP) + ".s"
        return "https://member-stage.service.example/sign?member=$memberId&status=OK&token=access-$memberId" +
            "&memberToken=$memberToken&refreshToken=refresh-$memberId"
    }

    /** Settings, the login row, then the sign page's redirect (the host's part: the page is a service). */
    private fun signIn(settings: SettingsActivity, memberId: String): LoginActivity {
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_login_preference")
        val login = follow<LoginActivity>(settings)
        val page = login.signPage!!.webViewLazy.value
        assertTrue(page.url!!.startsWith("https://member-stage.service.example/sign?sid=${login.packageName}"))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, signInResultUrl(memberId))
        idle()
        return login
    }

    @Test
    fun loginTakesTheSignInResultAndTheAccountScreenLogsOut() {
        val home = UserRun.openHome()
        val settings = openSettings(home)
        assertFalse(App.isLoggedIn())

        // A redirect that is not a sign-in result (the page's own member placeholder) is ignored.
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_login_preference")
        val first = follow<LoginActivity>(settings)
        val page: WebView = first.signPage!!.webViewLazy.value
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://member-stage.service.example/sign?member=guest&status=OK&token=t")
        assertFalse(App.isLoggedIn())
        first.finish()

        signIn(settings, "member-7")
        assertTrue(App.isLoggedIn())
        assertEquals("member-7", AuthTokenManager.instance.memberId)

        // Settings opened again show the account row where the login row was; it opens the account screen.
        val again = openSettings(home)
        val list = again.fragment<AccountSettingsFragment>()
        assertFalse(list.findPreference<Preference>("key_login_preference")!!.isVisible)
        // The logout row shows with the developer switch on (DeveloperSettingsFragment's, which no screen hosts).
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("Key_show_developer_ui", true).commit()
        clickRow(list, "key_account_preference")
        val account = follow<SettingsAccountPreferenceActivity>(again)
        val accountList = account.fragment<SettingsFragment>()
        clickRow(accountList, "key_logout_preference")
        val dialog = account.fragment<LogoutDialog>()
        dialog.binding.primaryButton.performClick()
        idle()
        assertFalse(App.isLoggedIn())
    }
}
