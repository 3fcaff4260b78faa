/*
 * Inflates a layout with an icon, a header, a divider, a ControlsBinding row, a RecyclerView and a
 * second ConstraintLayout, and keeps each as a field. inflate looks up the children in a fixed
 * order and throws at the first missing one. Two of them are included layouts, so their root views
 * are wrapped in nested bindings that callers reach through headerBinding and itemBinding. The
 * inflated view is never attached to parent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListBinding3 implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout emptyLayout;

    /**
     * Wraps the child found under 2131230990; it is produced by CalloutEditorBinding2.bind rather
     * than by a cast, and that binding's own fields hold the header's inner views.
     */
    @NonNull
    public final CalloutEditorBinding2 headerBinding;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView iconImage;

    /**
     * Obtained from DataBindingUtil.bind on the child with id 2131231636 and cast to
     * ControlsBinding, so it is a data-binding object, unlike the plain view bindings elsewhere in
     * this class.
     */
    @NonNull
    public final ControlsBinding itemBinding;

    @NonNull
    public final View dividerView;

    private ListBinding3(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconImage,
            @NonNull CalloutEditorBinding2 headerBinding, @NonNull View dividerView,
            @NonNull ControlsBinding itemBinding, @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout emptyLayout) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.headerBinding = headerBinding;
        this.dividerView = dividerView;
        this.itemBinding = itemBinding;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ListBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131427560, parent, false);

        // id repeats the literal passed to each lookup, so the failure message names the same view
        // that was searched for; a new lookup must keep the two equal.
        int id = 2131230942;

        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
        if (iconImage == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131230990;

        // The header is fetched as a plain View and null-checked first, so a missing include is
        // reported by its own id before CalloutEditorBinding2.bind ever runs.
        View headerView = ViewBindings.findChildViewById(view, 2131230990);
        if (headerView == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        CalloutEditorBinding2 headerBinding = CalloutEditorBinding2.bind(headerView);

        id = 2131231477;

        View dividerView = ViewBindings.findChildViewById(view, 2131231477);
        if (dividerView == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131231636;

        View itemRoot = ViewBindings.findChildViewById(view, 2131231636);
        if (itemRoot == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        int defaultState = ControlsBinding.DEFAULT_STATE;
        DataBindingComponent dataMapper = androidx.databinding.DataBindingUtil.getDefaultComponent();
        // DataBindingUtil.bind returns the binding already associated with itemRoot or creates one
        // for it; the result is cast to ControlsBinding.
        ControlsBinding itemBinding =
                (ControlsBinding) androidx.databinding.DataBindingUtil.bind(itemRoot);

        id = 2131232601;

        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131232601);
        if (recyclerView == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        id = 2131233033;

        ConstraintLayout emptyLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233033);
        if (emptyLayout == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The inflated root itself is cast, not looked up, because findChildViewById only searches
        // below it; it must be a ConstraintLayout.
        return new ListBinding3((ConstraintLayout) view, iconImage, headerBinding,
                dividerView, itemBinding, recyclerView, emptyLayout);
    }
}
