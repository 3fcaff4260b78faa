package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * Binding for item_thumbnail. The actions field is the root layout itself, not a separate child
 * view.
 */
public final class ThumbnailItemBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConstraintLayout actions;

  @NonNull
  public final ImageView badge;

  /**
   * The same ConstraintLayout is passed as both rootView and content, so rootView and actions
   * refer to one object.
   */
  private ThumbnailItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull ConstraintLayout content,
      @NonNull ImageView image2) {
    this.rootView = rootView;
    this.icon = image;
    this.title = title;
    this.subtitle = subtitle;
    this.actions = content;
    this.badge = image2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.item_thumbnail, parent, false);
    int id;
    // Any missing required view breaks here with id set to it. The cast of the root to content
    // happens inside the block, before the badge lookup.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.thumbnail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.thumbnail_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root layout also serves as the actions container.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // content appears twice because it serves as both the root and the actions container.
      return new ThumbnailItemBinding3(content, icon, title, subtitle, content, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The text is built with concat on the resource name returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
