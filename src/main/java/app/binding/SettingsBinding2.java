/*
 * Inflates a layout without a parent and finds a LinearLayoutCompat, a TextView and a RecyclerView
 * beneath the root, in that order. All three are kept, with the root, as public final fields set
 * once in the private constructor. If any lookup returns null, inflate throws a
 * NullPointerException naming that view's resource instead of returning.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


/**
 * View binding for a layout with a tab bar, a title and a RecyclerView.
 */
public final class SettingsBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat tabBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    private SettingsBinding2(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayoutCompat tabBar, @NonNull TextView titleText,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.tabBar = tabBar;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's LayoutParams are not built from its layout attributes
        // and the caller attaches the view.
        @NonNull View root = inflater.inflate(2131427569, null, false);
        // id of the view being looked up, reported if it is missing
        int id;
        // The id is updated before each search, so breaking out leaves the first missing view's
        // id; if the title is absent, the RecyclerView is never looked up.
        missingId: {
            id = 2131231530;
            @Nullable final LinearLayoutCompat tabBar = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
            if(tabBar == null) {
                break missingId;
            }
            id = 2131231615;
            @Nullable final TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
            if(titleText == null) {
                break missingId;
            }
            id = 2131232803;
            @Nullable final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
            if(recyclerView == null) {
                break missingId;
            }
            // Runs only after all three lookups succeed; a root that is not a ConstraintLayout
            // fails this cast with ClassCastException.
            return new SettingsBinding2((ConstraintLayout) root, tabBar, titleText,
                    recyclerView);
        }
        // The message joins a fixed prefix with the resource name of the id left by the break.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
