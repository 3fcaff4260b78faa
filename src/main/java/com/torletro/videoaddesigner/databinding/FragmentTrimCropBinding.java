/*
 * Holds typed references to the views of the fragment_trim_crop layout so callers can reach them
 * without repeated lookups. inflate builds the view tree from that layout and passes its root to
 * bind, and bind can also wrap a tree inflated elsewhere. bind finds all twenty-one child views by
 * id in a fixed order. The first one it cannot find stops binding with a NullPointerException
 * naming that view, so a binding is returned only when every field is set.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Every field is final and set once in the private constructor, so bind is the only way to get an
 * instance and every instance has passed its checks.
 */
public final class FragmentTrimCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView beginUsText;

  @NonNull
  public final ConstraintLayout bottomArea;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ConstraintLayout cropArea;

  @NonNull
  public final RelativeLayout durationShortArea;

  @NonNull
  public final TextView durationShortText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView endGrayOut;

  @NonNull
  public final ImageView frontGrayOut;

  @NonNull
  public final ImageView grayView;

  @NonNull
  public final Guideline middleGuideLine;

  @NonNull
  public final LinearLayout movieViewContainer;

  @NonNull
  public final ImageView ok;

  @NonNull
  public final ImageView playStopBtn;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final RelativeLayout trimArea;

  @NonNull
  public final LinearLayout trimThumbnailView;

  @NonNull
  public final ImageView trimView;

  /**
   * Stores the references without checking them; bind has already checked each one for null before
   * calling.
   */
  private FragmentTrimCropBinding(@NonNull ConstraintLayout rootView, @NonNull TextView beginUsText,
      @NonNull ConstraintLayout bottomArea, @NonNull ImageView btnRedo, @NonNull ImageView btnUndo,
      @NonNull ImageView cancel, @NonNull ConstraintLayout cropArea,
      @NonNull RelativeLayout durationShortArea, @NonNull TextView durationShortText,
      @NonNull TextView durationText, @NonNull ImageView endGrayOut,
      @NonNull ImageView frontGrayOut, @NonNull ImageView grayView,
      @NonNull Guideline middleGuideLine, @NonNull LinearLayout movieViewContainer,
      @NonNull ImageView ok, @NonNull ImageView playStopBtn, @NonNull ConstraintLayout topArea,
      @NonNull Guideline topGuideline, @NonNull RelativeLayout trimArea,
      @NonNull LinearLayout trimThumbnailView, @NonNull ImageView trimView) {
    this.rootView = rootView;
    this.beginUsText = beginUsText;
    this.bottomArea = bottomArea;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.cancel = cancel;
    this.cropArea = cropArea;
    this.durationShortArea = durationShortArea;
    this.durationShortText = durationShortText;
    this.durationText = durationText;
    this.endGrayOut = endGrayOut;
    this.frontGrayOut = frontGrayOut;
    this.grayView = grayView;
    this.middleGuideLine = middleGuideLine;
    this.movieViewContainer = movieViewContainer;
    this.ok = ok;
    this.playStopBtn = playStopBtn;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
    this.trimArea = trimArea;
    this.trimThumbnailView = trimThumbnailView;
    this.trimView = trimView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, not a copy.
    return rootView;
  }

  @NonNull
  public static FragmentTrimCropBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached, and the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrimCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, which is the view bind needs; parent is still used to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_trim_crop, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with null this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrimCropBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it still names the view
    // that was missing.
    int id;
    // Each break jumps past the return at the end of this labeled block straight to the error path
    // below, so the first absent view stops all later lookups.
    missingId: {
      id = R.id.begin_us_text;
      // findViewById searches rootView and its descendants; the lookups run in the same order as
      // the constructor parameters.
      TextView beginUsText = rootView.findViewById(id);
      if (beginUsText == null) {
        break missingId;
      }

      id = R.id.bottom_area;
      ConstraintLayout bottomArea = rootView.findViewById(id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.crop_area;
      ConstraintLayout cropArea = rootView.findViewById(id);
      if (cropArea == null) {
        break missingId;
      }

      id = R.id.duration_short_area;
      RelativeLayout durationShortArea = rootView.findViewById(id);
      if (durationShortArea == null) {
        break missingId;
      }

      id = R.id.duration_short_text;
      TextView durationShortText = rootView.findViewById(id);
      if (durationShortText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.end_gray_out;
      ImageView endGrayOut = rootView.findViewById(id);
      if (endGrayOut == null) {
        break missingId;
      }

      id = R.id.front_gray_out;
      ImageView frontGrayOut = rootView.findViewById(id);
      if (frontGrayOut == null) {
        break missingId;
      }

      id = R.id.gray_view;
      ImageView grayView = rootView.findViewById(id);
      if (grayView == null) {
        break missingId;
      }

      id = R.id.middleGuideLine;
      Guideline middleGuideLine = rootView.findViewById(id);
      if (middleGuideLine == null) {
        break missingId;
      }

      id = R.id.movie_view_container;
      LinearLayout movieViewContainer = rootView.findViewById(id);
      if (movieViewContainer == null) {
        break missingId;
      }

      id = R.id.ok;
      ImageView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.play_stop_btn;
      ImageView playStopBtn = rootView.findViewById(id);
      if (playStopBtn == null) {
        break missingId;
      }

      id = R.id.topArea;
      ConstraintLayout topArea = rootView.findViewById(id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.trim_area;
      RelativeLayout trimArea = rootView.findViewById(id);
      if (trimArea == null) {
        break missingId;
      }

      id = R.id.trim_thumbnail_view;
      LinearLayout trimThumbnailView = rootView.findViewById(id);
      if (trimThumbnailView == null) {
        break missingId;
      }

      id = R.id.trim_view;
      ImageView trimView = rootView.findViewById(id);
      if (trimView == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null.
      return new FragmentTrimCropBinding((ConstraintLayout) rootView, beginUsText, bottomArea,
          btnRedo, btnUndo, cancel, cropArea, durationShortArea, durationShortText, durationText,
          endGrayOut, frontGrayOut, grayView, middleGuideLine, movieViewContainer, ok, playStopBtn,
          topArea, topGuideline, trimArea, trimThumbnailView, trimView);
    }
    // Runs only after a break. For example, if gray_view is absent, the first eleven lookups
    // succeed, id equals R.id.gray_view, and getResourceName gives a name of the form
    // package:id/gray_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
