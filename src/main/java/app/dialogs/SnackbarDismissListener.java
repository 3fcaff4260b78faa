/*
 * Click handler that closes the snackbar captured at construction, whichever view was clicked.
 */
package app.dialogs;

import android.view.View;

import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioPromptSettingFragment;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissListener implements View.OnClickListener {

    public final int actionId;
    public final Snackbar snackbar;

    public SnackbarDismissListener(Snackbar snackbar, int id) {
        this.actionId = id;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View v) {
        Snackbar snackbar = this.snackbar;
        // actionId only chooses between two branches, and both of them call dismiss.
        switch (actionId) {
            case 0: {
                int testValue = QuaveRioPromptSettingFragment.defaultValue;
                snackbar.dismiss();
                return;
            }
            default: {
                snackbar.dismiss();
            }
        }
    }
}
