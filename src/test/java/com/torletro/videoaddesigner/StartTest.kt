package com.torletro.videoaddesigner

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.launcher.ClipSelectionHolder
import app.launcher.LauncherHomeFragment
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: the manifest's App, the launcher SplashActivity, the GDPR consent screen, the intro,
 * then the home screen (ProjectSelectionActivity), whose shown texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherReachesTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()

        // Started activities are taken in the order they were started. First launch: the consent
        // screen, passed through its own accept button.
        val consent = shadowOf(splash).nextStartedActivity
        assertEquals(GDPRConfirmActivity::class.java.name, consent.component!!.className)
        val gdpr = Robolectric.buildActivity(GDPRConfirmActivity::class.java, consent).setup().get()
        gdpr.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()

        // The intro, started for a result; its "let's go" answers with the home screen's intent.
        val introRequest = shadowOf(splash).nextStartedActivity
        assertEquals(OpenIntroActivity::class.java.name, introRequest.component!!.className)
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        intro.binding.letsGoButton.performClick()
        assertTrue(intro.isFinishing)
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()

        val homeIntent = shadowOf(splash).nextStartedActivity
        assertEquals(ProjectSelectionActivity::class.java.name, homeIntent.component!!.className)
        val home = Robolectric.buildActivity(ProjectSelectionActivity::class.java, homeIntent).setup().get()
        idle()

        // The home page and its first content (the popular features) are shown.
        val fragments = home.supportFragmentManager.fragments
        assertTrue(fragments.any { it is LauncherHomeFragment && it.isResumed })
        assertTrue(fragments.any { it is ClipSelectionHolder && it.isResumed })
        val texts = shownTexts(home.window.decorView)
        println("Home screen (ProjectSelectionActivity) shows:")
        texts.forEach { println("  $it") }
        assertTrue(texts.contains(home.getString(R.string.desktop_pop_addesigner_1)))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The texts of the shown TextViews under [view], in layout order. */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
