/*
 * Inflates a list-row style layout against a supplied parent and looks up ten required descendants
 * in a fixed order: a layout, a header container, three panel/image pairs, a pager and a
 * RecyclerView. Only the root, the three panels, the pager and the list are kept as public final
 * fields, assigned once in the private constructor. inflate is the only entry point, and it either
 * returns a fully populated binding or throws a NullPointerException naming the first view it
 * failed to find. getRoot returns the same root that inflate produced.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;


/**
 * View binding for a layout with three panels, a pager and a list.
 */
public final class HomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout topPanel;

    @NonNull
    public final RelativeLayout middlePanel;

    @NonNull
    public final RelativeLayout bottomPanel;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Receives views that inflate has already null-checked; it assigns six of them to fields and
     * does nothing else.
     */
    private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull LinearLayout headerContent, @NonNull RelativeLayout topPanel, @NonNull ImageView topPanelImage,
            @NonNull RelativeLayout middlePanel, @NonNull ImageView middlePanelImage,
            @NonNull RelativeLayout bottomPanel, @NonNull ImageView bottomPanelImage,
            @NonNull ViewPager2 pager, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.topPanel = topPanel;
        this.middlePanel = middlePanel;
        this.bottomPanel = bottomPanel;
        this.pager = pager;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent may be null; when given, it supplies LayoutParams for the root, but
        // attachToRoot false means the caller still has to add the returned view to a container.
        @NonNull View root = inflater.inflate(2131427461, parent, false);
        // id of the view being looked up, reported if it is missing
        int id;
        // Lookups run in the listed order, and each panel is checked just before its image. A
        // break skips every later search and leaves id pointing at the first missing view. For
        // example, if the middle panel's image is absent, id holds that image's id, and the bottom
        // panel, pager and list are never looked up.
        missingId: {
            id = 2131230771;
            @Nullable final ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if(rootLayout == null) {
                break missingId;
            }
            id = 2131230778;
            @Nullable final LinearLayout headerContent = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if(headerContent == null) {
                break missingId;
            }
            id = 2131231050;
            // A found view of the wrong class makes this cast, and the matching casts below, throw
            // ClassCastException instead of taking the missing-view path.
            @Nullable final RelativeLayout topPanel = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if(topPanel == null) {
                break missingId;
            }
            id = 2131231051;
            @Nullable final ImageView topPanelImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if(topPanelImage == null) {
                break missingId;
            }
            id = 2131231054;
            @Nullable final RelativeLayout middlePanel = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if(middlePanel == null) {
                break missingId;
            }
            id = 2131231055;
            @Nullable final ImageView middlePanelImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if(middlePanelImage == null) {
                break missingId;
            }
            id = 2131231108;
            @Nullable final RelativeLayout bottomPanel = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if(bottomPanel == null) {
                break missingId;
            }
            id = 2131231109;
            @Nullable final ImageView bottomPanelImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if(bottomPanelImage == null) {
                break missingId;
            }
            id = 2131232369;
            @Nullable final ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(root, id);
            if(pager == null) {
                break missingId;
            }
            id = 2131232967;
            @Nullable final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
            if(recyclerView == null) {
                break missingId;
            }
            // Arguments must follow the constructor's order; swapping two same-typed panels or
            // images would still compile but wire the fields to the wrong views.
            return new HomeBinding((ConstraintLayout) root, rootLayout, headerContent, topPanel,
                    topPanelImage, middlePanel, middlePanelImage, bottomPanel, bottomPanelImage, pager,
                    recyclerView);
        }
        // Only reachable by breaking out of the block, so id here is always the id whose lookup
        // returned null.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
