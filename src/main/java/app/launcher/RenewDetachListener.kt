package app.launcher

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Waits for the dialog that kept the subscription renew dialog back: once a dialog goes, the home
 * page tries again (it keeps waiting while another dialog is still shown).
 */
class RenewDetachListener(private val fragment: LauncherHomeFragment) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        if (f is DialogFragment) fragment.showRenewDialog()
    }
}
