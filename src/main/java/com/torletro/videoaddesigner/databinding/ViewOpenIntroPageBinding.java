/*
 * Inflates or wraps the view_open_intro_page layout and keeps typed references to its title and
 * subtitle texts, the video area, the video preview and the thumbnail image. Both inflate
 * overloads end in bind, which finds each child by id under the given root. bind either returns an
 * instance with every reference set or throws, so no instance exists with a missing reference. The
 * fields are final and set once, so a binding stays tied to the view tree it was built from.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ViewOpenIntroPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout videoArea;

  @NonNull
  public final VideoView videoPreview;

  @NonNull
  public final ImageView videoThumbnail;

  private ViewOpenIntroPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subTitleText, @NonNull TextView titleText,
      @NonNull RelativeLayout videoArea, @NonNull VideoView videoPreview,
      @NonNull ImageView videoThumbnail) {
    this.rootView = rootView;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
    this.videoArea = videoArea;
    this.videoPreview = videoPreview;
    this.videoThumbnail = videoThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOpenIntroPageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout parameters from a container and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOpenIntroPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached so that bind receives the layout's own root rather
    // than the parent. parent only supplies layout parameters, and when attachToParent is true it
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_open_intro_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOpenIntroPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception can name a missing view.
    int id;
    missingId: {
      id = R.id.sub_title_text;
      TextView subTitleText = rootView.findViewById(id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.video_area;
      RelativeLayout videoArea = rootView.findViewById(id);
      if (videoArea == null) {
        break missingId;
      }

      id = R.id.video_preview;
      VideoView videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.video_thumbnail;
      ImageView videoThumbnail = rootView.findViewById(id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Another root type fails with
      // ClassCastException, and only after all five lookups have succeeded.
      return new ViewOpenIntroPageBinding((ConstraintLayout) rootView, subTitleText, titleText,
          videoArea, videoPreview, videoThumbnail);
    }
    // This line is reached only through a break, so id holds the first id that was not found. For
    // example, a missing video_area yields its full resource name, in package:id/video_area form,
    // at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
