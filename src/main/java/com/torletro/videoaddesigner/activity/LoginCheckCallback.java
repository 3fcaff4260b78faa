/*
 * Handles a force-login callback by showing at most one message dialog on the activity. It shows
 * nothing unless the activity is resumed, and nothing while loginCheckEnabled is true; that flag
 * stays set until the dialog's LoginCheckRunnable clears it. An expired session is checked first,
 * then a required login, then a cancelable prompt.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.credit.CreditSessionManager;
import com.torletro.videoaddesigner.credit.ForceLoginCallback;
import com.torletro.videoaddesigner.ui.widget.DialogManager;

public final class LoginCheckCallback implements ForceLoginCallback {
    public final LoginCheckActivity activity;

    public LoginCheckCallback(LoginCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowIfNeed(boolean canCancel, boolean loginRequired, boolean sessionExpired) {
        LoginCheckActivity a = activity;

        // Returns early when the activity is not resumed, so no dialog is shown on a paused screen
        // and no flag changes.
        if (!a.resumed.get()) {
            return;
        }

        if (sessionExpired) {
            if (!a.loginCheckEnabled) {
                a.loginCheckEnabled = true;
                // Clears the manager's expired, refreshExpired and checking flags before the
                // dialog is shown.
                CreditSessionManager manager = CreditSessionManager.Companion.getINSTANCE();
                manager.getExpired().set(false);
                manager.getRefreshExpired().set(false);
                manager.getChecking().set(false);
                // Action 0 only clears loginCheckEnabled when the dialog is answered. It does not
                // open the login screen.
                DialogManager.showMessageDialog(a, R.string.force_login_expired_title, R.string.force_login_expired_message, new LoginCheckRunnable(a, 0));
            }
        } else if (loginRequired) {
            if (!App.isLoggedIn() && !a.loginCheckEnabled) {
                a.loginCheckEnabled = true;
                // Action 1 clears the flag and then opens LoginActivity if the user is still not
                // logged in.
                DialogManager.showMessageDialog(a, R.string.force_login_title, R.string.force_login_message, new LoginCheckRunnable(a, 1));
            }
        } else if (canCancel) {
            if (!App.isLoggedIn() && !a.loginCheckEnabled) {
                a.loginCheckEnabled = true;
                DialogManager.showMessageDialog(a, R.string.login_check_title, R.string.login_check_message, new LoginCheckRunnable(a, 1));
            }
        }
    }
}
