/*
 * Inflates a card layout for a given parent without attaching it, and binds six required children:
 * the card, an icon, a title and three more image views. inflate finds them one at a time in a
 * fixed order, with each step nested inside the previous success, so the first missing view stops
 * the search and is named in a NullPointerException. getRoot is declared to return
 * ConstraintLayout, so callers get the root without a cast.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class MediaCardBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialCardView featureCardView;

    @NonNull
    public final ImageView featureIcon;

    @NonNull
    public final ImageView newBadgeImageView;

    @NonNull
    public final TextView featureTitle;

    @NonNull
    public final ImageView hotBadgeImageView;

    @NonNull
    public final ImageView featureSelectedView;

    private MediaCardBinding2(@NonNull ConstraintLayout rootLayout, @NonNull MaterialCardView featureCardView, @NonNull ImageView featureIcon, @NonNull ImageView newBadgeImageView, @NonNull TextView featureTitle, @NonNull ImageView hotBadgeImageView, @NonNull ImageView featureSelectedView) {
        this.rootLayout = rootLayout;
        this.featureCardView = featureCardView;
        this.featureIcon = featureIcon;
        this.newBadgeImageView = newBadgeImageView;
        this.featureTitle = featureTitle;
        this.hotBadgeImageView = hotBadgeImageView;
        this.featureSelectedView = featureSelectedView;
    }

    /**
     * The parent passed in is used only so LayoutInflater can build matching layout params.
     * Because attachToRoot is false, the caller adds the view to its parent. id is updated before
     * each lookup so the shared error names the view that failed. Example: if the card, the icon
     * and the first badge image are found but the title is missing, id holds 2131231573 and that
     * resource is reported.
     */
    @NonNull
    public static MediaCardBinding2 inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(2131427807, viewGroup, false);
        // id of the view looked up last; reported when it is missing
        int id = 2131231553;
        MaterialCardView featureCardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131231553);
        if (featureCardView != null) {
            id = 2131231563;
            ImageView featureIcon = (ImageView) ViewBindings.findChildViewById(view, 2131231563);
            if (featureIcon != null) {
                id = 2131231568;
                ImageView newBadgeImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231568);
                if (newBadgeImageView != null) {
                    id = 2131231573;
                    TextView featureTitle = (TextView) ViewBindings.findChildViewById(view, 2131231573);
                    if (featureTitle != null) {
                        id = 2131231775;
                        ImageView hotBadgeImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231775);
                        if (hotBadgeImageView != null) {
                            id = 2131232206;
                            ImageView featureSelectedView = (ImageView) ViewBindings.findChildViewById(view, 2131232206);
                            if (featureSelectedView != null) {
                                // Reached only when all six lookups succeeded. The root cast here
                                // throws ClassCastException if the layout's root is not a
                                // ConstraintLayout.
                                return new MediaCardBinding2((ConstraintLayout) view, featureCardView, featureIcon, newBadgeImageView, featureTitle, hotBadgeImageView, featureSelectedView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check. getResourceName throws Resources.NotFoundException if
        // the id is unknown to these resources.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Narrows the return type of ViewBinding.getRoot to ConstraintLayout, which Java allows as a
     * covariant override. The returned object is still the same stored root.
     */
    @NonNull
    @Override
    public final ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
