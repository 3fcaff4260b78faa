/*
 * Inflates a layout whose root is a ConstraintLayout and requires one RecyclerView somewhere
 * beneath it. Without a labeled block, it checks that single lookup directly and throws a
 * NullPointerException naming the resource when it is missing.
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


/**
 * View binding for a layout holding a single RecyclerView.
 */
public final class ListBinding4 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ListBinding4(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ListBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        @NonNull View rootView = inflater.inflate(2131427514, parent, false);
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before the RecyclerView is searched for.
        @Nullable final ConstraintLayout root = (ConstraintLayout) rootView;

        final int recyclerViewId = 2131232339;
        // The search starts at the inflated root's children; the root itself is the value given to
        // rootLayout.
        @Nullable final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, recyclerViewId);
        if(recyclerView == null) {
            // A missing view is reported through the resource name of this one fixed id, since no
            // other lookup can fail.
            final int missingId = recyclerViewId;
            final NullPointerException missingIdException = new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources()
                            .getResourceName(missingId)));
            throw missingIdException;
        }

        // The same root is passed twice: as the root and as rootLayout.
        return new ListBinding4(root, root, recyclerView);
    }
}
