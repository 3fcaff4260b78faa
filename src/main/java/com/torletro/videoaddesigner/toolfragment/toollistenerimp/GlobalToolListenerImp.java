/*
 * Responds to the buttons of the global edit toolbar. Each handler first calls allowClick, which
 * blocks input while a VADEditActivity is generating thumbnails, and many handlers stop scene
 * playback. Depending on the button, a handler opens a tool fragment through commitToolFragment
 * with a listener or controller built from the same two providers, hands the action to the
 * activity through an interface it may implement, starts another activity, or shows a duration
 * sheet. When the duration sheet is applied, the change is recorded as an undoable command and the
 * project is saved. Several handlers log the tap for analytics before acting.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import com.torletro.videoaddesigner.eltetia.ElteTiaActivity;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.TemplatePreviewActivity;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.databinding.ActivityVadEditBinding;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;
import com.torletro.videoaddesigner.flurry.FlurryEvents;
import com.torletro.videoaddesigner.flurry.FlurryValues;
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager;
import com.torletro.videoaddesigner.toolfragment.addscene.AddSceneCallback;
import com.torletro.videoaddesigner.toolfragment.addtool.AddToolFragment;
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment;
import com.torletro.videoaddesigner.toolfragment.globaltool.GlobalToolFragment;
import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;
import app.editing.commands.ZennoTorController;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.util.ProjectManager;

public class GlobalToolListenerImp implements GlobalToolFragment.GlobalToolListener {
    private ToolListenerSceneProvider sceneProvider;
    private ToolListenerActivityProvider<ActivityVadEditBinding> activityProvider;

    public GlobalToolListenerImp(ToolListenerActivityProvider activityProvider, ToolListenerSceneProvider sceneProvider) {
        this.activityProvider = activityProvider;
        this.sceneProvider = sceneProvider;
    }

    /**
     * Returns true for any activity that is not a VADEditActivity, so the thumbnail check only
     * applies to that activity.
     */
    private boolean allowClick() {
        if (activityProvider.getActivity() instanceof VADEditActivity) {
            return !(((VADEditActivity) activityProvider.getActivity()).isThumbnailGenerating());
        }
        return true;
    }

    @Override
    public void onAddClicked() {
        if (!allowClick()) {
            return;
        }

        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // Counts the sub items in the current scene; if the limit were 4 and the scene already
        // held 4 sub items, a toast would be shown and the add tool would stay closed.
        int countSubItems = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, false, false).getSubItemIndexSet().size();
        if (countSubItems >= MovieEdit.pipCount) {
            App.showToast(R.string.global_tool_object_exceeded);
            return;
        }

        AddToolFragment addToolFragment = ToolFragmentManager.getAddToolFragment();
        // The listener is attached before the fragment is committed, so it is already in place
        // when the fragment is shown.
        addToolFragment.listener = new AddToolListenerImp(activityProvider, sceneProvider);
        activityProvider.commitToolFragment(addToolFragment, true, activityProvider.getActivity());
    }

    @Override
    public void onAddSceneClicked() {
        if (!allowClick()) {
            return;
        }

        AddSceneCallback activityListener = null;
        // If the activity does not implement AddSceneCallback, this handler does nothing: no mode
        // change, no logging and no playback stop.
        if (activityProvider.getActivity() instanceof AddSceneCallback) {
            activityListener = (AddSceneCallback) activityProvider.getActivity();
        }
        if (null != activityListener) {
            activityListener.addModeEntered();

            FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_ADD_SCENE);
            sceneProvider.stopScenePlaying();
        }
    }

    @Override
    public void onArrangeClicked() {
        if (!allowClick()) {
            return;
        }

        FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_ARRANGE);
        // Arranging is handled only by VADEditActivity; with any other activity, only the tap is
        // logged.
        if (activityProvider.getActivity() instanceof VADEditActivity) {
            ((VADEditActivity) activityProvider.getActivity()).onArrangeClicked();
            sceneProvider.stopScenePlaying();
        }
    }

    @Override
    public void onColorPaletteClicked() {
        if (!allowClick()) {
            return;
        }

        FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_PALETTE);
        // The scene view switches to COLOR_PALETTE mode before the fragment is committed, and the
        // fragment receives both the scene provider and a colour listener.
        sceneProvider.getSceneViewLayoutInfoProvider().editMode = SceneLayoutInfoProvider.SceneEditMode.COLOR_PALETTE;
        ColorPaletteFragment colorPaletteFragment = ToolFragmentManager.getColorPaletteFragment();
        colorPaletteFragment.setSceneProvider(sceneProvider);
        colorPaletteFragment.setColorSelectedListener(new ColorPaletteListenerImp(sceneProvider, activityProvider));
        activityProvider.commitToolFragment(colorPaletteFragment, true, activityProvider.getActivity());
        // The preview and its label are hidden while the palette is open; this step is skipped
        // when there is no view binding.
        if (null != activityProvider.getViewBinding()) {
            activityProvider.getViewBinding().preview.setVisibility(View.INVISIBLE);
            activityProvider.getViewBinding().getRoot().findViewById(R.id.preview_label).setVisibility(View.INVISIBLE);
        }
        sceneProvider.stopScenePlaying();
    }

    @Override
    public void onFormatClicked() {
        if (!allowClick()) {
            return;
        }

        FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_FORMAT);
        Intent intent = new Intent();
        intent.setClass(activityProvider.getActivity(), TemplatePreviewActivity.class);
        String tempProjectFileName = ProjectManager.generateProjectId();
        // The project is handed over as a temp file name, not as an object. The reassigned name
        // returned by exportTempProject is the one that goes into the intent.
        tempProjectFileName = ProjectManager.exportTempProject(tempProjectFileName, sceneProvider.getSceneEditor().projectItem, activityProvider.getActivity());
        intent.putExtra("project_item", tempProjectFileName);
        // These flags reuse an existing TemplatePreviewActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result comes back through the activity's onActivityResult with request code 3001.
        activityProvider.getActivity().startActivityForResult(intent, 3001);
        sceneProvider.stopScenePlaying();
    }

    @Override
    public void onMediaClicked() {
        if (!allowClick()) {
            return;
        }

        sceneProvider.stopScenePlaying();

        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        SceneItem sceneItem = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, false, false);
        // Returns silently when the scene or its main item cannot be built; playback has already
        // been stopped at this point.
        if (null == sceneItem || null == sceneItem.getMainItem()) {
            return;
        }
        MovieEffectClip selectedItem = sceneItem.getMainItem();
        // Equivalent to an instanceof check on the activity's class; without that interface the
        // click has no effect beyond stopping playback.
        if (SceneItemSelectedInterface.class.isAssignableFrom(activityProvider.getActivity().getClass())) {
            ((SceneItemSelectedInterface) activityProvider.getActivity()).itemInSceneSelected(selectedItem, -1);
        }
    }

    @Override
    public void onMusicClicked() {
        if (!allowClick()) {
            return;
        }
        FlurryAgentUtils.logTapButton(FlurryEvents.EditMenu, FlurryValues.GLOBAL_MUSIC);

        ZennoTorFragment zennoTorFragment = ToolFragmentManager.getZennoTorFragment();
        // The controller gets both providers so the music tool can reach the activity and the
        // scenes.
        zennoTorFragment.controller = new ZennoTorController(activityProvider, sceneProvider);
        activityProvider.commitToolFragment(zennoTorFragment, true, activityProvider.getActivity());
    }
    /**
     * Opens the scene duration sheet on the current scene's length; an applied length retimes
     * the scene as one undoable command.
     */
    public void onSceneDurationClicked() {
        if (!allowClick()) {
            return;
        }
        sceneProvider.stopScenePlaying();
        int sceneIndex = sceneProvider.getCurrentSceneInfo().getSceneIndex();
        // The same length goes into both the default key and the current key, so the sheet opens
        // on the scene's present duration.
        long durationUs = sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, false, false).getSceneDuration();
        SceneDurationFragment fragment = new SceneDurationFragment();
        Bundle args = new Bundle();
        args.putLong(SceneDurationFragment.KEY_DEFAULT_DURATION_US, durationUs);
        args.putLong(SceneDurationFragment.KEY_CURRENT_DURATION_US, durationUs);
        fragment.setArguments(args);
        fragment.setListener(new SceneDurationFragment.Listener() {
            @Override
            public void onSceneDurationFragmentApply(long defaultDurationUs, long newDurationUs) {
                // The scene editor builds the command from the old and new lengths; it runs once,
                // is registered, and then the project is saved.
                UndoRedoCommand command = sceneProvider.getSceneEditor().buildExportInfo(sceneIndex, defaultDurationUs, newDurationUs, null);
                command.doCommand();
                UndoRedoManager.instance.addCommand(command);
                ProjectManager.instance.saveProjectFile(sceneProvider.getSceneEditor(), activityProvider.getActivity());
            }

            @Override
            public void onSceneDurationFragmentCancel() {
            }
        });
        fragment.show(activityProvider.getActivity().getSupportFragmentManager(), "SceneDurationFragment");
    }

    /** Opens the magic designer (ElteTia) with an empty description. */
    public void onElteTiaClicked() {
        if (!allowClick()) {
            return;
        }
        sceneProvider.stopScenePlaying();
        // The appearance is logged with "editroom" as its source before the activity starts.
        LogAgentUtils.logElteTiaAppear("editroom");
        activityProvider.getActivity().startActivity(new Intent(activityProvider.getActivity(), ElteTiaActivity.class));
    }

    /** Opens image-to-video (QuaveRio) with no image picked yet. */
    public void onQuaveRioClicked() {
        if (!allowClick()) {
            return;
        }
        sceneProvider.stopScenePlaying();
        // Logged with the same "editroom" source as the other launcher.
        LogAgentUtils.logQuaveRioAppear("editroom");
        activityProvider.getActivity().startActivity(new Intent(activityProvider.getActivity(), QuaveRioActivity.class));
    }
}
