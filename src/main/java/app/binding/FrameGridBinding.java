/*
 * Inflates a layout with left, right and extra frames, an overlay and a settings image, and keeps
 * typed references to them. inflate looks up seven children in a fixed sequence, and any null
 * result aborts with a NullPointerException naming that id. Otherwise the constructor copies the
 * views into final fields, and getRoot exposes the FrameLayout root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


public final class FrameGridBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout extraFrame;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final View overlay;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ImageView showSettingsMenuImage;

  /**
   * Argument order differs from field order: overlay comes before leftFrame, and rightImage before
   * rightFrame, so views must be passed in exactly this sequence.
   */
  private FrameGridBinding(@NonNull FrameLayout rootView, @NonNull ImageView extraImage,
      @NonNull FrameLayout extraFrame, @NonNull View overlay, @NonNull FrameLayout leftFrame,
      @NonNull ImageView rightImage, @NonNull FrameLayout rightFrame,
      @NonNull ImageView showSettingsMenuImage) {
    this.rootView = rootView;
    this.extraFrame = extraFrame;
    this.leftFrame = leftFrame;
    this.overlay = overlay;
    this.rightFrame = rightFrame;
    this.rightImage = rightImage;
    this.showSettingsMenuImage = showSettingsMenuImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameGridBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The parent is used only for layout params; the inflated root is not attached, and the caller
    // adds it.
    View rootView = inflater.inflate(2131427609, parent, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131231490;
      ImageView extraImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131231490);
      if (extraImage == null) {
        break missingId;
      }

      id = 2131231493;
      FrameLayout extraFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131231493);
      if (extraFrame == null) {
        break missingId;
      }

      id = 2131232673;
      // overlay is taken as a plain View with no cast, so any view class at this id is accepted.
      View overlay = ViewBindings.findChildViewById(rootView, 2131232673);
      if (overlay == null) {
        break missingId;
      }

      id = 2131232693;
      FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131232693);
      if (leftFrame == null) {
        break missingId;
      }

      id = 2131232966;
      ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232966);
      if (rightImage == null) {
        break missingId;
      }

      id = 2131233201;
      FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131233201);
      if (rightFrame == null) {
        break missingId;
      }

      id = 2131233202;
      ImageView showSettingsMenuImage =
          (ImageView) ViewBindings.findChildViewById(rootView, 2131233202);
      if (showSettingsMenuImage == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all seven children have been found.
      return new FrameGridBinding((FrameLayout) rootView, extraImage, extraFrame, overlay,
          leftFrame, rightImage, rightFrame, showSettingsMenuImage);
    }
    // Only reachable through a break; id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
