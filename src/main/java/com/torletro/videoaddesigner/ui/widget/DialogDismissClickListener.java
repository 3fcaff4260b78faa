/*
 * Click listener for an IntroDialogFragment that dismisses it. The action code given at
 * construction picks a case, and both code 0 and every other code end in dismiss().
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Owning dialog, which is closed on every click.
     */
    public final IntroDialogFragment dialog;

    public DialogDismissClickListener(IntroDialogFragment introDialogFragment, int action) {
        this.action = action;
        this.dialog = introDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IntroDialogFragment introDialogFragment = this.dialog;
        switch (this.action) {
            case 0:
                introDialogFragment.dismiss();
                return;
            default:
                introDialogFragment.dismiss();
                return;
        }
    }
}
