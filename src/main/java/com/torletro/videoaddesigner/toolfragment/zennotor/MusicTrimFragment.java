/*
 * Lets the user slide a fixed-width window along a strip that stands for the whole music track, to
 * choose where in the track the project's music starts. setCallback and setCurrentAudioData must
 * be called before the view is created, because setupTrimView and the duration text read the scene
 * provider, the track's total duration and its audio data. The window's left margin and the
 * in-point are converted in both directions using the clip-to-track length ratio. Each drag
 * release rebuilds the audio track at the new in-point and recompiles the player. OK records the
 * change as an undo command and saves the project, while Cancel and Back put back the in-point
 * read at setup.
 */
package com.torletro.videoaddesigner.toolfragment.zennotor;

import app.fetch2.LocalMusicViewModel;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.databinding.FragmentMusicTrimBinding;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.MusicSelection.viewmodel.MusicViewModel;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ImageUtility;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.TimeCodeUtil;

public class MusicTrimFragment extends Fragment implements PlaybackProgressCallback {
  private FragmentMusicTrimBinding binding;
  /**
   * Pixel width of the trim area, measured once layout has run; zero until then.
   */
  private int thumbnailWidth;
  public ToolListenerSceneProvider sceneProvider;
  /**
   * Supplies the total track length and its formatted duration for the preview text.
   */
  private LocalMusicViewModel.AudioTrack2 audioData;
  /**
   * Snapshot of the window's layout taken at touch-down; each move is computed from it, not from
   * the last move.
   */
  private RelativeLayout.LayoutParams trimViewParams;
  private PointF startPoint = new PointF();
  private String filePath;
  /**
   * In-point of the music clip when the screen opened, used by Cancel, Back and undo.
   */
  private long originalBeginUs;
  /**
   * Latest in-point chosen by dragging, in microseconds into the source track.
   */
  private long changedBeginUs;
  /**
   * Length of the existing music clip, which sets the window's share of the strip.
   */
  private long clipAudioDuration;
  /**
   * Whole track length in microseconds, set by setCurrentAudioData.
   */
  private long totalAudioDuration;

  private View.OnClickListener previewVideo = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ScenePlayer scenePlayer = ScenePlayer.getInstance();

      // Scene index 0 is set after the preview area's layout; it is switched to -1, the same value
      // the finish callback uses, before playback starts.
      if (scenePlayer.getCurrentSceneIndex() == 0) {
        scenePlayer.setCurrentSceneIndex(-1);
      }

