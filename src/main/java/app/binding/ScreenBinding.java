/*
 * Inflates a large screen layout with no parent and binds 32 required child views, among them
 * text, image, layout, progress and fragment-container views and one included layout wrapped in an
 * IconTextBinding. inflate runs the lookups as a chain of nested null checks in ascending id
 * order, writing each id into i before its lookup. Any null drops out of the chain to one shared
 * throw that names i. Only when every lookup succeeds does it call the private constructor, which
 * copies the exposed views into final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/**
 * Fields are final and assigned once in the constructor, so they keep pointing at the same views
 * for the life of the binding.
 */
public final class ScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView countText;

    /**
     * Holds the nested binding for the included child with id 2131232353; that layout's own
     * children are reached through this object rather than through fields here.
     */
    @NonNull
    public final IconTextBinding innerBinding;

    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final HorizontalScrollView scrollView;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView extraText;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final ImageView thumbImage;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView subText;

    /**
     * Private and called only from inflate, after all 32 lookups passed; the parameters keep the
     * lookup order after the root, which is why the call in inflate lists them in the same
     * sequence.
     */
    private ScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull ImageView iconImage,
            @NonNull HorizontalScrollView scrollView, @NonNull TextView labelText,
            @NonNull TextView valueText, @NonNull ConstraintLayout contentLayout,
            @NonNull RelativeLayout headerLayout, @NonNull TextView captionText,
            @NonNull ImageView thumbImage, @NonNull FrameLayout frameContainer,
            @NonNull TextView countText, @NonNull ConstraintLayout footerLayout,
            @NonNull TextView timeText, @NonNull TextView hintText,
            @NonNull ConstraintLayout actionLayout, @NonNull TextView detailText,
            @NonNull ConstraintLayout bottomLayout, @NonNull RelativeLayout toolbarLayout,
            @NonNull TextView nameText, @NonNull ImageView badgeImage,
            @NonNull ImageView overlayImage, @NonNull IconTextBinding innerBinding,
            @NonNull ProgressBar progressBar, @NonNull ConstraintLayout mainLayout,
            @NonNull FragmentContainerView primaryFragment,
            @NonNull FragmentContainerView secondaryFragment,
            @NonNull TextView extraText, @NonNull FragmentContainerView tertiaryFragment,
            @NonNull ConstraintLayout extraLayout, @NonNull View dividerView,
            @NonNull TextView subText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.scrollView = scrollView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.captionText = captionText;
        this.thumbImage = thumbImage;
        this.frameContainer = frameContainer;
        this.countText = countText;
        this.footerLayout = footerLayout;
        this.timeText = timeText;
        this.actionLayout = actionLayout;
        this.bottomLayout = bottomLayout;
        this.toolbarLayout = toolbarLayout;
        this.detailText = detailText;
        this.badgeImage = badgeImage;
        this.innerBinding = innerBinding;
        this.progressBar = progressBar;
        this.mainLayout = mainLayout;
        this.nameText = nameText;
        this.dividerView = dividerView;
        this.extraText = extraText;
        this.subText = subText;
    }

    /**
     * Ends with NullPointerException naming the first missing child, or ClassCastException if a
     * child or the root has an unexpected type; it never returns null.
     */
    public static ScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_width and layout_height attributes are not turned
        // into LayoutParams; whoever adds getRoot() to a container supplies them.
        View view = inflater.inflate(2131427373, null, false);
        // i always holds the id of the lookup in progress; the single throw at the end relies on
        // that, so a new lookup must set i before calling findChildViewById.
        int i = 2131230822;
        // Each lookup passes the same literal just stored in i; keeping the two equal is what
        // makes the error message name the view that was actually searched for.
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131230822);
        // Each success opens the next nested block; a null skips every remaining block at once and
        // reaches the throw below, so no later lookup runs after the first failure.
        if (titleText != null) {
            i = 2131230871;
            // Worked case: if titleText is found but subtitleText is null, i is 2131230871 when
            // control reaches the throw, and the message carries that id's resource name.
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, 2131230871);
            if (subtitleText != null) {
                i = 2131230942;
                // The same id 2131230942 is also looked up in ListBinding3 and VideoCardBinding2;
                // resource ids are shared across layouts, and each lookup only searches within
                // this inflated tree.
                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
                if (iconImage != null) {
                    i = 2131231149;
                    // The cast asks for HorizontalScrollView specifically; a plain ScrollView or
                    // another container under this id fails with ClassCastException, not the
                    // missing-view message.
                    HorizontalScrollView scrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, 2131231149);
                    if (scrollView != null) {
                        i = 2131231227;
                        TextView labelText = (TextView) ViewBindings.findChildViewById(view, 2131231227);
                        if (labelText != null) {
                            i = 2131231529;
                            TextView valueText = (TextView) ViewBindings.findChildViewById(view, 2131231529);
                            if (valueText != null) {
                                i = 2131231692;
                                // A found view of the wrong class is not skipped: the cast throws
                                // at once, before the null check on the next line could run.
                                ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231692);
                                if (contentLayout != null) {
                                    i = 2131231693;
                                    // headerLayout and toolbarLayout are RelativeLayouts while
                                    // most containers here are ConstraintLayouts; each cast must
                                    // match the element type used in the layout.
                                    RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131231693);
                                    if (headerLayout != null) {
                                        i = 2131231694;
                                        TextView captionText = (TextView) ViewBindings.findChildViewById(view, 2131231694);
                                        if (captionText != null) {
                                            i = 2131231695;
                                            ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(view, 2131231695);
                                            if (thumbImage != null) {
                                                i = 2131232124;
                                                FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(view, 2131232124);
                                                if (frameContainer != null) {
                                                    i = 2131232304;
                                                    TextView countText = (TextView) ViewBindings.findChildViewById(view, 2131232304);
                                                    if (countText != null) {
                                                        i = 2131232305;
                                                        // Every lookup starts again from the root view, so
                                                        // the depth of nesting in this method says nothing
                                                        // about where the view sits in the layout tree.
                                                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232305);
                                                        if (footerLayout != null) {
                                                            i = 2131232306;
                                                            TextView timeText = (TextView) ViewBindings.findChildViewById(view, 2131232306);
                                                            if (timeText != null) {
                                                                i = 2131232307;
                                                                // At this depth fourteen lookups have passed; a null
                                                                // here leaves i at 2131232307 for the message.
                                                                TextView hintText = (TextView) ViewBindings.findChildViewById(view, 2131232307);
                                                                if (hintText != null) {
                                                                    i = 2131232308;
                                                                    ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232308);
                                                                    if (actionLayout != null) {
                                                                        i = 2131232309;
                                                                        TextView detailText = (TextView) ViewBindings.findChildViewById(view, 2131232309);
                                                                        if (detailText != null) {
                                                                            i = 2131232324;
                                                                            // findChildViewById returns the first match it meets
                                                                            // among the root's children, so if an id appeared
                                                                            // twice in the layout, the field would get whichever
                                                                            // child comes first.
                                                                            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232324);
                                                                            if (bottomLayout != null) {
                                                                                i = 2131232325;
                                                                                RelativeLayout toolbarLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131232325);
                                                                                if (toolbarLayout != null) {
                                                                                    i = 2131232326;
                                                                                    TextView nameText = (TextView) ViewBindings.findChildViewById(view, 2131232326);
                                                                                    if (nameText != null) {
                                                                                        i = 2131232327;
                                                                                        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, 2131232327);
                                                                                        if (badgeImage != null) {
                                                                                            i = 2131232328;
                                                                                            ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(view, 2131232328);
                                                                                            if (overlayImage != null) {
                                                                                                i = 2131232353;
                                                                                                // The included layout is fetched as an untyped View
                                                                                                // because only its presence is checked here; its
                                                                                                // children are resolved by IconTextBinding.bind on
                                                                                                // the next line.
                                                                                                View innerView = ViewBindings.findChildViewById(view, 2131232353);
                                                                                                if (innerView != null) {
                                                                                                    // The bind call sits between two i assignments, so
                                                                                                    // while it runs i still holds 2131232353; any
                                                                                                    // exception from bind propagates directly rather
                                                                                                    // than through the shared throw.
                                                                                                    IconTextBinding innerBinding = IconTextBinding.bind(innerView);
                                                                                                    i = 2131232400;
                                                                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131232400);
                                                                                                    if (progressBar != null) {
                                                                                                        i = 2131232758;
                                                                                                        // mainLayout is found by id beneath the root and so
                                                                                                        // is a different object from rootLayout, which is
                                                                                                        // the inflated view itself.
                                                                                                        ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232758);
                                                                                                        if (mainLayout != null) {
                                                                                                            i = 2131232759;
                                                                                                            // The three FragmentContainerView lookups only check
                                                                                                            // that the containers exist; this method performs no
                                                                                                            // fragment transaction.
                                                                                                            FragmentContainerView primaryFragment = (FragmentContainerView) ViewBindings.findChildViewById(view, 2131232759);
                                                                                                            if (primaryFragment != null) {
                                                                                                                i = 2131232804;
                                                                                                                FragmentContainerView secondaryFragment = (FragmentContainerView) ViewBindings.findChildViewById(view, 2131232804);
                                                                                                                if (secondaryFragment != null) {
                                                                                                                    i = 2131233010;
                                                                                                                    TextView extraText = (TextView) ViewBindings.findChildViewById(view, 2131233010);
                                                                                                                    if (extraText != null) {
                                                                                                                        i = 2131233036;
                                                                                                                        FragmentContainerView tertiaryFragment = (FragmentContainerView) ViewBindings.findChildViewById(view, 2131233036);
                                                                                                                        if (tertiaryFragment != null) {
                                                                                                                            i = 2131233052;
                                                                                                                            ConstraintLayout extraLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233052);
                                                                                                                            if (extraLayout != null) {
                                                                                                                                i = 2131233065;
                                                                                                                                // dividerView has no cast, so any view type under
                                                                                                                                // 2131233065 satisfies this step; only its absence
                                                                                                                                // fails.
                                                                                                                                View dividerView = ViewBindings.findChildViewById(view, 2131233065);
                                                                                                                                if (dividerView != null) {
                                                                                                                                    i = 2131233151;
                                                                                                                                    // subText is the last and highest id in the chain;
                                                                                                                                    // its success is the only path to the constructor
                                                                                                                                    // call.
                                                                                                                                    TextView subText = (TextView) ViewBindings.findChildViewById(view, 2131233151);
                                                                                                                                    if (subText != null) {
                                                                                                                                        // The inflated root is cast rather than looked up,
                                                                                                                                        // since findChildViewById searches only below it; a
                                                                                                                                        // root that is not a ConstraintLayout fails here
                                                                                                                                        // after all lookups succeeded.
                                                                                                                                        return new ScreenBinding((ConstraintLayout) view, titleText, subtitleText, iconImage, scrollView, labelText, valueText, contentLayout, headerLayout, captionText, thumbImage, frameContainer, countText, footerLayout, timeText, hintText, actionLayout, detailText, bottomLayout, toolbarLayout, nameText, badgeImage, overlayImage, innerBinding, progressBar, mainLayout, primaryFragment, secondaryFragment, extraText, tertiaryFragment, extraLayout, dividerView, subText);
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
        // Reached only when some lookup returned null. Because the ids ascend, the message names
        // the first missing view in that order. For example, thumbImage missing with everything
        // before it present yields the name for 2131231695. A second gap further down is reported
        // only after the first one is added to the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout created by inflate; repeated calls give the same instance.
        return rootLayout;
    }
}
