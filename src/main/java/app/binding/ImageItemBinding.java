/*
 * View binding for a one-image item layout: inflate inflates it, requires the ImageView with its
 * ID to be present, and wraps the ConstraintLayout root and that ImageView, throwing a
 * NullPointerException that names the ID when the image is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
    public final ImageView icon;

    public final ConstraintLayout root;

    private ImageItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // The parent, which may be null, is used only to build layout params for the root; with
        // attachToRoot false the view is not added to it.
        View root = inflater.inflate(2131427632, parent, false);
        int id;
        missingId: {
            id = 2131231824;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (icon == null) {
                break missingId;
            }

            return new ImageItemBinding((ConstraintLayout) root, icon);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
