/*
 * Binds a view_unsplash tree into thirteen final view references plus its ConstraintLayout root.
 * Both inflate forms build the tree and hand it to bind; the one-argument form passes no parent,
 * so nothing is attached. bind looks ids up in the alphabetical order of the field names, stops at
 * the first that is absent and throws with that id's resource name, so a binding exists only when
 * all thirteen views are found.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for view_unsplash, an Unsplash photo cell: view_stock's controls plus the author's name,
 * with the download progress and cancel controls under their own ids.
 */
public final class ViewUnsplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorNameText;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnPlay;

  /**
   * An ImageView, while cancelArea below is a ConstraintLayout; the types are checked when bind
   * assigns each lookup, so swapping the two ids in the layout would throw ClassCastException.
   */
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ConstraintLayout cancelArea;

  @NonNull
  public final ImageView defaultImage;

  /**
   * A plain ProgressBar, not a SeekBar, so it takes no drag input; nothing here sets its progress,
   * which is left to callers.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final TextView premiumText;

  @NonNull
  public final ImageView ratioImage;

  @NonNull
  public final ImageView selectView;

  @NonNull
  public final ImageView sourceImageView;

  /**
   * Private so that every instance comes from bind after all thirteen views were found.
   */
  private ViewUnsplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView authorNameText,
      @NonNull ImageView btnAdd,
      @NonNull ImageView btnDownload,
      @NonNull ImageView btnPlay,
      @NonNull ImageView cancel,
      @NonNull ConstraintLayout cancelArea,
      @NonNull ImageView defaultImage,
      @NonNull ProgressBar downloadProgress,
      @NonNull ImageView favoriteImage,
      @NonNull TextView premiumText,
      @NonNull ImageView ratioImage,
      @NonNull ImageView selectView,
      @NonNull ImageView sourceImageView) {
    this.rootView = rootView;
    this.authorNameText = authorNameText;
    this.btnAdd = btnAdd;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.cancel = cancel;
    this.cancelArea = cancelArea;
    this.defaultImage = defaultImage;
    this.downloadProgress = downloadProgress;
    this.favoriteImage = favoriteImage;
    this.premiumText = premiumText;
    this.ratioImage = ratioImage;
    this.selectView = selectView;
    this.sourceImageView = sourceImageView;
  }

  /**
   * Returns the object given to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUnsplashBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent keeps attachToParent false, so the root comes back unattached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUnsplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand means a null parent with attachToParent true fails
    // at addView with a NullPointerException; bind still runs after any addView, so a bad layout
    // throws with the root already attached.
    View root = inflater.inflate(R.layout.view_unsplash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUnsplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    // Every failed lookup breaks to the shared throw below; the block ends in a return, so it is
    // left only by a break or by that return.
    missingId: {
      id = R.id.author_name_text;
      TextView authorNameText = rootView.findViewById(id);
      if (authorNameText == null) {
        break missingId;
      }

      id = R.id.btn_add;
      ImageView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      // findViewById matches ids exactly, so cancel and cancel_area must both exist; neither
      // stands in for the other.
      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_area;
      ConstraintLayout cancelArea = rootView.findViewById(id);
      if (cancelArea == null) {
        break missingId;
      }

      id = R.id.default_image;
      ImageView defaultImage = rootView.findViewById(id);
      if (defaultImage == null) {
        break missingId;
      }

      // A SeekBar or other ProgressBar subclass under this id is also accepted, since the
      // assignment checks only for ProgressBar.
      id = R.id.download_progress;
      ProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.favorite_image;
      ImageView favoriteImage = rootView.findViewById(id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.premium_text;
      TextView premiumText = rootView.findViewById(id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.ratio_image;
      ImageView ratioImage = rootView.findViewById(id);
      if (ratioImage == null) {
        break missingId;
      }

      id = R.id.select_view;
      ImageView selectView = rootView.findViewById(id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.source_image_view;
      ImageView sourceImageView = rootView.findViewById(id);
      if (sourceImageView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException after all
      // thirteen lookups have succeeded.
      return new ViewUnsplashBinding((ConstraintLayout) rootView, authorNameText, btnAdd, btnDownload, btnPlay, cancel, cancelArea, defaultImage, downloadProgress, favoriteImage, premiumText, ratioImage, selectView, sourceImageView);
    }
    // Turns the last id tried into its package:type/entry name, so a layout lacking
    // author_name_text fails on the very first lookup and names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
