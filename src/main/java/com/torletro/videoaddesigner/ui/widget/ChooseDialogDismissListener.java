/*
 * Click listener for a CreditIntroDialogFragment that dismisses the dialog. The action code chosen
 * at construction selects the case, and both code 0 and any other code end in dismiss().
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

public final class ChooseDialogDismissListener implements View.OnClickListener {
    /**
     * Case selector; 0 and any other value behave the same way.
     */
    public final int action;
    public final CreditIntroDialogFragment owner;

    public ChooseDialogDismissListener(CreditIntroDialogFragment creditIntroDialogFragment, int action) {
        this.action = action;
        this.owner = creditIntroDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CreditIntroDialogFragment creditIntroDialogFragment = this.owner;
        switch (this.action) {
            case 0:
                creditIntroDialogFragment.dismiss();
                return;
            default:
                creditIntroDialogFragment.dismiss();
                return;
        }
    }
}
