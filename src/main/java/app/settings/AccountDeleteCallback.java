/*
 * Reacts to the result of an account deletion request. When deletion succeeded it clears the local
 * session, forces sign-out and posts a dispatch task for the settings fragment onto the UI thread;
 * the credit and error callbacks do nothing.
 */
package app.settings;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.credit.CreditManager;
import com.torletro.videoaddesigner.credit.RemainCreditCallback;
import com.torletro.videoaddesigner.setting.SettingsFragment;

import app.telrenor.SingleTargetDispatchTask;

public class AccountDeleteCallback implements RemainCreditCallback {
    public final SettingsFragment settingsFragment;

    public AccountDeleteCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onAccountDelete(boolean deleted) {
        // A failed deletion leaves the session and the screen untouched.
        if (!deleted) {
            return;
        }
        SettingsFragment settingsFragment = this.settingsFragment;
        App.clearUserSession();
        CreditManager.getInstance();
        App.forceSignOut();
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // this callback arrives.
        settingsFragment.requireActivity().runOnUiThread(new SingleTargetDispatchTask(settingsFragment, 16));
    }

    @Override
    public final void onComplete(int remainCredit) {
    }

    @Override
    public final void onError(String str) {
    }
}
