/*
 * Inflates one screen layout and gathers its child views into an object of final fields, so
 * callers can reach those widgets without searching the view tree again. The static inflate method
 * is the only way to build an instance. It inflates with no parent, finds the required children
 * one at a time in a fixed order, and passes them to the private constructor, which keeps a subset
 * of them as public fields. If any required child is absent, inflate throws a NullPointerException
 * that names that child's resource, and otherwise getRoot returns the same root object that was
 * inflated.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;


/**
 * Implements ViewBinding so that code working with any binding can call getRoot. Every field is
 * final and assigned once, so a binding stays tied to the view tree it was built from and cannot
 * be pointed at another one.
 */
public final class FragmentEditorBinding implements ViewBinding {
    /**
     * The same object that the inflater returned, cast to ConstraintLayout only at the end of
     * inflate. The outermost element of the layout must therefore be a ConstraintLayout, or
     * inflate throws ClassCastException after all the child lookups have succeeded.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Never null once inflate returns, because inflate builds a binding only after every lookup
     * has succeeded. It is found by searching the root's descendants, so it may sit at any depth
     * below the root, not only as a direct child.
     */
    @NonNull
    public final RecyclerView firstRecyclerView;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final CardView firstCardView;

    /**
     * Typed only as View, so its lookup does no cast and accepts any widget class that carries
     * this id.
     */
    @NonNull
    public final View firstView;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final View secondView;

    @NonNull
    public final ConstraintLayout thirdLayout;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final View thirdView;

    @NonNull
    public final RecyclerView secondRecyclerView;

    @NonNull
    public final ConstraintLayout fourthLayout;

    @NonNull
    public final CardView secondCardView;

    @NonNull
    public final ConstraintLayout fifthLayout;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final ImageView thirdImageView;

    /**
     * A nested binding rather than a single widget: inflate finds a plain view under this id and
     * hands it to BadgeItemBinding.bind. The badge's own parts are reached through this object.
     */
    @NonNull
    public final BadgeItemBinding firstBadge;

    /**
     * Built the same way as firstBadge, from its own id, and looked up immediately after it.
     */
    @NonNull
    public final BadgeItemBinding secondBadge;

    @NonNull
    public final TextView thirdTextView;

    @NonNull
    public final RecyclerView thirdRecyclerView;

    /**
     * Cast to MaterialButton when it is looked up, so a plain Button or any other view under this
     * id ends inflate with ClassCastException instead of the missing-view message.
     */
    @NonNull
    public final MaterialButton button;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final View fourthView;

    /**
     * The last view exposed as a field. Only one guideline is looked up after it before
     * construction.
     */
    @NonNull
    public final ConstraintLayout seventhLayout;

    /**
     * Takes one argument per looked-up view, in the same order inflate finds them. It stores only
     * those that have public fields. The guidelines, text views, scroll view, sixth layout and
     * fourth image view are checked for presence by inflate but are not kept here. The constructor
     * is private, so every instance comes from inflate.
     */
    private FragmentEditorBinding(@NonNull ConstraintLayout rootLayout, @NonNull Guideline firstGuideline, @NonNull RecyclerView firstRecyclerView, @NonNull Guideline secondGuideline, @NonNull Guideline thirdGuideline, @NonNull ConstraintLayout firstLayout, @NonNull CardView firstCardView, @NonNull View firstView, @NonNull ConstraintLayout secondLayout, @NonNull View secondView, @NonNull TextView firstTextView, @NonNull ConstraintLayout thirdLayout, @NonNull ImageView firstImageView, @NonNull View thirdView, @NonNull HorizontalScrollView scrollView, @NonNull Guideline fourthGuideline, @NonNull Guideline fifthGuideline, @NonNull RecyclerView secondRecyclerView, @NonNull Guideline sixthGuideline, @NonNull Guideline seventhGuideline, @NonNull ConstraintLayout fourthLayout, @NonNull CardView secondCardView, @NonNull ConstraintLayout fifthLayout, @NonNull ConstraintLayout sixthLayout, @NonNull ImageView secondImageView, @NonNull ImageView thirdImageView, @NonNull TextView secondTextView, @NonNull ImageView fourthImageView, @NonNull BadgeItemBinding firstBadge, @NonNull BadgeItemBinding secondBadge, @NonNull TextView thirdTextView, @NonNull RecyclerView thirdRecyclerView, @NonNull MaterialButton button, @NonNull FrameLayout frameLayout, @NonNull View fourthView, @NonNull TextView fourthTextView, @NonNull ConstraintLayout seventhLayout, @NonNull Guideline eighthGuideline) {
        this.rootLayout = rootLayout;
        this.firstRecyclerView = firstRecyclerView;
        this.firstLayout = firstLayout;
        this.firstCardView = firstCardView;
        this.firstView = firstView;
        this.secondLayout = secondLayout;
        this.secondView = secondView;
        this.thirdLayout = thirdLayout;
        this.firstImageView = firstImageView;
        this.thirdView = thirdView;
        this.secondRecyclerView = secondRecyclerView;
        this.fourthLayout = fourthLayout;
        this.secondCardView = secondCardView;
        this.fifthLayout = fifthLayout;
        this.secondImageView = secondImageView;
        this.thirdImageView = thirdImageView;
        // The badge bindings are stored exactly as bind returned them, so callers reach the views
        // inside each badge through these objects rather than through this class.
        this.firstBadge = firstBadge;
        this.secondBadge = secondBadge;
        this.thirdTextView = thirdTextView;
        this.thirdRecyclerView = thirdRecyclerView;
        this.button = button;
        this.frameLayout = frameLayout;
        this.fourthView = fourthView;
        this.seventhLayout = seventhLayout;
    }

