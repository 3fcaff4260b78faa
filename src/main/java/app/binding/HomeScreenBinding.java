/*
 * Inflates one fixed layout and returns an object holding typed references to its child views, so
 * callers use fields instead of repeated findViewById calls. The static inflate method is the only
 * way to build one. It inflates without attaching, looks up each required child in a fixed order,
 * and throws a NullPointerException naming the first ID it cannot find. Once every lookup
 * succeeds, the private constructor copies the views into final fields and getRoot exposes the top
 * ConstraintLayout. No view state, listener or adapter is set here; that is left to the caller.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Instances are fixed holders: every field is final and assigned once, so a binding stays tied to
 * the single view tree its inflate call produced. Inflating again needs a new binding, and an old
 * binding keeps pointing at its old tree.
 */
public final class HomeScreenBinding implements ViewBinding {
    /**
     * Every public field is non-null after construction, because inflate throws before it calls
     * the constructor if any lookup returns null. Callers therefore need no null checks on these
     * references.
     */
    public final TextView actionText;
    public final ImageView actionIcon;
    public final ConstraintLayout actionLayout;
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final ProgressBar progressBar;
    public final TextView titleText;
    public final ConstraintLayout bottomLayout;
    public final CardView cardView;
    public final ConstraintLayout contentLayout;
    public final TextView countText;
    public final TextView detailText;
    public final TextView statusText;
    public final TextView emptyText;
    /**
     * gridList, itemList, historyList and templateList are RecyclerViews that this class only
     * locates. Each needs a layout manager and an adapter from the caller before it shows any
     * rows.
     */
    public final RecyclerView gridList;
    public final ConstraintLayout footerLayout;
    public final View divider;
    public final RecyclerView itemList;
    public final TextView subtitleText;
    public final ConstraintLayout filterLayout;
    public final TextView filterText;
    /**
     * headerLayout is a RelativeLayout, unlike the ConstraintLayout sections. inflate casts it to
     * that type, so changing the XML element means changing this field type and the cast together.
     */
    public final RelativeLayout headerLayout;
    public final RecyclerView historyList;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final EditText searchInput;
    public final NestedScrollView scrollView;
    public final ConstraintLayout sortLayout;
    public final View spacerView;
    public final View overlayView;
    public final ConstraintLayout toolLayout;
    public final ImageView toolIcon;
    /**
     * The layout's top view, obtained by casting the inflated result in inflate. A root of any
     * other type makes that cast throw ClassCastException before the binding exists. getRoot
     * returns this same reference.
     */
    public final ConstraintLayout root;

    /**
     * The fields from here down are filled from lookups keyed by named R.id constants rather than
     * raw numeric IDs. inflate checks each of them with its own throw instead of the shared
     * fall-through.
     */
    public final RecyclerView templateList;

    /**
     * Typed and cast as ImageView, so any ImageView subclass in the layout, an ImageButton
     * included, passes the cast.
     */
    public final ImageView profileButton;

    public final ImageView profileIcon;

    public final ConstraintLayout avatarLayout;

    public final ImageView clearIcon;

    public final ConstraintLayout filterBar;

    public final ImageView clearButton;

    public final ImageView profileImage;

    public final TextView filterCountText;

    public final ImageView filterButton;

    public final TextView editLogoText;

    /**
     * Typed and cast as TextView, so any TextView subclass in the layout, a Button included,
     * passes the cast; only TextView methods are reachable through this field.
     */
    public final TextView editFilterButton;

    public final ImageView editCollapsingButton;

    public final ConstraintLayout editCanvasLayout;

    public final TextView resultTitle;

