package app.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.DeferredUiUpdate;
import com.torletro.videoaddesigner.databinding.FragmentItemPreviewBinding;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.ui.widget.MovieView;

import app.zennotor.preview.KeyBackListener;

/**
 * Full-screen preview of one item (a title or a scene) in the shared ScenePlayer. The editor sets
 * projectItem (what to preview); originProjectItem is the editor's own project, put back into the
 * player on leaving. The player's view (surface) is shown in the preview container, which the
 * first layout sizes to the project; the controls fade in on a tap and out again after 3 s.
 */
public class ItemPreviewFragment extends Fragment implements PlaybackProgressCallback {
    private static final long HIDE_DELAY_MS = 3000L;

    public FragmentItemPreviewBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Hides the controls; posted with a delay once they are shown. */
    public final Runnable hideAction = new DelayedAction(this, 0);
    /** True while the controls are shown. */
    public boolean visible = true;
    public ProjectItem projectItem;
    public ProjectItem originProjectItem;
    /** The shared player's view, shown in the preview container while the preview is open. */
    public MovieView surface;
    /** The playback quality the preview plays at. */
    public EditingManager.EditingMode playerSettings;
    private ViewGroup surfaceParent;

    public final Animator.AnimatorListener fadeInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            visible = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            handler.postDelayed(hideAction, HIDE_DELAY_MS);
        }
    };

    public final Animator.AnimatorListener fadeOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            visible = false;
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentItemPreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScenePlayer player = ScenePlayer.getInstance();
        if (originProjectItem == null) {
            originProjectItem = player.getProjectItem();
        }
        if (playerSettings != null) {
            player.playbackQuality = playerSettings;
        }
        if (surface == null) {
            surface = player.playerView;
        }
        // The view goes back to its editor container when the preview closes.
        surfaceParent = (ViewGroup) surface.getParent();
        player.attachMovieView(binding.previewContainer);
        player.addPlaybackProgressCallback(this);
        binding.previewView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, player));
        binding.previewView.setOnClickListener(new ClickAction(this, 1));
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new KeyBackListener(2, this));
        handler.postDelayed(hideAction, HIDE_DELAY_MS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        ScenePlayer player = ScenePlayer.getInstance();
        player.removePlaybackProgressCallback(this);
        player.attachMovieView(surfaceParent);
    }

    /** Shows the controls while playback is paused, and hides them after a while once it plays. */
    public void onPlayerStateChanged(ScenePlayer.PlayerState state) {
        handler.removeCallbacks(hideAction);
        if (state == ScenePlayer.PlayerState.PLAYING) {
            handler.postDelayed(hideAction, HIDE_DELAY_MS);
        } else {
            handler.post(new DelayedAction(this, 2));
        }
    }

    @Override
    public void onProgressChanged(long positionUs) {
        long durationUs = ScenePlayer.getInstance().getDurationUs();
        if (durationUs > 0) {
            binding.playbackControls.progressBar.setProgress((int) (positionUs * binding.playbackControls.progressBar.getMax() / durationUs));
        }
        binding.playbackControls.getRoot().post(new DeferredUiUpdate(this, positionUs, durationUs, 7));
    }

    @Override
    public void onPlaybackFinished() {
        onPlayerStateChanged(ScenePlayer.PlayerState.PAUSED);
    }
}