    /**
     * Inflates the layout, then looks up each required child in a fixed order. Each step is nested
     * inside the previous null check, so the first missing view ends the search. When every view
     * is present, the innermost block returns a new binding. Otherwise control falls out of the
     * nest and the id that was tried last is named in a NullPointerException. A child of the wrong
     * type fails its cast with ClassCastException instead.
     */
    @NonNull
    public static FragmentEditorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent with attachToRoot false returns the layout's own root, not attached to
        // anything. With no parent, LayoutInflater does not turn the root element's layout
        // attributes into layout params, so whatever later adds this view has to supply them.
        View view = layoutInflater.inflate(2131427500, null, false);
        // id of the view looked up last; reported when it is missing
        int id = 2131230908;
        // Every lookup follows one pattern: store the id in id, search, then test for null.
        // Storing the id before the search is what lets the failure message name the view that was
        // actually missing. Example: if the first three finds succeed and the third guideline is
        // absent, id holds 2131230914 when its check fails, and that id is the one reported.
        Guideline firstGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131230908);
        if (firstGuideline != null) {
            id = 2131230911;
            // Runs only inside the success branch of the previous lookup. The order of ids in this
            // chain therefore decides which absence is reported when several views are missing at
            // once.
            RecyclerView firstRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131230911);
            if (firstRecyclerView != null) {
                id = 2131230912;
                Guideline secondGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131230912);
                if (secondGuideline != null) {
                    id = 2131230914;
                    Guideline thirdGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131230914);
                    if (thirdGuideline != null) {
                        id = 2131230915;
                        ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230915);
                        if (firstLayout != null) {
                            id = 2131230916;
                            CardView firstCardView = (CardView) ViewBindings.findChildViewById(view, 2131230916);
                            if (firstCardView != null) {
                                id = 2131230917;
                                // No cast is applied here, so any view class with this id
                                // satisfies the check.
                                View firstView = ViewBindings.findChildViewById(view, 2131230917);
                                if (firstView != null) {
                                    id = 2131230998;
                                    ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131230998);
                                    if (secondLayout != null) {
                                        id = 2131231740;
                                        View secondView = ViewBindings.findChildViewById(view, 2131231740);
                                        if (secondView != null) {
                                            id = 2131231758;
                                            TextView firstTextView = (TextView) ViewBindings.findChildViewById(view, 2131231758);
                                            if (firstTextView != null) {
                                                id = 2131231833;
                                                ConstraintLayout thirdLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231833);
                                                if (thirdLayout != null) {
                                                    id = 2131231836;
                                                    ImageView firstImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231836);
                                                    if (firstImageView != null) {
                                                        id = 2131231855;
                                                        View thirdView = ViewBindings.findChildViewById(view, 2131231855);
                                                        if (thirdView != null) {
                                                            id = 2131231870;
                                                            // The horizontal scroll view must exist for inflate
                                                            // to succeed, but the constructor does not keep it
                                                            // as a field.
                                                            HorizontalScrollView scrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, 2131231870);
                                                            if (scrollView != null) {
                                                                id = 2131231915;
                                                                Guideline fourthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131231915);
                                                                if (fourthGuideline != null) {
                                                                    id = 2131231917;
                                                                    Guideline fifthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131231917);
                                                                    if (fifthGuideline != null) {
                                                                        id = 2131231918;
                                                                        RecyclerView secondRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131231918);
                                                                        if (secondRecyclerView != null) {
                                                                            id = 2131231919;
                                                                            Guideline sixthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131231919);
                                                                            if (sixthGuideline != null) {
                                                                                id = 2131231921;
                                                                                Guideline seventhGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131231921);
                                                                                if (seventhGuideline != null) {
                                                                                    id = 2131231922;
                                                                                    ConstraintLayout fourthLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231922);
                                                                                    if (fourthLayout != null) {
                                                                                        id = 2131231923;
                                                                                        CardView secondCardView = (CardView) ViewBindings.findChildViewById(view, 2131231923);
                                                                                        if (secondCardView != null) {
                                                                                            id = 2131231964;
                                                                                            ConstraintLayout fifthLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231964);
                                                                                            if (fifthLayout != null) {
                                                                                                id = 2131231965;
                                                                                                ConstraintLayout sixthLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231965);
                                                                                                if (sixthLayout != null) {
                                                                                                    id = 2131231966;
                                                                                                    ImageView secondImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231966);
                                                                                                    if (secondImageView != null) {
                                                                                                        id = 2131231967;
                                                                                                        ImageView thirdImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231967);
                                                                                                        if (thirdImageView != null) {
                                                                                                            id = 2131231968;
                                                                                                            TextView secondTextView = (TextView) ViewBindings.findChildViewById(view, 2131231968);
                                                                                                            if (secondTextView != null) {
                                                                                                                id = 2131231973;
                                                                                                                ImageView fourthImageView = (ImageView) ViewBindings.findChildViewById(view, 2131231973);
                                                                                                                if (fourthImageView != null) {
                                                                                                                    id = 2131232028;
                                                                                                                    // The badge steps differ from the others: they first
                                                                                                                    // find a plain View and then pass it to
                                                                                                                    // BadgeItemBinding.bind to get a nested binding. Any
                                                                                                                    // exception thrown from bind leaves inflate at once
                                                                                                                    // and never reaches the missing-view message at the
                                                                                                                    // bottom.
                                                                                                                    View firstBadgeView = ViewBindings.findChildViewById(view, 2131232028);
                                                                                                                    if (firstBadgeView != null) {
                                                                                                                        BadgeItemBinding firstBadge = BadgeItemBinding.bind(firstBadgeView);
                                                                                                                        // id moves on only after the first badge has been
                                                                                                                        // bound, so the fallthrough message still names the
                                                                                                                        // badge id only if the badge view itself was
                                                                                                                        // missing.
                                                                                                                        id = 2131232033;
                                                                                                                        View secondBadgeView = ViewBindings.findChildViewById(view, 2131232033);
                                                                                                                        if (secondBadgeView != null) {
                                                                                                                            BadgeItemBinding secondBadge = BadgeItemBinding.bind(secondBadgeView);
                                                                                                                            id = 2131232450;
                                                                                                                            TextView thirdTextView = (TextView) ViewBindings.findChildViewById(view, 2131232450);
                                                                                                                            if (thirdTextView != null) {
                                                                                                                                id = 2131232490;
                                                                                                                                RecyclerView thirdRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131232490);
                                                                                                                                if (thirdRecyclerView != null) {
                                                                                                                                    id = 2131232509;
                                                                                                                                    // The MaterialButton cast happens before the null
                                                                                                                                    // check, but a null reference casts without error.
                                                                                                                                    // Only a present view of the wrong class throws
                                                                                                                                    // here.
                                                                                                                                    MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, 2131232509);
                                                                                                                                    if (button != null) {
                                                                                                                                        id = 2131232969;
                                                                                                                                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, 2131232969);
                                                                                                                                        if (frameLayout != null) {
                                                                                                                                            id = 2131232970;
                                                                                                                                            View fourthView = ViewBindings.findChildViewById(view, 2131232970);
                                                                                                                                            if (fourthView != null) {
                                                                                                                                                id = 2131232987;
                                                                                                                                                TextView fourthTextView = (TextView) ViewBindings.findChildViewById(view, 2131232987);
                                                                                                                                                if (fourthTextView != null) {
                                                                                                                                                    id = 2131233056;
                                                                                                                                                    ConstraintLayout seventhLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233056);
                                                                                                                                                    if (seventhLayout != null) {
                                                                                                                                                        id = 2131233057;
                                                                                                                                                        // The last required lookup. Once it succeeds nothing
                                                                                                                                                        // else can fail except the root cast, and
                                                                                                                                                        // construction follows.
                                                                                                                                                        Guideline eighthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131233057);
                                                                                                                                                        if (eighthGuideline != null) {
                                                                                                                                                            // The inflated root is cast to ConstraintLayout only
                                                                                                                                                            // at this point, after every lookup, so a root of
                                                                                                                                                            // another type fails only when every child was
                                                                                                                                                            // found. The arguments follow lookup order, which
                                                                                                                                                            // matches the constructor's parameter list one for
                                                                                                                                                            // one.
                                                                                                                                                            return new FragmentEditorBinding((ConstraintLayout) view, firstGuideline, firstRecyclerView, secondGuideline, thirdGuideline, firstLayout, firstCardView, firstView, secondLayout, secondView, firstTextView, thirdLayout, firstImageView, thirdView, scrollView, fourthGuideline, fifthGuideline, secondRecyclerView, sixthGuideline, seventhGuideline, fourthLayout, secondCardView, fifthLayout, sixthLayout, secondImageView, thirdImageView, secondTextView, fourthImageView, firstBadge, secondBadge, thirdTextView, thirdRecyclerView, button, frameLayout, fourthView, fourthTextView, seventhLayout, eighthGuideline);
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
        // Reached only when some check failed, because the success path returns from the innermost
        // block. getResourceName turns the last tried id into its package:type/entry name, and it
        // throws Resources.NotFoundException if these resources do not know the id.
        String resourceName = view.getResources().getResourceName(id);
        // Only one view is ever reported, even if several are absent, because the search stops at
        // the first null it meets.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Satisfies ViewBinding by returning the stored root, which is the same object inflate
     * produced. The declared type is View, so callers who need the ConstraintLayout read
     * rootLayout instead.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
