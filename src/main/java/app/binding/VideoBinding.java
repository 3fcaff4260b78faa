/*
 * Inflates the video layout with no parent and binds an image, a VideoView, a ConstraintLayout and
 * a nested SeekBarBinding4 built from an included child. inflate checks each id in order and
 * throws a NullPointerException naming the first one with no view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class VideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SeekBarBinding4 inner;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final VideoView videoView;

  private VideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull SeekBarBinding4 inner, @NonNull ConstraintLayout containerLayout,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.inner = inner;
    this.containerLayout = containerLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root is detached and gets no container layout params.
   */
  @NonNull
  public static VideoBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.video, null, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.inner;
      // Fetched as a plain View because it is handed to another binding rather than stored
      // directly.
      View inner = ViewBindings.findChildViewById(root, id);
      if (inner == null) {
        break missingId;
      }
      // Built as soon as the included view is found, before the remaining ids are checked; the
      // inner field holds this binding, not the raw view.
      SeekBarBinding4 innerBinding = SeekBarBinding4.bind(inner);

      id = R.id.imgPlayPause;
      // R.id.imgPlayPause must be a ConstraintLayout for this cast to pass, whatever its name
      // suggests.
      ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(root, id);
      if (videoView == null) {
        break missingId;
      }

      return new VideoBinding((ConstraintLayout) root, imageView, innerBinding, containerLayout,
          videoView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
