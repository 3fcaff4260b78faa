/*
 * Inflates a bar layout made of a divider and a list area and exposes its five child views as
 * typed final fields. inflate uses an optional parent only for layout parameters and checks each
 * child in order. It then either returns a filled binding or throws a NullPointerException naming
 * the first missing view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


public final class FrameBarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout frameBarDivider;

  @NonNull
  public final ImageView frameBarDividerIcon;

  @NonNull
  public final LinearLayout frameBarList;

  @NonNull
  public final LinearLayout frameBarListContainer;

  @NonNull
  public final ImageView frameBarListUnderlay;

  private FrameBarBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout frameBarDivider,
      @NonNull ImageView frameBarDividerIcon, @NonNull LinearLayout frameBarList,
      @NonNull LinearLayout frameBarListContainer, @NonNull ImageView frameBarListUnderlay) {
    this.rootView = rootView;
    this.frameBarDivider = frameBarDivider;
    this.frameBarDividerIcon = frameBarDividerIcon;
    this.frameBarList = frameBarList;
    this.frameBarListContainer = frameBarListContainer;
    this.frameBarListUnderlay = frameBarListUnderlay;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent, which may be null, only supplies layout params; the caller
    // must add getRoot() to parent itself.
    View rootView = inflater.inflate(2131427608, parent, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    // Lookups run in declaration order and id is updated before each one, so a break reports
    // exactly the view that returned null.
    missingId: {
      id = 2131232366;
      LinearLayout frameBarDivider =
          (LinearLayout) ViewBindings.findChildViewById(rootView, 2131232366);
      if (frameBarDivider == null) {
        break missingId;
      }

      id = 2131232368;
      ImageView frameBarDividerIcon =
          (ImageView) ViewBindings.findChildViewById(rootView, 2131232368);
      if (frameBarDividerIcon == null) {
        break missingId;
      }

      id = 2131232372;
      LinearLayout frameBarList = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131232372);
      if (frameBarList == null) {
        break missingId;
      }

      id = 2131232373;
      LinearLayout frameBarListContainer =
          (LinearLayout) ViewBindings.findChildViewById(rootView, 2131232373);
      if (frameBarListContainer == null) {
        break missingId;
      }

      id = 2131232374;
      ImageView frameBarListUnderlay =
          (ImageView) ViewBindings.findChildViewById(rootView, 2131232374);
      if (frameBarListUnderlay == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all five lookups succeed, so a wrong root type
      // shows up here as ClassCastException.
      return new FrameBarBinding((FrameLayout) rootView, frameBarDivider, frameBarDividerIcon,
          frameBarList, frameBarListContainer, frameBarListUnderlay);
    }
    // Reached only through break missingId; the numeric id is converted to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
