/*
 * Holds typed references to the fifteen child views of fragment_cutout_manual_auto, among them
 * three SubsamplingScaleImageView fields and a plain View named touchEventMask. Either inflate
 * method builds the tree and passes its root to bind. bind checks every id in field order and
 * builds the object only when none is missing; otherwise it throws with the name of the first
 * missing id. The resulting instance only stores and returns these references.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jgabrielfreitas.core.BlurImageView;

public final class FragmentCutoutManualAutoBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SubsamplingScaleImageView, whereas the fragment_cutout_auto binding expects an
   * ImageView under the same id name; a tree whose background_image_view is a plain ImageView
   * would throw ClassCastException in this bind.
   */
  @NonNull
  public final SubsamplingScaleImageView backgroundImageView;

  @NonNull
  public final BlurImageView blurImageView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline fixedBottomGuideline;

  @NonNull
  public final Guideline fixedTopGuideline;

  @NonNull
  public final ImageView grayImageView;

  @NonNull
  public final SubsamplingScaleImageView imageView;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final SubsamplingScaleImageView maskImageView;

  @NonNull
  public final ImageView okImageView;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline scanGuideline;

  @NonNull
  public final ImageView scanImageView;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Typed as plain View, so any view class placed under touch_event_mask passes bind.
   */
  @NonNull
  public final View touchEventMask;

  /**
   * Private; bind reaches it only after all fifteen lookups returned views, so no field is ever
   * null.
   */
  private FragmentCutoutManualAutoBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubsamplingScaleImageView backgroundImageView,
      @NonNull BlurImageView blurImageView, @NonNull Guideline bottomGuideline,
      @NonNull Guideline fixedBottomGuideline, @NonNull Guideline fixedTopGuideline,
      @NonNull ImageView grayImageView, @NonNull SubsamplingScaleImageView imageView,
      @NonNull Guideline leftGuideline, @NonNull SubsamplingScaleImageView maskImageView,
      @NonNull ImageView okImageView, @NonNull Guideline rightGuideline,
      @NonNull Guideline scanGuideline, @NonNull ImageView scanImageView,
      @NonNull Guideline topGuideline, @NonNull View touchEventMask) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.blurImageView = blurImageView;
    this.bottomGuideline = bottomGuideline;
    this.fixedBottomGuideline = fixedBottomGuideline;
    this.fixedTopGuideline = fixedTopGuideline;
    this.grayImageView = grayImageView;
    this.imageView = imageView;
    this.leftGuideline = leftGuideline;
    this.maskImageView = maskImageView;
    this.okImageView = okImageView;
    this.rightGuideline = rightGuideline;
    this.scanGuideline = scanGuideline;
    this.scanImageView = scanImageView;
    this.topGuideline = topGuideline;
    this.touchEventMask = touchEventMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCutoutManualAutoBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller is responsible for adding it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCutoutManualAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root instead of the parent, so bind
    // searches the right tree; the parent still lends layout params when given.
    View root = inflater.inflate(R.layout.fragment_cutout_manual_auto, parent, false);
    // A true attachToParent with a null parent fails at addView, so the two arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCutoutManualAutoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    // Order decides which miss is reported: fixed_bottom_guideline is checked before
    // fixed_top_guideline, so with both absent only the first is named.
    missingId: {
      id = R.id.background_image_view;
      SubsamplingScaleImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.blur_image_view;
      BlurImageView blurImageView = rootView.findViewById(id);
      if (blurImageView == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.fixed_bottom_guideline;
      Guideline fixedBottomGuideline = rootView.findViewById(id);
      if (fixedBottomGuideline == null) {
        break missingId;
      }

      id = R.id.fixed_top_guideline;
      Guideline fixedTopGuideline = rootView.findViewById(id);
      if (fixedTopGuideline == null) {
        break missingId;
      }

      id = R.id.gray_image_view;
      ImageView grayImageView = rootView.findViewById(id);
      if (grayImageView == null) {
        break missingId;
      }

      id = R.id.image_view;
      SubsamplingScaleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = rootView.findViewById(id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.mask_image_view;
      SubsamplingScaleImageView maskImageView = rootView.findViewById(id);
      if (maskImageView == null) {
        break missingId;
      }

      id = R.id.ok_image_view;
      ImageView okImageView = rootView.findViewById(id);
      if (okImageView == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = rootView.findViewById(id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.scan_guideline;
      Guideline scanGuideline = rootView.findViewById(id);
      if (scanGuideline == null) {
        break missingId;
      }

      id = R.id.scan_image_view;
      ImageView scanImageView = rootView.findViewById(id);
      if (scanImageView == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.touch_event_mask;
      View touchEventMask = rootView.findViewById(id);
      if (touchEventMask == null) {
        break missingId;
      }

      // Runs only after every check passed; the cast requires the bound root to be a
      // ConstraintLayout.
      return new FragmentCutoutManualAutoBinding((ConstraintLayout) rootView, backgroundImageView,
          blurImageView, bottomGuideline, fixedBottomGuideline, fixedTopGuideline, grayImageView,
          imageView, leftGuideline, maskImageView, okImageView, rightGuideline, scanGuideline,
          scanImageView, topGuideline, touchEventMask);
    }
    // Converts the failing id to its full resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
