package app.core.main.ui.dialog;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * The share-template dialog's video export button: closes the dialog and asks the host to export a
 * video.
 */
public final class ExportVideoClickListener implements View.OnClickListener {
    public final ShareTemplateConfirmDialogFragment fragment;

    public ExportVideoClickListener(ShareTemplateConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
        if (fragment.listener != null) {
            fragment.listener.onShareTemplateConfirmDialogExportVideo();
        }
    }
}
