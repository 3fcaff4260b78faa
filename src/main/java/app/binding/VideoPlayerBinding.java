/*
 * Inflates the video_player layout under an optional parent. It exposes the video view, thumbnail,
 * play icon, overlay, progress bar, a plain divider view and a nested SeekBarBinding for the
 * control bar. inflate checks seven child IDs in a fixed nested order. The control bar is looked
 * up as a plain View and wrapped by SeekBarBinding.bind before the remaining lookups run. The
 * first missing ID ends inflate with a NullPointerException naming it, and on success everything
 * goes to the constructor by position.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class VideoPlayerBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * A nested binding built from the view under lt_video_control, not a view itself.
    */
   @NonNull
   public final SeekBarBinding controls;

   /**
    * Holds the view found under the ID test.
    */
   @NonNull
   public final View divider;

   @NonNull
   public final ImageView playIcon;

   /**
    * Holds the view found under lt_video_overlay.
    */
   @NonNull
   public final ConstraintLayout playerOverlay;

   /**
    * Holds the view found under pb_loading_indicator.
    */
   @NonNull
   public final ProgressBar progressbar;

   /**
    * Holds the view found under common_card_icon, the first ID checked.
    */
   @NonNull
   public final ImageView thumbnail;

   /**
    * Holds the view found under vv_preview_main_player, the last ID checked.
    */
   @NonNull
   public final VideoView videoView;

   /**
    * thumbnail and playIcon are both ImageView, so swapping them in the call would compile and
    * bind the wrong views.
    */
   private VideoPlayerBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnail,
      @NonNull SeekBarBinding controls,
      @NonNull ImageView playIcon,
      @NonNull ConstraintLayout playerOverlay,
      @NonNull ProgressBar progressbar,
      @NonNull View divider,
      @NonNull VideoView videoView) {
      this.rootView = rootView;
      this.thumbnail = thumbnail;
      this.controls = controls;
      this.playIcon = playIcon;
      this.playerOverlay = playerOverlay;
      this.progressbar = progressbar;
      this.divider = divider;
      this.videoView = videoView;
   }

   @NonNull
   public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup parent) {
      // The parent only supplies layout parameters, because attachToRoot is false, so the root
      // comes back detached and the caller must add it.
      View rootView = inflater.inflate(R.layout.video_player, parent, false);
      int id = R.id.common_card_icon;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.lt_video_control;
         // Fetched as a plain View because it is only handed to SeekBarBinding.bind and never
         // stored directly.
         View viewId = ViewBindings.findChildViewById(rootView, id);
         if (viewId == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            // The nested binding is created before the later checks. A missing play icon, overlay,
            // progress bar, test view or video view therefore still throws after this call has
            // already run.
            SeekBarBinding seekBarBinding = SeekBarBinding.bind(viewId);
            id = R.id.iv_play_icon;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               id = R.id.lt_video_overlay;
               ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
               if (constraintLayout == null) {
                  String name = rootView.getResources().getResourceName(id);
                  throw new NullPointerException("Missing required view with ID: ".concat(name));
               } else {
                  id = R.id.pb_loading_indicator;
                  ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                  if (progressBar == null) {
                     String name = rootView.getResources().getResourceName(id);
                     throw new NullPointerException("Missing required view with ID: ".concat(name));
                  } else {
                     id = R.id.test;
                     View test = ViewBindings.findChildViewById(rootView, id);
                     if (test == null) {
                        String name = rootView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                     } else {
                        id = R.id.vv_preview_main_player;
                        VideoView videoView = ViewBindings.findChildViewById(rootView, id);
                        if (videoView == null) {
                           String name = rootView.getResources().getResourceName(id);
                           throw new NullPointerException("Missing required view with ID: ".concat(name));
                        } else {
                           // The cast throws ClassCastException if the root is not a
                           // ConstraintLayout. seekBarBinding fills the controls slot and the view
                           // under test fills divider.
                           return new VideoPlayerBinding((ConstraintLayout)rootView, imageView, seekBarBinding, imageView2, constraintLayout, progressBar, test, videoView);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the outer root only.
    */
   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
