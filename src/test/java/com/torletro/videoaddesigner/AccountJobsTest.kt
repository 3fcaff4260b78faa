package com.torletro.videoaddesigner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import app.settings.AccountSettingsFragment
import app.settings.DeleteDataFragment
import com.torletro.videoaddesigner.activity.SettingsDeleteDataActivity
import com.torletro.videoaddesigner.activity.SettingsDeleteDataPreferenceActivity
import mediadata.MediaItemInfo
import com.torletro.videoaddesigner.UserRun.follow
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.activity.LoginActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SettingsAccountPreferenceActivity
import com.torletro.videoaddesigner.activity.SendFeedbackActivity
import com.torletro.videoaddesigner.activity.SettingsActivity
import com.torletro.videoaddesigner.session.AuthTokenManager
import com.torletro.videoaddesigner.setting.LogoutDialog
import com.torletro.videoaddesigner.setting.DeleteAccountDialog
import com.torletro.videoaddesigner.setting.SettingsFragment
import app.background.SourceInfo
import com.torletro.videoaddesigner.activity.AboutActivity
import com.torletro.videoaddesigner.activity.BrandKitActivity
import com.torletro.videoaddesigner.activity.OpenSourceLicenseActivity
import com.torletro.videoaddesigner.setting.AboutFragment
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.IndustryPreferenceActivity
import com.torletro.videoaddesigner.ui.PersonalizedCategory.PersonalizedCategoryFragment
import app.category.CategoryViewHolder
import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.background.ClickThrottle
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** The settings, login and account jobs, each started from the home screen's settings button. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** The click throttle keeps the last accepted click's time, a time of the previous test's clock: forget it. */
    @Before
    fun forgetTheLastTestsClick() =
        ClickThrottle::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, Long.MIN_VALUE / 2) }

    /**
     * ProjectManager makes its projects folder once, when the first test of the process starts it:
     * make it in this test's storage, as a fresh start does (the delete-data query lists it).
     */
    @Before
    fun makeTheProjectsFolder() {
        com.torletro.videoaddesigner.util.ProjectManager.getProjectsDir().mkdirs()
    }

    private fun openSettings(home: ProjectSelectionActivity): SettingsActivity {
        home.binding.settingButton.performClick()
        return follow(home)
    }

    /** A photo of the user's: a [color] square written as PNG. */
    private fun photo(name: String, color: Int): File {
        val file = File(App.getBaseStorageDir(), name)
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun loginTakesTheSignInResult() {
        StandInServer.start()
        val home = UserRun.openHome()
        val settings = openSettings(home)
        assertFalse(App.isLoggedIn())

        // A redirect that is not a sign-in result (the page's own member placeholder) is ignored.
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_login_preference")
        val first = follow<LoginActivity>(settings)
        val page: WebView = first.signPage!!.webViewLazy.value
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://member-stage.service.example/sign?member=guest&status=OK&token=t")
        assertFalse(App.isLoggedIn())
        assertEquals("", AuthTokenManager.instance.memberId)
        first.finish()

        val login = signIn(settings, "member-7")
        assertEquals("member-7", AuthTokenManager.instance.memberId)
        assertEquals("refresh-member-7", AuthTokenManager.instance.refreshToken)
        // The credit server binds the member next; its request is sealed with the app's hidden seeds,
        // so the stand-in cannot take it: the login is undone and the retry page shows.
        waitFor { login.binding.innerBinding.root.isShown }
        assertFalse(App.isLoggedIn())
    }

    /** A member token in the URL-safe Base64 of signed tokens (a '_' for the name Zoë) signs the member in. */
    @Test
    fun loginTakesAUrlSafeMemberToken() {
        StandInServer.start()
        val settings = openSettings(UserRun.openHome())
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_login_preference")
        val login = follow<LoginActivity>(settings)
        val page = login.signPage!!.webViewLazy.value
        val payload = "{\"exp\":${System.currentTimeMillis() / 1000 + 3600},\"memberId\":\"member-9\",\"name\":\"Zoë\"}"
        val memberToken = "h." + Base64.encodeToString(payload.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://member-stage.service.example/sign?member=member-9&status=OK" +
            "&token=access-member-9&memberToken=$memberToken&refreshToken=refresh-member-9")
        idle()
        assertEquals("member-9", AuthTokenManager.instance.memberId)
        waitFor { login.binding.innerBinding.root.isShown }
    }

    @Test
    fun accountScreenLogsOut() {
        // A signed-in user (as a login leaves the token), with the developer switch that shows the
        // logout row (DeveloperSettingsFragment's, which no screen hosts).
        App.instance.cseMobile.run {
            accessToken = "access-member-8"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("Key_show_developer_ui", true).commit()
        val home = UserRun.openHome()
        val settings = openSettings(home)
        val list = settings.fragment<AccountSettingsFragment>()
        assertFalse(list.findPreference<Preference>("key_login_preference")!!.isVisible)
        clickRow(list, "key_account_preference")
        val account = follow<SettingsAccountPreferenceActivity>(settings)
        clickRow(account.fragment<SettingsFragment>(), "key_logout_preference")
        val dialog = account.fragment<LogoutDialog>()
        dialog.binding.primaryButton.performClick()
        // The logout asks the credit server for the device's id first (it answers, or fails), then signs out.
        waitFor { !App.isLoggedIn() }
        assertFalse(dialog.isAdded)
    }

    @Test
    fun deleteAccountLeavesNobodySignedIn() {
        // A signed-in user (as a login leaves the token and the member).
        App.instance.cseMobile.run {
            accessToken = "access-member-9"
            preferences.edit().putString(toEnvironmentKey("CSE_MOBILE.CSR_TOKEN"), accessToken).commit()
        }
        AuthTokenManager.instance.memberId = "member-9"
        val settings = openSettings(UserRun.openHome())
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_account_preference")
        val account = Robolectric.buildActivity(SettingsAccountPreferenceActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        // Cancelled first, then confirmed; each time the user comes back to the screen.
        for (confirm in listOf(false, true)) {
            clickRow(account.get().fragment<SettingsFragment>(), "key_delete_account_preference")
            account.get().fragment<DeleteAccountDialog>().binding.run { if (confirm) primaryButton else secondaryButton }.performClick()
            account.pause().resume()
            idle()
            assertEquals(!confirm, App.isLoggedIn())
        }
        assertEquals("", AuthTokenManager.instance.memberId)
        assertTrue(account.get().isFinishing)
    }

    @Test
    fun brandKitKeepsTheColoursAndLogoLeft() {
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_brand_kit")
        val kit = follow<BrandKitActivity>(settings)
        val colours = kit.brandKitFragment.binding.itemList
        val adapter = colours.adapter as BrandColorAdapter
        assertTrue(adapter.colors.isEmpty())

        // Three colours added: each opens the picker with a new colour; the user puts the thumb on
        // the palette's vivid corner, drags the hue bar to the hue and taps beside the picker.
        for (hue in listOf(119, 238, 60)) {
            kit.brandKitFragment.binding.dividerView.performClick()
            idle()
            assertEquals(View.VISIBLE, kit.binding.colorPickerContainer.visibility)
            val picker = kit.colorPickerFragment.binding
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
                picker.progressDivider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, picker.colorPalette.width * 0.9f, picker.colorPalette.height * 0.1f, 0))
                idle()
            }
            // The hue bar keeps the saturation/value of where the thumb is laid out: wait for that layout.
            UserRun.settle(50) { !picker.cardView.isLayoutRequested }
            UserRun.slide(picker.root.findViewById(R.id.hueSeekBar), hue / 360f)
            kit.binding.pickerOverlay.performClick()
            idle()
        }
        assertEquals(3, adapter.colors.size)
        val kept = adapter.colors.take(2)

        // The logo: the picker answers with the user's photo.
        kit.logoFragment.logoView.performClick()
        val pick = shadowOf(kit).nextStartedActivityForResult
        assertEquals(ClipSelectionActivity::class.java.name, pick.intent.component!!.className)
        val logo = SourceInfo().apply { path = photo("my_logo.png", Color.BLUE).path; title = "Camera"; isPhoto = true }
        val answer = android.content.Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO", logo)
        shadowOf(kit).receiveResult(pick.intent, Activity.RESULT_OK, answer)

        // The third colour is picked and removed with its remove mark.
        itemView(colours, 2).performClick()
        idle()
        val remove = itemView(colours, 2).findViewById<View>(R.id.bottom_divider)
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        idle()
        assertEquals(kept, adapter.colors)

        kit.binding.captionText.performClick()
        idle()
        val reopened = follow<BrandKitActivity>(settings.also { clickRow(it.fragment<AccountSettingsFragment>(), "key_brand_kit") })
        // Kept as the hues picked, and shown as swatches of those colours.
        val list = reopened.brandKitFragment.binding.itemList
        assertEquals(kept, (list.adapter as BrandColorAdapter).colors)
        assertEquals(listOf(119, 238), kept.map { FloatArray(3).apply { Color.colorToHSV(it as Int, this) }[0].let(Math::round) })
        for (i in 0..1) assertEquals(kept[i], (itemView(list, i).findViewById<View>(R.id.top_divider).takeIf { it.width > 0 }!!.background as android.graphics.drawable.ColorDrawable).color)
        val stored = PreferenceManager.getDefaultSharedPreferences(home).getString("key_default_logo_path", null)!!
        assertEquals(File(App.getBaseStorageDir(), "logo/my_logo.png").path, stored)
        assertTrue(File(stored).isFile)

        // A new logo chosen alone is a change too: saved, and shown when the kit is opened again.
        reopened.logoFragment.logoView.performClick()
        val pickAgain = shadowOf(reopened).nextStartedActivityForResult
        val newLogo = SourceInfo().apply { path = photo("new_logo.png", Color.RED).path; title = "Camera"; isPhoto = true }
        shadowOf(reopened).receiveResult(pickAgain.intent, Activity.RESULT_OK, android.content.Intent().putExtra("com.torletro.vad.CLIP_SOURCE_INFO", newLogo))
        reopened.binding.captionText.performClick()
        idle()
        val third = follow<BrandKitActivity>(settings.also { clickRow(it.fragment<AccountSettingsFragment>(), "key_brand_kit") })
        assertEquals(File(App.getBaseStorageDir(), "logo/new_logo.png").path, PreferenceManager.getDefaultSharedPreferences(home).getString("key_default_logo_path", null))
        assertEquals(Color.RED, (third.logoFragment.logoView.drawable as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(32, 32))
    }

    /** Brand kit: a new colour's thumb dragged once to the palette's vivid corner: the colour kept is that corner's. */
    @Test
    fun brandKitColourIsWhereTheThumbWasDragged() {
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_brand_kit")
        val kit = follow<BrandKitActivity>(settings)
        kit.brandKitFragment.binding.dividerView.performClick()
        idle()
        val picker = kit.colorPickerFragment.binding
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            picker.progressDivider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, picker.colorPalette.width * 0.9f, picker.colorPalette.height * 0.1f, 0))
            idle()
        }
        kit.binding.pickerOverlay.performClick()
        idle()
        val kept = (kit.brandKitFragment.binding.itemList.adapter as BrandColorAdapter).colors.single() as Int
        val hsv = FloatArray(3).apply { Color.colorToHSV(kept, this) }
        assertEquals(0.9f, hsv[1], 0.05f)
        assertEquals(0.9f, hsv[2], 0.05f)
    }

    @Test
    fun deleteDataListsAndDeletesTheUnusedPhotos() {
        val downloads = File(App.getUnsplashDir(1)).apply { mkdirs() }
        val photos = listOf(photo("unsplash_a.png", Color.RED), photo("unsplash_b.png", Color.GREEN))
            .map { it.copyTo(File(downloads, it.name)).also { _ -> it.delete() } }
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_delete_data")
        val data = follow<SettingsDeleteDataPreferenceActivity>(settings)
        val list = data.fragment<DeleteDataFragment>()
        val photoRow = list.findPreference<Preference>("key_downloaded_photo")!!
        waitFor { photoRow.summary != null }
        assertEquals("0 MB", list.findPreference<Preference>("key_downloaded_video")!!.summary)

        // No downloaded videos: their row says so.
        clickRow(list, "key_downloaded_video")
        val empty = ShadowDialog.getLatestDialog()
        assertTrue(shownTexts(empty.window!!.decorView).contains(data.getString(R.string.no_video_data)))
        empty.dismiss()

        clickRow(list, "key_downloaded_photo")
        val files = follow<SettingsDeleteDataActivity>(data)
        waitFor { files.adapter.itemCount == 2 }
        assertEquals(photos.map { it.path }.toSet(), (0 until 2).map { (files.adapter.sortedList.get(it) as MediaItemInfo).path }.toSet())
        files.binding.selectAllSwitch.performClick()
        files.binding.deleteButton.performClick()
        waitFor { photos.none { it.exists() } }
    }

    /**
     * Two of four photos chosen, one of them already gone from its folder: Delete takes the other,
     * the gone one stays chosen, and a second Delete takes none of the photos not chosen.
     */
    @Test
    fun deleteDataKeepsTheChoiceOnThePhotosLeft() {
        val downloads = File(App.getUnsplashDir(1)).apply { mkdirs() }
        listOf("a" to Color.RED, "b" to Color.GREEN, "c" to Color.BLUE, "d" to Color.YELLOW)
            .forEach { (n, c) -> photo("unsplash_$n.png", c).let { it.copyTo(File(downloads, it.name)); it.delete() } }
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_delete_data")
        val data = follow<SettingsDeleteDataPreferenceActivity>(settings)
        val list = data.fragment<DeleteDataFragment>()
        waitFor { list.findPreference<Preference>("key_downloaded_photo")!!.summary != null }
        clickRow(list, "key_downloaded_photo")
        val files = follow<SettingsDeleteDataActivity>(data)
        waitFor { files.adapter.itemCount == 4 }
        val shown = (0 until 4).map { File((files.adapter.sortedList.get(it) as MediaItemInfo).path) }
        itemView(files.binding.recyclerView, 0).performClick()
        itemView(files.binding.recyclerView, 2).performClick()
        shown[2].delete()
        files.binding.deleteButton.performClick()
        waitFor { !shown[0].exists() }
        assertEquals(listOf(shown[2].path), files.adapter.selectedPositions.map { (files.adapter.sortedList.get(it as Int) as MediaItemInfo).path })
        files.binding.deleteButton.performClick()
        idle()
        assertTrue(shown[1].exists() && shown[3].exists())
    }

    @Test
    fun aboutShowsTheVersionAndTheLicences() {
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_about")
        val about = follow<AboutActivity>(settings)
        val page = about.fragment<AboutFragment>()
        assertEquals("2.4.0", page.findPreference<Preference>("key_version")!!.summary)
        assertEquals("102128", page.findPreference<Preference>("Key_build_number")!!.summary)
        clickRow(page, "key_license_detail")
        val licences = follow<OpenSourceLicenseActivity>(about)
        assertTrue(licences.binding.licenseContent.text.startsWith("SIL OPEN FONT LICENSE"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun feedbackRefusesAnEmptyMessageAndSendsAFilledOne() {
        StandInServer.start()
        val home = UserRun.openHome()
        val settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_send_feedback")
        val form = follow<SendFeedbackActivity>(settings)
        form.emailEditText.setText("ann@example.com")
        form.binding.applyButton.performClick()
        idle()
        assertTrue(shownTexts(form.window.decorView).contains(form.getString(R.string.feedback_name_empty)))

        // Two pictures of the user's, each picked with the picture picker.
        for ((name, color) in listOf("shot_1.png" to Color.RED, "shot_2.png" to Color.YELLOW)) {
            form.binding.feedbackAddImage.performClick()
            val pick = shadowOf(form).nextStartedActivityForResult
            assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo(name, color))))
        }
        form.contentEditText.setText("The export stops at 90%")
        form.binding.applyButton.performClick()
        // The stand-in answers OK only to a form that carries a question; the form then closes.
        waitFor { form.isFinishing }
        assertTrue(shownTexts(form.window.decorView).contains(form.getString(R.string.feedback_ok)))
    }

    @Test
    fun industryKeepsTheTwoPickedIndustries() {
        StandInServer.start()
        val home = UserRun.openHome()
        var settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_industry_preference")
        var industry = follow<IndustryPreferenceActivity>(settings)
        var picker = industry.fragment<PersonalizedCategoryFragment>()
        // The picker lists the server's categories tagged IndustryPreferences, and only those.
        waitFor { picker.adapter.itemCount == 2 }
        assertEquals(listOf("special_Restaurant", "special_Real_Estate").sorted(), picker.adapter.items.map { it as String }.sorted())
        itemView(picker.binding.categoryRecyclerView, 0).performClick()
        itemView(picker.binding.categoryRecyclerView, 1).performClick()
        industry.binding.applyButton.performClick()
        idle()
        assertEquals(ProjectSelectionActivity::class.java.name, shadowOf(industry).nextStartedActivity.component!!.className)

        // Reopened, the screen shows both as picked.
        settings = openSettings(home)
        clickRow(settings.fragment<AccountSettingsFragment>(), "key_industry_preference")
        industry = follow(settings)
        picker = industry.fragment()
        waitFor { picker.adapter.itemCount == 2 }
        val picked = picker.adapter.items.map { it as String }
        assertEquals(picked.toSet(), picker.selectedCategories.toSet())
        val list = picker.binding.categoryRecyclerView
        for (position in 0 until 2) {
            assertEquals(View.VISIBLE, (list.getChildViewHolder(itemView(list, position)) as CategoryViewHolder).binding.checkedIcon.visibility)
        }
    }

    /** The account steps other jobs take as a user takes them (signing in). */
    companion object {
        /** The view of item [position] of [list], laid out as the screen shows it. */
        private fun itemView(list: RecyclerView, position: Int): View {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** Clicks the row of the preference [key] in the list [fragment] shows. */
        private fun clickRow(fragment: PreferenceFragmentCompat, key: String) {
            val list: RecyclerView = fragment.listView
            itemView(list, (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)).performClick()
            idle()
        }

        /** Idles the main looper until [done], while the screen's background work runs (at most 20 s). */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!done()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                Thread.sleep(50)
                idle()
            }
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
        fun signIn(settings: SettingsActivity, memberId: String): LoginActivity {
            clickRow(settings.fragment<AccountSettingsFragment>(), "key_login_preference")
            val login = follow<LoginActivity>(settings)
            val page = login.signPage!!.webViewLazy.value
            assertTrue(page.url!!.startsWith("https://member-stage.service.example/sign?sid=${login.packageName}"))
            shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, signInResultUrl(memberId))
            idle()
            return login
        }
    }
}
