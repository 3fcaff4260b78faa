/*
 * Inflates a preview layout and binds its required children, including two subsampling scale image
 * views, a progress bar, a seek bar and two material cards, into final fields. inflate works in
 * two phases. First comes a nested chain whose failures all fall through to one shared error
 * naming the last tried id. Then come seven image views, each fetched by its R.id constant and
 * each throwing its own error at once. Only when both phases pass does the private constructor
 * run, keeping a subset of the views it receives. getRoot returns the inflated root.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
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


/**
 * Implements ViewBinding, and all of its fields are final and set once by the private constructor.
 * An instance therefore always describes the single view tree that inflate produced.
 */
public final class ImagePreviewBinding implements ViewBinding {
    /**
     * The inflated view itself, cast to ConstraintLayout just before construction. A root of
     * another class throws ClassCastException at that point, after every child lookup has passed.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView firstImageView;

    @NonNull
    public final ImageView secondImageView;

    @NonNull
    public final MaterialCardView cardFirst;

    /**
     * A library SubsamplingScaleImageView found under its own id. The lookup casts it, so another
     * view class with that id fails with ClassCastException.
     */
    @NonNull
    public final SubsamplingScaleImageView photoView;

    /**
     * Declared with the app's own RemovalMaskDrawingSubsamplingScaleImageView type, so only that
     * exact type or a subclass of it passes the cast in inflate.
     */
    @NonNull
    public final RemovalMaskDrawingSubsamplingScaleImageView drawingView;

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
    public final MaterialCardView infoCard;

    @NonNull
    public final ImageView sixthImageView;

    public final ImageView birdImageView;

    public final ImageView thumbnailImage;

    public final ImageView badgeImage;

    public final ImageView overlayImage;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ImageView controlImage;

