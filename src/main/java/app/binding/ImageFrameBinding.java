/*
 * Inflates a FrameLayout-rooted layout and binds three required children: an inner frame and two
 * image views. inflate resolves them by id in order and stops at the first one that is absent,
 * throwing with that resource's name. Otherwise it returns a binding whose getRoot is the detached
 * root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


public final class ImageFrameBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  /**
   * A descendant found by id, so it is a different object from rootView, since child lookup never
   * returns the root.
   */
  @NonNull public final FrameLayout frame;

  @NonNull public final ImageView imageBottom;

  @NonNull public final ImageView imageTop;

  private ImageFrameBinding(@NonNull final FrameLayout rootView, @NonNull final FrameLayout frame,
      @NonNull final ImageView imageBottom, @NonNull final ImageView imageTop) {
    this.rootView = rootView;
    this.frame = frame;
    this.imageBottom = imageBottom;
    this.imageTop = imageTop;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // The parent, if given, is used only to build the root's layout parameters; nothing is
    // attached here.
    View root = inflater.inflate(2131427623, parent, false);
    int id;
    missingId: {
      id = 2131231140;
      final FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (frame == null) {
        break missingId;
      }
      id = 2131231330;
      final ImageView imageBottom = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageBottom == null) {
        break missingId;
      }
      id = 2131232310;
      final ImageView imageTop = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageTop == null) {
        break missingId;
      }
      // The root cast fails with ClassCastException if the layout's outermost element is not a
      // FrameLayout, even when all three children exist.
      return new ImageFrameBinding((FrameLayout) root, frame, imageBottom, imageTop);
    }
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
