/*
 * Inflates a parentless layout with a ConstraintLayout root and checks four children, among them a
 * FragmentContainerView. Only the root and one ImageView are kept in fields; a missing child
 * throws with its resource name.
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


public final class FragmentHostBinding2 implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView iconImage;

    /**
     * Only rootView and iconImage are stored. The container, text and inner layout passed here are
     * dropped, so callers reach them through getRoot and their own lookups.
     */
    private FragmentHostBinding2(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView iconImage,
        @NonNull FragmentContainerView unusedFragmentHostView,
        @NonNull TextView unusedContentText,
        @NonNull ConstraintLayout unusedIconLayout
    ) {
        this.rootView = rootView;
        this.iconImage = iconImage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static FragmentHostBinding2 inflate(LayoutInflater parent) {
        // No parent is given, so the root's XML layout parameters are not applied at inflation.
        View view = parent.inflate(2131427361, null, false);
        int targetId = 2131230942;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
        if (iconImage != null) {
            targetId = 2131232699;
            // The FragmentContainerView must be present for inflate to succeed, even though the
            // binding keeps no reference to it.
            FragmentContainerView fragmentHostView = (FragmentContainerView) ViewBindings.findChildViewById(view, 2131232699);
            if (fragmentHostView != null) {
                targetId = 2131233026;
                TextView contentText = (TextView) ViewBindings.findChildViewById(view, 2131233026);
                if (contentText != null) {
                    targetId = 2131233062;
                    ConstraintLayout iconLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233062);
                    if (iconLayout != null) {
                        return new FragmentHostBinding2((ConstraintLayout) view, iconImage, fragmentHostView, contentText, iconLayout);
                    }
                }
            }
        }
        // Reached on the first null lookup. For example, if only 2131233062 is missing, targetId
        // is 2131233062 and the message names it.
        String missingId = view.getResources().getResourceName(targetId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
