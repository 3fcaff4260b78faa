/*
 * Confirm-dialog listener for the template fragment: a confirmed dialog ends the fragment's
 * progress, and a cancel does nothing and leaves the fragment as it was.
 */
package app.telrenor;

import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment;

public final class TemplateConfirmListener implements GeneralConfirmDialogFragment.GeneralConfirmDialogListener {
    public final ElteTiaTemplateFragment owner;

    public TemplateConfirmListener(ElteTiaTemplateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {
        owner.finishProgress();
    }

}
