/*
 * Lets the user choose which part of a source clip feeds one or more scenes (trim) and which
 * region of the frame stays visible (crop), previewing both through the shared ScenePlayer
 * singleton. The caller sets the clip, scene indices, listener and optional preview bitmap or trim
 * range before the view is created; onViewCreated then builds a one-scene preview project that
 * covers the whole source and hands it to the player. Dragging trimView slides a window whose
 * offset is mapped to trimStartUs. The crop gestures move or scale the player view's layout
 * params, which constrainVideoLayout keeps within limits derived from frameSize and scrollOffset
 * (set by applyAspectRatio). Confirming turns the final margins into crop fractions and reports
 * them, with trimStartUs, to the listener.
 */
package com.torletro.videoaddesigner.toolfragment.sceneedittool;

import app.telrenor.ClickDispatcher;

import app.pip.trim.ViewTaskRunnable;

import app.scene.tools.TrimCropRunnable;
import app.scene.tools.TrimCropLayoutListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.renderengine.ErrorHandler.MediaErrorType;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MediaClip;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback;
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;

import app.blur.BlurTransformation;

import java.util.Locale;

import com.torletro.videoaddesigner.databinding.FragmentTrimCropBinding;

import app.pip.SceneEditor;

import app.background.TemplateRoiHelper;
import app.background.ActivityWindowHelper;
import app.background.TimeFormatUtils;

import app.thumbnail.ScenePositionState;
import util.SharedHelpers;

@SuppressLint("ClickableViewAccessibility")
public class TrimAndCropFragment extends ViewDestroyingFragment implements PlaybackProgressCallback {
    public interface TrimAndCropListener {
        default void onDestroy() {
        }

        void onTrimAndCropCompleted(long newStartTimeUs, float[] cropRatios);
    }

    /**
     * Set in onCreateView and cleared in onDestroy, so callbacks that can arrive late check it for
     * null first.
     */
    public FragmentTrimCropBinding binding;

    public VideoClip clip;
    public Bitmap previewBitmap;
    /**
     * Length of the trim timeline: the original source length for video clips, otherwise the same
     * as selectedDurationUs.
     */
    public long durationUs;
    /**
     * Start of the selected window in source time; this is the value onTrimAndCropCompleted
     * reports.
     */
    public long trimStartUs;
    /**
     * Length of the window the scenes need, fixed in onViewCreated from either the trim range or
     * the scene durations.
     */
    public long selectedDurationUs;
    /**
     * Preview project built in onViewCreated; onResume only re-attaches the player once this is
     * non-null.
     */
    public SceneEditor projectEditor;
    /** If set, the selected duration is the clip duration clamped to {@link #trimRange}. */
    public boolean useTrimRange = false;
    /**
     * Raw Range whose bounds are read back as Long in onViewCreated, so both bounds must be Long
     * values.
     */
    public Range trimRange = new Range(0L, 0L);

    /**
     * Inclusive first and last scene index; their durations are summed when useTrimRange is false.
     */
    public int [] sceneIndexRange;
    public TrimAndCropListener listener;
    public int frameCounter;
    /**
     * Finger spread when the second pointer went down; pinch scaling is measured against it.
     */
    public float pinchStartDistance;
    /**
     * True for a one-finger drag; a second pointer turns it off until the next ACTION_DOWN.
     */
    public boolean dragEnabled = true;
    /**
     * Player view size at which the target aspect region exactly fills the viewport; set by
     * applyAspectRatio and needed before any crop gesture or constrainVideoLayout call.
     */
    public Size frameSize;
    /**
     * Per-axis margin limit at frame size; applyAspectRatio sets only one axis, leaving the other
     * zero.
     */
    public final Point scrollOffset = new Point();
    /**
     * Set by a decoder error so that onPrepared does not enable the confirm button.
     */
    public boolean hasDecoderError = false;
    /**
     * Size of the crop viewport; the player view's width and height are these minus its margins.
     */
    public int viewWidth, viewHeight;

    /**
     * Starting crop region, taken from the clip by setClip, or the full frame when the clip has
     * none.
     */
    public Cut.ROIEffect roiEffect;

