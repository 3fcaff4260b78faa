package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.imageview.ShapeableImageView;

import viewutil.ViewFinder;

/**
 * Holds the views of the list_item_row layout, each required to be present at inflation time.
 */
public final class ListItemBinding implements ViewBinding {

    @NonNull
    public final View dividerView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final ImageView iconImage;

    /**
     * extraAvatarImage and actionIcon are required but not stored, so callers cannot reach them
     * through this binding.
     */
    private ListItemBinding(@NonNull ConstraintLayout rootLayout,
                            @NonNull View dividerView,
                            @NonNull ShapeableImageView avatarImage,
                            @NonNull ShapeableImageView extraAvatarImage,
                            @NonNull ConstraintLayout infoLayout,
                            @NonNull TextView titleText,
                            @NonNull ConstraintLayout actionLayout,
                            @NonNull ImageView actionIcon,
                            @NonNull TextView subtitleText,
                            @NonNull RelativeLayout badgeLayout,
                            @NonNull ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.avatarImage = avatarImage;
        this.infoLayout = infoLayout;
        this.titleText = titleText;
        this.actionLayout = actionLayout;
        this.subtitleText = subtitleText;
        this.badgeLayout = badgeLayout;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so row layout params must be supplied when the row is
        // attached.
        View root = inflater.inflate(R.layout.list_item_row, null, false);
        int id = R.id.dividerView;
        // Lookups run in a fixed order and stop at the first null; id is updated before each one
        // so the error names that view.
        View dividerView = ViewFinder.findChildView(R.id.dividerView, root);

        if (dividerView != null) {
            id = R.id.avatarImage;
            ShapeableImageView avatarImage = (ShapeableImageView) ViewFinder.findChildView(R.id.avatarImage, root);

            if (avatarImage != null) {
                id = R.id.avatarImageOverlay;
                ShapeableImageView extraAvatarImage = (ShapeableImageView) ViewFinder.findChildView(R.id.avatarImageOverlay, root);

                if (extraAvatarImage != null) {
                    id = R.id.contentGroup;
                    ConstraintLayout infoLayout = (ConstraintLayout) ViewFinder.findChildView(R.id.contentGroup, root);

                    if (infoLayout != null) {
                        id = R.id.labelText;
                        TextView titleText = (TextView) ViewFinder.findChildView(R.id.labelText, root);

                        if (titleText != null) {
                            id = R.id.actionLayout;
                            ConstraintLayout actionLayout = (ConstraintLayout) ViewFinder.findChildView(R.id.actionLayout, root);

                            if (actionLayout != null) {
                                id = R.id.actionIcon;
                                ImageView actionIcon = (ImageView) ViewFinder.findChildView(R.id.actionIcon, root);

                                if (actionIcon != null) {
                                    id = R.id.subtitleText;
                                    TextView subtitleText = (TextView) ViewFinder.findChildView(R.id.subtitleText, root);

                                    if (subtitleText != null) {
                                        id = R.id.badgeGroup;
                                        RelativeLayout badgeLayout = (RelativeLayout) ViewFinder.findChildView(R.id.badgeGroup, root);

                                        if (badgeLayout != null) {
                                            id = R.id.iconImage;
                                            ImageView iconImage = (ImageView) ViewFinder.findChildView(R.id.iconImage, root);

                                            if (iconImage != null) {
                                                // The root cast requires the layout's top element to
                                                // be a ConstraintLayout.
                                                return new ListItemBinding((ConstraintLayout) root, dividerView, avatarImage, extraAvatarImage,
                                                        infoLayout, titleText, actionLayout, actionIcon,
                                                        subtitleText, badgeLayout, iconImage);
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // Reached only after a failed lookup; the message carries the resource name of the missing
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
