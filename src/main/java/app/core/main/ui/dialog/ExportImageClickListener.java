package app.core.main.ui.dialog;

import android.view.View;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * The share-template dialog's image export button: closes the dialog and asks the host to export
 * an image.
 */
public final class ExportImageClickListener implements View.OnClickListener {
    public final ShareTemplateConfirmDialogFragment fragment;

    public ExportImageClickListener(ShareTemplateConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
        if (fragment.listener != null) {
            fragment.listener.onShareTemplateConfirmDialogExportImage();
        }
    }
}
