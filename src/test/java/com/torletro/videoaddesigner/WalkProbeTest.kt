package com.torletro.videoaddesigner

import android.view.View
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.WalkProbe.dump
import com.torletro.videoaddesigner.WalkProbe.touch
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalkProbeTest {
    @Test
    fun walk() {
        server.StandInServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        dump(splash, "01_splash")
        val gdpr = UserRun.follow<GDPRConfirmActivity>(splash)
        dump(gdpr, "02_consent")
        touch(gdpr, gdpr.findViewById(R.id.cl_gdpr_accept))
        val introRequest = shadowOf(splash).nextStartedActivity
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        dump(intro, "03_intro")
        touch(intro, intro.binding.letsGoButton)
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        val home = UserRun.follow<ProjectSelectionActivity>(splash)
        UserRun.settle(30) { false }
        dump(home, "04_home")
        touch(home, home.findViewById(R.id.btn_template)); UserRun.settle(20) { false }
        dump(home, "05_home_templates")
        touch(home, home.findViewById(R.id.btn_my_project)); UserRun.settle(20) { false }
        dump(home, "06_home_projects")
    }
}
