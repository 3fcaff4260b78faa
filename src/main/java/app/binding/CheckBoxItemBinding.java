/*
 * Inflates a row layout holding one MaterialCheckBox and binds it, so callers reach the checkbox
 * through checkBox and the row through getRoot. inflate does not attach the row to parent; parent
 * only supplies LayoutParams.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckBoxItemBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootLayout;

    @NonNull public final MaterialCheckBox checkBox;

    private CheckBoxItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull MaterialCheckBox checkBox) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CheckBoxItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131427675, parent, false);
        int i = 2131232888;

        MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, i);
        if (checkBox == null) {
            // A missing checkbox aborts with the resource name of 2131232888, so a layout without
            // it fails on the first inflate rather than later on first use.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new CheckBoxItemBinding((ConstraintLayout) view, checkBox);
    }
}