    /**
     * Receives every looked-up view in lookup order. It stores the images, cards, scale views,
     * progress bar and seek bar, and leaves out the text views, guidelines and the two inner
     * layouts, which inflate requires to be present but this class does not keep.
     */
    private ImagePreviewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView firstImageView, @NonNull ImageView secondImageView, @NonNull MaterialCardView cardFirst, @NonNull TextView firstTextView, @NonNull Guideline firstGuideline, @NonNull SubsamplingScaleImageView photoView, @NonNull RemovalMaskDrawingSubsamplingScaleImageView drawingView, @NonNull Guideline secondGuideline, @NonNull ImageView thirdImageView, @NonNull ConstraintLayout firstLayout, @NonNull ImageView fourthImageView, @NonNull ProgressBar progressBar, @NonNull ImageView fifthImageView, @NonNull SeekBar seekBar, @NonNull TextView secondTextView, @NonNull Guideline thirdGuideline, @NonNull MaterialCardView infoCard, @NonNull TextView thirdTextView, @NonNull ConstraintLayout secondLayout, @NonNull ImageView sixthImageView, @NonNull Guideline fourthGuideline, @NonNull Guideline fifthGuideline, @NonNull ImageView birdImageView, @NonNull ImageView thumbnailImage, @NonNull ImageView badgeImage, @NonNull ImageView overlayImage, @NonNull ImageView imageFirst, @NonNull ImageView imageSecond, @NonNull ImageView controlImage) {
        this.rootLayout = rootLayout;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.cardFirst = cardFirst;
        this.photoView = photoView;
        this.drawingView = drawingView;
        this.thirdImageView = thirdImageView;
        this.fourthImageView = fourthImageView;
        this.progressBar = progressBar;
        this.fifthImageView = fifthImageView;
        this.seekBar = seekBar;
        this.infoCard = infoCard;
        this.sixthImageView = sixthImageView;
        this.birdImageView = birdImageView;
        this.thumbnailImage = thumbnailImage;
        this.badgeImage = badgeImage;
        this.overlayImage = overlayImage;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.controlImage = controlImage;
    }

    /**
     * Inflates with no parent, then runs the nested chain of lookups, each inside the previous
     * null check. After the fifth guideline it switches to flat lookups that each throw
     * immediately. A missing view anywhere yields a NullPointerException naming its resource, and
     * a view of the wrong class yields ClassCastException.
     */
    @NonNull
    public static ImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent and attachToRoot false, the layout's root comes back unattached, and
        // its layout attributes are not turned into layout params. The code that adds it supplies
        // those.
        View view = layoutInflater.inflate(2131427556, null, false);
        // id of the view looked up last; reported when it is missing
        int id = 2131230942;
        // As in each step of the chain, id is set before the search so that the message at the
        // bottom names the view that failed. Example: if the first three lookups succeed and the
        // text view is missing, id holds 2131231256 when its check fails, and that id is reported.
        ImageView firstImageView = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
        if (firstImageView != null) {
            id = 2131230978;
            ImageView secondImageView = (ImageView) ViewBindings.findChildViewById(view, 2131230978);
            if (secondImageView != null) {
                id = 2131230979;
                MaterialCardView cardFirst = (MaterialCardView) ViewBindings.findChildViewById(view, 2131230979);
                if (cardFirst != null) {
                    id = 2131231256;
                    TextView firstTextView = (TextView) ViewBindings.findChildViewById(view, 2131231256);
                    if (firstTextView != null) {
                        id = 2131231766;
                        Guideline firstGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131231766);
                        if (firstGuideline != null) {
                            id = 2131231824;
                            // This scale view must be found before the drawing view is even
                            // searched for. Changing the order of these steps changes which view
                            // is blamed when both are missing.
                            SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) ViewBindings.findChildViewById(view, 2131231824);
                            if (photoView != null) {
                                id = 2131231993;
                                // Found only after the photo view succeeds. A missing drawing view
                                // is reported with id 2131231993.
                                RemovalMaskDrawingSubsamplingScaleImageView drawingView = (RemovalMaskDrawingSubsamplingScaleImageView) ViewBindings.findChildViewById(view, 2131231993);
                                if (drawingView != null) {
                                    id = 2131232047;
                                    Guideline secondGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131232047);
                                    if (secondGuideline != null) {
                                        id = 2131232236;
                                        ImageView thirdImageView = (ImageView) ViewBindings.findChildViewById(view, 2131232236);
                                        if (thirdImageView != null) {
                                            id = 2131232291;
                                            ConstraintLayout firstLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232291);
                                            if (firstLayout != null) {
                                                id = 2131232329;
                                                ImageView fourthImageView = (ImageView) ViewBindings.findChildViewById(view, 2131232329);
                                                if (fourthImageView != null) {
                                                    id = 2131232400;
                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131232400);
                                                    if (progressBar != null) {
                                                        id = 2131232491;
                                                        ImageView fifthImageView = (ImageView) ViewBindings.findChildViewById(view, 2131232491);
                                                        if (fifthImageView != null) {
                                                            id = 2131232727;
                                                            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, 2131232727);
                                                            if (seekBar != null) {
                                                                id = 2131232729;
                                                                TextView secondTextView = (TextView) ViewBindings.findChildViewById(view, 2131232729);
                                                                if (secondTextView != null) {
                                                                    id = 2131232816;
                                                                    Guideline thirdGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131232816);
                                                                    if (thirdGuideline != null) {
                                                                        id = 2131232817;
                                                                        MaterialCardView infoCard = (MaterialCardView) ViewBindings.findChildViewById(view, 2131232817);
                                                                        if (infoCard != null) {
                                                                            id = 2131233008;
                                                                            TextView thirdTextView = (TextView) ViewBindings.findChildViewById(view, 2131233008);
                                                                            if (thirdTextView != null) {
                                                                                id = 2131233063;
                                                                                ConstraintLayout secondLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233063);
                                                                                if (secondLayout != null) {
                                                                                    id = 2131233103;
                                                                                    ImageView sixthImageView = (ImageView) ViewBindings.findChildViewById(view, 2131233103);
                                                                                    if (sixthImageView != null) {
                                                                                        id = 2131233145;
                                                                                        Guideline fourthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131233145);
                                                                                        if (fourthGuideline != null) {
                                                                                            id = 2131233146;
                                                                                            Guideline fifthGuideline = (Guideline) ViewBindings.findChildViewById(view, 2131233146);
                                                                                            if (fifthGuideline != null) {
                                                                                                // The second phase begins here. These lookups use
                                                                                                // R.id constants, leave the shared id untouched and
                                                                                                // throw on their own, so they never reach the
                                                                                                // message at the bottom of the method. Example: if
                                                                                                // this view is missing, the message names
                                                                                                // R.id.bird_image_view, not the 2131233146 still
                                                                                                // held in id.
                                                                                                ImageView birdImageView = (ImageView) ViewBindings.findChildViewById(view, R.id.bird_image_view);
                                                                                                if (birdImageView == null) {
                                                                                                  // Builds the same message text as the shared path,
                                                                                                  // but resolves the name from this view's own id.
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.bird_image_view)));
                                                                                                }

                                                                                                // The remaining image lookups repeat the same
                                                                                                // find-then-throw step. The first one missing stops
                                                                                                // inflate, so later ones are not searched.
                                                                                                ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(view, R.id.thumbnail_image);
                                                                                                if (thumbnailImage == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.thumbnail_image)));
                                                                                                }

                                                                                                ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, R.id.badge_image);
                                                                                                if (badgeImage == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.badge_image)));
                                                                                                }

                                                                                                ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(view, R.id.overlay_image);
                                                                                                if (overlayImage == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.overlay_image)));
                                                                                                }

                                                                                                ImageView imageFirst = (ImageView) ViewBindings.findChildViewById(view, R.id.image_first);
                                                                                                if (imageFirst == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.image_first)));
                                                                                                }

                                                                                                ImageView imageSecond = (ImageView) ViewBindings.findChildViewById(view, R.id.image_second);
                                                                                                if (imageSecond == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.image_second)));
                                                                                                }

                                                                                                // The last lookup. If it passes, every argument the
                                                                                                // constructor needs is known to be non-null.
                                                                                                ImageView controlImage = (ImageView) ViewBindings.findChildViewById(view, R.id.control_image);
                                                                                                if (controlImage == null) {
                                                                                                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.control_image)));
                                                                                                }

                                                                                                // The root cast happens here, after both phases.
                                                                                                // Arguments follow lookup order, which matches the
                                                                                                // constructor's parameter list one for one.
                                                                                                return new ImagePreviewBinding((ConstraintLayout) view, firstImageView, secondImageView, cardFirst, firstTextView, firstGuideline, photoView, drawingView, secondGuideline, thirdImageView, firstLayout, fourthImageView, progressBar, fifthImageView, seekBar, secondTextView, thirdGuideline, infoCard, thirdTextView, secondLayout, sixthImageView, fourthGuideline, fifthGuideline, birdImageView, thumbnailImage, badgeImage, overlayImage, imageFirst, imageSecond, controlImage);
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
        // Reached only when a check in the nested chain fails, because both the second phase and
        // the success path leave the method earlier. getResourceName throws
        // Resources.NotFoundException if the id is unknown.
        String resourceName = view.getResources().getResourceName(id);
        // Names only the first missing view in the chain, even when more are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the stored root typed as View, as ViewBinding requires. Callers who need the
     * ConstraintLayout use rootLayout.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }
}
