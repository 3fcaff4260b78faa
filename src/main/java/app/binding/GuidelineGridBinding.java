/*
 * Inflates the guideline_grid layout and exposes seven image views of its ConstraintLayout as
 * fields. inflate creates the tree without attaching it to parent, then checks each required id in
 * order. It breaks out at the first missing id so that the thrown message names it. The three
 * Guideline lookups only have to succeed, since the constructor keeps just the root and the image
 * views.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class GuidelineGridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView seventhImage;

  /**
   * Called only from inflate, so every argument is non-null. The guideline parameters are accepted
   * alongside the images, but no field holds them.
   */
  private GuidelineGridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull Guideline firstTopGuideline, @NonNull ImageView fourthImage,
      @NonNull ImageView fifthImage, @NonNull ImageView sixthImage, @NonNull ImageView seventhImage,
      @NonNull Guideline verticalGuideline, @NonNull Guideline secondTopGuideline) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineGridBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent supplies only the layout parameters; attachToRoot false leaves the new tree
    // unattached, so the caller decides where it is added.
    View rootView = inflater.inflate(R.layout.guideline_grid, parent, false);
    int id;
    missingId: {
      id = R.id.image1;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // left_top, vertical and right_top_2 must be Guideline views. A different type at any of
      // these ids fails with ClassCastException rather than with the missing-view message.
      id = R.id.left_top;
      Guideline firstTopGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (firstTopGuideline == null) {
        break missingId;
      }

      // fourthImage is the ImageView with id right_top, so each later field is one step ahead of
      // its id: fifthImage is image4, sixthImage is image5 and seventhImage is image6.
      id = R.id.right_top;
      ImageView fourthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.image4;
      ImageView fifthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.image5;
      ImageView sixthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = R.id.image6;
      ImageView seventhImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      id = R.id.vertical;
      Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.right_top_2;
      Guideline secondTopGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (secondTopGuideline == null) {
        break missingId;
      }

      // The root cast runs only after every lookup, so a missing child is reported before any
      // ClassCastException caused by a root that is not a ConstraintLayout.
      return new GuidelineGridBinding((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, firstTopGuideline, fourthImage, fifthImage, sixthImage, seventhImage,
          verticalGuideline, secondTopGuideline);
    }
    // Reached only through a break, when id names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
