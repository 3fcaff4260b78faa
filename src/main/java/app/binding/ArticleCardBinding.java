/*
 * Inflates the article card layout and resolves its required child views by ID, so callers get
 * typed references through public final fields instead of repeated findViewById calls. The static
 * inflate method is the only path in this class to an instance. It looks up 23 IDs in a fixed
 * order, each lookup nested inside the success of the one before, and throws as soon as one is
 * absent. getRoot returns the inflated ConstraintLayout, which the caller then attaches wherever
 * the card is shown.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Instances carry no state beyond the view references fixed at construction, so one binding can be
 * kept alongside its root view and reused for as long as that view lives.
 */
public final class ArticleCardBinding implements ViewBinding {
    /**
     * Top of the inflated tree and the value of getRoot; inflate casts the layout's root element
     * to ConstraintLayout, so changing that element's type makes inflation fail with a
     * ClassCastException.
     */
    public final ConstraintLayout rootView;

    public final TextView articleTitle;

    /**
     * Filled from R.id.articleCard, a ConstraintLayout found below the root and distinct from
     * rootView.
     */
    public final ConstraintLayout articleCard;

    public final ImageView coverImage;

    /**
     * Comes from R.id.ctaContainer; the related ctaSurface and ctaText come from R.id.ctaIcon and
     * R.id.ctaLabel, so search the layout by those IDs, not by the field names.
     */
    public final ConstraintLayout ctaLayout;

    public final RelativeLayout ctaSurface;

    public final TextView ctaText;

    /**
     * Bound from R.id.infoContainer and typed TextView, so the element with that ID must be a text
     * view; infoToggle likewise comes from R.id.infoSection.
     */
    public final TextView infoText;

    public final ImageView infoToggle;

    public final ImageView labelBadge;

    /**
     * Bound from R.id.ovOpacities, while labelBadge comes from R.id.labelBtn.
     */
    public final ImageView optionsBtn;

    /**
     * reviewLabel comes from R.id.reviewBtn and reviewRow from R.id.reviewLayout.
     */
    public final TextView reviewLabel;

    public final LinearLayout reviewRow;

    public final ImageView shareBtn;

    public final ImageView shareIcon;

    /**
     * Taken from R.id.shareIconLayout, a RelativeLayout; shareIcon and shareBtn come from IDs
     * matching their own names.
     */
    public final RelativeLayout shareSurface;

    public final RelativeLayout topBar;

    /**
     * Bound from R.id.verifyBlueLayout.
     */
    public final LinearLayout verifyRow;

    public final ImageView verifyIcon;

