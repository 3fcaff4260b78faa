package com.torletro.videoaddesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.PlaybackProgressCallback;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import com.torletro.videoaddesigner.toolfragment.layer.LayerFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter;
import com.torletro.videoaddesigner.ui.Scene.SceneArrangeCallback;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.ui.Scene.SceneSnapHelper;
import com.torletro.videoaddesigner.toolfragment.globaltool.GlobalToolFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.SceneEditToolListenerImp;
import app.editing.commands.TextToolEditor;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.GlobalToolListenerImp;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.colorboardtool.ColorboardToolFragment;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ColorboardToolListenerImp;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.ui.widget.ShareTemplateConfirmDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.addscene.AddSceneFragment;
import app.background.TipKeys;
import app.billing.GoogleBillingWrapper;
import app.pip.ActivityResultAction;
import app.pip.ActivityResultFactory;
import app.pip.SceneEditor;
import app.sticker.listeners.ToolStateObserver;
import app.thumbnail.ProjectThumbnailManager;
import app.thumbnail.ScenePositionState;
import app.zenvino.api.LanguageCode;
import editpanels.FragmentHelper;

/**
 * The editor: shows the scenes of one project in a list above the player, lets the tool panels
 * edit the selected scene or item, and hands the project on to export. The project comes from
 * com.torletro.vad.PROJECT_PATH (a saved project.json) or com.torletro.vad.TEMPLATE_PATH (a
 * template folder, opened at com.torletro.vad.TEMPLATE_ASPECT_RATIO).
 */
