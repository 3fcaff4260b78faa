/*
 * Performs one of three fragment actions when run, picked by the step given at construction:
 * replay from the trim start, prepare cropping, or hide the gray overlay.
 */
package app.scene.tools;

import android.view.View;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment;

import com.torletro.videoaddesigner.databinding.FragmentTrimCropBinding;

public final class TrimCropRunnable implements Runnable {
    public final int step;
    public final TrimAndCropFragment fragment;

    public TrimCropRunnable(TrimAndCropFragment trimAndCropFragment, int i) {
        this.step = i;
        this.fragment = trimAndCropFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Step 0 seeks to trimStartUs and starts playback. Step 1 seeks without playing, installs
        // the crop touch listener on the movie container and applies the aspect ratio. Any other
        // value hides the overlay.
        switch (this.step) {
            case 0:
                TrimAndCropFragment trimAndCropFragment = this.fragment;
                // getClass() throws NullPointerException here when fragment is null, before the
                // player is touched.
                trimAndCropFragment.getClass();
                ScenePlayer.getInstance().seekUs(trimAndCropFragment.trimStartUs);
                ScenePlayer.getInstance().play();
                break;
            case 1:
                TrimAndCropFragment trimAndCropFragment2 = this.fragment;
                trimAndCropFragment2.getClass();
                ScenePlayer.getInstance().seekUs(trimAndCropFragment2.trimStartUs);
                trimAndCropFragment2.binding.movieViewContainer.setOnTouchListener(trimAndCropFragment2.cropTouchListener);
                trimAndCropFragment2.applyAspectRatio();
                break;
            default:
                FragmentTrimCropBinding binding = this.fragment.binding;
                // The binding can be null by the time this runs, in which case nothing is hidden.
                if (binding != null) {
                    binding.grayView.setVisibility(View.GONE);
                    break;
                }
                break;
        }
    }
}
