package com.torletro.videoaddesigner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.launcher.LauncherHomeFragment
import app.launcher.LauncherProfileFragment
import app.launcher.ProjectSelectionFragment
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Runs the program as a user does: the start path to the home screen, clicks, started activities. */
object UserRun {
    /** App, SplashActivity, the consent screen (accepted), the intro ("let's go"), then the home screen. */
    fun openHome(): ProjectSelectionActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val gdpr = follow<GDPRConfirmActivity>(splash)
        gdpr.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        val introRequest = shadowOf(splash).nextStartedActivity
        assertEquals(OpenIntroActivity::class.java.name, introRequest.component!!.className)
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        intro.binding.letsGoButton.performClick()
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        return follow(splash)
    }

    /** The next activity [from] started, created and shown as the system would. */
    inline fun <reified T : Activity> follow(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
    }

    /** A user's own photo: a JPEG of one colour in [dir]. */
    fun photo(dir: File, name: String, color: Int): File {
        val file = File(dir, name)
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * A template of the user's two photos (a.jpg red, b.jpg blue) whose [scenes] (their XML) are
     * the same in each of [ratios], where the template store keeps a downloaded template.
     */
    fun template(scenes: String, vararg ratios: APPTemplateParser.AspectRatio): File {
        val dir = File(App.getAppTemplatesDir(), "3/my_template")
        photo(dir, "a.jpg", Color.RED)
        photo(dir, "b.jpg", Color.BLUE)
        val names = ratios.map { APPTemplateParser.AspectRatio.toRatioString(it).replace(':', '_') }
        File(dir, "Template_Preset.xml").writeText("<AppTemplate TemplateID=\"mine\"><Colorboard Color=\"255,255,255\"/>" +
            names.joinToString("") { "<APP_Template_$it Name=\"APPTemplate_$it.xml\"/>" } +
            "<Title String=\"\" Font=\"\" Italic=\"false\" Bold=\"false\" Color=\"0,0,0\"/></AppTemplate>")
        for (name in names) File(dir, "APPTemplate_$name.xml").writeText("<PROJECT FrameRate=\"30\" AspectRatio=\"${name.replace("_", "")}\">$scenes</PROJECT>")
        return dir
    }

    /**
     * The preview of the downloaded template [dir] in [ratio], opened as the home opens it: its
     * profile page, whose "edit" on a template its page sends through the JavaScript bridge "PDRA".
     */
    fun preview(home: ProjectSelectionActivity, dir: File, ratio: APPTemplateParser.AspectRatio): TemplatePreviewActivity {
        val fragments = home.supportFragmentManager.fragments
        if (fragments.none { it is LauncherProfileFragment }) {
            (fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment).binding.layoutI.performClick()
            idle()
        }
        val page = home.supportFragmentManager.fragments.first { it is LauncherProfileFragment } as LauncherProfileFragment
        val bridge = shadowOf(page.binding.webView).getJavascriptInterface("PDRA")
        val detail = "{\"action\":\"edit\",\"timestamp\":1,\"detail\":{\"id\":7,\"cl\":true,\"contentVersion\":21.0,\"name\":\"${dir.name}\"," +
            "\"metadata\":{\"contentId\":\"${dir.name}\",\"contentVer\":3,\"defaultAspectRatio\":\"${APPTemplateParser.AspectRatio.toRatioString(ratio)}\"}}}"
        bridge.javaClass.getMethod("appBridge", String::class.java).apply { isAccessible = true }.invoke(bridge, detail)
        idle()
        return follow(home)
    }

    /** Home, the template [dir]'s preview in [ratio], its continue button: the editor. */
    fun openEditor(dir: File, ratio: APPTemplateParser.AspectRatio, home: ProjectSelectionActivity = openHome()): VADEditActivity {
        val preview = preview(home, dir, ratio)
        preview.binding.continueButton.performClick()
        idle()
        return startEditor(shadowOf(preview).nextStartedActivity)
    }

    /** The editors opened, closed by [closeEditors] as the system closes them (the tool panels they show are shared). */
    private val editors = ArrayList<ActivityController<VADEditActivity>>()

    /** The editor shown last: the one [startEditor] started last, or the editor it was recreated as. */
    fun shownEditor(): VADEditActivity = editors.last().get()

    fun closeEditors() {
        editors.reversed().forEach { it.pause().stop().destroy() }
        editors.clear()
    }

    /**
     * The editor [intent] starts, as the system starts it. The host's part: the player's surface
     * reports its size in the first frame, as a device's does (the GL player itself can't start under Robolectric).
     */
    fun startEditor(intent: Intent): VADEditActivity {
        assertEquals(VADEditActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(VADEditActivity::class.java, intent).create().start().postCreate(null).resume()
        editors.add(controller)
        val editor = controller.get()
        val square = editor.sceneEditor.projectItem.project.aspectRatio == 4
        (find(editor.binding.background) { it is TextureView } as TextureView?)
            ?.surfaceTextureListener?.onSurfaceTextureSizeChanged(SurfaceTexture(0), 1080, if (square) 1080 else 1920)
        controller.visible()
        idle()
        return editor
    }

    /** The project of [editor] as the editor saved it in its folder. */
    fun saved(editor: VADEditActivity) = ProjectItem.getADDProjectFromFile(
        File(ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem), "project.json"))!!

    /** The user leaves [editor] with back: its panels close, then it saves the project and closes. */
    fun leave(editor: VADEditActivity) {
        repeat(5) { if (!editor.isFinishing) editor.onBackPressed().also { idle() } }
        assertEquals(true, editor.isFinishing)
    }

    /** The home shown again: its project page reads the list anew; the row of the project in [folder]. */
    fun listed(home: ProjectSelectionActivity, folder: String): Int {
        home.binding.btnTemplate.performClick()
        idle()
        home.binding.btnMyProject.performClick()
        for (i in 0 until 300) {
            idle()
            val row = ProjectSelectionFragment.gridAdapter?.items?.indexOfFirst { it.folder == folder } ?: -1
            if (row >= 0) return row
            Thread.sleep(50)
        }
        throw AssertionError("the project list never showed $folder")
    }

    /** The user leaves [editor] and opens its project from the home's project list: the editor on the saved project. */
    fun openSaved(home: ProjectSelectionActivity, editor: VADEditActivity): VADEditActivity {
        val folder = ProjectManager.instance.getProjectPath(editor.sceneEditor.projectItem)
        leave(editor)
        val row = listed(home, folder)
        val page = home.supportFragmentManager.fragments.first { it is ProjectSelectionFragment } as ProjectSelectionFragment
        val list = page.binding.secondList
        list.scrollToPosition(row)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        return startEditor(shadowOf(home).nextStartedActivity)
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles the main looper while the app's threads wait for the server stand-in, until [done], at most [tries] times. */
    fun settle(tries: Int, done: () -> Boolean) {
        repeat(tries) {
            idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    /** A finger on [bar], laid out 1000 wide, put down and lifted at [fraction] of its track. */
    fun slide(bar: View, fraction: Float) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 1000, 60)
        val t = SystemClock.uptimeMillis()
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30f, 0))
        idle()
    }

    /** The first view under [view] (itself included) that passes [test]. */
    fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The texts of the shown TextViews under [view], in layout order. */
    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
