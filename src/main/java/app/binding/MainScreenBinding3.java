/*
 * Inflates a full editing-screen layout and binds its many children to typed final fields. inflate
 * loads the layout with no parent, checks that every required child id is present in a fixed
 * order, and only then calls the private constructor. The constructor maps its parameters to
 * fields by position under different names, so argument order, not parameter names, decides which
 * view each field holds. rootView and rootLayout hold the same inflated root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.dorvarix.AIProductBgHighlightView;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;
import com.google.android.material.card.MaterialCardView;


/**
 * There is no bind method, so inflate is the only way to get an instance, and each call creates a
 * new view tree with no parent.
 */
public final class MainScreenBinding3 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same object as rootView; the constructor sets both from the single inflated root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Filled from the constructor's background parameter, which is the view found by the first
     * lookup in inflate.
     */
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final View snapLineVertical;

    /**
     * Filled from the closeOverlay parameter, which is the second lookup.
     */
    @NonNull
    public final ImageView editButton;

    @NonNull
    public final CreditButtonV3 creditButton;

    @NonNull
    public final RecyclerView styleListRecyclerView;

    /**
     * Receives the card passed as cutoutPromptCloseButton.
     */
    @NonNull
    public final MaterialCardView generateProgressContainer;

    /**
     * Receives the TextView passed as errorMessage.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final Guideline snapLineHorizontalGuideline;

    @NonNull
    public final AIProductBgHighlightView highlightView;

    @NonNull
    public final Guideline snapLineVerticalGuideline;

    @NonNull
    public final RecyclerView styleCategoryRecyclerView;

    /**
     * Receives the layout passed as loadingState.
     */
    @NonNull
    public final ConstraintLayout sceneConstraintLayout;

    @NonNull
    public final MaterialCardView infoCard;

    @NonNull
    public final View overlayView;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Filled from the result parameter, which is the fourth lookup.
     */
    @NonNull
    public final ImageView editBackButton;

    @NonNull
    public final RecyclerView resultRecyclerView;

    @NonNull
    public final View snapLineHorizontal;

    /**
     * Parameters are positional, and many share a type: four ImageViews, three RecyclerViews,
     * three plain Views, two Guidelines, two MaterialCardViews and four ConstraintLayouts. A
     * reordered argument in inflate would compile but land in the wrong field.
     */
    private MainScreenBinding3(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView background, @NonNull ImageView closeOverlay,
            @NonNull View overlayView, @NonNull ImageView result, @NonNull ImageView previewImage,
            @NonNull FragmentContainerView fragmentContainer, @NonNull CreditButtonV3 creditButton,
            @NonNull ProgressBar progressBar, @NonNull MaterialCardView cutoutPromptCloseButton,
            @NonNull AIProductBgHighlightView highlightView, @NonNull Barrier barrier,
            @NonNull TextView loadingText, @NonNull RemainCreditView remainCreditView,
            @NonNull RecyclerView resultList, @NonNull ConstraintLayout loadingState,
            @NonNull MaterialCardView mainResultCard, @NonNull View topSpace,
            @NonNull Guideline guideline10, @NonNull View bottomSpace, @NonNull Guideline guideline20,
            @NonNull RecyclerView cutoutList, @NonNull RecyclerView labelsList,
            @NonNull TextView errorMessage, @NonNull ConstraintLayout testConstraintLayout) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.backButton = background;
        this.editButton = closeOverlay;
        this.overlayView = overlayView;
        this.editBackButton = result;
        this.previewImage = previewImage;
        this.fragmentContainer = fragmentContainer;
        this.creditButton = creditButton;
        this.progressBar = progressBar;
        this.generateProgressContainer = cutoutPromptCloseButton;
        this.highlightView = highlightView;
        this.resultRecyclerView = resultList;
        this.sceneConstraintLayout = loadingState;
        this.infoCard = mainResultCard;
        // topSpace and bottomSpace feed snapLineHorizontal and snapLineVertical, and guideline10
        // and guideline20 feed the matching guideline fields. The pairing follows argument order
        // only.
        this.snapLineHorizontal = topSpace;
        this.snapLineHorizontalGuideline = guideline10;
        this.snapLineVertical = bottomSpace;
        this.snapLineVerticalGuideline = guideline20;
        this.styleListRecyclerView = cutoutList;
        this.styleCategoryRecyclerView = labelsList;
        this.titleText = errorMessage;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the inflated root, the same object as rootLayout.
        return rootView;
    }

    /**
     * Takes no parent, so the layout is inflated with a null root. The layout file's top-level
     * layout attributes then get no parent-generated LayoutParams until the caller attaches the
     * view.
     */
    @NonNull
    public static MainScreenBinding3 inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(2131427368, null, false);
        // The cast runs before any lookup, so a root of the wrong type fails with
        // ClassCastException at once, before the missing-view path can be reached.
        ConstraintLayout rootLayout = (ConstraintLayout) root;
        // id names the lookup in progress and starts at the first one, so a failure on the very
        // first lookup already reports the right view.
        int id = 2131230942;
        // Twenty-four lookups follow, each breaking out of this block on null. Only falling
        // through all of them reaches the constructor call.
        missingId: {
            ImageView background = (ImageView) ViewBindings.findChildViewById(root, 2131230942);
            if (background == null) {
                break missingId;
            }

            id = 2131231307;
            ImageView closeOverlay = (ImageView) ViewBindings.findChildViewById(root, 2131231307);
            if (closeOverlay == null) {
                break missingId;
            }

            id = 2131231390;
            // Fetched as a plain View, so unlike the cast lookups, this accepts any view type
            // under this id; topSpace and bottomSpace work the same way.
            View overlayView = ViewBindings.findChildViewById(root, 2131231390);
            if (overlayView == null) {
                break missingId;
            }

            id = 2131231441;
            ImageView result = (ImageView) ViewBindings.findChildViewById(root, 2131231441);
            if (result == null) {
                break missingId;
            }

            id = 2131231442;
            ImageView previewImage = (ImageView) ViewBindings.findChildViewById(root, 2131231442);
            if (previewImage == null) {
                break missingId;
            }

            id = 2131231655;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(root, 2131231655);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = 2131231677;
            // The cast to this custom view class throws ClassCastException if the layout declares
            // a different class under this id.
            CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(root, 2131231677);
            if (creditButton == null) {
                break missingId;
            }

            id = 2131231684;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, 2131231684);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131231685;
            MaterialCardView cutoutPromptCloseButton = (MaterialCardView) ViewBindings.findChildViewById(root, 2131231685);
            if (cutoutPromptCloseButton == null) {
                break missingId;
            }

            id = 2131231749;
            AIProductBgHighlightView highlightView = (AIProductBgHighlightView) ViewBindings.findChildViewById(root, 2131231749);
            if (highlightView == null) {
                break missingId;
            }

            id = 2131231941;
            // A Barrier is a ConstraintLayout helper, but it is still a view in the tree, so its
            // id must be present for this lookup to succeed.
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(root, 2131231941);
            if (barrier == null) {
                break missingId;
            }

            id = 2131232449;
            TextView loadingText = (TextView) ViewBindings.findChildViewById(root, 2131232449);
            if (loadingText == null) {
                break missingId;
            }

            id = 2131232514;
            RemainCreditView remainCreditView = (RemainCreditView) ViewBindings.findChildViewById(root, 2131232514);
            if (remainCreditView == null) {
                break missingId;
            }

            id = 2131232538;
            RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(root, 2131232538);
            if (resultList == null) {
                break missingId;
            }

            id = 2131232596;
            ConstraintLayout loadingState = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131232596);
            if (loadingState == null) {
                break missingId;
            }

            id = 2131232610;
            MaterialCardView mainResultCard = (MaterialCardView) ViewBindings.findChildViewById(root, 2131232610);
            if (mainResultCard == null) {
                break missingId;
            }

            id = 2131232744;
            View topSpace = ViewBindings.findChildViewById(root, 2131232744);
            if (topSpace == null) {
                break missingId;
            }

            id = 2131232745;
            Guideline guideline10 = (Guideline) ViewBindings.findChildViewById(root, 2131232745);
            if (guideline10 == null) {
                break missingId;
            }

            id = 2131232746;
            View bottomSpace = ViewBindings.findChildViewById(root, 2131232746);
            if (bottomSpace == null) {
                break missingId;
            }

            id = 2131232747;
            Guideline guideline20 = (Guideline) ViewBindings.findChildViewById(root, 2131232747);
            if (guideline20 == null) {
                break missingId;
            }

            id = 2131232820;
            RecyclerView cutoutList = (RecyclerView) ViewBindings.findChildViewById(root, 2131232820);
            if (cutoutList == null) {
                break missingId;
            }

            id = 2131232821;
            RecyclerView labelsList = (RecyclerView) ViewBindings.findChildViewById(root, 2131232821);
            if (labelsList == null) {
                break missingId;
            }

            id = 2131233026;
            TextView errorMessage = (TextView) ViewBindings.findChildViewById(root, 2131233026);
            if (errorMessage == null) {
                break missingId;
            }

            id = 2131233060;
            ConstraintLayout testConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131233060);
            if (testConstraintLayout == null) {
                break missingId;
            }

            // rootLayout fills both the rootView and rootLayout slots, and every other argument
            // must stay in the signature's order.
            return new MainScreenBinding3(rootLayout, rootLayout, background, closeOverlay,
                    overlayView, result, previewImage, fragmentContainer, creditButton, progressBar,
                    cutoutPromptCloseButton, highlightView, barrier, loadingText, remainCreditView,
                    resultList, loadingState, mainResultCard, topSpace, guideline10, bottomSpace,
                    guideline20, cutoutList, labelsList, errorMessage, testConstraintLayout);
        }
        // A required child view is missing from the inflated layout
        String resourceName = root.getResources().getResourceName(id);
        // For example, if the first ten lookups succeed and the Barrier is absent, id holds the
        // Barrier's id when the block is left, and the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