    /**
     * Private, so inflate is the sole caller. Arguments are matched purely by position. Many
     * neighbouring parameters share a type (ImageView, TextView, ConstraintLayout), so swapping
     * two names in the call would still compile and bind a field to the wrong view. Any change to
     * this list has to be mirrored in the argument list in inflate.
     */
    private HomeScreenBinding(@NonNull ConstraintLayout root0, @NonNull ImageView iconLeft,
            @NonNull ImageView iconRight, @NonNull TextView titleText0,
            @NonNull RelativeLayout headerLayout0, @NonNull CardView cardView0,
            @NonNull ImageView avatarImage0, @NonNull TextView subtitleText0,
            @NonNull ConstraintLayout contentLayout0, @NonNull ConstraintLayout actionLayout0,
            @NonNull TextView actionText0, @NonNull ImageView actionIcon0,
            @NonNull TextView statusText, @NonNull TextView detailText0,
            @NonNull ImageView badgeImage0, @NonNull NestedScrollView scrollView0,
            @NonNull ProgressBar progressBar0, @NonNull View divider0,
            @NonNull TextView extraText0, @NonNull ConstraintLayout footerLayout0,
            @NonNull ConstraintLayout filterLayout0, @NonNull TextView filterText0,
            @NonNull ImageView extraImage0, @NonNull TextView extraLabel0,
            @NonNull ConstraintLayout sortLayout0, @NonNull Guideline guideline0,
            @NonNull TextView extraCaption0, @NonNull TextView extraSubtext0,
            @NonNull ConstraintLayout toolLayout0, @NonNull ImageView toolIcon0,
            @NonNull ImageView extraIcon, @NonNull RecyclerView itemList0,
            @NonNull EditText searchInput0, @NonNull TextView emptyText0,
            @NonNull TextView countText0, @NonNull RecyclerView gridList0,
            @NonNull View overlayView0, @NonNull TextView extraNote0,
            @NonNull ConstraintLayout bottomLayout0, @NonNull RecyclerView historyList0,
            @NonNull ConstraintLayout extraLayout, @NonNull View spacerView0, @NonNull RecyclerView templateList, @NonNull ImageView profileButton, @NonNull ImageView profileIcon, @NonNull ConstraintLayout avatarLayout, @NonNull ImageView clearIcon, @NonNull ConstraintLayout filterBar, @NonNull ImageView clearButton, @NonNull ImageView profileImage, @NonNull TextView filterCountText, @NonNull ImageView filterButton, @NonNull TextView editLogoText, @NonNull TextView editFilterButton, @NonNull ImageView editCollapsingButton, @NonNull ConstraintLayout editCanvasLayout, @NonNull TextView resultTitle) {
        this.root = root0;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText0;
        this.headerLayout = headerLayout0;
        this.cardView = cardView0;
        this.avatarImage = avatarImage0;
        this.subtitleText = subtitleText0;
        this.contentLayout = contentLayout0;
        this.actionLayout = actionLayout0;
        this.actionText = actionText0;
        this.actionIcon = actionIcon0;
        this.statusText = statusText;
        this.detailText = detailText0;
        this.badgeImage = badgeImage0;
        this.scrollView = scrollView0;
        this.progressBar = progressBar0;
        this.divider = divider0;
        this.footerLayout = footerLayout0;
        this.filterLayout = filterLayout0;
        this.filterText = filterText0;
        this.sortLayout = sortLayout0;
        this.toolLayout = toolLayout0;
        this.toolIcon = toolIcon0;
        this.itemList = itemList0;
        this.searchInput = searchInput0;
        this.emptyText = emptyText0;
        this.countText = countText0;
        this.gridList = gridList0;
        this.overlayView = overlayView0;
        this.bottomLayout = bottomLayout0;
        this.historyList = historyList0;
        this.spacerView = spacerView0;
        // From templateList on, parameters share their field names, so the this. qualifier is what
        // separates the field from the parameter. Without it the parameter would be assigned to
        // itself, leaving the final field unset, which the compiler rejects.
        this.templateList = templateList;
        this.profileButton = profileButton;
        this.profileIcon = profileIcon;
        this.avatarLayout = avatarLayout;
        this.clearIcon = clearIcon;
        this.filterBar = filterBar;
        this.clearButton = clearButton;
        this.profileImage = profileImage;
        this.filterCountText = filterCountText;
        this.filterButton = filterButton;
        this.editLogoText = editLogoText;
        this.editFilterButton = editFilterButton;
        this.editCollapsingButton = editCollapsingButton;
        this.editCanvasLayout = editCanvasLayout;
        this.resultTitle = resultTitle;
    }

