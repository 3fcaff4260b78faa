/*
 * Inflates a card-style list item, checks that twenty-three child views exist, and keeps eighteen
 * of them, together with the ConstraintLayout root, in public final fields. inflate does the
 * lookups in a fixed order and stops at the first absent ID with the NullPointerException built by
 * missingId; only when all of them pass does it call the private constructor. The constructor
 * takes every found view by position and assigns the ones it keeps to fields whose names differ
 * from the locals in inflate, so the mapping must be read from the argument order, not from the
 * names.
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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

public final class ItemCardBinding3 implements ViewBinding {
    @NonNull
    public final CardView cardView;

    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final RelativeLayout badgeLayout;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final ImageView iconExtra;

    @NonNull
    public final ImageView iconFavorite;

    @NonNull
    public final ImageView iconMore;

    @NonNull
    public final ImageView iconPrimary;

    @NonNull
    public final ImageView iconShare;

    @NonNull
    public final ImageView iconStatus;

    @NonNull
    public final ImageView iconThumbnail;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout extrasLayout;

    @NonNull
    public final RelativeLayout statusLayout;

    /**
     * Parameters are filled only by position from inflate, and their names do not always match the
     * field they reach: iconPhoto feeds iconPrimary and topLeftBadgeLayout feeds badgeLayout.
     */
    private ItemCardBinding3(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ConstraintLayout containerLayout, @NonNull ImageView iconCategory,
            @NonNull ImageView iconEffect, @NonNull ImageView iconPhoto,
            @NonNull RelativeLayout headerLayout, @NonNull TextView subtitleText,
            @NonNull TextView captionText, @NonNull ImageView iconStatus,
            @NonNull ImageView iconFavorite, @NonNull ImageView iconShare,
            @NonNull Guideline guidelineCentre, @NonNull CardView cardView,
            @NonNull LinearLayout actionsLayout, @NonNull ImageView iconMore,
            @NonNull ImageView iconThumbnail, @NonNull ConstraintLayout footerLayout,
            @NonNull RelativeLayout topLeftBadgeLayout, @NonNull ConstraintLayout footerContainer,
            @NonNull Guideline guidelineLeft, @NonNull RelativeLayout statusLayout,
            @NonNull LinearLayout extrasLayout, @NonNull ImageView iconExtra) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.iconPrimary = iconPhoto;
        this.headerLayout = headerLayout;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.iconStatus = iconStatus;
        this.iconFavorite = iconFavorite;
        this.iconShare = iconShare;
        this.cardView = cardView;
        this.actionsLayout = actionsLayout;
        this.iconMore = iconMore;
        this.iconThumbnail = iconThumbnail;
        this.footerLayout = footerLayout;
        this.badgeLayout = topLeftBadgeLayout;
        this.statusLayout = statusLayout;
        this.extrasLayout = extrasLayout;
        this.iconExtra = iconExtra;
    }

    @NonNull
    public static ItemCardBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so parent lends only layout parameters and the caller decides
        // where getRoot() is added.
        View root = inflater.inflate(2131427585, parent, false);
        // The same int i is reused for every ID so the throw reports whichever lookup failed; the
        // IDs are checked in ascending order, and the first gap ends inflate.
        int i = 2131230966;
        // The first view found, held in caption, becomes titleText because it is the first
        // argument after the root.
        TextView caption = (TextView) ViewBindings.findChildViewById(root, i);
        if (caption == null) {
            throw missingId(root, i);
        }
        i = 2131230998;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, i);
        if (container == null) {
            throw missingId(root, i);
        }
        i = 2131231020;
        ImageView iconCategory = (ImageView) ViewBindings.findChildViewById(root, i);
        if (iconCategory == null) {
            throw missingId(root, i);
        }
        i = 2131231024;
        ImageView iconEffect = (ImageView) ViewBindings.findChildViewById(root, i);
        if (iconEffect == null) {
            throw missingId(root, i);
        }
        i = 2131231133;
        ImageView iconPhoto = (ImageView) ViewBindings.findChildViewById(root, i);
        if (iconPhoto == null) {
            throw missingId(root, i);
        }
        i = 2131231430;
        RelativeLayout layoutTopRight = (RelativeLayout) ViewBindings.findChildViewById(root, i);
        if (layoutTopRight == null) {
            throw missingId(root, i);
        }
        i = 2131231431;
        // The views held in name and number become subtitleText and captionText, since they are
        // the seventh and eighth arguments after the root.
        TextView name = (TextView) ViewBindings.findChildViewById(root, i);
        if (name == null) {
            throw missingId(root, i);
        }
        i = 2131231432;
        TextView number = (TextView) ViewBindings.findChildViewById(root, i);
        if (number == null) {
            throw missingId(root, i);
        }
        i = 2131231476;
        ImageView topRightBadge = (ImageView) ViewBindings.findChildViewById(root, i);
        if (topRightBadge == null) {
            throw missingId(root, i);
        }
        i = 2131231659;
        ImageView topRightIcon1 = (ImageView) ViewBindings.findChildViewById(root, i);
        if (topRightIcon1 == null) {
            throw missingId(root, i);
        }
        i = 2131231709;
        ImageView topRightIcon2 = (ImageView) ViewBindings.findChildViewById(root, i);
        if (topRightIcon2 == null) {
            throw missingId(root, i);
        }
        // A Guideline is a non-drawing ConstraintLayout helper, but it still carries an ID here
        // and is looked up and null-checked like any visible child.
        i = 2131232046;
        Guideline guidelineCenter = (Guideline) ViewBindings.findChildViewById(root, i);
        if (guidelineCenter == null) {
            throw missingId(root, i);
        }
        i = 2131232096;
        // findChildViewById calls findViewById on each direct child, so views nested inside this
        // CardView or other groups are still found from the root.
        CardView cardView = (CardView) ViewBindings.findChildViewById(root, i);
        if (cardView == null) {
            throw missingId(root, i);
        }
        i = 2131232098;
        LinearLayout bottomRightIcons = (LinearLayout) ViewBindings.findChildViewById(root, i);
        if (bottomRightIcons == null) {
            throw missingId(root, i);
        }
        i = 2131232235;
        ImageView bottomRightIcon3 = (ImageView) ViewBindings.findChildViewById(root, i);
        if (bottomRightIcon3 == null) {
            throw missingId(root, i);
        }
        i = 2131232335;
        // imageView becomes iconThumbnail, and bottomRightIcons and bottomRightIcon3 just before
        // it become actionsLayout and iconMore.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, i);
        if (imageView == null) {
            throw missingId(root, i);
        }
        i = 2131232593;
        ConstraintLayout lowerContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, i);
        if (lowerContainer == null) {
            throw missingId(root, i);
        }
        i = 2131232977;
        // layoutTopLeft becomes badgeLayout; further down, layoutBottomLeft, bottomLeftIcons and
        // bottomLeftIcon become statusLayout, extrasLayout and iconExtra.
        RelativeLayout layoutTopLeft = (RelativeLayout) ViewBindings.findChildViewById(root, i);
        if (layoutTopLeft == null) {
            throw missingId(root, i);
        }
        i = 2131233044;
        ConstraintLayout lowerContainer2 = (ConstraintLayout) ViewBindings.findChildViewById(root, i);
        if (lowerContainer2 == null) {
            throw missingId(root, i);
        }
        i = 2131233045;
        Guideline guidelineCenter2 = (Guideline) ViewBindings.findChildViewById(root, i);
        if (guidelineCenter2 == null) {
            throw missingId(root, i);
        }
        i = 2131233079;
        RelativeLayout layoutBottomLeft = (RelativeLayout) ViewBindings.findChildViewById(root, i);
        if (layoutBottomLeft == null) {
            throw missingId(root, i);
        }
        i = 2131233081;
        LinearLayout bottomLeftIcons = (LinearLayout) ViewBindings.findChildViewById(root, i);
        if (bottomLeftIcons == null) {
            throw missingId(root, i);
        }
        i = 2131233083;
        ImageView bottomLeftIcon = (ImageView) ViewBindings.findChildViewById(root, i);
        if (bottomLeftIcon == null) {
            throw missingId(root, i);
        }
        // The root cast needs a ConstraintLayout at the top of the layout. To add a view, insert
        // it into this argument list and into the constructor's parameter list at the same
        // position; otherwise every later view shifts into the wrong field or stops compiling
        // against the parameter types.
        return new ItemCardBinding3((ConstraintLayout) root, caption, container, iconCategory, iconEffect,
                iconPhoto, layoutTopRight, name, number, topRightBadge, topRightIcon1,
                topRightIcon2, guidelineCenter, cardView, bottomRightIcons, bottomRightIcon3,
                imageView, lowerContainer, layoutTopLeft, lowerContainer2, guidelineCenter2,
                layoutBottomLeft, bottomLeftIcons, bottomLeftIcon);
    }

    /**
     * Builds the exception for the caller to throw. getResourceName yields a package:type/entry
     * name and itself throws Resources.NotFoundException for an ID that is not in the resources.
     */
    private static NullPointerException missingId(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the same ConstraintLayout that inflate produced; this class never attaches it
     * anywhere.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
