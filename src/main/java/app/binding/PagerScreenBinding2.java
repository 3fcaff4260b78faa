/*
 * Inflates a pager screen layout against a caller-supplied parent, finds twenty-five child views
 * by ID, and keeps sixteen of them with the root in public final fields. inflate runs the lookups
 * in one fixed sequence, throws with the name of the first view it cannot find, and otherwise
 * passes all twenty-five views positionally to the private constructor. The constructor copies the
 * kept views into fields by name, and getRoot returns the root for the caller to attach. Through
 * the fields a caller reaches a ViewPager2, a RecyclerView, a CoordinatorLayout, a credit button
 * and several text views and containers, none of which this class configures.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;


/**
 * Each field is final and set once in the constructor, so a binding keeps pointing at the views of
 * the one tree it was built from; showing a fresh tree needs another inflate call.
 */
public final class PagerScreenBinding2 implements ViewBinding {
    /**
     * The inflated root, cast to ConstraintLayout in inflate and returned unchanged by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * CoordinatorLayout found right after viewPager; like the other containers it is stored as
     * found, with nothing added to it here.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final CreditButtonV3 creditButton;

    /**
     * Typed as plain View because inflate never casts it, so any view class under that ID passes
     * the check.
     */
    @NonNull
    public final View divider;

    /**
     * Found between descriptionText and extraText, neither of which has a field, so of the last
     * three TextViews only this one is reachable from the binding.
     */
    @NonNull
    public final TextView footerText;

    /**
     * The only ImageView kept; imageMiddle and imageBottom are also ImageViews but have no field.
     */
    @NonNull
    public final ImageView imageCover;

    /**
     * The sole LinearLayout in the lookups, found second.
     */
    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final ConstraintLayout layoutActions;

    /**
     * Found right after recyclerView; imageBottom, found just before recyclerView, has no field,
     * so code needing it has to search rootView.
     */
    @NonNull
    public final ConstraintLayout layoutBottom;

    /**
     * Set from the parameter named blackBg, the ConstraintLayout found just after coordinator.
     */
    @NonNull
    public final ConstraintLayout layoutExtra;

    /**
     * The second of two adjacent ConstraintLayout lookups; the first, infoContainer, has no field,
     * and because both share a type a swap at the constructor call would still compile.
     */
    @NonNull
    public final ConstraintLayout layoutInfo;

    /**
     * layoutTop comes before imageMiddle, layoutMiddle before imageBottom and recyclerView, and
     * layoutBottom after them; neither of those two images is kept.
     */
    @NonNull
    public final ConstraintLayout layoutMiddle;

    @NonNull
    public final ConstraintLayout layoutTop;

    /**
     * Handed out as found; nothing in this class sets an adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * subtitleText and titleText are separate lookups with layoutActions between them; titleLabel,
     * a TextView found third, is another view and has no field.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Found after staticChartView, which has no field; this class attaches no adapter, so its
     * pages depend on what the caller provides.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Twenty-six positional parameters, including nine ConstraintLayouts counting the root and
     * eight TextViews; the order must match the call in inflate exactly, since swapping two
     * parameters of one type compiles and binds the wrong view.
     */
    private PagerScreenBinding2(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout chartContainer, @NonNull LinearLayout linearContainer, @NonNull TextView titleLabel, @NonNull CreditButtonV3 creditButton, @NonNull ImageView imageCover, @NonNull ConstraintLayout layoutTop, @NonNull ImageView imageMiddle, @NonNull ConstraintLayout layoutMiddle, @NonNull ImageView imageBottom, @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout layoutBottom, @NonNull TextView staticChartView, @NonNull ViewPager2 viewPager, @NonNull CoordinatorLayout coordinator, @NonNull ConstraintLayout blackBg, @NonNull View divider, @NonNull ConstraintLayout infoContainer, @NonNull ConstraintLayout layoutInfo, @NonNull TextView titleText, @NonNull ConstraintLayout layoutActions, @NonNull TextView subtitleText, @NonNull TextView imageLeft, @NonNull TextView descriptionText, @NonNull TextView footerText, @NonNull TextView extraText) {
        // Views that are only required to exist are not kept
        this.rootView = rootView;
        // Assignments follow field names, not parameter positions, so when editing check each one
        // by name.
        this.coordinator = coordinator;
        this.linearContainer = linearContainer;
        this.creditButton = creditButton;
        this.imageCover = imageCover;
        this.layoutBottom = layoutBottom;
        this.layoutMiddle = layoutMiddle;
        this.layoutTop = layoutTop;
        this.divider = divider;
        this.footerText = footerText;
        this.layoutActions = layoutActions;
        // The only assignment whose field name differs from its parameter name.
        this.layoutExtra = blackBg;
        this.layoutInfo = layoutInfo;
        this.recyclerView = recyclerView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the stored root; repeated calls give the same object without another lookup.
        return this.rootView;
    }