    /**
     * Receives every view inflate verified, in lookup order. Several parameters share a type, so
     * swapping two arguments at the call site would still compile and silently bind the wrong
     * views.
     */
    private ArticleCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView articleTitle,
            @NonNull ConstraintLayout articleCard, @NonNull ImageView authorIcon, @NonNull ImageView bodyIcon,
            @NonNull ImageView coverImage, @NonNull ConstraintLayout ctaLayout,
            @NonNull RelativeLayout ctaSurface, @NonNull TextView ctaText, @NonNull TextView infoText,
            @NonNull ImageView infoToggle, @NonNull ImageView labelBadge, @NonNull ImageView optionsBtn,
            @NonNull TextView reviewLabel, @NonNull Guideline reviewStartGuide,
            @NonNull LinearLayout reviewRow, @NonNull ImageView shareBtn,
            @NonNull ImageView shareIcon, @NonNull RelativeLayout shareSurface,
            @NonNull ConstraintLayout shareWrapper, @NonNull Guideline shareWrapperEnd,
            @NonNull RelativeLayout topBar, @NonNull LinearLayout verifyRow, @NonNull ImageView verifyIcon) {
        this.rootView = rootView;
        this.articleTitle = articleTitle;
        this.articleCard = articleCard;
        this.coverImage = coverImage;
        this.ctaLayout = ctaLayout;
        this.ctaSurface = ctaSurface;
        this.ctaText = ctaText;
        this.infoText = infoText;
        this.infoToggle = infoToggle;
        this.labelBadge = labelBadge;
        this.optionsBtn = optionsBtn;
        this.reviewLabel = reviewLabel;
        this.reviewRow = reviewRow;
        this.shareBtn = shareBtn;
        this.shareIcon = shareIcon;
        this.shareSurface = shareSurface;
        this.topBar = topBar;
        this.verifyRow = verifyRow;
        this.verifyIcon = verifyIcon;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Builds a binding from a fresh inflation of the layout; the parent is used only to produce
     * layout parameters for the root, and the caller is left to attach the returned root.
     */
    public static ArticleCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false the view stays detached, yet the parent still turns the root
        // element's layout_ attributes into parameters; a null parent would drop them.
        View view = inflater.inflate(R.layout.article_card, parent, false);
        // i always holds the ID of the lookup in progress and is updated before each find, so the
        // code after the nest knows which view was missing without tracking it separately.
        int i = R.id.article_title;
        // findChildViewById returns null when no view below the root has the ID, and the cast
        // throws ClassCastException when one exists with an incompatible type; only the null case
        // reaches the message below.
        TextView articleTitle = (TextView) ViewBindings.findChildViewById(view, R.id.article_title);
        if (articleTitle != null) {
            i = R.id.articleCard;
            ConstraintLayout articleCard = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.articleCard);
            if (articleCard != null) {
                i = R.id.author_icon;
                ImageView authorIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.author_icon);
                if (authorIcon != null) {
                    i = R.id.bodyIcon;
                    ImageView bodyIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.bodyIcon);
                    if (bodyIcon != null) {
                        i = R.id.cover_image;
                        ImageView coverImage = (ImageView) ViewBindings.findChildViewById(view, R.id.cover_image);
                        if (coverImage != null) {
                            i = R.id.ctaContainer;
                            ConstraintLayout ctaLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.ctaContainer);
                            if (ctaLayout != null) {
                                i = R.id.ctaIcon;
                                RelativeLayout ctaSurface = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.ctaIcon);
                                if (ctaSurface != null) {
                                    i = R.id.ctaLabel;
                                    TextView ctaText = (TextView) ViewBindings.findChildViewById(view, R.id.ctaLabel);
                                    if (ctaText != null) {
                                        i = R.id.infoContainer;
                                        TextView infoText = (TextView) ViewBindings.findChildViewById(view, R.id.infoContainer);
                                        if (infoText != null) {
                                            i = R.id.infoSection;
                                            ImageView infoToggle = (ImageView) ViewBindings.findChildViewById(view, R.id.infoSection);
                                            if (infoToggle != null) {
                                                i = R.id.labelBtn;
                                                ImageView labelBadge = (ImageView) ViewBindings.findChildViewById(view, R.id.labelBtn);
                                                if (labelBadge != null) {
                                                    i = R.id.ovOpacities;
                                                    ImageView optionsBtn = (ImageView) ViewBindings.findChildViewById(view, R.id.ovOpacities);
                                                    if (optionsBtn != null) {
                                                        i = R.id.reviewBtn;
                                                        TextView reviewLabel = (TextView) ViewBindings.findChildViewById(view, R.id.reviewBtn);
                                                        if (reviewLabel != null) {
                                                            i = R.id.reviewGuide;
                                                            // A Guideline is a view child of ConstraintLayout,
                                                            // so it is found and required just like the visible
                                                            // widgets; removing it from the layout makes inflate
                                                            // throw.
                                                            Guideline reviewStartGuide = (Guideline) ViewBindings.findChildViewById(view, R.id.reviewGuide);
                                                            if (reviewStartGuide != null) {
                                                                i = R.id.reviewLayout;
                                                                LinearLayout reviewRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.reviewLayout);
                                                                if (reviewRow != null) {
                                                                    i = R.id.shareBtn;
                                                                    ImageView shareBtn = (ImageView) ViewBindings.findChildViewById(view, R.id.shareBtn);
                                                                    if (shareBtn != null) {
                                                                        i = R.id.shareIcon;
                                                                        ImageView shareIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.shareIcon);
                                                                        if (shareIcon != null) {
                                                                            i = R.id.shareIconLayout;
                                                                            RelativeLayout shareSurface = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.shareIconLayout);
                                                                            if (shareSurface != null) {
                                                                                i = R.id.shareLayout;
                                                                                ConstraintLayout shareWrapper = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.shareLayout);
                                                                                if (shareWrapper != null) {
                                                                                    i = R.id.shareLayoutEnd;
                                                                                    Guideline shareWrapperEnd = (Guideline) ViewBindings.findChildViewById(view, R.id.shareLayoutEnd);
                                                                                    if (shareWrapperEnd != null) {
                                                                                        i = R.id.topBar;
                                                                                        RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.topBar);
                                                                                        if (topBar != null) {
                                                                                            i = R.id.verifyBlueLayout;
                                                                                            LinearLayout verifyRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.verifyBlueLayout);
                                                                                            if (verifyRow != null) {
                                                                                                i = R.id.verifyIcon;
                                                                                                ImageView verifyIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.verifyIcon);
                                                                                                if (verifyIcon != null) {
                                                                                                    // Reached only when all 23 lookups succeeded. The
                                                                                                    // root cast happens here, after the checks, so a
                                                                                                    // missing child is reported before a wrong root type
                                                                                                    // would be.
                                                                                                    return new ArticleCardBinding((ConstraintLayout) view, articleTitle,
                                                                                                            articleCard, authorIcon, bodyIcon, coverImage, ctaLayout, ctaSurface,
                                                                                                            ctaText, infoText, infoToggle, labelBadge, optionsBtn, reviewLabel,
                                                                                                            reviewStartGuide, reviewRow, shareBtn, shareIcon, shareSurface,
                                                                                                            shareWrapper, shareWrapperEnd, topBar, verifyRow, verifyIcon);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup yields null. For example, if the ID cover_image is absent, i was
        // last set to R.id.cover_image, and getResourceName turns it into a full name of the form
        // package:id/cover_image.
        String resName = view.getResources().getResourceName(i);
        // Throwing rather than returning null means a caller never holds a partly bound card; the
        // exception is unchecked, so nothing forces callers to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