    /**
     * Layout params captured at gesture start; every MOVE applies its delta to these, not to the
     * current params, so the movement stays relative to the touch-down point.
     */
    public RelativeLayout.LayoutParams sliderParams;
    public FrameLayout.LayoutParams frameParams;
    public LinearLayout.LayoutParams videoParams;
    public final PointF trimDownPosition = new PointF();
    public final PointF cropDownPosition = new PointF();

    /**
     * Slides the trim window and keeps the player seeked to the new start. Returning true consumes
     * the stream, so MOVE and UP keep arriving.
     */
    public final View.OnTouchListener trimTouchListener = (v, event) -> {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                trimDownPosition.set(event.getRawX(), event.getRawY());
                sliderParams = (RelativeLayout.LayoutParams) binding.trimArea.getLayoutParams();
                frameParams = (FrameLayout.LayoutParams) binding.trimView.getLayoutParams();
                // Playback controls are locked while the user drags; ACTION_UP restores them.
                binding.playStopBtn.setImageResource(R.drawable.tr_icon_play);
                binding.playStopBtn.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                if (ScenePlayer.getInstance().isPlaying()) {
                    binding.playStopBtn.setImageResource(R.drawable.tr_icon_pause);
                }
                binding.playStopBtn.setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - trimDownPosition.x;
                // Clamps the move so neither margin of trimView goes past the matching margin of
                // trimArea, which pins trimStartUs between 0 and durationUs minus
                // selectedDurationUs.
                if (frameParams.leftMargin - sliderParams.leftMargin + deltaX > 0) {
                    deltaX = -frameParams.leftMargin + sliderParams.leftMargin;
                } else if (frameParams.rightMargin - sliderParams.rightMargin - deltaX > 0) {
                    deltaX = frameParams.rightMargin - sliderParams.rightMargin;
                }

                // Update new margins
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameParams.width, frameParams.height);
                params.leftMargin = frameParams.leftMargin + Math.round(deltaX);
                params.rightMargin = frameParams.rightMargin - Math.round(deltaX);
                binding.trimView.setLayoutParams(params);
                // Adjust trim start time
                if (params.width != sliderParams.width) {
                    long deltaMargin = -params.leftMargin + sliderParams.leftMargin;
                    // Maps how far the window has moved in pixels linearly onto the free time.
                    // Example: widths 1000 and 200, 10 s source, 2 s selected, moved 400 px gives
                    // 400 × 8,000,000 / 800 = 4,000,000 µs. deltaMargin is long, so the product
                    // cannot overflow int.
                    trimStartUs = deltaMargin * (durationUs - selectedDurationUs) / (params.width - sliderParams.width);
                }
                ScenePlayer.getInstance().seekUs(trimStartUs);
                updateTimeLabel(this, trimStartUs);
                break;
        }
        return true;
    };

    /**
     * One finger pans the enlarged player view behind the crop viewport; two fingers scale it
     * around its centre.
     */
    public final View.OnTouchListener cropTouchListener = (v, event) -> {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragEnabled = true;
                cropDownPosition.set(event.getRawX(), event.getRawY());
                videoParams = (LinearLayout.LayoutParams) ScenePlayer.getInstance().playerView.getLayoutParams();
                break;
            // Snapshots the params again so the pinch scales from the size at the moment the
            // second finger lands.
            case MotionEvent.ACTION_POINTER_DOWN:
                dragEnabled = false;
                pinchStartDistance = HighlightItemController.pointerDistance(event);
                videoParams = (LinearLayout.LayoutParams) ScenePlayer.getInstance().playerView.getLayoutParams();
                break;
            case MotionEvent.ACTION_UP:
                // A drag is already clamped during MOVE, so only a finished pinch needs a final
                // constraint pass.
                if (!dragEnabled) {
                    LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams)
                            ScenePlayer.getInstance().playerView.getLayoutParams();
                    constrainVideoLayout(newLayoutParams);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    float deltaX = event.getRawX() - cropDownPosition.x;
                    float deltaY = event.getRawY() - cropDownPosition.y;
                    // Scales the frame-size margin limit to the current zoom. Example:
                    // scrollOffset.x 100, frame width 1000, video width 2000 gives roiX 200.
                    int roiX = Math.round((float) scrollOffset.x / frameSize.getWidth() * videoParams.width);
                    int roiY = Math.round((float) scrollOffset.y / frameSize.getHeight() * videoParams.height);
                    // No margin may exceed the limit. With a zero limit, the video can never pull
                    // away from a viewport edge on that axis.
                    if (videoParams.leftMargin + deltaX > roiX) {
                        deltaX = -videoParams.leftMargin + roiX;
                    } else if (videoParams.rightMargin - deltaX > roiX) {
                        deltaX = videoParams.rightMargin - roiX;
                    }
                    if (videoParams.topMargin + deltaY > roiY) {
                        deltaY = -videoParams.topMargin + roiY;
                    } else if (videoParams.bottomMargin - deltaY > roiY) {
                        deltaY = videoParams.bottomMargin - roiY;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoParams.width, videoParams.height);
                    params.leftMargin = videoParams.leftMargin + Math.round(deltaX);
                    params.rightMargin = videoParams.rightMargin - Math.round(deltaX);
                    params.topMargin = videoParams.topMargin + Math.round(deltaY);
                    params.bottomMargin = videoParams.bottomMargin - Math.round(deltaY);

                    ScenePlayer.getInstance().playerView.setLayoutParams(params);
                } else if (event.getPointerCount() > 1) {
                    float delta = HighlightItemController.pointerDistance(event);
                    // Turns the change in finger spread, measured against the viewport diagonal,
                    // into a scale factor through SharedHelpers.mapToRange with bounds 1.5 and 1.
                    // The factor is applied to the size captured at pinch start.
                    float scaleRatio = SharedHelpers.mapToRange(
                            (delta - pinchStartDistance),
                            (float) Math.hypot(viewWidth, viewHeight),
                            1.5f,
                            1f
                    );
                    int newWidth = (int) (videoParams.width * scaleRatio);
                    int newHeight = (int) (videoParams.height * scaleRatio);
                    // Zooming out stops at frameSize: if either side would reach it or go below,
                    // both snap to it.
                    if (newWidth <= frameSize.getWidth() || newHeight <= frameSize.getHeight()) {
                        newWidth = frameSize.getWidth();
                        newHeight = frameSize.getHeight();
                    }
                    // Zoom beyond eight times the viewport on either axis drops this event,
                    // leaving the last applied size.
                    if ((float) newWidth / viewWidth > 8 || (float) newHeight / viewHeight > 8)
                        break;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            newWidth, newHeight);
                    // Each margin absorbs half of the size change so the video stays centred.
                    // Example: width 1200 to 1500 moves each horizontal margin by −150.
                    layoutParams.leftMargin = (videoParams.leftMargin + (videoParams.width - newWidth) / 2);
                    layoutParams.topMargin = (videoParams.topMargin + (videoParams.height - newHeight) / 2);
                    layoutParams.rightMargin = (videoParams.rightMargin + (videoParams.width - newWidth) / 2);
                    layoutParams.bottomMargin = (videoParams.bottomMargin + (videoParams.height - newHeight) / 2);
                    // Force to notify matrix changed
                    Matrix matrix = new Matrix();
                    matrix.setScale(1.00001f, 1.00001f);
                    ScenePlayer.getInstance().playerView.getTextureView().setTransform(matrix);
                    constrainVideoLayout(layoutParams);
                }
                break;
        }
        return true;
    };

    /**
     * Converts the player view's margins into crop fractions of the video, the inverse of the
     * mapping in applyAspectRatio. Example: width 1800 with both horizontal margins −450 gives
     * left 0.25 and right 0.75.
     */
    public final View.OnClickListener confirmClickListener = (v) -> {
        if (!(ScenePlayer.getInstance().playerView.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ScenePlayer.getInstance().playerView.getLayoutParams();

        float[] cropRect = new float[]{
                -((float) layoutParams.leftMargin) / layoutParams.width,
                -((float) layoutParams.topMargin) / layoutParams.height,
                ((float) layoutParams.rightMargin) / layoutParams.width + 1,
                ((float) layoutParams.bottomMargin) / layoutParams.height + 1
        };
        listener.onTrimAndCropCompleted(trimStartUs, cropRect);
    };

    public final View.OnClickListener playPauseClickListener = (v) -> {
        ScenePlayer controller = ScenePlayer.getInstance();

        if (controller.isPlaying()) {
            controller.pause();
            binding.playStopBtn.setImageResource(R.drawable.tr_icon_play);
        } else {
            controller.play();
            binding.playStopBtn.setImageResource(R.drawable.tr_icon_pause);
        }
    };

    /**
     * Thumbnails that arrive after onDestroy, or that are null, are dropped. Others are posted to
     * the strip view so the view work runs on the main thread.
     */
    public final TrimThumbnailsManager.TrimThumbnailsCallback thumbnailCallback = new TrimThumbnailsManager.TrimThumbnailsCallback() {
        @Override
        public void finishThumbnailGeneration(int index, Bitmap thumbnail) {
            if (binding != null && thumbnail != null) {
                ViewTaskRunnable runnable = new ViewTaskRunnable(TrimAndCropFragment.this, index, thumbnail, 1);
                binding.trimThumbnailView.post(runnable);
            }
        }
    };

    /**
     * Registered before the preview project is set in onViewCreated and removed in onDestroy. Only
     * decoder errors and preparation finishing are acted on.
     */
    public final PlayerStatusNotifier playerStatusListener = new PlayerStatusNotifier() {

        @Override
        public void onError(int errorType) {
            // A decoder error keeps confirm disabled for this session, because onPrepared checks
            // the flag.
            if (errorType == MediaErrorType.MEDIA_ERROR_DECODER.code) {
                hasDecoderError = true;
                ActivityWindowHelper.showMessageRes(getActivity(), R.string.template_apply_decode_error);
            }
        }

        @Override
        public void onPreparing(int percent) {

        }

        @Override
        public void onPrepared() {
            if (!hasDecoderError) {
                binding.ok.setEnabled(true);
            }
        }

        @Override
        public void surfaceTextureAvailable(ViewParent parent) {
        }

        @Override
        public void surfaceTextureDestroyed() {
        }

        @Override
        public void seekFinished(long currentTimeUs) {

        }

        @Override
        public void pauseFinished() {

        }

        @Override
        public void snapshotFinished() {
        }
    };

    public int lastSeekIndex;

    @Override
    public void releaseResources() {
    }

    /**
     * Clamps the player view's params in place and applies them. Each margin is capped at the
     * smaller of the frame-size limit and that limit scaled to the current size. The size is then
     * recomputed from the margins, and the view is grown back to at least frameSize.
     */
    public void constrainVideoLayout(LinearLayout.LayoutParams params) {
        int leftBound = Math.min(
                scrollOffset.x,
                Math.round((float) scrollOffset.x / frameSize.getWidth() * params.width)
        );
        int topBound = Math.min(
                scrollOffset.y,
                Math.round((float) scrollOffset.y / frameSize.getHeight() * params.height)
        );
        // When only one margin is over the limit, it is set to the limit and its excess moves to
        // the opposite side, capped at the limit, which keeps the span when possible. Example:
        // bound 0, left 80, right −200 becomes left 0, right −120.
        if (params.leftMargin > leftBound && params.rightMargin > leftBound) {
            params.leftMargin = leftBound;
            params.rightMargin = leftBound;
        } else if (params.leftMargin > leftBound) {
            params.rightMargin = Math.min(params.leftMargin + params.rightMargin - leftBound, leftBound);
            params.leftMargin = leftBound;
        } else if (params.rightMargin > leftBound) {
            params.leftMargin = Math.min(params.leftMargin + params.rightMargin - leftBound, leftBound);
            params.rightMargin = leftBound;
        }
        if (params.topMargin > topBound && params.bottomMargin > topBound) {
            params.topMargin = topBound;
            params.bottomMargin = topBound;
        } else if (params.topMargin > topBound) {
            params.bottomMargin = Math.min(params.topMargin + params.bottomMargin - topBound, topBound);
            params.topMargin = topBound;
        } else if (params.bottomMargin > topBound) {
            params.topMargin = Math.min(params.topMargin + params.bottomMargin - topBound, topBound);
            params.bottomMargin = topBound;
        }
        // Width and height follow from the viewport minus the margins, so the clamped margins
        // decide the size.
        params.width = viewWidth - params.leftMargin - params.rightMargin;
        params.height = viewHeight - params.topMargin - params.bottomMargin;

        // Update margins when less than frame size
        if (params.height < frameSize.getHeight()) {
            // The shortfall is split between both margins. With an odd difference the margins are
            // one pixel off, but height is still set exactly.
            int diff = frameSize.getHeight() - params.height;
            params.topMargin -= diff / 2;
            params.bottomMargin -= diff / 2;
            params.height = frameSize.getHeight();
        }
        if (params.width < frameSize.getWidth()) {
            int diff = frameSize.getWidth() - params.width;
            params.leftMargin -= diff / 2;
            params.rightMargin -= diff / 2;
            params.width = frameSize.getWidth();
        }
        ScenePlayer.getInstance().playerView.setLayoutParams(params);
        ScenePlayer.getInstance().playerView.requestLayout();
    }

    /**
     * Must be called before onViewCreated, which reads clip and sceneIndexRange. The ROI passes
     * through TemplateRoiHelper.copyRoiEffect so crop edits work on roiEffect, not on the clip's
     * own object.
     */
    public void setClip(int[] clipIndices, VideoClip clip) {
        sceneIndexRange = clipIndices;
        this.clip = clip;
        if (clip != null && clip.getRoi() != null) {
            roiEffect = TemplateRoiHelper.copyRoiEffect(clip.getRoi());
        } else {
            Cut.ROIEffect.ROI fullROI = new Cut.ROIEffect.ROI(0f, 0f, 1f, 1f);
            roiEffect = new Cut.ROIEffect(fullROI, fullROI);
        }
    }

    /**
     * The fragment owns the bitmap: the previous one is recycled here and the current one in
     * onDestroy, so callers must not reuse a bitmap they have replaced.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
            this.previewBitmap.recycle();
        }
        this.previewBitmap = previewBitmap;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return (binding = FragmentTrimCropBinding.inflate(getLayoutInflater(), container, false))
                .getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
        }
        binding = null;
        ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier(playerStatusListener);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        clip = null;
        listener = null;
        useTrimRange = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops progress from triggering TrimCropRunnable while paused; grayView is
        // shown over the preview.
        ScenePlayer.getInstance().removePlaybackProgressCallback(this);
        binding.grayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackFinished() {
        // runOnUiThread moves the work to the main thread whichever thread reports the event.
        requireActivity().runOnUiThread(new TrimCropRunnable(this, 0));
    }

    @Override
    public void onProgressChanged(long timeUs) {
        // Fires at the end of the selected window or within 80 ms of the source end. Example:
        // start 4 s, window 2 s, source 10 s triggers from 6 s. It repeats on every progress
        // report past that point.
        if (timeUs >= trimStartUs + selectedDurationUs || timeUs >= durationUs - 80_000L) {
            requireActivity().runOnUiThread(new TrimCropRunnable(this, 0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScenePlayer.getInstance().addPlaybackProgressCallback(this);
        if (projectEditor != null) {
            // Without projectEditor the preview project does not exist yet, so only the delayed
            // step on grayView is scheduled.
            ScenePlayer.getInstance().seekToSceneMarker(0);
            ScenePlayer.getInstance().attachMovieView(binding.movieViewContainer);
            ScenePlayer.getInstance().playerView.post(new TrimCropRunnable(this, 1));
        }
        binding.grayView.postDelayed(new TrimCropRunnable(this, 2), 1000L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no project loaded there is nothing to preview, so the user goes back to project
        // selection with the activity stack cleared above it.
        if (ScenePlayer.getInstance().getProjectItem() == null) {
            Intent intent = new Intent(requireContext(), ProjectSelectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        if (clip == null) {
            requireActivity().onBackPressed();
            return;
        }

        if (clip.isPicture()) {
            binding.durationShortText.setText(R.string.swap_subtitle);
            if (new SceneEditor(ScenePlayer.getInstance().getProjectItem(), null).isSimpleProject()) {
                binding.bottomArea.setVisibility(View.INVISIBLE);
            }
        }
        hasDecoderError = false;
        // Confirm stays disabled until the player reports the preview as prepared.
        binding.ok.setEnabled(false);
        projectEditor = new SceneEditor(ScenePlayer.getInstance().getProjectItem().createDefaultProjectItem(), null);
        // The preview is a copy of the project's default item, and the audio track at
        // MovieEdit.getAudioIndex(0) is cleared from it.
        projectEditor.projectItem.getProject().clearTrack(MovieEdit.getAudioIndex(0));
        // Calculate target duration from scene indices
        if (useTrimRange && clip != null) {
            // Limit selected duration with clip duration and trim range
            selectedDurationUs = Math.max((Long) trimRange.getLower(), Math.min((Long) trimRange.getUpper(), clip.getDurationUs()));
            binding.durationText.setText(String.format(Locale.getDefault(), getString(R.string.trimVideoLength), selectedDurationUs / 1e6f));
        } else {
            selectedDurationUs = 0;
            // Both indices are inclusive; the result is shown as seconds through the
            // trimVideoLength string.
            for (int sceneIndex = sceneIndexRange[0]; sceneIndex <= sceneIndexRange[1]; sceneIndex++) {
                selectedDurationUs += ScenePlayer.getInstance().getSceneDuration(sceneIndex);
            }
            binding.durationText.setText(String.format(Locale.getDefault(), getString(R.string.trimVideoLength), selectedDurationUs / 1e6f));
        }
        if (clip.getMediaType() == MediaClip.MediaType.VIDEO) {
            // The whole source: the strip and the preview cover it, not only the scene's part.
            durationUs = clip.getOriginalDurationUs();
            binding.playStopBtn.setOnClickListener(playPauseClickListener);
        } else {
            // Non-video clips get no playback or start label; the window covers the whole
            // timeline.
            durationUs = selectedDurationUs;
            binding.playStopBtn.setOnClickListener(null);
            binding.playStopBtn.setVisibility(View.GONE);
            binding.beginUsText.setVisibility(View.GONE);
            binding.durationShortArea.setVisibility(View.VISIBLE);
        }
        trimStartUs = clip.getInTimeUs();
        // Pulls the start back so the window ends inside the timeline. Example: 10 s source, 3 s
        // window, in-time 8 s becomes 7 s.
        if (trimStartUs + selectedDurationUs > durationUs) trimStartUs = durationUs - selectedDurationUs;
        if (previewBitmap != null) {
            Glide.with(requireActivity())
                    .asBitmap()
                    .load(previewBitmap)
                    .transform(new BlurTransformation(6))
                    .into(binding.grayView);
        }
        binding.trimThumbnailView.getViewTreeObserver().addOnGlobalLayoutListener(new FavoriteCallback(this));
        binding.trimView.setOnTouchListener(trimTouchListener);
        binding.ok.setOnClickListener(confirmClickListener);
        binding.cancel.setOnClickListener(new ClickDispatcher(this, 9));
        TransitionEffect transitionEffect = new TransitionEffect(GLFXManager.getEffect(
                "private_", "Default"
        ));
        // The preview clip plays the source file from 0 to durationUs with the original mime type
        // and orientation, so the strip and the player share one timeline.
        VideoClip trimClip = new VideoClip(clip.getFilePath(), transitionEffect);
        trimClip.setInTimeUs(0);
        trimClip.setOutTimeUs(durationUs);
        trimClip.setMimeType(clip.getMimeType());
        trimClip.setOrientation(clip.getOrientation());
        MovieEffectClip movieEffect = new MovieEffectClip();
        movieEffect.setValid(true);
        movieEffect.setBeginUs(0);
        movieEffect.setEndUs(durationUs);
        movieEffect.setTimelineClip(trimClip);
        // Copies the user rotation of the current scene when the host activity provides scene
        // info, so the preview is oriented the same way.
        if (getActivity() instanceof ToolListenerSceneProvider) {
            ScenePositionState sceneState = ((ToolListenerSceneProvider)
                    getActivity()).getCurrentSceneInfo();
            if (sceneState != null && sceneState.editor != null) {
                movieEffect.setUserRotate(sceneState.editor.getUserRotate());
            }
        }
        ExtraProjectInfo.SceneExtraInfo sceneExtraInfo = new ExtraProjectInfo.SceneExtraInfo();
        sceneExtraInfo.add(new ExtraProjectInfo.TrackExtraInfo());
        SceneItem sceneItem = new SceneItem();
        sceneItem.setMainItem(movieEffect);
        sceneItem.setSceneExtraInfo(sceneExtraInfo);

        projectEditor.insertScene(0, sceneItem);
        // The status listener is added before setProject so errors raised while preparing are
        // caught.
        ScenePlayer.getInstance().addThumbnailCreateStatusNotifier(playerStatusListener);
        ScenePlayer.getInstance().setProject(projectEditor.projectItem, -1);
        ScenePlayer.getInstance().seekToSceneMarker(0);
        // Layout-dependent setup waits for the crop area's global layout, once its size is known.
        binding.cropArea.getViewTreeObserver().addOnGlobalLayoutListener(new TrimCropLayoutListener(this));
    }

    /**
     * Sets frameSize and scrollOffset from the project's aspect ratio, then places the player view
     * so roiEffect's begin region fills the viewport. It depends on viewWidth and viewHeight and
     * on the player view having LinearLayout params.
     */
    public void applyAspectRatio() {
        SizeF screenSize = ScenePlayer.getInstance().getProjectAspectRatio();
        APPTemplateParser.AspectRatio aspectRatio = APPTemplateParser.AspectRatio.TAR_16_9;
        // Only an exact 9×16 or 1×1 project ratio is recognised; every other ratio uses 16:9.
        if (screenSize.getWidth() == 9 && screenSize.getHeight() == 16) {
            aspectRatio = APPTemplateParser.AspectRatio.TAR_9_16;
        } else if (screenSize.getWidth() == 1 && screenSize.getHeight() == 1) {
            aspectRatio = APPTemplateParser.AspectRatio.TAR_1_1;
        }
        Cut.ROIEffect roiForTarget = TemplateRoiHelper.roiForTarget(clip.getWidth(), clip.getHeight(), aspectRatio);
        // Dividing the viewport by the ROI's span gives the video size at which that region fills
        // it. Example: left 0.125, right 0.875, viewWidth 900 gives 1200.
        int updateWidth = (int) (viewWidth / (roiForTarget.getBeginROI().getRight() - roiForTarget.getBeginROI().getLeft()));
        int updateHeight = (int) (viewHeight / (roiForTarget.getBeginROI().getBottom() - roiForTarget.getBeginROI().getTop()));

        float xRatio = (float) updateWidth / (float) clip.getWidth();
        float yRatio = (float) updateHeight / (float) clip.getHeight();
        // Only one axis gets an offset: x when the width ratio is at least the height ratio, else
        // y. Example: ROI left 0.125 at width 1200 gives −150.
        if (xRatio >= yRatio) {
            scrollOffset.x = -((int) (roiForTarget.getBeginROI().getLeft() * updateWidth));
            scrollOffset.y = 0;
        } else {
            scrollOffset.x = 0;
            scrollOffset.y = -((int) (roiForTarget.getBeginROI().getTop() * updateHeight));
        }
        frameSize = new Size(updateWidth, updateHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ScenePlayer.getInstance().playerView.getLayoutParams();
        // Same inverse mapping for the starting crop. Example: ROI 0.25–0.75 at viewWidth 900
        // gives width 1800 with both margins −450.
        layoutParams.width = (int) (viewWidth / (roiEffect.getBeginROI().getRight() - roiEffect.getBeginROI().getLeft()));
        layoutParams.height = (int) (viewHeight / (roiEffect.getBeginROI().getBottom() - roiEffect.getBeginROI().getTop()));
        layoutParams.leftMargin = -((int) (roiEffect.getBeginROI().getLeft() * layoutParams.width));
        layoutParams.rightMargin = -((int) ((1 - roiEffect.getBeginROI().getRight()) * layoutParams.width));
        layoutParams.topMargin = -((int) (roiEffect.getBeginROI().getTop() * layoutParams.height));
        layoutParams.bottomMargin = -((int) ((1 - roiEffect.getBeginROI().getBottom()) * layoutParams.height));
        constrainVideoLayout(layoutParams);
    }

    /**
     * Rounds the start to whole seconds (4,600,000 µs becomes 5). formatTimecode receives true
     * only when the source is an hour or longer. binding must still be set.
     */
    public static void updateTimeLabel(TrimAndCropFragment fragment, long begin) {
        String timecodeText = fragment.durationUs / 1000000L < 3600L
                ? TimeFormatUtils.formatTimecode(Math.round((float) begin / 1e6f), false)
                : TimeFormatUtils.formatTimecode(Math.round((float) begin / 1e6f), true);
        fragment.binding.beginUsText.setText(timecodeText);
    }
}
