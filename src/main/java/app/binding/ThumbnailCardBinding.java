/*
 * Inflates a thumbnail card layout and binds its icons, images and label. inflate looks up six
 * children in ascending ID order, tracking the current ID in i so that a missing view is named in
 * the NullPointerException. The private constructor then stores the views in final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ThumbnailCardBinding implements ViewBinding {
    public final ImageView leftIcon;
    public final ImageView topImage;
    public final TextView labelText;
    public final ConstraintLayout root;
    public final ImageView rightIcon;
    public final ImageView bottomImage;

    /**
     * Positional parameters: icon0 goes to leftIcon, icon1 to rightIcon, thumbnail0 to topImage
     * and badge to bottomImage. The four ImageView arguments must keep this order, since a swap
     * still compiles.
     */
    private ThumbnailCardBinding(@NonNull ConstraintLayout root0, @NonNull ImageView icon0,
            @NonNull ImageView icon1, @NonNull CardView cardView0,
            @NonNull ImageView thumbnail0, @NonNull ImageView badge,
            @NonNull TextView labelText0) {
        this.root = root0;
        this.leftIcon = icon0;
        this.rightIcon = icon1;
        this.topImage = thumbnail0;
        this.bottomImage = badge;
        this.labelText = labelText0;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static ThumbnailCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root1 = inflater.inflate(2131427642, parent, false);
        // i tracks the ID being looked up so a missing view can be reported by name
        int i = 2131230975;
        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(root1, 2131230975);
        if (leftIcon != null) {
            i = 2131231301;
            ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(root1, 2131231301);
            if (rightIcon != null) {
                i = 2131231749;
                // The CardView must exist for inflate to succeed.
                CardView cardView = (CardView) ViewBindings.findChildViewById(root1, 2131231749);
                if (cardView != null) {
                    i = 2131231793;
                    ImageView topImage = (ImageView) ViewBindings.findChildViewById(root1, 2131231793);
                    if (topImage != null) {
                        i = 2131232206;
                        // If this image is missing, i holds 2131232206 and the final throw names
                        // that resource.
                        ImageView bottomImage = (ImageView) ViewBindings.findChildViewById(root1, 2131232206);
                        if (bottomImage != null) {
                            i = 2131233027;
                            TextView labelText = (TextView) ViewBindings.findChildViewById(root1, 2131233027);
                            if (labelText != null) {
                                // The root is cast to ConstraintLayout here, after all six lookups
                                // have passed.
                                return new ThumbnailCardBinding((ConstraintLayout) root1,
                                        leftIcon, rightIcon, cardView, topImage, bottomImage,
                                        labelText);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a nested check fails.
        String missingId = root1.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
