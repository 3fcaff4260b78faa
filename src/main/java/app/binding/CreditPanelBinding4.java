/*
 * Inflates the credit panel layout with no parent, finds seventeen child views by ID, and keeps
 * eleven of them, plus a binding built over one more, in public final fields beside the root.
 * inflate is the entry point: it searches for the children one after another, throws as soon as
 * one is absent, and only when all are present calls the private constructor, which copies the
 * chosen views into fields. getRoot then hands the inflated root to the caller to attach. Each
 * inflate call builds its own view tree, so instances share no state.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.torletro.videoaddesigner.ui.widget.credit.RemainCreditView;
import com.google.android.material.card.MaterialCardView;


/**
 * Holds direct references into one inflated view tree; every field is final and assigned once in
 * the constructor, so a binding always points at the same views, though the views themselves can
 * still be changed.
 */
public final class CreditPanelBinding4 implements ViewBinding {
    /**
     * The object inflate produced, cast to ConstraintLayout there; getRoot returns this same
     * reference.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Not a view but the result of OverlayGridBinding.bind applied to the child found as
     * overlayLayout, so views inside that subtree are reached through this object.
     */
    @NonNull
    public final OverlayGridBinding includedPanel;

    /**
     * Holds the view looked up as calloutsContainer.
     */
    @NonNull
    public final CalloutsCardView calloutCard;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final CreditButtonV3 creditButton;

    /**
     * Holds the FrameLayout looked up as layoutExportButton; the other FrameLayout,
     * creditPanelOverlays, gets no field of its own.
     */
    @NonNull
    public final FrameLayout frameContainer;

    /**
     * Holds the ImageView looked up as imageTop.
     */
    @NonNull
    public final ImageView imageBadge;

    /**
     * Holds the ImageView looked up as layoutHeader.
     */
    @NonNull
    public final ImageView imageFour;

    /**
     * imageOne, imageTwo and imageThree hold the views looked up as creditLabel, creditNumber and
     * imageView, which is also the order in which inflate finds them.
     */
    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final ImageView imageTwo;

    /**
     * Holds the ConstraintLayout looked up as layoutTimeoutMask; layoutMain, a ConstraintLayout
     * found two lookups later, has no field.
     */
    @NonNull
    public final ConstraintLayout layoutFooter;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Takes its arguments by position in the order inflate finds them; several share a type (five
     * ImageViews, three ConstraintLayouts counting the root, two FrameLayouts, two TextViews), so
     * reordering either list still compiles but binds the wrong view to a field.
     */
    private CreditPanelBinding4(@NonNull ConstraintLayout rootView, @NonNull FrameLayout creditPanelOverlays, @NonNull CreditButtonV3 creditButton, @NonNull ImageView creditLabel, @NonNull ImageView creditNumber, @NonNull ImageView imageView, @NonNull TextView label, @NonNull ImageView layoutHeader, @NonNull FrameLayout layoutExportButton, @NonNull RemainCreditView layoutRemainCreditNumber, @NonNull RecyclerView recyclerView, @NonNull MaterialCardView cardView, @NonNull ImageView imageTop, @NonNull TextView imageCenter, @NonNull ConstraintLayout layoutTimeoutMask, @NonNull CalloutsCardView calloutsContainer, @NonNull ConstraintLayout layoutMain, @NonNull OverlayGridBinding overlayLayout) {
        // Views that are only required to exist are not kept
        this.rootView = rootView;
        this.includedPanel = overlayLayout;
        this.calloutCard = calloutsContainer;
        this.cardView = cardView;
        this.creditButton = creditButton;
        this.frameContainer = layoutExportButton;
        this.imageBadge = imageTop;
        this.imageFour = layoutHeader;
        this.imageOne = creditLabel;
        this.imageThree = imageView;
        this.imageTwo = creditNumber;
        this.layoutFooter = layoutTimeoutMask;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the stored field, so every call yields the same root without any new lookup.
        return this.rootView;
    }

    @NonNull
    public static CreditPanelBinding4 inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes produce no
        // LayoutParams and the root is attached nowhere; the caller supplies both when adding it
        // to a container.
        View rootView = inflater.inflate(2131427382, null, false);
        // i is set to each ID just before its lookup, so when a lookup returns null it still holds
        // that ID for the message thrown at the end; for example, if the credit button is absent,
        // i is 2131231677 when control falls out of the nested ifs, and no later view is searched.
        int i = 2131231655;
        // The cast is checked at run time, so a view of another class under this ID throws
        // ClassCastException instead of taking the null branch.
        FrameLayout creditPanelOverlays = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
        if (creditPanelOverlays != null) {
            i = 2131231677;
            CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, i);
            if (creditButton != null) {
                i = 2131231762;
                ImageView creditLabel = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (creditLabel != null) {
                    i = 2131231833;
                    ImageView creditNumber = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (creditNumber != null) {
                        i = 2131231843;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                        if (imageView != null) {
                            i = 2131231874;
                            TextView label = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (label != null) {
                                i = 2131232132;
                                ImageView layoutHeader = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                if (layoutHeader != null) {
                                    i = 2131232402;
                                    FrameLayout layoutExportButton = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (layoutExportButton != null) {
                                        i = 2131232514;
                                        RemainCreditView layoutRemainCreditNumber = (RemainCreditView) ViewBindings.findChildViewById(rootView, i);
                                        if (layoutRemainCreditNumber != null) {
                                            i = 2131232577;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
                                            if (recyclerView != null) {
                                                i = 2131232610;
                                                MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, i);
                                                if (cardView != null) {
                                                    i = 2131232891;
                                                    ImageView imageTop = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                    if (imageTop != null) {
                                                        i = 2131233026;
                                                        TextView imageCenter = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (imageCenter != null) {
                                                            i = 2131233041;
                                                            ConstraintLayout layoutTimeoutMask = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                            if (layoutTimeoutMask != null) {
                                                                i = 2131233042;
                                                                CalloutsCardView calloutsContainer = (CalloutsCardView) ViewBindings.findChildViewById(rootView, i);
                                                                if (calloutsContainer != null) {
                                                                    i = 2131233060;
                                                                    ConstraintLayout layoutMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                    if (layoutMain != null) {
                                                                        i = 2131233182;
                                                                        // Left as a plain View because it is only passed to
                                                                        // OverlayGridBinding.bind; any exception from bind
                                                                        // leaves inflate unhandled.
                                                                        View overlayLayout = ViewBindings.findChildViewById(rootView, i);
                                                                        if (overlayLayout != null) {
                                                                            // The root cast throws ClassCastException if the
                                                                            // layout's top element is not a ConstraintLayout;
                                                                            // the argument order here is what the constructor's
                                                                            // parameter positions depend on.
                                                                            return new CreditPanelBinding4((ConstraintLayout) rootView, creditPanelOverlays, creditButton, creditLabel, creditNumber, imageView, label, layoutHeader, layoutExportButton, layoutRemainCreditNumber, recyclerView, cardView, imageTop, imageCenter, layoutTimeoutMask, calloutsContainer, layoutMain, OverlayGridBinding.bind(overlayLayout));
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
        // Reached only after some lookup returned null; getResourceName turns i into a
        // package:type/name string, or throws Resources.NotFoundException if i names no resource,
        // in which case that exception replaces the NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
