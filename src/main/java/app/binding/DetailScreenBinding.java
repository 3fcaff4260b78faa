/*
 * Inflates one screen layout and holds typed references to its views, so callers do not look views
 * up themselves. inflate is the only way to get an instance. It inflates the layout without a
 * parent, then checks a fixed list of required child ids one at a time, and throws with the
 * resource name of the first id it does not find. Only when every one is found does it call the
 * private constructor, which keeps a subset of them in final fields. After that, eight more views
 * are looked up without any check and may stay null, and getRoot hands back the inflated root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import com.torletro.videoaddesigner.R;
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


public final class DetailScreenBinding implements ViewBinding {
    /**
     * The inflated layout root itself, taken by casting the result of inflate rather than by an id
     * lookup; getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final RelativeLayout cartPanel;

    @NonNull
    public final RelativeLayout contentPanel;

    /**
     * Plain View fields like this one are assigned without a cast, so a view of any class with the
     * matching id passes the check in inflate.
     */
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

    /**
     * Only this guideline is kept as a field. The center, left, right, top, bottom and pager
     * guidelines must exist for inflate to succeed, but the constructor receives them and then
     * drops them.
     */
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

    /**
     * Found from the root like every other view, so its check proves only that it exists under the
     * root, not that it sits inside tagScroll.
     */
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

    /**
     * A nested binding rather than a view: inflate finds this subtree's root by id and wraps it
     * with TextEditBinding.bind, so its fields reach into that subtree.
     */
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

    /**
     * The last required view checked in inflate; once it is set, every earlier required lookup has
     * succeeded.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The AI text panel's buttons, the scrim shown while it generates, the result indicator row and
     * the pressed overlays of the panel and its three option buttons; looked up after the views
     * above.
     */
    public RelativeLayout generateButton;
    public RelativeLayout replaceButton;
    public View overlayView;
    public LinearLayout resultIndicatorContainer;
    public View pressedMask;
    public View firstOptionPressed;
    public View secondOptionPressed;
    public View thirdOptionPressed;

    /**
     * Private, so inflate is the single entry point. Parameters arrive in lookup order. Those
     * without a matching field are accepted only so inflate can require them to exist, and are not
     * stored: headerLayout, the info container and its five label/value rows, summaryText,
     * priceContainer, tagLabel, optionsIcon, optionsText and searchCard.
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
        // The first parameter, not headerLayout, becomes the root; inflate passes the inflated
        // view itself here.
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
     * Builds a binding in four stages: inflate the layout, verify the required children in a fixed
     * order, construct, then fill the optional fields. A missing required view ends the method
     * with a NullPointerException. A view that is present under the right id but has another class
     * ends it instead with a ClassCastException at its cast.
     */
    @NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the returned root is detached and the
        // caller places it. Without a parent, the root's own layout_ attributes produce no layout
        // params until the root is added somewhere.
        View root = inflater.inflate(2131427462, null, false);
        // Each required child is looked up in turn; i holds the id of the one being checked for the error message.
        int i = 2131230998;
        // findChildViewById searches the root's descendants for the id and returns null when none
        // matches. Each null test below is the only thing that lets the next lookup run, so the
        // lookups happen strictly one after another.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131230998);
        if (headerLayout != null) {
        i = 2131231171;
        Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231171);
        if (centerGuideline != null) {
        i = 2131231261;
        ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231261);
        if (bodyLayout != null) {
        i = 2131231675;
        // For example, if the layout lacks this view, i was set to its id just before the lookup
        // and the test fails. Control then skips every inner block down through the closing
        // braces, so the thrown message names this view's resource, and the views already found
        // are discarded.
        RelativeLayout bottomBar = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231675);
        if (bottomBar != null) {
        i = 2131231676;
        RelativeLayout cartPanel = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231676);
        if (cartPanel != null) {
        i = 2131231677;
        RelativeLayout contentPanel = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231677);
        if (contentPanel != null) {
        i = 2131231678;
        View actionDivider = ViewBindings.findChildViewById(root, 2131231678);
        if (actionDivider != null) {
        i = 2131231679;
        ImageView cartIcon = (ImageView) ViewBindings.findChildViewById(root, 2131231679);
        if (cartIcon != null) {
        i = 2131231680;
        TextView badgeText = (TextView) ViewBindings.findChildViewById(root, 2131231680);
        if (badgeText != null) {
        i = 2131231688;
        View bottomMarker = ViewBindings.findChildViewById(root, 2131231688);
        if (bottomMarker != null) {
        i = 2131231740;
        View dividerView = ViewBindings.findChildViewById(root, 2131231740);
        if (dividerView != null) {
        i = 2131231850;
        ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(root, 2131231850);
        if (backButton != null) {
        i = 2131231852;
        RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231852);
        if (footerLayout != null) {
        i = 2131231853;
        View leftMarker = ViewBindings.findChildViewById(root, 2131231853);
        if (leftMarker != null) {
        i = 2131231854;
        // From here through the fifth row, the container and its five label/value pairs are
        // checked but never reach a field. Removing any of them from the layout still breaks
        // inflate, even though the binding exposes none of them.
        ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231854);
        if (infoLayout != null) {
        i = 2131231856;
        RelativeLayout firstRow = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231856);
        if (firstRow != null) {
        i = 2131231857;
        TextView firstRowLabel = (TextView) ViewBindings.findChildViewById(root, 2131231857);
        if (firstRowLabel != null) {
        i = 2131231858;
        TextView firstRowValue = (TextView) ViewBindings.findChildViewById(root, 2131231858);
        if (firstRowValue != null) {
        i = 2131231860;
        RelativeLayout secondRow = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231860);
        if (secondRow != null) {
        i = 2131231861;
        TextView secondRowLabel = (TextView) ViewBindings.findChildViewById(root, 2131231861);
        if (secondRowLabel != null) {
        i = 2131231862;
        TextView secondRowValue = (TextView) ViewBindings.findChildViewById(root, 2131231862);
        if (secondRowValue != null) {
        i = 2131231863;
        RelativeLayout thirdRow = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231863);
        if (thirdRow != null) {
        i = 2131231864;
        TextView thirdRowLabel = (TextView) ViewBindings.findChildViewById(root, 2131231864);
        if (thirdRowLabel != null) {
        i = 2131231865;
        TextView thirdRowValue = (TextView) ViewBindings.findChildViewById(root, 2131231865);
        if (thirdRowValue != null) {
        i = 2131231866;
        RelativeLayout fourthRow = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231866);
        if (fourthRow != null) {
        i = 2131231867;
        TextView fourthRowLabel = (TextView) ViewBindings.findChildViewById(root, 2131231867);
        if (fourthRowLabel != null) {
        i = 2131231868;
        TextView fourthRowValue = (TextView) ViewBindings.findChildViewById(root, 2131231868);
        if (fourthRowValue != null) {
        i = 2131231871;
        RelativeLayout fifthRow = (RelativeLayout) ViewBindings.findChildViewById(root, 2131231871);
        if (fifthRow != null) {
        i = 2131231872;
        TextView fifthRowLabel = (TextView) ViewBindings.findChildViewById(root, 2131231872);
        if (fifthRowLabel != null) {
        i = 2131231873;
        TextView fifthRowValue = (TextView) ViewBindings.findChildViewById(root, 2131231873);
        if (fifthRowValue != null) {
        i = 2131231875;
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131231875);
        if (titleText != null) {
        i = 2131231878;
        ConstraintLayout detailsLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231878);
        if (detailsLayout != null) {
        i = 2131231912;
        // This guideline is the one kept; the guideline lookups around it are checked in the same
        // way and then discarded.
        Guideline splitGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231912);
        if (splitGuideline != null) {
        i = 2131231915;
        Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231915);
        if (leftGuideline != null) {
        i = 2131231916;
        ImageView coverImage = (ImageView) ViewBindings.findChildViewById(root, 2131231916);
        if (coverImage != null) {
        i = 2131231917;
        Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231917);
        if (rightGuideline != null) {
        i = 2131231918;
        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root, 2131231918);
        if (itemList != null) {
        i = 2131231919;
        Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231919);
        if (topGuideline != null) {
        i = 2131231921;
        Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131231921);
        if (bottomGuideline != null) {
        i = 2131231922;
        ConstraintLayout actionPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231922);
        if (actionPanel != null) {
        i = 2131231923;
        CardView infoCard = (CardView) ViewBindings.findChildViewById(root, 2131231923);
        if (infoCard != null) {
        i = 2131231934;
        ConstraintLayout summaryLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131231934);
        if (summaryLayout != null) {
        i = 2131231980;
        // summaryText must exist, but it is passed to the constructor and not stored.
        TextView summaryText = (TextView) ViewBindings.findChildViewById(root, 2131231980);
        if (summaryText != null) {
        i = 2131232054;
        ConstraintLayout priceContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131232054);
        if (priceContainer != null) {
        i = 2131232055;
        RelativeLayout priceLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131232055);
        if (priceLayout != null) {
        i = 2131232056;
        TextView priceText = (TextView) ViewBindings.findChildViewById(root, 2131232056);
        if (priceText != null) {
        i = 2131232057;
        TextView ratingText = (TextView) ViewBindings.findChildViewById(root, 2131232057);
        if (ratingText != null) {
        i = 2131232058;
        TextView reviewCountText = (TextView) ViewBindings.findChildViewById(root, 2131232058);
        if (reviewCountText != null) {
        i = 2131232059;
        TextView sellerText = (TextView) ViewBindings.findChildViewById(root, 2131232059);
        if (sellerText != null) {
        i = 2131232060;
        // The cast requires this exact widget class; an id reused on a plain layout would fail
        // here with ClassCastException rather than with the missing-view message.
        HorizontalScrollView tagScroll = (HorizontalScrollView) ViewBindings.findChildViewById(root, 2131232060);
        if (tagScroll != null) {
        i = 2131232061;
        TextView tagText = (TextView) ViewBindings.findChildViewById(root, 2131232061);
        if (tagText != null) {
        i = 2131232062;
        TextView tagLabel = (TextView) ViewBindings.findChildViewById(root, 2131232062);
        if (tagLabel != null) {
        i = 2131232236;
        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root, 2131232236);
        if (badgeImage != null) {
        i = 2131232449;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, 2131232449);
        if (subtitleText != null) {
        i = 2131232518;
        RelativeLayout optionsLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131232518);
        if (optionsLayout != null) {
        i = 2131232519;
        View rightMarker = ViewBindings.findChildViewById(root, 2131232519);
        if (rightMarker != null) {
        i = 2131232520;
        ImageView optionsIcon = (ImageView) ViewBindings.findChildViewById(root, 2131232520);
        if (optionsIcon != null) {
        i = 2131232521;
        TextView optionsText = (TextView) ViewBindings.findChildViewById(root, 2131232521);
        if (optionsText != null) {
        i = 2131232532;
        ConstraintLayout wishlistPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131232532);
        if (wishlistPanel != null) {
        i = 2131232533;
        LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(root, 2131232533);
        if (buttonRow != null) {
        i = 2131232534;
        Guideline pagerGuideline = (Guideline) ViewBindings.findChildViewById(root, 2131232534);
        if (pagerGuideline != null) {
        i = 2131232535;
        View separatorView = ViewBindings.findChildViewById(root, 2131232535);
        if (separatorView != null) {
        i = 2131232536;
        View shadowView = ViewBindings.findChildViewById(root, 2131232536);
        if (shadowView != null) {
        i = 2131232537;
        ViewPager2 photoPager = (ViewPager2) ViewBindings.findChildViewById(root, 2131232537);
        if (photoPager != null) {
        i = 2131232705;
        View bottomDivider = ViewBindings.findChildViewById(root, 2131232705);
        if (bottomDivider != null) {
        i = 2131232766;
        // The nested binding's root is found like any other view. i still holds this id while
        // TextEditBinding.bind runs, and moves on only afterwards.
        View textEditRoot = ViewBindings.findChildViewById(root, 2131232766);
        if (textEditRoot != null) {
        TextEditBinding textEdit = TextEditBinding.bind(textEditRoot);
        i = 2131232781;
        View footerDivider = ViewBindings.findChildViewById(root, 2131232781);
        if (footerDivider != null) {
        i = 2131232844;
        RelativeLayout searchBar = (RelativeLayout) ViewBindings.findChildViewById(root, 2131232844);
        if (searchBar != null) {
        i = 2131232845;
        // searchCard is required but not kept; only its neighbours topBar and searchBar become
        // fields.
        CardView searchCard = (CardView) ViewBindings.findChildViewById(root, 2131232845);
        if (searchCard != null) {
        i = 2131232846;
        RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(root, 2131232846);
        if (topBar != null) {
        i = 2131232847;
        View searchDivider = ViewBindings.findChildViewById(root, 2131232847);
        if (searchDivider != null) {
        i = 2131232848;
        ConstraintLayout ratingPanel = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131232848);
        if (ratingPanel != null) {
        i = 2131233047;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131233047);
        if (contentLayout != null) {
            // The arguments must stay in the constructor's parameter order, since many share a
            // type and a swap would still compile. root is cast to ConstraintLayout only here,
            // after every lookup, so a layout with another root class fails at this point with a
            // ClassCastException.
            DetailScreenBinding binding = new DetailScreenBinding((ConstraintLayout) root, headerLayout,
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
            // Optional lookups run only after construction and use named R.id constants. The
            // generic return type is inferred from each field, so a view of another class under
            // one of these ids throws ClassCastException on assignment, while an absent view
            // simply leaves null.
            binding.generateButton = ViewBindings.findChildViewById(root, R.id.generate_button);
            binding.replaceButton = ViewBindings.findChildViewById(root, R.id.replace_button);
            binding.overlayView = ViewBindings.findChildViewById(root, R.id.overlay_view);
            binding.resultIndicatorContainer = ViewBindings.findChildViewById(root, R.id.result_indicator_container);
            binding.pressedMask = ViewBindings.findChildViewById(root, R.id.pressed_mask);
            binding.firstOptionPressed = ViewBindings.findChildViewById(root, R.id.first_option_pressed);
            binding.secondOptionPressed = ViewBindings.findChildViewById(root, R.id.second_option_pressed);
            binding.thirdOptionPressed = ViewBindings.findChildViewById(root, R.id.third_option_pressed);
            // This is the only successful exit, so every returned binding has all of its final
            // fields non-null.
            return binding;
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
        // Reached only by falling out of the nested blocks, that is, when some lookup returned
        // null, and i then holds exactly that lookup's id. getResourceName turns the id into a
        // package:type/entry name for the message, and itself throws Resources.NotFoundException
        // if the resources do not know the id.
        String resourceName = root.getResources().getResourceName(i);
        // The failure is reported as a NullPointerException. No partly filled binding escapes,
        // because the constructor has not run.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same object inflate produced, so adding it to a view hierarchy shows the
        // whole layout with every bound view inside it.
        return rootLayout;
    }
}
