/*
 * Resolves the views of a card item layout after inflating it. inflate looks up fifteen required
 * children one by one and throws as soon as one is absent; otherwise the private constructor keeps
 * the root and eleven of those children as public fields. getRoot hands back the root for
 * attaching to a hierarchy, since inflate never attaches it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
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
   * Parameters come in the order inflate looks the views up, not in field order, so a new view has
   * to sit at the same position in this list and in the call that builds the binding.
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
    // Passing false keeps the root detached; parent, which may be null, only decides which layout
    // params the root gets.
    View rootView = inflater.inflate(2131427533, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed check breaks out of this labeled block with id still holding the id just tried, so
    // the code below the block can name that view; only a full set of hits reaches the return
    // inside.
    missingId: {
      id = 2131230998;
      // If a view exists under this id but is of another class, the cast throws ClassCastException
      // before the null check is reached.
      ConstraintLayout baseLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = 2131231133;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = 2131231476;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = 2131231659;
      ImageView imageThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = 2131232098;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131232235;
      ImageView imageFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = 2131232362;
      ConstraintLayout cardContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = 2131232363;
      ImageView imageFive = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = 2131232365;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232977;
      RelativeLayout leftLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131233044;
      ConstraintLayout innerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = 2131233045;
      Guideline innerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (innerGuideline == null) {
        break missingId;
      }

      id = 2131233079;
      RelativeLayout rightLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131233081;
      ImageView extraImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (extraImage == null) {
        break missingId;
      }

      id = 2131233083;
      ImageView imageSix = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      // Casting the root means the layout's top element must be a ConstraintLayout, or this throws
      // ClassCastException.
      return new CardItemBinding8((ConstraintLayout) rootView, baseLayout, imageOne, imageTwo,
          imageThree, frameContainer, imageFour, cardContainer, imageFive, titleText, leftLayout,
          innerLayout, innerGuideline, rightLayout, extraImage, imageSix);
    }
    // Reached only after a break; getResourceName turns the id into its package:type/entry form
    // and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException that carries that name, so a layout without, say,
    // the title view fails at inflate rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
