/*
 * Wraps an inflated card layout whose root is a RelativeLayout and keeps typed references to its
 * children, so callers can reach them without repeated lookups. The static inflate method builds
 * the tree with no parent and looks up each required child in a fixed order. It turns the controls
 * container into a nested SeekBarBinding4 along the way and only then calls the private
 * constructor. If any lookup yields null, the chain stops and a NullPointerException names the
 * resource of the child that failed. getRoot returns the same root the children were found under.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class CardItemBinding14 implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView cardItemFavorite;

  /**
   * A nested binding rather than a view; the controls' own children are reached through it.
   */
  @NonNull
  public final SeekBarBinding4 bottomControls;

  @NonNull
  public final FrameLayout cardItemBottomGuideline;

  @NonNull
  public final View cardItemBottomGuidelineColorer;

  @NonNull
  public final ConstraintLayout cardItemFileTypeContainer;

  @NonNull
  public final View cardItemFileTypeContainerBackground;

  @NonNull
  public final CardView cardItemIconContainer;

  @NonNull
  public final ProgressBar cardItemProgress;

  /**
   * Called only from inflate, after every argument has passed its null check.
   */
  private CardItemBinding14(@NonNull RelativeLayout rootView, @NonNull ImageView cardItemFavorite,
      @NonNull SeekBarBinding4 bottomControls, @NonNull FrameLayout cardItemBottomGuideline,
      @NonNull View cardItemBottomGuidelineColorer, @NonNull RelativeLayout cardItemContainer,
      @NonNull ConstraintLayout cardItemFileTypeContainer,
      @NonNull View cardItemFileTypeContainerBackground,
      @NonNull CardView cardItemIconContainer, @NonNull ProgressBar cardItemProgress) {
    this.rootView = rootView;
    this.cardItemFavorite = cardItemFavorite;
    this.bottomControls = bottomControls;
    this.cardItemBottomGuideline = cardItemBottomGuideline;
    this.cardItemBottomGuidelineColorer = cardItemBottomGuidelineColorer;
    this.cardItemFileTypeContainer = cardItemFileTypeContainer;
    this.cardItemFileTypeContainerBackground = cardItemFileTypeContainerBackground;
    this.cardItemIconContainer = cardItemIconContainer;
    this.cardItemProgress = cardItemProgress;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding14 inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must add getRoot() to a container
    // itself.
    View view = inflater.inflate(2131427547, null, false);
    // id is updated before each lookup, so when a lookup returns null it still holds the ID that
    // failed. For example, if the progress bar is absent, id ends at the progress bar's ID and the
    // exception names that resource.
    int id = 2131230942;
    ImageView cardItemFavorite = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
    if (cardItemFavorite != null) {
      id = 2131231267;
      View bottomControls = ViewBindings.findChildViewById(view, 2131231267);
      if (bottomControls != null) {
        // The nested binding is built from the found container before the remaining lookups here
        // run.
        SeekBarBinding4 bindingBottomControls = SeekBarBinding4.bind(bottomControls);
        id = 2131232357;
        FrameLayout cardItemBottomGuideline = (FrameLayout) ViewBindings.findChildViewById(view, 2131232357);
        if (cardItemBottomGuideline != null) {
          id = 2131232358;
          View cardItemBottomGuidelineColorer = ViewBindings.findChildViewById(view, 2131232358);
          if (cardItemBottomGuidelineColorer != null) {
            // The inflated root itself serves as the card container; the cast throws
            // ClassCastException if the layout's root is not a RelativeLayout.
            RelativeLayout cardItemContainer = (RelativeLayout) view;
            id = 2131232364;
            ConstraintLayout cardItemFileTypeContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131232364);
            if (cardItemFileTypeContainer != null) {
              id = 2131232360;
              View cardItemFileTypeContainerBackground = ViewBindings.findChildViewById(view, 2131232360);
              if (cardItemFileTypeContainerBackground != null) {
                id = 2131232361;
                CardView cardItemIconContainer = (CardView) ViewBindings.findChildViewById(view, 2131232361);
                if (cardItemIconContainer != null) {
                  id = 2131232399;
                  ProgressBar cardItemProgress = (ProgressBar) ViewBindings.findChildViewById(view, 2131232399);
                  if (cardItemProgress != null) {
                    return new CardItemBinding14(cardItemContainer, cardItemFavorite,
                        bindingBottomControls, cardItemBottomGuideline,
                        cardItemBottomGuidelineColorer, cardItemContainer,
                        cardItemFileTypeContainer, cardItemFileTypeContainerBackground,
                        cardItemIconContainer, cardItemProgress);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
