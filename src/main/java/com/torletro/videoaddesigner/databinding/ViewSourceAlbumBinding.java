/*
 * Binds the view_source_album layout, exposing the album count and name texts, the album image, a
 * nested name-area layout and a selection image. inflate creates the tree and hands it to bind.
 * bind resolves the five children by id and constructs the binding only when all of them are
 * present.
 */
package com.torletro.videoaddesigner.databinding;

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

public final class ViewSourceAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView albumCount;

  @NonNull
  public final ImageView albumImageView;

  /**
   * This nested ConstraintLayout is distinct from the root, which stays private and is reached
   * only through getRoot.
   */
  @NonNull
  public final ConstraintLayout albumNameArea;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final ImageView selectView;

  private ViewSourceAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albumCount, @NonNull ImageView albumImageView,
      @NonNull ConstraintLayout albumNameArea, @NonNull TextView albumText,
      @NonNull ImageView selectView) {
    this.rootView = rootView;
    this.albumCount = albumCount;
    this.albumImageView = albumImageView;
    this.albumNameArea = albumNameArea;
    this.albumText = albumText;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSourceAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSourceAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, because otherwise addView throws.
    // Inflating detached lets bind receive the layout's root instead of the parent.
    View root = inflater.inflate(R.layout.view_source_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSourceAlbumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.album_count;
      TextView albumCount = rootView.findViewById(id);
      if (albumCount == null) {
        break missingId;
      }

      id = R.id.album_image_view;
      ImageView albumImageView = rootView.findViewById(id);
      if (albumImageView == null) {
        break missingId;
      }

      id = R.id.album_name_area;
      // findViewById searches the root and all of its descendants, so album_name_area can sit at
      // any depth. The area's own children get no fields of their own here.
      ConstraintLayout albumNameArea = rootView.findViewById(id);
      if (albumNameArea == null) {
        break missingId;
      }

      id = R.id.album_text;
      TextView albumText = rootView.findViewById(id);
      if (albumText == null) {
        break missingId;
      }

      id = R.id.select_view;
      ImageView selectView = rootView.findViewById(id);
      if (selectView == null) {
        break missingId;
      }

      return new ViewSourceAlbumBinding((ConstraintLayout) rootView, albumCount, albumImageView,
          albumNameArea, albumText, selectView);
    }
    // For example, if album_image_view is absent, album_count was already found, id holds
    // R.id.album_image_view, and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
