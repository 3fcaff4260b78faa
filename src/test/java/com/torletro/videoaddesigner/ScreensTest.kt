package com.torletro.videoaddesigner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import java.io.File

/** Pictures of the screens a user passes (PNGs in target/screens); their main controls have a size and words. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    private fun snap(a: Activity, name: String) {
        idle()
        val v = a.window.decorView
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        if (System.getProperty("dump") != null) { println("== $name"); dump(v) }
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun dump(v: View, d: String = "") {
        val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "?" } else ""
        val t = if (v is TextView) " '" + v.text + "'" else ""
        println("$d${v.javaClass.simpleName} $id ${v.left},${v.top} ${v.width}x${v.height} vis=${v.visibility}$t")
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$d  ")
    }

    /** [id] is on screen with a size, and with words where it is a text. */
    private fun shown(a: Activity, id: Int) {
        val v = a.findViewById<View>(id)
        assertTrue(a.resources.getResourceEntryName(id), v.isShown && v.width > 0 && v.height > 0)
        if (v is TextView) assertTrue(a.resources.getResourceEntryName(id), v.text.isNotBlank())
    }

    @Test
    fun screensShowTheirControls() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        snap(splash, "splash")
        idle()
        val gdpr = UserRun.follow<GDPRConfirmActivity>(splash)
        snap(gdpr, "consent")
        shown(gdpr, R.id.cl_gdpr_accept)
        gdpr.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        val introRequest = shadowOf(splash).nextStartedActivity
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        snap(intro, "intro")
        shown(intro, R.id.lets_go_button)
        intro.binding.letsGoButton.performClick()
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        val home = UserRun.follow<ProjectSelectionActivity>(splash)
        snap(home, "home")
        for ((tab, name) in listOf(R.id.btn_template to "home_templates", R.id.btn_my_project to "home_projects")) {
            shown(home, tab)
            home.findViewById<View>(tab).performClick()
            snap(home, name)
        }
        if (System.getProperty("dump") != null) for (cls in SCREENS) {
            try {
                val i = android.content.Intent(home, Class.forName(cls)).putExtra("com.torletro.aiImage.from", "home")
                if (cls.endsWith("VADEditActivity")) i.putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
                    .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio.values()[0])
                val a = Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, i).setup().get()
                snap(a, cls.substringAfterLast('.'))
            } catch (e: Throwable) { println("!! $cls: $e"); e.printStackTrace(System.out) }
        }
    }
}

val SCREENS = """
com.torletro.videoaddesigner.bratevex.BrateVexActivity
talvonix.ui.GMSSceneEdActivity
com.torletro.videoaddesigner.activity.ClipSelectionActivity
com.torletro.videoaddesigner.activity.VADEditActivity
com.torletro.videoaddesigner.activity.TemplatePreviewActivity
com.torletro.videoaddesigner.activity.MusicSelectionActivity
com.torletro.videoaddesigner.activity.SettingsActivity
com.torletro.videoaddesigner.aiImage.AIImageActivity
com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity
com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
com.torletro.videoaddesigner.elmeto.ElmeToActivity
com.torletro.videoaddesigner.eltetia.ElteTiaActivity
com.torletro.videoaddesigner.renrozo.RenroZoActivity
com.torletro.videoaddesigner.alderix.AldeRixActivity
com.torletro.videoaddesigner.quaverio.QuaveRioActivity
com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
com.torletro.videoaddesigner.credit.ui.CreditShopActivity
""".trim().lines()
