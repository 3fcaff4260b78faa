/*
 * Runs as the answer callback of the dialogs that LoginCheckCallback shows. Every action clears
 * loginCheckEnabled so a later callback can show a dialog again. Any action other than 0 also
 * opens LoginActivity.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;

import com.torletro.videoaddesigner.App;

public final class LoginCheckRunnable implements Runnable {
    public final int action;
    public final LoginCheckActivity activity;

    public LoginCheckRunnable(LoginCheckActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                activity.loginCheckEnabled = false;
                return;
            default: {
                LoginCheckActivity a = activity;
                a.loginCheckEnabled = false;
                // Login state is read again when the dialog is answered, not taken from when it
                // was shown.
                if (!App.isLoggedIn()) {
                    a.startActivity(new Intent(a, LoginActivity.class));
                }
                return;
            }
        }
    }
}
