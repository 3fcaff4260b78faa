/*
 * Holds typed references to the views of the fragment_cutout_auto layout so callers can reach them
 * without repeated lookups. Either inflate method builds the view tree and passes its root to
 * bind. bind finds all sixteen child views by id in a fixed order and only then calls the private
 * constructor. If any lookup returns null, bind throws instead of returning a partly filled
 * object, so every public field of a returned instance is non-null. After construction the object
 * only hands out the stored references.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.jgabrielfreitas.core.BlurImageView;

public final class FragmentCutoutAutoBinding implements ViewBinding {
  /**
   * The root is private and reachable only through getRoot, whose return type narrows the
   * ViewBinding contract to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so a binding always points at the
   * views of the one tree it was built from; inflating again gives a new tree and a new binding.
   */
  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final BlurImageView blurImageView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final CardView errorMessageCardView;

  @NonNull
  public final Button errorOkButton;

  @NonNull
  public final ImageView grayImageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView okImageView;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Guideline scanGuideline;

  @NonNull
  public final ImageView scanImageView;

  @NonNull
  public final ImageView scanReadyImageView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final Guideline topGuideline;

  private FragmentCutoutAutoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull BlurImageView blurImageView,
      @NonNull Guideline bottomGuideline, @NonNull CardView errorMessageCardView,
      @NonNull Button errorOkButton, @NonNull ImageView grayImageView,
      @NonNull ImageView imageView, @NonNull Guideline leftGuideline,
      @NonNull TextView messageTextView, @NonNull ImageView okImageView,
      @NonNull Guideline rightGuideline, @NonNull Guideline scanGuideline,
      @NonNull ImageView scanImageView, @NonNull ImageView scanReadyImageView,
      @NonNull View separatorView, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.blurImageView = blurImageView;
    this.bottomGuideline = bottomGuideline;
    this.errorMessageCardView = errorMessageCardView;
    this.errorOkButton = errorOkButton;
    this.grayImageView = grayImageView;
    this.imageView = imageView;
    this.leftGuideline = leftGuideline;
    this.messageTextView = messageTextView;
    this.okImageView = okImageView;
    this.rightGuideline = rightGuideline;
    this.scanGuideline = scanGuideline;
    this.scanImageView = scanImageView;
    this.scanReadyImageView = scanReadyImageView;
    this.separatorView = separatorView;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root comes back detached and the caller decides
   * where to add it.
   */
  @NonNull
  public static FragmentCutoutAutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCutoutAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root; with true it would
    // return the parent, and bind would then search from the wrong view. A given parent still lets
    // the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_cutout_auto, parent, false);
    // Attaching by hand afterwards keeps root pointing at the inflated view; attachToParent true
    // needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCutoutAutoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are missing only the first in this order
    // is reported, for example background_image_view ahead of blur_image_view.
    missingId: {
      id = R.id.background_image_view;
      // findViewById is generic, so this assignment casts the found view; a view of another type
      // under this id throws ClassCastException here instead of failing the null check.
      ImageView backgroundImageView = rootView.findViewById(id);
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

      id = R.id.error_message_card_view;
      CardView errorMessageCardView = rootView.findViewById(id);
      if (errorMessageCardView == null) {
        break missingId;
      }

      id = R.id.error_ok_button;
      Button errorOkButton = rootView.findViewById(id);
      if (errorOkButton == null) {
        break missingId;
      }

      id = R.id.gray_image_view;
      ImageView grayImageView = rootView.findViewById(id);
      if (grayImageView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = rootView.findViewById(id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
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

      id = R.id.scan_ready_image_view;
      ImageView scanReadyImageView = rootView.findViewById(id);
      if (scanReadyImageView == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = rootView.findViewById(id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the view given to bind to be a
      // ConstraintLayout, else ClassCastException is thrown.
      return new FragmentCutoutAutoBinding((ConstraintLayout) rootView, backgroundImageView,
          blurImageView, bottomGuideline, errorMessageCardView, errorOkButton, grayImageView,
          imageView, leftGuideline, messageTextView, okImageView, rightGuideline, scanGuideline,
          scanImageView, scanReadyImageView, separatorView, topGuideline);
    }
    // getResourceName turns the integer id into its full package:type/entry name so the exception
    // message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
