package app.launcher

import android.content.Intent
import android.view.View
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.credit.ui.MyCreditPage

/**
 * The home page's header buttons (LauncherHomeFragment): 0 the avatar opens the profile page, 1 the
 * credit icon (shown to subscribers) opens My Credit, 2 the message icon opens the profile's sub
 * page, 3 the search bar switches to the templates feature, any other kind opens the premium offer.
 */
class HomeClickListener(private val fragment: LauncherHomeFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = fragment.requireActivity() as ProjectSelectionActivity
        when (kind) {
            0 -> activity.performPageAction(ProjectSelectionActivity.PageAction.SHOW_PROFILE_PAGE)
            1 -> activity.startActivity(Intent(activity, MyCreditPage::class.java))
            2 -> activity.performPageAction(ProjectSelectionActivity.PageAction.SHOW_SUB_PROFILE_PAGE)
            3 -> fragment.selectFeature("template")
            else -> activity.openPremiumPage("home")
        }
    }
}
