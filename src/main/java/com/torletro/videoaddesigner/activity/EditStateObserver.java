/*
 * Reacts to changes of an observed value on behalf of the edit activity, with actionCode fixing
 * one of three behaviours at construction. Code 0 sets whether the R.string.label_im_to_video
 * entry in IconListViewModel shows its new icon, from a stored preference. Code 1 refreshes the
 * premium-content view and then may close the current edit state through the activity's
 * onBackPressed. Any other code only refreshes the premium-content view. The observer reads the
 * activity's shared state (sceneLayoutInfoProvider.editMode, sceneState.editor, the tool
 * fragments) and keeps none of its own.
 */
package com.torletro.videoaddesigner.activity;

import android.graphics.PointF;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;
import editpanels.FragmentHelper;
import app.settings.viewmodel.IconListViewModel;

public final class EditStateObserver implements Observer {
    public final int actionCode;
    public final VADEditActivity activity;

    public EditStateObserver(VADEditActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object newValue) {
        Boolean value;
        switch (this.actionCode) {
            case 0: {
                VADEditActivity editActivity = this.activity;
                value = (Boolean) newValue;
                PointF referencePoint = VADEditActivity.DEFAULT_POINT;
                editActivity.getClass();
                boolean showNewIcon = true;
                // A stored 0, or no stored value, which reads as 0, leaves the new icon shown; any
                // other value, such as 1, hides it.
                if (PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).getInt(NewIconSharedPreferenceUtil.NewIconPreferenceKey.IMAGE_TO_VIDEO.getKey(), 0) != 0) {
                    showNewIcon = false;
                }
                new ViewModelProvider(editActivity).get(IconListViewModel.class).setVisible(R.string.label_im_to_video, showNewIcon);
                return;
            }
            case 1: {
                VADEditActivity editActivity = this.activity;
                value = (Boolean) newValue;
                PointF referencePoint = VADEditActivity.DEFAULT_POINT;
                editActivity.updatePremiumContentUsedView();
                // In EDIT mode with an edit fragment open nothing is closed, so the checks below
                // see EDIT only when no such fragment exists.
                if (editActivity.sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && editActivity.getCurrentEditFragment() != null) {
                    return;
                }
                // Each branch closes at most one layer with onBackPressed and returns. EDIT mode
                // with no editor and no added tool fragment falls through to the last else-if;
                // EDIT is not one of the three modes listed there, so only an open
                // SceneDurationFragment leads to a back step.
                if (editActivity.sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && editActivity.sceneState.editor != null) {
                    editActivity.onBackPressed();
                    return;
                } else if (editActivity.sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && FragmentHelper.getPrimaryToolFragment().isAdded()) {
                    editActivity.onBackPressed();
                    return;
                } else if (editActivity.sceneLayoutInfoProvider.editMode == SceneLayoutInfoProvider.SceneEditMode.EDIT && FragmentHelper.getSecondaryToolFragment().isAdded()) {
                    editActivity.onBackPressed();
                    return;
                } else if (editActivity.sceneLayoutInfoProvider.editMode != SceneLayoutInfoProvider.SceneEditMode.COLOR_PALETTE && editActivity.sceneLayoutInfoProvider.editMode != SceneLayoutInfoProvider.SceneEditMode.PIP_ANIMATION && editActivity.sceneLayoutInfoProvider.editMode != SceneLayoutInfoProvider.SceneEditMode.FILTER) {
                    if (!(editActivity.getSupportFragmentManager().findFragmentById(R.id.additional_edit_panel) instanceof SceneDurationFragment)) {
                        return;
                    }
                    editActivity.onBackPressed();
                    return;
                } else {
                    editActivity.onBackPressed();
                    return;
                }
            }
            default: {
                VADEditActivity editActivity = this.activity;
                PointF referencePoint = VADEditActivity.DEFAULT_POINT;
                // Same premium-content refresh as code 1, with no further step.
                editActivity.updatePremiumContentUsedView();
                return;
            }
        }
    }
}
