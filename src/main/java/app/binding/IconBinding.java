/*
 * Inflates a small layout with no parent and checks that its one required ImageView child exists
 * before wrapping the ConstraintLayout root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class IconBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    private IconBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView icon) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static IconBinding inflate(@NonNull LayoutInflater inflater) {
        // With null as the parent, the root's XML layout parameters have no parent to be generated
        // from, so whoever adds getRoot() to a container supplies them.
        View root = inflater.inflate(2131427793, null, false);
        ImageView icon = (ImageView) ViewBindings.findChildViewById(root, 2131231130);
        if (icon == null) {
            String missingId = root.getResources().getResourceName(2131231130);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new IconBinding((ConstraintLayout) root, icon);
    }
}
