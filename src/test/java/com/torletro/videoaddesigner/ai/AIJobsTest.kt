package com.torletro.videoaddesigner.ai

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
import com.torletro.videoaddesigner.credit.CreditManager.ConnectionState
import com.torletro.videoaddesigner.ui.widget.NotEnoughCreditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import server.AIEffectRoutes
import server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import renrozo.AiZenvinoFragment
import renrozo.EventDescriptionFragment
import app.telrenor.TelreNorProgressDialog
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment

/** The AI feature screens, each opened from its entry as a user does. */
@RunWith(RobolectricTestRunner::class)
class AIJobsTest {

    /**
     * Each test a fresh install, the maker's servers on this machine (the app's singletons outlive a
     * test of the same class).
     */
    @Before
    fun freshInstall() {
        // A fresh install: the balance an earlier test gave (the manager outlives a test) is gone.
        CreditManager.getInstance().updateRemainCredit(0)
        CreditManager.getInstance().connectionState = ConnectionState.None
        // ... and so is the last click time of the click throttle (the host's clock starts anew).
        Class.forName("app.background.ClickThrottle").getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // The maker's servers: the stand-in on this machine.
        StandInServer.start()
        AIEffectRoutes.received.clear()
    }

    /** The home's feature tab [logName] (its strip of tabs), tapped. */
    private fun openFeatureTab(home: ProjectSelectionActivity, logName: String) {
        val launcher = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        val strip = launcher.binding.recyclerK
        val index = (strip.adapter as app.template.FeatureAdapter).features.indexOfFirst { it.logName == logName }

        strip.scrollToPosition(index)
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(strip.height, View.MeasureSpec.EXACTLY))
        strip.layout(strip.left, strip.top, strip.right, strip.bottom)
        strip.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /** The shown view under [root] that reads [text], tapped through its nearest clickable parent. */
    private fun tapText(root: View, text: String) {
        val view = findText(root, text) ?: scrollTo(root, text) ?: throw AssertionError("\"$text\" is not shown")
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** The user scrolls the shown lists under [root] until one shows [text]. */
    private fun scrollTo(root: View, text: String): View? {
        val lists = ArrayList<RecyclerView>()
        fun collect(v: View) {
            if (!v.isShown) return
            if (v is RecyclerView) lists.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        for (list in lists.reversed()) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
            findText(list, text)?.let { return it }
        }
        return null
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
        org.robolectric.shadows.ShadowLog.stream = System.out
        openFeatureTab(home, "ai_edit")
        tapText(home.window.decorView, home.getString(R.string.home_ai_edit_ai_image))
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
        creditServerAnswers(0)
        page.binding.searchEdit.setText("a red bicycle leaning on a white wall")
        idle()
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(page.parentFragmentManager.fragments.firstOrNull { it is NotEnoughCreditDialog })
    }

    /** Lets the main looper and the app's threads run until [done] (at most 60 s). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            idle()
        }
        Thread.sleep(300)
        idle()
    }

    @Test
    fun invitation() {
        val home = UserRun.openHome()
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_3))
        val screen = UserRun.follow<RenroZoActivity>(home)
        val page = screen.supportFragmentManager.fragments.first { it is EventDescriptionFragment } as EventDescriptionFragment
        val fm = page.parentFragmentManager
        // No title: the page scrolls to the title and sends nothing.
        page.binding.creditButton.performClick()
        idle()
        assertTrue(fm.fragments.none { it is NotEnoughCreditDialog || it is AiZenvinoFragment })
        // Title and description typed: a fresh user has no credits.
        page.binding.startDialogTitle.inputEditText.setText("Mia's birthday")
        page.binding.endDialogTitle.inputEditText.setText("A garden party with cake and music")
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given (the balance the credit server answers): the invitation is requested.
        creditServerAnswers(40)
        page.binding.creditButton.performClick()
        waitFor { AIEffectRoutes.received.isNotEmpty() }
        // The stand-in got the session request and refused it (it cannot read the wrapped key):
        // the generating page shows the app's failure.
        assertEquals("POST /txt/effect", AIEffectRoutes.received[0].let { it.method + " " + it.path })
        assertTrue(shownTexts(screen.window.decorView).contains(screen.getString(R.string.something_went_wrong)))
    }

    /** What the credit server's answer leaves in the app: connected, with [balance] credits. */
    private fun creditServerAnswers(balance: Int) {
        CreditManager.getInstance().connectionState = ConnectionState.Connected
        CreditManager.getInstance().saveCreditResponse("{\"total_remain\": $balance}")
    }

    @Test
    fun magicDesigner() {
        val home = UserRun.openHome()
        creditServerAnswers(0)
        tapText(home.window.decorView, home.getString(R.string.desktop_pop_addesigner_1))
        val screen = UserRun.follow<ElteTiaActivity>(home)
        val page = screen.supportFragmentManager.findFragmentById(R.id.eltetia_fragment_container) as ElteTiaDescribeFragment
        val fm = page.parentFragmentManager
        // No information about the business: nothing is sent.
        page.binding.creditButton.performClick()
        idle()
        assertTrue(fm.fragments.none { it is NotEnoughCreditDialog || it is TelreNorProgressDialog })
        // Information and keywords typed: a fresh user has no credits.
        page.binding.rowFive.inputEditText.setText("A bakery in the old town selling sourdough bread")
        page.binding.rowFour.inputEditText.setText("fresh, warm, family")
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is NotEnoughCreditDialog })
        // Credits given (the balance the credit server answers): the generating page opens in the
        // screen's dialog container with the user's information.
        creditServerAnswers(40)
        page.binding.creditButton.performClick()
        idle()
        assertNotNull(fm.fragments.firstOrNull { it is TelreNorProgressDialog && it.id == R.id.dialogContainer })
        assertTrue(shownTexts(screen.window.decorView).any { it.contains("A bakery in the old town") })
    }

    @Test
    fun aiTaskHistory() {
        val home = UserRun.openHome()
        home.binding.btnMyProject.performClick()
        idle()
        val projects = home.supportFragmentManager.fragments.first { it is app.launcher.ProjectSelectionFragment } as app.launcher.ProjectSelectionFragment
        val list = projects.binding.aiList
        waitFor { list.adapter!!.itemCount == 2 }
        // The stand-in's tasks by type, newest first: a try-on still applying, two products on a model.
        fun card(position: Int): app.ui.grid.GridCardViewHolder {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(position) as app.ui.grid.GridCardViewHolder
        }
        assertEquals("Virtual_Try_On", card(0).binding.titleText.text.toString())
        val onModel = card(1)
        assertEquals("Product_On_Model", onModel.binding.titleText.text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), onModel.cardViews.take(3).map { it.visibility })

        // The try-on has no result yet: its card opens nothing.
        card(0).binding.topCard.performClick()
        idle()
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).nextStartedActivity)

        // A product's card opens the viewer, which lists the type's results.
        card(1).binding.topCard.performClick()
        idle()
        val viewer = UserRun.follow<com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity>(home)
        assertEquals("Product_On_Model", viewer.findViewById<TextView>(R.id.headerTitleTextView).text.toString())
        assertEquals(listOf("Red bag on model", "Blue shoe on model"), viewer.items.map { it.displayName })
        assertEquals(2, viewer.pager.adapter!!.itemCount)
    }
}
