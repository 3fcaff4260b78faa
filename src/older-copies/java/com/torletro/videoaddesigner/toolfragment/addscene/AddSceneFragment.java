/*
 * Runs the add-scene tool panel. It builds two private scene editors over the current project's
 * default template and appends a color-board scene with a default title to each. It renders
 * thumbnails of those template scenes with a frame of the current scene swapped in as their main
 * image, and lists them horizontally. Picking an entry enters confirm mode, and confirming or
 * cancelling leaves it and regenerates thumbnails. Confirmed adds and delete results are recorded
 * as sub-commands of one nested undo/redo command, whose do and undo paths edit the real project
 * through addScene and deleteScene. Thumbnail work is asynchronous: frame extraction, then a
 * player recompile, then SceneThumbnailGenerator, whose finish callback hides the waiting overlay
 * and enables clicks.
 */
package com.torletro.videoaddesigner.toolfragment.addscene;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.cesar.exceptions.VideoDecoderIllegalStateException;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.util.Log;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import app.thumbnail.ScenePositionState;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.databinding.FragmentAddSceneBinding;
import com.torletro.videoaddesigner.editing.SceneEditor;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.addscene.adapter.AddSceneToolAdapter;
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontEntry;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.ClipSelection.CustomDialogFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import app.background.BitmapUtils2;
import com.torletro.videoaddesigner.util.ClipFrameExtractor.ClipFrameExtractor;
import app.background.CrashReporter;
import app.background.FileUtils;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.TitleUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class AddSceneFragment extends Fragment implements AddSceneCallback, SceneThumbnailGenerator.ThumbnailGeneratorCallback {

    /**
     * Width in pixels requested from the frame extractor when it grabs the current scene's frame
     * that becomes the template scenes' background.
     */
    private static final int THUMBNAIL_SIZE = 720;
    /**
     * ProjectThumbnailManager folder holding the list's thumbnails; it is also handed to the list
     * adapter, and it is cleared when the list is built and again in onDestroyView.
     */
    private String thumbnailFolderName = "AddScene";

    /**
     * ProjectThumbnailManager folder that holds the single extracted background JPEG named in
     * getAddSceneBackgroundFilePath.
     */
    private String addSceneMainBackground = "addSceneMainBackground";

    /**
     * True while confirm mode is shown; only addSceneConfirmMode sets it, and
     * thumbnailBackgroundChanged skips regeneration while it is true.
     */
    private boolean isAddingSceneSelected = false;
    /**
     * Length of the color board and its title. It goes to the setOutTimeUs and setEndUs calls, so
     * 3,000,000 means 3 seconds.
     */
    private long colorboardDefaultDuration = 3000000;

    /**
     * Mode read through getAddSceneMode: ADDING_MODE is set on selection, DELETING_MODE by
     * onIndexDeleting, and NONE_MODE when confirm mode ends or a delete result arrives.
     */
    public enum AddSceneMode {
        ADDING_MODE,
        DELETING_MODE,
        NONE_MODE
    }
    private AddSceneMode addSceneMode = AddSceneMode.NONE_MODE;

    /**
     * Limit compared with the real project's max end time in addSceneConfirmed; above it a warning
     * dialog is shown and nothing is recorded.
     */
    public static final long MAX_SCENE_DURATION = 60000000;

    /**
     * These three fields are set only by setCallback and are not stored as fragment arguments, so
     * the fragment must be created through newInstance or setCallback before its view is built;
     * onCreateView and onViewCreated dereference them without checks.
     */
    private ToolListenerSceneProvider sceneProvider;
    private ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider;
    private AddSceneCallback addSceneCallback;
    private FragmentAddSceneBinding binding;


    /**
     * Activity binding cached in onCreateView; it supplies the scene strip, the scene index text,
     * the ok and cancel buttons and the tool container position.
     */
    private ActivityVadEditBinding editBinding;

    /**
     * Created fresh in onViewCreated, after releasing any earlier one, and released in
     * onDestroyView; extractVPFrameAsync takes its snapshots through it.
     */
    private ClipFrameExtractor clipFrameExtractor;
    // ==== Scene Thumbnail 相關 ====
    private SceneThumbnailGenerator sceneThumbnailGenerator;

    /**
     * Y coordinate computed in onViewCreated for the bottom edge of the scene strip's item;
     * addSceneConfirmMode uses it to stretch the panel down to that edge.
     */
    private float sceneBottomY;
    /**
     * Panel height from before the first expansion; rootExpanded makes sure it is captured only
     * once, so entering confirm mode twice never stores an already expanded height.
     */
    private int rootOriginHeight;
    private boolean rootExpanded;

    /**
     * Editor whose scenes get the extracted frame as their main clip; the global ScenePlayer is
     * pointed at its project, so thumbnails are rendered from it.
     */
    SceneEditor thumbnailSceneEditor;
    /**
     * Editor handed to the list adapter; after palette application it receives the thumbnail
     * editor's scenes index by index.
     */
    SceneEditor sceneEditorForAddScene;

    /**
     * Collects one sub-command per confirmed add or delete result. It stays null until the first
     * one is recorded, and onCreateView resets it.
     */
    private NestedUndoRedoCommand addSceneUndoRedoCommand;

    public void setCallback(ToolListenerSceneProvider sceneProvider, ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, AddSceneCallback addSceneCallback) {
        this.sceneProvider = sceneProvider;
        this.activityProvider = activityProvider;
        this.addSceneCallback = addSceneCallback;
    }

    /**
     * Preferred way to create the panel, since it wires the providers and callback that the
     * lifecycle methods use.
     */
    public static AddSceneFragment newInstance(ToolListenerSceneProvider trackProvider, ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider, AddSceneCallback sceneCallback) {
        AddSceneFragment fragment = new AddSceneFragment();
        fragment.setCallback(trackProvider, activityProvider, sceneCallback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh fragment starts outside confirm mode, so thumbnailBackgroundChanged is allowed
        // to regenerate.
        isAddingSceneSelected = false;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddSceneBinding.inflate(getLayoutInflater(), container, false);

        // Needs activityProvider to be set already; a panel made without setCallback fails here.
        editBinding = activityProvider.getViewBinding();

        binding.btnAddSceneOk.setOnClickListener(v -> addSceneConfirmed());
        binding.btnAddSceneCancel.setOnClickListener(v -> addSceneCanceled());

        // Empty click listeners make the delete overlay and, below, the blocker view consume taps,
        // so taps do not reach the list underneath.
        binding.deleteConfirmView.setOnClickListener( l -> {});
        binding.deleteOkButton.setOnClickListener(l -> onDeleteResult(true));
        binding.deleteCancelButton.setOnClickListener(l -> onDeleteResult(false));

        binding.blockerView.setOnClickListener( l -> {});
        // Resetting both fields here means a recreated view starts with no recorded commands and
        // lets background callbacks run again.
        addSceneUndoRedoCommand = null;
        leave = false;
        // 等 recycler view layout 完成後，再建立 scene 列表
        binding.addSceneRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first keeps this setup to a single run; later layout
                // passes would otherwise append another color board and rebuild the adapter each
                // time.
                binding.addSceneRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Created here, after the recycler view has been laid out.
                AddSceneViewLayoutInfoProvider sceneInfoProvider = new AddSceneViewLayoutInfoProvider(binding.addSceneRecyclerView, sceneProvider);

                // Both editors start from the same default project of the real editor;
                // addColorBoard, called next, needs both to exist.
                thumbnailSceneEditor = new SceneEditor(sceneProvider.getSceneEditor().getDefaultProject(), null);
                sceneEditorForAddScene = new SceneEditor(sceneProvider.getSceneEditor().getDefaultProject(), null);

                addColorBoard();
                sceneEditorForAddScene.addDefaultLogoInTemplate();
                // For example, 5 template scenes plus the color board give a count of 6, so index
                // 4, the scene just before the color board, has its logo hidden.
                int sceneCount = sceneEditorForAddScene.getSceneCount();
                // 在 addColorBoard 中會被加入一個空的scene，所以需要把前面那個加好的 Logo 隱藏
                sceneEditorForAddScene.hideDefaultLogo(sceneCount - 2);
                // 清除舊的 thumbnail
                ProjectThumbnailManager.forProject(thumbnailFolderName).guaranteeFolderExist();
                // clear(false) removes thumbnails left from an earlier session before new ones are
                // written.
                ProjectThumbnailManager.forProject(thumbnailFolderName).clear(false);
                ProjectThumbnailManager.forProject(addSceneMainBackground).guaranteeFolderExist();

                // The shared player now plays the thumbnail editor's project; createThumbnail
                // counts its scenes and the generators render from it.
                ScenePlayer scenePlayer = ScenePlayer.getInstance();
                scenePlayer.setProject(thumbnailSceneEditor.getProject());

                // Only runs when the real project has palette colors; the thumbnail editor gets
                // them through a palette command, and the result is then copied into the adapter
                // editor.
                if( sceneProvider.getSceneEditor().projectItem.getPaletteColors() != null ) {

                    ArrayList<PaletteCommandCreator.PaletteCommand> paletteCommands;
                    paletteCommands = thumbnailSceneEditor.createApplyPaletteCommand(sceneProvider.getSceneEditor().projectItem.getPaletteColors());

                    NestedUndoRedoCommand newApplyPaletteCommand = new NestedUndoRedoCommand();
                    // This provider returns the thumbnail editor from getSceneEditor; every other
                    // member returns null or does nothing.
                    PaletteCommandCreator.createUndoRedoCommand(newApplyPaletteCommand, new ToolListenerSceneProvider() {
                        @Override
                        public SceneEditor getSceneEditor() {
                            return thumbnailSceneEditor;
                        }

                        @Override
                        public ScenePlayer getScenePlayer() {
                            return null;
                        }

                        @Override
                        public SceneLayoutInfoProvider getSceneViewLayoutInfoProvider() {
                            return null;
                        }

                        @Override
                        public Size getSceneViewItemSize() {
                            return null;
                        }

                        @Override
                        public void updateCurrentThumbnail() {

                        }

                        @Override
                        public void stopScenePlaying() { }

                        @Override
                        public ScenePositionState getCurrentSceneInfo() {
                            return null;
                        }

                        @Override
                        public HighlightItemController getHighlightItemController() {
                            return null;
                        }
                    }, paletteCommands);
                    // The command is run at once and is not added to addSceneUndoRedoCommand, so
                    // it is not undone with the scene edits.
                    newApplyPaletteCommand.doCommand();

                    List<SceneItem> sceneItems = thumbnailSceneEditor.getSceneItems(true);
                    // The loop is bounded by the adapter editor's scene count and reads the same
                    // index from the thumbnail editor's list.
                    for( int i = 0; i < sceneEditorForAddScene.getSceneCount(); i++ ) {
                        SceneItem sceneItem = sceneItems.get(i);
                        sceneEditorForAddScene.replaceScene(i, sceneItem);
                    }
                    sceneEditorForAddScene.setPaletteColors(sceneProvider.getSceneEditor().projectItem.getPaletteColors());
                }

                // A generator that already exists is registered again with the shared player now
                // that its project has changed.
                if( sceneThumbnailGenerator != null ) {
                    scenePlayer.addThumbnailGenerator(sceneThumbnailGenerator);
                }

                Context context = getContext();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                AddSceneToolAdapter addSceneToolAdapter = new AddSceneToolAdapter(sceneEditorForAddScene, sceneProvider,
                        sceneInfoProvider, AddSceneFragment.this, thumbnailFolderName);
                binding.addSceneRecyclerView.setLayoutManager(linearLayoutManager);
                binding.addSceneRecyclerView.setAdapter(addSceneToolAdapter);
                binding.addSceneRecyclerView.addItemDecoration(new AddSceneViewItemDecoration(sceneInfoProvider));

                // Clicks stay off until finishThumbnailGeneration turns them on, so no entry can
                // be picked before its thumbnail exists.
                addSceneToolAdapter.setEnableClick(false);
                generateThumbnail();
            }
        });

        return binding.getRoot();
    }


    private void setAddSceneMode(@NonNull AddSceneMode mode) {
        addSceneMode = mode;
    }

    public AddSceneMode getAddSceneMode() { return addSceneMode; }

    @Override
    public void addSceneConfirmed() {

        // For example, a max end time of 61,000,000 against the 60,000,000 limit shows the warning
        // and keeps confirm mode.
        if (sceneProvider.getSceneEditor().projectItem.getProject().getMaxEndTime() > MAX_SCENE_DURATION) {
            CustomDialogFragment customDialogFragment = CustomDialogFragment.newInstance(R.string.scene_duration_warning_title, R.string.scene_duration_warning_content);
            customDialogFragment.setDialogWidthPercent(0.75f);
            customDialogFragment.show(requireActivity().getSupportFragmentManager(), CustomDialogFragment.class.getSimpleName());
            return;
        }

        // 正在產生截圖不可以結束，要等產生截圖結束
        if( isThumbnailGenerating() )
            return;

        // The insert position comes from the activity's scene strip adapter; without an adapter
        // nothing is recorded, but confirm mode still ends.
        SceneAdapter sceneAdapter = (SceneAdapter) activityProvider.getViewBinding().scenes.getAdapter();
        if (sceneAdapter != null) {
            int sceneIndex = sceneAdapter.getCurrentInsert();
            // The item is built once, here, from the real editor at the insert index, and both
            // command paths reuse that same instance.
            SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, true, true);
            UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {

                @Override
                public void doCommand() {
                    addScene(sceneItem, sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }

                @Override
                public void undoCommand() {
                    deleteScene(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }
            };
            // Created lazily so that getAddSceneUndoRedoCommand returns null when nothing was
            // added or deleted.
            if( addSceneUndoRedoCommand == null ) {
                addSceneUndoRedoCommand = new NestedUndoRedoCommand();
            }
            addSceneUndoRedoCommand.addSubCommand(undoRedoCommand);
        }

        // cancelConfirmMode also starts a new thumbnail pass, which blocks further confirms until
        // it finishes.
        cancelConfirmMode();
        addSceneCallback.addSceneConfirmed();
    }

    @Override
    public void addSceneCanceled() {

        // A cancel during generation is dropped, so confirm mode stays on until the user cancels
        // again.
        if (isThumbnailGenerating()) {
            // 正在生成时忽略取消
            return;
        }

        cancelConfirmMode();

        addSceneCallback.addSceneCanceled();
    }

    @Override
    public void addSceneSelected(int sceneIndex, SceneItem sceneItem) {
        // Entering confirm mode first hides the index text and disables the activity's own ok and
        // cancel buttons.
        addSceneConfirmMode(true);

        AddSceneToolAdapter sceneToolAdapter = (AddSceneToolAdapter)binding.addSceneRecyclerView.getAdapter();
        if( sceneToolAdapter != null ) {
            // The old highlight is cleared directly when its holder is on screen; otherwise a
            // selected position other than -1 is rebound through notifyItemChanged.
            AddSceneToolAdapter.AddSceneViewHolder presentHolder = (AddSceneToolAdapter.AddSceneViewHolder)
                    binding.addSceneRecyclerView.findViewHolderForAdapterPosition(sceneToolAdapter.getSelectedPosition());
            if( presentHolder != null ) {
                presentHolder.showSelection(false);
            } else if( sceneToolAdapter.getSelectedPosition() != -1 ) {
                sceneToolAdapter.notifyItemChanged(sceneToolAdapter.getSelectedPosition());
            }

            // The new position is stored before the holder lookup, so the lookup below finds the
            // newly picked entry.
            sceneToolAdapter.setSelectedPosition(sceneIndex);

            AddSceneToolAdapter.AddSceneViewHolder viewHolder = (AddSceneToolAdapter.AddSceneViewHolder)
                    binding.addSceneRecyclerView.findViewHolderForAdapterPosition(sceneToolAdapter.getSelectedPosition());
            if( viewHolder != null )
                viewHolder.showSelection(true);
        }
        // The callback is told after the highlight moves, and the mode is set last.
        addSceneCallback.addSceneSelected(sceneIndex, sceneItem);

        setAddSceneMode(AddSceneMode.ADDING_MODE);
    }

    /**
     * AddScene 结束 confirm mode 的时候需要做的事
     */
    private void cancelConfirmMode() {
        addSceneConfirmMode(false);

        // Mirrors addSceneSelected but ends with resetSelectPosition, leaving no entry selected.
        AddSceneToolAdapter sceneToolAdapter = (AddSceneToolAdapter)binding.addSceneRecyclerView.getAdapter();
        if( sceneToolAdapter != null ) {
            AddSceneToolAdapter.AddSceneViewHolder presentHolder = (AddSceneToolAdapter.AddSceneViewHolder)
                    binding.addSceneRecyclerView.findViewHolderForAdapterPosition(sceneToolAdapter.getSelectedPosition());
            if( presentHolder != null ) {
                presentHolder.showSelection(false);
            } else if( sceneToolAdapter.getSelectedPosition() != -1 ) {
                sceneToolAdapter.notifyItemChanged(sceneToolAdapter.getSelectedPosition());
            }
            sceneToolAdapter.resetSelectPosition();
        }

        // The mode becomes NONE_MODE before regeneration starts.
        setAddSceneMode(AddSceneMode.NONE_MODE);
        // 產生新 thumbnail
        generateThumbnail();
    }

    /**
     * Scene 選擇完後，需要 confirm 與底部已選取scene index 的 view 置換
     * @param entering True if need to show confirm state
     *                 False if need to show indicator state
     */
    private void addSceneConfirmMode(boolean entering) {

        // While confirming, the activity's ok and cancel are disabled, so the panel's own confirm
        // or cancel must end this state first.
        editBinding.sceneIndexText.setVisibility(entering ? View.INVISIBLE : View.VISIBLE);
        editBinding.cancel.setEnabled(!entering);
        editBinding.ok.setEnabled(!entering);

        // The confirm bar and the tooltip swap visibility.
        binding.confirmAddScene.setVisibility(entering ? View.VISIBLE : View.INVISIBLE);
        binding.tooltipText.setVisibility(entering ? View.INVISIBLE : View.VISIBLE);

        isAddingSceneSelected = entering;

        // addScene view 高度延伸到跟 scenes 底邊對齊
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        // For example, an original height of 300, a tool container at y 900 and sceneBottomY 700
        // give 300 + 900 - 700 = 500 while confirming.
        if( entering ) {
            if (!rootExpanded) {
                rootOriginHeight = layoutParams.height;
                rootExpanded = true;
            }
            // The root is its original height plus the gap between the tool container top and
            // the scene strip bottom; it gets its original height back when confirm mode ends.
            layoutParams.height = (int) (rootOriginHeight + editBinding.toolFragmentContainerView.getY() - sceneBottomY);
            binding.getRoot().requestLayout();
        } else if (rootExpanded) {
            layoutParams.height = rootOriginHeight;
            rootExpanded = false;
            binding.getRoot().requestLayout();
        }
    }

    /**
     * 产生 scene 相关的 thumbnail
     */
    private void generateThumbnail() {
        // The overlay stays until finishThumbnailGeneration, which the null-item path in
        // replaceProjectSceneBackground also calls.
        activityProvider.getViewBinding().waitingContainer.setVisibility(View.VISIBLE);
        // 在 createThumbnail 前，需要先產生主背景片段
        replaceProjectSceneBackground(() -> {
            // replaceProjectSceneBackground 完成後才 call createThumbnail
            createThumbnail();
        });
    }

    /**
     * Returns null without starting a snapshot when the clip is null or invalid, and in that case
     * the listener is never called.
     */
    private Future<Boolean> extractVPFrameAsync(MovieEffectClip unit, long position, int width, ClipFrameExtractor.ClipFrameExtractorListener listener) {
        Future<Boolean> future = null;

        if (unit == null || !unit.isValid()) {
            return null;
        }

        future = clipFrameExtractor.snapshot(unit.getTimelineClip(), position, width,
                ClipFrameExtractor.QualityLevel.DEFAULT, listener);

        return future;
    }

    /**
     * Grabs a frame of the current scene and writes it to the background JPEG. It then points
     * every non-color-pattern main clip of the thumbnail editor at that file, recompiles the
     * player and runs the callback.
     */
    private void replaceProjectSceneBackground(Runnable afterMainImageReplaceCallback) {

        // Built from the real editor at the current scene index, with both flags false.
        SceneItem firstItem = sceneProvider.getSceneEditor().buildSceneItem(
                sceneProvider.getCurrentSceneInfo().sceneIndex.get(), false, false);
        // A null item is logged as an out-of-range index; finishing with null hides the overlay
        // and enables clicks without creating thumbnails.
        if( firstItem == null ) {
            int sceneCount = sceneProvider.getSceneEditor().getSceneCount();
            CrashReporter.logMessage(String.format(
                    Locale.US, "AddScene replaceProjectSceneBackground out of index, scene count: %d, focus index: %d", sceneCount,
                    sceneProvider.getCurrentSceneInfo().sceneIndex.get()
                    ));
            // 用 null task 來結束 generate
            finishThumbnailGeneration(null);
            return;
        }
        MovieEffectClip mainTimelineItem = firstItem.getMainItem();

        // The frame is taken at the current scene's marker time.
        long extractPTS = sceneProvider.getSceneEditor().projectItem.getSceneMarkerTime(
                sceneProvider.getCurrentSceneInfo().sceneIndex.get());

        extractVPFrameAsync(mainTimelineItem, extractPTS, THUMBNAIL_SIZE, new ClipFrameExtractor.ClipFrameExtractorListener() {
            // width, height and orientation are filled in by onExtracted on success and read later
            // by onComplete; they stay 0 if no frame was written.
            int width;
            int height;
            int orientation;

            @Override
            public void onComplete() {
                // Posting to the helper view moves the editor changes and the recompile onto the
                // main thread.
                activityProvider.getViewBinding().thumbnailHelperView.post(() -> {

                    String path = getAddSceneBackgroundFilePath();

                    // A frame rotated by 90 or 270 degrees is stored upright, so its width and
                    // height are swapped back; the clip keeps the extracted orientation.
                    if (orientation % 180 != 0) {
                        // For example, a frame decoded with rotation 90 is saved as a 720 by 1280
                        // bitmap; the swap records 1280 by 720 while the clip keeps orientation
                        // 90.
                        int originalWidth = width;
                        width = height;
                        height = originalWidth;
                    }

                    long targetDuration = 0;
                    VideoClip videoClip;
                    // Each non-color-pattern scene keeps the length of its own main clip but now
                    // shows the JPEG as a still from 0 to that length, with the region of interest
                    // copied from the current scene's clip.
                    for( int i = 0; i < thumbnailSceneEditor.getSceneCount(); i++ ) {
                        SceneItem item = thumbnailSceneEditor.getSceneItem(i, false);
                        MovieEffectClip video = item.getMainItem();

                        // Every main clip's timeline clip is cast to VideoClip here.
                        if (((VideoClip)video.getTimelineClip()).isColorPattern())
                            continue;

                        targetDuration = video.getDurationUs();
                        videoClip = (VideoClip) video.getTimelineClip();

                        videoClip.setFilePath(path);
                        videoClip.setInTimeUs(0);
                        videoClip.setOutTimeUs(targetDuration);
                        videoClip.setOriginalDurationUs(targetDuration);
                        videoClip.setOrientation(orientation);
                        videoClip.setMimeType("image/jpeg");
                        videoClip.setWidth(width);
                        videoClip.setHeight(height);
                        videoClip.setRoiEffect(((VideoClip)mainTimelineItem.getTimelineClip()).getRoi());

                        video.setBeginUs(0);
                        video.setEndUs(targetDuration);

                        thumbnailSceneEditor.replaceSceneMainItem(i, video);
                    }

                    // Set by onDestroyView: the clips have been replaced, but no recompile or
                    // thumbnail pass starts after the view is gone.
                    if( leave )
                        return;

                    ScenePlayer scenePlayer = sceneProvider.getScenePlayer();
                    // Recompiling makes the player render the replaced main clips before
                    // thumbnails are taken.
                    scenePlayer.refreshWithReCompile();

                    afterMainImageReplaceCallback.run();
                });
            }

            @Override
            public void onExtracted(long timeUs, Bitmap bitmap, int rotation) {
                // The rotated bitmap is written as a quality-100 JPEG to one fixed path,
                // overwriting the previous frame; dimensions are recorded only after compress
                // returns.
                Bitmap rotateBitmap = BitmapUtils2.rotate(rotation, bitmap);
                String path = getAddSceneBackgroundFilePath();

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(path));
                    rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    width = rotateBitmap.getWidth();
                    height = rotateBitmap.getHeight();
                    orientation = rotation;
                    rotateBitmap.recycle();

                } catch (FileNotFoundException fileNotFound) {
                    // When the file cannot be opened, the fields keep their earlier values.
                    return;
                } catch (Exception e) {
                    Log.d(AddSceneFragment.class.getSimpleName(), "VideoFrameFetcher exception");
                } finally {
                    // The stream is closed on every path, including the early return above.
                    if (bos != null) {
                        try {
                            bos.close(); // ensure file is closed.
                        } catch (IOException bosClose) {
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A decoder state error counts as completion and reuses whatever file and
                // dimensions exist. Any other error skips the replacement and goes straight to
                // thumbnail creation.
                if (e instanceof VideoDecoderIllegalStateException) {
                    // ignore and continue
                    onComplete();
                } else {
                    afterMainImageReplaceCallback.run();
                }
            }

            @Override
            public void onExtracted(long position, long startTimeUs, Bitmap highQualityBitmap, Bitmap lowQualityBitmap, int rotation) {}
        });
    }

    @NonNull
    private String getAddSceneBackgroundFilePath() {
        // A single fixed file name inside the background folder, so each extraction replaces the
        // last one.
        return ProjectThumbnailManager.forProject(addSceneMainBackground).getThumbnailProjectPath() + File.separator + "addSceneMainImage.jpg";
    }

    /**
     * 為 AddScene 列表中的所有 scene 產生 thumbnail
     */
    private void createThumbnail() {

        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(thumbnailFolderName);

        ActivityVadEditBinding binding = activityProvider.getViewBinding();
        ScenePlayer scenePlayer = ScenePlayer.getInstance();
        // Indices 0 to count minus 1 of the shared player, which plays the thumbnail editor's
        // project.
        ArrayList<Integer> sceneIndex = new ArrayList<>();
        for( int i = 0; i < scenePlayer.getSceneCount(); i++ ) {
            sceneIndex.add(i);
        }

        // The old generator's callback is cleared first, so a cancelled run cannot reach
        // finishThumbnailGeneration; it is then unregistered and cancelled if still running.
        if( sceneThumbnailGenerator != null ) {
            sceneThumbnailGenerator.setThumbnailGeneratorCallback(null);
            scenePlayer.removeThumbnailGenerator(sceneThumbnailGenerator);
            if( sceneThumbnailGenerator.isThumbnailGenerating() ) {
                sceneThumbnailGenerator.cancelGeneration();
            }
        }

        // The new generator is registered, given this fragment as its callback and the index list,
        // and only then started.
        sceneThumbnailGenerator = new SceneThumbnailGenerator(thumbnailManager, scenePlayer, binding.thumbnailHelperView, activityProvider.getActivity());
        scenePlayer.addThumbnailGenerator(sceneThumbnailGenerator);
        sceneThumbnailGenerator.setThumbnailGeneratorCallback(this);
        sceneThumbnailGenerator.setSceneIndexToGenerate(sceneIndex);

        // start async task
        sceneThumbnailGenerator.startGenerateTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isThumbnailGenerating() {
        // False until the first generator exists and after onDestroyView drops it.
        return sceneThumbnailGenerator == null ? false : sceneThumbnailGenerator.isThumbnailGenerating();
    }


    // implement SceneThumbnailGenerator.ThumbnailGeneratorCallback
    @Override
    public void finishThumbnailGeneration(ArrayList<Integer> thumbnailUpdateIndexList) {
        // The overlay is hidden before the binding check, so it also goes away when the callback
        // arrives after the view is destroyed.
        activityProvider.getViewBinding().waitingContainer.setVisibility(View.GONE);
        if( binding == null ) return;
        AddSceneToolAdapter addSceneToolAdapter = (AddSceneToolAdapter)binding.addSceneRecyclerView.getAdapter();
        if (addSceneToolAdapter != null) {
            // The whole list is refreshed because any entry's thumbnail may have changed, and
            // clicks are enabled again.
            addSceneToolAdapter.notifyDataSetChanged();
            addSceneToolAdapter.setEnableClick(true);
        }
    }

    /**
     * Set in onDestroyView and reset in onCreateView; background work checks it before touching
     * the player.
     */
    private boolean leave = false;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the binding to null makes finishThumbnailGeneration, onIndexChanged,
        // onIndexDeleting and onDeleteResult return early from now on.
        binding = null;
        clipFrameExtractor.release();
        ProjectThumbnailManager.forProject(thumbnailFolderName).clear(false);
        // The list folder is cleared with false and the background folder with true.
        ProjectThumbnailManager.forProject(addSceneMainBackground).clear(true);

        ScenePlayer scenePlayer = ScenePlayer.getInstance();
        // The generator is detached the same way as in createThumbnail and then dropped, so
        // isThumbnailGenerating reports false.
        if( sceneThumbnailGenerator != null ) {
            sceneThumbnailGenerator.setThumbnailGeneratorCallback(null);
            scenePlayer.removeThumbnailGenerator(sceneThumbnailGenerator);
            if (sceneThumbnailGenerator.isThumbnailGenerating()) {
                sceneThumbnailGenerator.cancelGeneration();
            }
            sceneThumbnailGenerator = null;
        }
        leave = true;
    }

    @Override
    public void addModeEntered() {
        // Passes straight through to the activity callback.
        addSceneCallback.addModeEntered();
    }

    @Override
    public void addSceneDeleteResult(boolean isDeleted) {
        addSceneCallback.addSceneDeleteResult(isDeleted);
    }

    /**
     * Returns null if no add or delete was recorded in this view's life.
     */
    public NestedUndoRedoCommand getAddSceneUndoRedoCommand() {
        return addSceneUndoRedoCommand;
    }

    public void onIndexChanged(int sceneIndex) {
        if( binding == null ) return;

        // With 5 scenes the decrement makes the count 4, so index 4 or higher dims the list to 0.3
        // and shows the blocker. With 0 scenes the short-circuit skips the decrement and nothing
        // is blocked.
        int lastSceneIndex = sceneProvider.getSceneEditor().getSceneCount();
        if( lastSceneIndex > 0 && sceneIndex >= --lastSceneIndex ) {
            binding.addSceneRecyclerView.setAlpha(0.3f);
            binding.blockerView.setVisibility(View.VISIBLE);
        } else {
            binding.addSceneRecyclerView.setAlpha(1.0f);
            binding.blockerView.setVisibility(View.GONE);
        }
    }

    public void onIndexDeleting(int sceneIndex) {
        if( binding == null ) return;

        // Shows the delete overlay, swaps the tooltip text and hides the index text until
        // onDeleteResult restores them.
        binding.deleteConfirmView.setVisibility(View.VISIBLE);
        binding.tooltipText.setText(R.string.confirm_delete_scene);
        editBinding.sceneIndexText.setVisibility(View.INVISIBLE);

        setAddSceneMode(AddSceneMode.DELETING_MODE);
    }

    public void onDeleteResult(boolean isDelete) {
        if( binding == null ) return;

        // Undoes the changes made by onIndexDeleting before the command is recorded.
        binding.deleteConfirmView.setVisibility(View.GONE);
        binding.tooltipText.setText(R.string.add_scene_tips);
        editBinding.sceneIndexText.setVisibility(View.VISIBLE);

        SceneAdapter sceneAdapter = (SceneAdapter) activityProvider.getViewBinding().scenes.getAdapter();
        if (sceneAdapter != null) {
            int sceneIndex = sceneAdapter.getDeletingItemPos();
            // The item is built from the deleting position before anything is removed, so undo can
            // insert it back at the same index.
            SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, true, true);
            UndoRedoCommand undoRedoCommand = new UndoRedoCommand() {

                @Override
                public void doCommand() {
                    deleteScene(sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }

                @Override
                public void undoCommand() {
                    addScene(sceneItem, sceneIndex);
                    ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
                }
            };
            if( addSceneUndoRedoCommand == null ) {
                addSceneUndoRedoCommand = new NestedUndoRedoCommand();
            }
            addSceneUndoRedoCommand.addSubCommand(undoRedoCommand);
        }

        // The result goes to the callback after the sub-command is recorded, and the mode returns
        // to NONE_MODE.
        addSceneCallback.addSceneDeleteResult(isDelete);

        setAddSceneMode(AddSceneMode.NONE_MODE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Releasing an earlier extractor keeps only one alive per view.
        if( clipFrameExtractor != null )
            clipFrameExtractor.release();
        clipFrameExtractor = new ClipFrameExtractor();

        // Applies the blocking state for the scene that is current when the view appears.
        onIndexChanged(sceneProvider.getCurrentSceneInfo().sceneIndex.get());

        // For example, a strip height of 200 and an item height of 100 give a real height of 70, a
        // top of 6, centering of (140 - 70) / 2 = 35, then 70 and about 7 more, so sceneBottomY is
        // the strip's y plus about 118.
        int sceneViewHeight = editBinding.scenes.getHeight();
        float sceneRealHeight = sceneProvider.getSceneViewLayoutInfoProvider().getHeight() * 0.7f;
        float sceneTop = 0.030000001f * sceneViewHeight;
        sceneBottomY = editBinding.scenes.getY() + sceneTop + (sceneViewHeight * 0.7f - sceneRealHeight) / 2
                + sceneRealHeight + 0.20000005f * sceneRealHeight / 2;
    }

    // 在 addColorBoard 中会用到 thumbnailSceneEditor
    public void addColorBoard() {

        // The board color comes from the template's colorboard tag and is also stored as the
        // clip's default color in the extra info.
        int defaultColorBoardColor = APPTemplateParser.convertRGBStringToColor(sceneEditorForAddScene.getProject().getAPPTemplateParser().getTemplateTag().colorboard.color);
        ColorPattern2 colorPatternEffect = new ColorPattern2(defaultColorBoardColor);
        // A project ratio of 4 gives a 1:1 pattern and 2 gives 9:16; other values keep the
        // pattern's own aspect.
        if( sceneEditorForAddScene.getProjectRatio() == 4 ) {
            colorPatternEffect.setAspectRatioWidth(1);
            colorPatternEffect.setAspectRatioHeight(1);
        } else if( sceneEditorForAddScene.getProjectRatio() == 2 ) {
            colorPatternEffect.setAspectRatioWidth(9);
            colorPatternEffect.setAspectRatioHeight(16);
        }

        // set default colorBoard effect {@Code private_,Default}
        TransitionEffect tf = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));

        // create VideoClip
        VideoClip videoClip = new VideoClip(null, tf);
        // The clip has no file, and its color pattern is what marks it as a color pattern, which
        // the background replacement loop skips.
        videoClip.setColorPattern(colorPatternEffect);

        videoClip.setInTimeUs(0);
        videoClip.setOutTimeUs(colorboardDefaultDuration);

        // The unit spans 0 to colorboardDefaultDuration, matching the clip's in and out times.
        MovieEffectClip videoUnit = new MovieEffectClip();
        videoUnit.setValid(true);
        videoUnit.setBeginUs(0);
        videoUnit.setEndUs(colorboardDefaultDuration);
        videoUnit.setTimelineClip(videoClip);

        // One track entry holding one clip entry with the default color, matching the scene's
        // single main clip.
        ExtraProjectInfo.SceneExtraInfo sceneExtraInfo = new ExtraProjectInfo.SceneExtraInfo();
        sceneExtraInfo.add(new ExtraProjectInfo.TrackExtraInfo());
        ExtraProjectInfo.TrackExtraInfo trackExtraInfo = sceneExtraInfo.get(0);
        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = new ExtraProjectInfo.ClipExtraInfo();
        clipExtraInfo.setColorBoardDefaultColor(defaultColorBoardColor);
        trackExtraInfo.add(clipExtraInfo);

        SceneItem colorBoardSceneItem = new SceneItem();
        colorBoardSceneItem.setMainItem(videoUnit);
        colorBoardSceneItem.setSceneExtraInfo(sceneExtraInfo);

        // The item is marked modified before being added to both editors.
        colorBoardSceneItem.setModified(true);

        // 在 end 加 的flow,需要先加 last thumbnail, 然後在加 real scene
        thumbnailSceneEditor.addScene(thumbnailSceneEditor.getSceneCount(), colorBoardSceneItem);
        // The adapter editor gets the result of copy() rather than the instance given to the
        // thumbnail editor.
        sceneEditorForAddScene.addScene(sceneEditorForAddScene.getSceneCount(), colorBoardSceneItem.copy());

        addDefaultText();
    }

    /**
     * Used as the font size for a newly built title and as the size for the bounds calculation.
     */
    private static final float DEFAULT_FONT_SIZE = 0.1f;
    private void addDefaultText() {

        // The template's colorboard title unit is used when present; otherwise a default title
        // with the app's font entry is built.
        MovieEffectClip textUnit = sceneEditorForAddScene.getProject().getAPPTemplateParser().getColorboardTitleTimelineUnit();
        TextClip titleClip;
        if( textUnit == null ) {
            titleClip = new TextClip("Title", "Default", GLFXManager.getEffect("Title", "Default"));
            FontEntry fontEntry = new FontEntry(App.getContext());
            titleClip.setFontPath(fontEntry.path);
            titleClip.setFontName(fontEntry.name);
            titleClip.setTypeface(fontEntry.typeface);
            titleClip.setFontSize(DEFAULT_FONT_SIZE);

            textUnit = new MovieEffectClip();
            textUnit.setValid(true);
            textUnit.setTimelineClip(titleClip);
        } else {
            titleClip = (TextClip) textUnit.getTimelineClip();
        }
        // The default text replaces the text in both cases.
        titleClip.setText(getResources().getString(R.string.colorboard_default_text));

        // Needs the scene view item size from the provider; the text bounds are measured at that
        // size.
        Size sceneViewSize = sceneProvider.getSceneViewItemSize();
        Rect rect = TitleUtil.calculateTextBoundsRect(titleClip,
                sceneViewSize.getWidth(), sceneViewSize.getHeight(), DEFAULT_FONT_SIZE);

        // Center 0.5, 0.5, with width and height as fractions of the view; for example, a 300 by
        // 80 rect in a 1000 by 500 view gives 0.3 and 0.16.
        titleClip.setCoordinates(
                0.5f, 0.5f,
                rect.width() / (float) sceneViewSize.getWidth(),
                rect.height() / (float) sceneViewSize.getHeight(),
                2, 2, 0);

        titleClip.setInTimeUs(0);
        titleClip.setOutTimeUs(colorboardDefaultDuration);
        textUnit.setBeginUs(0);
        textUnit.setEndUs(colorboardDefaultDuration);

        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = new ExtraProjectInfo.ClipExtraInfo();
        clipExtraInfo.setEditable(true);
        // The current face color is stored as the title's default color.
        clipExtraInfo.setTitleDefaultColor(((TextClip) textUnit.getTimelineClip()).getFaceColor());
        List<Integer> backdropDefaultColors = clipExtraInfo.getBackdropDefaultColors();
        // Backdrop defaults are filled only when the backdrop is on and no defaults are stored
        // yet.
        if (titleClip.isBackdropEnabled() && backdropDefaultColors.isEmpty()) {
            clipExtraInfo.setBackdropDefaultColors(titleClip.getBackdropColorCount(),
                    titleClip.getBackdropFirstColor(),
                    titleClip.getBackdropSecondColor(),
                    titleClip.getBackdropOpacity());
        }

        // The adapter editor receives the copy() results while the thumbnail editor keeps the
        // originals.
        MovieEffectClip textUnitA = textUnit.copy();
        ExtraProjectInfo.ClipExtraInfo clipExtraInfoA = clipExtraInfo.copy();

        // Both indices point at the last scene, the color board just appended by addColorBoard.
        int thumbnailSceneCount = thumbnailSceneEditor.getSceneCount() - 1;
        int sceneCount = sceneEditorForAddScene.getSceneCount() - 1;

        thumbnailSceneEditor.addUnitToScene(thumbnailSceneCount, textUnit, clipExtraInfo, null, true);
        sceneEditorForAddScene.addUnitToScene(sceneCount, textUnitA, clipExtraInfoA, null, true);
    }


    /**
     * 真正新加了 scene
     */
    private void addScene(SceneItem sceneItem, int sceneIndex) {

        // Copies the picked entry's thumbnail file to a new path in the real project's folder and
        // shifts later thumbnails. It then inserts the item with its main clip rebased to run from
        // 0 to its duration.
        ActivityVadEditBinding binding = activityProvider.getViewBinding();

        ToolListenerSceneProvider sceneProvider = AddSceneFragment.this.sceneProvider;
        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        String thumbnailPath = thumbnailManager.generateThumbnailPath();
        // copy temp image to scene thumbnail manager folder
        FileUtils.copyFileIfExists(sceneItem.getThumbnailPath(), thumbnailPath);
        // The thumbnail is placed at the same index the scene will take, keeping the files in line
        // with scene order.
        thumbnailManager.addThumbnailAtSceneIndexAndShiftAllAfter(sceneIndex, thumbnailPath);

        SceneItem newSceneItem = sceneItem.copy();
        MovieEffectClip mainItem = sceneItem.getMainItem().copy();
        mainItem.setBeginUs(0);
        mainItem.setEndUs(mainItem.getDurationUs());
        newSceneItem.setMainItem(mainItem);
        // The copy is inserted, so the captured item stays unchanged for a later redo.
        sceneProvider.getSceneEditor().insertScene(sceneIndex, newSceneItem);

        // Continuity is adjusted from the scene after the new one, and the audio length is
        // refreshed for the longer project.
        ArrangeSceneFragment.adjustVideoContinuity( sceneProvider.getSceneEditor(), sceneIndex+1 );
        VADEditActivity.refreshAudioDuration( sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());

        SceneAdapter sceneAdapter = (SceneAdapter) binding.scenes.getAdapter();
        if( sceneAdapter != null ) {
            // Rebinds from the changed index onward with payload 0 and updates the index text.
            sceneAdapter.notifyItemRangeChanged(sceneIndex, sceneAdapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }

    /**
     * 真正刪掉 scene
     */
    private void deleteScene(int sceneIndex) {

        // Mirror of addScene: the thumbnail is removed and later ones shifted, then the scene is
        // deleted.
        ActivityVadEditBinding binding = activityProvider.getViewBinding();

        ProjectThumbnailManager thumbnailManager = ProjectThumbnailManager.forProject(sceneProvider.getSceneEditor().projectItem.getProjectName());
        thumbnailManager.removeThumbnailInSceneIndexAndShiftAllAfter(sceneIndex);

        sceneProvider.getSceneEditor().deleteScene(sceneIndex);

        // 刪除 scene 之後，需要更新音樂時間
        VADEditActivity.refreshAudioDuration( sceneProvider.getSceneEditor(), sceneProvider.getScenePlayer());
        // After the delete, sceneIndex holds the scene that used to follow, so continuity is
        // adjusted from there.
        ArrangeSceneFragment.adjustVideoContinuity( sceneProvider.getSceneEditor(), sceneIndex );

        // 刪除場景之後需要做 visual update
        SceneAdapter sceneAdapter = (SceneAdapter) binding.scenes.getAdapter();
        if( sceneAdapter != null ) {
            // Rebinds from the removed position onward so the shifted scenes show their new
            // thumbnails.
            sceneAdapter.notifyItemRangeChanged(sceneIndex, sceneAdapter.getItemCount(), 0);
            activityProvider.updateCurrentSceneIndexText();
        }
    }

    /**
     * Regenerates the thumbnails unless a scene is currently selected for adding.
     */
    public void thumbnailBackgroundChanged() {
        if( isAddingSceneSelected == true )
            return;
        generateThumbnail();
    }
}