    @NonNull
    public static PagerScreenBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent only supplies the LayoutParams for the root and the
        // root is not added to it; with a null parent the root's layout_ attributes are not
        // applied, and either way the caller adds the root to a container itself.
        View rootView = inflater.inflate(2131427458, parent, false);
        // i tracks the ID of the lookup in progress, so the throw at the end names the view that
        // failed; if viewPager is absent, i is 2131232072 when control falls through, and
        // coordinator and every later view are never searched.
        int i = 2131230999;
        // Checked cast: a view of another class under this ID throws ClassCastException rather
        // than reaching the null branch.
        ConstraintLayout chartContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
        if (chartContainer != null) {
            i = 2131231052;
            LinearLayout linearContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
            if (linearContainer != null) {
                i = 2131231053;
                TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (titleLabel != null) {
                    i = 2131231057;
                    CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, i);
                    if (creditButton != null) {
                        i = 2131231065;
                        ImageView imageCover = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (imageCover != null) {
                            i = 2131231086;
                            ConstraintLayout layoutTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                            if (layoutTop != null) {
                                i = 2131231087;
                                ImageView imageMiddle = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (imageMiddle != null) {
                                    i = 2131231410;
                                    ConstraintLayout layoutMiddle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (layoutMiddle != null) {
                                        i = 2131231470;
                                        ImageView imageBottom = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                        if (imageBottom != null) {
                                            i = 2131231665;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                                            if (recyclerView != null) {
                                                i = 2131231831;
                                                ConstraintLayout layoutBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                if (layoutBottom != null) {
                                                    i = 2131232070;
                                                    TextView staticChartView = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (staticChartView != null) {
                                                        i = 2131232072;
                                                        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, i);
                                                        if (viewPager != null) {
                                                            i = 2131232074;
                                                            CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, i);
                                                            if (coordinator != null) {
                                                                i = 2131232075;
                                                                ConstraintLayout blackBg = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                if (blackBg != null) {
                                                                    i = 2131232077;
                                                                    View divider = ViewBindings.findChildViewById(rootView, i);
                                                                    if (divider != null) {
                                                                        i = 2131232078;
                                                                        ConstraintLayout infoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                        if (infoContainer != null) {
                                                                            i = 2131232079;
                                                                            ConstraintLayout layoutInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                            if (layoutInfo != null) {
                                                                                i = 2131232080;
                                                                                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                if (titleText != null) {
                                                                                    i = 2131232081;
                                                                                    ConstraintLayout layoutActions = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (layoutActions != null) {
                                                                                        i = 2131232082;
                                                                                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (subtitleText != null) {
                                                                                            i = 2131232396;
                                                                                            TextView imageLeft = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (imageLeft != null) {
                                                                                                i = 2131232527;
                                                                                                TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (descriptionText != null) {
                                                                                                    i = 2131232530;
                                                                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (footerText != null) {
                                                                                                        i = 2131232651;
                                                                                                        TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (extraText != null) {
                                                                                                            // Casts the root to ConstraintLayout, which throws
                                                                                                            // ClassCastException for any other top element; the
                                                                                                            // argument list mirrors the lookup order.
                                                                                                            return new PagerScreenBinding2((ConstraintLayout) rootView, chartContainer, linearContainer, titleLabel, creditButton, imageCover, layoutTop, imageMiddle, layoutMiddle, imageBottom, recyclerView, layoutBottom, staticChartView, viewPager, coordinator, blackBg, divider, infoContainer, layoutInfo, titleText, layoutActions, subtitleText, imageLeft, descriptionText, footerText, extraText);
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
        // Reached only when a lookup returned null; getResourceName resolves i to a
        // package:type/name string and throws Resources.NotFoundException instead if i is not a
        // resource ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
