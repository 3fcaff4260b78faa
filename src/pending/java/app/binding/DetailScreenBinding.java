package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import bindingutil.ViewLookup;

/**
 * Holds typed references to the views of one inflated detail screen, so callers reach them without
 * their own lookups. Instances come only from inflate, which returns either a fully populated
 * binding or throws, so every public field is non-null once construction succeeds.
 */
public final class DetailScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final RelativeLayout cartPanel;

    @NonNull
    public final RelativeLayout contentPanel;

    @NonNull
    public final View actionDivider;

    @NonNull
    public final TextView badgeText;

    @NonNull
    public final View bottomMarker;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final View leftMarker;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout detailsLayout;

    @NonNull
    public final Guideline splitGuideline;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final ConstraintLayout actionPanel;

    @NonNull
    public final CardView infoCard;

    @NonNull
    public final ConstraintLayout summaryLayout;

    @NonNull
    public final RelativeLayout priceLayout;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView ratingText;

    @NonNull
    public final TextView reviewCountText;

    @NonNull
    public final TextView sellerText;

    @NonNull
    public final HorizontalScrollView tagScroll;

    @NonNull
    public final TextView tagText;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RelativeLayout optionsLayout;

    @NonNull
    public final View rightMarker;

    @NonNull
    public final ConstraintLayout wishlistPanel;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final View separatorView;

    @NonNull
    public final View shadowView;

    @NonNull
    public final ViewPager2 photoPager;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextEditBinding textEdit;

    @NonNull
    public final View footerDivider;

    @NonNull
    public final RelativeLayout searchBar;

    @NonNull
    public final RelativeLayout topBar;

    @NonNull
    public final View searchDivider;

    @NonNull
    public final ConstraintLayout ratingPanel;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Takes every looked-up child, including ones with no public field such as headerLayout, the
     * row labels and values, the guidelines, cartIcon, summaryText, tagLabel, optionsIcon and
     * searchCard. Those are checked for presence by inflate and then dropped here; only the listed
     * fields are kept. The argument order must match the call in inflate exactly, since many
     * parameters share a type and a swap would still compile.
     */
    private DetailScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout headerLayout,
            @NonNull Guideline centerGuideline, @NonNull ConstraintLayout bodyLayout,
            @NonNull RelativeLayout bottomBar, @NonNull RelativeLayout cartPanel,
            @NonNull RelativeLayout contentPanel, @NonNull View actionDivider, @NonNull ImageView cartIcon,
            @NonNull TextView badgeText, @NonNull View bottomMarker, @NonNull View dividerView,
            @NonNull ImageButton backButton, @NonNull RelativeLayout footerLayout, @NonNull View leftMarker,
            @NonNull ConstraintLayout infoLayout, @NonNull RelativeLayout firstRow, @NonNull TextView firstRowLabel,
            @NonNull TextView firstRowValue, @NonNull RelativeLayout secondRow, @NonNull TextView secondRowLabel,
            @NonNull TextView secondRowValue, @NonNull RelativeLayout thirdRow, @NonNull TextView thirdRowLabel,
            @NonNull TextView thirdRowValue, @NonNull RelativeLayout fourthRow, @NonNull TextView fourthRowLabel,
            @NonNull TextView fourthRowValue, @NonNull RelativeLayout fifthRow, @NonNull TextView fifthRowLabel,
            @NonNull TextView fifthRowValue, @NonNull TextView titleText, @NonNull ConstraintLayout detailsLayout,
            @NonNull Guideline splitGuideline, @NonNull Guideline leftGuideline, @NonNull ImageView coverImage,
            @NonNull Guideline rightGuideline, @NonNull RecyclerView itemList, @NonNull Guideline topGuideline,
            @NonNull Guideline bottomGuideline, @NonNull ConstraintLayout actionPanel, @NonNull CardView infoCard,
            @NonNull ConstraintLayout summaryLayout, @NonNull TextView summaryText,
            @NonNull ConstraintLayout priceContainer, @NonNull RelativeLayout priceLayout,
            @NonNull TextView priceText, @NonNull TextView ratingText, @NonNull TextView reviewCountText,
            @NonNull TextView sellerText, @NonNull HorizontalScrollView tagScroll, @NonNull TextView tagText,
            @NonNull TextView tagLabel, @NonNull ImageView badgeImage, @NonNull TextView subtitleText,
            @NonNull RelativeLayout optionsLayout, @NonNull View rightMarker, @NonNull ImageView optionsIcon,
            @NonNull TextView optionsText, @NonNull ConstraintLayout wishlistPanel, @NonNull LinearLayout buttonRow,
            @NonNull Guideline pagerGuideline, @NonNull View separatorView, @NonNull View shadowView,
            @NonNull ViewPager2 photoPager, @NonNull View bottomDivider, @NonNull TextEditBinding textEdit,
            @NonNull View footerDivider, @NonNull RelativeLayout searchBar, @NonNull CardView searchCard,
            @NonNull RelativeLayout topBar, @NonNull View searchDivider, @NonNull ConstraintLayout ratingPanel,
            @NonNull ConstraintLayout contentLayout) {
        // rootLayout is the inflated root itself, which getRoot returns.
        this.rootLayout = rootLayout;
        this.bottomBar = bottomBar;
        this.cartPanel = cartPanel;
        this.contentPanel = contentPanel;
        this.actionDivider = actionDivider;
        this.badgeText = badgeText;
        this.bottomMarker = bottomMarker;
        this.dividerView = dividerView;
        this.backButton = backButton;
        this.footerLayout = footerLayout;
        this.leftMarker = leftMarker;
        this.titleText = titleText;
        this.detailsLayout = detailsLayout;
        this.splitGuideline = splitGuideline;
        this.coverImage = coverImage;
        this.itemList = itemList;
        this.actionPanel = actionPanel;
        this.infoCard = infoCard;
        this.summaryLayout = summaryLayout;
        this.priceLayout = priceLayout;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.reviewCountText = reviewCountText;
        this.sellerText = sellerText;
        this.tagScroll = tagScroll;
        this.tagText = tagText;
        this.badgeImage = badgeImage;
        this.subtitleText = subtitleText;
        this.optionsLayout = optionsLayout;
        this.rightMarker = rightMarker;
        this.wishlistPanel = wishlistPanel;
        this.buttonRow = buttonRow;
        this.separatorView = separatorView;
        this.shadowView = shadowView;
        this.photoPager = photoPager;
        this.bottomDivider = bottomDivider;
        this.textEdit = textEdit;
        this.footerDivider = footerDivider;
        this.searchBar = searchBar;
        this.topBar = topBar;
        this.searchDivider = searchDivider;
        this.ratingPanel = ratingPanel;
        this.contentLayout = contentLayout;
    }

    /**
     * Inflates the detail layout with no parent and without attaching, then resolves each required
     * child by id. The root is cast to ConstraintLayout when the binding is built, so the layout's
     * top element must be one, or a ClassCastException is thrown. Each child is also cast to a
     * fixed widget type, so changing a view's class in the layout without changing the cast fails
     * the same way.
     */
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's own layout parameters are not applied from a parent, so
        // the caller sizes the view when adding it.
        View root = inflater.inflate(2131427462, null, false);
        // Each required child is looked up in turn; i holds the id of the one being checked for the error message.
        int i = 2131230998;
        // The lookups run in a fixed order and stop at the first missing view. Only that first
        // missing id is reported, even if later ones are also absent.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewLookup.findChild(2131230998, root);
        if (headerLayout != null) {
        i = 2131231171;
        // A missing guideline aborts inflation just as a missing content view does, even though
        // guidelines are never exposed.
        Guideline centerGuideline = (Guideline) ViewLookup.findChild(2131231171, root);
        if (centerGuideline != null) {
        i = 2131231261;
        ConstraintLayout bodyLayout = (ConstraintLayout) ViewLookup.findChild(2131231261, root);
        if (bodyLayout != null) {
        i = 2131231675;
        RelativeLayout bottomBar = (RelativeLayout) ViewLookup.findChild(2131231675, root);
        if (bottomBar != null) {
        i = 2131231676;
        RelativeLayout cartPanel = (RelativeLayout) ViewLookup.findChild(2131231676, root);
        if (cartPanel != null) {
        i = 2131231677;
        RelativeLayout contentPanel = (RelativeLayout) ViewLookup.findChild(2131231677, root);
        if (contentPanel != null) {
        i = 2131231678;
        View actionDivider = ViewLookup.findChild(2131231678, root);
        if (actionDivider != null) {
        i = 2131231679;
        // cartIcon must exist but is kept only for the constructor, not as a field.
        ImageView cartIcon = (ImageView) ViewLookup.findChild(2131231679, root);
        if (cartIcon != null) {
        i = 2131231680;
        TextView badgeText = (TextView) ViewLookup.findChild(2131231680, root);
        if (badgeText != null) {
        i = 2131231688;
        View bottomMarker = ViewLookup.findChild(2131231688, root);
        if (bottomMarker != null) {
        i = 2131231740;
        View dividerView = ViewLookup.findChild(2131231740, root);
        if (dividerView != null) {
        i = 2131231850;
        ImageButton backButton = (ImageButton) ViewLookup.findChild(2131231850, root);
        if (backButton != null) {
        i = 2131231852;
        RelativeLayout footerLayout = (RelativeLayout) ViewLookup.findChild(2131231852, root);
        if (footerLayout != null) {
        i = 2131231853;
        View leftMarker = ViewLookup.findChild(2131231853, root);
        if (leftMarker != null) {
        i = 2131231854;
        ConstraintLayout infoLayout = (ConstraintLayout) ViewLookup.findChild(2131231854, root);
        if (infoLayout != null) {
        i = 2131231856;
        // The five rows each need their container, label and value; any one missing fails the
        // whole screen.
        RelativeLayout firstRow = (RelativeLayout) ViewLookup.findChild(2131231856, root);
        if (firstRow != null) {
        i = 2131231857;
        TextView firstRowLabel = (TextView) ViewLookup.findChild(2131231857, root);
        if (firstRowLabel != null) {
        i = 2131231858;
        TextView firstRowValue = (TextView) ViewLookup.findChild(2131231858, root);
        if (firstRowValue != null) {
        i = 2131231860;
        RelativeLayout secondRow = (RelativeLayout) ViewLookup.findChild(2131231860, root);
        if (secondRow != null) {
        i = 2131231861;
        TextView secondRowLabel = (TextView) ViewLookup.findChild(2131231861, root);
        if (secondRowLabel != null) {
        i = 2131231862;
        TextView secondRowValue = (TextView) ViewLookup.findChild(2131231862, root);
        if (secondRowValue != null) {
        i = 2131231863;
        RelativeLayout thirdRow = (RelativeLayout) ViewLookup.findChild(2131231863, root);
        if (thirdRow != null) {
        i = 2131231864;
        TextView thirdRowLabel = (TextView) ViewLookup.findChild(2131231864, root);
        if (thirdRowLabel != null) {
        i = 2131231865;
        TextView thirdRowValue = (TextView) ViewLookup.findChild(2131231865, root);
        if (thirdRowValue != null) {
        i = 2131231866;
        RelativeLayout fourthRow = (RelativeLayout) ViewLookup.findChild(2131231866, root);
        if (fourthRow != null) {
        i = 2131231867;
        TextView fourthRowLabel = (TextView) ViewLookup.findChild(2131231867, root);
        if (fourthRowLabel != null) {
        i = 2131231868;
        TextView fourthRowValue = (TextView) ViewLookup.findChild(2131231868, root);
        if (fourthRowValue != null) {
        i = 2131231871;
        RelativeLayout fifthRow = (RelativeLayout) ViewLookup.findChild(2131231871, root);
        if (fifthRow != null) {
        i = 2131231872;
        TextView fifthRowLabel = (TextView) ViewLookup.findChild(2131231872, root);
        if (fifthRowLabel != null) {
        i = 2131231873;
        TextView fifthRowValue = (TextView) ViewLookup.findChild(2131231873, root);
        if (fifthRowValue != null) {
        i = 2131231875;
        TextView titleText = (TextView) ViewLookup.findChild(2131231875, root);
        if (titleText != null) {
        i = 2131231878;
        ConstraintLayout detailsLayout = (ConstraintLayout) ViewLookup.findChild(2131231878, root);
        if (detailsLayout != null) {
        i = 2131231912;
        Guideline splitGuideline = (Guideline) ViewLookup.findChild(2131231912, root);
        if (splitGuideline != null) {
        i = 2131231915;
        Guideline leftGuideline = (Guideline) ViewLookup.findChild(2131231915, root);
        if (leftGuideline != null) {
        i = 2131231916;
        ImageView coverImage = (ImageView) ViewLookup.findChild(2131231916, root);
        if (coverImage != null) {
        i = 2131231917;
        Guideline rightGuideline = (Guideline) ViewLookup.findChild(2131231917, root);
        if (rightGuideline != null) {
        i = 2131231918;
        RecyclerView itemList = (RecyclerView) ViewLookup.findChild(2131231918, root);
        if (itemList != null) {
        i = 2131231919;
        Guideline topGuideline = (Guideline) ViewLookup.findChild(2131231919, root);
        if (topGuideline != null) {
        i = 2131231921;
        Guideline bottomGuideline = (Guideline) ViewLookup.findChild(2131231921, root);
        if (bottomGuideline != null) {
        i = 2131231922;
        ConstraintLayout actionPanel = (ConstraintLayout) ViewLookup.findChild(2131231922, root);
        if (actionPanel != null) {
        i = 2131231923;
        CardView infoCard = (CardView) ViewLookup.findChild(2131231923, root);
        if (infoCard != null) {
        i = 2131231934;
        ConstraintLayout summaryLayout = (ConstraintLayout) ViewLookup.findChild(2131231934, root);
        if (summaryLayout != null) {
        i = 2131231980;
        TextView summaryText = (TextView) ViewLookup.findChild(2131231980, root);
        if (summaryText != null) {
        i = 2131232054;
        ConstraintLayout priceContainer = (ConstraintLayout) ViewLookup.findChild(2131232054, root);
        if (priceContainer != null) {
        i = 2131232055;
        RelativeLayout priceLayout = (RelativeLayout) ViewLookup.findChild(2131232055, root);
        if (priceLayout != null) {
        i = 2131232056;
        TextView priceText = (TextView) ViewLookup.findChild(2131232056, root);
        if (priceText != null) {
        i = 2131232057;
        TextView ratingText = (TextView) ViewLookup.findChild(2131232057, root);
        if (ratingText != null) {
        i = 2131232058;
        TextView reviewCountText = (TextView) ViewLookup.findChild(2131232058, root);
        if (reviewCountText != null) {
        i = 2131232059;
        TextView sellerText = (TextView) ViewLookup.findChild(2131232059, root);
        if (sellerText != null) {
        i = 2131232060;
        HorizontalScrollView tagScroll = (HorizontalScrollView) ViewLookup.findChild(2131232060, root);
        if (tagScroll != null) {
        i = 2131232061;
        TextView tagText = (TextView) ViewLookup.findChild(2131232061, root);
        if (tagText != null) {
        i = 2131232062;
        TextView tagLabel = (TextView) ViewLookup.findChild(2131232062, root);
        if (tagLabel != null) {
        i = 2131232236;
        ImageView badgeImage = (ImageView) ViewLookup.findChild(2131232236, root);
        if (badgeImage != null) {
        i = 2131232449;
        TextView subtitleText = (TextView) ViewLookup.findChild(2131232449, root);
        if (subtitleText != null) {
        i = 2131232518;
        RelativeLayout optionsLayout = (RelativeLayout) ViewLookup.findChild(2131232518, root);
        if (optionsLayout != null) {
        i = 2131232519;
        View rightMarker = ViewLookup.findChild(2131232519, root);
        if (rightMarker != null) {
        i = 2131232520;
        ImageView optionsIcon = (ImageView) ViewLookup.findChild(2131232520, root);
        if (optionsIcon != null) {
        i = 2131232521;
        TextView optionsText = (TextView) ViewLookup.findChild(2131232521, root);
        if (optionsText != null) {
        i = 2131232532;
        ConstraintLayout wishlistPanel = (ConstraintLayout) ViewLookup.findChild(2131232532, root);
        if (wishlistPanel != null) {
        i = 2131232533;
        LinearLayout buttonRow = (LinearLayout) ViewLookup.findChild(2131232533, root);
        if (buttonRow != null) {
        i = 2131232534;
        Guideline pagerGuideline = (Guideline) ViewLookup.findChild(2131232534, root);
        if (pagerGuideline != null) {
        i = 2131232535;
        View separatorView = ViewLookup.findChild(2131232535, root);
        if (separatorView != null) {
        i = 2131232536;
        View shadowView = ViewLookup.findChild(2131232536, root);
        if (shadowView != null) {
        i = 2131232537;
        ViewPager2 photoPager = (ViewPager2) ViewLookup.findChild(2131232537, root);
        if (photoPager != null) {
        i = 2131232705;
        View bottomDivider = ViewLookup.findChild(2131232705, root);
        if (bottomDivider != null) {
        i = 2131232766;
        // The included sub-layout is found by the include's id and then bound on its own. If its
        // inner views are missing, that bind call is where the error surfaces, before
        // footerDivider is checked.
        View textEditRoot = ViewLookup.findChild(2131232766, root);
        if (textEditRoot != null) {
        // i is not updated for the included binding, so a failure inside bind reports its own
        // message rather than this method's.
        TextEditBinding textEdit = TextEditBinding.bind(textEditRoot);
        i = 2131232781;
        View footerDivider = ViewLookup.findChild(2131232781, root);
        if (footerDivider != null) {
        i = 2131232844;
        RelativeLayout searchBar = (RelativeLayout) ViewLookup.findChild(2131232844, root);
        if (searchBar != null) {
        i = 2131232845;
        CardView searchCard = (CardView) ViewLookup.findChild(2131232845, root);
        if (searchCard != null) {
        i = 2131232846;
        RelativeLayout topBar = (RelativeLayout) ViewLookup.findChild(2131232846, root);
        if (topBar != null) {
        i = 2131232847;
        View searchDivider = ViewLookup.findChild(2131232847, root);
        if (searchDivider != null) {
        i = 2131232848;
        ConstraintLayout ratingPanel = (ConstraintLayout) ViewLookup.findChild(2131232848, root);
        if (ratingPanel != null) {
        i = 2131233047;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewLookup.findChild(2131233047, root);
        // Reached only when every lookup above found its view; every other path falls through to
        // the throw below.
        if (contentLayout != null) {
            return new DetailScreenBinding((ConstraintLayout) root, headerLayout,
                    centerGuideline, bodyLayout, bottomBar, cartPanel,
                    contentPanel, actionDivider, cartIcon, badgeText, bottomMarker,
                    dividerView, backButton, footerLayout, leftMarker, infoLayout,
                    firstRow, firstRowLabel, firstRowValue, secondRow, secondRowLabel,
                    secondRowValue, thirdRow, thirdRowLabel, thirdRowValue,
                    fourthRow, fourthRowLabel, fourthRowValue, fifthRow,
                    fifthRowLabel, fifthRowValue, titleText, detailsLayout,
                    splitGuideline, leftGuideline, coverImage,
                    rightGuideline, itemList, topGuideline,
                    bottomGuideline, actionPanel, infoCard, summaryLayout,
                    summaryText, priceContainer, priceLayout, priceText,
                    ratingText, reviewCountText, sellerText, tagScroll, tagText,
                    tagLabel, badgeImage, subtitleText, optionsLayout,
                    rightMarker, optionsIcon, optionsText, wishlistPanel,
                    buttonRow, pagerGuideline, separatorView, shadowView,
                    photoPager, bottomDivider, textEdit, footerDivider, searchBar,
                    searchCard, topBar, searchDivider, ratingPanel,
                    contentLayout);
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        }
        // i still holds the id of the first lookup that returned null. getResourceName turns it
        // into the resource's name for the message. For an id unknown to these resources,
        // getResourceName itself throws instead.
        String resourceName = root.getResources().getResourceName(i);
        // A NullPointerException is used so a layout missing a required view fails at inflation
        // instead of later at first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the same ConstraintLayout that inflate created, so the caller can attach it as the
     * screen's content.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
