/*
 * View binding for a layout whose ConstraintLayout root holds a RecyclerView: inflate requires the
 * list by its ID and returns a binding exposing the root and the list, or throws a
 * NullPointerException naming the ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final RecyclerView recyclerView;

    private RecyclerBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout view,
            @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // With attachToRoot false the parent, which may be null, only supplies layout params.
        View root = inflater.inflate(2131427516, parent, false);
        int id;
        missingId: {
            // The root is cast before any lookup, so a top-level element of another type throws
            // ClassCastException even if the list is present.
            ConstraintLayout view2 = (ConstraintLayout) root;
            id = 2131232752;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new RecyclerBinding(view2, view2, recyclerView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
