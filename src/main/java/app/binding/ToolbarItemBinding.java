/*
 * Inflates the toolbar item layout under an optional parent and binds its root, close button,
 * frame and image. It throws with the first missing view's resource name, checking in the order
 * the lookups appear. Each field is set once in the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ToolbarItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final ImageView thumbnailImage;

  private ToolbarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull FrameLayout containerFrame,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.containerFrame = containerFrame;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false, the parent only lends layout parameters, and the caller must add
    // the root itself.
    View root = inflater.inflate(R.layout.toolbar_item, parent, false);
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.profileScrollView;
      // containerFrame is found by the ID profileScrollView and must be a FrameLayout.
      FrameLayout containerFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.profileScrollView);
      if (containerFrame == null) {
        break missingId;
      }

      id = R.id.profileText;
      // thumbnailImage is found by the ID profileText and must be an ImageView, or the cast throws
      // ClassCastException rather than the missing-view exception.
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(root, R.id.profileText);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The root cast comes last, so missing children are reported before a wrong root type.
      return new ToolbarItemBinding((ConstraintLayout) root, closeButton, containerFrame,
          thumbnailImage);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
