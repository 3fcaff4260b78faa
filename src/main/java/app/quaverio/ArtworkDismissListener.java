/*
 * Dialog click listener whose behaviour is chosen by the action code given at construction.
 */
package app.quaverio;

import android.content.DialogInterface;

import app.background.QuaveRioHelper;

public final class ArtworkDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public ArtworkDismissListener(final int action) {
        this.action = action;
    }

    private final void handleDialog(final DialogInterface dialog, final int which) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Action 0 clears the shared QuaveRioHelper.scanned flag, and every other action ignores
        // the click.
        switch (action) {
            case 0: {
                QuaveRioHelper.scanned = false;
                return;
            }
            default:
                return;
        }
    }
}
