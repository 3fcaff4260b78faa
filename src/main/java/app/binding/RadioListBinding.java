/*
 * inflate finds six required views by ID and passes them to the private constructor, which stores
 * every one in a public field, so callers reach each view directly. getRoot returns the
 * ConstraintLayout they sit under. Lookups stop at the first absent view, which then surfaces as a
 * NullPointerException.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Radio row with a title, emptyText, list and two plain views.
 */
public final class RadioListBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final RadioButton radio;

    public final TextView title;

    public final View confirmButton;

    public final RecyclerView list;

    public final TextView emptyText;

    public final View separator;

    /**
     * Argument order follows the lookup order in inflate, not the field order; recyclerView is
     * stored as list.
     */
    private RadioListBinding(@NonNull ConstraintLayout root, @NonNull TextView title,
            @NonNull View separator, @NonNull RadioButton radio,
            @NonNull RecyclerView recyclerView, @NonNull TextView emptyText, @NonNull View confirmButton) {
        this.root = root;
        this.title = title;
        this.list = recyclerView;
        this.separator = separator;
        this.radio = radio;
        this.emptyText = emptyText;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static RadioListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // The parent, which may be null, only provides layout params for the root; attachToRoot
        // false leaves adding the view to the caller.
        View root = inflater.inflate(2131427633, parent, false);
        int id;
        missingId: {
            id = 2131231344;
            TextView title = (TextView) ViewBindings.findChildViewById(root, id);
            if (title == null) {
                break missingId;
            }

            id = 2131231393;
            // separator and confirmButton are taken as plain View, so any view type with their IDs
            // passes; the other lookups cast and throw ClassCastException on a type mismatch.
            View separator = ViewBindings.findChildViewById(root, id);
            if (separator == null) {
                break missingId;
            }

            id = 2131232452;
            RadioButton radio = (RadioButton) ViewBindings.findChildViewById(root, id);
            if (radio == null) {
                break missingId;
            }

            id = 2131232978;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131233027;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(root, id);
            if (emptyText == null) {
                break missingId;
            }

            id = 2131233065;
            View confirmButton = ViewBindings.findChildViewById(root, id);
            if (confirmButton == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view; the root cast requires the layout's
            // top-level element to be a ConstraintLayout.
            return new RadioListBinding((ConstraintLayout) root, title, separator, radio, recyclerView,
                    emptyText, confirmButton);
        }
        // Names the first view found missing, in the order title, separator, radio, list,
        // emptyText, confirmButton.
        String missingId = root.getResources().getResourceName(id);
        // The message ends with the resource name of that view, in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
