/*
 * Binds one credit_list_item view. inflate builds the layout against parent without attaching it,
 * checks eighteen child views in a fixed order and passes them to the private constructor, which
 * keeps the root and four of those views. Several names differ from their layout ids:
 * contentLayout comes from itemContentLayout, guidelineEnd from itemGuidelineEnd and thumbnailText
 * from tvThumbnail. Any missing id ends the lookups and produces a NullPointerException naming
 * that id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class CreditListItemBinding implements ViewBinding {
    /**
     * Comes from the layout id itemContentLayout, not contentLayout.
     */
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout panelLayout;
    public final TextView subtitleText;
    /**
     * Comes from the layout id tvThumbnail.
     */
    public final TextView thumbnailText;
    public final ConstraintLayout root;

    /**
     * Parameter order must match the argument list at the end of inflate. firstColumn,
     * secondColumn and thirdColumn receive the views with ids tv100, tv300 and tv500, in that
     * order.
     */
    private CreditListItemBinding(@NonNull ConstraintLayout root,
            @NonNull RelativeLayout firstRow,
            @NonNull RelativeLayout secondRow,
            @NonNull RelativeLayout thirdRow,
            @NonNull ConstraintLayout additionalLayout,
            @NonNull ConstraintLayout baseLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull TextView countText,
            @NonNull ConstraintLayout panelLayout,
            @NonNull TextView subtitleText,
            @NonNull Guideline guidelineEnd,
            @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo,
            @NonNull ImageView imageThree,
            @NonNull ConstraintLayout layContent,
            @NonNull TextView firstColumn,
            @NonNull TextView secondColumn,
            @NonNull TextView thirdColumn,
            @NonNull TextView thumbnailText) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.panelLayout = panelLayout;
        this.subtitleText = subtitleText;
        this.thumbnailText = thumbnailText;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static CreditListItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent supplies layout params, but with attachToRoot set to false the caller still has
        // to attach the returned root.
        View rootView = inflater.inflate(R.layout.credit_list_item, parent, false);
        // On the first missing view, break out with its id and report it.
        int id;
        // id is set before each lookup, so a break leaves it naming the first view in this order
        // that the layout lacks.
        missingId: {
            id = R.id.firstRow;
            // The row casts assume these ids are RelativeLayouts in the layout. A different type
            // throws ClassCastException, not the missing-view exception.
            RelativeLayout firstRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = R.id.secondRow;
            RelativeLayout secondRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            id = R.id.thirdRow;
            RelativeLayout thirdRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (thirdRow == null) {
                break missingId;
            }

            id = R.id.additionalLayout;
            ConstraintLayout additionalLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (additionalLayout == null) {
                break missingId;
            }

            id = R.id.baseLayout;
            ConstraintLayout baseLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (baseLayout == null) {
                break missingId;
            }

            // The layout id carries an item prefix, while the local variable and the field drop
            // it.
            id = R.id.itemContentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.countText;
            TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.panelLayout;
            ConstraintLayout panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelLayout == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Looked up by itemGuidelineEnd and passed as guidelineEnd.
            id = R.id.itemGuidelineEnd;
            Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.imageOne;
            ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.imageTwo;
            ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.imageThree;
            ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.layContent;
            ConstraintLayout layContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layContent == null) {
                break missingId;
            }

            // tv100, tv300 and tv500 are checked in that order and become the constructor's
            // firstColumn, secondColumn and thirdColumn.
            id = R.id.tv100;
            TextView tv100 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tv100 == null) {
                break missingId;
            }

            id = R.id.tv300;
            TextView tv300 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tv300 == null) {
                break missingId;
            }

            id = R.id.tv500;
            TextView tv500 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tv500 == null) {
                break missingId;
            }

            // tvThumbnail is the last check and becomes the field thumbnailText.
            id = R.id.tvThumbnail;
            TextView tvThumbnail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvThumbnail == null) {
                break missingId;
            }

            // Many arguments share the TextView or ConstraintLayout type, so a reordering here
            // would compile but bind the wrong views.
            return new CreditListItemBinding((ConstraintLayout) rootView, firstRow, secondRow, thirdRow, additionalLayout, baseLayout, contentLayout, countText, panelLayout, subtitleText, guidelineEnd, imageOne, imageTwo, imageThree, layContent, tv100, tv300, tv500, tvThumbnail);
        }
        // Reached only through a break. id still holds the failed lookup, so the message names
        // that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
