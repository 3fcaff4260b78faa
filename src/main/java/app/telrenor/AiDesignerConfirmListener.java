/*
 * Confirm-dialog listener bound to one describe fragment: a confirmed dialog refreshes that
 * fragment's credit button with the flag false, while a cancel leaves everything unchanged.
 */
package app.telrenor;

import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment;
import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment;

public final class AiDesignerConfirmListener implements GeneralConfirmDialogFragment.GeneralConfirmDialogListener {
    public final ElteTiaDescribeFragment fragment;

    public AiDesignerConfirmListener(ElteTiaDescribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
        fragment.updateCreditButton(false);
    }
}
