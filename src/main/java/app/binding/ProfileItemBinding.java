/*
 * View binding for a profile row inflated with no parent: inflate requires four views by ID,
 * builds the binding from the ConstraintLayout root, and exposes the icon and label through public
 * fields. A missing view stops the lookups and raises a NullPointerException that names its
 * resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProfileItemBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView label;


    public final ConstraintLayout root;

    private ProfileItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
            @NonNull TextView label, @NonNull TextView subtitle, @NonNull ConstraintLayout content) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's layout params from the XML are not applied, so the caller must
        // set them when adding getRoot() to a container.
        View root = inflater.inflate(2131427390, null, false);
        int id;
        missingId: {
            id = 2131230942;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131231944;
            TextView label = (TextView) ViewBindings.findChildViewById(root, id);
            if (label == null) {
                break missingId;
            }

            id = 2131233026;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(root, id);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131233062;
            // This lookup casts to ConstraintLayout, so the view with this ID must be one, or a
            // ClassCastException is thrown rather than the missing-view error.
            ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if (content == null) {
                break missingId;
            }

            return new ProfileItemBinding((ConstraintLayout) root, icon, label, subtitle, content);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
