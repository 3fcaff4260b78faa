/*
 * Runs the arrange-scene tool: add, duplicate and delete buttons act on the scene list held by a
 * SceneEditor from the scene provider, then refresh the scene player and notify the activity's
 * scenes RecyclerView adapter. Duplicate and delete each push a sub-command onto one
 * NestedUndoRedoCommand, whose post hooks recompile the player and save the project. After any
 * insert or removal, adjustVideoContinuity re-trims the following scenes that play the same video
 * file, so playback runs on as one clip. Scene thumbnails are inserted or removed at the same
 * index as their scenes so the two stay aligned.
 */
package com.torletro.videoaddesigner.toolfragment.arrangescene;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.R;
import app.thumbnail.ScenePositionState;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.databinding.FragmentArrangeSceneBinding;
import app.pip.SceneEditor;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.ClipSelection.CustomDialogFragment;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import app.background.FileUtils;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ArrangeSceneFragment extends Fragment
{
    /**
     * Set when add scene is clicked, cleared in onResume and onDestroyView, and read through
     * isGotoAddScene.
     */
    private boolean gotoAddScene = false;
    /**
     * The providers are plain fields set by newInstance or setCallback, not fragment arguments, so
     * they must be set before the view is created.
     */
    private ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider = null;
    private ToolListenerSceneProvider sceneProvider;
    /**
     * Created in onCreateView; duplicate and delete add sub-commands to it.
     */
    private NestedUndoRedoCommand undoRedoCommand;
    private FragmentArrangeSceneBinding binding;
    /**
     * Fixed point passed to hitTestItem by setArrangeFocus.
     */
    final PointF dummyPt = new PointF(-999, -999);

    /**
     * Acts only when the hosting activity implements AddSceneCallback. It clicks the activity's ok
     * button first, then posts addModeEntered to the scenes view so the callback runs after the
     * current main-thread work has finished.
     */
    private void addSceneClicked() {
        gotoAddScene = true;
        AddSceneCallback callback = null;
        if ( activityProvider.getActivity() instanceof AddSceneCallback )
            callback = (AddSceneCallback)activityProvider.getActivity();
        if ( callback != null ) {
            activityProvider.getViewBinding().ok.callOnClick();
            final AddSceneCallback finalCallback = callback;
            activityProvider.getViewBinding().scenes.post(finalCallback::addModeEntered);
        }
    }

    /**
     * Copies scene srcSceneIndex into addIndex, gives the copy its own thumbnail file at the same
     * index, and re-trims from addIndex on. It serves both the first duplicate and redo.
     */
    private void addSceneForDuplicate(final int srcSceneIndex, final int addIndex) {
        final SceneEditor editor = sceneProvider.getSceneEditor();
        final SceneItem newSceneItem = editor.buildSceneItem(srcSceneIndex, true, true);
        editor.insertScene(addIndex, newSceneItem);
        // Keep thumbnail
        final ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(
                editor.projectItem.getProjectName());
        final String dstPath = thumbnailManager.generateThumbnailPath();
        // The file is copied only if the source thumbnail exists, but insertThumbnail gets the new
        // path either way.
        FileUtils.copyFileIfExists(newSceneItem.getThumbnailPath(), dstPath);
        thumbnailManager.insertThumbnail(addIndex, dstPath);

        // Adjust clip media trims for continuous looking by seeing it as a single video file.
        adjustVideoContinuity(editor, addIndex);
    }

    // Must be called before player.refreshWithReCompile() if you want the trims take effect.
    public static void adjustVideoContinuity(@NonNull final SceneEditor editor, final int addIndex) {
        // Starts at max(addIndex, 1) because scene 0 has no previous scene. When scene i-1's main
        // clip is a file video (type 1) and scene i's main clip is a video of the same path,
        // compared case-insensitively, scene i gets that clip re-trimmed to start where scene i-1
        // ended and to last for scene i's duration. A non-video or color-pattern next clip is
        // skipped, while a pattern or different previous clip ends the walk. Each pass reads scene
        // i-1 after the previous pass has replaced it, so trims chain forward.
        final int total_scenes = editor.getSceneCount();
        for ( int i = Math.max(addIndex, 1); i < total_scenes; ++i ) {
            MovieClip2 prevSceneMainClip = editor.buildSceneItem(
                    i-1, false, true).getMainItem().getTimelineClip();
            // Type 1 is a video media clip
            if ( prevSceneMainClip instanceof VideoClip && prevSceneMainClip.getType() == 1 ) {
                final SceneItem sceneItem = editor.buildSceneItem(i, true, true);
                final MovieEffectClip mainUnit = sceneItem.getMainItem();
                final MovieClip2 mainClip = mainUnit.getTimelineClip();
                if ( !( mainClip instanceof VideoClip ) )
                    continue;
                VideoClip nextClip = (VideoClip) mainClip;
                if ( nextClip.isColorPattern() || nextClip.getFilePath() == null )
                    continue;
                VideoClip prevClip = (VideoClip) prevSceneMainClip;
                if ( prevClip.isColorPattern() || prevClip.getFilePath() == null )
                    break;
                if ( prevClip.getFilePath().compareToIgnoreCase(nextClip.getFilePath()) != 0 )
                    break;
                final long nextClipDuration = mainUnit.getDurationUs();
                final long nextClipDestOutUs = prevClip.getOutTimeUs() + nextClipDuration;
                final long originalDuration = prevClip.getOriginalDurationUs();
                // Times are compared in truncated 100 us units, so an overrun smaller than that
                // still continues. Example: prev out 5,000,000 and next duration 3,000,000 give
                // dest out 8,000,000. With original 10,000,000 the clip plays 5,000,000 to
                // 8,000,000; with original 7,000,000 it wraps to 0 to 3,000,000. An original
                // duration of zero or less always continues.
                if ( originalDuration > 0 && (nextClipDestOutUs / 100) > (originalDuration / 100) ) {
                    // Wrapping around. Need to play from the beginning.
                    prevClip.setInTimeUs(0);
                    prevClip.setOutTimeUs(nextClipDuration);
                }
                else {
                    // Continue playing after previous scene.
                    prevClip.setInTimeUs(prevClip.getOutTimeUs());
                    prevClip.setOutTimeUs(nextClipDestOutUs);
                }
                // The rebuilt scene now plays the previous scene's clip object with the new trims,
                // then replaces scene i in the editor.
                mainUnit.setTimelineClip(prevClip);
                sceneItem.setMainItem(mainUnit);
                editor.replaceScene(i, sceneItem);
            }
        }
    }

    /**
     * Deletes the currently shown scene unless it is the first or last. The scene is built before
     * deletion so undo can reinsert it; undo inserts a null thumbnail at its index.
     */
    private void deleteSceneClicked() {
        final ScenePositionState currentSceneInfo = sceneProvider.getCurrentSceneInfo();
        int pos = currentSceneInfo.getSceneIndex();

        final int index = pos;
        if ( index <= 0 || index >= sceneProvider.getSceneEditor().getSceneCount() - 1 )
            return;
        final SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(index, true, true);
        // Registered before the first deletion, which below is done directly rather than through
        // doCommand.
        undoRedoCommand.addSubCommand(new UndoRedoCommand() {
            @Override
            public void doCommand() {
                doDeleteScene(sceneProvider.getSceneEditor(), index);

                RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemRemoved(index);
                }

                // Adjust clip media trim for continuous looking
                adjustVideoContinuity(sceneProvider.getSceneEditor(), index);
            }

            @Override
            public void undoCommand() {
                sceneProvider.getSceneEditor().insertScene(index, sceneItem);
                ProjectThumbnailManager.forProject(
                        sceneProvider.getSceneEditor().projectItem.getProjectName()).
                        insertThumbnail(index, null);

                RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemInserted(index);
                }

                // Adjust clip media trim for continuous looking
                adjustVideoContinuity(sceneProvider.getSceneEditor(), index);
            }
        });

        // notifyItemRangeChanged rebinds the items that moved down one position. The scroll and
        // focus are posted so they run after the adapter update.
        if ( doDeleteScene(sceneProvider.getSceneEditor(), pos) ) {
            sceneProvider.getScenePlayer().refreshWithReCompile();

            RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
            if (adapter != null) {
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
                activityProvider.getViewBinding().scenes.post(() -> {
                    activityProvider.getViewBinding().scenes.smoothScrollToPosition(pos);
                    onIndexChanged(pos);
                });
            }
        }
    }

    /**
     * Duplicates the current scene beside it. If the project end time plus that scene's duration
     * would exceed 60000000L, it shows a warning dialog and changes nothing.
     */
    private void duplicateSceneClicked() {
        final ScenePositionState currentSceneInfo = sceneProvider.getCurrentSceneInfo();
        final SceneEditor editor = sceneProvider.getSceneEditor();

        int pos = currentSceneInfo.getSceneIndex();
        int pos_in = pos;

        if ( pos < 0 || pos > editor.getSceneCount()-1 ) {
            // Something went wrong. Nothing to duplicate.
            return;
        }

        if (sceneProvider.getSceneEditor().projectItem.getProject().getMaxEndTime() +
                sceneProvider.getScenePlayer().getSceneDuration(pos_in)
                > 60000000L) {
            CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(
                    R.string.scene_duration_warning_title,
                    R.string.scene_duration_warning_content);
            dialogFragment.setDialogWidthPercent(0.75f);
            dialogFragment.show(requireActivity().getSupportFragmentManager(),
                    CustomDialogFragment.class.getSimpleName());
        } else {
            // The copy goes after the source, except when the source is last: then it goes in at
            // the last index so the original stays at the end. Example: with four scenes, pos 1
            // gives index 2 and pos 3 gives index 3.
            final int index = (pos != editor.getSceneCount()-1) ? pos+1 : pos;
            final int indexAdded = index;
            // Done directly before the sub-command is registered; redo repeats
            // addSceneForDuplicate from the same source index.
            addSceneForDuplicate(pos_in, index);
            sceneProvider.getScenePlayer().refreshWithReCompile();
            undoRedoCommand.addSubCommand(new UndoRedoCommand() {
                @Override
                public void doCommand() {
                    addSceneForDuplicate(pos_in, index);
                    RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemInserted(indexAdded);
                    }
                }

                @Override
                public void undoCommand() {
                    // Undo also drops the thumbnail at indexAdded and re-trims from there, through
                    // removeScene.
                    removeScene(sceneProvider.getSceneEditor(), indexAdded);
                    RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemRemoved(indexAdded);
                    }
                }
            });

            RecyclerView.Adapter adapter = activityProvider.getViewBinding().scenes.getAdapter();
            if (adapter != null) {
                adapter.notifyItemInserted(index);
                adapter.notifyItemRangeChanged(index, adapter.getItemCount()-index);
                activityProvider.getViewBinding().scenes.post(()-> {
                    activityProvider.getViewBinding().scenes.smoothScrollToPosition(indexAdded);
                    onIndexChanged(indexAdded);
                });
            }
        }
    }

    public static ArrangeSceneFragment newInstance(ToolListenerActivityProvider activityProvider,
                                                   ToolListenerSceneProvider sceneProvider) {
        ArrangeSceneFragment fragment = new ArrangeSceneFragment();
        fragment.activityProvider = activityProvider;
        fragment.sceneProvider = sceneProvider;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentArrangeSceneBinding.inflate(getLayoutInflater(), container, false);
        binding.addScene.setOnClickListener(view -> addSceneClicked());
        binding.duplicateScene.setOnClickListener(view -> duplicateSceneClicked());
        binding.deleteScene.setOnClickListener(view -> deleteSceneClicked());
        binding.backView.setOnClickListener(view -> {
            // Do nothing. Just add a "dead key" to block pass through.
        });
        // Through these hooks, every do and undo of a sub-command is followed by a player
        // recompile and a project save.
        undoRedoCommand = new NestedUndoRedoCommand() {
            @Override
            public void postDoCommand() {
                super.postDoCommand();
                sceneProvider.getScenePlayer().refreshWithReCompile();
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void postUndoCommand() {
                super.postUndoCommand();
                sceneProvider.getScenePlayer().refreshWithReCompile();
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }
        };
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        gotoAddScene = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.gotoAddScene = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the delete button state and the highlight for the scene shown when the view
        // appears.
        onIndexChanged(sceneProvider.getCurrentSceneInfo().getSceneIndex());
    }

    public void setCallback(ToolListenerActivityProvider activityProvider,
                            ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /**
     * Clears any highlight first, so a negative index leaves none. Otherwise it highlights the
     * timeline clip of whatever hitTestItem returns for that scene, if it returns anything.
     */
    private void setArrangeFocus(int curIndex)
    {
        final HighlightItemController highlightItemController = sceneProvider.getHighlightItemController();
        highlightItemController.removeHighlight();

        if ( curIndex < 0 )
            return;
        final SceneEditor editor = sceneProvider.getSceneEditor();
        final MovieEffectClip mainClip = editor.hitTestItem(curIndex, dummyPt, null);
        if ( mainClip != null ) {
            highlightItemController.showHighlight(null, null, curIndex, mainClip.getTimelineClip());
        }
    }

    /**
     * Returns false and leaves the editor untouched for a negative or out-of-range index as well.
     */
    public boolean doDeleteScene(final SceneEditor editor, final int index) {
        final int total_scenes = editor.getSceneCount();
        // We do not allow user to delete first and last scenes.
        if ( index <= 0 || index >= total_scenes - 1 )
            return false;
        removeScene(editor, index);
        return true;
    }

    /** Deletes the scene at index, wherever it is (undoing a duplicate removes its copy even when first). */
    private void removeScene(final SceneEditor editor, final int index) {
        // Thumbnail removal uses the same index to keep thumbnails aligned with scenes.
        // Re-trimming starts at index because the scene now there has a new predecessor.
        editor.deleteScene(index);
        VADEditActivity.refreshAudioDuration(editor, sceneProvider.getScenePlayer());
        ProjectThumbnailManager.forProject(editor.projectItem.getProjectName()).
                removeThumbnail(index, false);
        // Adjust video continuity
        adjustVideoContinuity(editor, index);
    }

    public NestedUndoRedoCommand getUndoRedoCommand() {
        return undoRedoCommand;
    }

    public boolean isGotoAddScene() {
        return gotoAddScene;
    }

    /**
     * Needs a live view, since binding is null after onDestroyView. Sets all three buttons alike,
     * without the first/last check that onIndexChanged applies.
     */
    public void leaveDragMode(boolean enableTouch) {
        binding.addScene.setEnabled(enableTouch);
        binding.duplicateScene.setEnabled(enableTouch);
        binding.deleteScene.setEnabled(enableTouch);
    }

    /**
     * Returns early when the view is gone. Delete is enabled only for scenes strictly between the
     * first and last, and a negative index also clears the highlight.
     */
    public void onIndexChanged(int index) {
        if (binding == null) {
            return;
        }
        SceneEditor editor = sceneProvider.getSceneEditor();
        final int total_scenes = editor.getSceneCount();
        if ( index <= 0 || index >= total_scenes - 1 ) {
            binding.deleteScene.setEnabled(false);
        }
        else {
            binding.deleteScene.setEnabled(true);
        }
        setArrangeFocus(index);
    }
}
