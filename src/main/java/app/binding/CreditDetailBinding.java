/*
 * Binds the credit_detail layout to typed view references. inflate builds the view tree without
 * attaching it to the parent. It looks up each required child by id in a fixed order, wraps the
 * included rows and sections in their own binding classes, and passes everything to the private
 * constructor. If any lookup returns null, control leaves the labeled block with that id still
 * held, and the method throws a NullPointerException naming the resource. A caller therefore gets
 * either a binding built from every checked view or an exception, never a partly filled binding.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;

/**
 * Instances come only from inflate because the constructor is private. Each public field then
 * refers to a view inside the tree that getRoot returns.
 */
public final class CreditDetailBinding implements ViewBinding {
    /**
     * Holds the TextView whose layout id is firstLabel, not an id matching this field name, so
     * search the layout for firstLabel when editing it.
     */
    public final TextView elteTiaDescribeTTISurfaceText;
    public final TextView fourthLabel;
    public final TextView fifthLabel;
    public final CreditButtonV3 creditButton;
    /**
     * Five included rows, each wrapped in its own StickerEditBinding that is built from the row's
     * root view.
     */
    public final StickerEditBinding rowOne;
    public final StickerEditBinding rowTwo;
    public final StickerEditBinding rowThree;
    public final StickerEditBinding rowFour;
    public final StickerEditBinding rowFive;
    public final View divider;
    public final RecyclerView recyclerView;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout productBackgroundKeywordsContainer;
    public final CardView cardView;
    /**
     * Included sections wrapped by their own binding classes: sectionOne and sectionTwo share
     * ImageTextBinding2, while headerRow uses DetailTextBinding and footerRow uses
     * ImageTextBinding.
     */
    public final DetailTextBinding headerRow;
    public final ImageTextBinding2 sectionOne;
    public final ImageTextBinding2 sectionTwo;
    public final ImageTextBinding footerRow;
    public final ConstraintLayout bottomLayout;
    public final NestedScrollView scrollView;
    public final CheckItemBinding2 statusRow;
    /**
     * Bound from the layout id secondLabel.
     */
    public final TextView elteTiaDescribeBackgroundText;
    public final TextView thirdLabel;
    /**
     * The inflated layout root, cast to ConstraintLayout in inflate and returned by getRoot.
     */
    public final ConstraintLayout root;

    /**
     * Receives every view that inflate checked, in the same order as the argument list at the end
     * of inflate. Views that are passed here but not kept in a field must still exist in the
     * layout, or inflate throws before this constructor runs.
     */
    private CreditDetailBinding(@NonNull ConstraintLayout root,
            @NonNull TextView allLink,
            @NonNull TextView allText,
            @NonNull TextView elteTiaDescribeTTISurfaceText,
            @NonNull TextView elteTiaDescribeBackgroundText,
            @NonNull TextView thirdLabel,
            @NonNull TextView fiveStarText,
            @NonNull TextView fourStarText,
            @NonNull TextView threeStarText,
            @NonNull TextView fourthLabel,
            @NonNull TextView fifthLabel,
            @NonNull ConstraintLayout footer,
            @NonNull CreditButtonV3 creditButton,
            @NonNull StickerEditBinding rowOne,
            @NonNull StickerEditBinding rowTwo,
            @NonNull StickerEditBinding rowThree,
            @NonNull StickerEditBinding rowFour,
            @NonNull StickerEditBinding rowFive,
            @NonNull Guideline guidelineEnd,
            @NonNull View divider,
            @NonNull Guideline guidelineStart,
            @NonNull Guideline guidelineTop,
            @NonNull RecyclerView recyclerView,
            @NonNull Guideline horizontalMiddle,
            @NonNull Guideline verticalCenter,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout productBackgroundKeywordsContainer,
            @NonNull CardView cardView,
            @NonNull DetailTextBinding headerRow,
            @NonNull ImageTextBinding2 sectionOne,
            @NonNull ImageTextBinding2 sectionTwo,
            @NonNull ImageTextBinding footerRow,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CheckItemBinding2 statusRow) {
        this.root = root;
        this.elteTiaDescribeTTISurfaceText = elteTiaDescribeTTISurfaceText;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.creditButton = creditButton;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.productBackgroundKeywordsContainer = productBackgroundKeywordsContainer;
        this.cardView = cardView;
        this.headerRow = headerRow;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.footerRow = footerRow;
        this.bottomLayout = bottomLayout;
        this.scrollView = scrollView;
        this.statusRow = statusRow;
        this.elteTiaDescribeBackgroundText = elteTiaDescribeBackgroundText;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public final View getRoot() {
        // Returns the same root on every call. inflate never attaches it, so the caller must add
        // it to a parent.
        return root;
    }

    public static CreditDetailBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attachToRoot set to false lets the inflater build layout params from
        // parent while leaving the view detached.
        View rootView = inflater.inflate(R.layout.credit_detail, parent, false);
        // On the first missing view, break out with its id and report it.
        int id;
        // The labeled block turns each missing view into a jump to the error path. id is
        // reassigned before every lookup, so after a break it holds the id of the lookup that
        // failed.
        missingId: {
            id = R.id.allLink;
            // findChildViewById searches below rootView. The cast assumes the layout declares this
            // id as a TextView; otherwise it throws ClassCastException instead of reaching the
            // missing-view path.
            TextView allLink = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (allLink == null) {
                break missingId;
            }

            id = R.id.allText;
            TextView allText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (allText == null) {
                break missingId;
            }

            id = R.id.firstLabel;
            // The layout id is firstLabel, but the local variable uses the field's name so that
            // the constructor argument lines up.
            TextView elteTiaDescribeTTISurfaceText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (elteTiaDescribeTTISurfaceText == null) {
                break missingId;
            }

            id = R.id.secondLabel;
            // The id secondLabel feeds the field elteTiaDescribeBackgroundText.
            TextView elteTiaDescribeBackgroundText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (elteTiaDescribeBackgroundText == null) {
                break missingId;
            }

            id = R.id.thirdLabel;
            TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }

            // fiveStarText, fourStarText and threeStarText are checked in that order, and a
            // missing one aborts inflate like any other view.
            id = R.id.fiveStarText;
            TextView fiveStarText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fiveStarText == null) {
                break missingId;
            }

