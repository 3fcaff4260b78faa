/*
 * Inflates a layout with one required TextView child and binds it together with its
 * ConstraintLayout root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TitleBinding5 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView title;

    private TitleBinding5(@NonNull ConstraintLayout rootView,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBinding5 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // Detached inflation: parent only supplies layout parameters, and attaching the root is
        // left to the caller.
        View root = inflater.inflate(2131427660, parent, false);
        TextView title = (TextView) ViewBindings.findChildViewById(root, 2131231154);
        // With a single lookup no id tracking is needed; the same literal id feeds both the lookup
        // and the error message, so a missing title names itself.
        if (title == null) {
            String missingId = root.getResources().getResourceName(2131231154);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new TitleBinding5((ConstraintLayout) root, title);
    }
}
