package app.core.main.ui.dialog;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * The share-template dialog's not-now button: closes the dialog and tells the host it was
 * cancelled.
 */
public class NotNowClickListener implements View.OnClickListener {
    public final ShareTemplateConfirmDialogFragment fragment;

    public NotNowClickListener(ShareTemplateConfirmDialogFragment fragment) {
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
