/*
 * Click listener for the VADEditActivity toolbar, panels and tip views, where one integer code
 * picks what a click does. Many actions first check activity.isBusy() and ignore the click while
 * it is true. Actions work through the activity's scene editor, binding, layout mode, the shared
 * UndoRedoManager and FragmentHelper. Several defer follow-up work to VADEditUiTask codes, and
 * leaving the add-scene or arrange mode hands pending commands to the undo history before the mode
 * is exited.
 */
package com.torletro.videoaddesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import app.addscene.AddSceneFragment;
import com.torletro.videoaddesigner.toolfragment.arrangescene.ArrangeSceneFragment;
import checks.ActivityChecker;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import app.background.ClickThrottle;
import app.background.QuaveRioHelper;
import app.background.TipKeys;
import editpanels.FragmentHelper;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;
import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.HashMap;

public final class VadEditClickListener implements View.OnClickListener
{
    public final VADEditActivity activity;
    /**
     * Selects the case in onClick. Codes 0 to 13 have their own case, and any other code falls to
     * the default back handling.
     */
    public final int action;

    public VadEditClickListener(final VADEditActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {

        switch (this.action)
        {
            default:
            {
                final SceneLayoutInfoProvider.SceneEditMode editMode = this.activity.sceneLayoutInfoProvider.editMode;
                // Back is handled only when an edit fragment exists and the mode is one of these
                // six; in any other mode the click does nothing.
                if (FragmentHelper.hasEditFragment() && (editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT || editMode == SceneLayoutInfoProvider.SceneEditMode.MUSIC_VOLUME || editMode == SceneLayoutInfoProvider.SceneEditMode.COLOR_PALETTE || editMode == SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION || editMode == SceneLayoutInfoProvider.SceneEditMode.FILTER || editMode == SceneLayoutInfoProvider.SceneEditMode.LAYER)) {
                    if (FragmentHelper.getSecondaryToolFragment().isAdded() || FragmentHelper.getPrimaryToolFragment().isAdded()) {
                        // When confirmDiscardIfNeeded returns true the click stops here, and task
                        // 10 (apply pending edits, then go back) is handed to it to run later.
                        if (this.activity.confirmDiscardIfNeeded(new VADEditUiTask(this.activity, 10))) {
                            return;
                        }
                        // Pending edits are applied before going back, and only while a primary or
                        // secondary tool fragment is added.
                        this.activity.applyPendingEdits();
                    }
                    this.activity.onBackPressed();
                }
                return;
            }
            case 13:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                this.activity.onBackPressed();
                return;
            }
            case 12:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                // Redo works on the shared manager and is skipped while the activity is busy, as
                // undo in case 2 is.
                UndoRedoManager.instance.redo();
                return;
            }
            case 11:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                // A fresh callback is stored on the activity each click and handed to the
                // thumbnail generator below.
                this.activity.thumbnailCallback = new EditThumbnailCallback(this.activity);
                final boolean singleScene = this.activity.sceneEditor.getSceneCount() == 1;
                // Scene 0 is updated when it is dirty and not locked, or whenever there is only
                // one scene. Example: with 3 scenes and scene 0 clean, the options panel is shown
                // instead.
                if ((this.activity.sceneEditor.dirtyScenes.contains(0) && !this.activity.isFirstSceneLocked) || singleScene) {
                    this.activity.stopScenePlaying();
                    if (singleScene) {
                        // A lone scene is rebuilt and marked clean before the update starts.
                        this.activity.sceneEditor.rebuildSubItems(0);
                        this.activity.sceneEditor.markSceneDirty(0, false);
                    }
                    // The callback is set before startSceneUpdate, so the update results reach it.
                    this.activity.thumbnailGenerator.setThumbnailGeneratorCallback(this.activity.thumbnailCallback);
                    this.activity.startSceneUpdate(0);
                    return;
                }
                this.activity.showOptionsPanel(false);
                return;
            }
            case 10:
            {
                // The bottom panel is hidden before the options panel is shown with true;
                // VADEditUiTask code 11 makes the panel visible again.
                this.activity.binding.bottomPanel.setVisibility(View.GONE);
                this.activity.showOptionsPanel(true);
                return;
            }
            case 9:
            {
                // Dismissing this tip stores a false flag so it is not shown
                // again, then moves on to the next tip.
                this.activity.binding.reelsAdsTipView.setVisibility(View.GONE);
                TipKeys.INSTANCE.getClass();
                PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit().putBoolean(TipKeys.tipEditReelsAds, false).apply();
                this.activity.showNextTip();
                return;
            }
            case 8:
            {
                this.activity.binding.tipView.setVisibility(View.GONE);
                this.activity.binding.reelsAdsTipView.setVisibility(View.VISIBLE);
                final int[] array = new int[2];
                this.activity.binding.anchorView.getLocationInWindow(array);
                final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.activity.binding.tipSpacer.getLayoutParams();
                // The spacer height equals the anchor's y position in the window. Example: an
                // anchor whose top is at 840 px gives an 840 px spacer, placing the reels tip at
                // the anchor's height.
                layoutParams.height = array[1];
                this.activity.binding.tipSpacer.setLayoutParams(layoutParams);
                return;
            }
            case 7:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                // Toggles the layer panel: it opens when missing or not added, and closes
                // otherwise.
                if (this.activity.layerFragment == null || !this.activity.layerFragment.isAdded()) {
                    this.activity.displayLayerFragment();
                    return;
                }
                this.activity.onClosedLayerFragment();
                return;
            }
            case 6:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                QuaveRioHelper.INSTANCE.getClass();
                // The static scanned flag is reset before the editor closes.
                QuaveRioHelper.scanned = false;
                final ProjectItem projectItem = this.activity.sceneEditor.projectItem;
                final UndoRedoManager undoRedoManager = UndoRedoManager.instance;
                // A new project (from a template or a pick, not one opened from the project list)
                // with no undo or redo history counts as untouched and is deleted on exit. A null
                // projectItem skips the deletion.
                final boolean hasHistory = !undoRedoManager.canUndo() ? undoRedoManager.canRedo() : true;
                if (projectItem != null && !hasHistory && this.activity.getIntent().getStringExtra("com.torletro.vad.PROJECT_PATH") == null) {
                    ProjectManager.instance.deleteProject(projectItem.getProjectName());
                }
                // RESULT_OK is set before finish so the calling screen receives it.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
            }
            case 5:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                // The project is saved before navigating. FLAG_ACTIVITY_CLEAR_TOP,
                // which returns to the existing project list and removes the editor from the
                // stack.
                ProjectManager.instance.saveProjectFile(this.activity.sceneEditor, this.activity);
                final Intent intent = new Intent(this.activity, ProjectSelectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                return;
            }
            case 4:
            {
                this.activity.binding.replaceMediaTipView.setVisibility(View.GONE);
                // Blank and template projects keep separate replace-media tip flags, so dismissing
                // one leaves the other tip still able to show.
                if (this.activity.isBlankProject) {
                    TipKeys.INSTANCE.getClass();
                    PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit().putBoolean(TipKeys.tipBlankProjectReplaceMedia, false).apply();
                } else {
                    TipKeys.INSTANCE.getClass();
                    PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit().putBoolean(TipKeys.tipTemplateProjectReplaceMedia, false).apply();
                }
                this.activity.showNextTip();
                return;
            }
            case 3:
            {
                final VADEditActivity activity = this.activity;
                final PointF point = VADEditActivity.DEFAULT_POINT;
                ClickThrottle.Gate.getClass();
                // A click inside the debounce window does nothing, and a blocked activity also
                // shows no dialog.
                if (!ClickThrottle.Gate.isDebounced()) {
                    if (ActivityChecker.isBlocked(activity)) {
                        return;
                    }
                    // One params map is used for the subscription log and the dialog's logParams,
                    // so both report the same premium usage data.
                    final HashMap premiumUsageParams = LogAgentUtils.getPremiumUsageParams(activity.sceneEditor);
                    LogAgentUtils.logMonetizeSubscriptionAppear("premium_content_feature_tag", premiumUsageParams);
                    LogAgentUtils.logIapPopup("from_edit");
                    final InAppPurchaseDialogFragment in_app_purchase_dialog_fragment = new InAppPurchaseDialogFragment();
                    in_app_purchase_dialog_fragment.logKey = LogKey.ProducePremiumUsedTemplate.key;
                    in_app_purchase_dialog_fragment.reason = "premium_content_feature_tag";
                    in_app_purchase_dialog_fragment.logParams = premiumUsageParams;
                    // The dialog is shown through the activity's fragment manager, tagged with its
                    // simple class name.
                    in_app_purchase_dialog_fragment.show(activity.getSupportFragmentManager(), InAppPurchaseDialogFragment.class.getSimpleName());
                }
                return;
            }
            case 2:
            {
                final PointF point = VADEditActivity.DEFAULT_POINT;
                if (this.activity.isBusy()) {
                    return;
                }
                UndoRedoManager.instance.undo();
                return;
            }
            case 1:
            {
                final VADEditActivity editActivity = this.activity;
                final SceneLayoutInfoProvider.SceneEditMode editMode = editActivity.sceneLayoutInfoProvider.editMode;
                // In ADD mode, exiting stores the add-scene work and then leaves the mode; with no
                // add-scene fragment it only leaves the mode.
                if (editMode == SceneLayoutInfoProvider.SceneEditMode.ADD) {
                    final AddSceneFragment addSceneFragment = FragmentHelper.addSceneFragment;
                    if (addSceneFragment != null) {
                        final SceneThumbnailGenerator thumbnailGenerator = addSceneFragment.thumbnailGenerator;
                        boolean generating = false;
                        if (thumbnailGenerator != null) {
                            if (thumbnailGenerator.isThumbnailGenerating()) {
                                generating = true;
                            }
                        }
                        if (generating) {
                            final SceneThumbnailGenerator thumbnailGenerator2 = addSceneFragment.thumbnailGenerator;
                            if (thumbnailGenerator2 != null) {
                                // The callback is cleared before the generation is cancelled and
                                // released.
                                thumbnailGenerator2.setThumbnailGeneratorCallback(null);
                                addSceneFragment.thumbnailGenerator.cancelGeneration();
                                addSceneFragment.thumbnailGenerator.release();
                            }
                        }
                        final UndoRedoManager undoRedoManager = UndoRedoManager.instance;
                        final NestedUndoRedoCommand taskQueue = addSceneFragment.taskQueue;
                        if (taskQueue != null) {
                            // The add-scene fragment's whole queue becomes one nested undo
                            // command; a null queue adds nothing.
                            undoRedoManager.addCommand(taskQueue);
                        }
                        // Example: 4 scenes before adding and 5 now marks the project as having
                        // added a scene; 4 and 4 leaves it unmarked.
                        if (editActivity.sceneEditor.getSceneCount() > editActivity.sceneEditor.projectItem.getSceneCountBeforeAddScene()) {
                            editActivity.sceneEditor.projectItem.setAddScene();
                        }
                    }
                    editActivity.exitAddSceneMode(false);
                    return;
                }
                if (editMode == SceneLayoutInfoProvider.SceneEditMode.ARRANGE) {
                    final ArrangeSceneFragment editorFragment = FragmentHelper.getSceneEditorFragment();
                    boolean canExit = true;
                    if (editorFragment != null) {
                        final NestedUndoRedoCommand editCallback = editorFragment.getUndoRedoCommand();
                        // An arrange session with no sub-commands adds no undo entry.
                        if (!editCallback.subCommands.isEmpty()) {
                            UndoRedoManager.instance.addCommand(editCallback);
                        }
                        // While the editor is going on to add a scene, the mode stays as it is and
                        // exitArrangeMode gets false.
                        if (editorFragment.isGotoAddScene()) {
                            canExit = false;
                        }
                    }
                    if (canExit) {
                        // The mode returns to EDIT only when the arrange editor is not moving on
                        // to add a scene.
                        editActivity.sceneLayoutInfoProvider.editMode = SceneLayoutInfoProvider.SceneEditMode.EDIT;
                    }
                    editActivity.exitArrangeMode(canExit);
                    // The arrange fragment is popped from the back stack after the mode exit,
                    // whatever canExit was.
                    editActivity.getSupportFragmentManager().popBackStack();
                    editActivity.updatePremiumContentUsedView();
                }
                return;
            }
            case 0:
            {
                // Starting from 1, four taps raise the count to 5, and the fifth tap shares and
                // resets it to 1, so every fifth tap after that opens the share sheet.
                if (this.activity.shareTapCount == 5) {
                    this.activity.shareTapCount = 1;
                    final Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    ShareableManager.companion.getClass();
                    // The shared text is ShareableManager.shareText, sent as plain text through a
                    // SEND intent.
                    shareIntent.putExtra("android.intent.extra.TEXT", ShareableManager.shareText);
                    this.activity.startActivity(shareIntent);
                    return;

                }
                else {
                    ++this.activity.shareTapCount;

                }
                return;
            }
        }
    }
}
