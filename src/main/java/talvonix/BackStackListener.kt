package talvonix

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.alderix.result.AldeRixStep
import app.download.RenroZoPage
import com.torletro.videoaddesigner.alderix.AldeRixActivity
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.alderix.DescriptionFragment
import com.torletro.videoaddesigner.renrozo.RenroZoActivity
import renrozo.EventDescriptionFragment
import renrozo.InspirationFragment

/**
 * Back stack listener whose branch is picked by mode: 5 for RenroZoActivity, 6 for
 * AldeRixActivity. Fragments announce their page when their view is created; the ones under the
 * top are only hidden, so after a pop the page is set again from the fragment now shown on top.
 */
class BackStackListener(
    val activity: FragmentActivity,
    val mode: Int
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        val top = activity.supportFragmentManager.fragments.lastOrNull { !it.isHidden }
        when (mode) {
            5 -> {
                val renroZoActivity = activity as RenroZoActivity
                when (top) {
                    is InspirationFragment -> renroZoActivity.showPage(RenroZoPage.INSPIRATION)
                    is EventDescriptionFragment -> renroZoActivity.showPage(RenroZoPage.DESCRIPTION)
                }
            }
            else -> {
                val aldeRixActivity = activity as AldeRixActivity
                when (top) {
                    is DescriptionFragment -> aldeRixActivity.showPage(AldeRixStep.DESCRIPTION)
                    is AldeRixResultFragment -> aldeRixActivity.showPage(AldeRixStep.RESULT)
                }
            }
        }
    }
}
