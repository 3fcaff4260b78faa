package com.torletro.videoaddesigner.editing.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TrackList;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.effect2.TimelineJsonDeserializer;
import app.titletag.Project;
import app.titletag.Scene;

/**
 * One project as the editor holds it: the timeline (a MovieEdit whose main track holds one clip
 * per scene and whose PiP tracks hold the layers), the template it came from, the palette, and
 * per scene its extra info, its template scene index and whether the user changed it. Saved to and
 * read from project.json; the timeline goes under "timeline", everything else beside it.
 */
public class ProjectItem {
    private static final Gson GSON = new Gson();

    private transient MovieEdit project;
    private transient APPTemplateParser appTemplateParser;
    private transient boolean projectDirty;

    private String projectName;
    private String templateDir;
    private String templateName;
    private String displayName;
    private String templateId;
    private String parentId;
    private String templateVersion;
    private APPTemplateParser.AspectRatio templateAspectRatio;
    private boolean premium;
    private long[] categories;
    private boolean fromCl;
    private String contentID;
    private boolean fromCreateBlank;
    private boolean photoToolProject;
    private boolean applyBrandKit;
    private String smbType;
    private String productImageFeatureType;
    private String fromLauncherMode;
    private String productId;
    private List<String> productTags;
    private String productCategory;
    private String productBackgroundStyleId;
    private String productBackgroundUserPrompt;
    private List<String> productBackgroundKeywordsPrompt;
    private int replaceMediaCount;
    private int replaceMusicCount;
    /** The scene count when scenes were last added; -1 before any. */
    private int sceneCountBeforeAddScene = -1;

    private List<Integer> paletteColors;
    private List<List<Integer>> paletteOptions;
    private List<Integer> defaultPaletteGroup;
    private Map<Integer, Integer> defaultPaletteReference;

    /** Per scene, the time of its marker counted from the scene start. */
    private ArrayList<Long> sceneMarkerTimes = new ArrayList<>();
    private ArrayList<Integer> sceneTemplateIdMapping = new ArrayList<>();
    private ArrayList<Boolean> sceneModified = new ArrayList<>();
    private ArrayList<ExtraProjectInfo.SceneExtraInfo> sceneExtraInfos = new ArrayList<>();

