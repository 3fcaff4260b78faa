/*
 * Confirmation-dialog listener: confirming calls updateCreditButton(false) on the fragment, while
 * cancelling does nothing.
 */
package renrozo;

import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment;

public final class ConfirmDialogCallback implements GeneralConfirmDialogFragment.GeneralConfirmDialogListener {
    public final AiZenvinoFragment fragment;

    @Override
    public final void onCancel() {
    }

    public ConfirmDialogCallback(AiZenvinoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        AiZenvinoFragment fragment = this.fragment;
        fragment.updateCreditButton(false);
    }
}
