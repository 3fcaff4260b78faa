/*
 * Inflates a layout with no parent, checks four child views in a fixed order, and exposes the root
 * and the banner image. The fragment container, empty-state text and empty-state layout must exist
 * for inflate to succeed, but they are dropped after construction. A missing view ends inflation
 * with a NullPointerException naming that view's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentContainerBinding2 implements ViewBinding {
    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Only rootView and bannerImage are stored. The other three arguments only show that inflate
     * found them.
     */
    private FragmentContainerBinding2(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bannerImage, @NonNull FragmentContainerView framelayout,
            @NonNull TextView emptyText, @NonNull ConstraintLayout emptyLayout) {
        this.rootLayout = rootView;
        this.bannerImage = bannerImage;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no LayoutParams for root, so whoever adds getRoot
        // to a container has to supply them.
        View root = inflater.inflate(2131427395, null, false);
        int id;
        id = 2131230942;
        ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(root, id);
        if (bannerImage != null) {
            id = 2131232699;
            FragmentContainerView framelayout = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
            if (framelayout != null) {
                id = 2131233026;
                TextView emptyText = (TextView) ViewBindings.findChildViewById(root, id);
                if (emptyText != null) {
                    id = 2131233062;
                    ConstraintLayout emptyLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                    if (emptyLayout != null) {
                        // The cast assumes the layout's root element is a ConstraintLayout; any
                        // other root type throws ClassCastException here instead.
                        return new FragmentContainerBinding2((ConstraintLayout) root, bannerImage,
                                framelayout, emptyText, emptyLayout);
                    }
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
