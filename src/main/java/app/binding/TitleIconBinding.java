/*
 * Wraps an already inflated layout: bind requires a TextView and an ImageView among rootView's
 * children and returns a binding whose public fields give the root and the title, or throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TitleIconBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView title;

    private TitleIconBinding(@NonNull ConstraintLayout root, @NonNull TextView title,
            @NonNull ImageView icon) {
        this.root = root;
        this.title = title;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }


    /**
     * No inflation happens here; rootView must be the matching layout's ConstraintLayout root,
     * since it is cast to one below.
     */
    public static TitleIconBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131230952;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131232347;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            return new TitleIconBinding((ConstraintLayout) rootView, title, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
