/*
 * Binds the page_title layout's two text views. inflate builds the tree without a parent and looks
 * up titleLabel, then titleText. It returns a binding holding both with the root, or throws a
 * NullPointerException naming the first one missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class TitleBinding implements ViewBinding {

    /**
     * Holds the view with id titleLabel, while secondaryText holds the one with id titleText.
     */
    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    @NonNull
    public final ConstraintLayout rootLayout;

    private TitleBinding(@NonNull ConstraintLayout rootLayout,
                         @NonNull TextView primaryText,
                         @NonNull TextView secondaryText) {
        this.rootLayout = rootLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not applied.
        View root = inflater.inflate(R.layout.page_title, null, false);

        int id = R.id.titleLabel;
        TextView primaryText = (TextView) ViewBindings.findChildViewById(root, R.id.titleLabel);

        if (primaryText != null) {
            id = R.id.titleText;
            TextView secondaryText = (TextView) ViewBindings.findChildViewById(root, R.id.titleText);

            if (secondaryText != null) {
                // Requires the layout's top-level element to be a ConstraintLayout.
                return new TitleBinding((ConstraintLayout) root, primaryText, secondaryText);
            }

        }

        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
