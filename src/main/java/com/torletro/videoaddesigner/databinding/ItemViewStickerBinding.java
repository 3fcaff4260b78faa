/*
 * Binds a sticker item, keeping its root ConstraintLayout and three ImageViews for the favourite
 * icon, premium badge and sticker picture. inflate creates the view tree and bind resolves the
 * three IDs in order, so callers can set images through fields rather than searching the tree
 * again.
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

public final class ItemViewStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final ImageView premiumLogo;

  @NonNull
  public final ImageView stickerImageView;

  private ItemViewStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView favoriteImage, @NonNull ImageView premiumLogo,
      @NonNull ImageView stickerImageView) {
    this.rootView = rootView;
    this.favoriteImage = favoriteImage;
    this.premiumLogo = premiumLogo;
    this.stickerImageView = stickerImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout params declared on the root in XML are not applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewStickerBinding bind(@NonNull View rootView) {
    // Break out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // Example: if favorite_image is present but premium_logo is absent, id holds premium_logo's
      // ID at the break and the exception reports that name; sticker_image_view is never searched.
      id = R.id.favorite_image;
      ImageView favoriteImage = rootView.findViewById(id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.premium_logo;
      ImageView premiumLogo = rootView.findViewById(id);
      if (premiumLogo == null) {
        break missingId;
      }

      id = R.id.sticker_image_view;
      ImageView stickerImageView = rootView.findViewById(id);
      if (stickerImageView == null) {
        break missingId;
      }

      return new ItemViewStickerBinding((ConstraintLayout) rootView, favoriteImage, premiumLogo,
          stickerImageView);
    }
    // Reached only via break, so id always holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
