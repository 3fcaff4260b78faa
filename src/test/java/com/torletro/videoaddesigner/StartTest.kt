package com.torletro.videoaddesigner

import app.launcher.ClipSelectionHolder
import app.launcher.LauncherHomeFragment
import app.launcher.LauncherHomeTemplateFragment
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the manifest's App, the launcher SplashActivity, the GDPR consent screen, the intro,
 * then the home screen (ProjectSelectionActivity), whose shown texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherReachesTheHomeScreen() {
        server.StandInServer.start()
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val home = UserRun.openHome()
        // The home screen stays up (and the process lives) while the background start-up finishes.
        repeat(15) {
            idle()
            Thread.sleep(1000)
        }

        // The home page and its first content (the popular features) are shown.
        val fragments = home.supportFragmentManager.fragments
        assertTrue(fragments.any { it is LauncherHomeFragment && it.isResumed })
        assertTrue(fragments.any { it is ClipSelectionHolder && it.isResumed })
        val texts = shownTexts(home.window.decorView)
        println("Home screen (ProjectSelectionActivity) shows:")
        texts.forEach { println("  $it") }
        assertTrue(texts.contains(home.getString(R.string.desktop_pop_addesigner_1)))

        // The templates tab opens, and again when tapped a second time (its view models are asked for again).
        repeat(2) {
            home.binding.btnTemplate.performClick()
            idle()
            assertTrue(home.supportFragmentManager.fragments.any { it is LauncherHomeTemplateFragment && it.isResumed })
        }
    }
}
