/*
 * Inflates a layout and binds six required children: an ImageButton, a TextView, two plain Views,
 * a RecyclerView and a ConstraintLayout. inflate resolves them in nested order, stops at the first
 * null and otherwise builds the binding. The private constructor stores the button, caption, both
 * plain views and the list in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class ToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageButton button;

    @NonNull
    public final TextView caption;

    @NonNull
    public final View separator;

    @NonNull
    public final View divider;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * separator and divider are both plain View references, so only their ids tell them apart;
     * swapping these arguments would still compile and mix the two up.
     */
    private ToolbarBinding(@NonNull ConstraintLayout root, @NonNull ImageButton button,
                           @NonNull TextView caption, @NonNull View separator,
                           @NonNull View divider, @NonNull RecyclerView recyclerView,
                           @NonNull ConstraintLayout container) {
        this.root = root;
        this.button = button;
        this.caption = caption;
        this.separator = separator;
        this.divider = divider;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only shapes the root's layout parameters.
        View view = inflater.inflate(2131427489, parent, false);
        int id;
        missingId:
        {
            // id follows the lookup in progress so the failure message can name it; e.g. a layout
            // lacking the list sets id to the list's id before the null check ends the chain.
            id = 2131231038;
            ImageButton button = (ImageButton) ViewBindings.findChildViewById(view, 2131231038);
            if (button != null) {
                id = 2131231054;
                TextView caption = (TextView) ViewBindings.findChildViewById(view, 2131231054);
                if (caption != null) {
                    id = 2131231527;
                    View separator = ViewBindings.findChildViewById(view, 2131231527);
                    if (separator != null) {
                        id = 2131232705;
                        View divider = ViewBindings.findChildViewById(view, 2131232705);
                        if (divider != null) {
                            id = 2131232711;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131232711);
                            if (recyclerView != null) {
                                id = 2131232716;
                                // The container is the last required child; only after it is found
                                // does inflate cast the root and build the binding.
                                ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232716);
                                if (container != null) {
                                    return new ToolbarBinding((ConstraintLayout) view, button,
                                            caption, separator, divider, recyclerView, container);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The normal path never gets here because it returns from inside the block.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
