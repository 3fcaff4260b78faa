/*
 * Inflates a layout against an optional container without attaching it, and resolves twelve
 * required children by ID, from a MaterialCheckBox and a MaterialCardView through text, image and
 * progress views. Each lookup updates targetId before it runs, and the nested checks stop at the
 * first null, so the thrown NullPointerException names exactly that view. On success the
 * constructor keeps eleven of the children plus the ConstraintLayout root in final fields, leaving
 * the LinearLayout out.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;


/**
 * All fields are final and fixed at construction, so a binding always refers to the views of the
 * one layout instance inflate created.
 */
public final class SelectableCardItemBinding2 implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialCheckBox checkBox;

    public final MaterialCardView cardView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView thumbnailImage;

    public final TextView durationText;

    public final ImageView statusImage;

    public final ImageView badgeImage;

    /**
     * Looked up as a plain View, so any view type with ID 2131232377 satisfies inflate.
     */
    public final View overlayView;

    /**
     * Both progress views are required by inflate, so a layout lacking either one fails to bind.
     */
    public final FrameLayout progressContainer;

    public final ProgressBar progressBar;

    /**
     * Arguments are positional, and several neighbours share a type (two TextViews, then
     * ImageView, TextView and two ImageViews). A reorder here or in the call compiles but binds
     * views to the wrong fields. The LinearLayout is accepted but not stored.
     */
    private SelectableCardItemBinding2(
        @NonNull ConstraintLayout rootView,
        @NonNull MaterialCheckBox checkBox,
        @NonNull MaterialCardView cardView,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull ImageView thumbnailImage,
        @NonNull TextView durationText,
        @NonNull ImageView statusImage,
        @NonNull ImageView badgeImage,
        @NonNull LinearLayout unusedInfoLayout,
        @NonNull View overlayView,
        @NonNull FrameLayout progressContainer,
        @NonNull ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.thumbnailImage = thumbnailImage;
        this.durationText = durationText;
        this.statusImage = statusImage;
        this.badgeImage = badgeImage;
        this.overlayView = overlayView;
        this.progressContainer = progressContainer;
        this.progressBar = progressBar;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static SelectableCardItemBinding2 inflate(LayoutInflater parent, ViewGroup containerLayout) {
        // The root is returned unattached, and containerLayout, which may be null, only drives the
        // creation of LayoutParams.
        View view = parent.inflate(2131427797, containerLayout, false);
        // targetId is reassigned before every lookup, so the failure path below can name whichever
        // ID failed.
        int targetId = 2131231164;
        // The cast means a view at this ID that is not a MaterialCheckBox throws
        // ClassCastException instead of the missing-view exception.
        MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, 2131231164);
        if (checkBox != null) {
            targetId = 2131231204;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131231204);
            if (cardView != null) {
                targetId = 2131231205;
                TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131231205);
                if (titleText != null) {
                    targetId = 2131231206;
                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, 2131231206);
                    if (subtitleText != null) {
                        targetId = 2131231207;
                        ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(view, 2131231207);
                        if (thumbnailImage != null) {
                            targetId = 2131231208;
                            TextView durationText = (TextView) ViewBindings.findChildViewById(view, 2131231208);
                            if (durationText != null) {
                                targetId = 2131231210;
                                ImageView statusImage = (ImageView) ViewBindings.findChildViewById(view, 2131231210);
                                if (statusImage != null) {
                                    targetId = 2131231211;
                                    ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, 2131231211);
                                    if (badgeImage != null) {
                                        targetId = 2131231212;
                                        // The LinearLayout is looked up only to require it; the
                                        // constructor drops it.
                                        LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131231212);
                                        if (infoLayout != null) {
                                            targetId = 2131232377;
                                            View overlayView = ViewBindings.findChildViewById(view, 2131232377);
                                            if (overlayView != null) {
                                                targetId = 2131233113;
                                                FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(view, 2131233113);
                                                if (progressContainer != null) {
                                                    targetId = 2131233121;
                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131233121);
                                                    if (progressBar != null) {
                                                        // The root cast runs last, after all twelve children
                                                        // are confirmed.
                                                        return new SelectableCardItemBinding2((ConstraintLayout) view, checkBox, cardView, titleText, subtitleText, thumbnailImage, durationText, statusImage, badgeImage, infoLayout, overlayView, progressContainer, progressBar);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with the first eight views present and 2131231212 absent, control leaves the
        // ninth if, targetId is 2131231212, and the message carries that ID's resource name.
        String missingId = view.getResources().getResourceName(targetId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
