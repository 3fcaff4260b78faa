/*
 * Binds an existing thumbnail item view to typed fields for its badge, icon and label. bind looks
 * up four required children in order. If one is missing, it throws an exception naming the first
 * absent view; otherwise it builds the binding through the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class ThumbnailItemBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    /**
     * label and icon arrive in a different order from the field declarations. Because badge and
     * icon are both ImageViews, swapping arguments in bind would compile but mix them up.
     */
    private ThumbnailItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView badge,
            @NonNull TextView label, @NonNull ImageView icon,
            @NonNull MaterialCardView containerCard) {
        this.rootView = rootView;
        this.badge = badge;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * rootView must be a ConstraintLayout. The cast happens only at the return, after all four
     * lookups pass.
     */
    @NonNull
    public static ThumbnailItemBinding2 bind(@NonNull View rootView) {
        // id trails the current lookup: if badge and label are found but icon is not, id holds the
        // third id when control reaches the throw.
        int id = 2131232989;
        missingId: {
            ImageView badge = (ImageView) ViewBindings.findChildViewById(rootView, 2131232989);
            if (badge == null) {
                break missingId;
            }

            id = 2131232990;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, 2131232990);
            if (label == null) {
                break missingId;
            }

            id = 2131232991;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131232991);
            if (icon == null) {
                break missingId;
            }

            id = 2131232992;
            MaterialCardView containerCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, 2131232992);
            if (containerCard == null) {
                break missingId;
            }

            return new ThumbnailItemBinding2((ConstraintLayout) rootView, badge, label, icon,
                    containerCard);
        }
        // A required child view is missing from the layout
        String resourceName = rootView.getResources().getResourceName(id);
        // No binding is created on this path; the message carries the resource name that
        // getResourceName returns for the failing id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
