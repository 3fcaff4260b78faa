/*
 * Wraps an already inflated credit panel view. Unlike the inflate-based bindings, bind receives
 * its root from the caller and only looks up children below it. It checks eight children in order,
 * wraps the itemRow include in a StickerEditBinding, and passes the results plus the root itself
 * to the private constructor. The first missing child stops the lookups and is reported in a
 * NullPointerException naming its id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class CreditPanelBinding2 implements ViewBinding {
    public final View dividerView;
    /**
     * Binding for the included row, built only after the row's root view was found.
     */
    public final StickerEditBinding itemRow;
    public final ImageView leadingIcon;
    public final ConstraintLayout middleLayout;
    public final ImageView trailingIcon;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout root;

    /**
     * containerLayout and root are the same object, because bind passes rootView for both.
     */
    private CreditPanelBinding2(@NonNull ConstraintLayout root,
            @NonNull View dividerView,
            @NonNull StickerEditBinding itemRow,
            @NonNull ImageView leadingIcon,
            @NonNull ConstraintLayout middleLayout,
            @NonNull ImageView panelArrow,
            @NonNull TextView panelText,
            @NonNull ImageView trailingIcon,
            @NonNull ConstraintLayout footerLayout,
            @NonNull ConstraintLayout containerLayout) {
        this.root = root;
        this.dividerView = dividerView;
        this.itemRow = itemRow;
        this.leadingIcon = leadingIcon;
        this.middleLayout = middleLayout;
        this.trailingIcon = trailingIcon;
        this.footerLayout = footerLayout;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * rootView must already hold these ids. bind does no inflation, so the caller owns the view
     * and its attachment.
     */
    public static CreditPanelBinding2 bind(View rootView) {
        // On the first missing view, break out with its id and report it.
        int id;
        missingId: {
            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.itemRow;
            // The include is found as a plain View, and StickerEditBinding.bind resolves its inner
            // views.
            View itemRow = ViewBindings.findChildViewById(rootView, id);
            if (itemRow == null) {
                break missingId;
            }
            StickerEditBinding binding_itemRow = StickerEditBinding.bind(itemRow);

            id = R.id.leadingIcon;
            ImageView leadingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = R.id.middleLayout;
            ConstraintLayout middleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (middleLayout == null) {
                break missingId;
            }

            id = R.id.panelArrow;
            ImageView panelArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (panelArrow == null) {
                break missingId;
            }

            id = R.id.panelText;
            TextView panelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (panelText == null) {
                break missingId;
            }

            id = R.id.trailingIcon;
            ImageView trailingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (trailingIcon == null) {
                break missingId;
            }

            id = R.id.footerLayout;
            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // The container is the root itself rather than a looked-up child, so it has no id
            // check and cannot trigger the missing-view path.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            // Both root casts assume rootView is a ConstraintLayout and throw ClassCastException
            // otherwise.
            return new CreditPanelBinding2((ConstraintLayout) rootView, dividerView, binding_itemRow, leadingIcon, middleLayout, panelArrow, panelText, trailingIcon, footerLayout, containerLayout);
        }
        // Reached only through a break, with id naming the first absent child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