    /**
     * Meets the ViewBinding contract by returning the stored ConstraintLayout, the view produced
     * by the inflate call. It is the node to pass to setContentView or add to a parent.
     */
    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Builds a binding from a fresh inflation. parent only supplies layout parameters for the
     * root, since the layout is inflated with attachToRoot false, so the caller must add getRoot
     * to a parent itself. The numeric lookups are nested so that any null skips to the shared
     * throw at the end. The R.id lookups inside the innermost branch throw on their own. The
     * method never returns null: it either returns a complete binding or throws.
     */
    public static HomeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false keeps the new view detached. If parent is null, no layout parameters are
        // generated for the root, so the root's layout_ attributes from XML are not applied.
        View root1 = inflater.inflate(2131427398, parent, false);
        // i tracks the ID being looked up so a missing view can be reported by name
        int i = 2131230942;
        // ViewBindings.findChildViewById searches the descendants of root1 rather than root1
        // itself, and returns null when no such view carries the ID.
        ImageView iconLeft = (ImageView) ViewBindings.findChildViewById(root1, 2131230942);
        if (iconLeft != null) {
            // Before each lookup, i is set to that lookup's ID, so when a check fails, the value
            // left in i is exactly the ID that was missing. For example, if iconLeft is found but
            // iconRight is not, i holds 2131231044 when control drops out of the nest, and the
            // final throw names that resource.
            i = 2131231044;
            ImageView iconRight = (ImageView) ViewBindings.findChildViewById(root1, 2131231044);
            if (iconRight != null) {
                i = 2131231045;
                TextView titleText = (TextView) ViewBindings.findChildViewById(root1, 2131231045);
                if (titleText != null) {
                    i = 2131231081;
                    // These casts check the type. A view with the right ID but another class, say
                    // a LinearLayout here, fails with ClassCastException rather than the
                    // missing-view NullPointerException.
                    RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(root1, 2131231081);
                    if (headerLayout != null) {
                        i = 2131231082;
                        CardView cardView = (CardView) ViewBindings.findChildViewById(root1, 2131231082);
                        if (cardView != null) {
                            i = 2131231083;
                            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(root1, 2131231083);
                            if (avatarImage != null) {
                                i = 2131231183;
                                TextView subtitleText = (TextView) ViewBindings.findChildViewById(root1, 2131231183);
                                if (subtitleText != null) {
                                    i = 2131231601;
                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131231601);
                                    if (contentLayout != null) {
                                        i = 2131231602;
                                        ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131231602);
                                        if (actionLayout != null) {
                                            i = 2131231603;
                                            TextView actionText = (TextView) ViewBindings.findChildViewById(root1, 2131231603);
                                            if (actionText != null) {
                                                i = 2131231604;
                                                ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(root1, 2131231604);
                                                if (actionIcon != null) {
                                                    i = 2131231606;
                                                    TextView statusText = (TextView) ViewBindings.findChildViewById(root1, 2131231606);
                                                    if (statusText != null) {
                                                        i = 2131231607;
                                                        TextView detailText = (TextView) ViewBindings.findChildViewById(root1, 2131231607);
                                                        if (detailText != null) {
                                                            i = 2131231611;
                                                            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root1, 2131231611);
                                                            if (badgeImage != null) {
                                                                i = 2131231913;
                                                                // Lookups search the whole inflated tree, so a view
                                                                // nested inside this scroll view is still found from
                                                                // root1. The order of checks follows ascending
                                                                // numeric ID, not the view hierarchy.
                                                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(root1, 2131231913);
                                                                if (scrollView != null) {
                                                                    i = 2131231961;
                                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root1, 2131231961);
                                                                    if (progressBar != null) {
                                                                        i = 2131232476;
                                                                        // Plain View lookups take no cast, so any widget
                                                                        // type with this ID is accepted here.
                                                                        View divider = ViewBindings.findChildViewById(root1, 2131232476);
                                                                        if (divider != null) {
                                                                            i = 2131232477;
                                                                            // extraText and the other extra lookups must exist
                                                                            // just like the views held in fields; a missing one
                                                                            // aborts inflate with the same error.
                                                                            TextView extraText = (TextView) ViewBindings.findChildViewById(root1, 2131232477);
                                                                            if (extraText != null) {
                                                                                i = 2131232478;
                                                                                ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131232478);
                                                                                if (footerLayout != null) {
                                                                                    i = 2131232482;
                                                                                    ConstraintLayout filterLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131232482);
                                                                                    if (filterLayout != null) {
                                                                                        i = 2131232484;
                                                                                        TextView filterText = (TextView) ViewBindings.findChildViewById(root1, 2131232484);
                                                                                        if (filterText != null) {
                                                                                            i = 2131232496;
                                                                                            ImageView extraImage = (ImageView) ViewBindings.findChildViewById(root1, 2131232496);
                                                                                            if (extraImage != null) {
                                                                                                i = 2131232504;
                                                                                                TextView extraLabel = (TextView) ViewBindings.findChildViewById(root1, 2131232504);
                                                                                                if (extraLabel != null) {
                                                                                                    i = 2131232505;
                                                                                                    ConstraintLayout sortLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131232505);
                                                                                                    if (sortLayout != null) {
                                                                                                        i = 2131232506;
                                                                                                        // The Guideline has to be present too, and its
                                                                                                        // absence is reported like any other missing view.
                                                                                                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(root1, 2131232506);
                                                                                                        if (guideline != null) {
                                                                                                            i = 2131232507;
                                                                                                            TextView extraCaption = (TextView) ViewBindings.findChildViewById(root1, 2131232507);
                                                                                                            if (extraCaption != null) {
                                                                                                                i = 2131232508;
                                                                                                                TextView extraSubtext = (TextView) ViewBindings.findChildViewById(root1, 2131232508);
                                                                                                                if (extraSubtext != null) {
                                                                                                                    i = 2131232622;
                                                                                                                    ConstraintLayout toolLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131232622);
                                                                                                                    if (toolLayout != null) {
                                                                                                                        i = 2131232627;
                                                                                                                        ImageView toolIcon = (ImageView) ViewBindings.findChildViewById(root1, 2131232627);
                                                                                                                        if (toolIcon != null) {
                                                                                                                            i = 2131232633;
                                                                                                                            ImageView extraIcon = (ImageView) ViewBindings.findChildViewById(root1, 2131232633);
                                                                                                                            if (extraIcon != null) {
                                                                                                                                i = 2131232637;
                                                                                                                                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root1, 2131232637);
                                                                                                                                if (itemList != null) {
                                                                                                                                    i = 2131232640;
                                                                                                                                    // Any EditText subclass the inflater produces for
                                                                                                                                    // this ID still passes the cast.
                                                                                                                                    EditText searchInput = (EditText) ViewBindings.findChildViewById(root1, 2131232640);
                                                                                                                                    if (searchInput != null) {
                                                                                                                                        i = 2131232641;
                                                                                                                                        TextView emptyText = (TextView) ViewBindings.findChildViewById(root1, 2131232641);
                                                                                                                                        if (emptyText != null) {
                                                                                                                                            i = 2131232713;
                                                                                                                                            TextView countText = (TextView) ViewBindings.findChildViewById(root1, 2131232713);
                                                                                                                                            if (countText != null) {
                                                                                                                                                i = 2131232853;
                                                                                                                                                RecyclerView gridList = (RecyclerView) ViewBindings.findChildViewById(root1, 2131232853);
                                                                                                                                                if (gridList != null) {
                                                                                                                                                    i = 2131232854;
                                                                                                                                                    // Another untyped View lookup; only presence is
                                                                                                                                                    // checked, not class.
                                                                                                                                                    View overlayView = ViewBindings.findChildViewById(root1, 2131232854);
                                                                                                                                                    if (overlayView != null) {
                                                                                                                                                        i = 2131232855;
                                                                                                                                                        TextView extraNote = (TextView) ViewBindings.findChildViewById(root1, 2131232855);
                                                                                                                                                        if (extraNote != null) {
                                                                                                                                                            i = 2131232856;
                                                                                                                                                            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131232856);
                                                                                                                                                            if (bottomLayout != null) {
                                                                                                                                                                i = 2131232893;
                                                                                                                                                                RecyclerView historyList = (RecyclerView) ViewBindings.findChildViewById(root1, 2131232893);
                                                                                                                                                                if (historyList != null) {
                                                                                                                                                                    i = 2131233047;
                                                                                                                                                                    ConstraintLayout extraLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131233047);
                                                                                                                                                                    if (extraLayout != null) {
                                                                                                                                                                        i = 2131233058;
                                                                                                                                                                        View spacerView = ViewBindings.findChildViewById(root1, 2131233058);
                                                                                                                                                                        // spacerView is the last lookup that updates i. Once
                                                                                                                                                                        // it is found, control never reaches the shared
                                                                                                                                                                        // throw, because the code below either returns or
                                                                                                                                                                        // throws its own exception.
                                                                                                                                                                        if (spacerView != null) {
                                                                                                                                                                            // These named-ID lookups run only after every
                                                                                                                                                                            // numeric lookup above has succeeded. So a missing
                                                                                                                                                                            // template_list is reported only when nothing
                                                                                                                                                                            // earlier is missing.
                                                                                                                                                                            RecyclerView templateList = (RecyclerView) ViewBindings.findChildViewById(root1, R.id.template_list);
                                                                                                                                                                            if (templateList == null) {
                                                                                                                                                                              // Builds the same message text as the fall-through
                                                                                                                                                                              // path, resolving the ID to its resource name
                                                                                                                                                                              // through the root's Resources. Each later check
                                                                                                                                                                              // repeats this with its own ID.
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.template_list)));
                                                                                                                                                                            }

                                                                                                                                                                            ImageView profileButton = (ImageView) ViewBindings.findChildViewById(root1, R.id.profile_button);
                                                                                                                                                                            // Unlike the nested checks, a failure here throws at
                                                                                                                                                                            // once instead of falling through, so i is not
                                                                                                                                                                            // consulted for any named ID.
                                                                                                                                                                            if (profileButton == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.profile_button)));
                                                                                                                                                                            }

                                                                                                                                                                            ImageView profileIcon = (ImageView) ViewBindings.findChildViewById(root1, R.id.profile_icon);
                                                                                                                                                                            if (profileIcon == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.profile_icon)));
                                                                                                                                                                            }

                                                                                                                                                                            ConstraintLayout avatarLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, R.id.avatar_layout);
                                                                                                                                                                            if (avatarLayout == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.avatar_layout)));
                                                                                                                                                                            }

                                                                                                                                                                            ImageView clearIcon = (ImageView) ViewBindings.findChildViewById(root1, R.id.clear_icon);
                                                                                                                                                                            if (clearIcon == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.clear_icon)));
                                                                                                                                                                            }

                                                                                                                                                                            ConstraintLayout filterBar = (ConstraintLayout) ViewBindings.findChildViewById(root1, R.id.filter_bar);
                                                                                                                                                                            if (filterBar == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.filter_bar)));
                                                                                                                                                                            }

                                                                                                                                                                            ImageView clearButton = (ImageView) ViewBindings.findChildViewById(root1, R.id.clear_button);
                                                                                                                                                                            if (clearButton == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.clear_button)));
                                                                                                                                                                            }

                                                                                                                                                                            ImageView profileImage = (ImageView) ViewBindings.findChildViewById(root1, R.id.profile_image);

                                                                                                                                                                            if (profileImage == null) {

                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.profile_image)));

                                                                                                                                                                            }


                                                                                                                                                                            TextView filterCountText = (TextView) ViewBindings.findChildViewById(root1, R.id.filter_count_text);
                                                                                                                                                                            if (filterCountText == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.filter_count_text)));
                                                                                                                                                                            }
                                                                                                                                                                            ImageView filterButton = (ImageView) ViewBindings.findChildViewById(root1, R.id.filter_button);
                                                                                                                                                                            if (filterButton == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.filter_button)));
                                                                                                                                                                            }
                                                                                                                                                                            TextView editLogoText = (TextView) ViewBindings.findChildViewById(root1, R.id.edit_logo_text);
                                                                                                                                                                            if (editLogoText == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.edit_logo_text)));
                                                                                                                                                                            }
                                                                                                                                                                            TextView editFilterButton = (TextView) ViewBindings.findChildViewById(root1, R.id.edit_filter_button);
                                                                                                                                                                            if (editFilterButton == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.edit_filter_button)));
                                                                                                                                                                            }
                                                                                                                                                                            ImageView editCollapsingButton = (ImageView) ViewBindings.findChildViewById(root1, R.id.edit_collapsing_button);
                                                                                                                                                                            if (editCollapsingButton == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.edit_collapsing_button)));
                                                                                                                                                                            }
                                                                                                                                                                            ConstraintLayout editCanvasLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, R.id.edit_canvas_layout);
                                                                                                                                                                            if (editCanvasLayout == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.edit_canvas_layout)));
                                                                                                                                                                            }
                                                                                                                                                                            // resultTitle is the last check. Reaching the
                                                                                                                                                                            // constructor call below means every required view,
                                                                                                                                                                            // numeric and named, was found.
                                                                                                                                                                            TextView resultTitle = (TextView) ViewBindings.findChildViewById(root1, R.id.result_title);
                                                                                                                                                                            if (resultTitle == null) {
                                                                                                                                                                              throw new NullPointerException("Missing required view with ID: ".concat(root1.getResources().getResourceName(R.id.result_title)));
                                                                                                                                                                            }

                                                                                                                                                                            // The inflated root is cast to ConstraintLayout only
                                                                                                                                                                            // here, after all lookups. The arguments must follow
                                                                                                                                                                            // the constructor's parameter order exactly.
                                                                                                                                                                            return new HomeScreenBinding((ConstraintLayout) root1, iconLeft,
                                                                                                                                                                                    iconRight, titleText, headerLayout, cardView, avatarImage,
                                                                                                                                                                                    subtitleText, contentLayout, actionLayout, actionText,
                                                                                                                                                                                    actionIcon, statusText, detailText, badgeImage, scrollView,
                                                                                                                                                                                    progressBar, divider, extraText, footerLayout, filterLayout,
                                                                                                                                                                                    filterText, extraImage, extraLabel, sortLayout, guideline,
                                                                                                                                                                                    extraCaption, extraSubtext, toolLayout, toolIcon, extraIcon,
                                                                                                                                                                                    itemList, searchInput, emptyText, countText, gridList,
                                                                                                                                                                                    overlayView, extraNote, bottomLayout, historyList, extraLayout,
                                                                                                                                                                                    spacerView, templateList, profileButton, profileIcon, avatarLayout, clearIcon, filterBar, clearButton, profileImage, filterCountText, filterButton, editLogoText, editFilterButton, editCollapsingButton, editCanvasLayout, resultTitle);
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
        // Reached only when one of the nested numeric checks failed, and i still holds the ID of
        // the first view that was missing. Only that first one is named, so once it is added, a
        // later missing view can surface on the next run. getResourceName turns the number into a
        // readable package:type/entry name.
        String missingId = root1.getResources().getResourceName(i);
        // Both failure paths in this class throw NullPointerException with the same message form,
        // so a caller catching it sees one shape of error.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
