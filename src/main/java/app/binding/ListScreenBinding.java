/*
 * Inflates a list screen layout against a given parent and checks that its two required children
 * exist, keeping the root and the list view. A missing child throws with the resource name of its
 * id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ListScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView listView;

    /**
     * Both layout parameters receive the same inflated root, and only the first is stored; the
     * TextView must exist for inflate to succeed but is not kept.
     */
    private ListScreenBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView listView, @NonNull TextView footerLayout) {
        this.rootLayout = constraintLayout;
        this.listView = listView;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // The parent supplies layout params for the root, while attachToParent false leaves adding
        // it to the caller; parent may be null.
        View root = inflater.inflate(2131427515, parent, false);
        ConstraintLayout rootLayout = (ConstraintLayout) root;
        // i holds the id of the child being checked, for the error message.
        int i = 2131232487;
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(root, 2131232487);
        if (listView != null) {
            i = 2131232998;
            TextView footerLayout = (TextView) ViewBindings.findChildViewById(root, 2131232998);
            if (footerLayout != null) {
                return new ListScreenBinding(rootLayout, rootLayout, listView, footerLayout);
            }
        }
        // Reached when either lookup returns null, and names whichever id i held last.
        String resourceName = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
