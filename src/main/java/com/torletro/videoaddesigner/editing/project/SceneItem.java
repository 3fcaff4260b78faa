package com.torletro.videoaddesigner.editing.project;

import com.torletro.cheetah.movie.MovieEffectClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One scene taken out of the project for editing: the scene clip on the main track and the clips
 * of each PiP layer inside it (layers in ascending order, empty layers left out), with the scene's
 * thumbnail, its template scene index, its extra info and whether the user changed it.
 */
public class SceneItem {
    private MovieEffectClip mainItem;
    private final TreeMap<Integer, List<MovieEffectClip>> subItems = new TreeMap<>();
    private String thumbnailPath;
    private int originalTemplateIndex = -1;
    private ExtraProjectInfo.SceneExtraInfo extraInfo;
    private boolean modified;

    public MovieEffectClip getMainItem() {
        return mainItem;
    }

    public void setMainItem(MovieEffectClip mainItem) {
        this.mainItem = mainItem;
    }

    public Set<Integer> getSubItemIndexSet() {
        return subItems.keySet();
    }

    /** The clips of one layer; null for a layer the scene has no clip on. */
    public ArrayList<MovieEffectClip> getSubItems(int layerIndex) {
        List<MovieEffectClip> clips = subItems.get(layerIndex);
        if (clips == null) return null;
        return clips instanceof ArrayList ? (ArrayList<MovieEffectClip>) clips : new ArrayList<>(clips);
    }

    public void setSubItems(int layerIndex, List<MovieEffectClip> clips) {
        subItems.put(layerIndex, clips);
    }

    /** The clip at [index] on the layer, or null. */
    public MovieEffectClip getSubItem(int layerIndex, int index) {
        List<MovieEffectClip> clips = subItems.get(layerIndex);
        return clips != null && index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getOriginalTemplateIndex() {
        return originalTemplateIndex;
    }

    public void setOriginalTemplateIndex(int originalTemplateIndex) {
        this.originalTemplateIndex = originalTemplateIndex;
    }

    public ExtraProjectInfo.SceneExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setSceneExtraInfo(ExtraProjectInfo.SceneExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** A copy with copied clips and extra info, so that editing it leaves this scene as it is. */
    public SceneItem copy() {
        SceneItem copy = new SceneItem();
        copy.mainItem = mainItem != null ? mainItem.copy() : null;
        for (Map.Entry<Integer, List<MovieEffectClip>> entry : subItems.entrySet()) {
            List<MovieEffectClip> clips = new ArrayList<>();
            for (MovieEffectClip clip : entry.getValue()) {
                clips.add(clip.copy());
            }
            copy.subItems.put(entry.getKey(), clips);
        }
        copy.thumbnailPath = thumbnailPath;
        copy.originalTemplateIndex = originalTemplateIndex;
        copy.extraInfo = extraInfo != null ? extraInfo.copy() : null;
        copy.modified = modified;
        return copy;
    }

    /** The scene's length: its main clip's end minus its begin, in microseconds. */
    public long getSceneDuration() {
        return mainItem.getEndUs() - mainItem.getBeginUs();
    }
}
