/*
 * Binds the export choice layout's views: two buttons with their labels, a card with a main and a
 * subtitle message, and a top guideline. inflate builds the layout detached and optionally adds it
 * to a parent; bind then finds all eight ids in order. A failed lookup stops bind at that id with
 * a NullPointerException, so a holder exists only when every view was found.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ChooseExportBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts its argument to that class; the same object is
   * returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonImage;

  @NonNull
  public final Button buttonVideo;

  @NonNull
  public final CardView errorMessageCardView;

  @NonNull
  public final TextView messageTextViewMain;

  @NonNull
  public final TextView messageTextViewSubtitle;

  @NonNull
  public final TextView textImage;

  @NonNull
  public final TextView textVideo;

  /**
   * The same field name as in the other bindings here, but bind looks it up under top_guideline,
   * the snake_case id, not topGuideline.
   */
  @NonNull
  public final Guideline topGuideline;

  private ChooseExportBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonImage,
      @NonNull Button buttonVideo, @NonNull CardView errorMessageCardView,
      @NonNull TextView messageTextViewMain, @NonNull TextView messageTextViewSubtitle,
      @NonNull TextView textImage, @NonNull TextView textVideo, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.buttonImage = buttonImage;
    this.buttonVideo = buttonVideo;
    this.errorMessageCardView = errorMessageCardView;
    this.messageTextViewMain = messageTextViewMain;
    this.messageTextViewSubtitle = messageTextViewSubtitle;
    this.textImage = textImage;
    this.textVideo = textVideo;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; a non-null parent still shapes
    // its LayoutParams.
    View root = inflater.inflate(R.layout.choose_export, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseExportBinding bind(@NonNull View rootView) {
    int id;
    // Every null check breaks out of this block to the throw below; only the final return leaves
    // normally.
    missingId: {
      id = R.id.button_image;
      Button buttonImage = rootView.findViewById(id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.button_video;
      Button buttonVideo = rootView.findViewById(id);
      if (buttonVideo == null) {
        break missingId;
      }

      id = R.id.error_message_card_view;
      // Requires the androidx CardView class under this id; a view of another class fails the
      // inferred cast instead of taking the missing-id path.
      CardView errorMessageCardView = rootView.findViewById(id);
      if (errorMessageCardView == null) {
        break missingId;
      }

      id = R.id.message_text_view_main;
      TextView messageTextViewMain = rootView.findViewById(id);
      if (messageTextViewMain == null) {
        break missingId;
      }

      id = R.id.message_text_view_subtitle;
      TextView messageTextViewSubtitle = rootView.findViewById(id);
      if (messageTextViewSubtitle == null) {
        break missingId;
      }

      id = R.id.text_image;
      TextView textImage = rootView.findViewById(id);
      if (textImage == null) {
        break missingId;
      }

      id = R.id.text_video;
      TextView textVideo = rootView.findViewById(id);
      if (textVideo == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed, so a root of the wrong class is
      // reported as ClassCastException, not as a missing id.
      return new ChooseExportBinding((ConstraintLayout) rootView, buttonImage, buttonVideo,
          errorMessageCardView, messageTextViewMain, messageTextViewSubtitle, textImage,
          textVideo, topGuideline);
    }
    // If text_video is absent, id still holds R.id.text_video when the block is left, so the
    // message ends in id/text_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
