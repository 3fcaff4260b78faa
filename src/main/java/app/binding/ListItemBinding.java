/*
 * Binds the list_item_row layout. inflate creates the view tree without a parent, finds ten
 * required children by id in a fixed sequence and builds the binding through the private
 * constructor. Each lookup sets the local id first, so if one comes back null the method throws a
 * NullPointerException naming that view; a partial binding is never returned. The public fields
 * are final and set once, and getRoot returns the top-level ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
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


public final class ListItemBinding implements ViewBinding {

    @NonNull
    public final View dividerView;

    /**
     * The inflated root itself, the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ShapeableImageView avatarImage;

    /**
     * Holds the ConstraintLayout with id contentGroup.
     */
    @NonNull
    public final ConstraintLayout infoLayout;

    /**
     * Holds the TextView with id labelText.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final TextView subtitleText;

    /**
     * Holds the RelativeLayout with id badgeGroup; DetailBinding binds that id as a FrameLayout,
     * so the view type depends on which layout was inflated.
     */
    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final ImageView iconImage;

    /**
     * Arguments must follow the lookup order in inflate; avatarImage and extraAvatarImage share a
     * type, so swapping them would compile and bind the two images the wrong way round.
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
        // No parent is passed, so the root's layout_ attributes are not resolved at inflation;
        // whoever adds this row to a container has to supply LayoutParams or accept that
        // container's defaults.
        View root = inflater.inflate(R.layout.list_item_row, null, false);
        // id always names the lookup under way; e.g. a layout without avatarImageOverlay stops at
        // that check, and the message carries that id's resource name.
        int id = R.id.dividerView;
        View dividerView = ViewBindings.findChildViewById(root, R.id.dividerView);

        if (dividerView != null) {
            id = R.id.avatarImage;
            ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(root, R.id.avatarImage);

            if (avatarImage != null) {
                id = R.id.avatarImageOverlay;
                ShapeableImageView extraAvatarImage = (ShapeableImageView) ViewBindings.findChildViewById(root, R.id.avatarImageOverlay);

                if (extraAvatarImage != null) {
                    id = R.id.contentGroup;
                    ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.contentGroup);

                    if (infoLayout != null) {
                        id = R.id.labelText;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(root, R.id.labelText);

                        if (titleText != null) {
                            id = R.id.actionLayout;
                            ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.actionLayout);

                            if (actionLayout != null) {
                                id = R.id.actionIcon;
                                ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(root, R.id.actionIcon);

                                if (actionIcon != null) {
                                    id = R.id.subtitleText;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, R.id.subtitleText);

                                    if (subtitleText != null) {
                                        id = R.id.badgeGroup;
                                        RelativeLayout badgeLayout = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.badgeGroup);

                                        if (badgeLayout != null) {
                                            id = R.id.iconImage;
                                            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, R.id.iconImage);

                                            if (iconImage != null) {
                                                // The cast requires the layout's top-level element
                                                // to be a ConstraintLayout.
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

        // Reached only when some lookup failed; id then holds the first missing view in lookup
        // order.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
