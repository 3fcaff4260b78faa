/*
 * Inflates a layout without a parent, then finds seven required descendant views in a fixed order
 * and keeps the root plus four of them (close button, label, tabs and pager) as public final
 * fields. The private constructor makes inflate the only way to get an instance. Any lookup that
 * comes back null stops inflate with a NullPointerException naming that view's resource. getRoot
 * then hands the inflated root to whoever displays it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;


/**
 * View binding for a layout with a header icon, close button, label, tabs and a ViewPager2.
 */
public final class FeedBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView label;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final LinearLayoutCompat tabs;

    /**
     * Only stores references and does no null checks of its own; inflate has already checked every
     * argument before calling it.
     */
    private FeedBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView headerIcon, @NonNull ImageButton closeButton,
            @NonNull Guideline endGuideline, @NonNull TextView label,
            @NonNull LinearLayoutCompat tabs, @NonNull Guideline topGuideline,
            @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.label = label;
        this.pager = pager;
        this.tabs = tabs;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false gives back a detached hierarchy whose root gets no
        // LayoutParams from its own layout attributes, so the caller must attach it.
        @NonNull View root = inflater.inflate(2131427389, null, false);
        // id of the view being looked up, reported if it is missing
        int id;
        // The id is set before each search, so a break leaves it holding the view that failed; for
        // example, if the label is absent, three lookups have passed, and the tabs, top guideline
        // and pager are never searched.
        missingId: {
            id = 2131230945;
            @Nullable final ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(root, id);
            if(headerIcon == null) {
                break missingId;
            }
            id = 2131231135;
            @Nullable final ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, id);
            if(closeButton == null) {
                break missingId;
            }
            id = 2131231723;
            @Nullable final Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
            if(endGuideline == null) {
                break missingId;
            }
            id = 2131231943;
            @Nullable final TextView label = (TextView) ViewBindings.findChildViewById(root, id);
            if(label == null) {
                break missingId;
            }
            id = 2131232289;
            @Nullable final LinearLayoutCompat tabs = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
            if(tabs == null) {
                break missingId;
            }
            id = 2131233150;
            @Nullable final Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
            if(topGuideline == null) {
                break missingId;
            }
            id = 2131233185;
            @Nullable final ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(root, id);
            if(pager == null) {
                break missingId;
            }
            // If the layout's root is not a ConstraintLayout, this cast throws ClassCastException
            // rather than the NullPointerException below.
            return new FeedBinding((ConstraintLayout) root, headerIcon, closeButton,
                    endGuideline, label, tabs, topGuideline, pager);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/entry name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
