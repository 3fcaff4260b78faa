/*
 * View binding for a list screen with an app bar, search field, progress bar, list and a nested
 * header layout. inflate finds nine required views in a fixed order, stopping at the first missing
 * one with a NullPointerException that names its resource. The header view is found as a plain
 * View and turned into its own TwoColumnBinding before the constructor stores everything. Callers
 * use the public fields for the views and headerBinding for the nested layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

public final class ListScreenBinding2 implements ViewBinding {
    public final AppBarLayout appBar;

    public final LinearLayoutCompat container;

    public final ProgressBar progress;

    public final RecyclerView recyclerView;

    public final ConstraintLayout root;

    public final EditText searchInput;

    public final TextView title;

    public final TwoColumnBinding headerBinding;

    public final ImageView icon;

    private ListScreenBinding2(@NonNull ConstraintLayout root, @NonNull TextView title,
            @NonNull ProgressBar progress, @NonNull ImageView icon, @NonNull ImageView backIcon,
            @NonNull AppBarLayout appBar, @NonNull EditText searchInput,
            @NonNull RecyclerView recyclerView, @NonNull LinearLayoutCompat container,
            @NonNull TwoColumnBinding headerBinding) {
        this.root = root;
        this.title = title;
        this.progress = progress;
        this.appBar = appBar;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.container = container;
        this.headerBinding = headerBinding;
        this.icon = icon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return root;
    }

    @NonNull
    public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // With attachToRoot false the parent, which may be null, only supplies layout params for
        // the root; the caller adds the view itself.
        View root = inflater.inflate(2131427570, parent, false);
        int id;
        // A break here leaves id at the ID whose lookup failed, which the code after the block
        // turns into the error message.
        missingId: {
            id = 2131230883;
            TextView title = (TextView) ViewBindings.findChildViewById(root, id);
            if (title == null) {
                break missingId;
            }

            id = 2131231958;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(root, id);
            if (progress == null) {
                break missingId;
            }

            id = 2131232626;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131232633;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (backIcon == null) {
                break missingId;
            }

            id = 2131232639;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(root, id);
            if (appBar == null) {
                break missingId;
            }

            id = 2131232640;
            EditText searchInput = (EditText) ViewBindings.findChildViewById(root, id);
            if (searchInput == null) {
                break missingId;
            }

            id = 2131232805;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131232859;
            LinearLayoutCompat container = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
            if (container == null) {
                break missingId;
            }

            id = 2131232862;
            // Taken as a plain View because only TwoColumnBinding.bind reads it; its type is not
            // checked in this method.
            View headerBinding = ViewBindings.findChildViewById(root, id);
            if (headerBinding == null) {
                break missingId;
            }
            // Binding the nested layout comes after every lookup in this screen has succeeded, so
            // it runs only once the outer views are known present.
            app.binding.TwoColumnBinding binding_headerBinding = TwoColumnBinding.bind(headerBinding);

            // The root is cast to ConstraintLayout, so the layout's top-level element must be one,
            // or this throws ClassCastException.
            return new ListScreenBinding2((ConstraintLayout) root, title, progress, icon, backIcon, appBar, searchInput, recyclerView, container, binding_headerBinding);
        }
        // getResourceName gives package:type/entry for the message and throws
        // Resources.NotFoundException for an ID that is not a resource.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
