package com.torletro.videoaddesigner.ai

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LauncherHomeFragment
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.UserRun
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.UserRun.shownTexts
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageDescriptionFragment
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The AI feature screens, each opened from its entry as a user does. */
@RunWith(RobolectricTestRunner::class)
class AIJobsTest {

    /** The home's feature tab [logName] (its strip of tabs), tapped. */
    private fun openFeatureTab(home: ProjectSelectionActivity, logName: String) {
        val launcher = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        val strip = launcher.binding.recyclerK
        val index = (strip.adapter as app.template.FeatureAdapter).features.indexOfFirst { it.logName == logName }
        // The user scrolls the strip to the tab; the strip lays out its new children.
        strip.scrollToPosition(index)
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(strip.height, View.MeasureSpec.EXACTLY))
        strip.layout(strip.left, strip.top, strip.right, strip.bottom)
        strip.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /** The shown view under [root] that reads [text], tapped through its nearest clickable parent. */
    private fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: throw AssertionError("\"$text\" is not shown")
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    private fun findText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aiImage() {
        val home = UserRun.openHome()
        // The home's AI-edit rows (issue 25) do not reach their features yet: the intent its AI
        // image row builds (LauncherHomeAIEditFragment) is started as that row does.
        home.startActivity(Intent(home, AIImageActivity::class.java)
            .putExtra("com.torletro.vad.MAX_SCENE_PIP_COUNT", 28)
            .putExtra("com.torletro.vad.CURRENT_SCENE_PIP_COUNT", 0)
            .putExtra("com.torletro.aiImage.from", "launcher"))
        val screen = UserRun.follow<AIImageActivity>(home)
        val page = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as AIImageDescriptionFragment
        // Empty input: the generate button stays off.
        assertFalse(page.binding.creditButton.isEnabled)
        // A word of the forbidden list is refused with the error title.
        page.binding.searchEdit.setText("a nude figure on a beach")
        idle()
        assertTrue(page.binding.creditButton.isEnabled)
        page.binding.creditButton.performClick()
        idle()
        assertEquals(screen.getString(R.string.tti_error_forbidden_prompt), page.binding.titleText.text.toString())
        // A fresh user has no credits: the out-of-credits dialog.
        page.binding.searchEdit.setText("a red bicycle leaning on a white wall")
        idle()
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(page.parentFragmentManager.fragments.firstOrNull { it is NotEnoughCreditDialog })
        println("AI image page shows: " + shownTexts(screen.window.decorView))
    }
}
