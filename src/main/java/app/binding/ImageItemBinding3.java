/*
 * Inflates a layout into an unattached ConstraintLayout root and requires a single ImageView
 * child, which it exposes together with the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ImageItemBinding3 implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView iconImage;

    private ImageItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.iconImage = iconImage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ImageItemBinding3 inflate(LayoutInflater parent, ViewGroup containerLayout) {
        // containerLayout supplies layout parameters only; attachToRoot is false, so the caller
        // attaches the root.
        View view = parent.inflate(2131427663, containerLayout, false);
        int targetId = 2131231824;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, 2131231824);
        if (iconImage != null) {
            // The root cast runs only on success, so a missing ImageView is reported before any
            // type mismatch of the root.
            return new ImageItemBinding3((ConstraintLayout) view, iconImage);
        } else {
            // targetId is still 2131231824 here, the only ID looked up.
            String missingId = view.getResources().getResourceName(targetId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

}
