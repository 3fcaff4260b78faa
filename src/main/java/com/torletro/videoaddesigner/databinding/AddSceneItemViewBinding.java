/*
 * Binds one scene item layout whose root is the project's AddSceneItemView, so getRoot returns
 * that type rather than a plain layout. bind checks the four ids in order, stops at the first one
 * that finds no view with a NullPointerException naming it, and otherwise builds the holder.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.addscene.adapter.AddSceneItemView;

public final class AddSceneItemViewBinding implements ViewBinding {
  /**
   * Typed as AddSceneItemView because bind casts the root to that class; a layout with any other
   * root class fails in bind with ClassCastException.
   */
  @NonNull
  private final AddSceneItemView rootView;

  @NonNull
  public final ImageView colorBoardImageView;

  @NonNull
  public final ConstraintLayout colorBoardView;

  @NonNull
  public final ImageView selectionBorder;

  @NonNull
  public final ImageView templateThumbnail;

  private AddSceneItemViewBinding(@NonNull AddSceneItemView rootView,
      @NonNull ImageView colorBoardImageView, @NonNull ConstraintLayout colorBoardView,
      @NonNull ImageView selectionBorder, @NonNull ImageView templateThumbnail) {
    this.rootView = rootView;
    this.colorBoardImageView = colorBoardImageView;
    this.colorBoardView = colorBoardView;
    this.selectionBorder = selectionBorder;
    this.templateThumbnail = templateThumbnail;
  }

  @Override
  @NonNull
  public AddSceneItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddSceneItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddSceneItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the item's own root is returned; with attachToParent true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.add_scene_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddSceneItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one failure exit: a null lookup breaks to the throw, with id still
    // holding the missing view's id.
    missingId: {
      id = R.id.color_board_image_view;
      ImageView colorBoardImageView = rootView.findViewById(id);
      if (colorBoardImageView == null) {
        break missingId;
      }

      id = R.id.color_board_view;
      ConstraintLayout colorBoardView = rootView.findViewById(id);
      if (colorBoardView == null) {
        break missingId;
      }

      id = R.id.selection_border;
      ImageView selectionBorder = rootView.findViewById(id);
      if (selectionBorder == null) {
        break missingId;
      }

      id = R.id.template_thumbnail;
      ImageView templateThumbnail = rootView.findViewById(id);
      if (templateThumbnail == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view, so the private constructor never receives
      // null.
      return new AddSceneItemViewBinding((AddSceneItemView) rootView, colorBoardImageView,
          colorBoardView, selectionBorder, templateThumbnail);
    }
    // For a missing selection_border, id holds R.id.selection_border and the message ends in
    // id/selection_border.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
