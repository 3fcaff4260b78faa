package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import views.ViewLookup;

/**
 * Binding for a card item layout; all twelve public fields are non-null once inflate returns.
 */
public final class CardItemBinding8 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final TextView titleText;

  /**
   * baseLayout, innerLayout, innerGuideline and extraImage must exist in the layout but are
   * dropped after construction; only the remaining children are exposed.
   */
  private CardItemBinding8(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseLayout, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull FrameLayout frameContainer, @NonNull ImageView imageFour,
      @NonNull ConstraintLayout cardContainer, @NonNull ImageView imageFive,
      @NonNull TextView titleText, @NonNull RelativeLayout leftLayout,
      @NonNull ConstraintLayout innerLayout, @NonNull Guideline innerGuideline,
      @NonNull RelativeLayout rightLayout, @NonNull ImageView extraImage,
      @NonNull ImageView imageSix) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.frameContainer = frameContainer;
    this.imageFive = imageFive;
    this.imageFour = imageFour;
    this.imageOne = imageOne;
    this.imageSix = imageSix;
    this.imageThree = imageThree;
    this.imageTwo = imageTwo;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding8 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Inflating against the parent with attachToRoot false gives the root the parent's layout
    // params without adding it, which adapters need when the parent adds the view later.
    View rootView = inflater.inflate(2131427533, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing view is ever
    // reported even if several are absent.
    missingId: {
      id = 2131230998;
      ConstraintLayout baseLayout = (ConstraintLayout) ViewLookup.findChildViewById(id, rootView);
      if (baseLayout == null) {
        break missingId;
      }

      id = 2131231133;
      ImageView imageOne = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131231476;
      ImageView imageTwo = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131231659;
      ImageView imageThree = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131232098;
      FrameLayout frameContainer = (FrameLayout) ViewLookup.findChildViewById(id, rootView);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131232235;
      ImageView imageFour = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageFour == null) {
        break missingId;
      }

      id = 2131232362;
      ConstraintLayout cardContainer =
          (ConstraintLayout) ViewLookup.findChildViewById(id, rootView);
      if (cardContainer == null) {
        break missingId;
      }

      id = 2131232363;
      ImageView imageFive = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageFive == null) {
        break missingId;
      }

      id = 2131232365;
      TextView titleText = (TextView) ViewLookup.findChildViewById(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232977;
      RelativeLayout leftLayout = (RelativeLayout) ViewLookup.findChildViewById(id, rootView);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131233044;
      ConstraintLayout innerLayout = (ConstraintLayout) ViewLookup.findChildViewById(id, rootView);
      if (innerLayout == null) {
        break missingId;
      }

      id = 2131233045;
      Guideline innerGuideline = (Guideline) ViewLookup.findChildViewById(id, rootView);
      if (innerGuideline == null) {
        break missingId;
      }

      id = 2131233079;
      RelativeLayout rightLayout = (RelativeLayout) ViewLookup.findChildViewById(id, rootView);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131233081;
      ImageView extraImage = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (extraImage == null) {
        break missingId;
      }

      id = 2131233083;
      ImageView imageSix = (ImageView) ViewLookup.findChildViewById(id, rootView);
      if (imageSix == null) {
        break missingId;
      }

      return new CardItemBinding8((ConstraintLayout) rootView, baseLayout, imageOne, imageTwo,
          imageThree, frameContainer, imageFour, cardContainer, imageFive, titleText, leftLayout,
          innerLayout, innerGuideline, rightLayout, extraImage, imageSix);
    }
    // id still holds the value set just before the failed lookup, so the name matches the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
