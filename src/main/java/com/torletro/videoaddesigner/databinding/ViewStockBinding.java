/*
 * Binds the view_stock layout with thirteen child references: add, download, play and cancel
 * images, default, favorite, ratio, selection and source images, duration and premium texts, a
 * cancel area and a download progress bar. bind walks all thirteen ids in alphabetical order of
 * field name and builds the binding only when each one is found. The first miss ends the walk with
 * an exception. The inflate paths differ only in whether the new root is added to a parent.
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

public final class ViewStockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView defaultImage;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView favoriteImage;

  @NonNull
  public final TextView premiumText;

  @NonNull
  public final ImageView ratioImage;

  /**
   * Unlike ViewSourceBinding, where select_view is a LinearLayoutCompat, this layout types the
   * same id as an ImageView.
   */
  @NonNull
  public final ImageView selectView;

  @NonNull
  public final ImageView sourceImageView;

  @NonNull
  public final ImageView stockCancel;

  @NonNull
  public final ConstraintLayout stockCancelArea;

  @NonNull
  public final ProgressBar stockDownloadProgress;

  /**
   * Nine of the thirteen child parameters are ImageView, so a mismatched argument order in bind
   * would compile and silently swap views. Keep this list and the call in bind in field order.
   */
  private ViewStockBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd,
      @NonNull ImageView btnDownload, @NonNull ImageView btnPlay,
      @NonNull ImageView defaultImage, @NonNull TextView durationText,
      @NonNull ImageView favoriteImage, @NonNull TextView premiumText,
      @NonNull ImageView ratioImage, @NonNull ImageView selectView,
      @NonNull ImageView sourceImageView, @NonNull ImageView stockCancel,
      @NonNull ConstraintLayout stockCancelArea, @NonNull ProgressBar stockDownloadProgress) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.defaultImage = defaultImage;
    this.durationText = durationText;
    this.favoriteImage = favoriteImage;
    this.premiumText = premiumText;
    this.ratioImage = ratioImage;
    this.selectView = selectView;
    this.sourceImageView = sourceImageView;
    this.stockCancel = stockCancel;
    this.stockCancelArea = stockCancelArea;
    this.stockDownloadProgress = stockDownloadProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so bind works on the layout's own root. A true attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.view_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStockBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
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

      id = R.id.default_image;
      ImageView defaultImage = rootView.findViewById(id);
      if (defaultImage == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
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

      id = R.id.stock_cancel;
      ImageView stockCancel = rootView.findViewById(id);
      if (stockCancel == null) {
        break missingId;
      }

      id = R.id.stock_cancel_area;
      ConstraintLayout stockCancelArea = rootView.findViewById(id);
      if (stockCancelArea == null) {
        break missingId;
      }

      // Only a null result triggers the break, so if stock_download_progress is not a ProgressBar,
      // the lookup fails with ClassCastException and the missing-view message is never built.
      id = R.id.stock_download_progress;
      ProgressBar stockDownloadProgress = rootView.findViewById(id);
      if (stockDownloadProgress == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, and this cast is checked only after all thirteen
      // lookups have passed.
      return new ViewStockBinding((ConstraintLayout) rootView, btnAdd, btnDownload, btnPlay,
          defaultImage, durationText, favoriteImage, premiumText, ratioImage, selectView,
          sourceImageView, stockCancel, stockCancelArea, stockDownloadProgress);
    }
    // For a tree without ratio_image, the first seven lookups succeed and id is left at
    // R.id.ratio_image. getResourceName then turns it into the package:id/ratio_image form used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
