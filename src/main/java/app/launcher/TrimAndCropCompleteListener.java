/*
 * Finishes a trim-and-crop session for a scene clip. It clears the thumbnail manager's listener,
 * pops the top back-stack entry and sets a fixed-length trim window and an optional crop on the
 * clip. It then wraps the clip in a MovieEffectClip and launches ProjectOpener on Dispatchers.IO
 * in the activity's lifecycle scope. onDestroy does nothing.
 */
package app.launcher;

import androidx.fragment.app.FragmentActivity;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;

import app.pip.SceneEditor;
import util.LibraryFunctions;

// Listener for trim-and-crop completion of a scene clip.
public final class TrimAndCropCompleteListener implements TrimAndCropFragment.TrimAndCropListener {
    public final FragmentActivity fragmentActivity;
    public final MediaInfoDialog owner;
    public final VideoClip movie;
    public final SceneEditor callback;
    public final String templateId;

    public TrimAndCropCompleteListener(FragmentActivity activity, MediaInfoDialog fragment, VideoClip movie, SceneEditor callback, String templateId) {
        this.fragmentActivity = activity;
        this.owner = fragment;
        this.movie = movie;
        this.callback = callback;
        this.templateId = templateId;
    }

    public final void onTrimAndCropCompleted(long startTime, float[] crop) {
        // Clears the shared singleton's listener first, so it holds no reference to this session
        // once the trim screen is removed.
        TrimThumbnailsManager.getInstance().listener = null;
        this.fragmentActivity.getSupportFragmentManager().popBackStack();

        MediaInfoDialog self = this.owner;
        self.getClass();

        // The clip is changed in place, so anyone holding this VideoClip sees the new trim and
        // crop.
        VideoClip movieClip = this.movie;
        movieClip.setTrimStartUs(startTime);
        // The end is always 15,000,000 past the start, whatever the clip's length; for example, a
        // start of 2,000,000 gives an end of 17,000,000.
        movieClip.setTrimEndUs(15000000L + startTime);

        // crop is optional: null or fewer than four values leaves the clip's ROI as it was, and
        // any values past index 3 are ignored.
        if (crop != null && crop.length >= 4) {
            Cut.ROIEffect.ROI roi = new Cut.ROIEffect.ROI(crop[0], crop[1], crop[2], crop[3]);
            movieClip.setRoi(new Cut.ROIEffect(0, roi, roi));
        }

        MovieEffectClip effectClip = new MovieEffectClip();
        effectClip.setTimelineClip(movieClip);
        effectClip.setBeginUs(0L);
        // The effect clip spans 0 to 15,000,000 on its own timeline, the same length as the trim
        // window set above.
        effectClip.setEndUs(15000000L);
        effectClip.setUserRotate(Cut.UserRotation.USER_ROTATION_0.getDegree());

        // Launches the project opener in the activity's lifecycle scope
        kotlinx.coroutines.BuildersKt.launch(LibraryFunctions.lifecycleScope(this.fragmentActivity), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new ProjectOpener(this.callback, effectClip, this.fragmentActivity, this.owner, this.templateId, null));
    }

    /**
     * Nothing is released here; the listener reset happens only on completion.
     */
    public final void onDestroy() {
    }
}
