/*
 * Supplies CreationExtras for an activity-scoped view model: a given producer wins, otherwise the
 * extras come from the fragment's activity through CommonUtils.
 */
package app.launcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import sytevo.ui.CommonUtils

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: CommonUtils.activityViewModelExtras(
                fragment,
                "requireActivity().defaultViewModelCreationExtras"
            )
    }
}