public class VADEditActivity extends LoginCheckActivity implements
        ToolListenerActivityProvider<ActivityVadEditBinding>, ToolListenerSceneProvider,
        LayerFragment.LayerFragmentListener, AddSceneCallback, SceneItemSelectedInterface,
        ShareTemplateConfirmDialogFragment.ShareTemplateConfirmDialogListener, SceneSnapHelper.SceneSnapHelperListener {

    /** Touch point used when no item position is known. */
    public static final PointF DEFAULT_POINT = new PointF(0f, 0f);

    /** Request codes of the pickers, as ActivityResultFactory tells their results apart. */
    public static final int REQUEST_ADD_PIP = 1000;
    public static final int REQUEST_REPLACE_PIP = 1500;
    public static final int REQUEST_REPLACE_SCENE = 2000;
    public static final int REQUEST_IMPORT_ZALTAVIK = 4000;
    public static final int REQUEST_IMPORT_AI_IMAGE = 5001;

    public ActivityVadEditBinding binding;
    public SceneEditor sceneEditor;
    public ScenePlayer scenePlayer;
    public SceneLayoutInfoProvider sceneLayoutInfoProvider;
    public HighlightItemController highlightController;
    public SceneThumbnailGenerator thumbnailGenerator;
    public SceneThumbnailGenerator.ThumbnailGeneratorCallback thumbnailCallback;
    public LayerFragment layerFragment;
    public SharedPreferences prefs;
    public ActivityResultLauncher<Intent> musicSelectionLauncher;
    public ActivityResultLauncher<Intent> producingLauncher;
    /** Keeps the scene list resting on one scene; a swipe selects the scene it snaps to (OnSnapToPosition). */
    public final SceneSnapHelper snapHelper = new SceneSnapHelper();

    /**
     * Keeps the scene index text on the scene being played, and Play selected until the preview
     * ends. The player tells from its own threads (its position timer), so the views change on the
     * main thread.
     */
    public final PlaybackProgressCallback progressListener = new PlaybackProgressCallback() {
        @Override
        public void onProgressChanged(long positionUs) {
            long sceneEndUs = 0;
            for (int i = 0; i < sceneEditor.getSceneCount(); i++) {
                sceneEndUs += scenePlayer.getSceneDuration(i);
                if (positionUs < sceneEndUs) {
                    if (sceneState.sceneIndex.get() != i) {
                        sceneState.updateCurrentScene(i);
                        runOnUiThread(VADEditActivity.this::updateCurrentSceneIndexText);
                    }
                    return;
                }
            }
        }

        @Override
        public void onPlaybackFinished() {
            runOnUiThread(() -> binding.preview.setSelected(false));
        }
    };

    /** The scene shown and the item selected in it (editor is the selected clip, or null). */
    public final ScenePositionState sceneState = new ScenePositionState();

    public boolean isBlankProject;
    public boolean isFirstSceneLocked;
    public boolean isCaptureBlocked;
    public boolean isCaptureHandled;
    public int shareTapCount;
    public LanguageCode zenvinoLanguage;

    private boolean busy;
    private boolean sceneMovedUp;
    private Runnable pendingAction;

    /** Posted to scroll the scene list to the scene shown. */
    public static final class ScrollCallback {
        public final VADEditActivity activity;

        public ScrollCallback(VADEditActivity activity) {
            this.activity = activity;
        }
    }

    /** Closes the layer list when its panel is dismissed. */
    public static final class LayerCallback {
        public final VADEditActivity activity;

        public LayerCallback(VADEditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Rebuilds the music after scenes were added or removed, so that it covers the project's new
     * length, and reloads the player.
     */
    public static void refreshAudioDuration(SceneEditor editor, ScenePlayer player) {
        if (editor == null || player == null) {
            return;
        }
        editor.refreshFirstClip();
        player.refreshMovie();
    }

    /** Rebuilds every scene after scenes were added or removed and reloads the player. */
    public static void refreshTimeline(SceneEditor editor, ScenePlayer player) {
        editor.markAllScenesDirty(true);
        refreshAudioDuration(editor, player);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVadEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext());
        // The handler takes any result type, so it is passed unchecked.
        producingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (ActivityResultCallback) new VadEditResultHandler(this, 0));
        musicSelectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (ActivityResultCallback) new VadEditResultHandler(this, 1));

        Intent intent = getIntent();
        ProjectItem projectItem;
        String projectPath = intent.getStringExtra("com.torletro.vad.PROJECT_PATH");
        if (projectPath != null) {
            projectItem = ProjectItem.getADDProjectFromFile(new File(projectPath));
        } else {
            projectItem = ProjectItem.fromTemplate(intent.getStringExtra("com.torletro.vad.TEMPLATE_PATH"),
                    (APPTemplateParser.AspectRatio) intent.getSerializableExtra("com.torletro.vad.TEMPLATE_ASPECT_RATIO"));
            isBlankProject = intent.getStringExtra("com.torletro.vad.TEMPLATE_PATH") == null;
            if (projectItem != null) {
                projectItem.setProjectName(ProjectManager.generateProjectId());
                projectItem.setProjectDirty(true);
                projectItem.setDisplayName(intent.getStringExtra("project_display_name"));
                projectItem.setPremium(intent.getBooleanExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", false));
                projectItem.setFromCreateBlank(intent.getBooleanExtra("com.torletro.vad.FROM_CREATE_BLANK", false));
            }
        }
        if (projectItem == null) {
            finish();
            return;
        }
        sceneLayoutInfoProvider = new SceneLayoutInfoProvider(binding.scenes, 1f, getResources());
        sceneEditor = new SceneEditor(projectItem, sceneLayoutInfoProvider);
        scenePlayer = ScenePlayer.getInstance();
        scenePlayer.setProject(projectItem, 0);
        scenePlayer.attachMovieView(binding.background);
        scenePlayer.addPlaybackProgressCallback(progressListener);
        thumbnailGenerator = new SceneThumbnailGenerator(ProjectThumbnailManager.forProject(projectItem.getProjectName()),
                scenePlayer, binding.thumbnailHelperView, this);

        binding.scenes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The scene strip; dragging an item's controls rearranges the scenes, undoably.
        SceneAdapter sceneAdapter = new SceneAdapter(sceneEditor, projectItem.getProjectName(), new VadEditResultHandler(this, 2));
        sceneAdapter.touchHelper = new ItemTouchHelper(new SceneArrangeCallback(this));
        sceneAdapter.touchHelper.attachToRecyclerView(binding.scenes);
        binding.scenes.setAdapter(sceneAdapter);
        snapHelper.setListener(this);
        snapHelper.attachToRecyclerView(binding.scenes);
        binding.scenes.addOnItemTouchListener(new EditTouchInterceptor(this));
        highlightController = new HighlightItemController(binding.scenes, new EditItemControllerListener(this));
        binding.btnUndo.setOnClickListener(new VadEditClickListener(this, 2));
        binding.btnRedo.setOnClickListener(new VadEditClickListener(this, 12));
        binding.btnProduce.setOnClickListener(new VadEditClickListener(this, 11));
        binding.cancel.setOnClickListener(new VadEditClickListener(this, 6));
        binding.ok.setOnClickListener(new VadEditClickListener(this, 1));
        binding.preview.setOnClickListener(v -> scenePlayClicked(sceneState.sceneIndex.get()));
        binding.premiumContentUsedView.getRoot().setOnClickListener(new VadEditClickListener(this, 3));
        binding.replaceMediaTipView.setOnClickListener(new VadEditClickListener(this, 4));
        binding.tipView.setOnClickListener(new VadEditClickListener(this, 8));
        binding.reelsAdsTipView.setOnClickListener(new VadEditClickListener(this, 9));

        // A change of subscription refreshes the premium badge and closes the panels that
        // showed locked content.
        GoogleBillingWrapper.Companion.getInstance(App.instance).getSubscribedState().observe(this, new EditStateObserver(this, 1));

        // The tool menu is the panel under the scenes; the tools replace it on the back stack.
        GlobalToolFragment globalToolFragment = new GlobalToolFragment();
        globalToolFragment.globalToolListener = new GlobalToolListenerImp(this, this);
        globalToolFragment.setBlankProject(isBlankProject);
        getSupportFragmentManager().beginTransaction().replace(R.id.tool_fragment_container_view, globalToolFragment).commitNow();

        sceneState.updateCurrentScene(0);
        // A clip picked before the editor opened goes into the first scene, as a replaced clip does;
        // with a deep link's function (the home's object removal) that function takes it after the
        // first frame (the player's surface has its size then).
        if (projectPath == null && intent.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") != null) {
            if (!prefs.getString("deep_link_function", "").isEmpty()) {
                binding.scenes.post(() -> new ToolStateObserver(this, 1, new AtomicBoolean(false), new ArrayList<Integer>()).onChanged(null));
            } else {
                sceneState.setSelectedClip(sceneEditor.buildSceneItem(0, false, false).getMainItem());
                ActivityResultFactory.create(REQUEST_REPLACE_SCENE, RESULT_OK, intent, this, this).run();
            }
        }
        // The history is this project's, from here: the picked clip is part of its start, not a step to undo.
        UndoRedoManager.instance.clear();
        updateCurrentSceneIndexText();
        updatePremiumContentUsedView();
        showNextTip();
    }

    /** Results of the pickers the tools open are applied by the action their request code names. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3001) {
            // Back from Format, whose preview played its copy of the project in its own view: the
            // player plays this editor's project here again.
            scenePlayer.setProject(sceneEditor.projectItem, sceneState.sceneIndex.get());
            scenePlayer.attachMovieView(binding.background);
        }
        ActivityResultAction action = ActivityResultFactory.create(requestCode, resultCode, data, this, this);
        if (action != null) {
            action.run();
        }
    }

    /**
     * The editor brought forward again: with com.torletro.vad.FROM_REPLACE the clip made elsewhere
     * replaces the selected item; with a project path that project is opened in its place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("com.torletro.vad.FROM_REPLACE", false)) {
            ActivityResultAction action = ActivityResultFactory.create(REQUEST_REPLACE_PIP, RESULT_OK, intent, this, this);
            if (action != null) {
                action.run();
            }
        } else if (intent.getStringExtra("com.torletro.vad.PROJECT_PATH") != null) {
            setIntent(intent);
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen-capture callbacks exist only from Android 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerScreenCaptureCallback(getMainExecutor(), new ScreenCaptureListener(this, 0));
        }
    }

    @Override
    protected void onDestroy() {
        if (thumbnailGenerator != null) {
            thumbnailGenerator.setThumbnailGeneratorCallback(null);
            thumbnailGenerator.release();
        }
        if (scenePlayer != null) {
            scenePlayer.removePlaybackProgressCallback(progressListener);
            scenePlayer.detachMovieView();
        }
        super.onDestroy();
    }

    // ToolListenerActivityProvider

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public ActivityVadEditBinding getViewBinding() {
        return binding;
    }

    @Override
    public View snackBarAnchorView() {
        return binding.scenes;
    }

    @Override
    public void commitToolFragment(Fragment fragment, boolean addToBackStack, Activity activity) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.tool_fragment_container_view, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
        FragmentHelper.primaryToolFragment = fragment;
    }

    /** Shows the premium badge while a user who is not subscribed uses premium content. */
    @Override
    public void updatePremiumContentUsedView() {
        if (sceneEditor == null) {
            return;
        }
        boolean premium = sceneEditor.projectItem.isPremium()
                && !GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2();
        binding.premiumContentUsedView.getRoot().setVisibility(premium ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateWatermarkView() {
        if (sceneEditor != null) {
            sceneEditor.addWatermark();
            scenePlayer.refreshMovie();
        }
    }

    @Override
    public void updateCurrentSceneIndexText() {
        int count = sceneEditor == null ? 0 : sceneEditor.getSceneCount();
        binding.sceneIndexText.setText((sceneState.sceneIndex.get() + 1) + "/" + count);
    }

    @Override
    public int getAddPipRequestCode() {
        return REQUEST_ADD_PIP;
    }

    @Override
    public int getReplaceSceneRequestCode() {
        return REQUEST_REPLACE_SCENE;
    }

    @Override
    public int getImportZaltaVikRequestCode() {
        return REQUEST_IMPORT_ZALTAVIK;
    }

    @Override
    public int getImportAIImageRequestCode() {
        return REQUEST_IMPORT_AI_IMAGE;
    }

    // ToolListenerSceneProvider and LayerFragmentListener

    @Override
    public SceneEditor getSceneEditor() {
        return sceneEditor;
    }

    @Override
    public ScenePlayer getScenePlayer() {
        return scenePlayer;
    }

    @Override
    public ScenePositionState getCurrentSceneInfo() {
        return sceneState;
    }

    @Override
    public Size getSceneViewItemSize() {
        return new Size(sceneLayoutInfoProvider.getWidth(), sceneLayoutInfoProvider.getHeight());
    }

    @Override
    public HighlightItemController getHighlightItemController() {
        return highlightController;
    }

    @Override
    public SceneLayoutInfoProvider getSceneViewLayoutInfoProvider() {
        return sceneLayoutInfoProvider;
    }

    @Override
    public void stopScenePlaying() {
        if (scenePlayer != null && scenePlayer.isPlaying()) {
            scenePlayer.pause();
            binding.preview.setSelected(false);
        }
    }

    /** Makes a new thumbnail for the scene shown. */
    @Override
    public void updateCurrentThumbnail() {
        int index = sceneState.sceneIndex.get();
        if (index < 0 || thumbnailGenerator == null) {
            return;
        }
        ArrayList<Integer> scenes = new ArrayList<>();
        scenes.add(index);
        startThumbnailGeneration(scenes);
    }

    @Override
    public void displayLayerFragment() {
        if (layerFragment == null) {
            layerFragment = new LayerFragment();
        }
        layerFragment.setListener(this);
        layerFragment.setSceneEditor(sceneEditor);
        layerFragment.setSceneIndex(sceneState.sceneIndex.get());
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.LAYER;
        commitToolFragment(layerFragment, true, this);
    }

    @Override
    public void onClosedLayerFragment() {
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
        if (layerFragment != null && layerFragment.isAdded()) {
            getSupportFragmentManager().popBackStack();
        }
        updateCurrentThumbnail();
    }

    /**
     * A layer picked in the layer list (a tap on its row, or the start of its drag) is selected and
     * framed in the scene; the list stays, and the row's edit icon opens the layer's tool.
     */
    @Override
    public void selectItem(MovieEffectClip unit) {
        sceneState.setSelectedClip(unit);
        int sceneIndex = sceneState.sceneIndex.get();
        highlightController.showHighlight(sceneEditor.getTimelineTransformInfo(unit.getTimelineClip(), sceneIndex), null, sceneIndex, unit.getTimelineClip());
    }

    @Override
    public void setSceneDurationTextVisibility(int visibility) {
        binding.sceneIndexText.setVisibility(visibility);
    }

    // Editing state

    /** The tool fragment shown in the tool panel, or null. */
    public Fragment getCurrentEditFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.tool_fragment_container_view);
    }

    public boolean isBusy() {
        return busy;
    }

    /** While busy, the controls ignore taps and the waiting indicator shows. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        binding.waitingContainer.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    public boolean isThumbnailGenerating() {
        return thumbnailGenerator != null && thumbnailGenerator.isThumbnailGenerating();
    }

    /**
     * Asks before unsaved edits of the open tool are dropped. Returns true when the question is
     * shown; onConfirm then runs once the user answers.
     */
    public boolean confirmDiscardIfNeeded(Runnable onConfirm) {
        if (sceneState.needRefreshPreview) {
            pendingAction = onConfirm;
            com.torletro.videoaddesigner.ui.widget.DialogManager.showConfirmDialog(this, R.string.discard_has_not_saved_invitation,
                    R.string.discard_has_not_saved_invitation_subtitle, new VADEditUiTask(this, -1));
            return true;
        }
        return false;
    }

    /** Runs the step that waited on the discard question. */
    public void handlePendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /** Writes the edits of the open tool into the project and refreshes the scene shown. */
    public void applyPendingEdits() {
        int index = sceneState.sceneIndex.get();
        if (index >= 0 && sceneState.needRefreshPreview) {
            sceneEditor.markSceneDirty(index, true);
            refreshSceneView(index);
        }
        sceneState.needRefreshPreview = false;
    }

    /** A tap on the empty part of the scene list drops the item selection. */
    public void onEmptyAreaTapped() {
        sceneState.setSelectedClip(null);
        if (highlightController != null) {
            highlightController.removeHighlight();
        }
    }

    /**
     * Lays the scene out again after a panel moved the scene guideline; the item the panel edits
     * stays selected.
     */
    public void moveUpScene(boolean moveUp) {
        // Tool panels pass true as they open over the scene and false as they close.
        sceneMovedUp = moveUp;
        binding.getRoot().requestLayout();
    }

    /** True while an open tool panel keeps the scene moved up. */
    public boolean isSceneMovedUp() {
        return sceneMovedUp;
    }

    /** Shows or hides the highlight drawn around the selected item. */
    public void setHighlightVisible(boolean visible) {
        if (highlightController != null && highlightController.highlightView != null) {
            highlightController.highlightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setEditEnabled(boolean enabled) {
        binding.scenes.setEnabled(enabled);
        binding.btnUndo.setEnabled(enabled);
        binding.btnRedo.setEnabled(enabled);
        binding.btnProduce.setEnabled(enabled);
    }

    // Scenes

    public void selectSceneManually(int sceneIndex) {
        if (sceneIndex < 0 || sceneIndex >= sceneEditor.getSceneCount()) {
            return;
        }
        stopScenePlaying();
        sceneState.updateCurrentScene(sceneIndex);
        scenePlayer.setCurrentSceneIndex(sceneIndex);
        updateCurrentSceneIndexText();
        binding.scenes.post(new VADEditUiTask(this, 0));
    }

    @Override
    public void OnSnapToView(View view) {
    }

    @Override
    public void OnSnapToPosition(int position) {
        selectSceneManually(position);
    }

    public void focusScene(int sceneIndex) {
        selectSceneManually(sceneIndex);
        binding.scenes.smoothScrollToPosition(Math.max(sceneIndex, 0));
    }

    public void seekToScene(int sceneIndex, long offsetUs) {
        scenePlayer.seekToSceneMarker(sceneIndex);
        if (offsetUs > 0) {
            scenePlayer.seekUs(scenePlayer.getCurrentPositionUs() + offsetUs);
        }
    }

    public void refreshSceneView(int sceneIndex) {
        if (binding.scenes.getAdapter() != null) {
            binding.scenes.getAdapter().notifyItemChanged(sceneIndex);
        }
        updateCurrentSceneIndexText();
    }

    /** Reloads the player with the project; with play set it starts from the scene shown. */
    public void updatePreview(boolean play) {
        scenePlayer.refreshMovie();
        if (play) {
            scenePlayer.playScene();
        }
    }

    public void startSceneUpdate(int sceneIndex) {
        setBusy(true);
        sceneEditor.markSceneDirty(sceneIndex, true);
        ArrayList<Integer> scenes = new ArrayList<>();
        scenes.add(sceneIndex);
        startThumbnailGeneration(scenes);
    }

    /**
     * Redraws the given scenes; with thumbnails set their thumbnails are made anew, with play set
     * the preview restarts from the scene shown.
     */
    public void refreshScenes(ArrayList<Integer> scenes, boolean thumbnails, boolean play) {
        for (int index : scenes) {
            refreshSceneView(index);
        }
        if (thumbnails && thumbnailGenerator != null && !scenes.isEmpty()) {
            startThumbnailGeneration(scenes);
        }
        if (play) {
            updatePreview(true);
        }
    }

    private void startThumbnailGeneration(ArrayList<Integer> scenes) {
        if (thumbnailCallback == null) {
            thumbnailCallback = new EditThumbnailCallback(this);
        }
        thumbnailGenerator.setThumbnailGeneratorCallback(thumbnailCallback);
        thumbnailGenerator.setSceneIndexToGenerate(scenes);
        thumbnailGenerator.startGenerateTask();
    }

    public void onThumbnailCreated(int sceneIndex) {
        refreshSceneView(sceneIndex);
    }

    public void finishThumbnailGeneration(ArrayList thumbnails) {
        if (binding.scenes.getAdapter() != null) {
            binding.scenes.getAdapter().notifyDataSetChanged();
        }
        if (sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && busy) {
            showOptionsPanel(false);
        }
    }

    /** Saves the project and asks whether to share it as a template or export it. */
    public void showOptionsPanel(boolean fromPanel) {
        ProjectManager.instance.saveProjectFile(sceneEditor, this);
        ShareTemplateConfirmDialogFragment dialog = new ShareTemplateConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isOneScene", sceneEditor.getSceneCount() == 1);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onShareTemplateConfirmDialogCancel() {
    }

    /** The share page is set up on the server; its address opens the share preview. */
    @Override
    public void onShareTemplateConfirmDialogShareTemplate() {
        ShareableManager.initShare(new ShareableManager.ShareableCallBack() {
            public void onInit() {}
            public void onQuery(String response) {}
            public void onFailure(Exception e) {}
            public void onComplete(Object response) {
                runOnUiThread(() -> startActivity(new Intent(VADEditActivity.this, WebShareablePreviewActivity.class)
                        .putExtra(WebShareablePreviewActivity.EXTRA_SHARE_URL, ShareableManager.longUrl)));
            }
        });
    }

    @Override
    public void onShareTemplateConfirmDialogExportImage() {
        onShareTemplateConfirmDialogExportVideo();
    }

    /** Opens export. */
    @Override
    public void onShareTemplateConfirmDialogExportVideo() {
        Intent intent = new Intent(this, ProducingActivity.class);
        intent.putExtra("com.torletro.vad.PROJECT_PATH", new File(ProjectManager.instance.getProjectPath(sceneEditor.projectItem), "project.json").getPath());
        producingLauncher.launch(intent);
    }

    /**
     * Shows the next editing tip the user has not dismissed yet: first the one about replacing
     * media, then the one that leads to the reels ads tip.
     */
    public void showNextTip() {
        binding.replaceMediaTipView.setVisibility(View.GONE);
        binding.tipView.setVisibility(View.GONE);
        binding.reelsAdsTipView.setVisibility(View.GONE);
        String replaceMediaKey = isBlankProject ? TipKeys.tipBlankProjectReplaceMedia : TipKeys.tipTemplateProjectReplaceMedia;
        if (prefs.getBoolean(replaceMediaKey, true)) {
            binding.replaceMediaTipView.setVisibility(View.VISIBLE);
        } else if (prefs.getBoolean(TipKeys.tipEditReelsAds, true)) {
            binding.tipView.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the panel that reorders, duplicates and deletes scenes. */
    public void onArrangeClicked() {
        stopScenePlaying();
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.ARRANGE;
        FragmentHelper.sceneEditorFragment = ArrangeSceneFragment.newInstance(this, this);
        commitToolFragment(FragmentHelper.sceneEditorFragment, true, this);
    }

    public void exitArrangeMode(boolean refresh) {
        if (refresh) {
            refreshTimeline(sceneEditor, scenePlayer);
            ProjectManager.instance.saveProjectFile(sceneEditor, this);
        }
        updateCurrentSceneIndexText();
    }

    public void exitAddSceneMode(boolean cancelled) {
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
        if (!cancelled) {
            refreshTimeline(sceneEditor, scenePlayer);
            ProjectManager.instance.saveProjectFile(sceneEditor, this);
        }
        getSupportFragmentManager().popBackStack();
        updateCurrentSceneIndexText();
        updatePremiumContentUsedView();
    }

    // AddSceneCallback

    /** Opens the panel that adds scenes. */
    @Override
    public void addModeEntered() {
        stopScenePlaying();
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.ADD;
        sceneEditor.projectItem.setAddScene();
        addedScene = -1;
        AddSceneFragment fragment = new AddSceneFragment();
        fragment.sceneFragment = this;
        fragment.editActivity = this;
        fragment.editActivityCallback = this;
        FragmentHelper.addSceneFragment = fragment;
        commitToolFragment(fragment, true, this);
    }

    /** The scene the add panel's pick put in, until the panel confirms or cancels it; -1 for none. */
    private int addedScene = -1;

    /**
     * The picked scene goes in after the scene shown (in place of the one picked before) and is the
     * scene in focus, which the panel's confirm records for undo.
     */
    @Override
    public void addSceneSelected(int selectedPosition, SceneItem sceneItem) {
        if (addedScene >= 0) {
            AddSceneFragment.removeSceneAt(FragmentHelper.addSceneFragment, addedScene);
        } else {
            addedScene = sceneState.sceneIndex.get() + 1;
        }
        AddSceneFragment.replaceSceneAt(FragmentHelper.addSceneFragment, sceneItem, addedScene);
        new VadEditSceneRunnable(this, binding.scenes.getAdapter(), addedScene, false, 1).run();
    }

    /** The panel stays for more scenes; the editor's OK puts them on the undo stack and leaves. */
    @Override
    public void addSceneConfirmed() {
        addedScene = -1;
    }

    @Override
    public void addSceneCanceled() {
        if (addedScene >= 0) {
            AddSceneFragment.removeSceneAt(FragmentHelper.addSceneFragment, addedScene);
            addedScene = -1;
        }
        exitAddSceneMode(true);
    }

    @Override
    public void addSceneDeleteResult(boolean isSuccess) {
        if (isSuccess) {
            refreshTimeline(sceneEditor, scenePlayer);
            updateCurrentSceneIndexText();
        }
    }

    // Items

    @Override
    public void itemInSceneSelected(MovieEffectClip item, int sceneIndex) {
        itemInSceneSelected(item, -1, false);
    }

    @Override
    public void scenePlayClicked(int sceneIndex) {
        if (scenePlayer.isPlaying()) {
            stopScenePlaying();
            return;
        }
        selectSceneManually(sceneIndex);
        scenePlayer.playScene();
        binding.preview.setSelected(scenePlayer.isPlaying());
    }

    /** Selects an item of the scene shown; layer -1 keeps the item's own layer. */
    public void itemInSceneSelected(MovieEffectClip item, int layer, boolean fromList) {
        sceneState.setSelectedClip(item);
        if (item != null) {
            showItemEditor(item, fromList, true);
        }
    }

    /** Opens the tool panel that edits item. */
    public void showItemEditor(MovieEffectClip item, boolean fromList, boolean animate) {
        sceneState.setSelectedClip(item);
        sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
        binding.toolFragmentContainerView.setVisibility(View.VISIBLE);
        if (item == null) {
            return;
        }
        int sceneIndex = sceneState.sceneIndex.get();
        highlightController.showHighlight(sceneEditor.getTimelineTransformInfo(item.getTimelineClip(), sceneIndex), null, sceneIndex, item.getTimelineClip());
        // A color board scene gets its color and length tool, a text the text tool, a PiP the PiP
        // tool and a scene's clip the scene edit tool.
        if (item.getTimelineClip() instanceof VideoClip && ((VideoClip) item.getTimelineClip()).isColorPattern()) {
            commitToolFragment(ColorboardToolFragment.newInstance(this, new ColorboardToolListenerImp(this, this)), true, this);
        } else if (item.getTimelineClip() instanceof TextClip) {
            TextToolFragment textTool = FragmentHelper.getTextToolState();
            textTool.bindTimelineUnit(item, new TextToolEditor(this, this));
            commitToolFragment(textTool, true, this);
        } else if (item.getTimelineClip() instanceof TimelinePiPClip && sceneEditor.findItemIndexInScene(item, sceneIndex) != null) {
            PeldeTixFragment pipTool = FragmentHelper.getPeldeTixFragment();
            pipTool.toolListener = new PeldeTixListenerImp(this, this);
            pipTool.currentClip = item;
            // A PiP panel already open works on the item chosen: no second panel stands on it, its
            // strip is listed anew for the item (trim and move for a video only).
            if (!pipTool.isAdded()) {
                commitToolFragment(pipTool, true, this);
            } else {
                pipTool.toolItems.setValue(pipTool.toolItems.getValue());
            }
        } else if (item.getTimelineClip() instanceof VideoClip) {
            SceneEditToolFragment sceneEditTool = new SceneEditToolFragment();
            sceneEditTool.listener = new SceneEditToolListenerImp(this, this);
            commitToolFragment(sceneEditTool, true, this);
        }
    }

    /** Puts clip into the scene at sceneIndex as its main item. */
    public void applyClip(MovieEffectClip clip, int sceneIndex, boolean animated) {
        sceneEditor.replaceSceneMainItem(clip, sceneIndex, animated);
        sceneEditor.markSceneDirty(sceneIndex, true);
        refreshSceneView(sceneIndex);
        updateCurrentThumbnail();
    }

    @Override
    public void onBackPressed() {
        if (layerFragment != null && layerFragment.isResumed() && sceneState.editor != null) {
            // Back on the layer list (its rows' edit icon is this back): the list's own back callback
            // closes it; the tool it was opened from gives way to the selected layer's tool.
            layerFragment.getBackPressedCallback().handleOnBackPressed();
            getSupportFragmentManager().popBackStackImmediate();
            showItemEditor(sceneState.editor, true, true);
            return;
        }
        if (sceneLayoutInfoProvider != null
                && sceneLayoutInfoProvider.editMode != SceneLayoutInfoProvider.SceneEditMode.EDIT) {
            sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The sub-tool page shown over the editor (the font filter's over the text tool's pages and
            // panels) hears the back that pops it.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_top);
            if (!(shown instanceof ToolSubFragment)) shown = getSupportFragmentManager().findFragmentById(R.id.compose);
            if (shown instanceof ToolSubFragment) ((ToolSubFragment) shown).onBackPressed();
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (sceneState.editor != null) {
            onEmptyAreaTapped();
            return;
        }
        if (sceneEditor != null && (UndoRedoManager.instance.canUndo() || UndoRedoManager.instance.canRedo())) {
            ProjectManager.instance.saveProjectFile(sceneEditor, this);
        }
        super.onBackPressed();
    }
}
