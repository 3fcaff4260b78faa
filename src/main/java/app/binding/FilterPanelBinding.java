/*
 * Inflates a layout with a spinner, several text views and a RecyclerView, and requires all seven
 * of its looked-up children to exist before building the binding. inflate resolves them one at a
 * time inside a labeled block, nesting each lookup under the previous null check, so the first
 * absent child stops the chain and its id goes into the exception. The private constructor then
 * keeps the root, separator, two text views and the list as public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class FilterPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Arguments arrive in the same order as the lookups in inflate, ending with the container;
     * callers reach the views only through the public fields.
     */
    private FilterPanelBinding(@NonNull ConstraintLayout root, @NonNull View separator,
                               @NonNull TextView title, @NonNull TextView subtitle,
                               @NonNull Spinner typeSpinner, @NonNull TextView subtitle2,
                               @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout container) {
        this.root = root;
        this.separator = separator;
        this.title = title;
        this.subtitle = subtitle2;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent) {
        View view = inflater.inflate(2131427488, parent, false);
        int id;
        missingId:
        {
            // Tracks the id being looked up; when a lookup comes back null, control leaves the
            // block with id still naming that view. For example, a layout without the spinner
            // stops after the second text view, leaving id at the spinner's id for the error
            // message.
            id = 2131231410;
            View separator = ViewBindings.findChildViewById(view, 2131231410);
            if (separator != null) {
                id = 2131231521;
                TextView title = (TextView) ViewBindings.findChildViewById(view, 2131231521);
                if (title != null) {
                    id = 2131231522;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131231522);
                    if (subtitle != null) {
                        id = 2131231524;
                        // The cast runs on whatever view carries this id, so a view of another
                        // class here throws ClassCastException rather than the missing-view error.
                        Spinner typeSpinner = (Spinner) ViewBindings.findChildViewById(view, 2131231524);
                        if (typeSpinner != null) {
                            id = 2131231525;
                            TextView subtitle2 = (TextView) ViewBindings.findChildViewById(view, 2131231525);
                            if (subtitle2 != null) {
                                id = 2131231587;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131231587);
                                if (recyclerView != null) {
                                    id = 2131233047;
                                    ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233047);
                                    if (container != null) {
                                        return new FilterPanelBinding((ConstraintLayout) view, separator, title, subtitle,
                                                typeSpinner, subtitle2, recyclerView, container);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed, since the successful path returns from inside the
        // block.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
