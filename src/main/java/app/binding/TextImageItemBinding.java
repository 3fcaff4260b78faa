/*
 * Inflates a layout whose ConstraintLayout root holds an AppCompatTextView and an
 * AppCompatImageView; both are required, and both are exposed along with the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TextImageItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatTextView labelText;

    public final AppCompatImageView iconImage;

    /**
     * Every argument is stored, so callers set the label and icon through these fields.
     */
    private TextImageItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView labelText,
        @NonNull AppCompatImageView iconImage
    ) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.iconImage = iconImage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static TextImageItemBinding inflate(LayoutInflater parent, ViewGroup containerLayout) {
        // The root is returned unattached; containerLayout only supplies its layout parameters.
        View view = parent.inflate(2131427603, containerLayout, false);
        // The text view is checked first, so when both children are missing the message names
        // 2131230865.
        int targetId = 2131230865;
        // The casts need the found views to be AppCompatTextView and AppCompatImageView instances;
        // any other type throws ClassCastException.
        AppCompatTextView labelText = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131230865);
        if (labelText != null) {
            targetId = 2131230866;
            AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131230866);
            if (iconImage != null) {
                return new TextImageItemBinding((ConstraintLayout) view, labelText, iconImage);
            }
        }
        // Reached only when a lookup returned null; targetId then names that view.
        String missingId = view.getResources().getResourceName(targetId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
