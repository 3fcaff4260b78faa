/*
 * Returns the host activity's ViewModelStore for the fragment, looked up through CommonUtils each
 * time it is invoked.
 */
package app.launcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import sytevo.ui.CommonUtils

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return CommonUtils.activityViewModelStore(fragment, "requireActivity().viewModelStore")
    }
}
