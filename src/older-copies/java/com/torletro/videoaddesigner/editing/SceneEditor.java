/*
 * Edits a project's movie timeline one scene at a time. Track 0 holds one main clip per scene, and
 * the PiP tracks hold overlay clips; an overlay belongs to a scene when its time range lies wholly
 * inside that scene's main clip. Inserting, deleting and replacing scenes shifts the later main
 * and PiP clips by the change in duration. After that, the first audio track is rebuilt so it
 * covers the new movie length, and a set of dirty scene indices is renumbered to match. Palette
 * changes send each template default color through a reduced palette, which the constructor builds
 * once, and return undoable commands instead of changing clips. Hit tests and transform helpers
 * use the view size from the layout provider and the scene's marker progress.
 */
package com.torletro.videoaddesigner.editing;


import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;
import android.util.SizeF;

import androidx.exifinterface.media.ExifInterface;

import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.PipEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.Track2;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.util.Size;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.ui.widget.ClipRegionChecker;
import com.torletro.videoaddesigner.ui.widget.MovieView;
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator;
import app.background.BitmapUtils2;
import com.torletro.videoaddesigner.util.MediaUtil;
import com.torletro.videoaddesigner.util.ProjectManager;
import com.torletro.videoaddesigner.util.ROIEffectUtil;
import com.torletro.videoaddesigner.util.TranslateInfo;
import com.mattyork.colours.Colour;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class SceneEditor {
    private ProjectItem project;
    private SceneLayoutInfoProvider layoutInfoProvider;
    /**
     * Largest CIE2000 distance at which a later default palette color joins an earlier color's
     * group in createIntermediateMap.
     */
    public static final double COLOR_DISTANCE_THRESH_HOLD = 11.1f;
    /**
     * Indices of dirty scenes. insertSceneDirty and removeSceneDirty renumber them when scenes
     * move, and getDirtyScene hands out a copy.
     */
    private Set<Integer> dirtyScene = new HashSet<>();
    /**
     * Maps each default palette color to the representative color of its group. It is built once
     * by createIntermediateMap and read by getMappedColor.
     */
    private Map<Integer, Integer> intermediateColorMap = null;
    /**
     * Representative colors in the order their groups were formed. A color's position in this list
     * picks the entry it takes from a new palette in getMappedColor.
     */
    private List<Integer> reducedDefaultPaletteColors = null;
    /**
     * Margin passed to the motion graphics boundary path in getSubClipPath and
     * getSubClipTranslateInfo.
     */
    private static final int BOUNDING_BOX_EXTEND_SIZE = 4;

    /**
     * The color map is built from the project right away, so the project must already hold its
     * default palette group and its reference counts. changeRatio passes a null layout provider
     * for a temporary editor, which works as long as no method that reads the view size is called
     * on it.
     */
    public SceneEditor(ProjectItem project, SceneLayoutInfoProvider layoutInfoProvider) {
        this.project = project;
        this.layoutInfoProvider = layoutInfoProvider;

        createIntermediateMap();
    }

    /**
     * Inserts a scene's main clip at position index of track 0. The clip's times must be relative
     * to the scene and are made absolute here. Example: a 3 s clip (0–3 s) inserted at index 2,
     * where scene 1 ends at 10 s, becomes 10–13 s. Every later main clip, and every PiP clip
     * ending after 10 s, then moves 3 s later.
     */
    private void addSceneMainItem(int index, MovieEffectClip mainItem) {
        // make sure to add scene main item to correct location
        long sceneStartPosition;
        if (index == 0) {
            sceneStartPosition = 0;
        } else {
            // The new scene begins where the previous scene ends; index 0 starts at the beginning
            // of the movie.
            sceneStartPosition = project.getSceneEndPosition(index - 1);
        }

        // handle main item
        mainItem.setBeginUs(mainItem.getBeginUs() + sceneStartPosition);
        mainItem.setEndUs(mainItem.getEndUs() + sceneStartPosition);

        // The clip is added before the shift, so the loop below starts at index + 1 and leaves the
        // new clip where it was placed.
        project.getProject().addClip(0, index, mainItem);
        // The inserted duration is the amount every later main clip moves, so scenes stay back to
        // back with no gap or overlap.
        long offset = mainItem.getDurationUs();

        // shift the rest of main items
        for (int i = index + 1; i < project.getProject().getClipCount(0); i++) {
            MovieEffectClip item = project.getProject().getClip(0, i);
            item.setBeginUs(item.getBeginUs() + offset);
            item.setEndUs(item.getEndUs() + offset);
        }

        // shift PiP items end after new scene start position
        for (int t = 0; t < MovieEdit.pipCount; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            for (int i = 0; i < project.getProject().getClipCount(trackIndex); i++) {
                MovieEffectClip item = project.getProject().getClip(trackIndex, i);
                // A PiP clip that ends after the insertion point moves whole. This includes one
                // that starts before the point, so a clip that straddles it is shifted rather than
                // cut.
                if (item.getEndUs() > sceneStartPosition) {
                    item.setBeginUs(item.getBeginUs() + offset);
                    item.setEndUs(item.getEndUs() + offset);
                }
            }
        }
    }

    /**
     * Puts items on the first PiP track that has no clip touching the scene's time range. Returns
     * the PiP track number (not the track index), or -1 when no track is free; in that case the
     * items are left unchanged. When pipTrackNumber is not null, only that track is tried. Item
     * times arrive relative to the scene and are made absolute when they are added.
     */
    private int addUnitsToScene(int sceneIndex, ArrayList<MovieEffectClip> items, Integer pipTrackNumber) {
        long sceneStartPosition = project.getSceneStartPosition(sceneIndex, false);
        long sceneEndPosition = project.getSceneEndPosition(sceneIndex);

        int insertTrackNumber = -1;
        int insertIndex = -1;

        ArrayList<Integer> pipTracks = new ArrayList<>();
        // With no target track, every PiP track is tried in order, so the lowest free one wins.
        if (pipTrackNumber == null) {
            for (int t = 0; t < MovieEdit.pipCount; t++) {
                pipTracks.add(t);
            }
        } else {
            pipTracks.add(pipTrackNumber);
        }

        // check which track has enough space to insert
        for (int t : pipTracks) {
            int trackIndex = MovieEdit.getPipIndex(t);
            boolean enoughSpace = true;
            ArrayList<MovieEffectClip> trackItems = project.getProject().getClips(trackIndex);

            // find insert index
            insertIndex = 0;
            // insertIndex ends at the first clip that starts at or after the scene end, or after
            // the last clip when none does. This keeps each track sorted by begin time.
            for (int i = 0; i < trackItems.size(); i++) {
                MovieEffectClip trackItem = trackItems.get(i);
                if (trackItem.getBeginUs() >= sceneEndPosition) {
                    insertIndex = i;
                    break;
                }

                // A clip that begins inside the scene, or ends inside it, takes the space.
                // Example: with the scene at 10–15 s, a clip at 14–20 s begins inside it and
                // blocks this track, while a clip at 15–20 s starts at the scene end and only sets
                // the insert index.
                if ((trackItem.getBeginUs() >= sceneStartPosition && trackItem.getBeginUs() < sceneEndPosition) ||
                        (trackItem.getEndUs() > sceneStartPosition && trackItem.getEndUs() <= sceneEndPosition)) {
                    enoughSpace = false;
                    break;
                }

                insertIndex = i + 1;
            }

            if (enoughSpace) {
                insertTrackNumber = t;
                break;
            }
        }

        // add items if track and space is available
        if (insertTrackNumber != -1) {
            int trackIndex = MovieEdit.getPipIndex(insertTrackNumber);
            for (MovieEffectClip item : items) {
                // Scene-relative times become absolute only once a free track is found, so on
                // failure the caller's items keep their relative times.
                item.setBeginUs(item.getBeginUs() + sceneStartPosition);
                item.setEndUs(item.getEndUs() + sceneStartPosition);
                project.getProject().addClip(trackIndex, insertIndex, item);
            }
        }
        return insertTrackNumber;
    }

    /**
     * Rebuilds the audio only when the first clip of the first audio track is a MusicClip. It
     * passes that clip's in time, so the music still starts from the same point in the file after
     * the timeline length changes.
     */
    private void adjustAudioTimeToMatchProjectDuration() {
        MovieEdit projectMovie = project.getProject();
        int trackIndex = MovieEdit.getAudioIndex(0);
        if (projectMovie.getClipCount(trackIndex) > 0) {
            MovieEffectClip unit = projectMovie.getClip(trackIndex, 0);
            if (unit != null && unit.getTimelineClip() instanceof MusicClip) {
                MusicClip audioClip = (MusicClip) unit.getTimelineClip();
                refreshAudioDuration(audioClip.getInTimeUs());
            }
        }
    }

    /**
     * Decides the new image's ROI (Ken Burns) from the previous main clip. A different file, or a
     * begin ROI that differs at scale 3, gets a new random ROI, keeping the new begin ROI when one
     * exists. Otherwise the old ROI is carried over so the motion stays the same. Nothing happens
     * unless both clips are VideoClip.
     */
    private void applyRandomKenBurns(MovieClip2 oldUnit, MovieClip2 newUnit) {
        VideoClip oldVideoClip = null;
        VideoClip newVideoClip = null;

        if (oldUnit instanceof VideoClip) {
            oldVideoClip = (VideoClip) oldUnit;
        }

        if (newUnit instanceof VideoClip) {
            newVideoClip = (VideoClip) newUnit;
        }

        if (oldVideoClip != null && newVideoClip != null) {
            boolean shouldApply = false;
            // File paths are compared without regard to case, so paths that differ only in letter
            // case count as the same image.
            if (!oldVideoClip.getFilePath().equalsIgnoreCase(newVideoClip.getFilePath())) {
                shouldApply = true;
            } else {
                Cut.ROIEffect oldROIEffect = oldVideoClip.getRoi();
                Cut.ROIEffect newROIEffect = newVideoClip.getRoi();
                if (oldROIEffect != null && newROIEffect != null) {
                    if (!(ROIEffectUtil.equalROIWithScale(oldROIEffect.getBeginROI(), newROIEffect.getBeginROI(), 3))) {
                        shouldApply = true;
                    }
                }
            }

            if (shouldApply) {
                Cut.ROIEffect roiEffect = newVideoClip.getRoi();
                if (roiEffect != null) {
                    newVideoClip.setROIEffect(ROIEffectUtil.getRandomROIEffectWithBegin(roiEffect.getBeginROI(),
                            newVideoClip.getWidth(), newVideoClip.getHeight(), project.getTemplateAspectRatio()));
                } else {
                    newVideoClip.setROIEffect(ROIEffectUtil.getRandomCenterCropROIEffect(newVideoClip.getWidth(),
                            newVideoClip.getHeight(), project.getTemplateAspectRatio()));
                }
            } else {
                Cut.ROIEffect oldROIEffect = oldVideoClip.getRoi();
                if (oldROIEffect != null) {
                    newVideoClip.setRoiEffect(oldROIEffect);
                }
            }
        }
    }

    /**
     * Returns (trackIndex, position) of target within that one track, or null when the track is
     * missing or does not contain the clip. getTimelineUnitIndexInTrack uses it to search track 0
     * before the PiP tracks.
     */
    private Pair<Integer, Integer> clipIndexInTrack(int trackIndex, MovieEffectClip target) {
        Track2 track = project.getProject().getTrack(trackIndex);
        if (track != null) {
            int clipIndex = track.indexOfUnit(target);
            if (clipIndex != -1) {
                return new Pair<>(trackIndex, clipIndex);
            }
        }
        return null;
    }

    /**
     * Groups default palette colors that lie within the threshold of a group's first color. It
     * keeps the most referenced color of each group as the representative and maps every member to
     * it. Example: for colors A, B and C where B is near A and C is far, with reference counts A=2
     * and B=5, the groups are {A,B} with representative B and {C} with representative C. The
     * results are reduced [B, C] and the map A→B, B→B, C→C.
     */
    private void createIntermediateMap() {
        List<Integer> defaultPaletteColors = getDefaultPaletteColors();
        Map<Integer, Integer> defaultPaletteReference = project.getDefaultPaletteReference();
        Map<Integer, Integer> mappedColor = new HashMap<>();

        List<Integer> mergedColors = new ArrayList<>();
        List<Integer> reducedColors = new ArrayList<>();

        for (int i = 0; i < defaultPaletteColors.size(); i++) {
            Integer color = defaultPaletteColors.get(i);
            // A color already taken into an earlier group, as representative or member, does not
            // start a group of its own.
            if (mergedColors.contains(color) || reducedColors.contains(color)) {
                continue;
            }

            Set<Integer> currentColors = new HashSet<>();
            currentColors.add(color);
            // find nearby colors
            for (int j = i + 1; j < defaultPaletteColors.size(); j++) {
                Integer compareColor = defaultPaletteColors.get(j);
                double colorDistance = Colour.distanceBetweenColorsWithFormula(color, compareColor, Colour.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                if (colorDistance <= COLOR_DISTANCE_THRESH_HOLD) {
                    currentColors.add(compareColor);
                }
            }

            // find color that is most frequently used
            Integer finalColor = null;
            // The reference map must hold a count for every default color, because the counts are
            // unboxed for the comparison. On a tie, the color met first in set iteration stays.
            for (int fc : currentColors) {
                if (finalColor == null) {
                    finalColor = fc;
                } else {
                    if (defaultPaletteReference.get(finalColor) < defaultPaletteReference.get(fc)) {
                        finalColor = fc;
                    }
                }
            }

            // set color (reduce number of colors & color map)
            for (int cc : currentColors) {
                // Each member maps to the representative. Only the representative goes into
                // reducedColors, and the rest go into mergedColors to be remapped below.
                mappedColor.put(cc, finalColor);
                if (cc == finalColor) {
                    reducedColors.add(cc);
                } else {
                    mergedColors.add(cc);
                }
            }
        }

        // keep a second reduced color when nearly all colors were merged
        if (reducedColors.size() < 2 && !mergedColors.isEmpty() &&
                defaultPaletteColors.size() >= 2 && mergedColors.size() >= defaultPaletteColors.size() - 2) {

            // Example: five colors that all fall within the threshold leave one representative and
            // four merged colors. Four is at least five minus two, so the last merged color
            // becomes a representative of itself, and a new palette then has at least two entries
            // to map onto.
            int mergedColorSize = mergedColors.size();
            Integer lastColor = mergedColors.get(mergedColorSize - 1);
            mergedColors.remove(mergedColorSize - 1);
            mappedColor.put(lastColor, lastColor);
            reducedColors.add(lastColor);
        }

        // Every merged color is remapped to its nearest representative by CIE2000 distance. This
        // can be a different representative from the one its group chose.
        for (int color : mergedColors) {
            double minDistance = -1;
            Integer mappedGroup = null;
            for (int newColor : reducedColors) {
                double distance = Colour.distanceBetweenColorsWithFormula(color, newColor, Colour.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                if (minDistance == -1 || minDistance > distance) {
                    minDistance = distance;
                    mappedGroup = newColor;
                }
            }
            mappedColor.put(color, mappedGroup);
        }

        // Both fields are assigned together so that getMappedColor always reads a map and a list
        // built from the same palette.
        this.intermediateColorMap = mappedColor;
        this.reducedDefaultPaletteColors = reducedColors;
    }

    /**
     * Center-crop ROI for a clip of the given pixel size, at the template aspect that the ratio
     * code converts to.
     */
    private Cut.ROIEffect createROI(int ratio, int width, int height) {
        AspectRatio aspectRatio = ProjectManager.toTemplateAspect(ratio);
        return ROIEffectUtil.getCenterCropROIEffect(width, height, aspectRatio);
    }

    /**
     * Removes the main clip at removeIndex and moves later main clips back by its duration. PiP
     * clips lying wholly inside the removed scene are deleted, and other PiP clips ending after
     * its start move back by the same amount. Index-keyed project info and the dirty set are
     * renumbered. Audio is not touched, so deleteScene and replaceScene rebuild it once at the
     * end. Example: removing a 5 s scene at 10–15 s deletes a PiP clip at 12–14 s and moves one at
     * 20–22 s to 15–17 s.
     */
    private void deleteSceneWithoutAdjustAudio(int removeIndex) {
        MovieEffectClip mainItem = project.getProject().getClip(0, removeIndex);
        if (mainItem == null) {
            return;
        }
        long startPosition = mainItem.getBeginUs();
        long endPosition = mainItem.getEndUs();
        long offset = mainItem.getDurationUs();
        // After the removal, the scene that followed takes removeIndex, so the shift below starts
        // at that index.
        project.getProject().removeClip(0, mainItem);

        // shift the rest of main items
        for (int i = removeIndex; i < project.getProject().getClipCount(0); i++) {
            MovieEffectClip item = project.getProject().getClip(0, i);
            item.setBeginUs(item.getBeginUs() - offset);
            item.setEndUs(item.getEndUs() - offset);
        }

        for (int t = 0; t < MovieEdit.pipCount; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            // Clips to delete are collected first and removed after the scan, so the indexed loop
            // over this track is not disturbed.
            ArrayList<MovieEffectClip> removeItems = new ArrayList<>();
            for (int i = 0; i < project.getProject().getClipCount(trackIndex); i++) {
                MovieEffectClip item = project.getProject().getClip(trackIndex, i);
                // A PiP clip that starts before the removed scene but ends inside or after it is
                // shifted whole, not trimmed.
                if (item.getEndUs() > startPosition) {
                    if (item.getBeginUs() >= startPosition && item.getEndUs() <= endPosition) {
                        removeItems.add(item);
                    } else {
                        item.setBeginUs(item.getBeginUs() - offset);
                        item.setEndUs(item.getEndUs() - offset);
                    }
                }
            }
            for (MovieEffectClip remove : removeItems) {
                project.getProject().removeClip(trackIndex, remove);
            }
        }

        // The per-scene extra info, template mapping and modified flag are all keyed by scene
        // index, so each one drops this index to stay aligned with track 0.
        project.removeSceneExtraInfo(removeIndex);
        project.removeSceneTemplateIdMapping(removeIndex);
        project.removeSceneModified(removeIndex);
        removeSceneDirty(removeIndex);
    }

    /**
     * Size of a PiP clip in pixels. A sticker's size is its scale times 1800 or 3200, depending on
     * the view mode. An image or video uses its stored width and height, falling back to scale
     * times 100 when either is zero. Example: a sticker in portrait mode with scale 0.5 × 0.25
     * gives 900 × 800. A null clip, or any other clip kind, gives an empty size.
     */
    private static Size getActualClipSize(TimelinePiPClip pipUnit) {
        if (pipUnit != null) {
            if (pipUnit.isSticker()) {
                if (MovieView.isSquareMode()) {
                    int width = (int)(pipUnit.getScaleWidth() * 1800);
                    int height = (int)(pipUnit.getScaleHeight() * 1800);
                    return new Size(width, height);
                } else if (MovieView.isPortraitMode()) {
                    int width = (int)(pipUnit.getScaleWidth() * 1800);
                    int height = (int)(pipUnit.getScaleHeight() * 3200);
                    return new Size(width, height);
                } else {
                    int width = (int)(pipUnit.getScaleWidth() * 3200);
                    int height = (int)(pipUnit.getScaleHeight() * 1800);
                    return new Size(width, height);
                }
            } else if (pipUnit.isImage() || pipUnit.isVideo()) {
                // The aspect factor applies only to the width fallback. Example: in landscape mode
                // with width 0 and scale width 0.9, the width is 0.9 × 100 × 16/9 = 160.
                float scaleRatio;
                if (MovieView.isSquareMode()) {
                    scaleRatio = 1.0f;
                } else if (MovieView.isPortraitMode()) {
                    scaleRatio = 9.0f / 16.0f;
                } else {
                    scaleRatio = 16.0f / 9.0f;
                }

                int width;
                int height;
                if (pipUnit.getWidth() == 0) {
                    width = (int)(pipUnit.getScaleWidth() * 100f * scaleRatio);
                } else {
                    width = pipUnit.getWidth();
                }

                if (pipUnit.getHeight() == 0) {
                    height = (int)(pipUnit.getScaleHeight() * 100f);
                } else {
                    height = pipUnit.getHeight();
                }

                // For orientations of 90 or 270 degrees, width and height are swapped, so the size
                // matches the picture as shown.
                if (pipUnit.getOrientation() % 180 == 0) {
                    return new Size(width, height);
                } else {
                    return new Size(height, width);
                }
            }
        }
        return Size.emptySize();
    }

    /**
     * Factors that multiply PiP width and height when the project ratio code changes from one code
     * to another. changeRatio treats code 4 as 1:1, code 2 as 9:16 and any other code as 16:9.
     * Example: going from 4 to 2 keeps the width and multiplies the height by 9/16. changeRatio
     * returns early when the two codes match, so that case never reaches this method from there.
     */
    private Pair<Float, Float>  getChangeRatioScaleFactor(int from, int to) {
        float wRatio;
        float hRatio;
        if (from == 4) {
            if (to == 2) {
                wRatio = 1.0f;
                hRatio = 9.0f / 16.0f;
            } else {
                wRatio = 9.0f / 16.0f;
                hRatio = 1.0f;
            }
        } else if (from == 2) {
            if (to == 4) {
                wRatio = 1.0f;
                hRatio = 16.0f / 9.0f;
            } else {
                wRatio = 9.0f / 16.0f;
                hRatio = 16.0f / 9.0f;
            }
        } else {
            if (to == 2) {
                wRatio = 16.0f / 9.0f;
                hRatio = 9.0f / 16.0f;
            } else {
                wRatio = 16.0f / 9.0f;
                hRatio = 1.0f;
            }
        }
        return new Pair<>(wRatio, hRatio);
    }

    private List<Integer> getDefaultPaletteColors() {
        return project.getDefaultPaletteGroup();
    }

    /**
     * Collects the PiP clips that lie wholly inside the scene and that the project marks editable,
     * track by track and in time order within each track. cloneUnit returns copies, and offset,
     * which only takes effect with cloning, moves those copies to scene-relative time. changeRatio
     * relies on two calls for the same scene returning the same order, so that a cloned list and
     * an uncloned list line up position by position.
     */
    private ArrayList<MovieEffectClip> getEditableUnits(int sceneIndex, boolean cloneUnit, boolean offset) {
        ArrayList<MovieEffectClip> editableUnits = new ArrayList<>();

        long sceneStartPosition = project.getSceneStartPosition(sceneIndex, false);
        long sceneEndPosition = project.getSceneEndPosition(sceneIndex);
        long maxTrackNumber = MovieEdit.pipCount;

        for (int t = 0; t < maxTrackNumber; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            ArrayList<MovieEffectClip> trackItems = project.getProject().getClips(trackIndex);

            int index = 0;
            for (int i = 0; i < trackItems.size(); i++) {
                MovieEffectClip item = trackItems.get(i);
                boolean inScene = item.getBeginUs() >= sceneStartPosition && item.getEndUs() <= sceneEndPosition;
                // The position passed to isItemEditable counts only this scene's clips on the
                // track, starting at 0 for the first in-scene clip.
                int unitIndex = index;
                if (inScene) {
                    index++;
                }
                if (inScene && project.isItemEditable(sceneIndex, trackIndex, unitIndex)) {
                    if (cloneUnit) {
                        MovieEffectClip itemCopy = item.copy();
                        if (offset) {
                            itemCopy.setBeginUs(itemCopy.getBeginUs() - sceneStartPosition);
                            itemCopy.setEndUs(itemCopy.getEndUs() - sceneStartPosition);
                        }
                        editableUnits.add(itemCopy);
                    } else {
                        editableUnits.add(item);
                    }
                }
            }
        }
        return editableUnits;
    }

    /**
     * A color missing from the default map is returned unchanged. Otherwise the position of its
     * representative in reducedDefaultPaletteColors picks the entry from paletteColors. Example:
     * with reduced [B, C], color A maps to B at position 0 and gets paletteColors[0]. When the
     * palette is shorter than that position, the nearest of the first paletteColors.size()
     * representatives is chosen, and its position is used instead.
     */
    private int getMappedColor(List<Integer> paletteColors, int color) {
        if (intermediateColorMap.get(color) == null) {
            return color;
        } else {
            int mappedValue = intermediateColorMap.get(color);
            int index = reducedDefaultPaletteColors.indexOf(mappedValue);
            if (index >= paletteColors.size()) {
                double minColorDistance = Double.MAX_VALUE;
                for (int i = 0; i < paletteColors.size(); i++) {
                    double colorDistance = Colour.distanceBetweenColorsWithFormula(reducedDefaultPaletteColors.get(i), mappedValue, Colour.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                    if (colorDistance < minColorDistance) {
                        minColorDistance = colorDistance;
                        index = i;
                    }
                }
            }
            return paletteColors.get(index);
        }
    }

    /**
     * Reads only the image bounds (inJustDecodeBounds), so the pixels are never decoded. It fits
     * the image into a square whose side is the larger of the template width × arW and height ×
     * arH, then divides by the aspect to get scale units. Example: at 16:9 with a template logo of
     * 0.25 × 0.2, the side is max(4, 1.8) = 4. A 200 × 100 image scales by 0.02 to 4 × 2 and is
     * returned as 0.25 × 0.222.
     */
    private SizeF getReplaceScaleSize(String newFilePath, TimelinePiPClip replaceUnit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newFilePath, options);
        float imageWidth = options.outWidth;
        float imageHeight = options.outHeight;
        AspectRatio logoRatio = getProject().getTemplateAspectRatio();
        int arW;
        int arH;
        if (logoRatio == AspectRatio.TAR_1_1) {
            arW = 1;
            arH = 1;
        } else if (logoRatio == AspectRatio.TAR_9_16) {
            arW = 9;
            arH = 16;
        } else {
            arW = 16;
            arH = 9;
        }
        KenBurnsParams pipEffect = replaceUnit.getFirstTransform();
        float sampleSize = Math.max(pipEffect.getWidth() * arW, pipEffect.getHeight() * arH);
        Matrix matrix = new Matrix();
        // ScaleToFit.CENTER keeps the aspect ratio, so the x and y scale values read below are
        // equal.
        matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight), new RectF(0, 0, sampleSize, sampleSize), Matrix.ScaleToFit.CENTER);
        float[] matrixPoints = new float[9];
        matrix.getValues(matrixPoints);
        imageWidth *= matrixPoints[Matrix.MSCALE_X];
        imageHeight *= matrixPoints[Matrix.MSCALE_Y];
        return new SizeF(imageWidth / arW, imageHeight / arH);
    }

    /**
     * Asks the region checker for the clip's type whether the touch point lies on the clip at the
     * scene's current marker progress, given the view size. Clip types with no checker never count
     * as hit.
     */
    private boolean isInPIPArea(MovieClip2 clip, PointF touchPosition, int sceneIndex) {
        float markerTimeProgress = getMarkerTimeProgress(sceneIndex);
        ClipRegionChecker.InClipRegionChecker checker = ClipRegionChecker.createRegionChecker(clip);
        if (checker != null) {
            return checker.isInClipRegion(touchPosition, markerTimeProgress, layoutInfoProvider.getWidth(), layoutInfoProvider.getHeight());
        }
        return false;
    }

    /**
     * Horizontal offset for an anchor type: 1 shifts by the full width, 2 by half of it, and any
     * other type not at all. Example: width 200 with anchor 2 gives -100.
     */
    private static float offsetXToViewCenter(int anchorType, float width) {
        if (anchorType == 1) {
            return -width;
        } else if (anchorType == 2) {
            return -width * 0.5f;
        } else {
            return 0f;
        }
    }

    /**
     * Vertical version of offsetXToViewCenter with the same anchor rules, applied to the height.
     */
    private static float offsetYToViewCenter(int anchorType, float height) {
        if (anchorType == 1) {
            return -height;
        } else if (anchorType == 2) {
            return -height * 0.5f;
        } else {
            return 0f;
        }
    }

    /**
     * Sets the valid flag on the first PiP sub clip whose extra info marks it as the default logo,
     * then stops. Because the scene item is not cloned, the change lands on the timeline clip
     * itself. A missing scene, or a scene without a default logo, is left as it is.
     */
    private void setDefaultLogoValid(int sceneIndex, boolean valid) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        if (sceneItem == null) {
            return;
        }
        // find default logo
        for (int t : sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(t);
            for (MovieEffectClip subItem : subItems) {
                if (!(subItem.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, subItem);
                if (clipExtraInfo != null && clipExtraInfo.isDefaultLogo()) {
                    subItem.setValid(valid);
                    return;
                }
            }
        }
    }

    /**
     * Same search as setDefaultLogoValid, but it sets the logo's opacity instead of its valid
     * flag, so the clip stays valid while it is hidden or shown.
     */
    private void setDefaultLogoWithOpacity(int sceneIndex, float opacity) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        if (sceneItem == null) {
            return;
        }
        // find default logo
        for (int t : sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(t);
            for (MovieEffectClip subItem : subItems) {
                if (!(subItem.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, subItem);
                if (clipExtraInfo != null && clipExtraInfo.isDefaultLogo()) {
                    TimelinePiPClip logoUnit = (TimelinePiPClip)subItem.getTimelineClip();
                    logoUnit.setOpacity(opacity);
                    // Called after the opacity change, just as resetDefaultLogoEffect and
                    // updateTimelinePiPClipTransform call it after changing a clip.
                    logoUnit.syncEffectParams();
                    return;
                }
            }
        }
    }

    /**
     * Same search as setDefaultLogoValid, but it matches the template logo (isLogo) rather than
     * the default logo.
     */
    private void setTemplateLogoValid(int sceneIndex, boolean valid) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        if (sceneItem == null) {
            return;
        }
        // find template logo
        for (int t : sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(t);
            for (MovieEffectClip subItem : subItems) {
                if (!(subItem.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, subItem);
                if (clipExtraInfo != null && clipExtraInfo.isLogo()) {
                    subItem.setValid(valid);
                    return;
                }
            }
        }
    }

    /**
     * For every PiP clip that is the template logo of an unmodified scene, builds the parser's
     * default logo clip for the template aspect and adds it to that scene at the same
     * scene-relative time. The new logo's first position and size are saved in fresh extra info so
     * that resetDefaultLogoEffect can restore them later. Every scene is tried, but
     * getClipExtraInfo returns info only for the scene that holds the clip. The scenes are not
     * marked project-dirty.
     */
    public void addDefaultLogoInTemplate() {
        long maxTrackNumber = MovieEdit.pipCount;
        for (int t = 0; t < maxTrackNumber; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            ArrayList<MovieEffectClip> trackItems = project.getProject().getClips(trackIndex);
            for (MovieEffectClip trackItem : trackItems) {
                if (!(trackItem.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                // check if is logo
                for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
                    if (!isSceneModified(sceneIndex)) {
                        ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, trackItem);
                        if (clipExtraInfo != null && clipExtraInfo.isLogo()) {
                            // get default logo info
                            MovieEffectClip defaultLogoUnit = getProject().getAPPTemplateParser().
                                    getDefaultLogoTimelineUnitWithTemplateLogo(trackItem, getProject().getTemplateAspectRatio());

                            // prepare ExtraProjectInfo
                            TimelinePiPClip replaceUnit = (TimelinePiPClip) defaultLogoUnit.getTimelineClip();
                            KenBurnsParams pipEffect = replaceUnit.getFirstTransform();
                            ExtraProjectInfo.ClipExtraInfo extraInfo = new ExtraProjectInfo.ClipExtraInfo();
                            extraInfo.setDefaultLogo(true);
                            extraInfo.setDefaultLogoX(pipEffect.getPositionX());
                            extraInfo.setDefaultLogoY(pipEffect.getPositionY());
                            extraInfo.setDefaultLogoScaleWidth(pipEffect.getWidth());
                            extraInfo.setDefaultLogoScaleHeight(pipEffect.getHeight());

                            // prepare MovieEffectClip
                            MovieEffectClip mainItem = getSceneItem(sceneIndex, false).getMainItem();
                            // Times are made relative to the scene's main clip, because
                            // addUnitToScene adds the scene start back. Example: with the scene at
                            // 10 s and the logo at 11–14 s, the new logo gets 1–4 s and lands at
                            // 11–14 s on the first free track, or is not added when no track is
                            // free.
                            long logoTimeOffsetFromSceneStart = trackItem.getBeginUs() - mainItem.getBeginUs();
                            long logoTimeEndFromSceneStart = trackItem.getEndUs() - mainItem.getBeginUs();
                            defaultLogoUnit.setBeginUs(logoTimeOffsetFromSceneStart);
                            defaultLogoUnit.setEndUs(logoTimeEndFromSceneStart);

                            // add to scene
                            addUnitToScene(sceneIndex, defaultLogoUnit, extraInfo, null, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a whole scene whose clip times are scene-relative, as getSceneItem returns them with
     * relative time. The main clip goes in first so the scene's bounds exist before the sub clips
     * are placed. Each sub-clip list goes to the first free PiP track, whatever track it came
     * from, and a list with no free track is dropped. The new index is marked dirty and later
     * dirty indices shift up. Audio is left for replaceScene to rebuild.
     */
    public void addScene(int index, SceneItem sceneItem) {
        addSceneMainItem(index, sceneItem.getMainItem());
        for (int t : sceneItem.getSubItemIndexSet()) {
            addUnitsToScene(index, sceneItem.getSubItems(t), null);
        }
        project.setSceneExtraInfo(index, sceneItem.getExtraInfo());
        project.insertSceneTemplateIdMapping(index, sceneItem.getOriginalTemplateIndex());
        project.insertSceneModified(index, sceneItem.isModified());
        insertSceneDirty(index, true);
    }

    /**
     * Adds one clip with scene-relative times. On success, the extra info is stored under the (PiP
     * track number + 1, position in scene) key that getTrackUnitIndexInScene computes, which is
     * the same key getClipExtraInfo reads. The scene is always marked dirty on success; setDirty
     * only decides whether the project is marked dirty too. Returns the PiP track number, or -1
     * with nothing added.
     */
    public int addUnitToScene(int sceneIndex, MovieEffectClip item, ExtraProjectInfo.ClipExtraInfo extraInfo, Integer targetTrack, boolean setDirty) {
        ArrayList<MovieEffectClip> items = new ArrayList<>();
        items.add(item);
        int result = addUnitsToScene(sceneIndex, items, targetTrack);
        if (result != -1) {
            Pair<Integer, Integer> trackIndex = getTrackUnitIndexInScene(sceneIndex, item);
            if (trackIndex != null) {
                project.setClipExtraInfo(sceneIndex, trackIndex.first, trackIndex.second, extraInfo);
            }
            setSceneDirty(sceneIndex, setDirty);
        }
        return result;
    }

    /**
     * Switches the project to another ratio code in steps. It stores the new ratio, resets the
     * main clips (color patterns get the new aspect, other clips a center-crop ROI), then scales
     * the PiP clips and the saved default logo sizes. Last, it rebuilds every template-derived
     * scene from the template at the new aspect. Unmodified scenes are swapped for the new
     * template scene, keeping their times and media. Modified scenes are rebuilt in a temporary
     * editor that carries over the user's editable clips.
     */
    public void changeRatio(int ratio) {
        int srcRatio = project.getAspectRatio();
        if (srcRatio == ratio) {
            return;
        }
        project.setAspectRatio(ratio);
        project.setTemplateAspectRatio(ProjectManager.toTemplateAspect(ratio));

        // reset ROI for whole scene
        MovieEdit projectMovie = project.getProject();
        int count = projectMovie.getClipCount(0);
        for (int i = 0; i < count; i++) {
            MovieEffectClip unit = projectMovie.getClip(0, i);
            if (unit != null && unit.getTimelineClip() instanceof VideoClip) {
                VideoClip videoClip = (VideoClip) unit.getTimelineClip();
                // A color pattern has no ROI; its aspect width and height are set to the new ratio
                // instead.
                if (ClipTypeChecker.isColorPattern(videoClip)) {
                    // if color pattern, change color pattern ratio <- width height
                    ColorPattern2 colorPatternEffect = videoClip.getColorPattern();
                    if (ratio == 4) {
                        colorPatternEffect.setAspectRatioWidth(1);
                        colorPatternEffect.setAspectRatioHeight(1);
                    } else if (ratio == 2) {
                        colorPatternEffect.setAspectRatioWidth(9);
                        colorPatternEffect.setAspectRatioHeight(16);
                    } else {
                        colorPatternEffect.setAspectRatioWidth(16);
                        colorPatternEffect.setAspectRatioHeight(9);
                    }
                } else {
                    videoClip.setRoiEffect(createROI(ratio, videoClip.getWidth(), videoClip.getHeight()));
                }
            }
        }

        // scale PiP clips and default logo info
        Pair<Float, Float> scaleRatio = getChangeRatioScaleFactor(srcRatio, ratio);
        long maxTrackNumber = MovieEdit.pipCount;
        for (int t = 0; t < maxTrackNumber; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            int count2 = project.getProject().getClipCount(trackIndex);
            for (int i = 0; i < count2; i++) {
                MovieEffectClip unit = project.getProject().getClip(trackIndex, i);
                MovieClip2 boxing = unit.getTimelineClip();
                if (boxing instanceof TimelinePiPClip) {
                    // other PIP clips
                    TimelinePiPClip pipClip = (TimelinePiPClip) boxing;
                    // The default scale, the first transform and every transform keyframe are
                    // scaled by the same factors. Example: going from 16:9 to code 4 multiplies
                    // the width by 16/9 and leaves the height as it is.
                    pipClip.updateDefaultScale(pipClip.getScaleWidth() * scaleRatio.first, pipClip.getScaleHeight() * scaleRatio.second);

                    KenBurnsParams effect = pipClip.getFirstTransform();
                    effect.setSize(effect.getWidth() * scaleRatio.first, effect.getHeight() * scaleRatio.second);
                    pipClip.setFirstTransform(effect);
                    if (pipClip.hasKeyframes(KeyframeTimeline.TRANSFORM)) {
                        Map<Float, Effect2> keyFrameMap = pipClip.getKeyframes(KeyframeTimeline.TRANSFORM);
                        for (Effect2 keyFrame : keyFrameMap.values()) {
                            if (!(keyFrame instanceof KenBurnsParams)) {
                                continue;
                            }
                            KenBurnsParams keyFrameEffect = (KenBurnsParams)keyFrame;
                            keyFrameEffect.setSize(keyFrameEffect.getWidth() * scaleRatio.first, keyFrameEffect.getHeight() * scaleRatio.second);
                        }
                    }

                    // Only the first scene whose extra info names this clip as a default logo has
                    // its saved size scaled. That way, resetDefaultLogoEffect restores a size that
                    // fits the new aspect.
                    for (int s = 0; s < getSceneCount(); s++) {
                        ExtraProjectInfo.ClipExtraInfo extraInfo = getClipExtraInfo(s, unit);
                        if (extraInfo != null && extraInfo.isDefaultLogo()) {
                            float newWidth = extraInfo.getDefaultLogoScaleWidth() * scaleRatio.first;
                            float newHeight = extraInfo.getDefaultLogoScaleHeight() * scaleRatio.second;
                            extraInfo.setDefaultLogoScaleWidth(newWidth);
                            extraInfo.setDefaultLogoScaleHeight(newHeight);
                            break;
                        }
                    }
                } else if (boxing instanceof TextClip) {
                    // title clips
                    TextClip titleClip = (TextClip) boxing;
                } else if (boxing instanceof PipEffectClip) {
                    // particle clips
                    PipEffectClip particleClip = (PipEffectClip) boxing;
                }
            }

        }

        // refresh scenes created from template
        // prepare old/new template parser
        String templatePath = project.getAPPTemplateParser().getTemplateFolder();
        AspectRatio newTemplateAspectRatio = (ratio == 4 ? AspectRatio.TAR_1_1 :
                ratio == 2 ? AspectRatio.TAR_9_16 : AspectRatio.TAR_16_9);
        // Both the old and the new template are loaded, so the scene's current media can be
        // compared with what the old template had and what the new template has.
        ProjectItem newSceneProject = ProjectItem.fromTemplate(templatePath, newTemplateAspectRatio);
        AspectRatio oldTemplateAspectRatio = ProjectManager.toTemplateAspect(srcRatio);
        ProjectItem oldSceneProject = ProjectItem.fromTemplate(templatePath, oldTemplateAspectRatio);

        for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
            int templateIndex = project.getSceneTemplateIdMapping(sceneIndex);
            // A mapping of -1 marks a scene that did not come from the template; its content is
            // left as the earlier steps set it.
            if (templateIndex != -1) {
                int mappingId = project.getSceneTemplateIdMapping(sceneIndex);
                SceneItem currentScene = getSceneItem(sceneIndex, true);
                SceneItem newTemplateScene = newSceneProject.getDefaultSceneItem(mappingId);
                SceneItem oldTemplateScene = oldSceneProject.getDefaultSceneItem(mappingId);

                MovieClip2 currentSceneClip = currentScene.getMainItem().getTimelineClip();
                MovieClip2 newTemplateSceneClip = newTemplateScene.getMainItem().getTimelineClip();
                MovieClip2 oldTemplateSceneClip= oldTemplateScene.getMainItem().getTimelineClip();

                VideoClip currentVideoClip = (VideoClip) currentSceneClip;
                VideoClip newTemplateVideoClip = (VideoClip) newTemplateSceneClip;
                VideoClip oldTemplateVideoClip = (VideoClip) oldTemplateSceneClip;

                // A scene counts as a color pattern only when both the current main clip and the
                // new template's main clip are color patterns; in that case no file paths are
                // compared.
                boolean isColorPattern = ClipTypeChecker.isColorPattern(currentSceneClip) && ClipTypeChecker.isColorPattern(newTemplateSceneClip);
                boolean changeFilePath = false;
                boolean sameFilePath = false;

                if (!isColorPattern) {
                    String currentSceneFilePath = currentVideoClip.getFilePath();
                    String newTemplateFilePath = newTemplateVideoClip.getFilePath();
                    String oldTemplateFilePath = oldTemplateVideoClip.getFilePath();
                    // sameFilePath means the user still has the template's media. changeFilePath
                    // means the new template also brings different media.
                    sameFilePath = currentSceneFilePath.equalsIgnoreCase(oldTemplateFilePath);
                    if (sameFilePath) {
                        if (!newTemplateFilePath.equalsIgnoreCase(oldTemplateFilePath)) {
                            changeFilePath = true;
                        }
                    }
                }

                // An unmodified scene is replaced by the new template scene, which takes the
                // current in and out times. The current file path is kept unless the user still
                // has the old template media and the new template changed it; only then does the
                // new template's file stay.
                if (!project.isSceneModified(sceneIndex)) {
                    // bind current in/out time to new template scene
                    newTemplateSceneClip.setInTimeUs(currentSceneClip.getInTimeUs());
                    newTemplateSceneClip.setOutTimeUs(currentSceneClip.getOutTimeUs());

                    // when has same file path, but new template file changed, use it
                    if (!isColorPattern) {
                        if (!(sameFilePath && changeFilePath)) {
                            newTemplateVideoClip.setFilePath(currentVideoClip.getFilePath());
                        }
                    }

                    // replaceScene also rebuilds the audio, so it runs once for each replaced
                    // scene.
                    replaceScene(sceneIndex, newTemplateScene);
                } else {
                    // if modified, migrate user change to new template scene
                    ProjectItem defaultProject = newSceneProject.createDefaultProjectItem();
                    SceneEditor tempSceneEditor = new SceneEditor(defaultProject, null);
                    // Deleting from the last index down keeps the lower indices valid while the
                    // loop runs, and leaves the mapped scene alone at index 0.
                    for (int i = tempSceneEditor.getSceneCount() - 1; i >= 0; i--) {
                        if (i == mappingId) {
                            continue;
                        }
                        // remove all scene except new template applied scene at 0 position
                        tempSceneEditor.deleteScene(i);
                    }

                    // The current main clip takes the new template's file and ROI only when the
                    // user kept the template media and the new template changed it.
                    if (sameFilePath) {
                        if (changeFilePath) {
                            currentVideoClip.setFilePath(newTemplateVideoClip.getFilePath());
                            // use new template clip ROI as well
                            currentVideoClip.setRoiEffect(newTemplateVideoClip.getRoi());
                        }
                    }

                    // replace scene main item
                    tempSceneEditor.replaceSceneMainItem(0, currentScene.getMainItem());

                    // remove all scene items except scene main item
                    ArrayList<MovieEffectClip> originalEditableUnits = tempSceneEditor.getEditableUnits(0, false, false);
                    for (MovieEffectClip item2 : originalEditableUnits) {
                        tempSceneEditor.deleteUnit(0, item2);
                    }

                    // select from user modification and copy to temp scene editable unit
                    ArrayList<MovieEffectClip> originalEditableCopy = getEditableUnits(sceneIndex, false, false);
                    // The uncloned list supplies the extra-info lookups, because extra info is
                    // found by the clip's place in the live scene. The cloned, scene-relative
                    // copies are what get added. Clips without extra info are not carried over.
                    ArrayList<MovieEffectClip> newEditableUnits = getEditableUnits(sceneIndex, true, true);
                    for (int i = 0; i < newEditableUnits.size(); i++) {
                        MovieEffectClip item2 = newEditableUnits.get(i);
                        ExtraProjectInfo.ClipExtraInfo extraInfo = getClipExtraInfo(sceneIndex, originalEditableCopy.get(i));
                        if (extraInfo != null) {
                            tempSceneEditor.addUnitToScene(0, item2, extraInfo, null, false);
                        }
                    }
                    // The rebuilt scene is marked modified, so a later ratio change migrates it
                    // the same way again.
                    tempSceneEditor.setSceneModified(0);
                    // The scene comes out of the temporary editor cloned with relative times,
                    // which is the form replaceScene and addScene expect.
                    replaceScene(sceneIndex, tempSceneEditor.getSceneItem(0, true));
                }
            }
        }
    }

    public void clearDirtyScene() {
        dirtyScene.clear();
    }

    /**
     * Builds undo-ready commands without changing any clip. The first command swaps the palette.
     * After it, each color-pattern main clip gets a color board command, and each title or motion
     * graphics sub clip that has extra info gets its own command. The targets come from the
     * template default colors stored in extra info, not from the current colors, so the same
     * palette always gives the same result.
     */
    public ArrayList<PaletteCommandCreator.PaletteCommand> createApplyPaletteCommand(List<Integer> newPalette) {
        ArrayList<PaletteCommandCreator.PaletteCommand> commands = new ArrayList<>();
        List<Integer> originalPalette = project.getPaletteColors();

        commands.add(new PaletteCommandCreator.PaletteSetterCommand(originalPalette, newPalette));

        int templateBgColor = APPTemplateParser.convertRGBStringToColor(project.getAPPTemplateParser()
                .getTemplateTag().colorboard.color);

        int sceneCount = getSceneCount();
        for (int sceneIndex = 0; sceneIndex < sceneCount; sceneIndex++) {
            // MovieClip2 color
            SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
            MovieClip2 timelineMainItem = sceneItem.getMainItem().getTimelineClip();

            if (timelineMainItem instanceof VideoClip) {
                VideoClip mainVideoItem = (VideoClip)timelineMainItem;
                if (mainVideoItem.isColorPattern()) {
                    int currentBgColor = mainVideoItem.getColorPattern().getBackgroundColor();
                    // Key (scene, 0, 0) is the main clip's extra info. Without it, the template's
                    // color board color serves as the default.
                    ExtraProjectInfo.ClipExtraInfo extraInfo = project.getClipExtraInfo(sceneIndex, 0, 0);
                    int originalBgColor = templateBgColor;
                    if (extraInfo != null) {
                        originalBgColor = extraInfo.getColorBoardDefaultColor();
                    }
                    int targetColor = getMappedColor(newPalette, originalBgColor);
                    commands.add(new PaletteCommandCreator.ColorBoardPaletteCommand(sceneIndex, currentBgColor, targetColor));
                }
            }

            // sub item colors
            for (int trackNumber : sceneItem.getSubItemIndexSet()) {
                ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(trackNumber);
                for (int clipIndex = 0; clipIndex < subItems.size(); clipIndex++) {
                    MovieEffectClip subItem = subItems.get(clipIndex);
                    MovieClip2 clip = subItem.getTimelineClip();
                    // trackNumber + 1 matches the key that getTrackUnitIndexInScene produces, and
                    // clipIndex is the clip's place among this scene's clips on the track. The
                    // commands themselves take the plain PiP track number.
                    ExtraProjectInfo.ClipExtraInfo extraInfo = project.getClipExtraInfo(sceneIndex, trackNumber + 1, clipIndex);
                    if (extraInfo != null) {
                        if (clip instanceof TextClip) {
                            TextClip titleClip = (TextClip) clip;
                            int currentColor = titleClip.getFaceColor();

                            int originalColor = extraInfo.getTitleDefaultColor();
                            int targetColor = getMappedColor(newPalette, originalColor);

                            PaletteCommandCreator.TitlePaletteCommand titleCommand =
                                    new PaletteCommandCreator.TitlePaletteCommand(sceneIndex, trackNumber, clipIndex);

                            // title
                            titleCommand.setOriginalTextColor(currentColor);
                            titleCommand.setUpdatedTextColor(targetColor);

                            // backdrop
                            if (titleClip.isBackdropEnabled()) {
                                titleCommand.setOriginalEnableGradient(true);

                                // backdrop
                                int currentBackDropColor1 = titleClip.getBackdropFirstColor();
                                int currentBackDropColor2 = titleClip.getBackdropSecondColor();
                                int gradientType = titleClip.getBackdropGradType();
                                int colorNumber = titleClip.getBackdropColorCount();
                                int originalBackDropColor1 = extraInfo.getBackdropDefaultColor1();
                                int targetBackDropColor1 = getMappedColor(newPalette, originalBackDropColor1);

                                // opacity
                                float currentBackdropOpacity = titleClip.getBackdropOpacity();
                                float defaultBackdropOpacity = extraInfo.getBackdropDefaultOpacity();

                                titleCommand.setOriginalBackDropColor1(currentBackDropColor1);
                                titleCommand.setOriginalBackDropColor2(currentBackDropColor2);
                                titleCommand.setUpdateBackDropColor(targetBackDropColor1);
                                titleCommand.setOriginalGradientType(gradientType);
                                titleCommand.setOriginalNumberOfBackDropColor(colorNumber);
                                titleCommand.setOriginalBackDropOpacity(currentBackdropOpacity);
                                titleCommand.setUpdatedBackDropOpacity(defaultBackdropOpacity);
                            }
                            commands.add(titleCommand);
                        } else if (clip instanceof MotionGraphicsClip) {
                            MotionGraphicsClip mgClip = (MotionGraphicsClip)clip;
                            PaletteCommandCreator.MotionGraphicPaletteCommand migCommand =
                                    new PaletteCommandCreator.MotionGraphicPaletteCommand(sceneIndex, trackNumber, clipIndex);

                            // The current arrays are cloned, so the command keeps the values from
                            // before any later edit changes the clip's arrays.
                            int[] currentFontColors = mgClip.getFontColors().clone();
                            int[] currentShapeFillColors = mgClip.getShapeFillColors().clone();
                            int[] currentShapeStrokeColors = mgClip.getShapeStrokeColors().clone();
                            List<Integer> defaultColors = extraInfo.getMotionGraphicsDefaultColors();
                            List<Integer> defaultShapeFillColors = extraInfo.getMotionGraphicsDefaultShapeColors();

                            migCommand.setOriginalColors(currentFontColors);
                            migCommand.setOriginalShapeFillColorsColors(currentShapeFillColors);
                            migCommand.setOriginalShapeStrokeColors(currentShapeStrokeColors);

                            List<Integer> targetColors = new ArrayList<>();
                            for (int color : defaultColors) {
                                targetColors.add(getMappedColor(newPalette, color));
                            }
                            migCommand.setUpdatedColors(targetColors);

                            List<Integer> targetShapeColors = new ArrayList<>();
                            for (int color : defaultShapeFillColors) {
                                targetShapeColors.add(getMappedColor(newPalette, color));
                            }
                            migCommand.setUpdatedShapeColors(targetShapeColors);
                            commands.add(migCommand);
                        }
                    }
                }
            }
        }
        return commands;
    }

    /**
     * The audio is rebuilt after the removal, so the music ends with the shorter movie.
     */
    public void deleteScene(int index) {
        deleteSceneWithoutAdjustAudio(index);
        adjustAudioTimeToMatchProjectDuration();
        project.setProjectDirty(true);
    }

    /**
     * The extra info is removed first, because its key depends on the clip's place in the scene
     * while the clip is still there. Returns the PiP track number the clip was removed from, or
     * -1. The scene is marked dirty only when the clip was found.
     */
    public int deleteUnit(int sceneIndex, MovieEffectClip item) {
        Pair<Integer, Integer> trackIndex = getTrackUnitIndexInScene(sceneIndex, item);
        if (trackIndex != null) {
            project.removeItemExtraInfo(sceneIndex, trackIndex.first, trackIndex.second);
        }

        boolean foundRemove = false;
        long maxTrackNumber = MovieEdit.pipCount;
        int trackNumber = - 1;
        for (int t = 0; t < maxTrackNumber; t++) {
            int trackIndex2 = MovieEdit.getPipIndex(t);
            foundRemove = project.getProject().containsClip(trackIndex2, item);
            if (foundRemove) {
                project.getProject().removeClip(trackIndex2, item);
                trackNumber = t;
                break;
            }
        }

        if (foundRemove) {
            setSceneDirty(sceneIndex, true);
        }

        return trackNumber;
    }

    /**
     * Returns null when the unit is not a PiP sub clip of that scene; it is matched through the
     * list's indexOf.
     */
    public ExtraProjectInfo.ClipExtraInfo getClipExtraInfo(int sceneIndex, MovieEffectClip unit) {
        Pair<Integer, Integer> trackIndex = getTrackUnitIndexInScene(sceneIndex, unit);
        if (trackIndex != null) {
            return project.getClipExtraInfo(sceneIndex, trackIndex.first, trackIndex.second);
        }
        return null;
    }

    /**
     * Returns null for clip types that have no region checker.
     */
    public TranslateInfo getClipTranslateInfo(MovieClip2 clip, int sceneIndex) {
        float markerTimeProgress = getMarkerTimeProgress(sceneIndex);
        ClipRegionChecker.InClipRegionChecker checker = ClipRegionChecker.createRegionChecker(clip);
        if (checker == null) {
            return null;
        } else {
            return checker.getTimelineClipTransformInfo(markerTimeProgress, layoutInfoProvider.getWidth(), layoutInfoProvider.getHeight());
        }
    }

    public ProjectItem getDefaultProject() {
        return project.createDefaultProjectItem();
    }

    public SceneItem getDefaultSceneItem(int index) {
        return project.getDefaultSceneItem(index);
    }

    /**
     * Returns a copy, so the caller cannot change the editor's dirty set.
     */
    public HashSet<Integer> getDirtyScene() {
        return new HashSet<>(dirtyScene);
    }

    /**
     * Without a project palette the color is returned unchanged; otherwise it goes through the
     * reduced default palette.
     */
    public int getMappedColor(int color) {
        if (project.getPaletteColors() == null) {
            return color;
        } else {
            return getMappedColor(project.getPaletteColors(), color);
        }
    }

    /**
     * Marker time as a fraction of the scene's length. Example: a marker time of 2 s in an 8 s
     * scene gives 0.25.
     */
    public float getMarkerTimeProgress(int sceneIndex) {
        long currentMarkerTime = project.getSceneMarkerTime(sceneIndex);
        long sceneStart = project.getSceneStartPosition(sceneIndex, false);
        long sceneEnd = project.getSceneEndPosition(sceneIndex);
        float progress = (float)currentMarkerTime / (sceneEnd - sceneStart);
        return progress;
    }

    public List<Integer> getPaletteColors() {
        return project.getPaletteColors();
    }

    public List<List<Integer>> getPaletteOptions() {
        return project.getPaletteOptions();
    }

    public ProjectItem getProject() {
        return project;
    }

    public String getProjectName() {
        return project.getProjectName();
    }

    public int getProjectRatio() {
        return project.getAspectRatio();
    }

    public String getProjectString() {
        return project.toADDProjectString();
    }

    public List<Integer> getReducedDefaultPaletteColors() {
        return reducedDefaultPaletteColors;
    }

    /**
     * Checks only the first clip of each PiP track in the scene and returns the first one that is
     * a PiP clip marked salient, or null. Every list it reads holds at least one clip, because
     * getSceneItem stores only non-empty tracks.
     */
    public MovieEffectClip getSalientTimelineUnit(int sceneIndex) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        MovieEffectClip temp = null;
        if (sceneItem != null) {
            for (int i : sceneItem.getSubItemIndexSet()) {
                if (sceneItem.getSubItems(i) != null) {
                    temp = sceneItem.getSubItems(i).get(0);
                } else {
                    temp = null;
                }

                if (temp != null && temp.getTimelineClip() instanceof TimelinePiPClip) {
                    ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, temp);
                    if (clipExtraInfo != null && clipExtraInfo.isSalient()) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The number of scenes equals the number of main clips on track 0.
     */
    public int getSceneCount() {
        return project.getProject().getClipCount(0);
    }

    /**
     * This overload always clones, so the caller can change the result without touching the
     * timeline.
     */
    public SceneItem getSceneItem(int index, boolean isRelativeTime) {
        return getSceneItem(index, isRelativeTime, true);
    }

    /**
     * Builds a view of one scene: its main clip plus, for each PiP track, the clips lying wholly
     * inside it. Times become relative only when cloning, so uncloned items keep their absolute
     * times and the live timeline is never shifted. Example: for a scene at 10–15 s, a PiP clip at
     * 11–12 s with relative time and cloning gives a copy at 1–2 s. Clips that cross the scene's
     * edges are not included.
     */
    public SceneItem getSceneItem(int index, boolean isRelativeTime, boolean cloneItem) {
        MovieEffectClip masterTrackItem = project.getProject().getClip(0, index);
        if (masterTrackItem == null) {
            return null;
        }

        long startPosition = masterTrackItem.getBeginUs();
        long endPosition = masterTrackItem.getEndUs();
        long offset = (isRelativeTime && cloneItem) ? startPosition : 0;

        SceneItem sceneItem = new SceneItem();

        MovieEffectClip finalMainItem = cloneItem ? masterTrackItem.copy() : masterTrackItem;
        finalMainItem.setBeginUs(finalMainItem.getBeginUs() - offset);
        finalMainItem.setEndUs(finalMainItem.getEndUs() - offset);

        sceneItem.setMainItem(finalMainItem);

        long maxTrackNumber = MovieEdit.pipCount;
        for (int t = 0; t < maxTrackNumber; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            ArrayList<MovieEffectClip> trackItems = project.getProject().getClips(trackIndex);
            ArrayList<MovieEffectClip> finalTrackItems = new ArrayList<>();
            for (MovieEffectClip item : trackItems) {
                if (item.getBeginUs() >= startPosition && item.getEndUs() <= endPosition) {
                    MovieEffectClip finalItem = cloneItem ? item.copy() : item;
                    finalItem.setBeginUs(finalItem.getBeginUs() - offset);
                    finalItem.setEndUs(finalItem.getEndUs() - offset);
                    finalTrackItems.add(finalItem);
                }
            }

            // Empty tracks are left out, so getSubItemIndexSet lists only tracks that hold clips.
            if (!finalTrackItems.isEmpty()) {
                sceneItem.setSubItems(t, finalTrackItems);
            }
        }
        sceneItem.setThumbnailPath(ProjectThumbnailManager.forProject(getProjectName()).getThumbnailPath(index));
        sceneItem.setOriginalTemplateIndex(project.getSceneTemplateIdMapping(index));
        sceneItem.setSceneExtraInfo(project.getSceneExtraInfo(index));
        sceneItem.setModified(project.isSceneModified(index));
        return sceneItem;
    }

    public ArrayList<SceneItem> getSceneItems(boolean isRelativeTime) {
        ArrayList<SceneItem> sceneItems = new ArrayList<>();
        int sceneCount = getSceneCount();
        for (int i = 0; i < sceneCount; i++) {
            SceneItem sceneItem = getSceneItem(i, isRelativeTime);
            if (sceneItem != null) {
                sceneItems.add(sceneItem);
            }
        }
        return sceneItems;
    }

    public long getSceneMarkerTime(int sceneIndex) {
        return project.getSceneMarkerTime(sceneIndex);
    }

    public Path getSubClipPath(MotionGraphicsClip subClip, int sceneIndex, int subClipId) {
        int viewWidth = layoutInfoProvider.getWidth();
        int viewHeight = layoutInfoProvider.getHeight();
        float markerTimeProgress = getMarkerTimeProgress(sceneIndex);
        // The boundary path is computed at the marker progress, in view pixels, and grown by the
        // margin.
        Path boundPath = subClip.getTitleBoundaryPath(subClipId, markerTimeProgress, viewWidth, viewHeight, BOUNDING_BOX_EXTEND_SIZE);
        return boundPath;
    }

    public Path getSubClipTranslateInfo(MotionGraphicsClip subClip, int sceneIndex, int subClipId) {
        int viewWidth = layoutInfoProvider.getWidth();
        int viewHeight = layoutInfoProvider.getHeight();
        float markerTimeProgress = getMarkerTimeProgress(sceneIndex);
        // Same computation, and so the same path, as getSubClipPath.
        Path boundPath = subClip.getTitleBoundaryPath(subClipId, markerTimeProgress, viewWidth, viewHeight, BOUNDING_BOX_EXTEND_SIZE);
        return boundPath;
    }

    /**
     * Searches track 0 first and then the PiP tracks. The pair holds the track index and the
     * position in the whole track, unlike getTrackUnitIndexInScene, which gives the PiP number + 1
     * and a position within the scene.
     */
    public Pair<Integer, Integer> getTimelineUnitIndexInTrack(MovieEffectClip targetUnit) {
        if (targetUnit == null) {
            return null;
        }

        Pair<Integer, Integer> trackIndex = clipIndexInTrack(0, targetUnit);
        if (trackIndex != null) {
            return trackIndex;
        }

        long maxTrackNumber = MovieEdit.pipCount;
        for (int t = 0; t < maxTrackNumber; t++) {
            int trackNumber = MovieEdit.getPipIndex(t);
            trackIndex = clipIndexInTrack(trackNumber, targetUnit);
            if (trackIndex != null) {
                return trackIndex;
            }
        }

        return null;
    }

    /**
     * Returns (PiP track number + 1, position among this scene's clips on that track). The + 1
     * leaves track key 0 for the main clip, as in the (scene, 0, 0) lookup. The scene must exist,
     * because the scene item is used without a null check.
     */
    public Pair<Integer, Integer> getTrackUnitIndexInScene(int sceneIndex, MovieEffectClip target) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        for (int t: sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> units = sceneItem.getSubItems(t);
            int index = units.indexOf(target);

            if (index == -1) {
                continue;
            }

            return new Pair<>(t + 1, index);
        }
        return null;
    }

    public boolean hasDirtyScene() {
        return dirtyScene.size() > 0;
    }

    public void hideDefaultLogo(int sceneIndex) {
        setDefaultLogoValid(sceneIndex, false);
    }

    /**
     * Hides the logo through zero opacity rather than through the valid flag, so the clip stays
     * valid.
     */
    public void hideDefaultLogoWithOpacity(int sceneIndex) {
        setDefaultLogoWithOpacity(sceneIndex, 0.0f);
    }

    public void hideTemplateLogo(int sceneIndex) {
        setTemplateLogoValid(sceneIndex, false);
    }

    public void insertAudioUnits(String audioPath) {
        insertAudioUnits(audioPath, 0);
    }

    /**
     * Fills the first audio track with back-to-back clips of the same file until the movie is
     * covered. The first clip starts at inTime and every repeat starts at 0. The last clip is cut
     * to the remaining movie time. Example: with a movie of 25 s, audio of 10 s and inTime 4 s,
     * the clips cover 0–6 s, 6–16 s and 16–25 s (the last using 0–9 s of the file). An audio
     * duration not greater than inTime gives a clip duration of zero or less, and filling stops
     * there.
     */
    public void insertAudioUnits(String audioPath, long inTime) {
        long duration = MediaUtil.getAudioDuration(audioPath);

        ArrayList<MovieEffectClip> items = new ArrayList<>();

        MovieEdit projectMovie = project.getProject();
        long movieDuration = projectMovie.getMaxEndTime();

        long beginTime = 0;
        while (beginTime < movieDuration) {
            // The remaining movie time is added to the in time and then capped at the file length.
            // Example: 25 s remaining with an in time of 4 s asks for 29 s and is capped at 10 s.
            long outTime = inTime + (movieDuration - beginTime);
            if (outTime > duration) {
                outTime = duration;
            }
            long itemDuration = outTime - inTime;
            if (itemDuration <= 0) {
                break;
            }

            MusicClip audioClip = new MusicClip(audioPath);
            audioClip.setInTimeUs(inTime);
            audioClip.setOutTimeUs(outTime);
            MovieEffectClip unit = new MovieEffectClip();
            unit.setValid(true);
            unit.setBeginUs(beginTime);
            beginTime += itemDuration;
            unit.setEndUs(beginTime);
            unit.setTimelineClip(audioClip);

            items.add(unit);

            // Repeats after the first clip play from the start of the file.
            inTime = 0;
        }

        int audioTrackIndex = MovieEdit.getAudioIndex(0);
        if (audioTrackIndex > -1) {
            for (MovieEffectClip item : items)
                project.getProject().addClip(audioTrackIndex, -1, item);
        }
    }

    /**
     * Moves every dirty index at or above index up by one, then marks index itself. Example: {1,
     * 3} with an insert at 2 becomes {1, 2, 4}.
     */
    public void insertSceneDirty(int index, boolean setProjectDirty) {
        Set<Integer> newDirtySet = new HashSet<>();
        for (int i: dirtyScene) {
            if (i >= index) {
                newDirtySet.add(i + 1);
            } else {
                newDirtySet.add(i);
            }
        }
        newDirtySet.add(index);
        dirtyScene = newDirtySet;

        if (setProjectDirty) {
            project.setProjectDirty(true);
        }
    }

    public boolean isSceneDirty(int index) {
        return dirtyScene.contains(index);
    }

    public boolean isSceneModified(int sceneIndex) {
        return project.isSceneModified(sceneIndex);
    }

    /**
     * Rebuilds the audio from the start of the file.
     */
    public boolean refreshAudioDuration() {
        return refreshAudioDuration(0);
    }

    /**
     * Clears the first audio track and refills it from the first clip's file, starting at
     * previousStartTime. Returns true whenever the track had clips, even when the first clip was
     * not a MusicClip and nothing was rebuilt.
     */
    public boolean refreshAudioDuration(long previousStartTime) {
        MovieEdit projectMovie = project.getProject();
        int trackNumber = MovieEdit.getAudioIndex(0);
        if (projectMovie.getClipCount(trackNumber) > 0) {
            MovieEffectClip unit = projectMovie.getClip(trackNumber, 0);
            if (unit != null && unit.getTimelineClip() instanceof MusicClip) {
                MusicClip audioClip = (MusicClip) unit.getTimelineClip();
                String path = audioClip.getFilePath();
                projectMovie.clearTrack(trackNumber);
                insertAudioUnits(path, previousStartTime);
            }
            return true;
        }
        return  false;
    }

    /**
     * Removes index, moves the higher indices down by one, and then adds index back. The scene
     * that now takes that slot therefore counts as dirty. Example: {1, 3, 5} with 3 removed
     * becomes {1, 3, 4}.
     */
    public void removeSceneDirty(int index) {
        dirtyScene.remove(index);

        Set<Integer> newDirtySet = new HashSet<>();
        for (int i: dirtyScene) {
            if (i >= index) {
                newDirtySet.add(i - 1);
            } else {
                newDirtySet.add(i);
            }
        }
        newDirtySet.add(index);
        dirtyScene = newDirtySet;
    }

    /**
     * The new scene's times must be scene-relative. Audio is rebuilt once, after both the removal
     * and the insert.
     */
    public void replaceScene(int index, SceneItem sceneItem) {
        deleteSceneWithoutAdjustAudio(index);
        addScene(index, sceneItem);
        adjustAudioTimeToMatchProjectDuration();
    }

    public void replaceSceneMainItem(int index, MovieEffectClip newMainItem) {
        replaceSceneMainItem(index, newMainItem, false);
    }

    /**
     * Puts newMainItem, with scene-relative times, at the old clip's start. Later main clips move
     * by the change in duration. PiP clips after the old end move the same amount, clamped at 0.
     * PiP clips inside the old scene keep their offsets from both ends for a color pattern.
     * Otherwise they are fitted into the scene only when it got shorter. A random Ken Burns is
     * applied only to images, and only when requested.
     */
    public void replaceSceneMainItem(int index, MovieEffectClip newMainItem, boolean isBindKenBurnsEffect) {
        int masterTrackIndex = 0;
        MovieEffectClip original = project.getProject().getClip(masterTrackIndex, index);
        boolean isImage = newMainItem.getTimelineClip() instanceof VideoClip && ((VideoClip) newMainItem.getTimelineClip()).isImage();
        boolean isColorPattern = newMainItem.getTimelineClip() instanceof VideoClip && ((VideoClip) newMainItem.getTimelineClip()).isColorPattern();
        if (isBindKenBurnsEffect && isImage) {
            applyRandomKenBurns(original.getTimelineClip(), newMainItem.getTimelineClip());
        }

        // get relative time
        long startPosition = original.getBeginUs();
        long endPosition = original.getEndUs();

        // set item to correct time in timeline
        newMainItem.setBeginUs(newMainItem.getBeginUs() + startPosition);
        newMainItem.setEndUs(newMainItem.getEndUs() + startPosition);

        project.getProject().removeClip(masterTrackIndex, original);
        project.getProject().addClip(masterTrackIndex, index, newMainItem);

        // The scene is marked dirty even when the duration stays the same and the method returns
        // early below.
        setSceneDirty(index, true);

        // main item time not change, return
        long newDuration = newMainItem.getDurationUs();
        long oldDuration = original.getDurationUs();
        if (newDuration == original.getDurationUs()) {
            return;
        }
        long offset = newDuration - oldDuration;

        // shift the rest of main items
        for (int i = index + 1; i < project.getProject().getClipCount(0); i++) {
            MovieEffectClip item = project.getProject().getClip(0, i);
            item.setBeginUs(item.getBeginUs() + offset);
            item.setEndUs(item.getEndUs() + offset);
        }

        // pip items between start position and end position can be cropped
        for (int t = 0; t < MovieEdit.pipCount; t++) {
            int trackIndex = MovieEdit.getPipIndex(t);
            for (int i = 0; i < project.getProject().getClipCount(trackIndex); i++) {
                MovieEffectClip item = project.getProject().getClip(trackIndex, i);
                // The old bounds captured above decide which PiP clips belonged to this scene.
                if (item.getBeginUs() >= startPosition && item.getEndUs() <= endPosition) {
                    if (isColorPattern) {
                        // apply same duration to all pip data
                        long startDiff = item.getBeginUs() - startPosition;
                        long endDiff = item.getEndUs() - endPosition;
                        long newStartPosition = newMainItem.getBeginUs() + startDiff;
                        // Example: a color-pattern scene at 10–20 s becomes 10–16 s. A PiP clip at
                        // 12–19 s has startDiff 2 and endDiff -1 and becomes 12–15 s. The max
                        // keeps the end from falling before the start.
                        long newEndPosition = Math.max(newStartPosition, newMainItem.getEndUs() + endDiff);
                        item.setBeginUs(newStartPosition);
                        item.setEndUs(newEndPosition);
                    } else {
                        // shorter duration
                        if (offset < 0) {
                            long endTime = item.getEndUs();
                            long duration = item.getDurationUs();

                            // Example: the scene shrinks from 10–20 s to 10–16 s. A clip at 10–18
                            // s is longer than 6 s, so it takes the whole scene. A 5 s clip at
                            // 14–19 s is slid back to 11–16 s, keeping its length.
                            if (duration > newMainItem.getDurationUs()) {
                                item.setBeginUs(newMainItem.getBeginUs());
                                item.setEndUs(newMainItem.getEndUs());
                            } else if (endTime > newMainItem.getEndUs()) {
                               item.setEndUs(newMainItem.getEndUs());
                               item.setBeginUs(item.getEndUs() - duration);
                            }
                        }
                    }
                } else if (item.getBeginUs() >= endPosition) {
                    // shift pip items after this scene
                    item.setBeginUs(Math.max(item.getBeginUs() + offset, 0));
                    item.setEndUs(Math.max(item.getEndUs() + offset, 0));
                }
            }
        }
    }

    /**
     * Swaps a scene's template logo for a new logo clip. The new clip takes the old logo's start
     * and end transitions, its opacity keyframes and its scene-relative time. Returns the PiP
     * track number the old logo was deleted from, or -1 when there is no scene or no logo. The new
     * logo is placed on the first free track, and both the scene and the project are marked dirty.
     */
    public int replaceTemplateLogoWithNewLogoTimelineUnit(int sceneIndex, MovieEffectClip newLogoTimelineUnit, ExtraProjectInfo.ClipExtraInfo extraInfo) {
        // find template logo unit in scene
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        if (sceneItem == null) {
            return -1;
        }
        MovieEffectClip logoUnit = null;
        for (int t: sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> units = sceneItem.getSubItems(t);
            for (MovieEffectClip unit : units) {
                ExtraProjectInfo.ClipExtraInfo clipInfo = getClipExtraInfo(sceneIndex, unit);
                if (clipInfo != null && clipInfo.isLogo()) {
                    logoUnit = unit;
                    break;
                }
            }
        }
        if (logoUnit == null) {
            return -1;
        }

        // bind keyframes
        TimelinePiPClip originalTimelineClip = (TimelinePiPClip) logoUnit.getTimelineClip();
        TimelinePiPClip replaceTimelineClip = (TimelinePiPClip) newLogoTimelineUnit.getTimelineClip();

        if (originalTimelineClip.getStartTransition() != null) {
            replaceTimelineClip.setStartTransition(originalTimelineClip.getStartTransition());
        }
        if (originalTimelineClip.getEndTransition() != null) {
            replaceTimelineClip.setEndTransition(originalTimelineClip.getEndTransition());
        }
        if (originalTimelineClip.hasKeyframes(KeyframeTimeline.TRANSFORM)) {
            Map<Float, Effect2> originalKeyframes = originalTimelineClip.getKeyframes(KeyframeTimeline.TRANSFORM);
            for (Effect2 frame : originalKeyframes.values()) {
            }
        }
        if (originalTimelineClip.hasKeyframes(KeyframeTimeline.OPACITY)) {
            Map<Float, Effect2> originalKeyframes2 = originalTimelineClip.getKeyframes(KeyframeTimeline.OPACITY);
            for (Effect2 frame : originalKeyframes2.values()) {
                replaceTimelineClip.addKeyframe(KeyframeTimeline.OPACITY, frame);
            }
        }

        // delete template logo
        int trackIndex = deleteUnit(sceneIndex, logoUnit);

        // prepare logo time
        MovieEffectClip mainItem = getSceneItem(sceneIndex, false).getMainItem();
        // The old logo's times are still readable after the deletion. They are made scene-relative
        // because addUnitToScene adds the scene start back.
        long logoTimeOffsetFromSceneStart = logoUnit.getBeginUs() - mainItem.getBeginUs();
        long logoTimeEndFromSceneStart = logoUnit.getEndUs() - mainItem.getBeginUs();

        // bind new logo with original logo start/end time
        newLogoTimelineUnit.setValid(true);
        newLogoTimelineUnit.setBeginUs(logoTimeOffsetFromSceneStart);
        newLogoTimelineUnit.setEndUs(logoTimeEndFromSceneStart);

        // set replace new logo
        addUnitToScene(sceneIndex, newLogoTimelineUnit, extraInfo, null, true);
        return trackIndex;
    }

    /**
     * In every unmodified scene, points each template logo at the user's image and takes its
     * rotation from EXIF; if EXIF cannot be read, the old orientation stays. The logo is then
     * resized to fit the template's default logo frame. Keyframes are rescaled first, while the
     * first transform still holds the old size their ratios are measured against. Example: a first
     * width of 0.2 and a keyframe width of 0.3 give a ratio of 1.5, so a new width of 0.25 gives a
     * keyframe width of 0.375.
     */
    public void replaceTemplateLogoWithUserDefaultLogo(String imagePath) {
        // find template logo unit in unmodified scenes
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
            if (!isSceneModified(sceneIndex)) {
                SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
                if (sceneItem == null)
                    continue;

                for (int t: sceneItem.getSubItemIndexSet()) {
                    ArrayList<MovieEffectClip> units = sceneItem.getSubItems(t);
                    for (MovieEffectClip unit : units) {
                        if (!(unit.getTimelineClip() instanceof TimelinePiPClip)) {
                            continue;
                        }
                        ExtraProjectInfo.ClipExtraInfo clipInfo = getClipExtraInfo(sceneIndex, unit);
                        if (clipInfo != null && clipInfo.isLogo()) {
                            // replace logo filepath
                            TimelinePiPClip pipClip = (TimelinePiPClip)unit.getTimelineClip();
                            pipClip.setFilePath(imagePath);
                            try {
                                ExifInterface exif = new ExifInterface(imagePath);
                                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);
                                pipClip.setOrientation(BitmapUtils2.exifToDegrees(rotation));
                            } catch (IOException e) { }

                            // prepare scale
                            SizeF newLogoSampleSize = getReplaceScaleSize(imagePath, (TimelinePiPClip)getProject().getAPPTemplateParser()
                                    .getDefaultLogoTimelineUnitWithTemplateLogo(unit, getProject().getTemplateAspectRatio()).getTimelineClip());

                            // update original KenBurnsParams to display size
                            KenBurnsParams pipEffect = pipClip.getFirstTransform();
                            // update keyframes size from default size ratio
                            if (pipClip.hasKeyframes(KeyframeTimeline.TRANSFORM)) {
                                Map<Float, Effect2> frameMap = pipClip.getKeyframes(KeyframeTimeline.TRANSFORM);
                                for (Effect2 frame : frameMap.values()) {
                                    KenBurnsParams pipFrame = (KenBurnsParams)frame;
                                    float wRatio = pipFrame.getWidth() / pipEffect.getWidth();
                                    float hRatio = pipFrame.getHeight() / pipEffect.getHeight();
                                    float keyframesScaleWidth = newLogoSampleSize.getWidth() * wRatio;
                                    float keyframesScaleHeight = newLogoSampleSize.getHeight() * hRatio;
                                    pipFrame.setSize(keyframesScaleWidth, keyframesScaleHeight);
                                }
                            }

                            // The first transform is copied before resizing, and the copy is set
                            // back on the clip along with the new default scale.
                            KenBurnsParams effect = pipEffect.copy();
                            effect.setSize(newLogoSampleSize.getWidth(), newLogoSampleSize.getHeight());
                            pipClip.setFirstTransform(effect);
                            pipClip.updateDefaultScale(newLogoSampleSize.getWidth(), newLogoSampleSize.getHeight());
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the default logo's saved position and size and clears its rotation, changing only
     * the first default logo found in the scene.
     */
    public void resetDefaultLogoEffect(int sceneIndex) {
        SceneItem sceneItem = getSceneItem(sceneIndex, false, false);
        if (sceneItem == null) {
            return;
        }
        // find default logo
        for (int t : sceneItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(t);
            for (MovieEffectClip subItem : subItems) {
                if (!(subItem.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, subItem);
                if (clipExtraInfo != null && clipExtraInfo.isDefaultLogo()) {
                    TimelinePiPClip logoUnit = (TimelinePiPClip)subItem.getTimelineClip();
                    KenBurnsParams effect = logoUnit.getFirstTransform();
                    effect.setPosition(clipExtraInfo.getDefaultLogoX(), clipExtraInfo.getDefaultLogoY());
                    effect.setSize(clipExtraInfo.getDefaultLogoScaleWidth(), clipExtraInfo.getDefaultLogoScaleHeight());
                    effect.setRotate(0f);
                    logoUnit.setFirstTransform(effect);
                    logoUnit.syncEffectParams();
                    return;
                }
            }
        }
    }

    /**
     * Turns off the try-magic-cut flag on each scene's salient clip, where the scene has one and
     * the clip has extra info.
     */
    public void setAllSalientClicked() {
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
            MovieEffectClip unit = getSalientTimelineUnit(sceneIndex);
            if (unit != null) {
                ExtraProjectInfo.ClipExtraInfo clipExtraInfo = getClipExtraInfo(sceneIndex, unit);
                if (clipExtraInfo != null) {
                    clipExtraInfo.setShowTryMagicCut(false);
                }
            }
        }
    }

    /**
     * Only stores the palette and marks the project dirty; clip colors change through the commands
     * from createApplyPaletteCommand.
     */
    public void setPaletteColors(List<Integer> colors) {
        project.setPaletteColors(colors);
        project.setProjectDirty(true);
    }

    public void setPaletteOptions(List<List<Integer>> paletteOptions) {
        project.setPaletteOptions(paletteOptions);
        project.setProjectDirty(true);
    }

    /**
     * Sets only the ratio code. Unlike changeRatio, it leaves the template aspect and the clips as
     * they are.
     */
    public void setProjectAspectRatio(int ratio) {
        project.setAspectRatio(ratio);
    }

    public void setSceneAllDirty(boolean setProjectDirty) {
        for (int i = 0; i < getSceneCount(); i++) {
            dirtyScene.add(i);
        }

        if (setProjectDirty) {
            project.setProjectDirty(true);
        }
    }

    /**
     * Removes one index without renumbering the others.
     */
    public void setSceneClear(int index) {
        dirtyScene.remove(index);
    }

    public void setSceneDirty(int index, boolean setProjectDirty) {
        dirtyScene.add(index);

        if (setProjectDirty) {
            project.setProjectDirty(true);
        }
    }

    public void setSceneModified(int sceneIndex) {
        project.setSceneModified(sceneIndex, true);
    }

    public void showDefaultLogo(int sceneIndex) {
        setDefaultLogoValid(sceneIndex, true);
    }

    public void showDefaultLogoWithOpacity(int sceneIndex) {
        setDefaultLogoWithOpacity(sceneIndex, 1.0f);
    }

    public int subClipHitTest(PointF touchPosition, MotionGraphicsClip clip, int sceneIndex) {
        int viewWidth = layoutInfoProvider.getWidth();
        int viewHeight = layoutInfoProvider.getHeight();
        float markerTimeProgress = getMarkerTimeProgress(sceneIndex);
        ClipRegionChecker.MotionGraphicClipRegionChecker checker = new ClipRegionChecker.MotionGraphicClipRegionChecker(clip);
        return checker.inSubItemRegion(touchPosition, markerTimeProgress, viewWidth, viewHeight);
    }

    /**
     * Finds the clip under a point in the scene. Valid, editable PiP clips lying wholly inside the
     * scene are gathered in track order and then reversed, so later tracks and later clips are
     * tested first. When no PiP clip is hit, it falls back to the scene's main clip. The position
     * passed to isItemEditable counts only valid in-scene clips on that track.
     */
    public MovieEffectClip timelineUnitHitTest(int sceneIndex, PointF position) {
        // find items in track
        ArrayList<MovieEffectClip> hitItems = new ArrayList<>();

        // hit scene
        long sceneStartPosition = project.getSceneStartPosition(sceneIndex, false);
        long sceneEndPosition = project.getSceneEndPosition(sceneIndex);

        int trackIndex = 0;
        MovieEffectClip mainItemHit = null;

        // The main clip is the first track 0 clip lying wholly inside the scene's range.
        for (MovieEffectClip item : project.getProject().getClips(trackIndex)) {
            if (item.getBeginUs() < sceneStartPosition || item.getEndUs() > sceneEndPosition) {
                continue;
            }
            mainItemHit = item;
            break;
        }

        // hit pip
        long maxTrackNumber = MovieEdit.pipCount;
        for (int t = 0; t < maxTrackNumber; t++) {
            int pipIndex = MovieEdit.getPipIndex(t);
            ArrayList<MovieEffectClip> trackItems = project.getProject().getClips(pipIndex);
            int index = 0;
            for (int i = 0; i < trackItems.size(); i++) {
                MovieEffectClip item = trackItems.get(i);
                if (item.isValid() && item.getBeginUs() >= sceneStartPosition && item.getEndUs() <= sceneEndPosition) {
                    if (project.isItemEditable(sceneIndex, pipIndex, index)) {
                        hitItems.add(item);
                    }
                    index++;
                }
            }
        }

        // reverse track orders
        Collections.reverse(hitItems);


        for (MovieEffectClip item : hitItems) {
            MovieClip2 itemClip = item.getTimelineClip();
            if (itemClip == null) {
                continue;
            }
            if (isInPIPArea(itemClip, position, sceneIndex)) {
                return item;
            }
        }
        return mainItemHit;
    }

    public void updateTimelineMotionGraphicClipTransform(MotionGraphicsClip clip, float newPositionX, float newPositionY,
                                                         float newScaleWidth, float newScaleHeight, int newRotation) {
        clip.setCoordinates(newPositionX, newPositionY, newScaleWidth, newScaleHeight, newRotation);
    }

    /**
     * Before the first transform is replaced, every transform keyframe is moved by the difference
     * in position and rotation and scaled by the size ratio between the new and old first
     * transforms. A null field counts as 0 for position and rotation and as 1 for size. The shadow
     * distance scales with the width ratio. Example: old width 0.2 and new width 0.3 give ×1.5, so
     * a shadow distance of 10 becomes 15.
     */
    public void updateTimelinePiPClipTransform(TimelinePiPClip clip, KenBurnsParams newEffect) {
        // bind keyframes with new effect
        if (clip.hasKeyframes(KeyframeTimeline.TRANSFORM)) {
            KenBurnsParams oldEffect = clip.getFirstTransform();

            Float diffPositionX = (newEffect.getPositionX() != null ? newEffect.getPositionX() : 0)
                    - (oldEffect.getPositionX() != null ? oldEffect.getPositionX() : 0);
            Float diffPositionY = (newEffect.getPositionY() != null ? newEffect.getPositionY() : 0)
                    - (oldEffect.getPositionY() != null ? oldEffect.getPositionY() : 0);
            Float diffScaleWidth = (newEffect.getWidth() != null ? newEffect.getWidth() : 1)
                    / (oldEffect.getWidth() != null ? oldEffect.getWidth() : 1);
            Float diffScaleHeight = (newEffect.getHeight() != null ? newEffect.getHeight() : 1)
                    / (oldEffect.getHeight() != null ? oldEffect.getHeight() : 1);
            Float diffRotate = (newEffect.getRotation() != null ? newEffect.getRotation() : 0)
                    - (oldEffect.getRotation() != null ? oldEffect.getRotation() : 0);

            for (Effect2 keyFrame : clip.getKeyframes(KeyframeTimeline.TRANSFORM).values()) {
                KenBurnsParams keyFrameInfo = (KenBurnsParams)keyFrame;
                keyFrameInfo.setPosition(keyFrameInfo.getPositionX() + diffPositionX, keyFrameInfo.getPositionY() + diffPositionY);
                keyFrameInfo.setSize(keyFrameInfo.getWidth() * diffScaleWidth, keyFrameInfo.getHeight() * diffScaleHeight);
                keyFrameInfo.setRotate(keyFrameInfo.getRotation() + diffRotate);
            }
        }

        // set new pip effect
        KenBurnsParams oldEffect = clip.getFirstTransform();
        Float diffScaleWidth = (newEffect.getWidth() != null ? newEffect.getWidth() : 1)
                / (oldEffect.getWidth() != null ? oldEffect.getWidth() : 1);
        clip.setShadowDistance(clip.getShadowDistance() * diffScaleWidth);
        clip.setFirstTransform(newEffect);
        clip.syncEffectParams();
    }

    /**
     * Rebuilds each existing transform keyframe from the frame in frames at the same time, adding
     * the new position and rotation offsets. frames must hold a TransformKeyframe for every time
     * the clip has. Scale starts from the given frame when useProjectOriginalKeyFrame is set, or
     * from the current keyframe otherwise, so repeated calls multiply up. Example: a frame x of
     * 0.1 with newPositionX 0.05 gives 0.15.
     */
    public void updateTimelineTitleClipKeyFramesTransform(TextClip clip, SortedMap<Float, Effect2> frames, float newPositionX, float newPositionY,
                                                          float newScale, int newRotation, float newFontSize, boolean useProjectOriginalKeyFrame) {
        // The base size is reset to -1, -1 before the font size is set, as
        // updateTimelineTitleClipTransform also does.
        clip.setBaseSize(-1, -1);
        clip.setFontSize(newFontSize);

        SortedMap<Float, Effect2> oldFrames = clip.getKeyframeTrack(KeyframeTimeline.TRANSFORM);
        for (Map.Entry<Float, Effect2> frame: oldFrames.entrySet()) {
            float time = frame.getKey();
            TransformKeyframe transformKeyFrame = (TransformKeyframe)frame.getValue();
            TransformKeyframe newFrame = (TransformKeyframe)frames.get(time);
            transformKeyFrame.setPosition(newFrame.getPositionX() + newPositionX, newFrame.getPositionY() + newPositionY);
            transformKeyFrame.setScale(
                    (useProjectOriginalKeyFrame ? newFrame.getWidth() : transformKeyFrame.getWidth()) * newScale,
                    (useProjectOriginalKeyFrame ? newFrame.getHeight() : transformKeyFrame.getHeight()) * newScale
            );
            transformKeyFrame.setRotate(newFrame.getRotation() + newRotation);
        }

        clip.syncTitleData();
    }

    public void updateTimelineTitleClipTransform(TextClip clip, float newPositionX, float newPositionY,
                                                 float newScaleWidth, float newScaleHeight, int newRotation, float newFontSize) {
        clip.setBaseSize(-1, -1);
        // Keeps the clip's current horizontal and vertical alignment while it replaces position,
        // scale and rotation.
        clip.setCoordinates(newPositionX, newPositionY, newScaleWidth, newScaleHeight,
                clip.getCoordinates().horizontalAlign, clip.getCoordinates().verticalAlign, newRotation);
        clip.setFontSize(newFontSize);
        clip.syncTitleData();
    }
}
