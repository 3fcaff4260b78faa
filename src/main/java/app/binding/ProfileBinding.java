/*
 * Inflates a layout without a parent and requires nine descendant views, found one by one in a
 * fixed order. Seven of them are kept as public final fields next to the root: two plain Views, a
 * ShapeableImageView, a TextView, a ConstraintLayout, a RelativeLayout and an ImageView. The
 * private constructor is reached only from inflate, after every lookup has returned non-null. A
 * missing view stops inflate with a NullPointerException that carries the resource name of the
 * first id not found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


/**
 * View binding for a layout with rounded images, a title and a badge.
 */
public final class ProfileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final ImageView badgeIcon;

    /**
     * Takes all nine looked-up views in the order inflate finds them and assigns seven of them to
     * fields.
     */
    private ProfileBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider, @NonNull ShapeableImageView avatarImage, @NonNull View separator,
            @NonNull ShapeableImageView avatarBackground, @NonNull TextView titleText,
            @NonNull ConstraintLayout contentLayout, @NonNull ImageView badgeBackground,
            @NonNull RelativeLayout badgeLayout, @NonNull ImageView badgeIcon) {
        this.rootView = rootView;
        this.divider = divider;
        this.avatarImage = avatarImage;
        this.separator = separator;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.badgeLayout = badgeLayout;
        this.badgeIcon = badgeIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no LayoutParams from its layout attributes and is not
        // attached; getRoot returns it for the caller to place.
        @NonNull View root = inflater.inflate(2131427631, null, false);
        // id of the view being looked up, reported if it is missing
        int id;
        // Each step stores its id and then searches; a null result breaks to the code after the
        // block with that id still set. For example, if the badge layout is missing, seven lookups
        // have already passed and only the badge icon is left unsearched.
        missingId: {
            id = 2131231749;
            // No cast is applied here, so a view of any class with this id satisfies the lookup.
            @Nullable final View divider = ViewBindings.findChildViewById(root, id);
            if(divider == null) {
                break missingId;
            }
            id = 2131231824;
            // A found view that is not a ShapeableImageView throws ClassCastException here instead
            // of reaching the missing-view report.
            @Nullable final ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(root, id);
            if(avatarImage == null) {
                break missingId;
            }
            id = 2131231994;
            @Nullable final View separator = ViewBindings.findChildViewById(root, id);
            if(separator == null) {
                break missingId;
            }
            id = 2131232329;
            @Nullable final ShapeableImageView avatarBackground = (ShapeableImageView) ViewBindings.findChildViewById(root, id);
            if(avatarBackground == null) {
                break missingId;
            }
            id = 2131232679;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
            if(titleText == null) {
                break missingId;
            }
            id = 2131232687;
            @Nullable final ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if(contentLayout == null) {
                break missingId;
            }
            id = 2131232688;
            @Nullable final ImageView badgeBackground = (ImageView) ViewBindings.findChildViewById(root, id);
            if(badgeBackground == null) {
                break missingId;
            }
            id = 2131233201;
            @Nullable final RelativeLayout badgeLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if(badgeLayout == null) {
                break missingId;
            }
            id = 2131233202;
            @Nullable final ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(root, id);
            if(badgeIcon == null) {
                break missingId;
            }
            // Argument order matters: the two View parameters and the two ShapeableImageView
            // parameters would accept each other's values without a compile error.
            return new ProfileBinding((ConstraintLayout) root, divider, avatarImage,
                    separator, avatarBackground, titleText, contentLayout, badgeBackground, badgeLayout,
                    badgeIcon);
        }
        // Converts the failing numeric id into its resource name, so the exception text identifies
        // the view by name.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
