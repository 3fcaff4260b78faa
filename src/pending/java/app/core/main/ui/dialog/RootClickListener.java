package app.core.main.ui.dialog;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * A tap outside the share-template dialog's card: closes the dialog as a cancel.
 */
public final class RootClickListener implements View.OnClickListener {
    public final ShareTemplateConfirmDialogFragment fragment;

    public RootClickListener(ShareTemplateConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
        if (fragment.listener != null) {
            fragment.listener.onShareTemplateConfirmDialogCancel();
        }
    }
}
