/*
 * Lets the user pick where in a music file the project's audio starts. A strip dragged under a
 * fixed window maps its position to a start time, and each release rewrites the project's first
 * audio track through insertClip. onViewCreated reads the current music clip and installs the
 * listeners that size the preview frame and the timeline, while onResume and onPause attach and
 * detach the shared ScenePlayer. The three buttons play from zero, commit with an undo command, or
 * restore the original start before going back.
 */
package app.zennotor.preview;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import app.binding.CardItemBinding8;
import app.fetch2.LocalMusicViewModel;

@SuppressLint("ClickableViewAccessibility")
public class TrimPreviewFragment extends ViewDestroyingFragment implements PlaybackProgressCallback {
    /**
     * Set in onCreateView and nulled in onDestroy. The handlers and layout listeners reach every
     * view through it.
     */
    public CardItemBinding8 binding;

    public final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            ScenePlayer player = ScenePlayer.getInstance();
            // An index of 0, which SceneSizeLayoutListener sets when attaching the frame, is
            // switched to -1 before toggling. onPlaybackFinished also uses -1.
            if (player.getCurrentSceneIndex() == 0) {
                player.setCurrentSceneIndex(-1);
            }
            // Both branches seek to 0, so stopping rewinds and starting always plays from the
            // beginning. The image resource is swapped to match each state.
            if (player.playing.get()) {
                player.pause();
                player.seekUs(0L);
                binding.imageFive.setImageResource(2131166312);
                return;
            }
            player.seekUs(0L);
            player.play();
            binding.imageFive.setImageResource(2131166316);
        }
    };
    /**
     * Supplies the scene editor and player. onViewCreated dereferences it unconditionally, so it
     * has to be set before the view is created.
     */
    public ToolListenerSceneProvider sceneProvider;
    /**
     * insertClip multiplies its duration by 1000 to compare it with the player's microsecond
     * duration. DeferredAction reads its formatted duration for the title.
     */
    public LocalMusicViewModel.AudioTrack2 previewInfo;
    public final PointF touchStart = new PointF();
    public int trimWidth;
    public int viewWidth;
    /**
     * With clipDurationUs this sets the window-to-strip width ratio and the range of
     * currentTimeUs, from 0 to scene − clip.
     */
    public long sceneDurationUs;
    /**
     * Music start picked by dragging. It starts equal to the clip's in time.
     */
    public long currentTimeUs;
    /**
     * Length of the existing clip (out − in), kept as the window's duration.
     */
    public long clipDurationUs;
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Records whether playback was running at ACTION_DOWN, so ACTION_UP can restart it.
        public boolean wasPlaying;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Masking with 0xFF keeps the action code and drops the pointer-index bits.
            switch (event.getAction() & 0xFF) {
                case MotionEvent.ACTION_DOWN:
                    wasPlaying = ScenePlayer.getInstance().playing.get();
                    if (wasPlaying) {
                        ScenePlayer.getInstance().pause();
                        binding.imageFive.setImageResource(2131166312);
                    }
                    // The start point and both LayoutParams are snapshots from the down event.
                    // Each move computes from them, so deltaX is the total drag since the finger
                    // went down, not the step since the last move.
                    touchStart.set(event.getRawX(), event.getRawY());
                    trackLayout = (RelativeLayout.LayoutParams) binding.imageSix.getLayoutParams();
                    thumbLayout = (FrameLayout.LayoutParams) binding.leftLayout.getLayoutParams();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getRawX() - touchStart.x;
                    FrameLayout.LayoutParams leftParams = thumbLayout;
                    RelativeLayout.LayoutParams trackParams = trackLayout;
                    int availableLeftSpace = leftParams.leftMargin - trackParams.leftMargin;
                    // Keeps the strip covering the window. If a rightward drag would bring the
                    // strip's left edge past the window's left edge, deltaX is cut to close that
                    // gap exactly. Otherwise the right edge is checked the same way for leftward
                    // drags.
                    if (((float) availableLeftSpace) + deltaX > 0.0f) {
                        deltaX = -availableLeftSpace;
                    } else {
                        int rightAdjust = leftParams.rightMargin - trackParams.rightMargin;
                        if (((float) rightAdjust) - deltaX > 0.0f) {
                            deltaX = rightAdjust;
                        }
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbLayout.width, thumbLayout.height);
                    params.leftMargin = thumbLayout.leftMargin + Math.round(deltaX);
                    params.rightMargin = thumbLayout.rightMargin - Math.round(deltaX);
                    binding.leftLayout.setLayoutParams(params);
                    // Inverts the layout formula. With the window left at 250, the strip left at
                    // −500, widths of 2000 and 500 and scene − clip of 30 s, 750 / 1500 gives 15
                    // s. The step is skipped when strip and window are the same width, which would
                    // leave the ratio without a denominator.
                    if (params.width != trackLayout.width) {
                        long offsetRatio = -params.leftMargin + trackLayout.leftMargin;
                        currentTimeUs = (sceneDurationUs - clipDurationUs) * offsetRatio / (params.width - trackLayout.width);
                    }
                    // The title update is posted, so it runs after this touch event returns.
                    binding.titleText.post(new DeferredAction(TrimPreviewFragment.this, 0, currentTimeUs));
                    break;
                case MotionEvent.ACTION_UP:
                    ScenePlayer player = ScenePlayer.getInstance();
                    // Every release rewrites the audio track at the new start. If playback was
                    // running before the drag, it then restarts from 0.
                    insertClip(currentTimeUs);
                    if (wasPlaying) {
                        player.seekUs(0L);
                        player.play();
                        binding.imageFive.setImageResource(2131166316);
                    }
                    break;
            }
            // Returning true for every event, including the down event, keeps the move and up
            // events of the gesture coming to this listener.
            return true;
        }
    };
    /**
     * Snapshots taken at ACTION_DOWN and only read during the drag.
     */
    public RelativeLayout.LayoutParams trackLayout;
    public FrameLayout.LayoutParams thumbLayout;
    /**
     * Start read from the clip when the view was created. The back key and imageOne re-apply it,
     * and the commit command uses it as the undo position.
     */
    public long inTimeUs;
    /**
     * Taken from the existing clip. It stays null when the first audio clip is not a MusicClip.
     */
    public String filePath;

    @Override
    public void onProgressChanged(long l) {
    }

    @Override
    public void releaseResources() {
    }

    // Replaces the audio track with the music file, trimmed to the player's duration from the given start.
    public final void insertClip(long currentTimeUs) {
        long audioDurationUs = previewInfo.duration * 1000L;
        long timeOffset = ScenePlayer.getInstance().getDurationUs();
        // If the music is not longer than the player's duration, the method returns and the
        // current audio stays as it is.
        if (audioDurationUs <= timeOffset) {
            return;
        }
        MovieEdit project = sceneProvider.getSceneEditor().projectItem.getProject();
        project.clearTrack(MovieEdit.getAudioIndex(0));
        MovieClip2 musicClip = new MusicClip(filePath);
        // For a 15 s project and a start of 20 s, the music runs from 20 s to 35 s and is placed
        // at timeline 0 to 15 s.
        musicClip.setInTimeUs(currentTimeUs);
        musicClip.setOutTimeUs(currentTimeUs + timeOffset);
        MovieEffectClip movieEffectClip = new MovieEffectClip();
        movieEffectClip.setValid(true);
        movieEffectClip.setBeginUs(0L);
        movieEffectClip.setEndUs(timeOffset);
        movieEffectClip.setTimelineClip(musicClip);
        project.addClip(movieEffectClip, MovieEdit.getAudioIndex(0), -1);
        // The player is recompiled after each edit so playback uses the rewritten track.
        ScenePlayer.getInstance().refreshWithReCompile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardItemBinding8.inflate(getLayoutInflater(), container);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and resets the image resource. It then removes the progress callback that
        // onResume added, so the player stops reporting to this fragment while it is paused.
        ScenePlayer player = ScenePlayer.getInstance();
        if (player.playing.get()) {
            player.pause();
            binding.imageFive.setImageResource(2131166312);
        }
        player.removePlaybackProgressCallback(this);
    }

    @Override
    public void onPlaybackFinished() {
        // Restarts playback after it ends, using the same -1 scene index as the play button.
        ScenePlayer.getInstance().setCurrentSceneIndex(-1);
        ScenePlayer.getInstance().play();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScenePlayer.getInstance().addPlaybackProgressCallback(this);
        // The view is attached on every resume, while SceneSizeLayoutListener attaches it only
        // once, after the first layout.
        ScenePlayer.getInstance().attachMovieView(binding.frameContainer);
        if (getView() == null) {
            return;
        }
        // The view has to be focusable in touch mode and hold focus for its OnKeyListener to
        // receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new KeyBackListener(0, this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScenePlayer player = ScenePlayer.getInstance();
        // Registered before layout, so it runs once the card container has its size.
        binding.cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SceneSizeLayoutListener(this, player));
        int audioIndex = MovieEdit.getAudioIndex(0);
        MovieEffectClip clip = sceneProvider.getSceneEditor().projectItem.getProject().getClip(audioIndex, 0);
        // The path, times, timeline and drag are set up only when the first audio clip is a
        // MusicClip. Otherwise only the buttons are wired.
        if (clip != null && (clip.getTimelineClip() instanceof MusicClip)) {
            MusicClip e = (MusicClip) clip.getTimelineClip();
            filePath = e.getFilePath();
            long inTime = e.getInTimeUs();
            // inTimeUs keeps the opening start for restoring, while currentTimeUs starts equal to
            // it and then follows the drag.
            inTimeUs = inTime;
            currentTimeUs = e.getInTimeUs();
            clipDurationUs = e.getOutTimeUs() - e.getInTimeUs();
            long startTime = currentTimeUs;
            binding.titleText.post(new DeferredAction(this, 0, startTime));
            binding.rightLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TimelineLayoutListener(this));
            binding.leftLayout.setOnTouchListener(touchListener);
        }
        binding.imageFive.setOnClickListener(playClickListener);
        // imageFour commits through an undo command (kind 0) and imageOne restores inTimeUs (kind
        // 1). Both then go back.
        binding.imageFour.setOnClickListener(new ClickActionListener(this, 0));
        binding.imageOne.setOnClickListener(new ClickActionListener(this, 1));
    }
}
