/*
 * Inflates a layout with no parent and checks for four required children before exposing three
 * views: the root, an expandable list and an icon. inflate looks the children up in order, throws
 * on the first one missing, and passes all four to the private constructor. The constructor keeps
 * only the root, the list and the icon.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ExpandableListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ExpandableListView list;

    @NonNull
    public final ImageView icon;


    /**
     * The argument order is icon, list, name, button layout, which differs from the field order;
     * inflate passes them in this same order.
     */
    private ExpandableListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView iconView,
            @NonNull ExpandableListView listView,
            @NonNull TextView nameView,
            @NonNull ConstraintLayout buttonLayoutView) {
        this.root = rootView;
        this.list = listView;
        this.icon = iconView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static ExpandableListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, layout parameters declared on the layout's top element are not
        // applied, and the view is returned unattached.
        View root = inflater.inflate(2131427535, null, false);
        int id;
        // Each step sets id before searching, so a break carries the missing view's ID to the
        // exception below.
        missingId: {
            id = 2131230942;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, id);
            if (iconView == null) {
                break missingId;
            }

            id = 2131231506;
            ExpandableListView listView = (ExpandableListView) ViewBindings.findChildViewById(root, id);
            if (listView == null) {
                break missingId;
            }

            id = 2131233026;
            TextView nameView = (TextView) ViewBindings.findChildViewById(root, id);
            if (nameView == null) {
                break missingId;
            }

            id = 2131233063;
            ConstraintLayout buttonLayoutView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if (buttonLayoutView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
            return new ExpandableListBinding((ConstraintLayout) root, iconView, listView, nameView, buttonLayoutView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
