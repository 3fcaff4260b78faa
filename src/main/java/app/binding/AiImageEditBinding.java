/*
 * Inflates one layout resource and resolves 32 of its child views by ID into a view-binding
 * object, failing fast if any of them is absent. The static inflate method is the only way to
 * build an instance. It looks each ID up in a fixed order, records the ID being sought in
 * targetId, and stops at the first lookup that returns null, turning that ID's resource name into
 * an exception message. When every lookup succeeds, it passes all 32 children plus the root
 * (twice) by position to the private constructor, which keeps 20 of these references in public
 * final fields. getRoot hands back the unattached root for the caller to add to a hierarchy.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.aiImage.utils.AIImageEditText;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.google.android.material.tabs.TabLayout;


/**
 * Every field is final and set once in the constructor, so a binding always refers to the views of
 * the single layout instance that inflate created. The field names do not match the local variable
 * names used in inflate, so the ID behind each field is noted on that field.
 */
public final class AiImageEditBinding implements ViewBinding {
    /**
     * The layout's own root, which is cast rather than looked up. getRoot returns it, and inflate
     * also passes the same object as the constructor's nineteenth argument.
     */
    public final ConstraintLayout rootView;

    /**
     * Set from the first lookup, ID 2131230823, whose local in inflate is named hintText. The
     * field named hintText below comes from a different ID.
     */
    public final TextView titleText;

    /**
     * Set from ID 2131230824 (local mId).
     */
    public final TextView subtitleText;

    /**
     * Set from ID 2131230826 (local imageEditText). The cast in inflate needs that view to be an
     * AIImageEditText; any other type throws ClassCastException instead of the missing-view
     * exception.
     */
    public final AIImageEditText searchEdit;

    /**
     * Set from ID 2131230827 (local mAmount). The TextView at 2131230825, checked just before the
     * search field, is required but not stored.
     */
    public final TextView countText;

    /**
     * Set from ID 2131230829 (local srcText), not from the lookup whose local is named hintText.
     */
    public final TextView hintText;

    /**
     * Set from ID 2131230834 (local lastText).
     */
    public final TextView emptyText;

    /**
     * Set from ID 2131230835, held in inflate in a local named root, although it is a RecyclerView
     * child and not the layout root.
     */
    public final RecyclerView itemList;

    /**
     * Set from ID 2131230837 (local labelTextView).
     */
    public final ViewPager2 pager;

    /**
     * Set from ID 2131230843 (local timeView).
     */
    public final TabLayout tabs;

    /**
     * Set from ID 2131231390 (local nameView). It is looked up as a plain View, so any view type
     * with that ID satisfies inflate.
     */
    public final View firstDivider;

    /**
     * Set from ID 2131231677 (local button).
     */
    public final CreditButtonV3 creditButton;

    /**
     * Set from ID 2131232201 (local first).
     */
    public final View separator;

    /**
     * Set from ID 2131232431 (local buttonId). The EditText at 2131232200 is required but not
     * stored.
     */
    public final EditText inputEdit;

    /**
     * Set from ID 2131232432 (local dotLayout).
     */
    public final RelativeLayout contentLayout;

    /**
     * Set from ID 2131232424 (local dotBkg).
     */
    public final View spacer;

    /**
     * Set from ID 2131232619 (local second).
     */
    public final View bottomDivider;

    /**
     * Set from ID 2131232620 (local chatLayout).
     */
    public final NestedScrollView scrollView;

    /**
     * Set from ID 2131232878 (local selectorList).
     */
    public final RecyclerView resultList;

    /**
     * Set from ID 2131233193 (local field), the last lookup in inflate.
     */
    public final View footerDivider;