            id = R.id.fourStarText;
            TextView fourStarText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fourStarText == null) {
                break missingId;
            }

            id = R.id.threeStarText;
            TextView threeStarText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (threeStarText == null) {
                break missingId;
            }

            id = R.id.fourthLabel;
            TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }

            id = R.id.fifthLabel;
            TextView fifthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fifthLabel == null) {
                break missingId;
            }

            id = R.id.footer;
            ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.creditButton;
            CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, id);
            if (creditButton == null) {
                break missingId;
            }

            id = R.id.rowOne;
            // Included rows are first found as plain Views because only their root is needed here.
            // StickerEditBinding.bind then resolves the row's inner views.
            View rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }
            // bind runs only after the null check, so this path never hands it a null view.
            StickerEditBinding binding_rowOne = StickerEditBinding.bind(rowOne);

            id = R.id.rowTwo;
            View rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }
            StickerEditBinding binding_rowTwo = StickerEditBinding.bind(rowTwo);

            id = R.id.rowThree;
            View rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }
            StickerEditBinding binding_rowThree = StickerEditBinding.bind(rowThree);

            id = R.id.rowFour;
            View rowFour = ViewBindings.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }
            StickerEditBinding binding_rowFour = StickerEditBinding.bind(rowFour);

            id = R.id.rowFive;
            View rowFive = ViewBindings.findChildViewById(rootView, id);
            if (rowFive == null) {
                break missingId;
            }
            StickerEditBinding binding_rowFive = StickerEditBinding.bind(rowFive);

            // Guidelines draw nothing but are still required ids, so removing one from the layout
            // makes inflate throw.
            id = R.id.guidelineEnd;
            Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.divider;
            // divider is kept as a plain View, so a view of any type with this id passes the
            // lookup without a cast.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.guidelineTop;
            Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.horizontalMiddle;
            Guideline horizontalMiddle = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (horizontalMiddle == null) {
                break missingId;
            }

            id = R.id.verticalCenter;
            Guideline verticalCenter = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (verticalCenter == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The layout id product_background_keywords_container maps to the field
            // productBackgroundKeywordsContainer.
            id = R.id.product_background_keywords_container;
            ConstraintLayout productBackgroundKeywordsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (productBackgroundKeywordsContainer == null) {
                break missingId;
            }

            id = R.id.cardView;
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.headerRow;
            View headerRow = ViewBindings.findChildViewById(rootView, id);
            if (headerRow == null) {
                break missingId;
            }
            // The header include is wrapped by DetailTextBinding, unlike the sections below it.
            DetailTextBinding binding_headerRow = DetailTextBinding.bind(headerRow);

            id = R.id.sectionOne;
            View sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }
            ImageTextBinding2 binding_sectionOne = ImageTextBinding2.bind(sectionOne);

            id = R.id.sectionTwo;
            View sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }
            ImageTextBinding2 binding_sectionTwo = ImageTextBinding2.bind(sectionTwo);

            id = R.id.footerRow;
            View footerRow = ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }
            // footerRow is wrapped by ImageTextBinding, not ImageTextBinding2 like the two
            // sections.
            ImageTextBinding binding_footerRow = ImageTextBinding.bind(footerRow);

            id = R.id.bottomLayout;
            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.statusRow;
            View statusRow = ViewBindings.findChildViewById(rootView, id);
            if (statusRow == null) {
                break missingId;
            }
            // statusRow is the last check. Once it passes, every lookup in the block has found its
            // view.
            CheckItemBinding2 binding_statusRow = CheckItemBinding2.bind(statusRow);

            // Reached only when every lookup succeeded. The root cast assumes credit_detail's top
            // element is a ConstraintLayout. Arguments must follow the constructor's parameter
            // order exactly: many of them are TextViews or ConstraintLayouts, so swapping two
            // would still compile but bind the wrong views.
            return new CreditDetailBinding((ConstraintLayout) rootView, allLink, allText, elteTiaDescribeTTISurfaceText, elteTiaDescribeBackgroundText, thirdLabel, fiveStarText, fourStarText, threeStarText, fourthLabel, fifthLabel, footer, creditButton, binding_rowOne, binding_rowTwo, binding_rowThree, binding_rowFour, binding_rowFive, guidelineEnd, divider, guidelineStart, guidelineTop, recyclerView, horizontalMiddle, verticalCenter, contentLayout, productBackgroundKeywordsContainer, cardView, binding_headerRow, binding_sectionOne, binding_sectionTwo, binding_footerRow, bottomLayout, scrollView, binding_statusRow);
        }
        // Reached only through a break, with id still holding the failed lookup. If only divider
        // is missing, for example, getResourceName yields a name in the form package:id/divider.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never need to null-check the returned
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
