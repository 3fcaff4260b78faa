/*
 * Returns the fragment's host-activity view model factory, fetched through CommonUtils each time
 * it is invoked.
 */
package app.launcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import sytevo.ui.CommonUtils

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.activityViewModelFactory(fragment, "requireActivity().defaultViewModelProviderFactory")
    }
}