    /**
     * Arguments are matched by position only, and many neighbours share a type (runs of TextView,
     * ConstraintLayout and View). Reordering either this list or the call in inflate therefore
     * compiles but binds the wrong views. Of the 34 parameters, 20 are kept and 14 are not stored;
     * those 14 views stay required only because inflate checks each one before calling. The
     * NonNull annotations hold because inflate reaches this call only after every lookup is
     * non-null.
     */
    private AiImageEditBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView unusedCountText,
        @NonNull AIImageEditText searchEdit,
        @NonNull TextView countText,
        @NonNull ConstraintLayout unusedSearchLayout,
        @NonNull TextView hintText,
        @NonNull ImageView unusedSearchIcon,
        @NonNull TextView emptyText,
        @NonNull RecyclerView itemList,
        @NonNull TextView unusedGroupText,
        @NonNull ViewPager2 pager,
        @NonNull ConstraintLayout unusedGridLayout,
        @NonNull LinearLayout unusedModeList,
        @NonNull TextView unusedModeTitle,
        @NonNull TabLayout tabs,
        @NonNull ConstraintLayout unusedPromptCard,
        @NonNull ConstraintLayout unusedResultCard,
        @NonNull View firstDivider,
        @NonNull CreditButtonV3 creditButton,
        @NonNull Guideline unusedGuideline,
        @NonNull EditText unusedConfigEdit,
        @NonNull View separator,
        @NonNull EditText inputEdit,
        @NonNull RelativeLayout contentLayout,
        @NonNull ViewPager2 unusedAlphaList,
        @NonNull View spacer,
        @NonNull TabLayout unusedStyleGroup,
        @NonNull View bottomDivider,
        @NonNull NestedScrollView scrollView,
        @NonNull RecyclerView resultList,
        @NonNull TextView unusedEmptyText,
        @NonNull View footerDivider
    ) {
        // These are plain reference copies and no view is configured here, so listeners and state
        // are set by whoever holds the binding.
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.searchEdit = searchEdit;
        this.countText = countText;
        this.hintText = hintText;
        this.emptyText = emptyText;
        this.itemList = itemList;
        this.pager = pager;
        this.tabs = tabs;
        this.firstDivider = firstDivider;
        this.creditButton = creditButton;
        this.separator = separator;
        this.inputEdit = inputEdit;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.bottomDivider = bottomDivider;
        this.scrollView = scrollView;
        this.resultList = resultList;
        this.footerDivider = footerDivider;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first missing ID. Throws ClassCastException if a
     * checked ID has a view of an unexpected type, or if the layout root is not a
     * ConstraintLayout.
     */
    public static AiImageEditBinding inflate(LayoutInflater parent, ViewGroup containerLayout) {
        // attachToRoot is false, so containerLayout only supplies layout parameters for the root.
        // The view is returned unattached, and attaching is left to the caller.
        View view = parent.inflate(2131427439, containerLayout, false);
        // targetId always holds the ID of the lookup being tried, so when the nesting falls
        // through it names the view that failed. For example, if 2131230823 and 2131230824 are
        // found but 2131230825 is not, targetId is 2131230825 at the throw.
        int targetId = 2131230823;
        // findChildViewById searches the root's descendants and returns null when none has the ID.
        // Each null sends control past all remaining lookups straight to the throw, so only the
        // first missing view is reported.
        TextView hintText = (TextView) ViewBindings.findChildViewById(view, 2131230823);
        if (hintText != null) {
            targetId = 2131230824;
            TextView mId = (TextView) ViewBindings.findChildViewById(view, 2131230824);
            if (mId != null) {
                targetId = 2131230825;
                TextView mount = (TextView) ViewBindings.findChildViewById(view, 2131230825);
                if (mount != null) {
                    targetId = 2131230826;
                    AIImageEditText imageEditText = (AIImageEditText) ViewBindings.findChildViewById(view, 2131230826);
                    if (imageEditText != null) {
                        targetId = 2131230827;
                        TextView mAmount = (TextView) ViewBindings.findChildViewById(view, 2131230827);
                        if (mAmount != null) {
                            targetId = 2131230828;
                            // This ConstraintLayout, like every other lookup whose value is not
                            // stored, still gates success: removing such a view from the layout
                            // makes inflate throw.
                            ConstraintLayout destLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230828);
                            if (destLayout != null) {
                                targetId = 2131230829;
                                TextView srcText = (TextView) ViewBindings.findChildViewById(view, 2131230829);
                                if (srcText != null) {
                                    targetId = 2131230831;
                                    ImageView destText = (ImageView) ViewBindings.findChildViewById(view, 2131230831);
                                    if (destText != null) {
                                        targetId = 2131230834;
                                        TextView lastText = (TextView) ViewBindings.findChildViewById(view, 2131230834);
                                        if (lastText != null) {
                                            targetId = 2131230835;
                                            RecyclerView root = (RecyclerView) ViewBindings.findChildViewById(view, 2131230835);
                                            if (root != null) {
                                                targetId = 2131230836;
                                                TextView titleView = (TextView) ViewBindings.findChildViewById(view, 2131230836);
                                                if (titleView != null) {
                                                    targetId = 2131230837;
                                                    ViewPager2 labelTextView = (ViewPager2) ViewBindings.findChildViewById(view, 2131230837);
                                                    if (labelTextView != null) {
                                                        targetId = 2131230838;
                                                        ConstraintLayout desc = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230838);
                                                        if (desc != null) {
                                                            targetId = 2131230839;
                                                            LinearLayout descLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131230839);
                                                            if (descLayout != null) {
                                                                targetId = 2131230842;
                                                                TextView time = (TextView) ViewBindings.findChildViewById(view, 2131230842);
                                                                if (time != null) {
                                                                    targetId = 2131230843;
                                                                    TabLayout timeView = (TabLayout) ViewBindings.findChildViewById(view, 2131230843);
                                                                    if (timeView != null) {
                                                                        targetId = 2131230844;
                                                                        ConstraintLayout timeParent = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230844);
                                                                        if (timeParent != null) {
                                                                            // The root needs no lookup and does not change
                                                                            // targetId, so a root of another type throws
                                                                            // ClassCastException here rather than the
                                                                            // missing-view exception.
                                                                            ConstraintLayout nameParent = (ConstraintLayout) view;
                                                                            targetId = 2131231390;
                                                                            // Plain View lookups, here and for first, dotBkg,
                                                                            // second and field, need no cast and accept any view
                                                                            // type.
                                                                            View nameView = ViewBindings.findChildViewById(view, 2131231390);
                                                                            if (nameView != null) {
                                                                                targetId = 2131231677;
                                                                                CreditButtonV3 button = (CreditButtonV3) ViewBindings.findChildViewById(view, 2131231677);
                                                                                if (button != null) {
                                                                                    targetId = 2131231718;
                                                                                    // A Guideline is a View subclass from
                                                                                    // ConstraintLayout, so it must exist as a child with
                                                                                    // this ID for inflate to succeed.
                                                                                    Guideline buttonAction = (Guideline) ViewBindings.findChildViewById(view, 2131231718);
                                                                                    if (buttonAction != null) {
                                                                                        targetId = 2131232200;
                                                                                        EditText buttonActionId = (EditText) ViewBindings.findChildViewById(view, 2131232200);
                                                                                        if (buttonActionId != null) {
                                                                                            targetId = 2131232201;
                                                                                            View first = ViewBindings.findChildViewById(view, 2131232201);
                                                                                            if (first != null) {
                                                                                                targetId = 2131232431;
                                                                                                EditText buttonId = (EditText) ViewBindings.findChildViewById(view, 2131232431);
                                                                                                if (buttonId != null) {
                                                                                                targetId = 2131232432;
                                                                                                RelativeLayout dotLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131232432);
                                                                                                if (dotLayout != null) {
                                                                                                // From here the lookups run 2131232432, 2131232423,
                                                                                                // 2131232424, 2131232426, which is not ascending
                                                                                                // order. If both 2131232432 and 2131232423 are
                                                                                                // missing, the exception names 2131232432.
                                                                                                targetId = 2131232423;
                                                                                                ViewPager2 dotList = (ViewPager2) ViewBindings.findChildViewById(view, 2131232423);
                                                                                                if (dotList != null) {
                                                                                                targetId = 2131232424;
                                                                                                View dotBkg = ViewBindings.findChildViewById(view, 2131232424);
                                                                                                if (dotBkg != null) {
                                                                                                targetId = 2131232426;
                                                                                                TabLayout secondBackground = (TabLayout) ViewBindings.findChildViewById(view, 2131232426);
                                                                                                if (secondBackground != null) {
                                                                                                targetId = 2131232619;
                                                                                                View second = ViewBindings.findChildViewById(view, 2131232619);
                                                                                                if (second != null) {
                                                                                                targetId = 2131232620;
                                                                                                NestedScrollView chatLayout = (NestedScrollView) ViewBindings.findChildViewById(view, 2131232620);
                                                                                                if (chatLayout != null) {
                                                                                                targetId = 2131232878;
                                                                                                RecyclerView selectorList = (RecyclerView) ViewBindings.findChildViewById(view, 2131232878);
                                                                                                if (selectorList != null) {
                                                                                                targetId = 2131232915;
                                                                                                TextView selectorGroupText = (TextView) ViewBindings.findChildViewById(view, 2131232915);
                                                                                                if (selectorGroupText != null) {
                                                                                                targetId = 2131233193;
                                                                                                View field = ViewBindings.findChildViewById(view, 2131233193);
                                                                                                if (field != null) {
                                                                                                    // nameParent, the root, fills both the first and the
                                                                                                    // nineteenth parameter. The nineteenth is not
                                                                                                    // stored, so the duplicate does not affect any
                                                                                                    // field.
                                                                                                    return new AiImageEditBinding(nameParent, hintText, mId, mount, imageEditText, mAmount, destLayout, srcText, destText, lastText, root, titleView, labelTextView, desc, descLayout, time, timeView, timeParent, nameParent, nameView, button, buttonAction, buttonActionId, first, buttonId, dotLayout, dotList, dotBkg, secondBackground, second, chatLayout, selectorList, selectorGroupText, field);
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
        // Reached only after a lookup returned null. getResourceName turns targetId into its
        // package-qualified name, so the message points to the entry in the layout XML.
        String missingId = view.getResources().getResourceName(targetId);
        // The method throws instead of returning null, so callers never receive a partly bound
        // object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
