package com.torletro.videoaddesigner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.launcher.ClipSelectionHolder
import app.launcher.LauncherHomeAIEditFragment
import app.launcher.LauncherHomeFragment
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch alone: each screen it reaches (pictured in
 * target/walk) shows its controls and words with a size, on the screen, and a touch at a control's middle reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneWalkTest {
    private val faults = ArrayList<String>()

    private fun rect(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The view a finger at ([x], [y]) reaches: the topmost child under it that takes the touch, else [v] where clickable. */
    private fun reached(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE || !rect(v).contains(x, y)) return null
        if (v is ViewGroup) (0 until v.childCount).sortedWith(compareBy({ -v.getChildAt(it).z }, { -it }))
            .firstNotNullOfOrNull { reached(v.getChildAt(it), x, y) }?.let { return it }
        return v.takeIf { it.isClickable }
    }

    private fun scrolls(v: View): Boolean = generateSequence(v.parent as? View) { it.parent as? View }
        .any { it.canScrollHorizontally(1) || it.canScrollHorizontally(-1) || it.canScrollVertically(1) || it.canScrollVertically(-1) }

    /** Pictures [root] as [name] and notes each shown control or word of it that is 0 px, off the screen or out of a touch's reach. */
    private fun check(root: View, name: String) {
        idle()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/walk").mkdirs()
        File("target/walk/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = Rect(0, 0, root.width, root.height)
        fun walk(v: View) {
            if (!v.isShown) return
            // A clickable text that code fills is no control while it is empty.
            val control = v.isClickable && (v !is TextView || v.text.isNotBlank())
            if (control || v is TextView && v.text.isNotBlank()) {
                val what = "$name: " + runCatching { v.resources.getResourceEntryName(v.id) }.getOrElse { v.javaClass.simpleName } + ((v as? TextView)?.let { " '${it.text}'" } ?: "")
                val r = rect(v)
                val seen = Rect()
                when {
                    v.width == 0 || v.height == 0 -> faults += "$what is 0 px"
                    !screen.contains(r) && !scrolls(v) -> faults += "$what is off the screen at $r"
                    control && v.getGlobalVisibleRect(seen) -> reached(root, seen.centerX(), seen.centerY()).let { taker ->
                        if (generateSequence(taker) { it.parent as? View }.none { it === v }) faults += "$what is not reached by a touch at its middle: $taker takes it"
                    }
                }
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }

    private fun check(a: Activity, name: String) = check(a.window.decorView, name)

    /** A finger put down and lifted at the middle of [id] of [a]'s window. */
    private fun touch(a: Activity, id: Int) = touch(a.findViewById<View>(id))

    /** [v] scrolled onto the screen, then a finger on its middle. */
    private fun touch(v: View) {
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        idle()
        UserDevice().tap(v)
    }

    /** The activity [from] started last, created and shown as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun opened(from: Activity): Activity = shadowOf(from).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get().also { idle() }
    }

    /**
     * The feature screen [home] started, once its loading view (image to video's, shown while its styles load) is gone;
     * image to video's first visit shows its tooltips over a mask, which a touch puts away.
     */
    private fun feature(home: Activity): Activity = opened(home).also { screen ->
        UserRun.settle(100) { screen.findViewById<View>(R.id.video_card_overlay_image)?.isShown != true }
        screen.findViewById<View>(R.id.credit_panel_binding4_5)?.takeIf { it.isShown }?.let { touch(it) }
    }

    @Test
    fun eachScreenFromTheStartIsUsableByTouch() {
        server.StandInServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        check(splash, "splash")
        val consent = UserRun.follow<GDPRConfirmActivity>(splash)
        check(consent, "consent")
        touch(consent, R.id.cl_gdpr_accept)
        val introRequest = shadowOf(splash).nextStartedActivity
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        check(intro, "intro")
        touch(intro, R.id.lets_go_button)
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        val home = UserRun.follow<ProjectSelectionActivity>(splash)
        check(home, "home")
        for ((tab, name) in listOf(R.id.btn_template to "home_templates", R.id.btn_my_project to "home_projects")) {
            touch(home, tab)
            check(home, name)
        }
        // The projects page's cloud library and its new project's picker.
        touch(home, R.id.top_project_view)
        check(opened(home), "cloud_library")
        touch(UserRun.find(home.window.decorView) { it.isShown && it.contentDescription == home.getString(R.string.quick_shortcut_project) }!!)
        check(opened(home), "new_project_picker")
        touch(home, R.id.premium_button)
        val paywall = home.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        check(paywall.dialog!!.window!!.decorView, "home_premium")
        paywall.dismiss()
        idle()
        touch(home, R.id.setting_button)
        check(opened(home), "settings")

        // The home page's popular features, each opening its first screen, and the AI edit page's rows.
        touch(home, R.id.top_area)
        val popular = (home.supportFragmentManager.fragments.first { it is ClipSelectionHolder } as ClipSelectionHolder).binding.recyclerView
        for (row in 0 until 8) {
            popular.scrollToPosition(row)
            idle()
            touch(popular.findViewHolderForAdapterPosition(row)!!.itemView)
            check(feature(home), "popular_${row + 1}")
        }
        val features = (home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment).binding.recyclerK
        val aiEdit = LauncherHomeFragment.featureAdapter.features.indexOfFirst { it.logName == "ai_edit" }
        features.scrollToPosition(aiEdit)
        idle()
        touch(features.findViewHolderForAdapterPosition(aiEdit)!!.itemView)
        check(home, "home_ai_edit")
        val aiEditRows = (home.supportFragmentManager.fragments.first { it is LauncherHomeAIEditFragment } as LauncherHomeAIEditFragment).binding.list
        for (row in 0 until aiEditRows.adapter!!.itemCount) {
            aiEditRows.scrollToPosition(row)
            idle()
            touch(aiEditRows.findViewHolderForAdapterPosition(row)!!.itemView)
            check(feature(home), "ai_edit_${row + 1}")
        }

        assertTrue(faults.joinToString("\n"), faults.isEmpty())
    }
}