    /**
     * A new project from the template folder in the given ratio: the timeline the template builds,
     * one untouched scene per template scene.
     */
    public static ProjectItem fromTemplate(String templateDir, APPTemplateParser.AspectRatio aspectRatio) {
        ProjectItem item = new ProjectItem();
        item.templateDir = templateDir;
        item.templateAspectRatio = aspectRatio;
        // No template there: null, as for a project that cannot be read.
        if (item.getAPPTemplateParser() == null || (item.project = item.getAPPTemplateParser().buildMovieEdit(aspectRatio)) == null) {
            return null;
        }
        item.templateName = new File(templateDir).getName();
        Project template = item.getAPPTemplateParser().loadTemplate(item.getAPPTemplateParser().loadTemplatePreset(), aspectRatio);
        int sceneCount = item.project != null ? item.project.getClipCount(0) : 0;
        for (int sceneIndex = 0; sceneIndex < sceneCount; sceneIndex++) {
            Scene scene = template != null && template.sceneList != null && sceneIndex < template.sceneList.size()
                    ? template.sceneList.get(sceneIndex) : null;
            item.sceneMarkerTimes.add(scene != null && scene.marker != null ? APPTemplateParser.toMicros(scene.marker) : 0L);
            item.sceneTemplateIdMapping.add(sceneIndex);
            item.sceneModified.add(false);
            // Each clip of the scene has its info at its track (the main clip at track 0, clip 0, as a
            // scene the user adds has) and its place among the scene's clips there, as SceneEditor
            // builds the scene; it keeps the clip's template colours, which the palette maps.
            MovieEffectClip main = item.project.getClip(0, sceneIndex);
            for (int track = 0; track <= MovieEdit.pipCount; track++) {
                int clipIndex = 0;
                for (MovieEffectClip clip : item.project.getClips(track)) {
                    if (clip.getBeginUs() < main.getBeginUs() || clip.getEndUs() > main.getEndUs()) {
                        continue;
                    }
                    ExtraProjectInfo.ClipExtraInfo info = new ExtraProjectInfo.ClipExtraInfo();
                    MovieClip2 timelineClip = clip.getTimelineClip();
                    if (timelineClip instanceof TimelinePiPClip && ((TimelinePiPClip) timelineClip).isColorPattern()) {
                        info.setColorBoardDefaultColor(((TimelinePiPClip) timelineClip).getColorPattern().getBackgroundColor());
                    } else if (timelineClip instanceof TextClip) {
                        TextClip title = (TextClip) timelineClip;
                        info.setTitleDefaultColor(title.getFaceColor());
                        if (title.isBackdropEnabled()) {
                            info.setBackdropDefaultColors(title.getBackdropColorCount(), title.getBackdropFirstColor(),
                                    title.getBackdropSecondColor(), title.getBackdropOpacity());
                        }
                    }
                    item.setClipExtraInfo(sceneIndex, track, clipIndex++, info);
                }
            }
        }
        // The template's own colours (its colour boards and titles) and how often each is used:
        // SceneEditor groups them into the colours the palette replaces.
        item.defaultPaletteGroup = new ArrayList<>();
        item.defaultPaletteReference = new HashMap<>();
        for (int track = 0; track < item.project.getTrackCount(); track++) {
            for (int i = 0; i < item.project.getClipCount(track); i++) {
                MovieClip2 clip = item.project.getClip(track, i).getTimelineClip();
                Integer color = clip instanceof TextClip ? Integer.valueOf(((TextClip) clip).getFaceColor())
                        : clip instanceof TimelinePiPClip && ((TimelinePiPClip) clip).isColorPattern()
                        ? Integer.valueOf(((TimelinePiPClip) clip).getColorPattern().getBackgroundColor()) : null;
                if (color != null) {
                    if (!item.defaultPaletteGroup.contains(color)) {
                        item.defaultPaletteGroup.add(color);
                    }
                    item.defaultPaletteReference.merge(color, 1, Integer::sum);
                }
            }
        }
        return item;
    }

    /** A one-scene project that shows [unit] over [background], for previews. */
    public static ProjectItem previewFromTimelineUnit(MovieEffectClip unit, MovieEffectClip background, int aspectRatio) {
        ProjectItem item = new ProjectItem();
        item.project = MovieEdit.create(28, 2, null);
        item.project.setAspectRatio(aspectRatio);
        item.project.addClip(background, 0, 0);
        item.project.addClip(unit, MovieEdit.getPipIndex(0), 0);
        item.sceneMarkerTimes.add(0L);
        item.sceneTemplateIdMapping.add(0);
        item.sceneModified.add(false);
        item.sceneExtraInfos.add(new ExtraProjectInfo.SceneExtraInfo());
        return item;
    }

