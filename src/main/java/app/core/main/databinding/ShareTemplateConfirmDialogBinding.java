/*
 * Holds the views of the share-template confirm dialog as fields, so the fragment and its click
 * listeners can reach them without further lookups. Each field is set once in the constructor, and
 * rootView is the view getRoot returns.
 */
package app.core.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_share_template_confirm_dialog. ShareTemplateConfirmDialogFragment looks
 * the views up itself and builds this holder.
 */
public final class ShareTemplateConfirmDialogBinding implements ViewBinding {
    /**
     * The layout's outermost view, returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView exportImageButton;
    @NonNull
    public final TextView exportVideoButton;
    /**
     * The only ImageView here; every other child field is a TextView.
     */
    @NonNull
    public final ImageView materialImageView;
    @NonNull
    public final TextView messageTextView;
    @NonNull
    public final TextView notNowButton;
    @NonNull
    public final TextView shareButton;
    @NonNull
    public final TextView titleTextView;

    /**
     * Each view must already be found in the inflated layout before this is built, since the
     * fields are final and marked non-null.
     */
    public ShareTemplateConfirmDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView exportImageButton, @NonNull TextView exportVideoButton,
            @NonNull ImageView materialImageView, @NonNull TextView messageTextView,
            @NonNull TextView notNowButton, @NonNull TextView shareButton,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.exportImageButton = exportImageButton;
        this.exportVideoButton = exportVideoButton;
        this.materialImageView = materialImageView;
        this.messageTextView = messageTextView;
        this.notNowButton = notNowButton;
        this.shareButton = shareButton;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
