/*
 * Closes the dialog owned by a PrivacyPolicyDialog when its close view is clicked.
 */
package com.torletro.clgdpr;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final PrivacyPolicyDialog dialog;

    public DismissDialogListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.getDialog().dismiss();
    }
}
