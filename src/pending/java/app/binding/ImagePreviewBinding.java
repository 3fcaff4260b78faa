package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.RemovalMaskDrawingSubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.card.MaterialCardView;

import views.ViewLookup;

/**
 * Typed handles to the views of one inflated image preview layout. Every field is non-null once
 * inflate returns.
 */
public final class ImagePreviewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final MaterialCardView firstCardView;

    @NonNull
    public final SubsamplingScaleImageView scaleImageView;

    @NonNull
    public final RemovalMaskDrawingSubsamplingScaleImageView maskDrawingView;

    @NonNull
    public final ImageView thirdImageView;

    @NonNull
    public final ImageView fourthImageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView fifthImageView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final MaterialCardView secondCardView;

    @NonNull
    public final ImageView sixthImageView;

    /**
     * Also receives guidelines, text views and two layouts that are only checked for presence and
     * then dropped. Only the views assigned below stay reachable.
     */
    private ImagePreviewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView firstImageView, @NonNull ImageView secondImageView, @NonNull MaterialCardView firstCardView, @NonNull TextView firstTextView, @NonNull Guideline firstGuideline, @NonNull SubsamplingScaleImageView scaleImageView, @NonNull RemovalMaskDrawingSubsamplingScaleImageView maskDrawingView, @NonNull Guideline secondGuideline, @NonNull ImageView thirdImageView, @NonNull ConstraintLayout firstLayout, @NonNull ImageView fourthImageView, @NonNull ProgressBar progressBar, @NonNull ImageView fifthImageView, @NonNull SeekBar seekBar, @NonNull TextView secondTextView, @NonNull Guideline thirdGuideline, @NonNull MaterialCardView secondCardView, @NonNull TextView thirdTextView, @NonNull ConstraintLayout secondLayout, @NonNull ImageView sixthImageView, @NonNull Guideline fourthGuideline, @NonNull Guideline fifthGuideline) {
        this.rootLayout = rootLayout;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.firstCardView = firstCardView;
        this.scaleImageView = scaleImageView;
        this.maskDrawingView = maskDrawingView;
        this.thirdImageView = thirdImageView;
        this.fourthImageView = fourthImageView;
        this.progressBar = progressBar;
        this.fifthImageView = fifthImageView;
        this.seekBar = seekBar;
        this.secondCardView = secondCardView;
        this.sixthImageView = sixthImageView;
    }

    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent and not attached, so the caller adds the root to a container and its layout
        // params are not resolved here.
        View view = layoutInflater.inflate(2131427556, null, false);
        // id of the view looked up last; reported when it is missing
        int id = 2131230942;
        // Checked in this fixed order, stopping at the first absent view. Only that one is named
        // even if later ones are missing too. A wrong view type fails the cast with
        // ClassCastException instead.
        ImageView firstImageView = (ImageView) ViewLookup.find(2131230942, view);
        if (firstImageView != null) {
            id = 2131230978;
            ImageView secondImageView = (ImageView) ViewLookup.find(2131230978, view);
            if (secondImageView != null) {
                id = 2131230979;
                MaterialCardView firstCardView = (MaterialCardView) ViewLookup.find(2131230979, view);
                if (firstCardView != null) {
                    id = 2131231256;
                    TextView firstTextView = (TextView) ViewLookup.find(2131231256, view);
                    if (firstTextView != null) {
                        id = 2131231766;
                        Guideline firstGuideline = (Guideline) ViewLookup.find(2131231766, view);
                        if (firstGuideline != null) {
                            id = 2131231824;
                            // The cast needs the layout to hold this library view type under this
                            // id.
                            SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) ViewLookup.find(2131231824, view);
                            if (scaleImageView != null) {
                                id = 2131231993;
                                // This custom view type must be the one declared in the layout. A
                                // plain SubsamplingScaleImageView under this id fails the cast.
                                RemovalMaskDrawingSubsamplingScaleImageView maskDrawingView = (RemovalMaskDrawingSubsamplingScaleImageView) ViewLookup.find(2131231993, view);
                                if (maskDrawingView != null) {
                                    id = 2131232047;
                                    Guideline secondGuideline = (Guideline) ViewLookup.find(2131232047, view);
                                    if (secondGuideline != null) {
                                        id = 2131232236;
                                        ImageView thirdImageView = (ImageView) ViewLookup.find(2131232236, view);
                                        if (thirdImageView != null) {
                                            id = 2131232291;
                                            ConstraintLayout firstLayout = (ConstraintLayout) ViewLookup.find(2131232291, view);
                                            if (firstLayout != null) {
                                                id = 2131232329;
                                                ImageView fourthImageView = (ImageView) ViewLookup.find(2131232329, view);
                                                if (fourthImageView != null) {
                                                    id = 2131232400;
                                                    ProgressBar progressBar = (ProgressBar) ViewLookup.find(2131232400, view);
                                                    if (progressBar != null) {
                                                        id = 2131232491;
                                                        ImageView fifthImageView = (ImageView) ViewLookup.find(2131232491, view);
                                                        if (fifthImageView != null) {
                                                            id = 2131232727;
                                                            SeekBar seekBar = (SeekBar) ViewLookup.find(2131232727, view);
                                                            if (seekBar != null) {
                                                                id = 2131232729;
                                                                TextView secondTextView = (TextView) ViewLookup.find(2131232729, view);
                                                                if (secondTextView != null) {
                                                                    id = 2131232816;
                                                                    Guideline thirdGuideline = (Guideline) ViewLookup.find(2131232816, view);
                                                                    if (thirdGuideline != null) {
                                                                        id = 2131232817;
                                                                        MaterialCardView secondCardView = (MaterialCardView) ViewLookup.find(2131232817, view);
                                                                        if (secondCardView != null) {
                                                                            id = 2131233008;
                                                                            TextView thirdTextView = (TextView) ViewLookup.find(2131233008, view);
                                                                            if (thirdTextView != null) {
                                                                                id = 2131233063;
                                                                                ConstraintLayout secondLayout = (ConstraintLayout) ViewLookup.find(2131233063, view);
                                                                                if (secondLayout != null) {
                                                                                    id = 2131233103;
                                                                                    ImageView sixthImageView = (ImageView) ViewLookup.find(2131233103, view);
                                                                                    if (sixthImageView != null) {
                                                                                        id = 2131233145;
                                                                                        Guideline fourthGuideline = (Guideline) ViewLookup.find(2131233145, view);
                                                                                        if (fourthGuideline != null) {
                                                                                            id = 2131233146;
                                                                                            Guideline fifthGuideline = (Guideline) ViewLookup.find(2131233146, view);
                                                                                            if (fifthGuideline != null) {
                                                                                                // The root must be a ConstraintLayout, or this cast
                                                                                                // throws after all lookups have passed.
                                                                                                return new ImagePreviewBinding((ConstraintLayout) view, firstImageView, secondImageView, firstCardView, firstTextView, firstGuideline, scaleImageView, maskDrawingView, secondGuideline, thirdImageView, firstLayout, fourthImageView, progressBar, fifthImageView, seekBar, secondTextView, thirdGuideline, secondCardView, thirdTextView, secondLayout, sixthImageView, fourthGuideline, fifthGuideline);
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
        // The id names the failed lookup. An id unknown to the resources makes getResourceName
        // throw Resources.NotFoundException.
        String resourceName = view.getResources().getResourceName(id);
        // Missing views surface as NullPointerException rather than a dedicated exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
