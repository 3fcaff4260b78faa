package com.torletro.videoaddesigner

import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import com.torletro.clgdpr.GDPRConfirmActivity
import com.torletro.videoaddesigner.activity.OpenIntroActivity
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LauncherHomeAIEditFragment
import app.launcher.LauncherHomeFragment
import com.torletro.videoaddesigner.UserRun.idle
import com.torletro.videoaddesigner.activity.ClipSelectionActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.SplashActivity
import com.torletro.videoaddesigner.aiImage.AIImageActivity
import com.torletro.videoaddesigner.bratevex.BrateVexActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomeAIEditAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import renrozo.RenroZoFragment
import talvonix.ui.GMSSceneEdActivity
import java.util.Locale

/** The home screen's jobs, each started from the home as a user starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /** Taps the home page's feature card named [logName] (the row of features under the header). */
    private fun openFeature(home: ProjectSelectionActivity, logName: String) {
        val page = home.supportFragmentManager.fragments.first { it is LauncherHomeFragment } as LauncherHomeFragment
        val position = LauncherHomeFragment.featureAdapter.features.indexOfFirst { it.logName == logName }
        tapRow(page.binding.recyclerK, position)
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun eachAiEditRowReachesItsScreen() {
        val home = UserRun.openHome()
        openFeature(home, "ai_edit")
        val aiEdit = home.supportFragmentManager.fragments.first { it is LauncherHomeAIEditFragment } as LauncherHomeAIEditFragment
        val expected = listOf(
            R.string.home_ai_edit_ai_image to AIImageActivity::class.java,
            R.string.home_ai_edit_ai_enhance to ClipSelectionActivity::class.java,
            R.string.home_ai_edit_object_removal to ClipSelectionActivity::class.java,
            R.string.home_ai_edit_ai_product_modeling to GMSSceneEdActivity::class.java,
            R.string.home_ai_edit_ai_try_on to BrateVexActivity::class.java,
            R.string.home_ai_edit_image_to_video to QuaveRioActivity::class.java,
        )
        expected.forEachIndexed { row, (title, screen) ->
            tapRow(aiEdit.binding.list, row)
            val shown = aiEdit.binding.list.findViewHolderForAdapterPosition(row) as LauncherHomeAIEditAdapter.FeatureViewHolder
            assertEquals(home.getString(title), shown.titleView.text.toString())
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun invitationDescriptionCountsItsLetters() {
        val home = UserRun.openHome()
        openFeature(home, "event_invitation")
        val invitation = home.supportFragmentManager.fragments.first { it is RenroZoFragment } as RenroZoFragment
        val summary = invitation.binding.summary
        assertEquals("0/50", summary.counterText.text.toString())
        summary.inputEditText.setText("A garden party for the opening of our new shop on Main Street")
        val counter = summary.counterText.text
        assertEquals("61/50", counter.toString())
        // Over the limit, the count is marked red.
        val marks = (counter as Spanned).getSpans(0, counter.length, ForegroundColorSpan::class.java)
        assertEquals(Color.RED, marks.single().foregroundColor)
        assertEquals(2, counter.getSpanEnd(marks.single()))
    }

    @Test
    fun secondLaunchInTheEuAfterAcceptingGoesHome() {
        Locale.setDefault(Locale.GERMANY)
        UserRun.startHost()
        // The EU country list as the consent library's updater stores it from the policy server.
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("CL_GDPR", 0).edit().putString("CL_EU_LIST", "AT,BE,DE,FR,IT,NL").apply()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val consent = UserRun.follow<GDPRConfirmActivity>(splash)
        // In the EU the policy must be accepted: without the box ticked, accept only shows the policy.
        consent.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        consent.findViewById<CheckBox>(R.id.cl_gdpr_required_check).isChecked = true
        consent.findViewById<View>(R.id.cl_gdpr_accept).performClick()
        idle()
        val introRequest = shadowOf(splash).nextStartedActivity
        assertEquals(OpenIntroActivity::class.java.name, introRequest.component!!.className)
        val intro = Robolectric.buildActivity(OpenIntroActivity::class.java, introRequest).setup().get()
        intro.binding.letsGoButton.performClick()
        shadowOf(splash).receiveResult(introRequest, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        assertEquals(ProjectSelectionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        val secondLaunch = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertEquals(ProjectSelectionActivity::class.java.name, shadowOf(secondLaunch).nextStartedActivity.component!!.className)
    }
}
