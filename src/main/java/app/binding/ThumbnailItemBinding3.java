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
 * Binding for item_thumbnail. The fileTypeView field is the root layout itself, not a separate child
 * view.
 */
public final class ThumbnailItemBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView fileTypeIcon;

  @NonNull
  public final TextView fileTypeTitle;

  @NonNull
  public final TextView fileTypeSuggested;

  @NonNull
  public final ConstraintLayout fileTypeView;

  @NonNull
  public final ImageView selectView;

  /**
   * The same ConstraintLayout is passed as both rootView and content, so rootView and fileTypeView
   * refer to one object.
   */
  private ThumbnailItemBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView fileTypeTitle, @NonNull TextView fileTypeSuggested, @NonNull ConstraintLayout content,
      @NonNull ImageView image2) {
    this.rootView = rootView;
    this.fileTypeIcon = image;
    this.fileTypeTitle = fileTypeTitle;
    this.fileTypeSuggested = fileTypeSuggested;
    this.fileTypeView = content;
    this.selectView = image2;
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
    // happens inside the block, before the selectView lookup.
    missingId: {
      id = R.id.icon;
      ImageView fileTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail_title;
      TextView fileTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeTitle == null) {
        break missingId;
      }

      id = R.id.thumbnail_subtitle;
      TextView fileTypeSuggested = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeSuggested == null) {
        break missingId;
      }

      // The root layout also serves as the fileTypeView container.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.badge;
      ImageView selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      // content appears twice because it serves as both the root and the fileTypeView container.
      return new ThumbnailItemBinding3(content, fileTypeIcon, fileTypeTitle, fileTypeSuggested, content, selectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The text is built with concat on the resource name returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
