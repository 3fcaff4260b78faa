/*
 * Inflates the gravity_item layout and resolves 16 required views by ID, among them four
 * RecyclerViews, a progress bar and several views held only as plain View. inflate performs the
 * lookups in a labeled block and throws, naming the ID, at the first one that is missing.
 * Otherwise it builds the binding whose root is the inflated ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ListScreenBinding5 implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Read from the ID spelled dailogCosmos in the layout.
     */
    public final TextView dialogCosmos;

    /**
     * grid, imagesRecv, itemList and secondaryList are distinct RecyclerViews, and each needs its
     * own adapter and layout manager set by the caller before it shows items.
     */
    public final RecyclerView grid;

    /**
     * Held as plain View, like buttonC, networkErrorView, listContainer and overlay. Their lookups
     * cast nothing, so any widget type satisfies them, and callers must cast to reach
     * type-specific methods.
     */
    public final View iconLayout;

    public final RecyclerView imagesRecv;

    public final ConstraintLayout item;

    public final ProgressBar listIndicator;

    public final TextView monogram;

    public final View buttonC;

    public final View networkErrorView;

    public final RecyclerView itemList;

    public final View listContainer;

    public final View overlay;

    public final RecyclerView secondaryList;

    public final TextView emptyText;

    public final TextView headerTitle;

    /**
     * Takes views in the order inflate finds them. Many share a type (four RecyclerViews, five
     * plain Views, four TextViews), so a swapped argument compiles and binds the wrong view.
     */
    private ListScreenBinding5(@NonNull ConstraintLayout rootView, @NonNull TextView dialogCosmos,
            @NonNull RelativeLayout titlebar, @NonNull RecyclerView grid, @NonNull TextView monogram,
            @NonNull View iconLayout, @NonNull ProgressBar listIndicator, @NonNull ConstraintLayout item,
            @NonNull RecyclerView imagesRecv, @NonNull View buttonC, @NonNull View networkErrorView, @NonNull RecyclerView itemList, @NonNull View listContainer, @NonNull View overlay, @NonNull RecyclerView secondaryList, @NonNull TextView emptyText, @NonNull TextView headerTitle) {
        this.rootView = rootView;
        this.dialogCosmos = dialogCosmos;
        this.grid = grid;
        this.iconLayout = iconLayout;
        this.imagesRecv = imagesRecv;
        this.item = item;
        this.listIndicator = listIndicator;
        this.monogram = monogram;
        this.buttonC = buttonC;
        this.networkErrorView = networkErrorView;
        this.itemList = itemList;
        this.listContainer = listContainer;
        this.overlay = overlay;
        this.secondaryList = secondaryList;
        this.emptyText = emptyText;
        this.headerTitle = headerTitle;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are discarded, and the caller's
     * container decides the root's size when it is added.
     */
    public static ListScreenBinding5 inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.gravity_item, null, false);
        // Holds the ID under lookup; after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.dailogCosmos;
            TextView dialogCosmos = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dialogCosmos == null) {
                break missingId;
            }

            id = R.id.titlebar;
            RelativeLayout titlebar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titlebar == null) {
                break missingId;
            }

            id = R.id.grid;
            RecyclerView grid = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (grid == null) {
                break missingId;
            }

            id = R.id.monogram;
            TextView monogram = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (monogram == null) {
                break missingId;
            }

            id = R.id.icon_layout;
            // No cast here: only presence is checked, so the layout may use any view type under
            // icon_layout.
            View iconLayout = ViewBindings.findChildViewById(rootView, id);
            if (iconLayout == null) {
                break missingId;
            }

            id = R.id.list_indicator;
            // The cast enforces that the view under list_indicator is a ProgressBar.
            ProgressBar listIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (listIndicator == null) {
                break missingId;
            }

            id = R.id.item;
            ConstraintLayout item = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }

            id = R.id.imagesRecv;
            RecyclerView imagesRecv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (imagesRecv == null) {
                break missingId;
            }

            id = R.id.button_c;
            View buttonC = ViewBindings.findChildViewById(rootView, id);
            if (buttonC == null) {
              break missingId;
            }

            id = R.id.network_error_view;
            View networkErrorView = ViewBindings.findChildViewById(rootView, id);
            if (networkErrorView == null) {
              break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
              break missingId;
            }

            id = R.id.list_container;
            View listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
              break missingId;
            }

            id = R.id.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
              break missingId;
            }

            id = R.id.secondary_list;
            RecyclerView secondaryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryList == null) {
              break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
              break missingId;
            }

            id = R.id.header_title;
            TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
              break missingId;
            }

            // Reached only after all 16 lookups succeed; the root cast requires gravity_item's top
            // element to be a ConstraintLayout.
            return new ListScreenBinding5((ConstraintLayout) rootView, dialogCosmos, titlebar, 
                    grid, monogram, iconLayout, listIndicator, item, imagesRecv, buttonC, networkErrorView, itemList, listContainer, overlay, secondaryList, emptyText, headerTitle);
        }
        // For example, if overlay is absent, id is R.id.overlay and getResourceName gives a name
        // ending in id/overlay for the exception message; getResourceName itself throws if the ID
        // has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