      // Toggles playback. Both branches seek to zero, so preview restarts from the beginning.
      if (scenePlayer.isPlaying()) {
        scenePlayer.pause();
        scenePlayer.seekUs(0L);
        binding.previewButton.setImageResource(R.drawable.btn_video_preview);
      } else {
        scenePlayer.seekUs(0L);
        scenePlayer.play();
        binding.previewButton.setImageResource(R.drawable.btn_video_stop);
      }
    }
  };

  private View.OnTouchListener trimViewOnTouch = new View.OnTouchListener() {
    // Records whether playback was running at touch-down, so release resumes it only in that case.
    boolean playing;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      float deltaX = 0;

      switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        ScenePlayer scenePlayer = ScenePlayer.getInstance();
        playing = scenePlayer.isPlaying();

        if (playing) {
          scenePlayer.pause();
          binding.previewButton.setImageResource(R.drawable.btn_video_preview);
        }

        startPoint.set(event.getRawX(), event.getRawY());
        trimViewParams = (RelativeLayout.LayoutParams) binding.trimView.getLayoutParams();
        break;

      case MotionEvent.ACTION_MOVE:
        // Offset is measured from the touch-down point in raw screen coordinates, so the window
        // follows the finger even while it is being moved.
        deltaX = event.getRawX() - startPoint.x;

        // Clamps the offset so neither margin goes negative, keeping the window inside the strip.
        if (trimViewParams.leftMargin + deltaX < 0) {
          deltaX = -trimViewParams.leftMargin;
        } else if (trimViewParams.rightMargin - deltaX < 0) {
          deltaX = trimViewParams.rightMargin;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                trimViewParams.width, trimViewParams.height);
        params.leftMargin = trimViewParams.leftMargin + Math.round(deltaX);
        params.rightMargin = trimViewParams.rightMargin - Math.round(deltaX);
        binding.trimView.setLayoutParams(params);
        setGrayOutView(params);

        // Maps the left margin over the free travel onto the part of the track that can be
        // skipped. Example: strip 1000 px, window 250 px, margin 375 gives 0.5; with a 40 s track
        // and a 10 s clip that is 15 s.
        changedBeginUs = (long) ((float) params.leftMargin / (thumbnailWidth - params.width) *
                (totalAudioDuration - clipAudioDuration));
        setPreviewDurationText(changedBeginUs);
        break;

      case MotionEvent.ACTION_UP:
        scenePlayer = ScenePlayer.getInstance();
        // The audio track is rebuilt only on release, not on every move.
        replaceAudioClip(changedBeginUs);
        if (playing) {
          scenePlayer.seekUs(0L);
          scenePlayer.play();
          binding.previewButton.setImageResource(R.drawable.btn_video_stop);
        }
        break;
      }
      return true;
    }
  };

  public MusicTrimFragment() {
    //Required empty public constructor
  }

  public static MusicTrimFragment newInstance() {
    return new MusicTrimFragment();
  }

  /**
   * doCommand rebuilds the track from beginUs and undoCommand rebuilds it from beforeBeginUs. Each
   * path clears audio track 0, recompiles the player and saves the project.
   */
  private void addTrimMusicCommand(String audioPath, long beginUs, long beforeBeginUs) {
    final MovieEdit movieEdit = sceneProvider.getSceneEditor().projectItem.getProject();
    UndoRedoManager.instance.addCommand(new UndoRedoCommand() {
      @Override
      public void doCommand() {
        movieEdit.clearTrack(MovieEdit.getAudioIndex(0));
        sceneProvider.getSceneEditor().addVideoClips(beginUs, 0L, audioPath);
        sceneProvider.getScenePlayer().refreshWithReCompile();

        sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), getActivity());
      }

      @Override
      public void undoCommand() {
        movieEdit.clearTrack(MovieEdit.getAudioIndex(0));
        sceneProvider.getSceneEditor().addVideoClips(beforeBeginUs, 0L, audioPath);
        sceneProvider.getScenePlayer().refreshWithReCompile();

        sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), getActivity());
      }
    });
  }

  private void replaceAudioClip(long audioBeginUs) {
    long audioDurationUs = audioData.duration * 1000L;
    long videoDurationUs = ScenePlayer.getInstance().getDurationUs();
    // When the track is no longer than the video there is nothing to slide, so the track is left
    // untouched.
    if (audioDurationUs <= videoDurationUs) {
      return;
    }

    MovieEdit movieEdit = sceneProvider.getSceneEditor().projectItem.getProject();
    // Clears the track first so only one music clip remains on it.
    movieEdit.clearTrack(MovieEdit.getAudioIndex(0));

    MusicClip clip = new MusicClip(filePath);
    clip.setInTimeUs(audioBeginUs);
    // The source window has the video's length, starting at the chosen in-point.
    clip.setOutTimeUs(audioBeginUs + videoDurationUs);

    MovieEffectClip unit = new MovieEffectClip();
    unit.setValid(true);
    // The clip is placed on the timeline from zero to the end of the video, so music covers the
    // whole movie.
    unit.setBeginUs(0L);
    unit.setEndUs(videoDurationUs);
    unit.setTimelineClip(clip);

    movieEdit.addClip(unit, MovieEdit.getAudioIndex(0), -1);

    ScenePlayer.getInstance().refreshWithReCompile();
  }

  /**
   * The front overlay spans from zero to the window's left edge plus 5 px. The end overlay spans
   * from the right edge minus 5 px to the strip's end. Example: strip 1000, margins 300 and 450
   * give front 0–305 and end 545–1000.
   */
  private void setGrayOutView(RelativeLayout.LayoutParams trimViewParams) {
    FrameLayout.LayoutParams frontParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    frontParams.width = trimViewParams.leftMargin + 5;
    frontParams.leftMargin = 0;
    frontParams.rightMargin = thumbnailWidth - trimViewParams.leftMargin - 5;
    binding.frontGrayOut.setLayoutParams(frontParams);

    FrameLayout.LayoutParams endParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    endParams.width = trimViewParams.rightMargin + 5;
    endParams.leftMargin = thumbnailWidth - trimViewParams.rightMargin - 5;
    endParams.rightMargin = 0;
    binding.endGrayOut.setLayoutParams(endParams);
  }

  private void setPreviewDurationText(long beginUs) {
    // Posted to the view's queue, so the text updates on the UI thread after any pending layout.
    binding.previewDuration.post(() -> {
      String allTime = audioData.formatDuration();
      // Divides microseconds by one million to get whole seconds; fractions are dropped.
      String currenTime = TimeCodeUtil.getStringFromDuration(beginUs / 1000000L);
      binding.previewDuration.setText(String.format("%s/%s", currenTime, allTime));
    });
  }

  private void setupTrimView() {
    MovieEffectClip timelineUnit = sceneProvider.getSceneEditor().projectItem.getProject()
            .getClip(MovieEdit.getAudioIndex(0), 0);
    // The trim window and its touch handling are set up only when the first clip of audio track 0
    // is a music clip.
    if (timelineUnit != null && timelineUnit.getTimelineClip() instanceof MusicClip) {
      MusicClip audioClip = (MusicClip) timelineUnit.getTimelineClip();
      filePath = audioClip.getFilePath();
      originalBeginUs = audioClip.getInTimeUs();
      // Both in-points start equal, so confirming without dragging records no change.
      changedBeginUs = audioClip.getInTimeUs();
      clipAudioDuration = audioClip.getDurationUs();

      setPreviewDurationText(changedBeginUs);

      ViewTreeObserver vtObserver = binding.trimArea.getViewTreeObserver();
      // The strip's size is unknown until layout, so the geometry is computed in a one-time layout
      // callback that removes itself.
      vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          int leastThumbWidth = binding.trimArea.getHeight() / 2;
          binding.trimArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          thumbnailWidth = binding.trimArea.getWidth();
          RelativeLayout.LayoutParams trimViewParams =
                  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                          RelativeLayout.LayoutParams.MATCH_PARENT);
          // Window width is proportional to clip length. Example: strip 1000 px, clip 10 s of a 40
          // s track gives 250 px.
          trimViewParams.width = (int) (thumbnailWidth * clipAudioDuration / totalAudioDuration);

          // Keeps the window at least half the strip's height wide so it can still be grabbed.
          if (trimViewParams.width < leastThumbWidth) {
            trimViewParams.width = leastThumbWidth;
          }

          // This is the inverse of the drag formula. When the clip is as long as the track there
          // is no free travel, so the margin is zero.
          if (totalAudioDuration - clipAudioDuration != 0) {
            trimViewParams.leftMargin = (int) ((thumbnailWidth - trimViewParams.width) *
                    changedBeginUs / (totalAudioDuration - clipAudioDuration));
          } else {
            trimViewParams.leftMargin = 0;
          }

          // Right margin is whatever remains, so the margins plus the width fill the strip.
          trimViewParams.rightMargin = thumbnailWidth - trimViewParams.width
                  - trimViewParams.leftMargin;
          binding.trimView.setLayoutParams(trimViewParams);

          setGrayOutView(trimViewParams);
        }
      });
      binding.trimView.setOnTouchListener(trimViewOnTouch);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentMusicTrimBinding.inflate(getLayoutInflater(), container, false);
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The binding is dropped here, so later callbacks must not touch views after destruction.
    binding = null;
  }

  @Override
  public void onPause() {
    super.onPause();

    ScenePlayer scenePlayer = ScenePlayer.getInstance();
    if (scenePlayer.isPlaying()) {
      scenePlayer.pause();
      binding.previewButton.setImageResource(R.drawable.btn_video_preview);
    }

    // Unregistering here pairs with the registration in onResume.
    scenePlayer.removePlaybackProgressCallback(this);
  }

  @Override
  public void onPlaybackFinished() {
    ScenePlayer scenePlayer = ScenePlayer.getInstance();
    // Restarts playback when it finishes, so the preview loops while this screen is shown.
    scenePlayer.setCurrentSceneIndex(-1);
    scenePlayer.play();
  }

  @Override
  public void onProgressChanged(long currentTimeUs) {

  }

  @Override
  public void onResume() {
    super.onResume();

    ScenePlayer scenePlayer = ScenePlayer.getInstance();
    scenePlayer.addPlaybackProgressCallback(this);
    // attach to the view so that video can be played
    scenePlayer.attachMovieView(binding.movieViewContainer);

    View endView = getView();
    if (endView == null) { return; }
    // The root view needs focus to receive the key events handled below.
    endView.setFocusableInTouchMode(true);
    endView.requestFocus();
    endView.setOnKeyListener((v, keyCode, event) -> {
      // Only the release of Back is consumed; other keys return false and pass on.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // restore the original audio clip and go back
          replaceAudioClip(originalBeginUs);
          requireActivity().onBackPressed();
          return true;
        }
      }
      return false;
    });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final ScenePlayer scenePlayer = ScenePlayer.getInstance();

    // adjust movieview size
    ViewTreeObserver vtObserver = binding.previewArea.getViewTreeObserver();
    vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        binding.previewArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int movieViewContainerWidth = binding.previewArea.getWidth();
        int movieViewContainerHeight = binding.previewArea.getHeight();

        SizeF aspectRatio = scenePlayer.getProjectAspectRatio();
        // Fits the project's aspect ratio inside the preview area, and the movie container is
        // resized to that size.
        Size outputSize = ImageUtility.calculateAspectFit(aspectRatio.getWidth(),
                aspectRatio.getHeight(), movieViewContainerWidth, movieViewContainerHeight);
        ViewGroup.LayoutParams params = binding.movieViewContainer.getLayoutParams();
        params.width = outputSize.getWidth();
        params.height = outputSize.getHeight();
        binding.movieViewContainer.requestLayout();

        scenePlayer.setCurrentSceneIndex(0);
        scenePlayer.attachMovieView(binding.movieViewContainer);
      }
    });

    setupTrimView();

    binding.previewButton.setOnClickListener(previewVideo);

    binding.ok.setOnClickListener(v -> {
      ScenePlayer.getInstance().pause();

      // Records the drag result against the opening in-point so undo can restore it.
      addTrimMusicCommand(filePath, changedBeginUs, originalBeginUs);

      sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
      ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), getActivity());

      requireActivity().onBackPressed();
    });

    binding.cancel.setOnClickListener(v -> {
      // Undoes any drag that was applied on release by rebuilding the track at the opening
      // in-point.
      replaceAudioClip(originalBeginUs);
      requireActivity().onBackPressed();
    });
  }

  public void setCallback(ToolListenerSceneProvider sceneProvider) {
    this.sceneProvider = sceneProvider;
  }

  public void setCurrentAudioData(LocalMusicViewModel.AudioTrack2 audioData) {
    this.audioData = audioData;
    // Scales the track duration by 1000 into the microsecond units used here.
    this.totalAudioDuration = audioData.duration * 1000L;
  }
}
