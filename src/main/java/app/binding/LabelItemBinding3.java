/*
 * Inflates a small layout for a given parent without attaching it, and binds its one required text
 * view, throwing a NullPointerException that names that view when it is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class LabelItemBinding3 implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    private LabelItemBinding3(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView) {
        this.rootLayout = constraintLayout;
        this.titleText = textView;
    }

    @NonNull
    public static LabelItemBinding3 inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets LayoutInflater build layout params for
        // that parent while leaving the attaching to the caller. A null parent is also accepted.
        View view = layoutInflater.inflate(2131427672, viewGroup, false);
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231154);
        if (textView == null) {
            String resourceName = view.getResources().getResourceName(2131231154);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new LabelItemBinding3((ConstraintLayout) view, textView);
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
