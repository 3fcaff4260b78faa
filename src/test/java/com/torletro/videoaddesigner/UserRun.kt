package com.torletro.videoaddesigner

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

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
