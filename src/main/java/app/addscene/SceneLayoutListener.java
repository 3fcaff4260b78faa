/*
 * Sets up the add-scene panel once, at the first global layout of the fragment's recycler view. It
 * builds two new SceneEditors from default project items and fills them with color-pattern and
 * title scenes chosen by whether the project was created blank. Brand-kit logo and fonts, palette
 * colors and the current clip's color preset are applied to the main timeline through one nested
 * undo command. The resulting scenes are then copied into the background timeline. Finally it
 * prepares thumbnail folders, points the shared ScenePlayer at the main timeline and attaches a
 * horizontal AddSceneAdapter over the background timeline.
 */
package app.addscene;


import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.addscene2.AddSceneAdapter;
import app.pip.ClipVolumeCommand;
import app.pip.SceneEditor;
import app.settings.SettingsPrefs;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;
import util.SharedHelpers;

public class SceneLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AddSceneFragment owner;

    public SceneLayoutListener(AddSceneFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        AddSceneFragment owner = this.owner;
        // Removing the listener first makes the setup run once; the adapter and decoration added
        // below trigger further layout passes that would otherwise re-enter it.
        owner.panelBinding.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        WeakSceneView weakSceneView = new WeakSceneView(owner.panelBinding.recyclerView, owner.editActivity);
        // Each timeline gets its own createDefaultProjectItem result and its own SceneEditor, so
        // edits to one do not go through the other's editor.
        owner.mainTimeline = new SceneEditor(owner.editActivity.getSceneEditor().projectItem.createDefaultProjectItem(), owner.editActivity.getSceneViewLayoutInfoProvider());
        owner.backgroundTimeline = new SceneEditor(owner.editActivity.getSceneEditor().projectItem.createDefaultProjectItem(), owner.editActivity.getSceneViewLayoutInfoProvider());
        ProjectItem projectItem = owner.editActivity.getSceneEditor().projectItem;
        // A null project item counts as brand kit off and as not created blank.
        boolean applyBrandKit = projectItem != null && projectItem.isApplyBrandKit();
        if (projectItem != null && projectItem.isFromCreateBlank()) {
            // Blank projects start with white, white and black color scenes.
            owner.addColorPatternScene(-1, 0);
            owner.addColorPatternScene(-1, 1);
            owner.addColorPatternScene(-16777216, 2);
            // Title scenes follow at indices 1 and 2 with black and white colors; false keeps
            // brand kit off for blank projects.
            AddSceneFragment.addDefaultTitleScene(owner, -16777216, false, 1);
            AddSceneFragment.addDefaultTitleScene(owner, -1, false, 2);
            SceneEditor sceneEditor = owner.backgroundTimeline;
            // Only the background timeline drops its last scene here; the main timeline keeps it.
            sceneEditor.deleteScene(sceneEditor.getSceneCount() - 1);
        } else {
            // Non-blank projects get a single color scene using the template preset's colorboard
            // color, read through the background timeline's template parser.
            owner.addColorPatternScene(APPTemplateParser.parseColor(owner.backgroundTimeline.projectItem.getAPPTemplateParser().loadTemplatePreset().colorboard.color), 0);
            // A null color leaves the title color to addDefaultTitleScene, while the brand-kit
            // flag is passed through.
            AddSceneFragment.addDefaultTitleScene(owner, null, applyBrandKit, 0);
        }
        SceneEditor mainTimeline = owner.mainTimeline;
        mainTimeline.addDefaultLogos();
        ProjectItem currentProjectItem = owner.editActivity.getSceneEditor().projectItem;
        boolean brandKitEnabled = currentProjectItem != null && currentProjectItem.isApplyBrandKit();
        String defaultLogoPath = SettingsPrefs.getDefaultLogoPath();
        // The logo path is used only when it is non-null and passes the SharedHelpers.fileExists check.
        boolean hasDefaultLogo = defaultLogoPath != null && SharedHelpers.fileExists(defaultLogoPath);
        if (brandKitEnabled && hasDefaultLogo) {
            mainTimeline.replaceLogoImage(defaultLogoPath);
        }
        // Only scenes not yet modified are touched: with a usable brand-kit logo the default logo
        // is switched off, otherwise the logo is hidden.
        for (int i = 0; i < mainTimeline.getSceneCount(); i++) {
            if (!mainTimeline.projectItem.isSceneModified(i)) {
                if (brandKitEnabled && hasDefaultLogo) {
                    mainTimeline.setDefaultLogoEnabled(i, false);
                } else {
                    mainTimeline.hideLogo(i);
                }
            }
        }
        // The main folder is created and its contents deleted so no stale thumbnails remain; the
        // background folder is only created.
        ProjectThumbnailManager forProject = ProjectThumbnailManager.forProject(owner.folderName);
        forProject.ensureDirectory();
        ProjectThumbnailManager.deleteContents(new File(forProject.getProjectDir()), false);
        ProjectThumbnailManager.forProject(owner.backgroundFolderName).ensureDirectory();
        ScenePlayer scenePlayer = ScenePlayer.getInstance();
        scenePlayer.setProject(owner.mainTimeline.projectItem, -1);
        // Collects every setup change so they run together as one command group.
        NestedUndoRedoCommand commandGroup = new NestedUndoRedoCommand();
        if (owner.editActivity.getSceneEditor().projectItem.getPaletteColors() != null) {
            // Palette commands target the main timeline through ToolSceneProvider, while the
            // background timeline receives the colors directly and is marked dirty.
            ArrayList buildPaletteCommands = owner.mainTimeline.buildPaletteCommands(owner.editActivity.getSceneEditor().projectItem.getPaletteColors());
            PaletteCommandCreator.addPaletteCommands(commandGroup, new ToolSceneProvider(this), buildPaletteCommands);
            SceneEditor backgroundTimeline = owner.backgroundTimeline;
            List<Integer> paletteColors = owner.editActivity.getSceneEditor().projectItem.getPaletteColors();
            ProjectItem backgroundItem = backgroundTimeline.projectItem;
            backgroundItem.setPaletteColors(paletteColors);
            backgroundItem.setProjectDirty(true);
        }
        if (projectItem != null && projectItem.isApplyBrandKit()) {
            FontItem brandKitMainTitle = SettingsPrefs.getBrandKitMainTitle();
            FontItem brandKitSubTitle = SettingsPrefs.getBrandKitSubTitle();
            // Alternate text commands are added when at least one of the brand-kit title or
            // subtitle fonts is set.
            if (brandKitMainTitle != null || brandKitSubTitle != null) {
                for (UndoRedoCommand command : owner.mainTimeline.collectAlternateTextItems(brandKitMainTitle, brandKitSubTitle)) {
                    commandGroup.addSubCommand(command);
                }
            }
            String logoPath = SettingsPrefs.getDefaultLogoPath();
            if (logoPath != null && SharedHelpers.fileExists(logoPath)) {
                // Repeats the logo replacement as a step of the command group, using a freshly
                // read path.
                commandGroup.addSubCommand(new SceneTextCommand(this, logoPath));
            }
        }
        // Takes the main clip of the scene the editor currently shows, as the source of any color
        // preset to copy.
        MovieClip2 currentClip = owner.editActivity.getSceneEditor().buildSceneItem(owner.editActivity.getCurrentSceneInfo().sceneIndex.get(), false, true).getMainItem().getTimelineClip();
        VideoClip videoClip = currentClip instanceof VideoClip ? (VideoClip) currentClip : null;
        if (videoClip != null && videoClip.getColorPreset() != null) {
            String key = videoClip.getColorPreset().glfxEffect.getScriptLocation();
            // Each video scene in the main timeline that is not a color pattern gets the same LUT
            // script plus a ClipVolumeCommand with the source clip's color degree.
            for (int i = 0; i < owner.mainTimeline.getSceneCount(); i++) {
                MovieClip2 clip = owner.mainTimeline.buildSceneItem(i, true, false).getMainItem().getTimelineClip();
                if ((clip instanceof VideoClip) && !((VideoClip) clip).isColorPattern()) {
                    commandGroup.addSubCommand(owner.mainTimeline.createLutEffect(i, clip, key));
                    commandGroup.addSubCommand(new ClipVolumeCommand(owner.mainTimeline, clip, videoClip.getColorDegree(), i, 0));
                }
            }
        }
        if (!commandGroup.subCommands.isEmpty()) {
            // The group is executed only when it holds at least one sub-command.
            commandGroup.doCommand();
        }
        // Copy the prepared scenes into the background timeline.
        ArrayList<SceneItem> allSceneItems = owner.mainTimeline.getAllSceneItems(true);
        // The loop is bounded by the background scene count, so the main timeline must provide at
        // least that many scene items.
        for (int i = 0; i < owner.backgroundTimeline.getSceneCount(); i++) {
            SceneEditor backgroundTimeline = owner.backgroundTimeline;
            SceneItem sceneItem = allSceneItems.get(i);
            // Removing then inserting at the same index swaps the scene in place and keeps the
            // background count unchanged.
            backgroundTimeline.removeScene(i);
            backgroundTimeline.insertScene(i, sceneItem);
            backgroundTimeline.refreshFirstClip();
        }
        SceneThumbnailGenerator thumbnailGenerator = owner.thumbnailGenerator;
        // The fragment's thumbnail generator is registered with the player only when one exists.
        if (thumbnailGenerator != null) {
            scenePlayer.addThumbnailGenerator(thumbnailGenerator);
        }
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(owner.getContext(), 0, false);
        AddSceneAdapter sceneAdapter2 = new AddSceneAdapter(owner.backgroundTimeline, owner.editActivity, weakSceneView, owner, owner.folderName);
        owner.panelBinding.recyclerView.setLayoutManager(layoutManager);
        owner.panelBinding.recyclerView.setAdapter(sceneAdapter2);
        owner.panelBinding.recyclerView.addItemDecoration(new SceneItemDecoration(weakSceneView));
        // Clicks on scene items start disabled.
        sceneAdapter2.clickEnabled = false;
        // The scene background is replaced last, after the adapter shows the background timeline.
        owner.replaceSceneBackground();
    }
}
