/*
 * Gives typed access to the views of the activity_edit_feedback layout. Both inflate overloads
 * build that layout and pass its root to bind, which looks up each required id in order and
 * constructs the binding only when all were found. The fields are final and set once by the
 * private constructor, so code holding an instance can use any of them without null checks.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityEditFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView applyButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView feedbackAddImage;

  @NonNull
  public final EditText feedbackContent;

  @NonNull
  public final EditText feedbackEmail;

  @NonNull
  public final LinearLayout feedbackImages;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, and only after every argument passed its null check. The order here must
   * match bind's argument list, since several parameters share ImageView or EditText.
   */
  private ActivityEditFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView applyButton, @NonNull ImageView backButton,
      @NonNull ImageView feedbackAddImage, @NonNull EditText feedbackContent,
      @NonNull EditText feedbackEmail, @NonNull LinearLayout feedbackImages,
      @NonNull ConstraintLayout titleBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.feedbackAddImage = feedbackAddImage;
    this.feedbackContent = feedbackContent;
    this.feedbackEmail = feedbackEmail;
    this.feedbackImages = feedbackImages;
    this.titleBar = titleBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout parameters; attachment happens below so the returned View is
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_edit_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block skips the return and falls through to the throw with id still set to
    // the first view that was not found.
    missingId: {
      id = R.id.apply_button;
      ImageView applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.feedback_add_image;
      ImageView feedbackAddImage = rootView.findViewById(id);
      if (feedbackAddImage == null) {
        break missingId;
      }

      id = R.id.feedback_content;
      EditText feedbackContent = rootView.findViewById(id);
      if (feedbackContent == null) {
        break missingId;
      }

      id = R.id.feedback_email;
      EditText feedbackEmail = rootView.findViewById(id);
      if (feedbackEmail == null) {
        break missingId;
      }

      id = R.id.feedback_images;
      LinearLayout feedbackImages = rootView.findViewById(id);
      if (feedbackImages == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout, or this cast throws even though every child
      // was found.
      return new ActivityEditFeedbackBinding((ConstraintLayout) rootView, applyButton, backButton,
          feedbackAddImage, feedbackContent, feedbackEmail, feedbackImages, titleBar, titleText);
    }
    // For example, a layout without feedback_email passes the four earlier checks, breaks with id
    // equal to R.id.feedback_email, and reports that resource's name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
