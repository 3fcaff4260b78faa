/*
 * Drives the add-scene panel of the edit screen: the panel's adapter reports selection,
 * confirmation, cancellation and deletion through AddSceneCallback, and the fragment updates the
 * highlighted row and the panel height before forwarding each event to editActivityCallback,
 * unless a guard returns early. A confirmed add or a successful deletion is queued as a subcommand
 * in taskQueue, then replaceSceneBackground asks the ClipFrameExtractor for a frame of the current
 * scene and shows the listLayout overlay that finishThumbnailGeneration hides. Static helpers
 * insert and remove scenes in the activity's SceneEditor and keep the project thumbnails, the
 * scene strip adapter and the player timeline in step. sceneFragment must be set before
 * onCreateView, and editActivity before onViewCreated.
 */
package app.addscene;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.ColorPatternClip;
import com.torletro.cheetah.movie.MediaClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.credit.CreditTaskRunnable;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import app.titletag.TitleTag;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.ui.ClipSelection.ClipMessageDialog;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.torletro.videoaddesigner.util.ClipFrameExtractor.ClipFrameExtractor;
import com.torletro.videoaddesigner.util.ClipFrameExtractor.ColorPatternFrameTask;
import com.torletro.videoaddesigner.util.ClipFrameExtractor.VideoFrameTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import app.addscene2.AddSceneAdapter;
import app.background.CrashReporter;
import app.background.FileUtils;
import app.background.FontManager;
import app.background.TextMeasure;
import app.binding.ItemListBinding2;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import app.quaverio.NavigationClickListener;
import app.log.LogHelper;
import app.pip.SceneEditor;
import app.settings.SettingsPrefs;
import app.templatexml.AppTemplate;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import util.PathUtils;

public class AddSceneFragment extends ViewDestroyingFragment implements AddSceneCallback, SceneThumbnailGenerator.ThumbnailGeneratorCallback {
    /**
     * Thumbnail project key whose directory onDestroyView empties.
     */
    public final String folderName = "AddScene";
    /**
     * Thumbnail project key for the background; getMainImagePath builds its image path inside this
     * key's directory, which onDestroyView also empties.
     */
    public final String backgroundFolderName = "addSceneMainBackground";
    public ActivityVadEditBinding mainBinding;
    public ItemListBinding2 panelBinding;
    public boolean selecting = false;
    /**
     * Groups InsertSceneCommand and RemoveSceneCommand entries; created on the first queued
     * command and reset to null by onCreateView, so each new view starts a fresh group.
     */
    public NestedUndoRedoCommand taskQueue;
    /**
     * Source of the view bindings and the scene strip adapter; onCreateView reads it, so it must
     * be assigned first.
     */
    public VADEditActivity sceneFragment;
    /**
     * Computed in onViewCreated and subtracted in setAddingUi when the panel grows.
     */
    public float sceneTopOffset;
    /**
     * Receives the forwarded panel events.
     */
    public VADEditActivity editActivityCallback;
    /**
     * 5,000,000 microseconds, the five-second length given to new color and title scenes.
     */
    public final long defaultDurationUs = 5000000L;
    /**
     * Receives the original item when a color or title scene is added.
     */
    public SceneEditor mainTimeline;
    /**
     * Receives the copy() result of each added item, so the two timelines do not hold the same
     * instance.
     */
    public SceneEditor backgroundTimeline;
    public SceneThumbnailGenerator thumbnailGenerator;
    public ClipFrameExtractor frameExtractor;
    public VADEditActivity editActivity;

    public enum Mode {
        ADDING_MODE,
        DELETING_MODE,
        NONE_MODE,
    }

