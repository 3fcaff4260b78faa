/*
 * Inflates a list row holding an icon, title and subtitle text, an action image, a badge, a
 * progress bar and a divider, and stores each of these seven views plus the ConstraintLayout root
 * in final fields. inflate checks the children one by one and reaches the private constructor only
 * once all are found, so a returned binding has no null field. The first missing ID ends inflate
 * with the NullPointerException from missingId.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProgressItemBinding implements ViewBinding {
    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView imageAction;

    @NonNull
    public final ImageView imageBadge;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView textSubtitle;

    @NonNull
    public final TextView textTitle;

    private ProgressItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageIcon,
            @NonNull TextView textTitle, @NonNull ImageView imageAction,
            @NonNull TextView textSubtitle, @NonNull ImageView imageBadge,
            @NonNull ProgressBar progressBar, @NonNull View dividerView) {
        this.rootView = rootView;
        this.imageIcon = imageIcon;
        this.textTitle = textTitle;
        this.imageAction = imageAction;
        this.textSubtitle = textSubtitle;
        this.imageBadge = imageBadge;
        this.progressBar = progressBar;
        this.dividerView = dividerView;
    }

    @NonNull
    public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false: parent, which may be null, supplies only layout parameters, and
        // adding the row to a parent is left to the caller.
        View root = inflater.inflate(2131427649, parent, false);
        int i = 2131231531;
        ImageView imageIcon = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageIcon == null) {
            throw missingId(root, i);
        }
        i = 2131231639;
        TextView textTitle = (TextView) ViewBindings.findChildViewById(root, i);
        if (textTitle == null) {
            throw missingId(root, i);
        }
        i = 2131231642;
        ImageView imageAction = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageAction == null) {
            throw missingId(root, i);
        }
        i = 2131232012;
        TextView textSubtitle = (TextView) ViewBindings.findChildViewById(root, i);
        if (textSubtitle == null) {
            throw missingId(root, i);
        }
        i = 2131232350;
        ImageView imageBadge = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageBadge == null) {
            throw missingId(root, i);
        }
        i = 2131232401;
        // The cast to ProgressBar throws ClassCastException if a view of another type carries this
        // ID.
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, i);
        if (progressBar == null) {
            throw missingId(root, i);
        }
        i = 2131232680;
        // The divider is fetched as a plain View with no cast, so a view of any type under that ID
        // passes the check.
        View dividerView = ViewBindings.findChildViewById(root, i);
        if (dividerView == null) {
            throw missingId(root, i);
        }
        // Arguments match constructor parameters by position. Here each local shares its field's
        // name, so the argument order is the only link to keep in step when a view is added.
        return new ProgressItemBinding((ConstraintLayout) root, imageIcon, textTitle, imageAction,
                textSubtitle, imageBadge, progressBar, dividerView);
    }

    private static NullPointerException missingId(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
