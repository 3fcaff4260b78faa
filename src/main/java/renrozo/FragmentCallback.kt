package renrozo

import androidx.lifecycle.Observer
import app.invitation.model.RenroZoInspirationContent
import com.torletro.videoaddesigner.renrozo.RenroZoActivity

/**
 * The inspiration page's callback, its branch picked by mode: 0 observes the inspiration list and
 * hands it to the grid, 1 takes a tapped item's description into the invitation form.
 */
class FragmentCallback(
    val fragment: InspirationFragment,
    val mode: Int
) : Observer<List<RenroZoInspirationContent>> {

    override fun onChanged(value: List<RenroZoInspirationContent>) {
        if (mode == 0) {
            fragment.adapter.items = value
            // The adapter does not notify itself when its list is replaced.
            fragment.adapter.notifyDataSetChanged()
        }
    }

    fun onItemSelected(item: RenroZoInspirationContent) {
        if (mode != 1) return
        val activity = fragment.activity as? RenroZoActivity ?: return
        activity.descriptionInfo.description = item.Description
        activity.descriptionInfo.imageDescribe = item.ImageDescribe ?: ""
        // A page that the generator's inspiration control put over the form goes, and the form shows again.
        activity.supportFragmentManager.popBackStack()
        activity.showDescriptionFragment()
    }
}
