package app.core.main.ui.dialog;

import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

/**
 * A tap outside the share-template dialog's card: closes the dialog as a cancel, as the not-now
 * button does.
 */
public final class RootClickListener extends NotNowClickListener {
    public RootClickListener(ShareTemplateConfirmDialogFragment fragment) {
        super(fragment);
    }
}
