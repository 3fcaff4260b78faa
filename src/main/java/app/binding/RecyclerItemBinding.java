/*
 * Inflates a list layout and checks six child views, from the RecyclerView down to an empty-state
 * layout, before exposing four of them with the root. The lookups run in one fixed order. The
 * first null stops the chain with a NullPointerException that carries that ID's resource name. The
 * caller may pass a null parent. getRoot returns the inflated ConstraintLayout, which is never
 * attached here.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerItemBinding implements ViewBinding {
    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final View separatorView;

    /**
     * Parameter names differ from field names: recyclerView becomes listView and dividerView
     * becomes separatorView. recyclerLayout, textText and emptyLayout are checked by inflate but
     * not kept.
     */
    private RecyclerItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout recyclerLayout,
            @NonNull TextView textText, @NonNull View dividerView,
            @NonNull ImageView emptyImage, @NonNull ConstraintLayout emptyLayout) {
        this.rootLayout = rootView;
        this.listView = recyclerView;
        this.separatorView = dividerView;
        this.emptyImage = emptyImage;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // false keeps root detached even when parent is non-null; parent then only supplies
        // LayoutParams, and a null parent supplies none.
        View root = inflater.inflate(2131427520, parent, false);
        int id;
        id = 2131231932;
        // findChildViewById searches the children of root, not root itself, and returns null when
        // nothing matches. That null drives each if below.
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (listView != null) {
            id = 2131231934;
            ConstraintLayout itemListLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if (itemListLayout != null) {
                id = 2131231980;
                TextView notEmptyText = (TextView) ViewBindings.findChildViewById(root, id);
                if (notEmptyText != null) {
                    id = 2131232705;
                    View separatorView = ViewBindings.findChildViewById(root, id);
                    if (separatorView != null) {
                        id = 2131232717;
                        ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(root, id);
                        if (emptyImage != null) {
                            id = 2131233047;
                            ConstraintLayout emptyLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                            if (emptyLayout != null) {
                                return new RecyclerItemBinding((ConstraintLayout) root, listView,
                                        itemListLayout, notEmptyText,
                                        separatorView, emptyImage, emptyLayout);
                            }
                        }
                    }
                }
            }
        }
        // If every view up to separatorView exists but emptyImage does not, id is 2131232717 here
        // and the message names that resource. getResourceName throws Resources.NotFoundException
        // if the ID is unknown to the resources.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
