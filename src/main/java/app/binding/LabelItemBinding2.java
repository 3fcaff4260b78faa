/*
 * Inflates a one-row label layout and wraps its root and a single TextView child. Because there is
 * only one required child, inflate checks it directly instead of using a labeled block, and it
 * throws with that view's resource name if the child is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class LabelItemBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView label;

    private LabelItemBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so the caller must add getRoot() to a container itself. The root
        // must be a ConstraintLayout, or the cast in the return fails.
        View root = inflater.inflate(2131427669, parent, false);
        TextView label = (TextView) ViewBindings.findChildViewById(root, 2131231154);
        if (label == null) {
            // A required child view is missing from the inflated layout
            String resourceName = root.getResources().getResourceName(2131231154);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new LabelItemBinding2((ConstraintLayout) root, label);
    }
}
