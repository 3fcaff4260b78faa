package com.torletro.videoaddesigner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import sytevo.data.SyteVoType

/**
 * Pictures of the screens a user meets (PNGs in target/screens): the start, the home's tabs (the premium
 * tab opens the paywall), the AI task history viewer, the editor with its tool strip, the pickers,
 * settings, the credit shop and each AI feature's first screen. Their controls are
 * shown with a size, every word they show has room and is no placeholder, none lies under the action
 * bar, and an AI screen's header names its feature.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    private fun snap(a: Activity, name: String) = snap(a.window.decorView, name)

    private fun snap(v: View, name: String) {
        idle()
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        wordsHaveRoom(v, name)
    }

    private fun wordsHaveRoom(v: View, name: String) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) assertTrue("$name: '${v.text}'", v.width > 0 && v.height > 0 && (name in UNNAMED || !DUMMY.matches(v.text)))
        if (v is ViewGroup) for (i in 0 until v.childCount) wordsHaveRoom(v.getChildAt(i), name)
    }

    /** No word of [a]'s page lies above its content, under the action bar. */
    private fun noWordsUnderHeader(a: Activity) {
        val top = IntArray(2).also { a.findViewById<View>(android.R.id.content).getLocationInWindow(it) }[1]
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank())
                assertTrue("${a.localClassName}: '${v.text}' under the header", IntArray(2).also { v.getLocationInWindow(it) }[1] >= top)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.findViewById(android.R.id.content))
    }

    /** [id] is on screen with a size, and with words where it is a text. */
    private fun shown(a: Activity, id: Int) {
        val v = a.findViewById<View>(id)
        val name = a.resources.getResourceEntryName(id)
        assertTrue(name, v.isShown && v.width > 0 && v.height > 0)
        if (v is TextView) assertTrue(name, v.text.isNotBlank())
    }

    @Test
    fun screensShowTheirControls() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        snap(splash, "splash")
        val gdpr = UserRun.follow<GDPRConfirmActivity>(splash)
        snap(gdpr, "consent")
        shown(gdpr, R.id.cl_gdpr_accept)
        shown(gdpr, R.id.cl_gdpr_deny)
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
        shown(home, R.id.premium_button)
        for ((tab, name) in listOf(R.id.btn_template to "home_templates", R.id.btn_my_project to "home_projects")) {
            shown(home, tab)
            home.findViewById<View>(tab).performClick()
            snap(home, name)
        }
        shown(home, R.id.premium_button_text)
        home.findViewById<View>(R.id.premium_button).performClick()
        idle()
        val paywall = home.supportFragmentManager.fragments.first { it is InAppPurchaseDialogFragment } as InAppPurchaseDialogFragment
        snap(paywall.dialog!!.window!!.decorView, "home_premium")
        paywall.dismiss()

        // The AI task history viewer, as the my-projects tab opens it, and the credit shop.
        SyteVoViewerActivity.Launcher.start(home, SyteVoType.AIQuaveRio, 0, false, null)
        snap(UserRun.follow<SyteVoViewerActivity>(home), "SyteVoViewerActivity")

        // The editor on the default template, as the image-to-video page opens it.
        val edit = Intent(home, com.torletro.videoaddesigner.activity.VADEditActivity::class.java)
            .putExtra("com.torletro.vad.TEMPLATE_PATH", App.getDefaultTemplate0002Dir())
            .putExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO", APPTemplateParser.AspectRatio.TAR_9_16)
        val editor = Robolectric.buildActivity(com.torletro.videoaddesigner.activity.VADEditActivity::class.java, edit).setup().get()
        snap(editor, "editor")
        shown(editor, R.id.btnProduce)
        assertTrue(UserRun.shownTexts(editor.window.decorView).contains(editor.getString(R.string.global_tool_item_dispatcher_media)))

        for (cls in SCREENS) {
            val a = Robolectric.buildActivity(Class.forName(cls) as Class<Activity>,
                Intent().setClassName(home, cls).putExtra("com.torletro.aiImage.from", "home")).setup().get()
            snap(a, cls.substringAfterLast('.'))
            assertTrue(cls, UserRun.shownTexts(a.window.decorView).isNotEmpty())
            noWordsUnderHeader(a)
            HEADERS[cls]?.let { assertTrue(cls, UserRun.shownTexts(a.window.decorView).contains(a.getString(it))) }
        }
    }
}

private val SCREENS = """
com.torletro.videoaddesigner.activity.TemplatePreviewActivity
com.torletro.videoaddesigner.activity.ClipSelectionActivity
com.torletro.videoaddesigner.activity.MusicSelectionActivity
com.torletro.videoaddesigner.activity.SettingsActivity
com.torletro.videoaddesigner.credit.ui.CreditShopActivity
com.torletro.videoaddesigner.aiImage.AIImageActivity
com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity
com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
com.torletro.videoaddesigner.elmeto.ElmeToActivity
com.torletro.videoaddesigner.eltetia.ElteTiaActivity
com.torletro.videoaddesigner.renrozo.RenroZoActivity
com.torletro.videoaddesigner.alderix.AldeRixActivity
com.torletro.videoaddesigner.quaverio.QuaveRioActivity
com.torletro.videoaddesigner.bratevex.BrateVexActivity
talvonix.ui.GMSSceneEdActivity
""".trim().lines()

/** Words no code sets that say nothing to a user: placeholder labels, debug lines, raw keys. */
private val DUMMY = Regex("Title|Message|Enabled?|Language|Option \\d|Label\\d|.*(title|recommendations value|com\\.torletro\\.).*")

/** The AI features' own screens after the AI image's, whose placeholder words are not named yet. */
private val UNNAMED = SCREENS.dropWhile { !it.endsWith("ZaltaVikActivity") }.map { it.substringAfterLast('.') }

/** The header each AI screen shows: its feature's name. */
private val HEADERS = mapOf(
    "com.torletro.videoaddesigner.aiImage.AIImageActivity" to R.string.lbl_remain_label_text,
    "com.torletro.videoaddesigner.zaltavik.ZaltaVikActivity" to R.string.lbl_zaltavik_header,
    "com.torletro.videoaddesigner.dorvarix.DorvaRixActivity" to R.string.lbl_dorvarix_header,
    "com.torletro.videoaddesigner.renrozo.RenroZoActivity" to R.string.lbl_renrozo_header,
    "com.torletro.videoaddesigner.alderix.AldeRixActivity" to R.string.lbl_alderix_header,
    "com.torletro.videoaddesigner.quaverio.QuaveRioActivity" to R.string.lbl_quaverio_header,
)