    /** The project saved in [file], or null when it cannot be read. */
    public static ProjectItem getADDProjectFromFile(File file) {
        try {
            return fromADDProjectString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The project [json] holds, as toADDProjectString writes it. */
    public static ProjectItem fromADDProjectString(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        ProjectItem item = GSON.fromJson(root, ProjectItem.class);
        // The timeline is read back the way MovieEdit.toJson wrote its tracks.
        item.project = MovieEdit.create(28, 2, null);
        item.project.tracks = new TimelineJsonDeserializer().gson.fromJson(root.get("timeline"), TrackList.class);
        return item;
    }

    public String toADDProjectString() {
        JsonObject root = GSON.toJsonTree(this).getAsJsonObject();
        root.add("timeline", JsonParser.parseString(project.toJson()));
        return root.toString();
    }

    /** The same template and ratio as built new, without the user's changes. */
    public ProjectItem createDefaultProjectItem() {
        ProjectItem item = fromTemplate(templateDir, templateAspectRatio);
        if (item == null) {
            return null;
        }
        item.projectName = projectName;
        item.paletteColors = paletteColors;
        item.paletteOptions = paletteOptions;
        return item;
    }

    /** Scene [templateSceneIndex] of the template as it is built, with its extra info. */
    public SceneItem getDefaultSceneItem(int templateSceneIndex) {
        MovieEffectClip main = project.getClip(0, templateSceneIndex);
        if (main == null) {
            return null;
        }
        SceneItem sceneItem = new SceneItem();
        sceneItem.setMainItem(main.copy());
        for (int pipIndex = 0; pipIndex < MovieEdit.pipCount; pipIndex++) {
            ArrayList<MovieEffectClip> clips = new ArrayList<>();
            for (MovieEffectClip clip : project.getClips(MovieEdit.getPipIndex(pipIndex))) {
                if (clip.getBeginUs() >= main.getBeginUs() && clip.getEndUs() <= main.getEndUs()) {
                    clips.add(clip.copy());
                }
            }
            if (!clips.isEmpty()) {
                sceneItem.setSubItems(pipIndex, clips);
            }
        }
        sceneItem.setOriginalTemplateIndex(templateSceneIndex);
        sceneItem.setSceneExtraInfo(getSceneExtraInfo(templateSceneIndex).copy());
        return sceneItem;
    }

    public MovieEdit getProject() {
        return project;
    }

    public APPTemplateParser getAPPTemplateParser() {
        if (appTemplateParser == null && templateDir != null) {
            appTemplateParser = new APPTemplateParser(templateDir);
        }
        return appTemplateParser;
    }

    // ---- scenes: the clips of the main track

    public int getSceneCount() {
        return project.getClipCount(0);
    }

    public long getDuration() {
        return project.getMaxEndTime();
    }

    /** Where scene [sceneIndex] starts; with atMarker, the moment of its marker instead. */
    public long getSceneStartPosition(int sceneIndex, boolean atMarker) {
        MovieEffectClip scene = project.getClip(0, sceneIndex);
        long start = scene != null ? scene.getBeginUs() : 0L;
        return atMarker ? start + getSceneMarkerTime(sceneIndex) : start;
    }

    public long getSceneEndPosition(int sceneIndex) {
        MovieEffectClip scene = project.getClip(0, sceneIndex);
        return scene != null ? scene.getEndUs() : 0L;
    }

    public long getSceneMarkerTime(int sceneIndex) {
        return sceneIndex >= 0 && sceneIndex < sceneMarkerTimes.size() ? sceneMarkerTimes.get(sceneIndex) : 0L;
    }

    public int getSceneTemplateIdMapping(int sceneIndex) {
        return sceneIndex >= 0 && sceneIndex < sceneTemplateIdMapping.size() ? sceneTemplateIdMapping.get(sceneIndex) : -1;
    }

    /** A scene inserted at [sceneIndex]; its marker comes with its template scene. */
    public void insertSceneTemplateIdMapping(int sceneIndex, int templateSceneIndex) {
        sceneTemplateIdMapping.add(sceneIndex, templateSceneIndex);
        long marker = templateMarkerTime(templateSceneIndex);
        sceneMarkerTimes.add(sceneIndex, marker);
    }

    /** The marker time of scene [templateSceneIndex] of the template, or 0 when there is none. */
    private long templateMarkerTime(int templateSceneIndex) {
        APPTemplateParser parser = getAPPTemplateParser();
        Project template = parser != null ? parser.loadTemplate(parser.loadTemplatePreset(), templateAspectRatio) : null;
        Scene scene = template != null && template.sceneList != null && templateSceneIndex >= 0
                && templateSceneIndex < template.sceneList.size() ? template.sceneList.get(templateSceneIndex) : null;
        return scene != null && scene.marker != null ? APPTemplateParser.toMicros(scene.marker) : 0L;
    }

    public void removeSceneTemplateIdMapping(int sceneIndex) {
        sceneTemplateIdMapping.remove(sceneIndex);
        sceneMarkerTimes.remove(sceneIndex);
    }

    public boolean isSceneModified(int sceneIndex) {
        return sceneIndex >= 0 && sceneIndex < sceneModified.size() && sceneModified.get(sceneIndex);
    }

    public void setSceneModified(int sceneIndex, boolean modified) {
        while (sceneModified.size() <= sceneIndex) {
            sceneModified.add(false);
        }
        sceneModified.set(sceneIndex, modified);
    }

    public void insertSceneModified(int sceneIndex, boolean modified) {
        sceneModified.add(sceneIndex, modified);
    }

    public void removeSceneModified(int sceneIndex) {
        sceneModified.remove(sceneIndex);
    }

    public int getSceneCountBeforeAddScene() {
        return sceneCountBeforeAddScene;
    }

    /** Remembers the scene count before the user adds scenes. */
    public void setAddScene() {
        sceneCountBeforeAddScene = getSceneCount();
    }

    // ---- extra info: scene, then track (0 main, then PiP), then clip

    public ExtraProjectInfo.SceneExtraInfo getSceneExtraInfo(int sceneIndex) {
        while (sceneExtraInfos.size() <= sceneIndex) {
            sceneExtraInfos.add(new ExtraProjectInfo.SceneExtraInfo());
        }
        return sceneExtraInfos.get(sceneIndex);
    }

    /** Puts a scene's extra info back at [sceneIndex], as when a removed scene is restored. */
    public void setSceneExtraInfo(int sceneIndex, ExtraProjectInfo.SceneExtraInfo extraInfo) {
        sceneExtraInfos.add(sceneIndex, extraInfo != null ? extraInfo : new ExtraProjectInfo.SceneExtraInfo());
    }

    public void removeSceneExtraInfo(int sceneIndex) {
        if (sceneIndex >= 0 && sceneIndex < sceneExtraInfos.size()) {
            sceneExtraInfos.remove(sceneIndex);
        }
    }

    public ExtraProjectInfo.ClipExtraInfo getClipExtraInfo(int sceneIndex, int trackIndex, int clipIndex) {
        ExtraProjectInfo.SceneExtraInfo scene = getSceneExtraInfo(sceneIndex);
        if (trackIndex >= scene.size() || scene.get(trackIndex) == null) {
            return null;
        }
        ExtraProjectInfo.TrackExtraInfo track = scene.get(trackIndex);
        return clipIndex >= 0 && clipIndex < track.size() ? track.get(clipIndex) : null;
    }

    public void setClipExtraInfo(int sceneIndex, int trackIndex, int clipIndex, ExtraProjectInfo.ClipExtraInfo info) {
        ExtraProjectInfo.SceneExtraInfo scene = getSceneExtraInfo(sceneIndex);
        while (scene.size() <= trackIndex) {
            scene.add(new ExtraProjectInfo.TrackExtraInfo());
        }
        ExtraProjectInfo.TrackExtraInfo track = scene.get(trackIndex);
        while (track.size() <= clipIndex) {
            track.add(null);
        }
        track.set(clipIndex, info);
    }

    /** Removes the clip's entry, so that the clips after it move up one. */
    public void removeItemExtraInfo(int sceneIndex, int trackIndex, int clipIndex) {
        ExtraProjectInfo.SceneExtraInfo scene = getSceneExtraInfo(sceneIndex);
        if (trackIndex < scene.size() && scene.get(trackIndex) != null && clipIndex < scene.get(trackIndex).size()) {
            scene.get(trackIndex).remove(clipIndex);
        }
    }

    /** Whether the template lets the user edit that clip. */
    public boolean isItemEditable(int sceneIndex, int trackIndex, int clipIndex) {
        ExtraProjectInfo.ClipExtraInfo info = getClipExtraInfo(sceneIndex, trackIndex, clipIndex);
        return info != null && info.isEditable();
    }

    // ---- palette

    public List<Integer> getPaletteColors() {
        return paletteColors;
    }

    public void setPaletteColors(List<Integer> paletteColors) {
        this.paletteColors = paletteColors;
    }

    public List<List<Integer>> getPaletteOptions() {
        return paletteOptions;
    }

    public void setPaletteOptions(List<List<Integer>> paletteOptions) {
        this.paletteOptions = paletteOptions;
    }

    public List<Integer> getDefaultPaletteGroup() {
        return defaultPaletteGroup;
    }

    public Map<Integer, Integer> getDefaultPaletteReference() {
        return defaultPaletteReference != null ? defaultPaletteReference : new HashMap<>();
    }

    // ---- the rest of what the project remembers

    public int getAspectRatio() {
        return project.getAspectRatio();
    }

    public void setAspectRatio(int aspectRatio) {
        project.setAspectRatio(aspectRatio);
    }

    public APPTemplateParser.AspectRatio getTemplateAspectRatio() {
        return templateAspectRatio;
    }

    public void setTemplateAspectRatio(APPTemplateParser.AspectRatio templateAspectRatio) {
        this.templateAspectRatio = templateAspectRatio;
    }

    public boolean isProjectDirty() {
        return projectDirty;
    }

    public void setProjectDirty(boolean projectDirty) {
        this.projectDirty = projectDirty;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setCategories(long[] categories) {
        this.categories = categories;
    }

    public void setFromCl(boolean fromCl) {
        this.fromCl = fromCl;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public boolean isFromCreateBlank() {
        return fromCreateBlank;
    }

    public void setFromCreateBlank(boolean fromCreateBlank) {
        this.fromCreateBlank = fromCreateBlank;
    }

    public boolean isPhotoToolProject() {
        return photoToolProject;
    }

    public void setPhotoToolProject(boolean photoToolProject) {
        this.photoToolProject = photoToolProject;
    }

    public boolean isApplyBrandKit() {
        return applyBrandKit;
    }

    public void setApplyBrandKit(boolean applyBrandKit) {
        this.applyBrandKit = applyBrandKit;
    }

    public String getSmbType() {
        return smbType;
    }

    public void setSmbType(String smbType) {
        this.smbType = smbType;
    }

    public String getProductImageFeatureType() {
        return productImageFeatureType;
    }

    public void setProductImageFeatureType(String productImageFeatureType) {
        this.productImageFeatureType = productImageFeatureType;
    }

    public String getFromLauncherMode() {
        return fromLauncherMode;
    }

    public void setFromLauncherMode(String fromLauncherMode) {
        this.fromLauncherMode = fromLauncherMode;
    }

    public void setProductBackgroundParameters(String productId, List<String> productTags, String productCategory) {
        this.productId = productId;
        this.productTags = productTags;
        this.productCategory = productCategory;
    }

    public String getProductBackgroundStyleId() {
        return productBackgroundStyleId;
    }

    public String getProductBackgroundUserPrompt() {
        return productBackgroundUserPrompt;
    }

    public List<String> getProductBackgroundKeywordsPrompt() {
        return productBackgroundKeywordsPrompt;
    }

    public int getReplaceMediaCount() {
        return replaceMediaCount;
    }

    public void setReplaceMediaCount(int replaceMediaCount) {
        this.replaceMediaCount = replaceMediaCount;
    }

    public int getReplaceMusicCount() {
        return replaceMusicCount;
    }

    public void setReplaceMusicCount(int replaceMusicCount) {
        this.replaceMusicCount = replaceMusicCount;
    }

    /** The name the project list shows for the project: the name it was given, else the name of the template it was made from. */
    public String getDisplayName() {
        return displayName != null ? displayName : templateName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
