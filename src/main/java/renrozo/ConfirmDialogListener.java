/*
 * Confirmation-dialog listener for EventDescriptionFragment: confirming calls
 * refreshCreditButtonDisplay(false), while cancelling leaves the fragment untouched.
 */
package renrozo;

import com.torletro.videoaddesigner.ui.widget.GeneralConfirmDialogFragment;

public final class ConfirmDialogListener implements GeneralConfirmDialogFragment.GeneralConfirmDialogListener {
    public final EventDescriptionFragment fragment;

    public ConfirmDialogListener(EventDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onSuccess() {
        this.fragment.refreshCreditButtonDisplay(false);
    }
}
