package app.core.main.ui.dialog;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * The share-template dialog's share button: closes the dialog and asks the host to share the
 * template.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final ShareTemplateConfirmDialogFragment fragment;

    public ShareClickListener(ShareTemplateConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
        if (fragment.listener != null) {
            fragment.listener.onShareTemplateConfirmDialogShareTemplate();
        }
    }
}
