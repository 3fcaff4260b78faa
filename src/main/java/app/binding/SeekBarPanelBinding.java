/*
 * Inflates a seek-bar panel layout and binds its views into final fields. inflate looks up fifteen
 * children by numeric ID in a fixed order, recording each ID in i so that the first missing one is
 * named in the thrown NullPointerException. On success, the private constructor fills the fields.
 * Several fields receive a view under a different local name, so the constructor assignments are
 * the place to check which view a field holds.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class SeekBarPanelBinding implements ViewBinding {
    public final ConstraintLayout bodyLayout;
    public final MaterialCardView cardView;
    public final View progressDivider;
    public final ImageView rightImage;
    public final ImageView leftImage;
    public final RelativeLayout headerLayout;
    /**
     * colorPalette is typed RelativeLayout and receives the view inflate found as cancelButton.
     */
    public final RelativeLayout colorPalette;
    public final ImageView centerImage;
    public final View footerDivider;
    public final ConstraintLayout root;
    /**
     * colorPreview holds the plain View found as separator, so it can be any widget type.
     */
    public final View colorPreview;
    /**
     * volumeSliderDivider receives the View found as okButton.
     */
    public final View volumeSliderDivider;

    /**
     * Parameters are positional, and the assignments map them to differently named fields. For
     * example, customImage0 becomes rightImage and defaultImage0 becomes leftImage, so a field's
     * name does not show which lookup filled it.
     */
    private SeekBarPanelBinding(@NonNull ConstraintLayout root0, @NonNull RelativeLayout headerLayout0,
            @NonNull View separator0, @NonNull ImageView customImage0,
            @NonNull ImageView defaultImage0, @NonNull ImageView controls,
            @NonNull ConstraintLayout volumeSliderLayout,
            @NonNull ConstraintLayout mainVolumeLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull RelativeLayout cancelButton, @NonNull View okButton,
            @NonNull MaterialCardView cardView0, @NonNull FrameLayout minimalSeek,
            @NonNull View topDivider, @NonNull SeekBar mainSeek,
            @NonNull View mainDivider) {
        this.root = root0;
        this.headerLayout = headerLayout0;
        this.colorPreview = separator0;
        this.rightImage = customImage0;
        this.leftImage = defaultImage0;
        this.centerImage = controls;
        // bodyLayout takes volumeSliderLayout, the first of three ConstraintLayout parameters.
        // Passing these three in another order would compile and bind a different section.
        this.bodyLayout = volumeSliderLayout;
        this.colorPalette = cancelButton;
        this.volumeSliderDivider = okButton;
        this.cardView = cardView0;
        this.footerDivider = topDivider;
        this.progressDivider = mainDivider;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    public static SeekBarPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated detached; parent only supplies layout parameters for the root.
        View root1 = inflater.inflate(2131427471, parent, false);
        // i tracks the ID being looked up so a missing view can be reported by name
        int i = 2131230980;
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(root1, 2131230980);
        if (headerLayout != null) {
            // If separator is missing, i equals 2131230981 when control leaves the nest, and the
            // final throw names that resource.
            i = 2131230981;
            View separator = ViewBindings.findChildViewById(root1, 2131230981);
            if (separator != null) {
                i = 2131231038;
                ImageView customImage = (ImageView) ViewBindings.findChildViewById(root1, 2131231038);
                if (customImage != null) {
                    i = 2131231056;
                    ImageView defaultImage = (ImageView) ViewBindings.findChildViewById(root1, 2131231056);
                    if (defaultImage != null) {
                        i = 2131231090;
                        ImageView controls = (ImageView) ViewBindings.findChildViewById(root1, 2131231090);
                        if (controls != null) {
                            i = 2131231233;
                            ConstraintLayout volumeSliderLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131231233);
                            if (volumeSliderLayout != null) {
                                i = 2131231234;
                                // mainVolumeLayout and contentLayout must be present for inflate
                                // to succeed, like every lookup in this chain.
                                ConstraintLayout mainVolumeLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131231234);
                                if (mainVolumeLayout != null) {
                                    i = 2131231384;
                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root1, 2131231384);
                                    if (contentLayout != null) {
                                        i = 2131231592;
                                        RelativeLayout cancelButton = (RelativeLayout) ViewBindings.findChildViewById(root1, 2131231592);
                                        if (cancelButton != null) {
                                            i = 2131231593;
                                            View okButton = ViewBindings.findChildViewById(root1, 2131231593);
                                            if (okButton != null) {
                                                i = 2131231594;
                                                // The XML element must be a MaterialCardView or a
                                                // subclass of it. A plain CardView with this ID
                                                // fails the cast with ClassCastException.
                                                MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(root1, 2131231594);
                                                if (cardView != null) {
                                                    i = 2131232923;
                                                    FrameLayout minimalSeek = (FrameLayout) ViewBindings.findChildViewById(root1, 2131232923);
                                                    if (minimalSeek != null) {
                                                        i = 2131232924;
                                                        View topDivider = ViewBindings.findChildViewById(root1, 2131232924);
                                                        if (topDivider != null) {
                                                            i = 2131232925;
                                                            // Any SeekBar subclass the inflater produces for
                                                            // this ID passes the cast.
                                                            SeekBar mainSeek = (SeekBar) ViewBindings.findChildViewById(root1, 2131232925);
                                                            if (mainSeek != null) {
                                                                i = 2131233064;
                                                                View mainDivider = ViewBindings.findChildViewById(root1, 2131233064);
                                                                if (mainDivider != null) {
                                                                    // The root is cast to ConstraintLayout only here,
                                                                    // once all fifteen lookups have passed. The
                                                                    // arguments follow the constructor's parameter
                                                                    // order.
                                                                    return new SeekBarPanelBinding((ConstraintLayout) root1, headerLayout,
                                                                            separator, customImage, defaultImage, controls, volumeSliderLayout,
                                                                            mainVolumeLayout, contentLayout, cancelButton, okButton, cardView,
                                                                            minimalSeek, topDivider, mainSeek, mainDivider);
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
        // Reached only when a nested check fails, with i holding the first missing ID.
        String missingId = root1.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
