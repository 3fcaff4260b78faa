/*
 * View binding for a layout of three TextViews in a ConstraintLayout, inflated with no parent:
 * inflate finds first, second and third by ID in that order and stores them in public fields, or
 * throws a NullPointerException naming the first one missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ThreeLabelBinding implements ViewBinding {
    public final TextView first;

    public final TextView second;


    public final ConstraintLayout root;

    public final TextView third;

    private ThreeLabelBinding(@NonNull ConstraintLayout root, @NonNull TextView first,
            @NonNull TextView second, @NonNull TextView third) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static ThreeLabelBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are dropped, so the caller must supply
        // them when adding getRoot() to a container.
        View root = inflater.inflate(2131427463, null, false);
        int id;
        missingId: {
            id = 2131232039;
            TextView first = (TextView) ViewBindings.findChildViewById(root, id);
            if (first == null) {
                break missingId;
            }

            id = 2131232236;
            TextView second =
                     (TextView) ViewBindings.findChildViewById(root, id);
            if (second == null) {
                break missingId;
            }

            id = 2131233027;
            TextView third = (TextView) ViewBindings.findChildViewById(root, id);
            if (third == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the root cast requires the layout's
            // top-level element to be a ConstraintLayout.
            return new ThreeLabelBinding((ConstraintLayout) root, first, second, third);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