    /**
     * Becomes ADDING_MODE when a scene is selected and returns to NONE_MODE in clearSelection and
     * finishDeletion.
     */
    public Mode mode = Mode.NONE_MODE;
    /**
     * False from onCreateView, true only after onDestroyView has released everything.
     */
    public boolean destroyed = false;
    /**
     * Guards panelOriginHeight so the unexpanded height is saved only once per expansion and
     * restored only if an expansion happened.
     */
    private boolean panelExpanded = false;
    private int panelOriginHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts with no selection in progress.
        selecting = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panelBinding = ItemListBinding2.inflate(getLayoutInflater(),container);
        // Reads the activity binding, so sceneFragment has to be set before the view is created.
        mainBinding = sceneFragment.getViewBinding();
        panelBinding.imageRight.setOnClickListener(new SceneButtonListener(this, 0));
        panelBinding.imageLeft.setOnClickListener(new SceneButtonListener(this, 1));
        panelBinding.footerLayout.setOnClickListener(new NavigationClickListener(12));
        panelBinding.subtitleText.setOnClickListener(new SceneButtonListener(this,2));
        panelBinding.titleText.setOnClickListener(new SceneButtonListener(this, 3));
        panelBinding.dividerView.setOnClickListener(new NavigationClickListener(12));
        // Any undo group left from an earlier view is dropped here.
        taskQueue = null;
        destroyed = false;
        panelBinding.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SceneLayoutListener(this));
        return panelBinding.rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the panel first lets finishDeletion and finishThumbnailGeneration skip panel
        // work if they run after the view is gone.
        panelBinding = null;
        // Pending frame tasks are interrupted; later submits are rejected, and
        // replaceSceneBackground catches that rejection.
        frameExtractor.executor.shutdownNow();
        String projectDir = ProjectThumbnailManager.forProject(folderName).getProjectDir();
        File thumbnailPath = new File(projectDir);
        ProjectThumbnailManager.deleteContents(thumbnailPath,false);
        projectDir = ProjectThumbnailManager.forProject(backgroundFolderName).getProjectDir();
        thumbnailPath = new File(projectDir);
        ProjectThumbnailManager.deleteContents(thumbnailPath,true);
        ScenePlayer player = ScenePlayer.getInstance();
        if(thumbnailGenerator!=null) {
            // The callback is detached before removal so a generator still running cannot call
            // back into this fragment.
            thumbnailGenerator.setThumbnailGeneratorCallback(null);
            player.removeThumbnailGenerator(thumbnailGenerator);
            if(thumbnailGenerator.running.get()){
                thumbnailGenerator.cancelGeneration();
            }
            thumbnailGenerator = null;
        }
        destroyed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any extractor from an earlier view is shut down so its queued tasks do not outlive that
        // view.
        if (frameExtractor != null) {
            frameExtractor.executor.shutdownNow();
        }
        frameExtractor = new ClipFrameExtractor();
        editActivity.getCurrentSceneInfo().sceneIndex.get();
        // With L = 0.7 × sceneLength, the offset is y + 0.03h + (0.7h − L)/2 + L + 0.1L; for y
        // 100, h 1000 and sceneLength 800, L is 560 and the offset is 100 + 30 + 70 + 560 + 56 =
        // 816.
        int height = mainBinding.scenes.getHeight();
        float sceneLength = editActivity.getSceneViewLayoutInfoProvider().getSceneLength();
        sceneLength *= 0.7f;
        // Vertical offset used to resize the panel while a scene is being added
        float sceneTop = mainBinding.scenes.getY() + height * 0.030000001f + (height * 0.7f - sceneLength) / 2 + sceneLength + sceneLength * 0.20000005f / 2;
        sceneTopOffset = sceneTop;
    }

    @Override
    public void addModeEntered() {
        editActivityCallback.addModeEntered();
    }

    @Override
    public void addSceneSelected(int selectedPosition, SceneItem sceneItem) {
        // The panel expands before the highlight moves.
        setAddingUi(true);
        AddSceneAdapter adapter = ((AddSceneAdapter) panelBinding.recyclerView.getAdapter());
        if (adapter != null) {
            // A visible previous row is unhighlighted directly; an off-screen one is only marked
            // changed, and that rebind happens on a later layout, after selectedPosition has been
            // replaced below.
            AddSceneAdapter.SceneViewHolder selectedScene = ((AddSceneAdapter.SceneViewHolder) panelBinding.recyclerView.findViewHolderForAdapterPosition(adapter.selectedPosition));
            if (selectedScene != null) {
                selectedScene.setSelectedIndicator(false);
            } else if (adapter.selectedPosition != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(adapter.selectedPosition);
            }

            adapter.selectedPosition = selectedPosition;
            AddSceneAdapter.SceneViewHolder holder =
                    (AddSceneAdapter.SceneViewHolder) panelBinding.recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                holder.setSelectedIndicator(true);
            }
        }
        editActivityCallback.addSceneSelected(selectedPosition,sceneItem);
        // The mode is set after the activity has handled the selection.
        mode = Mode.ADDING_MODE;
    }

    @Override
    public void addSceneConfirmed() {
        long duration = editActivity.getSceneEditor().projectItem.getProject().getMaxEndTime();
        // Projects longer than 60 seconds (60,000,000 us) get a warning dialog and nothing is
        // queued for undo.
        if (duration > 60000000L) {
            // In this branch selection, panel height and mode stay as they are and the activity is
            // not told; only the dialog appears.
            ClipMessageDialog dialog = ClipMessageDialog.newInstance(R.string.duration_60_title, R.string.duration_60_message);
            dialog.dimBias = 0.75f;
            dialog.show(requireActivity().getSupportFragmentManager(), ClipMessageDialog.class.getSimpleName());
        }
        else {
            // A confirm that arrives while thumbnails are still being generated is ignored
            // completely.
            SceneThumbnailGenerator thumbnailGenerator = this.thumbnailGenerator;
            if (thumbnailGenerator != null && thumbnailGenerator.running.get()) {
                return;
            }
            SceneAdapter adapter = ((SceneAdapter) sceneFragment.getViewBinding().scenes.getAdapter());
            if (adapter != null) {
                // The adapter's focused position is both the scene snapshotted into the command
                // and the index the command stores.
                int focusIndex = adapter.focusPosition;
                SceneItem selectScene = editActivity.getSceneEditor().buildSceneItem(focusIndex,true, true);
                InsertSceneCommand command = new InsertSceneCommand(this,selectScene, focusIndex);
                if (taskQueue == null) {
                    taskQueue = new NestedUndoRedoCommand();
                }

                taskQueue.addSubCommand(command);
            }
            // Order matters: the panel collapses and the mode resets, then the background frame
            // request starts and shows the overlay, then the activity is told.
            clearSelection();
            replaceSceneBackground();
            editActivityCallback.addSceneConfirmed();
        }
    }

    @Override
    public void addSceneCanceled(){
        // Cancelling is also blocked while thumbnails are generating, so the panel stays expanded.
        SceneThumbnailGenerator thumbnailGenerator = this.thumbnailGenerator;
        if(thumbnailGenerator != null && thumbnailGenerator.running.get()) {
            return;
        }
        clearSelection();
        editActivityCallback.addSceneCanceled();
    }

    @Override
    public void addSceneDeleteResult(boolean isSuccess) {
        editActivityCallback.addSceneDeleteResult(isSuccess);
    }

    @Override
    public void finishThumbnailGeneration(ArrayList scenesWithNoMainItem) {
        // Hides the overlay shown by replaceSceneBackground even when the panel view is already
        // gone.
        sceneFragment.getViewBinding().listLayout.setVisibility(View.GONE);
        if(panelBinding!=null){
            AddSceneAdapter adapter = (AddSceneAdapter) panelBinding.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Clicks on the panel's rows are allowed again only after the whole list has been
                // rebound.
                adapter.clickEnabled = true;
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Builds a plain color scene of defaultDurationUs with no media file and inserts it at
     * focusIndex in both timelines.
     */
    public final void addColorPatternScene(int sceneColor, int focusIndex) {
        ColorPattern2 colorPattern = new ColorPattern2(sceneColor);
        // Aspect ratio code 4 gives a 1:1 pattern and code 2 gives 9:16; any other code leaves the
        // pattern's own default.
        if (backgroundTimeline.projectItem.getAspectRatio() == 4) {
            colorPattern.setAspectRatioWidth(1);
            colorPattern.setAspectRatioHeight(1);
        } else if (backgroundTimeline.projectItem.getAspectRatio() == 2) {
            colorPattern.setAspectRatioWidth(9);
            colorPattern.setAspectRatioHeight(16);
        }
        VideoClip videoClip = new VideoClip(null, new TransitionEffect(GLFXManager.getEffect("private_", "Default")));
        videoClip.setColorPattern(colorPattern);
        videoClip.setInTimeUs(0L);
        videoClip.setOutTimeUs(defaultDurationUs);
        MovieEffectClip sceneEffectItem = new MovieEffectClip();
        sceneEffectItem.setValid(true);
        sceneEffectItem.setBeginUs(0);
        sceneEffectItem.setEndUs(defaultDurationUs);
        sceneEffectItem.setTimelineClip(videoClip);
        // One track holding one clip entry, which records sceneColor as the color board default.
        ExtraProjectInfo.SceneExtraInfo info = new ExtraProjectInfo.SceneExtraInfo();
        info.add(new ExtraProjectInfo.TrackExtraInfo());
        ExtraProjectInfo.TrackExtraInfo trackInfo = info.get(0);
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = new ExtraProjectInfo.ClipExtraInfo();
        clipExtraInfo.setColorBoardDefaultColor(sceneColor);
        trackInfo.add(clipExtraInfo);
        SceneItem sceneItem = new SceneItem();
        sceneItem.setMainItem(sceneEffectItem);
        sceneItem.setSceneExtraInfo(info);
        sceneItem.setModified(true);
        SceneEditor editor = mainTimeline;
        editor.insertScene(focusIndex, sceneItem);
        // The background timeline gets the copy so later edits to one scene item do not reach the
        // other.
        backgroundTimeline.insertScene(focusIndex, sceneItem.copy());
    }

    /**
     * Shows or hides the adding controls and resizes the panel root; for example, with fragmentTop
     * at 1200, sceneTopOffset 816 and an original height of 300, the expanded height is 1200 − 816
     * + 300 = 684.
     */
    public final void setAddingUi(boolean isAdding) {
        mainBinding.footerText.setVisibility(isAdding ? View.INVISIBLE : View.VISIBLE);
        // The add and flag buttons stay disabled while a scene is being chosen.
        mainBinding.imageAdd.setEnabled(!isAdding);
        mainBinding.imageFlag.setEnabled(!isAdding);
        panelBinding.contentLayout.setVisibility(isAdding ? View.VISIBLE: View.INVISIBLE);
        panelBinding.durationText.setVisibility(isAdding ? View.INVISIBLE : View.VISIBLE);
        selecting = isAdding;
        ViewGroup.LayoutParams params = panelBinding.rootLayout.getLayoutParams();
        if(isAdding) {
            // Repeated calls with true keep the height saved on the first call, so the panel never
            // restores to an already expanded height.
            if (!panelExpanded) {
                panelOriginHeight = params.height;
                panelExpanded = true;
            }
            float originHeight = panelOriginHeight;
            params.height = (int) (mainBinding.fragmentTop.getY() - sceneTopOffset + originHeight);
            panelBinding.rootLayout.requestLayout();
        } else if (panelExpanded) {
            params.height = panelOriginHeight;
            panelExpanded = false;
            panelBinding.rootLayout.requestLayout();
        }
    }

    /**
     * Collapses the panel, removes any highlight and resets the selection and mode; it needs
     * panelBinding to be non-null.
     */
    public final void clearSelection(){
        setAddingUi(false);
        AddSceneAdapter adapter = (AddSceneAdapter) panelBinding.recyclerView.getAdapter();
        if (adapter!= null) {
            AddSceneAdapter.SceneViewHolder selected = ((AddSceneAdapter.SceneViewHolder) panelBinding.recyclerView.findViewHolderForAdapterPosition(adapter.selectedPosition));
            if (selected != null) {
                selected.setSelectedIndicator(false);
            }
            else if(adapter.selectedPosition != RecyclerView.NO_POSITION){
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
            adapter.selectedPosition = RecyclerView.NO_POSITION;
        }
        mode = Mode.NONE_MODE;
    }

    public final void replaceSceneBackground() {
        // Shows the overlay that finishThumbnailGeneration hides again.
        sceneFragment.getViewBinding().listLayout.setVisibility(View.VISIBLE);
        CreditTaskRunnable finishRunnable = new CreditTaskRunnable(this, 19);
        SceneItem sceneItem = editActivity.getSceneEditor().buildSceneItem(editActivity.getCurrentSceneInfo().sceneIndex.get(),false, true);
        // A missing scene at the current index is logged with the scene count and index, and the
        // UI is unlocked at once.
        if(sceneItem == null){
            CrashReporter.logMessage(String.format(Locale.US, "AddScene replaceProjectSceneBackground out of index, scene count: %d, focus index: %d", editActivity.getSceneEditor().getSceneCount(), editActivity.getCurrentSceneInfo().sceneIndex.get()));
            finishThumbnailGeneration(null);
            return;
        }

        MovieEffectClip mainItem = sceneItem.getMainItem();
        // Scene start time on the project timeline, used to pick the video frame below.
        long sceneInitialTimeUs = editActivity.getSceneEditor().projectItem.getSceneMarkerTime(editActivity.getCurrentSceneInfo().sceneIndex.get());

        FrameFetcher f = new FrameFetcher(this,mainItem,finishRunnable);


        // An invalid main item unlocks the UI and returns here.
        if (mainItem == null || !mainItem.isValid()) {
            finishThumbnailGeneration(null);
            return; // Invalid scene item
        }

        MovieClip2 clip = mainItem.getTimelineClip();
        ClipFrameExtractor.Quality mode = ClipFrameExtractor.Quality.DEFAULT;
        final ClipFrameExtractor extractor = frameExtractor;
        ExecutorService executor = extractor.executor;

        // For video, the frame time is the scene start plus the clip's in time, clamped to [in,
        // out − 0.5 s]; with in 1,000,000, out 6,000,000 and start 2,000,000 it is 3,000,000, and
        // with start 10,000,000 it clamps to 5,500,000.
        if (clip instanceof MediaClip && ((MediaClip)clip).getMediaType() == MediaClip.MediaType.VIDEO) {
            MediaClip videoClip = (MediaClip)clip;
            String path = videoClip.getFilePath();
            long clipInTimeUs = videoClip.getInTimeUs();
            // If the clip is shorter than half a second, the upper limit falls back to the in
            // time, so the first frame is taken.
            long clipOutTimeUs = Math.max(clipInTimeUs, videoClip.getOutTimeUs() - 500 * 1000);
            long clipExtractTimeUs = Math.max(Math.min(sceneInitialTimeUs + clipInTimeUs, clipOutTimeUs), clipInTimeUs);
            LogHelper.debug("snapshotVideoFrame", "clipInTimeUs = " + clipInTimeUs + "; clipOutTimeUs = " + clipOutTimeUs + "; clipExtractTimeUs = " + clipExtractTimeUs);
            int maxDim = 720;
            LogHelper.debug("snapshotVideoFrame", "maxDim = " + maxDim);
            // Known sizes are reduced by 2 and capped at 720: a 1920×1080 clip gives 720×720, a
            // 640×360 clip gives 638×358.
            int maxWidth = (videoClip.getWidth() > 0) ? Math.min(videoClip.getWidth() - 2, maxDim): maxDim;
            int maxHeight = (videoClip.getHeight() > 0) ? Math.min(videoClip.getHeight() - 2, maxDim): maxDim;
            try {
                executor.submit(new VideoFrameTask(extractor, f, path, clipExtractTimeUs, maxWidth, maxHeight));
            } catch (RejectedExecutionException e) {
                LogHelper.error("ClipFrameExtractor", e.toString());
            }
        } else if (clip instanceof MediaClip && ((MediaClip)clip).getMediaType() == MediaClip.MediaType.PICTURE) {
            // Pictures and PiP clips go through the extractor's own extractFrame instead of a task
            // submitted here.
            extractor.extractFrame((MediaClip)clip, mode, f);
        } else if (ClipTypeChecker.isPiPClip(clip)) {
            extractor.extractFrame((TimelinePiPClip)clip, mode, f);
        } else if (ClipTypeChecker.isColorPattern(clip)) {
            ColorPatternClip colorPatternClip = (ColorPatternClip)clip;
            try {
                executor.submit(new ColorPatternFrameTask(extractor, f, mode, colorPatternClip, 720));
            } catch (RejectedExecutionException e) {
                LogHelper.error("ClipFrameExtractor", e.toString());
            }
        } else {
            // Any clip type not handled above stops the request with an exception.
            throw new IllegalStateException("Cannot snapshot Bitmap from " + clip);
        }
    }

    public final void finishDeletion(boolean isSuccess) {
        // After onDestroyView nothing here runs, including the activity callback.
        if(panelBinding == null){
            return;
        }
        panelBinding.footerLayout.setVisibility(View.GONE);
        panelBinding.durationText.setText(R.string.add);
        mainBinding.footerText.setVisibility(View.VISIBLE);
        SceneAdapter adapter = (SceneAdapter) sceneFragment.getViewBinding().scenes.getAdapter();
        if (adapter != null) {
            int focusIndex = adapter.deletePosition;
            // The command is built in every case, but it is queued only when the deletion
            // succeeded.
            SceneItem deleteSceneItem = editActivity.getSceneEditor().buildSceneItem(focusIndex,true, true);
            RemoveSceneCommand command = new RemoveSceneCommand(this,focusIndex, deleteSceneItem);
            if (isSuccess) {
                if (taskQueue == null) {
                    taskQueue = new NestedUndoRedoCommand();
                }
                taskQueue.addSubCommand(command);
            }
        }
        editActivityCallback.addSceneDeleteResult(isSuccess);
        if(isSuccess) {
            // Only a successful deletion refreshes the background frame.
            replaceSceneBackground();
        }
        mode = Mode.NONE_MODE;

    }

    /**
     * Removes the thumbnail first, then the scene, then repairs video continuity starting at the
     * scene that now sits at focusIndex.
     */
    public static void removeSceneAt(AddSceneFragment sceneListFragment, int focusIndex) {
        ActivityVadEditBinding binding = sceneListFragment.sceneFragment.getViewBinding();
        ProjectThumbnailManager timelineThumbnailListManager = ProjectThumbnailManager.forProject(sceneListFragment.editActivity.getSceneEditor().projectItem.getProjectName());
        timelineThumbnailListManager.removeThumbnail(focusIndex,true);
        SceneEditor editor = sceneListFragment.editActivity.getSceneEditor();
        editor.deleteScene(focusIndex);
        ArrangeSceneFragment.adjustVideoContinuity(editor, focusIndex);
        SceneAdapter adapter = (SceneAdapter)binding.scenes.getAdapter();
        if (adapter != null) {
            // The row is removed and every row from focusIndex onward is rebound, because their
            // indices moved.
            adapter.notifyItemRemoved(focusIndex);
            adapter.notifyItemRangeChanged(focusIndex, adapter.getItemCount(), 0);
            // The index label is refreshed only when the strip adapter exists, while the timeline
            // refresh below always runs.
            sceneListFragment.sceneFragment.updateCurrentSceneIndexText();
        }
        VADEditActivity.refreshTimeline(sceneListFragment.editActivity.getSceneEditor(), sceneListFragment.editActivity.getScenePlayer());
    }

    /**
     * Reinserts sceneItem at focusIndex, copying its thumbnail file to a fresh path owned by the
     * project's thumbnail manager.
     */
    public static void replaceSceneAt(AddSceneFragment sceneListFragment, SceneItem sceneItem, int focusIndex) {
        ActivityVadEditBinding binding = sceneListFragment.sceneFragment.getViewBinding();
        ProjectThumbnailManager timelineThumbnailListManager = ProjectThumbnailManager.forProject(sceneListFragment.editActivity.getSceneEditor().projectItem.getProjectName());
        String thumbnailPath = timelineThumbnailListManager.generateThumbnailPath();
        FileUtils.copyFileIfExists(sceneItem.getThumbnailPath(),thumbnailPath);
        timelineThumbnailListManager.insertThumbnail(focusIndex, thumbnailPath);
        SceneItem selectScene = sceneItem.copy();
        // The main item is rebased to start at zero: begin 3,000,000 with duration 5,000,000
        // becomes begin 0, end 5,000,000.
        MovieEffectClip movieClip = sceneItem.getMainItem().copy();
        movieClip.setBeginUs(0);
        movieClip.setEndUs(movieClip.getDurationUs());
        selectScene.setMainItem(movieClip);
        sceneListFragment.editActivity.getSceneEditor().insertScene(focusIndex, selectScene);
        // Continuity is repaired from the scene after the inserted one.
        ArrangeSceneFragment.adjustVideoContinuity(sceneListFragment.editActivity.getSceneEditor(),focusIndex + 1);
        VADEditActivity.refreshTimeline(sceneListFragment.editActivity.getSceneEditor(), sceneListFragment.editActivity.getScenePlayer());
        SceneAdapter adapter = ((SceneAdapter) binding.scenes.getAdapter());
        if (adapter != null) {
            adapter.notifyItemInserted(focusIndex);
            adapter.notifyItemRangeChanged(focusIndex, adapter.getItemCount(), 0);
            sceneListFragment.sceneFragment.updateCurrentSceneIndexText();
        }
    }

    /**
     * Adds a centered, template-styled title sub-item of defaultDurationUs to the scene at
     * focusIndex on both timelines.
     */
    public static void addDefaultTitleScene(AddSceneFragment sceneFragment, Integer color, boolean useBrandKitFont, int focusIndex) {
        AppTemplate appTemplate = sceneFragment.backgroundTimeline.projectItem.getAPPTemplateParser().loadTemplatePreset();
        FontItem fontItem = new FontItem(App.instance.getApplicationContext());

        TitleTag titleTag = appTemplate.title;
        int fontStyle = Typeface.NORMAL;
        // Template flags map to a Typeface style: both bold and italic give BOLD_ITALIC, either
        // one alone gives BOLD or ITALIC, neither gives NORMAL.
        if (titleTag.bold && titleTag.italic)
            fontStyle = Typeface.BOLD_ITALIC;
        else if (titleTag.bold)
            fontStyle = Typeface.BOLD;
        else if (titleTag.italic)
            fontStyle = Typeface.ITALIC;

        FontItem titleFont = FontManager.FontManagerHolder.instance.getFont(appTemplate.title.getFontName());

        // Without a font registered under the template's name, a fresh FontItem with the default
        // typeface in that style is used.
        if (titleFont == null) {
            fontItem.typeface = Typeface.defaultFromStyle(fontStyle);
        } else {
            fontItem = titleFont;
        }

        TextClip textClip = new TextClip("Title",
                "Default",
                GLFXManager.getEffect("Title",
                        "Default"));

        textClip.setFontPath(fontItem.fontPath);
        textClip.setFontFamily(fontItem.fontId);
        textClip.setTypeface(fontItem.typeface);
        // The brand kit main title font wins; if it is absent, the subtitle font is used; if both
        // are absent, the template font stays.
        if (useBrandKitFont) {
            FontItem brandKitMainFont = SettingsPrefs.getBrandKitMainTitle();
            if (brandKitMainFont != null) {
                textClip.setFontPath(brandKitMainFont.fontPath);
                textClip.setFontFamily(brandKitMainFont.fontId);
                textClip.setTypeface(brandKitMainFont.typeface);
            } else {
                FontItem brandKitSubFont = SettingsPrefs.getBrandKitSubTitle();
                if (brandKitSubFont != null) {
                    textClip.setFontPath(brandKitSubFont.fontPath);
                    textClip.setFontFamily(brandKitSubFont.fontId);
                    textClip.setTypeface(brandKitSubFont.typeface);
                }
                // else, keep defaults
            }
        }

        int textColor = APPTemplateParser.parseColor(appTemplate.title.color);

        textClip.setFaceColor(textColor);
        textClip.setFontStyle(fontStyle);
        textClip.syncTitleData();
        MovieEffectClip effectClip = new MovieEffectClip();
        effectClip.setValid(true);
        effectClip.setTimelineClip(textClip);

        // A non-null color overrides the template color that was set just above.
        if (color != null) {
            if (effectClip.getTimelineClip() instanceof TextClip) {
                ((TextClip) effectClip.getTimelineClip()).setFaceColor(color);
            }
        }

        TextClip mainTitle = ((TextClip) effectClip.getTimelineClip());
        String mainTitleTxt = sceneFragment.getResources().getString(R.string.vav_edit_sub_item_title_text);
        mainTitle.setText(mainTitleTxt);
        Size projectSize = sceneFragment.editActivity.getSceneViewItemSize();
        int projectViewWidth = projectSize.getWidth();
        int projectViewHeight = projectSize.getHeight();
        // Bounds are measured after the text is set; with a 1080×1920 view and a 540×120
        // rectangle, scaleX is 0.5 and scaleY 0.0625.
        Rect relativeTitleRect = TextMeasure.getTextBounds(mainTitle, projectViewWidth, 0.1f);
        final float transformCenterX = 0.5f;
        final float transformCenterY = 0.5f;
        final float scaleX = (float) relativeTitleRect.width() / projectViewWidth;
        final float scaleY = (float) relativeTitleRect.height() / projectViewHeight;
        final int vOffset = 2;
        final int align = 2;
        mainTitle.setCoordinates(transformCenterX, transformCenterY, scaleX, scaleY, vOffset, align, 0);
        mainTitle.setInTimeUs(0);
        mainTitle.setOutTimeUs(sceneFragment.defaultDurationUs);
        effectClip.setBeginUs(0);
        effectClip.setEndUs(sceneFragment.defaultDurationUs);
        ExtraProjectInfo.ClipExtraInfo defaultExtraInfo = new ExtraProjectInfo.ClipExtraInfo();
        defaultExtraInfo.setEditable(true);
        // The default title color is read after any override, so it matches the color actually
        // applied.
        defaultExtraInfo.setTitleDefaultColor(((TextClip) effectClip.getTimelineClip()).getFaceColor());
        List<Integer> backdropDefaultColor = defaultExtraInfo.getBackdropDefaultColors();
        // Backdrop defaults are recorded only when the title has a backdrop and no defaults are
        // stored yet.
        if (mainTitle.isBackdropEnabled() && backdropDefaultColor.isEmpty()) {
            int backdropColorCount = mainTitle.getBackdropColorCount();
            int backdropFirstColor = mainTitle.getBackdropFirstColor();
            int backdropSecondColor = mainTitle.getBackdropSecondColor();
            float backdropOpacity = mainTitle.getBackdropOpacity();
            defaultExtraInfo.setBackdropDefaultColors(backdropColorCount,
                    backdropFirstColor,
                    backdropSecondColor,
                    backdropOpacity);
        }
        // The copies are taken before the main timeline receives the originals.
        MovieEffectClip copy = effectClip.copy();
        ExtraProjectInfo.ClipExtraInfo copyInfo = defaultExtraInfo.copy();
        sceneFragment.mainTimeline.addSubItem(focusIndex, effectClip , defaultExtraInfo, null, true);
        sceneFragment.backgroundTimeline.addSubItem(focusIndex, copy, copyInfo, null, true);
    }

    /**
     * Fixed file name inside the background thumbnail directory, so the image is removed with that
     * directory in onDestroyView.
     */
    public static String getMainImagePath(AddSceneFragment fragment) {
        String mainTimelineThumbnailDir = ProjectThumbnailManager.forProject(fragment.backgroundFolderName).getProjectDir();
        String filePath = PathUtils.join(new StringBuilder(mainTimelineThumbnailDir), File.separator, "addSceneMainImage.jpg");

        return filePath;
    }
}
