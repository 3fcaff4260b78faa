/*
 * Edits a project's timeline scene by scene: each clip on main track 0 is a scene, and the
 * PiP-track clips lying wholly inside a scene's time range are its sub-items, grouped by layer.
 * buildSceneItem gathers that view, and many methods start from it before changing the timeline
 * through ProjectItem, moving clip times between scene-relative and absolute microseconds and
 * keeping per-clip extra info, keyed by layer plus one and index, in step. Inserting, removing or
 * replacing a scene shifts the later scenes and sub-items, refills the background music and
 * reindexes the dirtyScenes set. The constructor groups the template's default palette into
 * representative colors, which later map template colors onto a user palette. Other methods build
 * undoable commands for fonts, colors, LUTs, layer order and retiming, hit-test taps against
 * cutout bitmaps, move items off duplicates, and manage logos and a watermark.
 */
package app.pip;


import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;

import androidx.exifinterface.media.ExifInterface;

import app.billing.GoogleBillingWrapper;
import app.color.ColorUtils;
import app.filter.ui.LutFilterInfo;
import app.font.FontDecryptor;
import app.files.Rational;
import retime.ClipEditRecord;
import retime.ClipTrackType;
import app.thumbnail.ProjectThumbnailManager;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cheetah.movie.ClipTypeChecker;
import com.torletro.cheetah.movie.ColorPatternClip;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.GlfxEffect;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.PipEffectClip;
import com.torletro.cheetah.movie.SpeedSettings;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.Track2;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;
import com.torletro.videoaddesigner.ui.widget.ClipRegionChecker;
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import app.background.BitmapUtils2;
import app.background.CrashReporter;
import app.background.FontManager;
import app.background.MediaDurationUtils;
import app.background.RectFloat;
import app.background.TemplateRoiHelper;
import app.background.TextMeasure;
import app.background.TimelineClipUtils;
import util.SharedHelpers;

public class SceneEditor {
    /**
     * Pixel tolerance, read from a dimension resource, that hitTestItem adds around a tap in each
     * direction when it tests a non-cutout PiP or a graphics bitmap; a value of m checks a square
     * of (2m + 1) by (2m + 1) pixels.
     */
    public static final int margin = (int) App.appResources().getDimension(2131101082);
    public final ProjectItem projectItem;
    public final SceneLayoutInfoProvider sceneView;
    /**
     * Shared generator for the random fallback positions in findFreePosition; it is created
     * without a seed, so the chosen points differ between runs.
     */
    public static final Random random = new Random();
    /**
     * Indices of scenes changed since they were last handled; markSceneDirty and
     * markAllScenesDirty add to it, and insertScene and removeScene rebuild it so each index still
     * names the same scene after the shift.
     */
    public HashSet<Integer> dirtyScenes = new HashSet<>();
    /**
     * Maps each template default palette color to the representative of its group; it stays null
     * when the project has no default palette group, and findNearestPaletteColor then returns 0.
     */
    public HashMap<Integer, Integer> colorMapping = null;
    /**
     * Representative colors in the order they were found; position i here pairs with slot i of a
     * user palette in findNearestPaletteColor, so this order decides which palette entry each
     * group receives.
     */
    public ArrayList<Integer> representativeColors = null;
    /**
     * One watermark clip object, configured and inserted by addWatermark; watermarkAdded keeps it
     * from being inserted a second time.
     */
    public final MovieEffectClip watermarkItem = new MovieEffectClip();
    public boolean watermarkAdded = false;


    /**
     * Groups the template's default palette. A color within a CIE2000 distance of 11.1 of an
     * earlier ungrouped color joins that color's group, the member with the highest reference
     * count becomes the representative, and the other members are then remapped to their nearest
     * representative. Without a default palette group both mapping fields stay null.
     */
    public SceneEditor(ProjectItem projectItem, SceneLayoutInfoProvider sceneView) {
        this.projectItem = projectItem;
        this.sceneView = sceneView;
        List<Integer> defaultPaletteGroup = projectItem.getDefaultPaletteGroup();

        if (defaultPaletteGroup != null) {
            Map<Integer, Integer> defaultPaletteReference = projectItem.getDefaultPaletteReference();
            double threshold = 11.1f;
            HashMap<Integer, Integer> colorMapping = new HashMap<>(); // color -> group color
            ArrayList<Integer> usedColor = new ArrayList<>();
            ArrayList<Integer> groupedColor = new ArrayList<>();
            // Each color not yet placed starts a group; later colors within the threshold join it
            // even when an earlier group already took them, so their mapping can be overwritten
            // here.
            for (int i = 0; i < defaultPaletteGroup.size(); ++i) {
                Integer color = defaultPaletteGroup.get(i);
                if (usedColor.contains(color) || groupedColor.contains(color))
                    continue;
                HashSet<Integer> similarColor = new HashSet<>();
                similarColor.add(color);

                for (int j = i + 1; j < defaultPaletteGroup.size(); ++j) {
                    Integer color2 = defaultPaletteGroup.get(j);
                    double distance = ColorUtils.colorDistance(color, color2, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                    if (distance <= threshold)
                        similarColor.add(color2);
                }
                // The representative is the member with the larger reference count; on a tie the
                // first one met while iterating the HashSet wins, and HashSet iteration order does
                // not follow insertion order.
                Integer groupColor = null;
                for (Integer sColor : similarColor) {
                    if (groupColor == null)
                        groupColor = sColor;
                    else if (defaultPaletteReference.get(groupColor) < defaultPaletteReference.get(sColor))
                        groupColor = sColor;
                }
                // Every member maps to the representative; the representative itself is recorded
                // as grouped, the other members as used, and the used ones are remapped below.
                for (Integer sColor : similarColor) {
                    colorMapping.put(sColor, groupColor);
                    if (sColor.equals(groupColor))
                        groupedColor.add(sColor);
                    else
                        usedColor.add(sColor);
                }
            }
            // With fewer than two groups, the last used color is promoted to a group of its own
            // when used colors make up all but at most two palette entries. Example: palette [red,
            // dark red] within the threshold, red referenced 3 times and dark red once: red is
            // grouped and dark red used; 1 < 2, the palette has 2 entries and 1 ≥ 0, so dark red
            // maps to itself and there are two representatives.
            if (groupedColor.size() < 2) {
                if (!usedColor.isEmpty() && defaultPaletteGroup.size() >= 2 && usedColor.size() >= defaultPaletteGroup.size() - 2) {
                    Integer lastColor = usedColor.remove(usedColor.size() - 1);
                    colorMapping.put(lastColor, lastColor);
                    groupedColor.add(lastColor);
                }
            }
            // Non-grouping use-colors
            for (int useColor : usedColor) {
                // Each used color is remapped to the nearest representative among all groups,
                // which replaces its first mapping whenever another group's representative is
                // closer; -1 marks that no distance has been taken yet.
                double minDistance = -1;
                Integer nearestGroupColor = null;
                for (Integer groupColor : groupedColor) {
                    double distance = ColorUtils.colorDistance(useColor, groupColor, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                    if (minDistance == -1 || minDistance > distance) {
                        minDistance = distance;
                        nearestGroupColor = groupColor;
                    }
                }
                colorMapping.put(useColor, nearestGroupColor);
            }
            this.colorMapping = colorMapping;
            representativeColors = groupedColor;
        }
    }

    /**
     * Sets the font and the premium-style flag of the text at index in a motion graphics clip,
     * both taken from the font item.
     */
    public static void applyTextStyle(SceneEditor editor, MotionGraphicsClip motionGraphicsClip, int index, FontItem fontItem) {
        motionGraphicsClip.setFont(index, fontItem.fontId, fontItem.fontPath, fontItem.typeface);
        motionGraphicsClip.setPremiumStyle(index, fontItem.variable);
    }

    /**
     * Applies a font to a text clip and refits it. For keyframed text each transform keyframe's
     * size is scaled by how much the text bounds changed with the new font; a plain text object
     * gets the font and has its stored size cleared so it is fitted again.
     */
    public static void applyTextStyleAndFit(SceneEditor editor, TextClip textClip, FontItem fontItem) {
        // Called before either measurement, so the bounds before and after the font change are
        // taken with the same spacing and size values.
        textClip.setLineSpacingAndFontSize(-1.0f, -1.0f);
        if (textClip.hasKeyframeTrack("transform")) { // if Dynamic Text
            SceneLayoutInfoProvider sceneView = editor.sceneView;
            Size viewportSize = new Size(sceneView.getWidth(), sceneView.getHeight());
            int viewportWidth = viewportSize.getWidth();
            // Bounds with the current font; both measurements use the same viewport width, so only
            // the font change can move the result.
            Rect oldTextBounds = TextMeasure.getTextBounds(textClip, viewportWidth, textClip.getFontSize());
            // A null font item keeps the current font, so both measurements match and the scale
            // factors come out as 1.
            if (fontItem != null) {
                textClip.setFontPath(fontItem.fontPath);
                textClip.setFontFamily(fontItem.fontId);
                textClip.setTypeface(fontItem.typeface);
            }
            int newViewportWidth = viewportSize.getWidth();
            Rect newTextBounds = TextMeasure.getTextBounds(textClip, newViewportWidth, textClip.getFontSize());
            // Example: bounds 200×50 before and 240×50 after give factors 1.2 and 1.0, so a
            // keyframe sized 0.3×0.1 becomes 0.36×0.1.
            float scaleFactorWidth = (float) newTextBounds.width() / oldTextBounds.width();
            float scaleFactorHeight = (float) newTextBounds.height() / oldTextBounds.height();

            for (Effect2 effect : textClip.getKeyframeTrack("transform")) {
                TransformKeyframe kenBurnsEffect = (TransformKeyframe) effect;
                kenBurnsEffect.setSize(kenBurnsEffect.getWidth() * scaleFactorWidth, kenBurnsEffect.getHeight() * scaleFactorHeight);
            }
            // Fit the size of text objects to text
            textClip.fitSizeToText();
        }
        else {  // If Text Object
            // Modify the font style
            textClip.setFontPath(fontItem.fontPath);
            // This branch reads fontItem without a null check, so callers must pass a font item
            // for text that has no transform keyframes.
            textClip.setFontFamily(fontItem.fontId);
            textClip.setTypeface(fontItem.typeface);
            // Check if this item has previously fitted size
            if (textClip.getCoordinates().width > 0 || textClip.getCoordinates().height > 0)
                textClip.setCoordinates(textClip.getCoordinates().x, textClip.getCoordinates().y, -1, -1,
                        textClip.getCoordinates().horizontalAlign, textClip.getCoordinates().verticalAlign, textClip.getCoordinates().rotateAngle);
        }
    }

    /**
     * Forwards the LUT intensity to video and PiP clips; any other clip type is left unchanged.
     */
    public static void setLutIntensity(MovieClip2 selectedClip, int newValueLut) {
        if (selectedClip instanceof VideoClip) {
            VideoClip videoClip = (VideoClip) selectedClip;
            videoClip.setLutIntensity(newValueLut);
        }
        else if (selectedClip instanceof TimelinePiPClip) {
            TimelinePiPClip tpipClip = (TimelinePiPClip) selectedClip;
            tpipClip.setLutIntensity(newValueLut);
        }
    }

    /**
     * Replaces the color preset of a video or PiP clip: a null or empty path installs the Default
     * effect, any other path a LUT_Cube effect that reads the cube file at that path.
     * createLutFromPreset relies on this by passing an empty string when it finds no cube file.
     */
    public static void setLutFilter(SceneEditor editor, MovieClip2 movieClip, String lutFullPath) {
        if (movieClip instanceof VideoClip) {
            if (lutFullPath == null || lutFullPath.isEmpty()) {
                GlfxEffect glfxEffect = new GlfxEffect(GLFXManager.createEffect("private_", "Default"));
                ((VideoClip) movieClip).setColorPresetEffect(glfxEffect);
            } else {
                glfx.param.GlfxEffect glfxFilter = GLFXManager.createEffect("private_", "LUT_Cube");
                glfxFilter.setScriptLocation(lutFullPath);
                ((VideoClip) movieClip).setColorPresetEffect(new GlfxEffect(glfxFilter));
            }
        } else if (movieClip instanceof TimelinePiPClip) {
            if (lutFullPath == null || lutFullPath.isEmpty()) {
                GlfxEffect glfxEffect = new GlfxEffect(GLFXManager.createEffect("private_", "Default"));
                ((TimelinePiPClip) movieClip).setColorPresetEffect(glfxEffect);
            } else {
                glfx.param.GlfxEffect glfxFilter = GLFXManager.createEffect("private_", "LUT_Cube");
                glfxFilter.setScriptLocation(lutFullPath);
                ((TimelinePiPClip) movieClip).setColorPresetEffect(new GlfxEffect(glfxFilter));
            }
        }
    }

    /**
     * Sets the strength of the clip's color preset (the filter commands' degree) and writes it into
     * the preset effect's degree parameter where it has one. Clips other than PiP and video clips
     * are left as they are.
     */
    public static void setZOrder(MovieClip2 clip, int degree) {
        if (!(clip instanceof TimelinePiPClip)) {
            return;
        }
        TimelinePiPClip pipClip = (TimelinePiPClip) clip;
        pipClip.setColorDegree(degree);
        GlfxEffect preset = pipClip.getColorPreset();
        // The degree parameter is written only into a present, non-empty preset; the clip's own
        // color degree is set either way.
        if (preset != null && !preset.isEmpty()) {
            app.background.BlurDegreeHelper.ColorToolHelper.INSTANCE.setParamValue(preset, "IDS_Vi_Param_Degree_Name", degree);
        }
    }

    /** Removes both clips and inserts each of them at the other one's layer. */
    public static void swapSubItems(SceneEditor editor, int sceneIndex, int firstLayer, MovieEffectClip firstClip,
            long firstBeginUs, long firstEndUs, ClipExtraInfo firstInfo, int secondLayer, MovieEffectClip secondClip,
            long secondBeginUs, long secondEndUs, ClipExtraInfo secondInfo) {
        // Both clips leave their layers before either is inserted, so each target layer is free
        // when addSubItem asks insertItems for it. The times passed in are scene-relative because
        // insertItems adds the scene start back. A null clip is skipped and the other one still
        // moves.
        if (firstClip != null) {
            editor.removeSubItem(firstClip, sceneIndex);
        }
        if (secondClip != null) {
            editor.removeSubItem(secondClip, sceneIndex);
        }
        if (firstClip != null) {
            firstClip.setBeginUs(firstBeginUs);
            firstClip.setEndUs(firstEndUs);
            editor.addSubItem(sceneIndex, firstClip, firstInfo, secondLayer, true);
        }
        if (secondClip != null) {
            secondClip.setBeginUs(secondBeginUs);
            secondClip.setEndUs(secondEndUs);
            editor.addSubItem(sceneIndex, secondClip, secondInfo, firstLayer, true);
        }
    }

    /**
     * Find a position for text or graphics that is not occupied by an identical item
     *
     * @param posX proposed horizontal position to start searching
     * @param posY proposed vertical position to start searching
     * @return the found position
     */
    public static PointF findFreePosition(SceneItem sceneItem, MovieClip2 movieClip, float posX, float posY, Size viewportSize) {
        // Positions are fractions of the viewport; each step moves the point 50 pixels right and
        // down, converted into a fraction. Example: viewport 1000×500 starting at (0.5, 0.5) gives
        // (0.55, 0.6). The first step happens before any check, so the starting point itself is
        // never returned.
        final float relativeLimit = 50.0f;
        boolean isColliding = true;
        while (isColliding) {
            posX = (posX * viewportSize.getWidth() + relativeLimit) / viewportSize.getWidth();
            posY = (posY * viewportSize.getHeight() + relativeLimit) / viewportSize.getHeight();
            // While the point stays inside the unit square the loop repeats until
            // isPositionOccupied finds no duplicate there.
            if (!(posX > 1.0f) && !(posX < 0) && !(posY > 1.0f) && !(posY < 0)) {
                isColliding = isPositionOccupied(sceneItem, movieClip, posX, posY, viewportSize);
                continue;
            }
            // Out of the viewport: retry with random positions around the center
            float hundred = 100;
            // Once the point leaves the viewport, one random point near the center is tried, then
            // up to ten more; posY and both coordinates of each retry lie in [0.40, 0.598], and
            // the last point is returned even if it still collides.
            posX = SharedHelpers.mapToRange(random.nextInt(100) * 1.0f, hundred, 0.2f, 0.4f);
            posY = random.nextInt(100) * 1.0f / hundred * 0.2f + 0.4f;
            isColliding = isPositionOccupied(sceneItem, movieClip, posX, posY, viewportSize);
            for (int retry = 0; isColliding && retry < 10; retry++) {
                posX = random.nextInt(100) * 1.0f / hundred * 0.2f + 0.4f;
                posY = random.nextInt(100) * 1.0f / hundred * 0.2f + 0.4f;
                isColliding = isPositionOccupied(sceneItem, movieClip, posX, posY, viewportSize);
            }
            break;
        }
        return new PointF(posX, posY);
    }

    /**
     * Compares a candidate position with the first clip of each layer. Only clips of the same kind
     * count: text and PiP clips must also share a source (isSameClipSource) and match within 0.02
     * in position and size, while graphics clips match on their center alone. A keyframed clip
     * compared with a static one never counts as a duplicate.
     */
    public static boolean isPositionOccupied(SceneItem sceneItem, MovieClip2 movieClip, float posX, float posY, Size viewportSize) {
        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            MovieEffectClip subItemClip = sceneItem.getSubItem(subItemIndex, 0);
            if (subItemClip == null)
                continue;

            boolean subItemIsTitle = subItemClip.getTimelineClip() instanceof TextClip;
            boolean subItemIsGraphic = subItemClip.getTimelineClip() instanceof MotionGraphicsClip;
            boolean subItemIsPiP = subItemClip.getTimelineClip() instanceof TimelinePiPClip;

            if (movieClip instanceof TextClip && subItemIsTitle) {
                final TextClip textClip = (TextClip) subItemClip.getTimelineClip();
                final TextClip movTxClip = (TextClip) movieClip;
                boolean isTextClipDyn = textClip.hasKeyframeTrack("transform");
                boolean isMovTxClipDyn = movTxClip.hasKeyframeTrack("transform");
                if (isSameClipSource(movieClip, textClip)) {
                    if (isTextClipDyn && isMovTxClipDyn) {
                        // Keyframed text compares the earliest transform keyframe of the existing
                        // clip against the proposed point, and the earliest keyframe sizes of both
                        // clips against each other.
                        Float textClipKbTimestamp = (Float) textClip.getTransformMap().firstKey();
                        Float movTxClipKbTimestamp = (Float) movTxClip.getTransformMap().firstKey();
                        TransformKeyframe textClipKb =
                                (TransformKeyframe) textClip.getTransformKeyframe(textClipKbTimestamp);
                        TransformKeyframe movTxClipKb =
                                (TransformKeyframe) movTxClip.getTransformKeyframe(movTxClipKbTimestamp);
                        float maxPosOffset = 0.02f;
                        if (Math.abs(textClipKb.getPosX().floatValue() - posX) < maxPosOffset &&
                                Math.abs(textClipKb.getPosY().floatValue() - posY) < maxPosOffset &&
                                Math.abs(textClipKb.getWidth().floatValue() - movTxClipKb.getWidth().floatValue()) < maxPosOffset &&
                                Math.abs(textClipKb.getHeight().floatValue() - movTxClipKb.getHeight().floatValue()) < maxPosOffset) {
                            return true;
                        }
                    } else if (!isTextClipDyn && !isMovTxClipDyn) {
                        // Static text uses the stored coordinates; every one of the four values
                        // must differ by less than 0.02, so x 0.50 against 0.51 matches but 0.50
                        // against 0.53 does not.
                        float maxPosOffset = 0.02f;
                        if (Math.abs(textClip.getCoordinates().x - posX) < maxPosOffset &&
                                Math.abs(textClip.getCoordinates().y - posY) < maxPosOffset &&
                                Math.abs(textClip.getCoordinates().width - movTxClip.getCoordinates().width) < maxPosOffset &&
                                Math.abs(textClip.getCoordinates().height - movTxClip.getCoordinates().height) < maxPosOffset) {
                            return true;
                        }
                    }
                }
            } else if (movieClip instanceof MotionGraphicsClip && subItemIsGraphic) {
                MotionGraphicsClip graphicsClip = (MotionGraphicsClip) subItemClip.getTimelineClip();
                // Graphics are compared by their center, recomputed for the viewport, with no
                // source or size check.
                MotionGraphicsClip.Coordinates coord = graphicsClip.updateCoordinates(viewportSize.getWidth(), viewportSize.getHeight());
                float maxPosOffset = 0.02f;
                if (Math.abs(coord.centerX - posX) < maxPosOffset &&
                        Math.abs(coord.centerY - posY) < maxPosOffset) {
                    return true;
                }
            } else if (movieClip instanceof TimelinePiPClip && subItemIsPiP) {
                final TimelinePiPClip pipClip = (TimelinePiPClip) subItemClip.getTimelineClip();
                final TimelinePiPClip movieTxClip = (TimelinePiPClip) movieClip;
                boolean ispipClipDyn = pipClip.hasKeyframes("transform");
                boolean ismoviePiPClipDyn = movieTxClip.hasKeyframes("transform");
                if (isSameClipSource(movieClip, pipClip)) {
                    if (ispipClipDyn && ismoviePiPClipDyn) {
                        // PiP clips follow the text rules, using the earliest transform keyframe
                        // when both are keyframed and the first transform when neither is.
                        Float pipClipKbTimestamp = (Float) pipClip.getKeyframesSortedBy("transform").firstKey();
                        Float movTxClipKbTimestamp = (Float) movieTxClip.getKeyframesSortedBy("transform").firstKey();
                        KenBurnsParams pipClipKb =
                                (KenBurnsParams) pipClip.getTransformKeyframeAt(pipClipKbTimestamp);
                        KenBurnsParams movTxClipKb =
                                (KenBurnsParams) movieTxClip.getTransformKeyframeAt(movTxClipKbTimestamp);
                        float maxPosOffset = 0.02f;
                        if (Math.abs(pipClipKb.getPositionX().floatValue() - posX) < maxPosOffset &&
                                Math.abs(pipClipKb.getPositionY().floatValue() - posY) < maxPosOffset &&
                                Math.abs(pipClipKb.getWidth().floatValue() - movTxClipKb.getWidth().floatValue()) < maxPosOffset &&
                                Math.abs(pipClipKb.getHeight().floatValue() - movTxClipKb.getHeight().floatValue()) < maxPosOffset) {
                            return true;
                        }
                    } else if (!ispipClipDyn && !ismoviePiPClipDyn) {
                        KenBurnsParams pipClipKb = pipClip.getFirstTransform();
                        KenBurnsParams movTxClipKb = movieTxClip.getFirstTransform();
                        float maxPosOffset = 0.02f;
                        if (Math.abs(pipClipKb.getPositionX().floatValue() - posX) < maxPosOffset &&
                                Math.abs(pipClipKb.getPositionY().floatValue() - posY) < maxPosOffset &&
                                Math.abs(pipClipKb.getWidth().floatValue() - movTxClipKb.getWidth().floatValue()) < maxPosOffset &&
                                Math.abs(pipClipKb.getHeight().floatValue() - movTxClipKb.getHeight().floatValue()) < maxPosOffset) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Text clips match on equal non-null text and equal face color; graphics on equal title count,
     * texts and font colors plus equal shape count and fill colors; PiP clips on background color
     * when both are color patterns, otherwise on file path, where two null paths count as equal.
     * Clips of different kinds never match.
     */
    public static boolean isSameClipSource(MovieClip2 clip1, MovieClip2 clip2) {
        if (clip1 instanceof TextClip && clip2 instanceof TextClip) {
            TextClip textClip1 = (TextClip) clip1, textClip2 = (TextClip) clip2;
            boolean sameText = textClip1.getText() != null && textClip1.getText().equals(textClip2.getText());
            boolean sameTextColor = textClip1.getFaceColor() == textClip2.getFaceColor();
            return sameText && sameTextColor;
        }
        if (clip1 instanceof MotionGraphicsClip && clip2 instanceof MotionGraphicsClip) {
            MotionGraphicsClip mgClip1 = (MotionGraphicsClip) clip1, mgClip2 = (MotionGraphicsClip) clip2;
            boolean sameText = false, sameTextColor = false, sameShapeColor = false;
            // Unequal title or shape counts leave the matching flag false, so the clips differ.
            if (mgClip1.getTitleCount() == mgClip2.getTitleCount()) {
                sameText = true;
                sameTextColor = true;
                for (int i = 0; i < mgClip1.getTitleCount(); ++i) {
                    if (sameText)
                        sameText = mgClip1.getTexts()[i].equals(mgClip2.getTexts()[i]);
                    if (sameTextColor)
                        sameTextColor = mgClip1.getFontColors()[i] == mgClip2.getFontColors()[i];
                }
            }
            if (mgClip1.getShapeCount() == mgClip2.getShapeCount())
            {
                sameShapeColor = true;
                for (int i = 0; i < mgClip1.getShapeCount(); ++i)
                {
                    if (sameShapeColor)
                        sameShapeColor = mgClip1.getShapeFillColors()[i] == mgClip2.getShapeFillColors()[i];
                }
            }
            return sameText && sameTextColor && sameShapeColor;
        }
        if (clip1 instanceof TimelinePiPClip && clip2 instanceof TimelinePiPClip) {
            TimelinePiPClip pipClip1 = (TimelinePiPClip) clip1, pipClip2 = (TimelinePiPClip) clip2;
            // When only one of the two is a color pattern, the file paths decide.
            if (((ColorPatternClip) clip1).isColorPattern() && ((ColorPatternClip) clip2).isColorPattern()) {
                return pipClip1.getColorPattern().getBackgroundColor() == pipClip2.getColorPattern().getBackgroundColor();
            }
            return Objects.equals(pipClip1.getFilePath(), pipClip2.getFilePath());
        }
        return false;
    }

    /**
     * Maps a template color onto a user palette through the groups built in the constructor: the
     * color's representative is looked up, an unknown color standing for itself, and its position
     * among the representatives picks the palette slot. When that position is missing or past the
     * palette's end, the closest representative that still has a slot is used. Example:
     * representatives [red, blue], palette [P0], input blue: index 1 is past the end, only red is
     * compared, so P0 is returned. Without groups or with an empty palette it returns 0.
     */
    public int findNearestPaletteColor(int color, List<Integer> paletteColors) {
        if (colorMapping == null || representativeColors == null || paletteColors.size() == 0) {
            return 0;
        }
        Integer newColor = colorMapping.get(color);
        if (newColor == null)
            newColor = color;
        int index = representativeColors.indexOf(newColor);
        if (index >= paletteColors.size() || index < 0) {
            double minDistance = Double.MAX_VALUE;
            // Only palette positions that have a representative color are compared.
            for(int i = 0; i < paletteColors.size() && i < representativeColors.size(); ++i) {
                Integer sColor = representativeColors.get(i);
                double distance = ColorUtils.colorDistance(sColor, newColor, ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000);
                if (distance < minDistance) {
                    index = i;
                    minDistance = distance;
                }
            }
        }
        return paletteColors.get(index);
    }

    /**
     * Gives the scene marker's position as a fraction: when clip is found among the scene's
     * sub-items the fraction is of that sub-item's own span, measured from its start; otherwise it
     * is of the whole scene. Example: marker 3,000,000 and a sub-item starting 1,000,000 into the
     * scene and lasting 4,000,000 give 0.5. A main clip, or a clip not in the scene yet, takes the
     * scene fallback.
     */
    public float getMarkerProgress(final MovieClip2 clip, int sceneIndex) {
        ProjectItem projectItem = this.projectItem;
        long markerTime = projectItem.getSceneMarkerTime(sceneIndex); // Absolute time
        long sceneBeginUs = projectItem.getSceneStartPosition(sceneIndex, false);// Absolute time
        long sceneDurationUs = projectItem.getSceneEndPosition(sceneIndex) - sceneBeginUs;
        // Built without copying, so clip is compared by identity with the live timeline clips.
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        long clipBeginUs = 0;   // Relative time
        if (sceneItem != null) {
            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
                MovieEffectClip subItemClip = sceneItem.getSubItem(subItemIndex, 0);
                if (subItemClip != null && subItemClip.getTimelineClip() == clip) {
                    clipBeginUs = subItemClip.getBeginUs() - sceneBeginUs;  // Absolute time - Absolute time = Relative time
                    sceneDurationUs = subItemClip.getDurationUs();  // Use the clip duration instead
                    break;
                }
            }
        }
        return (float) (markerTime - clipBeginUs) / sceneDurationUs;   // Relative time / Relative time = progress
    }

    /**
     * Finds the layer holding itemToUpdate as the first clip of a layer (layer 0 when it is not
     * found), then reports whether any valid first clip sits on a lower layer (canSwapFront) or on
     * a higher one (canSwapBack). Invalid clips, such as a hidden logo, do not count as neighbors.
     */
    public PiPSwapCapability getNeighborFlags(MovieEffectClip itemToUpdate, int selectedSceneIndex) {
        boolean canSwapFront = false, canSwapBack = false;

        SceneItem sceneItem = buildSceneItem(selectedSceneIndex, false, false);
        if (sceneItem != null) {
            int layer = 0;  // default base layer number
            Set<Integer> layers = sceneItem.getSubItemIndexSet();
            // Enumerate the target layer
            Iterator<Integer> titleItr = layers.iterator();
            while (titleItr.hasNext()) {
                int itLayer = titleItr.next();
                if (sceneItem.getSubItem(itLayer, 0) == itemToUpdate) {
                    layer = itLayer;
                    break;
                }
            }
            // Find candidate layers that can swap the backward
            Iterator<Integer> backItr = layers.iterator();
            while (backItr.hasNext()) {
                int nextLayer = backItr.next();
                if (nextLayer <= layer)  continue;  // Only find the backward part
                MovieEffectClip backElement = sceneItem.getSubItem(nextLayer, 0);
                if (backElement != null && backElement.isValid()) {
                    canSwapBack = true;
                    break;
                }
            }
            // Finds candidate layers that swap forward
            Iterator<Integer> frontItr = layers.iterator();
            while (frontItr.hasNext()) {
                int previousLayer = frontItr.next();
                if (previousLayer >= layer)  continue;  // Only find the previous part
                MovieEffectClip frontElement = sceneItem.getSubItem(previousLayer, 0);
                if (frontElement != null && frontElement.isValid()) {
                    canSwapFront = true;
                    break;
                }
            }
        }
        return new PiPSwapCapability(canSwapFront, canSwapBack);
    }

    /**
     * Get all salient clips within the whole Scene
     *
     * @param sceneIndex Scene Index
     * @return all salient clips
     */
    public ArrayList<MovieEffectClip> getSalientPipItems(int sceneIndex) {
        ArrayList<MovieEffectClip> salientItems = new ArrayList<>();

        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem != null) {
            Set<Integer> pipSet = sceneItem.getSubItemIndexSet();
            // Walks the layers that have sub-items, so gaps in the numbering are skipped.
            for (int pipIndex : pipSet) {
                MovieEffectClip pipClip = null;
                if (sceneItem.getSubItems(pipIndex) != null)
                    pipClip = sceneItem.getSubItems(pipIndex).get(0);

                // Only the first clip of a layer is considered; it must be a PiP clip whose extra
                // info marks it salient, and a clip without extra info is skipped.
                if (pipClip != null && pipClip.getTimelineClip() instanceof TimelinePiPClip) {
                    ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                    if (pipClipInfo == null) continue;
                    // Check if it is a salient clip
                    if (pipClipInfo.isSalient())
                        salientItems.add(pipClip);
                }
            }
        }
        return salientItems;
    }

    /**
     * Each clip on main track 0 is one scene, so the main track's clip count is the scene count.
     */
    public int getSceneCount() {
        return projectItem.getProject().getClipCount(0);
    }

    /**
     * Build and retrieve all sub-items in Scene for editing.
     * @param sceneIndex Scene number
     * @return SceneItem contains all sub-items grouped by PIP track, or null if there is no such Scene
     */
    public SceneItem buildSceneItem(int sceneIndex, boolean forceStartZero, boolean copyClip) {
        ProjectItem projectItem = this.projectItem;
        MovieEffectClip scene = projectItem.getProject().getClip(0, sceneIndex);// Get the Scene at the specified position on the major track.
        if (scene == null)
            return null;

        long sceneBeginUs = scene.getBeginUs();
        long sceneEndUs = scene.getEndUs();
        // Times are shifted only for a copy; with copyClip false the live clips keep absolute
        // times, so forceStartZero alone changes nothing. Example: a scene at 4,000,000–8,000,000
        // copied with forceStartZero becomes 0–4,000,000, and a sub-item at 5,000,000–6,000,000
        // becomes 1,000,000–2,000,000.
        long timeShiftUs = (forceStartZero && copyClip) ? sceneBeginUs : 0; // switch to the Scene local time (beginning is zero)

        SceneItem sceneItem = new SceneItem();
        if (copyClip) {
            scene = scene.copy();
        }
        scene.setBeginUs(scene.getBeginUs() - timeShiftUs);
        scene.setEndUs(scene.getEndUs() - timeShiftUs);
        sceneItem.setMainItem(scene);

        // add in ascending layer order
        long pipCount = MovieEdit.pipCount;
        // Layers are keyed by PiP position from 0 to pipCount − 1, not by track id; a layer with
        // no clips in the scene gets no entry, so the key set can have gaps.
        for (int pipIndex = 0; pipIndex < pipCount; pipIndex++) {
            int tivid = MovieEdit.getPipIndex(pipIndex);
            ArrayList<MovieEffectClip> allVividClips = projectItem.getProject().getClips(tivid);
            ArrayList<MovieEffectClip> pipClips = new ArrayList<>();
            // Only clips lying wholly inside the scene's begin and end are taken; a clip crossing
            // a scene boundary is a sub-item of no scene here. The test runs on the original clip,
            // before any copy is made.
            for (MovieEffectClip ec : allVividClips) {
                // include clips in the Scene
                if (ec.getBeginUs() < sceneBeginUs || ec.getEndUs() > sceneEndUs)
                    continue;
                if (copyClip) {
                    MovieEffectClip newer = ec.copy();
                    SceneLayoutInfoProvider prov = this.sceneView;
                    // A copied motion graphics clip is given graphics newly loaded from the
                    // original's script file, then takes the original's center, size and angle
                    // computed for the current viewport; without a scene view this step is
                    // skipped.
                    if (prov != null && ec.getTimelineClip() instanceof MotionGraphicsClip &
                            newer.getTimelineClip() instanceof MotionGraphicsClip) {
                        MotionGraphicsClip original = (MotionGraphicsClip) ec.getTimelineClip();
                        MotionGraphicsClip clone = (MotionGraphicsClip) newer.getTimelineClip();

                        MediaMotionGraphics copyGraphicsMetaData = new MediaMotionGraphics(original.getDurationUs());
                        copyGraphicsMetaData.setPath(original.getScriptFilePath());
                        clone.attachGraphics(copyGraphicsMetaData.getCLGraphics());

                        Size viewportSize = new Size(prov.getWidth(), prov.getHeight());
                        MotionGraphicsClip.Coordinates coord = original.updateCoordinates(viewportSize.getWidth(), viewportSize.getHeight());
                        if (coord != null) {
                            clone.updateCoordinates(viewportSize.getWidth(), viewportSize.getHeight());
                            clone.setCoordinates(coord.centerX, coord.centerY, coord.width, coord.height, coord.rotateAngle);
                        }
                    }
                    ec = newer;
                }
                // Shift the time to the start of the Scene to local time.
                ec.setBeginUs(ec.getBeginUs() - timeShiftUs);
                ec.setEndUs(ec.getEndUs() - timeShiftUs);
                pipClips.add(ec);
            }
            if (!pipClips.isEmpty()) {
                sceneItem.setSubItems(pipIndex, pipClips);
            }
        }
        // The scene's thumbnail path, template index, extra info and modified flag travel with the
        // item so insertScene can restore them.
        String thumbnailPath = ProjectThumbnailManager.forProject(projectItem.getProjectName()).getThumbnailPath(sceneIndex);
        sceneItem.setThumbnailPath(thumbnailPath);
        sceneItem.setOriginalTemplateIndex(projectItem.getSceneTemplateIdMapping(sceneIndex));
        sceneItem.setSceneExtraInfo(projectItem.getSceneExtraInfo(sceneIndex));
        sceneItem.setModified(projectItem.isSceneModified(sceneIndex));
        return sceneItem;
    }

    /**
     * Returns a copy of every scene, with scene-relative times when forceStartZero is set; the
     * live project is left unchanged because copies are requested.
     */
    public ArrayList<SceneItem> getAllSceneItems(boolean forceStartZero) {
        ArrayList<SceneItem> allSceneItems = new ArrayList<>();
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); ++sceneIndex) {
            SceneItem item = buildSceneItem(sceneIndex, forceStartZero, true);
            if (item != null) allSceneItems.add(item);
        }
        return allSceneItems;
    }

    /**
     * Returns the outline of the graphics clip's title region at the scene marker, in scene view
     * pixels, or null when the clip has no renderer; transformMode is passed through to the
     * renderer.
     */
    public Path getMotionGraphicsPath(MotionGraphicsClip clip, int sceneIndex, int transformMode) {
        final SceneLayoutInfoProvider sceneView = this.sceneView;
        final int width = sceneView.getWidth();
        final int height = sceneView.getHeight();
        final float progress = getMarkerProgress(clip, sceneIndex);
        CLGraphicsRenderer textRenderer = clip.graphics;
        if (textRenderer == null) return null;

        return textRenderer.titleState.getIndexedRegion(progress, transformMode, (int) (float) width,
                (int) (float) height, 4).getBoundaryPath();
    }

    /**
     * @param m MovieEffectClip to look up
     * @return it's position info if found, otherwise returns null
     */
    public Pair<Integer, Integer> findItemLocation(MovieEffectClip m) {
        if (m == null)
            return null;

        // The pair is (track id, index in that track), searched on main track 0 first and then on
        // each PiP track in order; createZOrderCommand turns the track id into a layer by
        // subtracting one.
        Pair<Integer, Integer> result = findItemInTrack(m, 0);
        if (result != null)
            return result;

        for (int pipPvidx = 0; pipPvidx < MovieEdit.pipCount; pipPvidx++) {
            result = findItemInTrack(m, MovieEdit.getPipIndex(pipPvidx));
            if (result != null)
                return result;
        }
        return null;
    }

    /**
     * Returns (layer + 1, index in that layer) for a sub-item, the key pair ProjectItem uses for
     * clip extra info; slot 0 belongs to the main clip, which buildPaletteCommands reads with (0,
     * 0). Returns null when the clip is not a sub-item of the scene.
     */
    public Pair<Integer, Integer> findItemIndexInScene(MovieEffectClip movieClip, int sceneIndex) {
        SceneItem sceneItem = this.buildSceneItem(sceneIndex, false, false);
        for (int idx: sceneItem.getSubItemIndexSet()) {
            int i = sceneItem.getSubItems(idx).indexOf(movieClip);
            if (i == -1) continue;
            return new Pair<>(idx + 1, i);
        }
        return null;
    }

    /**
     * Reads only the bounds of the drawable resource, then sizes it to a share of the viewport
     * height: 10% when landscape, 5% when portrait, 6% when square, keeping the image's aspect.
     * Example: viewport 1920×1080 and image 400×100 give a height of 108 and a width of 432
     * pixels. The result carries the width as numerator and the height as denominator.
     */
    public Rational getWatermarkSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(App.appResources(), 2131167246, options);
        Rational bounds = new Rational(options.outWidth, options.outHeight);
        Rational imageSize = new Rational(bounds.numerator, bounds.denominator);
        int width = sceneView.getWidth(), height = sceneView.getHeight();
        Rational viewportSize = new Rational(width, height);
        int viewportWidth = viewportSize.numerator;
        int viewportHeight = viewportSize.denominator;
        float scale = 0.1f;
        if (viewportWidth < viewportHeight)
            scale = 0.05f;
        if (viewportWidth == viewportHeight)
            scale = 0.06f;
        float scaleHeight = viewportHeight * scale;
        float scaleWidth = (float) imageSize.numerator / imageSize.denominator * scaleHeight;
        return new Rational((int) scaleWidth, (int) scaleHeight);
    }

    /**
     * Passes 0 to setDefaultLogoScale, which stores the value as the default logo's opacity, so
     * the logo becomes fully transparent; showDefaultLogo passes 1.
     */
    public void resetDefaultLogoScale(int sceneIndex) {
        setDefaultLogoScale(0.0f, sceneIndex);
    }

    /**
     * Marks the first logo sub-item found, walking layers in key order, as invalid so it is not
     * shown; its extra info and its place on the track are kept, so making it valid again brings
     * it back.
     */
    public void hideLogo(int sceneIndex) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return;

        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip))
                    continue;
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                // Check if it is a logo
                if (pipClipInfo != null && pipClipInfo.isLogo()) {
                    pipClip.setValid(false);
                    return;
                }
            }
        }
    }

    /**
     * Fills the first audio track with repeats of the file until the whole project is covered. The
     * first repeat starts at durationUs into the file; the last one fades out. An unreadable file
     * sets a message and adds nothing. MediaDurationUtils.getDurationMs gives the file's length in
     * microseconds, as this method works.
     */
    public void addVideoClips(long durationUs, long fadeoutDurationUs, String filePath) {
        long maxProcessDurationUs = MediaDurationUtils.getDurationMs(filePath);
        boolean badAudio = (maxProcessDurationUs == 0);
        if (badAudio) {
            App.showToast(App.getResString(2131756750, "00:00:00", filePath));
            return;
        }
        ProjectItem projectItem = this.projectItem;
        long maxDuration = projectItem.getProject().getMaxEndTime();// project duration
        ArrayList<MovieEffectClip> effectClips = new ArrayList<>();
        long next = 0;
        // Repeat the audio until the whole project is covered
        while (next < maxDuration) {
            // Length needed to cover what is left, plus the in-point. The out-point is capped by
            // the file length.
            long outTimeUs = maxDuration - next + durationUs;
            if (outTimeUs > maxProcessDurationUs) {
                outTimeUs = maxProcessDurationUs;
            }
            // A file no longer than the in-point adds no time, and filling stops there.
            if (outTimeUs <= durationUs) {
                break;
            }
            MovieClip2 musicClip = new MusicClip(filePath);
            musicClip.setInTimeUs(durationUs);
            musicClip.setOutTimeUs(outTimeUs);

            MovieEffectClip effectClip = new MovieEffectClip();
            effectClip.setValid(true);
            effectClip.setBeginUs(next);
            // Each repeat adds outTime - inTime of timeline, which is more than 0 here.
            next += outTimeUs - durationUs;
            effectClip.setEndUs(next);
            effectClip.setTimelineClip(musicClip);
            effectClips.add(effectClip);
            // Only the first repeat starts at the in-point; later repeats play the file from its
            // start. Example: project 10 s, file 4 s, in-point 1 s: out 4 s covers 0–3 s, the next
            // repeat covers 3–7 s, then out min(3, 4) covers 7–10 s, and that last repeat fades
            // out.
            durationUs = 0;
        }
        // The clips are added only when a first audio track exists; the fade-out is set on the
        // last repeat before it is added, and -1 is passed as the insert position.
        int audioTivid = MovieEdit.getAudioIndex(0);
        if (audioTivid > -1) {
            for (int v = 0; v < effectClips.size(); v++) {
                MovieEffectClip newEffectClip = effectClips.get(v);
                if (v == effectClips.size() - 1) {
                    newEffectClip.setFadeOutDurationUs(fadeoutDurationUs);
                }
                projectItem.getProject().addClip(newEffectClip, audioTivid, -1);
            }
        }
    }

    /**
     * Probes whether the scene has a free layer by inserting an empty text clip and removing it
     * again. The scene stays marked dirty and removeSubItem also marks the project dirty, even
     * though the clip is gone.
     */
    public boolean addEmptyTextClip(int dstSceneIndex) {
        MovieEffectClip trimedEffectClip = new MovieEffectClip();
        TextClip textClip = new TextClip("", "");
        trimedEffectClip.setTimelineClip(textClip);
        ClipExtraInfo clipExtraInfo = new ClipExtraInfo();

        int layer = addSubItem(dstSceneIndex, trimedEffectClip, clipExtraInfo, null, false);
        if (layer > -1) {
            removeSubItem(trimedEffectClip, dstSceneIndex);
            return true;
        }
        return false;

    }

    /**
     * True for a project with a product background style or one made with the photo tool;
     * isRestricted returns the same answer.
     */
    public boolean isProductOrPhotoProject() {
        ProjectItem projectItem = this.projectItem;
        return projectItem != null &&
                (hasProductBackground() || projectItem.isPhotoToolProject());
    }

    public boolean hasProductBackground() {
        ProjectItem projectItem = this.projectItem;
        return projectItem != null &&
                projectItem.getProductBackgroundStyleId() != null;
    }

    /**
     * Check if the project is simple
     *
     */
    public boolean isSimpleProject() {
        // A scene count other than one makes the project not simple; a missing project or timeline
        // then counts as simple.
        if (getSceneCount() != 1) return false;

        final ProjectItem projectItem = this.projectItem;
        if (projectItem == null ||
                projectItem.getProject() == null) {
            return true;
        }
        MovieEdit movie = projectItem.getProject();
        final MovieEffectClip firstEffectClip = movie.getClip(0, 0);
        // A valid video main clip must be static: not animated, no transform or opacity keyframes,
        // and every ROI equal to every other, so it has no pan or zoom. A main clip that is not a
        // valid video is not checked.
        if (firstEffectClip != null &&
                firstEffectClip.isValid() && firstEffectClip.getTimelineClip() instanceof VideoClip) {
            final VideoClip firstVideoClip = (VideoClip) firstEffectClip.getTimelineClip();
            if (ClipTypeChecker.isAnimatedClip(firstVideoClip) ||
                    firstVideoClip.hasKeyframes("transform") ||
                    firstVideoClip.hasKeyframes("opacity")) {
                return false;
            }
            Cut.ROIEffect roiEffect = firstVideoClip.getRoi();
            if (roiEffect != null) {
                int roiCount = roiEffect.getROICount();
                for (int i = 0; i < roiCount; ++i) {
                    final Cut.ROIEffect.ROI iRoi = roiEffect.getROI(i);
                    for(int j = i + 1; j < roiCount; ++j) {
                        // A moving ROI is not simple
                        if (!iRoi.equals(roiEffect.getROI(j))) {
                            return false;
                        }
                    }
                }
            }
        }

        // Each valid PiP clip other than the default logo must be static too; extra info is read
        // for scene 0, the only scene at this point.
        for (int pipPvidx = 0; pipPvidx < MovieEdit.pipCount; ++pipPvidx) {
            int pipTivid = MovieEdit.getPipIndex(pipPvidx);
            int totalClipCount = movie.getClipCount(pipTivid);
            for (int clipIndex = 0; clipIndex < totalClipCount; ++clipIndex) {
                MovieEffectClip effectClip = movie.getClip(pipTivid, clipIndex);
                if (effectClip == null || !effectClip.isValid()) continue;
                ClipExtraInfo clipExtraInfo = getClipExtraInfo(effectClip, 0);
                if (clipExtraInfo != null && clipExtraInfo.isDefaultLogo()) {
                    continue;
                }
                MovieClip2 timelineClip = effectClip.getTimelineClip();
                // Masked clips are checked before the general type tests and pass unless they
                // carry animation images.
                if (ClipTypeChecker.isMaskedClip(timelineClip)) {
                    TimelinePiPClip pipClip = (TimelinePiPClip) timelineClip;
                    if (pipClip.getAnimationImgCount() != 0) return false;
                    continue;
                }
                // Effect clips, motion graphics and trimmable clips never count as simple; this
                // test comes before the TimelinePiPClip branch, so a trimmable PiP fails here.
                if (timelineClip instanceof PipEffectClip  ||
                        timelineClip instanceof MotionGraphicsClip ||
                        ClipTypeChecker.isTrimmableClip(timelineClip)) {
                    return false;
                } else if (timelineClip instanceof TimelinePiPClip) {
                    TimelinePiPClip pipClip = (TimelinePiPClip) timelineClip;
                    if (pipClip.isFadeInEnabled() ||
                            pipClip.isFadeOutEnabled() ||
                            pipClip.getMaskEffect() != null ||
                            pipClip.getChromaKeyEffect() != null ||
                            pipClip.hasKeyframes("transform") ||
                            pipClip.hasKeyframes("opacity")) {
                        return false;
                    }
                } else if (timelineClip instanceof TextClip) {
                    TextClip textClip = (TextClip) timelineClip;
                    if (textClip.hasKeyframeTrack("transform") ||
                            textClip.hasStartingMotion() ||
                            textClip.hasEndingMotion() ||
                            textClip.hasLoopingMotion()) {
                        return false;
                    }
                }
            }
        }

        // A clip on any audio track also makes the project not simple.
        for (int trackIndex = 0; trackIndex < MovieEdit.audioCount; ++trackIndex) {
            int audioTivid = MovieEdit.getAudioIndex(trackIndex);
            if (movie.getClipCount(audioTivid) > 0) return false;
        }
        return true;
    }

    /**
     * Rebuilds the first audio track from its first music clip's file so it covers the project's
     * current length, using segmentMinDurationUs as the first in-point and no fade-out. It returns
     * true whenever the track has clips, also when the first is not music or its file is missing
     * and nothing is rebuilt.
     */
    public boolean reloadFirstClip(long segmentMinDurationUs) {
        final MovieEdit movie = projectItem.getProject();
        int audioTivid = MovieEdit.getAudioIndex(0);
        if (movie.getClipCount(audioTivid) > 0) {
            MovieEffectClip movieEffectClip = movie.getClip(audioTivid, 0);
            if (movieEffectClip != null && movieEffectClip.getTimelineClip() instanceof MusicClip) {
                final String audioPath = ((MusicClip) movieEffectClip.getTimelineClip()).getFilePath();
                if (SharedHelpers.fileExists(audioPath)) {
                    // The track is cleared before refilling, so all earlier repeats, fades and
                    // times give way to the ones addVideoClips creates.
                    movie.clearTrack(audioTivid);
                    addVideoClips(segmentMinDurationUs, 0L, audioPath);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Removes all sub-items of the scene and inserts them again in ascending layer order.
     * @return the re-inserted sub-items by their previous layer
     */
    public HashMap<Integer, MovieEffectClip> rebuildSubItems(int sceneIndex) {
        HashMap<Integer, MovieEffectClip> layerClips = new HashMap<>();
        HashMap<MovieEffectClip, ClipExtraInfo> clipInfos = new HashMap<>();
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            MovieEffectClip subItem = sceneItem.getSubItem(subItemIndex, 0);
            if (subItem != null) {
                // Extra info is read before removal because getClipExtraInfo finds clips through
                // the scene's current layers. Only the first clip of each layer is collected;
                // further clips on a layer stay where they are.
                ClipExtraInfo clipExtraInfo = getClipExtraInfo(subItem, sceneIndex);
                layerClips.put(subItemIndex, subItem);
                clipInfos.put(subItem, clipExtraInfo);
            }
        }
        ArrayList<Integer> sortedLayers = new ArrayList<>(layerClips.keySet());
        Collections.sort(sortedLayers);
        for (MovieEffectClip clip : layerClips.values()) {
            removeSubItem(clip, sceneIndex);
        }
        HashMap<Integer, MovieEffectClip> result = new HashMap<>();
        // Each clip goes back with no fixed layer, so insertItems puts it on the lowest free
        // layer, and walking previous layers in ascending order keeps their relative order.
        // Example: single clips on layers 1 and 4 end on layers 0 and 1 when nothing else in the
        // scene occupies those. Times become scene-relative first because insertItems adds the
        // scene start.
        for (int layer : sortedLayers) {
            MovieEffectClip clip = layerClips.get(layer);
            if (clip != null) {
                ClipExtraInfo clipExtraInfo = clipInfos.get(clip);
                long sceneStartUs = projectItem.getSceneStartPosition(sceneIndex, false);
                clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
                clip.setEndUs(clip.getEndUs() - sceneStartUs);
                addSubItem(sceneIndex, clip, clipExtraInfo, null, true);
                result.put(layer, clip);
            }
        }
        return result;
    }

    /**
     * Replaces the main item of a scene and adapts the sub-items to its new duration.
     * @param randomizeRoi generate a new ROI effect when the new clip has no moving ROI
     */
    public void replaceSceneMainItem(MovieEffectClip newMainItem, int sceneIndex, boolean randomizeRoi) {
        ProjectItem projectItem = this.projectItem;
        MovieEffectClip oldMainItem = projectItem.getProject().getClip(0, sceneIndex);
        // ROI handling runs only for a video clip whose ROI moves; a still ROI or a non-video clip
        // goes straight to the timing update.
        boolean isRoiEnabled = newMainItem.getTimelineClip() instanceof VideoClip
                && !((VideoClip) newMainItem.getTimelineClip()).isRoiStill();
        boolean isColorPattern = newMainItem.getTimelineClip() instanceof VideoClip
                && ((VideoClip) newMainItem.getTimelineClip()).isColorPattern();
        if (isRoiEnabled) {
            // newMainItem is not in the scene yet, so this is the marker's fraction of the whole
            // current scene.
            float progress = getMarkerProgress(newMainItem.getTimelineClip(), sceneIndex);
            MovieClip2 oldClip = oldMainItem.getTimelineClip();
            MovieClip2 newClip = newMainItem.getTimelineClip();
            TimelinePiPClip oldVideoClip = oldClip instanceof VideoClip ? (VideoClip) oldClip : null;
            TimelinePiPClip newVideoClip = newClip instanceof VideoClip ? (VideoClip) newClip : null;
            if (oldVideoClip != null && newVideoClip != null) {
                boolean isDifferent;
                // A missing path on either side, or paths that differ apart from letter case,
                // count as a different source; for the same file the begin ROIs decide.
                if (oldVideoClip.getFilePath() != null && newVideoClip.getFilePath() != null
                        ? !oldVideoClip.getFilePath().equalsIgnoreCase(newVideoClip.getFilePath()) : true) {
                    isDifferent = true;
                } else {
                    Cut.ROIEffect oldRoi = oldVideoClip.getRoi();
                    Cut.ROIEffect newRoi = newVideoClip.getRoi();
                    if (oldRoi != null && newRoi != null) {
                        Cut.ROIEffect.ROI oldBegin = oldRoi.getBeginROI();
                        Cut.ROIEffect.ROI newBegin = newRoi.getBeginROI();
                        // BigDecimal rounding mode 3 is ROUND_FLOOR, so each begin edge is floored
                        // to three decimals before comparing: 0.12345 and 0.1239 both become 0.123
                        // and count as equal. When either ROI is missing the two count as the
                        // same.
                        isDifferent = BigDecimal.valueOf(oldBegin.getLeft()).setScale(3, 3).floatValue()
                                != BigDecimal.valueOf(newBegin.getLeft()).setScale(3, 3).floatValue()
                                || BigDecimal.valueOf(oldBegin.getTop()).setScale(3, 3).floatValue()
                                != BigDecimal.valueOf(newBegin.getTop()).setScale(3, 3).floatValue()
                                || BigDecimal.valueOf(oldBegin.getRight()).setScale(3, 3).floatValue()
                                != BigDecimal.valueOf(newBegin.getRight()).setScale(3, 3).floatValue()
                                || BigDecimal.valueOf(oldBegin.getBottom()).setScale(3, 3).floatValue()
                                != BigDecimal.valueOf(newBegin.getBottom()).setScale(3, 3).floatValue();
                    } else {
                        isDifferent = false;
                    }
                }
                // For a different source, a moving old ROI is carried over; otherwise, with
                // randomizeRoi, a new movement is generated; otherwise the new clip keeps its own
                // ROI. For the same source the old ROI is set on the new clip.
                if (isDifferent) {
                    Cut.ROIEffect newRoi = newVideoClip.getRoi();
                    Cut.ROIEffect oldRoi = oldVideoClip.getRoi();
                    if (newRoi != null && oldRoi != null && !oldRoi.isStill()) {
                        // Keep the old movement, relative to the new begin ROI
                        Cut.ROIEffect adjustedRoi = TemplateRoiHelper.copyRoiEffect(oldRoi);
                        Cut.ROIEffect.ROI beginROI = newRoi.getBeginROI();
                        // The copied old movement is moved as a whole so that it fits the new
                        // begin ROI at the marker's progress.
                        adjustedRoi.globalAdjustByROI(progress, beginROI.getLeft(), beginROI.getTop(), beginROI.getRight(),
                                beginROI.getBottom());
                        newVideoClip.setRoi(adjustedRoi);
                    } else if (randomizeRoi) {
                        Cut.ROIEffect generatedRoi;
                        if (newRoi != null) {
                            // Random end ROI around the begin ROI, inside the fitted bounds
                            Cut.ROIEffect.ROI beginROI = newRoi.getBeginROI();
                            Cut.ROIEffect.ROI fitROI = TemplateRoiHelper.fitRoiToTarget(newVideoClip.getWidth(),
                                    newVideoClip.getHeight(), projectItem.getTemplateAspectRatio()).getBeginROI();
                            // Mode 2 is ROUND_CEILING and mode 3 is ROUND_FLOOR, so left and top
                            // round up and right and bottom round down to two decimals, pulling
                            // the bounds inward: left 0.1234 gives 0.13, right 0.9876 gives 0.98.
                            float boundsLeft = BigDecimal.valueOf(fitROI.getLeft()).setScale(2, 2).floatValue();
                            float boundsTop = BigDecimal.valueOf(fitROI.getTop()).setScale(2, 2).floatValue();
                            float boundsRight = BigDecimal.valueOf(fitROI.getRight()).setScale(2, 3).floatValue();
                            float boundsBottom = BigDecimal.valueOf(fitROI.getBottom()).setScale(2, 3).floatValue();
                            Cut.ROIEffect.ROI bounds = new Cut.ROIEffect.ROI(boundsLeft, boundsTop, boundsRight,
                                    boundsBottom);
                            float left = beginROI.getLeft();
                            float centerX = (beginROI.getRight() + left) / 2.0f;
                            float top = beginROI.getTop();
                            float centerY = (beginROI.getBottom() + top) / 2.0f;
                            // The end ROI is 0.8 to 1.2 times the begin width, capped by the
                            // bounds width; its height keeps the begin aspect, and the width is
                            // drawn again until that height also fits under 1.2 times the begin
                            // height and the bounds height.
                            float minWidth = beginROI.getWidth() * 0.8f;
                            float maxWidth = Math.min(beginROI.getWidth() * 1.2f, bounds.getWidth());
                            float endWidth = TemplateRoiHelper.randomBetween(minWidth, maxWidth);
                            float maxHeight = Math.min(beginROI.getHeight() * 1.2f, bounds.getHeight());
                            float endHeight;
                            while (true) {
                                endHeight = endWidth / beginROI.getWidth() * beginROI.getHeight();
                                if (!(endHeight > maxHeight)) {
                                    break;
                                }
                                endWidth = TemplateRoiHelper.randomBetween(minWidth, maxWidth);
                            }
                            float halfWidth = endWidth / 2.0f;
                            float halfHeight = endHeight / 2.0f;
                            // The end center lies within 10% of the begin center on each axis and
                            // far enough from the bounds that the end ROI stays inside them.
                            // Example: begin center x 0.5, end width 0.4, bounds 0–1: the range is
                            // [max(0.2, 0.45), min(0.8, 0.55)] = [0.45, 0.55].
                            float endCenterX = TemplateRoiHelper.randomBetween(Math.max(bounds.getLeft() + halfWidth, centerX * 0.9f),
                                    Math.min(bounds.getRight() - halfWidth, centerX * 1.1f));
                            float endCenterY = TemplateRoiHelper.randomBetween(Math.max(bounds.getTop() + halfHeight, 0.9f * centerY),
                                    Math.min(bounds.getBottom() - halfHeight, centerY * 1.1f));
                            Cut.ROIEffect.ROI endROI = new Cut.ROIEffect.ROI(endCenterX - halfWidth, endCenterY - halfHeight,
                                    endCenterX + halfWidth, endCenterY + halfHeight);
                            generatedRoi = new Cut.ROIEffect(1, beginROI, endROI);
                        } else {
                            // Random zoom in or out with a pan along the longer side
                            int width = newVideoClip.getWidth();
                            int height = newVideoClip.getHeight();
                            APPTemplateParser.AspectRatio templateAspectRatio = projectItem.getTemplateAspectRatio();
                            Cut.ROIEffect kenBurnsRoi = TemplateRoiHelper.fitRoiToTarget(width, height, templateAspectRatio);
                            Random roiRandom = TemplateRoiHelper.random;
                            // With zoomIn 1 the ROI grows from half the fitted size at the begin
                            // to the full size at the end; with zoomIn 0 it shrinks from full size
                            // to half.
                            int zoomIn = roiRandom.nextBoolean() ? 1 : 0;
                            float beginScale = 1.0f / (float) Math.pow(2.0, zoomIn);
                            float endScale = 1.0f / (float) Math.pow(2.0, zoomIn ^ 1);
                            float beginWidth = kenBurnsRoi.getBeginROI().getWidth() * beginScale;
                            float beginHeight = kenBurnsRoi.getBeginROI().getHeight() * beginScale;
                            float endWidth = kenBurnsRoi.getEndROI().getWidth() * endScale;
                            float endHeight = kenBurnsRoi.getEndROI().getHeight() * endScale;
                            float beginHalfWidth = beginWidth / 2.0f;
                            float beginHalfHeight = beginHeight / 2.0f;
                            float endHalfWidth = endWidth / 2.0f;
                            float endHalfHeight = endHeight / 2.0f;
                            Cut.ROIEffect.ROI fitROI = TemplateRoiHelper.fitRoiToTarget(width, height, templateAspectRatio).getBeginROI();
                            // The pan follows the longer side of the fitted ROI. For a landscape
                            // fit with panFromStartX, the begin center is drawn from the left part
                            // up to the middle and the end center from the middle to the right;
                            // otherwise the reverse. The shorter axis only keeps each ROI inside
                            // the fit.
                            boolean isLandscape = fitROI.getWidth() > fitROI.getHeight();
                            boolean panFromStartX = roiRandom.nextBoolean();
                            boolean panFromStartY = roiRandom.nextBoolean();
                            float beginXMax;
                            float beginXMin;
                            float endXMax;
                            float endXMin;
                            if (isLandscape) {
                                if (panFromStartX) {
                                    float fitLeft = fitROI.getLeft();
                                    beginXMax = fitROI.getWidth() / 2.0f + fitLeft;
                                    beginXMin = fitROI.getLeft() + beginHalfWidth;
                                    endXMax = fitROI.getRight() - endHalfWidth;
                                    endXMin = beginXMax;
                                } else {
                                    beginXMax = fitROI.getRight() - beginHalfWidth;
                                    beginXMin = fitROI.getRight() - fitROI.getWidth() / 2.0f;
                                    endXMin = fitROI.getLeft() + endHalfWidth;
                                    endXMax = beginXMin;
                                }
                            } else {
                                beginXMax = fitROI.getRight() - beginHalfWidth;
                                beginXMin = fitROI.getLeft() + beginHalfWidth;
                                endXMax = fitROI.getRight() - endHalfWidth;
                                endXMin = fitROI.getLeft() + endHalfWidth;
                            }
                            float beginYMax;
                            float beginYMin;
                            float endYMax;
                            float endYMin;
                            // The vertical ranges mirror the horizontal ones: a portrait fit pans
                            // top to bottom or bottom to top, while a landscape fit only keeps
                            // each ROI inside vertically.
                            if (!isLandscape) {
                                if (panFromStartY) {
                                    float fitTop = fitROI.getTop();
                                    beginYMax = fitROI.getHeight() / 2.0f + fitTop;
                                    beginYMin = fitROI.getTop() + beginHalfHeight;
                                    endYMax = fitROI.getBottom() - endHalfHeight;
                                    endYMin = beginYMax;
                                } else {
                                    beginYMax = fitROI.getBottom() - beginHalfHeight;
                                    beginYMin = fitROI.getBottom() - fitROI.getHeight() / 2.0f;
                                    endYMin = fitROI.getTop() + endHalfHeight;
                                    endYMax = beginYMin;
                                }
                            } else {
                                beginYMax = fitROI.getBottom() - beginHalfHeight;
                                beginYMin = fitROI.getTop() + beginHalfHeight;
                                endYMax = fitROI.getBottom() - endHalfHeight;
                                endYMin = fitROI.getTop() + endHalfHeight;
                            }
                            float beginCenterX = TemplateRoiHelper.randomBetween(beginXMin, beginXMax);
                            float beginCenterY = TemplateRoiHelper.randomBetween(beginYMin, beginYMax);
                            float endCenterX = TemplateRoiHelper.randomBetween(endXMin, endXMax);
                            float endCenterY = TemplateRoiHelper.randomBetween(endYMin, endYMax);
                            Cut.ROIEffect.ROI beginROI = new Cut.ROIEffect.ROI(beginCenterX - beginHalfWidth,
                                    beginCenterY - beginHalfHeight, beginCenterX + beginHalfWidth, beginCenterY + beginHalfHeight);
                            Cut.ROIEffect.ROI endROI = new Cut.ROIEffect.ROI(endCenterX - endHalfWidth,
                                    endCenterY - endHalfHeight, endCenterX + endHalfWidth, endCenterY + endHalfHeight);
                            generatedRoi = new Cut.ROIEffect(1, beginROI, endROI);
                        }
                        newVideoClip.setRoi(generatedRoi);
                    }
                } else {
                    Cut.ROIEffect oldRoi = oldVideoClip.getRoi();
                    if (oldRoi != null) {
                        newVideoClip.setRoi(oldRoi);
                    }
                }
            }
        }
        // The new main clip starts where the old one did and keeps its own length; it takes the
        // old clip's index on track 0.
        long oldBeginUs = oldMainItem.getBeginUs();
        long oldEndUs = oldMainItem.getEndUs();
        long newDurationUs = newMainItem.getDurationUs();
        newMainItem.setBeginUs(oldBeginUs);
        newMainItem.setEndUs(oldBeginUs + newDurationUs);
        projectItem.getProject().removeClip(oldMainItem, 0);
        projectItem.getProject().addClip(newMainItem, 0, sceneIndex);
        markSceneDirty(sceneIndex, true);
        long newSceneDurationUs = newMainItem.getDurationUs();
        long oldSceneDurationUs = oldMainItem.getDurationUs();
        // Equal lengths need no shifting; otherwise every later scene and every later sub-item
        // moves by the difference.
        if (newSceneDurationUs == oldSceneDurationUs) {
            return;
        }
        long deltaUs = newSceneDurationUs - oldSceneDurationUs;
        // Shift the following scenes
        for (int postSceneIndex = sceneIndex + 1; postSceneIndex < projectItem.getProject().getClipCount(0); postSceneIndex++) {
            MovieEffectClip postScene = projectItem.getProject().getClip(0, postSceneIndex);
            postScene.setBeginUs(postScene.getBeginUs() + deltaUs);
            postScene.setEndUs(postScene.getEndUs() + deltaUs);
        }
        for (int layerIndex = 0; layerIndex < MovieEdit.pipCount; layerIndex++) {
            int tivid = MovieEdit.getPipIndex(layerIndex);
            for (int movieIndex = 0; movieIndex < projectItem.getProject().getClipCount(tivid); movieIndex++) {
                MovieEffectClip clip = projectItem.getProject().getClip(tivid, movieIndex);
                // Sub-items lying wholly inside the old scene are adapted to the new length; clips
                // starting at or after the old end only shift; clips crossing the old boundaries
                // stay as they are.
                if (clip.getBeginUs() >= oldBeginUs && clip.getEndUs() <= oldEndUs) {
                    if (ClipTypeChecker.isTrimmableClip(clip.getTimelineClip())) {
                        // Button clips span the whole scene
                        TimelinePiPClip buttonClip = (TimelinePiPClip) clip.getTimelineClip();
                        long mediaDurationUs = buttonClip.getOriginalDurationUs();
                        // A trimmable clip spans from the scene start for min(new length, media
                        // length), moving its in-point back when the media would run out. Example:
                        // media 5 s, in-point 3 s, new scene 4 s: 3 + 4 > 5, so the in-point
                        // becomes 1 s and the out-point 5 s.
                        long durationUs = Math.min(newDurationUs, mediaDurationUs);
                        long inTimeUs;
                        if (buttonClip.getInTimeUs() + durationUs > mediaDurationUs) {
                            inTimeUs = mediaDurationUs - durationUs;
                        } else {
                            inTimeUs = buttonClip.getInTimeUs();
                        }
                        long sceneBeginUs = newMainItem.getBeginUs();
                        buttonClip.setInTimeUs(inTimeUs);
                        buttonClip.setOutTimeUs(inTimeUs + durationUs);
                        clip.setBeginUs(sceneBeginUs);
                        clip.setEndUs(sceneBeginUs + durationUs);
                    } else if (isColorPattern) {
                        // In a color-pattern scene a clip keeps its distance from both the scene
                        // start and the scene end, and never ends before it begins. Example: old
                        // scene 0–6 s with a clip at 1–5 s becoming an 8 s scene: begin 1 s, end 8
                        // − 1 = 7 s.
                        long beginOffsetUs = clip.getBeginUs() - oldBeginUs;
                        long endOffsetUs = clip.getEndUs() - oldEndUs;
                        long beginUs = newMainItem.getBeginUs() + beginOffsetUs;
                        long endUs = Math.max(beginUs, newMainItem.getEndUs() + endOffsetUs);
                        clip.setBeginUs(beginUs);
                        clip.setEndUs(endUs);
                    } else if (deltaUs < 0L) {
                        // The scene got shorter: keep the clip inside it
                        long clipEndUs = clip.getEndUs();
                        long clipDurationUs = clip.getDurationUs();
                        // A clip longer than the shortened scene is fitted to the whole scene; one
                        // that now ends past the scene end slides back with its length kept. When
                        // the scene gets longer, these clips stay as they are.
                        if (clipDurationUs > newMainItem.getDurationUs()) {
                            clip.setBeginUs(newMainItem.getBeginUs());
                            clip.setEndUs(newMainItem.getEndUs());
                        } else if (clipEndUs > newMainItem.getEndUs()) {
                            clip.setEndUs(newMainItem.getEndUs());
                            clip.setBeginUs(clip.getEndUs() - clipDurationUs);
                        }
                    }
                } else if (clip.getBeginUs() >= oldEndUs) {
                    // Later sub-items shift by the difference, clamped at zero.
                    clip.setBeginUs(Math.max(clip.getBeginUs() + deltaUs, 0L));
                    clip.setEndUs(Math.max(clip.getEndUs() + deltaUs, 0L));
                }
            }
        }
    }

    /** Replaces the logo of the scene by the given clip, which takes over its timing and keyframes. */
    public int replaceLogoItem(int sceneIndex, MovieEffectClip newLogo, ClipExtraInfo newLogoInfo) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return -1;

        MovieEffectClip oldLogo = null;
        // The break ends only the inner loop, so when several layers hold a logo, the first logo
        // of the last such layer is the one replaced.
        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                if (pipClipInfo != null && pipClipInfo.isLogo()) {
                    oldLogo = pipClip;
                    break;
                }
            }
        }
        if (oldLogo == null) return -1;

        TimelinePiPClip oldLogoClip = (TimelinePiPClip) oldLogo.getTimelineClip();
        TimelinePiPClip newLogoClip = (TimelinePiPClip) newLogo.getTimelineClip();
        // The old logo's shadow and border carry over to the new clip, and its opacity keyframes
        // are added to the new clip.
        if (oldLogoClip.isShadowEnabled()) {
            newLogoClip.setShadowEnabled(true);
            newLogoClip.setShadow(oldLogoClip.getShadowColor(), oldLogoClip.getShadowDistance(), oldLogoClip.getShadowAngle());
        }
        if (oldLogoClip.isBorderEnabled()) {
            newLogoClip.setBorderEnabled(true);
            newLogoClip.setBorderWidth(oldLogoClip.getBorderWidth());
            newLogoClip.setBorder(oldLogoClip.getBorderGradientDirection(), oldLogoClip.getBorderStartColor(), oldLogoClip.getBorderEndColor());
        }
        if (oldLogoClip.hasKeyframes("transform")) {
            for (Effect2 effect : (Collection<Effect2>) oldLogoClip.getKeyframesSortedBy("transform").values()) {
            }
        }
        if (oldLogoClip.hasKeyframes("opacity")) {
            for (Effect2 effect : (Collection<Effect2>) oldLogoClip.getKeyframesSortedBy("opacity").values()) {
                newLogoClip.addKeyframe("opacity", effect);
            }
        }
        int layer = removeSubItem(oldLogo, sceneIndex);
        // The old logo is removed first so its layer is free; its times are still absolute and are
        // made relative to the start of the scene's main clip, read here from a copy that keeps
        // absolute times. The new logo goes to the lowest free layer, so it can land on a layer
        // other than the returned one.
        MovieEffectClip mainItem = buildSceneItem(sceneIndex, false, true).getMainItem();
        long beginUs = oldLogo.getBeginUs() - mainItem.getBeginUs();
        long endUs = oldLogo.getEndUs() - mainItem.getBeginUs();
        newLogo.setValid(true);
        newLogo.setBeginUs(beginUs);
        newLogo.setEndUs(endUs);
        addSubItem(sceneIndex, newLogo, newLogoInfo, null, true);
        return layer;
    }

    /**
     * Swaps the image of every logo in every unmodified scene and sizes it to the template's logo
     * box while keeping the image's aspect; modified scenes keep their logos.
     */
    public void replaceLogoImage(String logoImagePath) {
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); ++sceneIndex) {

            if (projectItem.isSceneModified(sceneIndex)) continue;

            SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
            if (sceneItem == null) continue;

            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
                for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                    if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                        continue;
                    }
                    ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                    if (pipClipInfo == null) continue;

                    // Check if it is a logo
                    if (pipClipInfo.isLogo()) {
                        TimelinePiPClip timelinePiPClip = (TimelinePiPClip) pipClip.getTimelineClip();

                        timelinePiPClip.setFilePath(logoImagePath);
                        // The EXIF orientation tag, taken as normal when absent, sets the clip's
                        // rotation; an unreadable file keeps the previous rotation.
                        try {
                            ExifInterface exif = new ExifInterface(logoImagePath);
                            timelinePiPClip.setOrientation(BitmapUtils2.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)));
                        } catch (IOException e) {
                            // keep the previous rotation
                        }

                        AspectRatio aspectRatio = projectItem.getTemplateAspectRatio();
                        // A fresh template logo clip supplies the template's logo size for this
                        // aspect ratio.
                        MovieEffectClip templateMovieClip = APPTemplateParser.createLogoClip(pipClip, aspectRatio);

                        TimelinePiPClip templatePipClip = (TimelinePiPClip) templateMovieClip.getTimelineClip();

                        // Fit the logo image into the longer side of the template logo
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Only the bitmap bounds are decoded, so the pixels are not loaded.
                        BitmapFactory.decodeFile(logoImagePath, options);
                        float bmNaturalWidth = options.outWidth;
                        float bmNaturalHeight = options.outHeight;

                        // Convert the aspect ratio to an integer ratio
                        int aspectWidth, aspectHeight;
                        if (aspectRatio == AspectRatio.TAR_1_1) {
                            aspectWidth = 1;
                            aspectHeight = 1;
                        }
                        else if (aspectRatio == AspectRatio.TAR_9_16) {
                            aspectWidth = 9;
                            aspectHeight = 16;
                        }
                        else {
                            aspectWidth = 16;
                            aspectHeight = 9;
                        }
                        KenBurnsParams templateInitialTransform = templatePipClip.getFirstTransform();
                        // Normalized sizes are multiplied by the aspect parts so width and height
                        // share one unit, and the template logo's longer side becomes a square
                        // box. Example: 16:9 with a template size of 0.2×0.3 gives max(3.2, 2.7) =
                        // 3.2.
                        float templateElementMaxWidth = Math.max(
                                templateInitialTransform.getWidth() * aspectWidth,
                                templateInitialTransform.getHeight() * aspectHeight
                        );
                        Matrix m = new Matrix();
                        // ScaleToFit.CENTER scales uniformly by the smaller ratio, so the image
                        // fits the box along its longer side. Example: a 400×200 image in a 3.2
                        // box scales by 0.008 to 3.2×1.6, and dividing by 16 and 9 gives a
                        // normalized size of 0.2×0.178.
                        m.setRectToRect(
                                new RectF(0, 0, bmNaturalWidth, bmNaturalHeight),
                                new RectF(0, 0, templateElementMaxWidth, templateElementMaxWidth),
                                Matrix.ScaleToFit.CENTER
                        );
                        float[] mValues = new float[9];
                        m.getValues(mValues);

                        float scaledWidth = bmNaturalWidth * mValues[Matrix.MSCALE_X];
                        float scaledHeight = bmNaturalHeight * mValues[Matrix.MSCALE_Y];
                        SizeF templateLogoSize = new SizeF(
                                scaledWidth / aspectWidth,
                                scaledHeight / aspectHeight
                        );

                        KenBurnsParams pipInitialTransform = timelinePiPClip.getFirstTransform();

                        // update keyframes
                        if (timelinePiPClip.hasKeyframes("transform")) {
                            // Each transform keyframe keeps its size relative to the old first
                            // transform, applied to the new size; a keyframe twice as wide as the
                            // first transform stays twice as wide.
                            Collection<Effect2> effects = (Collection<Effect2>) timelinePiPClip.getKeyframesSortedBy("transform").values();
                            for (Effect2 effect2: effects) {
                                KenBurnsParams effect = (KenBurnsParams) effect2;
                                // Recover the width and height changes relative for the first transform
                                float ratioX = effect.getWidth() / pipInitialTransform.getWidth();
                                float ratioY = effect.getHeight() / pipInitialTransform.getHeight();
                                // Set it according to the size of the Template Width
                                final float keepWidth = templateLogoSize.getWidth() * ratioX;
                                final float keepHeight = templateLogoSize.getHeight() * ratioY;
                                effect.setSize(keepWidth, keepHeight);
                            }
                        }

                        // update the first transform
                        KenBurnsParams firstTransform = pipInitialTransform.copy();
                        // The first transform is replaced by a copy carrying the new size and the
                        // old position and other values; the natural size is set to the same size.
                        firstTransform.setSize(templateLogoSize.getWidth(), templateLogoSize.getHeight());
                        timelinePiPClip.setFirstTransform(firstTransform);

                        timelinePiPClip.setNaturalSize(templateLogoSize.getWidth(), templateLogoSize.getHeight());
                    }
                }
            }
        }
    }

    /** Removes the given sub-items and inserts them again at the layers they are mapped to. */
    public void restoreSubItemLayers(int sceneIndex, HashMap<Integer, MovieEffectClip> layerClips) {
        // Extra info is captured from the scene's current first clips before removal; a clip in
        // layerClips that is not a first clip right now gets null info. Each clip then goes back
        // to the exact layer named by its key, after its times are made scene-relative.
        HashMap<MovieEffectClip, ClipExtraInfo> clipInfos = new HashMap<>();
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            MovieEffectClip subItem = sceneItem.getSubItem(subItemIndex, 0);
            if (subItem != null) {
                clipInfos.put(subItem, getClipExtraInfo(subItem, sceneIndex));
            }
        }
        for (MovieEffectClip clip : layerClips.values()) {
            removeSubItem(clip, sceneIndex);
        }
        for (Integer layer : layerClips.keySet()) {
            MovieEffectClip clip = layerClips.get(layer);
            if (clip != null) {
                ClipExtraInfo clipExtraInfo = clipInfos.get(clip);
                long sceneStartUs = projectItem.getSceneStartPosition(sceneIndex, false);
                clip.setBeginUs(clip.getBeginUs() - sceneStartUs);
                clip.setEndUs(clip.getEndUs() - sceneStartUs);
                addSubItem(sceneIndex, clip, clipExtraInfo, layer, true);
            }
        }
    }

    /**
     * Sets the validity of the first default logo found in layer key order; any other default logo
     * keeps its own.
     */
    public void setDefaultLogoEnabled(int sceneIndex, boolean isDefaultLogoEnabled) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return;

        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                // Check if it is the default logo
                if (pipClipInfo != null && pipClipInfo.isDefaultLogo()) {
                    pipClip.setValid(isDefaultLogoEnabled);
                    return;
                }
            }
        }
    }

    /**
     * Writes scale as the opacity of the first default logo found and syncs its effect parameters;
     * showDefaultLogo passes 1 and resetDefaultLogoScale passes 0.
     */
    public void setDefaultLogoScale(float scale, int sceneIndex) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return;

        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                // Check if it is the default logo
                if (pipClipInfo != null && pipClipInfo.isDefaultLogo()) {
                    TimelinePiPClip timelinePiPClip = (TimelinePiPClip) pipClip.getTimelineClip();
                    timelinePiPClip.setOpacity(scale);
                    timelinePiPClip.syncEffectParams();
                    return;
                }
            }
        }
    }

    /** Adds a default logo from the template for every logo of an unmodified scene. */
    public void addDefaultLogos() {
        long pipCount = MovieEdit.pipCount;
        for (int pipIndex = 0; pipIndex < pipCount; pipIndex++) {
            int tivid = MovieEdit.getPipIndex(pipIndex);
            ProjectItem projectItem = this.projectItem;
            for (MovieEffectClip pipClip : projectItem.getProject().getClips(tivid)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                // Every PiP clip is tested against every unmodified scene; getClipExtraInfo
                // returns null for a scene the clip is not in, so only the scene holding the logo
                // gets a default logo.
                for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
                    if (!projectItem.isSceneModified(sceneIndex)) {
                        ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                        if (pipClipInfo != null && pipClipInfo.isLogo()) {
                            MovieEffectClip defaultLogo = APPTemplateParser.createLogoClip(pipClip,
                                    projectItem.getTemplateAspectRatio());
                            KenBurnsParams transform = ((TimelinePiPClip) defaultLogo.getTimelineClip()).getFirstTransform();
                            // The template position and size are stored in the new clip's extra
                            // info, so resetDefaultLogoEffect can restore them later.
                            ClipExtraInfo defaultLogoInfo = new ClipExtraInfo();
                            defaultLogoInfo.setDefaultLogo(true);
                            defaultLogoInfo.setDefaultLogoX(transform.getPositionX());
                            defaultLogoInfo.setDefaultLogoY(transform.getPositionY());
                            defaultLogoInfo.setDefaultLogoScaleWidth(transform.getWidth());
                            defaultLogoInfo.setDefaultLogoScaleHeight(transform.getHeight());
                            // The default logo takes the logo's time span, made relative to the
                            // scene's main clip start; it goes on the lowest free layer and the
                            // project is not marked dirty.
                            MovieEffectClip mainItem = buildSceneItem(sceneIndex, false, true).getMainItem();
                            defaultLogo.setBeginUs(pipClip.getBeginUs() - mainItem.getBeginUs());
                            defaultLogo.setEndUs(pipClip.getEndUs() - mainItem.getBeginUs());
                            addSubItem(sceneIndex, defaultLogo, defaultLogoInfo, null, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds every current scene index; the project's dirty flag is raised only when asked.
     */
    public void markAllScenesDirty(boolean isProjectDirty) {
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); ++sceneIndex) {
            dirtyScenes.add(sceneIndex);
        }
        if (isProjectDirty) {
            projectItem.setProjectDirty(true);
        }
    }

    /**
     * Inserts a scene saved with scene-relative times, such as one from getAllSceneItems with
     * forceStartZero. It starts where the previous scene ends, or at 0 for index 0, and everything
     * after it is pushed back by its length.
     */
    public void insertScene(int sceneIndex, SceneItem undoItem) {
        MovieEffectClip mainItem = undoItem.getMainItem();
        ProjectItem projectItem = this.projectItem;
        long sceneBeginUs = (sceneIndex != 0) ? projectItem.getSceneEndPosition(sceneIndex - 1) : 0;
        mainItem.setBeginUs(mainItem.getBeginUs() + sceneBeginUs);
        mainItem.setEndUs(mainItem.getEndUs() + sceneBeginUs);
        projectItem.getProject().addClip(mainItem, 0, sceneIndex);
        long sceneDurationUs = mainItem.getDurationUs();

        // Adjusting the time of Scenes after the inserted Scene
        for (int postSceneIndex = sceneIndex + 1; postSceneIndex < projectItem.getProject().getClipCount(0); postSceneIndex++) {
            MovieEffectClip postScene = projectItem.getProject().getClip(0, postSceneIndex);
            postScene.setBeginUs(postScene.getBeginUs() + sceneDurationUs);
            postScene.setEndUs(postScene.getEndUs() + sceneDurationUs);
        }
        // Adjust clips that are located after the Scene
        for (int layerIndex = 0; layerIndex < MovieEdit.pipCount; layerIndex++) {
            int tivid = MovieEdit.getPipIndex(layerIndex);
            // Any sub-item ending after the insertion point moves, including one that crosses it.
            for (int movieIndex = 0; movieIndex < projectItem.getProject().getClipCount(tivid); movieIndex++) {
                MovieEffectClip clip = projectItem.getProject().getClip(tivid, movieIndex);
                // If the clip is located after the Scene, shift the time of the sub-item
                if (clip.getEndUs() > sceneBeginUs) {
                    clip.setBeginUs(clip.getBeginUs() + sceneDurationUs);
                    clip.setEndUs(clip.getEndUs() + sceneDurationUs);
                }
            }
        }
        // Each saved layer goes back through insertItems with no fixed layer, so its clips land on
        // the lowest free layer, which may differ from the saved key.
        for (Integer subItemIndex : undoItem.getSubItemIndexSet()) {
            ArrayList<MovieEffectClip> pipClips = undoItem.getSubItems(subItemIndex);
            insertItems(sceneIndex, pipClips, null);
        }
        // The music is refilled so it covers the longer project.
        refreshFirstClip();

        projectItem.setSceneExtraInfo(sceneIndex, undoItem.getExtraInfo());
        projectItem.insertSceneTemplateIdMapping(sceneIndex, undoItem.getOriginalTemplateIndex());
        projectItem.insertSceneModified(sceneIndex, undoItem.isModified());

        // Shift the Scene-dirty flags after the inserted Scene and mark the inserted Scene dirty
        HashSet<Integer> changedDirtyScenes = new HashSet<>();
        // Example: dirty {0, 2} with a scene inserted at 1 becomes {0, 3}, and then 1 is added for
        // the new scene.
        for (Integer i : dirtyScenes) {
            if (i < sceneIndex) {
                changedDirtyScenes.add(i);
            } else {
                changedDirtyScenes.add(i + 1);
            }
        }
        changedDirtyScenes.add(sceneIndex);
        dirtyScenes = changedDirtyScenes;
        projectItem.setProjectDirty(true); // set the dirty flag
    }

    public void markSceneDirty(int sceneIndex, boolean isProjectDirty) {
        dirtyScenes.add(sceneIndex);
        if (isProjectDirty) {
            projectItem.setProjectDirty(true);
        }
    }

    /**
     * @return the layer the clip was inserted at, or -1
     */
    public int addSubItem(int sceneIndex, MovieEffectClip movieClip, ClipExtraInfo clipExtraInfo, Integer layer,
            boolean isProjectDirty) {
        // Extra info is stored under the clip's location found after insertion, since (layer + 1,
        // index) is known only then; a failed insert stores nothing and marks nothing dirty.
        ArrayList<MovieEffectClip> clips = new ArrayList<>();
        clips.add(movieClip);
        int insertedLayer = insertItems(sceneIndex, clips, layer);
        if (insertedLayer != -1) {
            Pair<Integer, Integer> location = findItemIndexInScene(movieClip, sceneIndex);
            if (location != null) {
                projectItem.setClipExtraInfo(sceneIndex, location.first, location.second, clipExtraInfo);
            }
            markSceneDirty(sceneIndex, isProjectDirty);
        }
        return insertedLayer;
    }

    public void setSceneModified(int sceneIndex) {
        projectItem.setSceneModified(sceneIndex, true);
    }

    /** Shows the scene in the player, seeking to its marker (the commands call it after an edit). */
    public void selectScene(int sceneIndex) {
        com.torletro.videoaddesigner.ScenePlayer.ScenePlayer.getInstance().setCurrentSceneIndex(sceneIndex);
    }

    /** True while the player shows one of this project's scenes. */
    public boolean hasCurrentScene() {
        int sceneIndex = com.torletro.videoaddesigner.ScenePlayer.ScenePlayer.getInstance().getCurrentSceneIndex();
        return sceneIndex >= 0 && sceneIndex < getSceneCount();
    }

    /**
     * @param sceneIndex     Scene Index
     * @param externalClips  external clip group, is the group to put in Scene
     * @param alwaysAtTrack  specify the layer, if null, then the program will find a suitable layer
     * @return  returns the layer number if external clips are successfully inserted, otherwise returns -1
     */
    public int insertItems(int sceneIndex, ArrayList<MovieEffectClip> externalClips, Integer alwaysAtTrack) {
        ProjectItem projectItem = this.projectItem;
        long sceneBeginUs = projectItem.getSceneStartPosition(sceneIndex, false);// Absolute time
        long sceneEndUs = projectItem.getSceneEndPosition(sceneIndex);// Absolute time
        ArrayList<Integer> allTracks = new ArrayList<>();
        if (alwaysAtTrack == null) {
            long pipCount = MovieEdit.pipCount;
            for (int layer = 0; layer < pipCount; layer++) {
                allTracks.add(layer);
            }
        } else {
            allTracks.add(alwaysAtTrack);
        }
        // insertLayer is the PiP position returned to callers; insertTrackIndex is that layer's
        // track id, used for addClip.
        int insertLayer = -1;
        int insertTrackIndex = -1;
        int movieInsertIndex = 0;
        // Find the first layer that has no clip overlapping the Scene
        for (int gotoCurTrack : allTracks) {
            int tivid = MovieEdit.getPipIndex(gotoCurTrack);
            ArrayList<MovieEffectClip> pipItems = projectItem.getProject().getClips(tivid);
            boolean pass = true;
            movieInsertIndex = 0;
            // Track clips are walked in order; the first clip starting at or after the scene end
            // sets the insert index, and a clip starting in [begin, end) or ending in (begin, end]
            // makes the layer busy. Example: scene 4–8 s on a layer with clips at 0–3 s and 9–10
            // s: no conflict, insert index 1.
            for (int clipIndex = 0; clipIndex < pipItems.size(); clipIndex++) {
                MovieEffectClip movieClip = pipItems.get(clipIndex);
                if (movieClip.getBeginUs() >= sceneEndUs) {
                    movieInsertIndex = clipIndex;
                    break;
                }
                if ((movieClip.getBeginUs() >= sceneBeginUs && movieClip.getBeginUs() < sceneEndUs) ||
                        (movieClip.getEndUs() > sceneBeginUs && movieClip.getEndUs() <= sceneEndUs)) {
                    pass = false;
                    break;
                }
                movieInsertIndex = clipIndex + 1;
            }
            if (pass) {
                insertLayer = gotoCurTrack;
                insertTrackIndex = tivid;
                break;
            }
        }
        // No free layer returns -1 and leaves the external clips untouched, times included.
        if (insertTrackIndex == -1)
            return insertLayer;

        // Move the inserted clip to the correct position in the Scene
        for (MovieEffectClip effectClip : externalClips) {
            // The clips carry scene-relative times and are made absolute here; every clip is added
            // at the same track index.
            effectClip.setBeginUs(effectClip.getBeginUs() + sceneBeginUs);
            effectClip.setEndUs(effectClip.getEndUs() + sceneBeginUs);
            projectItem.getProject().addClip(effectClip, insertTrackIndex, movieInsertIndex);
        }
        return insertLayer;
    }

    /**
     * Moves a text, graphics or PiP clip to a spot free of identical items through
     * findFreePosition, starting from its position at the scene marker. For keyframed clips every
     * keyframe shifts by the same offset, so the motion keeps its shape; static clips are moved
     * directly.
     */
    public void centerItem(int sceneIndex, MovieEffectClip movieClip, Size videoSize) {
        float deltaX, deltaY;
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        MovieClip2 movieTxClip = movieClip.getTimelineClip();
        float progress;
        if (movieTxClip instanceof TextClip) {
            // if dynamic text
            if (((TextClip) movieTxClip).hasKeyframeTrack("transform")) {
                progress = getMarkerProgress(movieTxClip, sceneIndex);
                TransformKeyframe kbParam = ((TextClip) movieTxClip).createTransformKeyframe(progress);
                PointF p = findFreePosition(sceneItem, (TextClip) movieTxClip, kbParam.getPosX(), kbParam.getPosY(), videoSize);
                // Example: a marker position of (0.5, 0.5) moved to (0.55, 0.6) shifts every
                // keyframe by (0.05, 0.1).
                deltaX = p.x - kbParam.getPosX();
                deltaY = p.y - kbParam.getPosY();
                for (Effect2 effect2 : ((TextClip) movieTxClip).getKeyframeTrack("transform")) { // Adjust all Keyframes position
                    TransformKeyframe effect = ((TransformKeyframe) effect2);
                    float x = effect.getPosX() + deltaX;
                    float y = effect.getPosY() + deltaY;
                    effect.setPosition(x, y);
                }
            }
            // if text object
            else {
                TextClip.TextStyleInfo s = ((TextClip) movieTxClip).getCoordinates();
                PointF p = findFreePosition(sceneItem, (TextClip) movieTxClip, s.x, s.y, videoSize);
                ((TextClip) movieTxClip).setCoordinates(p.x, p.y, s.width, s.height, s.horizontalAlign, s.verticalAlign, s.rotateAngle);
            }
        } else if (movieTxClip instanceof MotionGraphicsClip) {

            MotionGraphicsClip.Coordinates coord = ((MotionGraphicsClip) movieTxClip).updateCoordinates(videoSize.getWidth(), videoSize.getHeight());
            PointF pos = findFreePosition(sceneItem, (MotionGraphicsClip) movieTxClip, coord.centerX, coord.centerY, videoSize);
            ((MotionGraphicsClip) movieTxClip).setCoordinates(pos.x, pos.y, coord.width, coord.height, coord.rotateAngle);
        } else if (movieTxClip instanceof TimelinePiPClip) {
            // if dynamic pip
            if (((TimelinePiPClip) movieTxClip).hasKeyframes("transform")) {
                progress = getMarkerProgress(movieTxClip, sceneIndex);
                KenBurnsParams kbParam = ((TimelinePiPClip) movieTxClip).getPositionAt(progress);
                PointF p = findFreePosition(sceneItem, (TimelinePiPClip) movieTxClip, kbParam.getPositionX(), kbParam.getPositionY(), videoSize);
                deltaX = p.x - kbParam.getPositionX();
                deltaY = p.y - kbParam.getPositionY();
                for (Effect2 effect : (Collection<Effect2>) ((TimelinePiPClip) movieTxClip).getKeyframesSortedBy("transform").values()) {
                    KenBurnsParams returnParams = (KenBurnsParams) effect;
                    returnParams.setPosition(returnParams.getPositionX() + deltaX, returnParams.getPositionY() + deltaY);
                }
            }
            // if static pip
            else {
                TimelinePiPClip pipClip = (TimelinePiPClip) movieTxClip;
                PointF p = findFreePosition(sceneItem, pipClip, pipClip.getFirstTransform().getPositionX(), pipClip.getFirstTransform().getPositionY(), videoSize);
                pipClip.getFirstTransform().setPosition(p.x, p.y);
            }
        }
    }

    /**
     * Adds the watermark only for a user without a subscription whose project has cutout units,
     * and only once per editor.
     */
    public void addWatermark() {
        App app = App.instance;
        boolean isSubscribing = GoogleBillingWrapper.Companion.getInstance(app).isSubscribing2();
        boolean hasCutout = !TimelineClipUtils.collectCutoutUnits(this).isEmpty();
        if (isSubscribing || !hasCutout || watermarkAdded) {
            return;
        }
        SceneLayoutInfoProvider sceneView = this.sceneView;
        int viewportWidth = sceneView.getWidth(), viewportHeight = sceneView.getHeight();
        // The inset is 9 dp, converted to pixels with the scene view's display metrics.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, sceneView.resources.getDisplayMetrics());
        final Rational watermarkSize = getWatermarkSize();
        float watermarkWidth = watermarkSize.numerator;
        float width = viewportWidth;
        float watermarkHeight = watermarkSize.denominator;
        // The watermark's center sits its half size plus the inset away from the right and bottom
        // edges, as a fraction of the viewport. Example: viewport 1080×1920, watermark 200×96 and
        // an inset of 27 px give x = (1080 − 100 − 27) / 1080 ≈ 0.882.
        float height = viewportHeight;
        // Bottom right corner, inset by the stroke width
        TimelinePiPClip piPClip = new TimelinePiPClip("drawable://watermark", null, 0, 0,
                (width - watermarkWidth / 2.0f - strokeWidth) / width,
                (height - watermarkHeight / 2.0f - strokeWidth) / height,
                watermarkWidth / width, watermarkHeight / height, 0);
        // The watermark spans the player's whole duration, starting at time 0.
        long durationUs = com.torletro.videoaddesigner.ScenePlayer.ScenePlayer.getInstance().getDurationUs();
        piPClip.setInTimeUs(0);
        piPClip.setOutTimeUs(durationUs);
        piPClip.setFadeInEnabled(false);
        piPClip.setFadeOutEnabled(false);
        piPClip.syncEffectParams();
        MovieEffectClip movieEffectClip = watermarkItem;
        movieEffectClip.setValid(true);
        movieEffectClip.setTimelineClip(piPClip);
        movieEffectClip.setBeginUs(0);
        movieEffectClip.setEndUs(durationUs);
        ClipExtraInfo clipExtraInfo = new ClipExtraInfo();
        clipExtraInfo.setReplaceable(false);
        clipExtraInfo.setSourceFilePath("drawable://watermark");

        ArrayList<Integer> layers = new ArrayList<>();
        long pipCount = MovieEdit.pipCount;
        for (int i = 0; i < pipCount; i++) {
            layers.add(i);
        }
        // Find the first layer without a clip overlapping the watermark
        int layerIndex = -1;
        int insertPos = 0;
        // Same layer search as insertItems over [0, duration]: the first PiP track with no clip
        // starting or ending inside that range is used, at the index of the first clip starting at
        // or after the end. With every track busy nothing is added and the flag stays false.
        for (int layerNumber : layers) {
            int tivid = MovieEdit.getPipIndex(layerNumber);
            ArrayList<MovieEffectClip> subItems = projectItem.getProject().getClips(tivid);
            boolean success = true;
            insertPos = 0;
            for (int i = 0; i < subItems.size(); i++) {
                MovieEffectClip movieClip = subItems.get(i);
                if (movieClip.getBeginUs() >= durationUs) {
                    insertPos = i;
                    break;
                }
                if ((movieClip.getBeginUs() >= 0 && movieClip.getBeginUs() < durationUs) ||
                        (movieClip.getEndUs() > 0 && movieClip.getEndUs() <= durationUs)) {
                    success = false;
                    break;
                }
                insertPos = i + 1;
            }
            if (success) {
                layerIndex = tivid;
                break;
            }
        }
        if (layerIndex == -1)
            return;
        projectItem.getProject().addClip(movieEffectClip, layerIndex, insertPos);
        watermarkAdded = true;
    }

    /**
     * Opacity 1 on the default logo makes it fully visible again.
     */
    public void showDefaultLogo(int sceneIndex) {
        setDefaultLogoScale(1.0f, sceneIndex);
    }

    /** Puts the scene's default logo back at its template position and size, unrotated. */
    public void resetDefaultLogoEffect(int sceneIndex) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return;

        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                if (pipClipInfo != null && pipClipInfo.isDefaultLogo()) {
                    TimelinePiPClip logoClip = (TimelinePiPClip) pipClip.getTimelineClip();
                    KenBurnsParams transform = logoClip.getFirstTransform();
                    transform.setPosition(pipClipInfo.getDefaultLogoX(), pipClipInfo.getDefaultLogoY());
                    transform.setSize(pipClipInfo.getDefaultLogoScaleWidth(), pipClipInfo.getDefaultLogoScaleHeight());
                    transform.setRotation(0f);
                    logoClip.setFirstTransform(transform);
                    logoClip.syncEffectParams();
                    return;
                }
            }
        }
    }

    /**
     * Refills the music after the project length changes, keeping the current first music clip's
     * in-point; without audio clips, or when the first clip is not music, nothing happens.
     */
    public void refreshFirstClip() {
        MovieEdit movie = projectItem.getProject();
        int audioTivid = MovieEdit.getAudioIndex(0);
        if (movie.getClipCount(audioTivid) <= 0) return;
        MovieEffectClip movieEffectClip = movie.getClip(audioTivid, 0);
        if (movieEffectClip != null && movieEffectClip.getTimelineClip() instanceof MusicClip) {
            reloadFirstClip(((MusicClip) movieEffectClip.getTimelineClip()).getInTimeUs());
        }
    }

    /** Swaps the layers of the default logo and the logo */
    public void swapLogoPositions(int sceneIndex) {
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem == null) return;

        MovieEffectClip defaultLogo = null, logo = null;
        ClipExtraInfo defaultLogoInfo = null, logoInfo = null;
        // find default logo and logo
        for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
            for (MovieEffectClip pipClip : sceneItem.getSubItems(subItemIndex)) {
                if (!(pipClip.getTimelineClip() instanceof TimelinePiPClip)) {
                    continue;
                }
                ClipExtraInfo pipClipInfo = getClipExtraInfo(pipClip, sceneIndex);
                if (pipClipInfo == null) continue;

                // When a scene holds several, the last default logo and the last other logo found
                // are used.
                if (pipClipInfo.isDefaultLogo()) {
                    defaultLogo = pipClip;
                    defaultLogoInfo = pipClipInfo;
                }
                else if (pipClipInfo.isLogo()) {
                    logo = pipClip;
                    logoInfo = pipClipInfo;
                }
            }
        }
        if (defaultLogo == null || logo == null) return;
        // Both are removed before either is added, so each target layer is free; removeSubItem
        // returns PiP layer positions, which addSubItem accepts as fixed layers. The extra info
        // was read before removal, while the clips could still be found.
        int defaultLogoLayerIndex = removeSubItem(defaultLogo, sceneIndex);
        int logoLayerIndex = removeSubItem(logo, sceneIndex);
        // Shift time to scene-relative time
        long sceneStartUs = projectItem.getSceneStartPosition(sceneIndex, false);
        defaultLogo.setBeginUs(defaultLogo.getBeginUs() - sceneStartUs);
        defaultLogo.setEndUs(defaultLogo.getEndUs() - sceneStartUs);
        logo.setBeginUs(logo.getBeginUs() - sceneStartUs);
        logo.setEndUs(logo.getEndUs() - sceneStartUs);
        // Swap the layers of the two logos
        addSubItem(sceneIndex, defaultLogo, defaultLogoInfo, logoLayerIndex, true);
        addSubItem(sceneIndex, logo, logoInfo, defaultLogoLayerIndex, true);
    }

    /**
     * Returns (track id, index in track), or null when the track is missing or lacks the clip.
     */
    public Pair<Integer, Integer> findItemInTrack(MovieEffectClip movieClip, int tivid) {
        Track2 track = projectItem.getProject().getTrack(tivid);
        if (track != null) {
            int index = track.indexOfUnit(movieClip);
            if (index != -1) {
                return new Pair<>(tivid, index);
            }
        }
        return null;
    }

    /**
     * Returns the sub-item under point, testing the topmost layer first, or the scene's main clip
     * when none is hit. cutoutMaps holds, per scene index, bitmaps keyed by layer + 1; PiP and
     * graphics hits are confirmed against those pixels when a bitmap exists.
     */
    public MovieEffectClip hitTestItem(int sceneIndex, PointF point, Map cutoutMaps) {
        ArrayList<MovieEffectClip> effectClipArrayList = new ArrayList<>();
        ProjectItem projectItem = this.projectItem;
        long sceneStartUs = projectItem.getSceneStartPosition(sceneIndex, false);// Absolute time
        long sceneEndUs = projectItem.getSceneEndPosition(sceneIndex);// Absolute time
        MovieEffectClip topMostMajor = null;


        // The main clip is the first main-track clip lying inside the scene.
        for (MovieEffectClip movieClip : projectItem.getProject().getClips(0)) {
            // Hit major by just using the first major
            if (movieClip.getBeginUs() >= sceneStartUs && movieClip.getEndUs() <= sceneEndUs) {
                topMostMajor = movieClip;
                break;
            }
        }
        long pipCount = MovieEdit.pipCount;
        for (int pipIndex = 0; pipIndex < pipCount; ++pipIndex) {
            int tivid = MovieEdit.getPipIndex(pipIndex);
            ArrayList<MovieEffectClip> allVividClips = projectItem.getProject().getClips(tivid);
            // editableIndex counts only valid clips inside the scene, and that count is the index
            // isItemEditable is asked about here.
            int editableIndex = 0;
            for (int clipIndex = 0; clipIndex < allVividClips.size(); ++clipIndex) {
                MovieEffectClip effectClip = allVividClips.get(clipIndex);
                if (!effectClip.isValid()) continue;
                // Find all clips in the Scene that can be edited
                if (effectClip.getBeginUs() < sceneStartUs || effectClip.getEndUs() > sceneEndUs)
                    continue;
                if (projectItem.isItemEditable(sceneIndex, tivid, editableIndex)) {
                    effectClipArrayList.add(effectClip);
                }
                editableIndex++;
            }

        }
        // Based on the layer from top to bottom
        Collections.reverse(effectClipArrayList);
        // Clips were gathered in ascending layer order, so after the reverse the highest layer is
        // tested first and wins an overlapping tap.
        for (MovieEffectClip movieEffectClip : effectClipArrayList) {
            MovieClip2 timelineClip = movieEffectClip.getTimelineClip();
            if (timelineClip == null) {
                continue;
            }
            // The value is the marker's fraction of the clip span from getMarkerProgress, not a
            // time in microseconds.
            float timestampUs = getMarkerProgress(timelineClip, sceneIndex);
            ClipRegionChecker.InClipRegionChecker checker = ClipRegionChecker.getChecker(timelineClip);
            SceneLayoutInfoProvider sceneView = this.sceneView;
            boolean isInTimelineClipRegion = false;
            if (checker != null) {
                isInTimelineClipRegion = checker.isInClipRegion(point, timestampUs, sceneView.getWidth(), sceneView.getHeight());
            }
            if (isInTimelineClipRegion) {
                boolean checkOpaque = (timelineClip instanceof TimelinePiPClip);
                boolean checkMotionGraphics = (timelineClip instanceof MotionGraphicsClip);
                if (checkOpaque || checkMotionGraphics) { // PIP or MotionGraphics are checked against their bitmap
                    // When the map, the location, the scene's bitmaps or the layer's bitmap is
                    // missing, a clip whose region contains the point is returned without a pixel
                    // test.
                    if (cutoutMaps == null)
                        return movieEffectClip;

                    Pair<Integer, Integer> cutoutPair = findItemIndexInScene(movieEffectClip, sceneIndex);
                    if (cutoutPair == null)
                        return movieEffectClip;

                    Map<Integer, Bitmap> sceneCutoutBitmaps = (Map<Integer, Bitmap>) cutoutMaps.get(sceneIndex);
                    if (sceneCutoutBitmaps == null)
                        return movieEffectClip;

                    // 1. Get the bitmap of this layer; without a bitmap the clip is hit
                    Bitmap cutoutBitmap = sceneCutoutBitmaps.get(cutoutPair.first);
                    if (cutoutBitmap == null)
                        return movieEffectClip;

                    // 2. Get the display size
                    int displayW = cutoutBitmap.getWidth();
                    int displayH = cutoutBitmap.getHeight();
                    int viewW = sceneView.getWidth();
                    int viewH = sceneView.getHeight();

                    // 3. Map the point into the bitmap
                    int x = (int) point.x, y = (int) point.y;
                    // A bitmap of another size is mapped by scaling around the view center and
                    // then moving by half the size difference. Example: view 1000×1000, bitmap
                    // 500×500, point (600, 600): scaling by 0.5 gives (550, 550) and the move of
                    // −250 gives (300, 300).
                    if (displayW != viewW || displayH != viewH) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) displayW / viewW, (float) displayH / viewH, (float) viewW / 2f, (float) viewH / 2f);
                        matrix.postTranslate(((float) displayW - viewW) / 2f, ((float) displayH - viewH) / 2f);
                        float[] xy = new float[]{x, y};
                        matrix.mapPoints(xy);
                        x = (int) xy[0];
                        y = (int) xy[1];
                    }

                    // Need to give a tolerance unless it is a cutout element (PIP)
                    boolean isNormalPIp = true;
                    // Only a PiP whose file lies in the project's cutout folder is tested
                    // pixel-exact; other PiPs and all graphics get the margin tolerance.
                    if (checkOpaque) {
                        TimelinePiPClip tpipClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
                        String tpPath = tpipClip.getFilePath();

                        if (tpPath != null) {
                            String gppPath = ProjectManager.instance.getProjectPath(projectItem);
                            String folderPath = new File(gppPath, "cutout").getAbsolutePath();
                            isNormalPIp = !tpPath.startsWith(folderPath);
                        }
                    }
                    // Set the range of x, y to check
                    int cutoutMargin = (isNormalPIp ? margin : 0);
                    // Any pixel in the square window with alpha above 16 counts as a hit; pixels
                    // outside the bitmap are skipped, and a failing read is logged while the scan
                    // goes on. Without a hit the next lower layer is tried.
                    for (int tolX = -cutoutMargin; tolX <= cutoutMargin; tolX++) {
                        for (int tolY = -cutoutMargin; tolY <= cutoutMargin; tolY++) {
                            int px = x + tolX, py = y + tolY; // pixel point of bitmap
                            if (px >= 0 && px < displayW && py >= 0 && py < displayH) {
                                try {
                                    int ret = (cutoutBitmap.getPixel(px,py) >> 24) & 0xff;
                                    if (ret > 16.0f) // has alpha value, click into cutout
                                        return movieEffectClip;
                                } catch (Exception e) {
                                    System.out.println("[Crash][SceneEditor] timelineUnitHitTest / e = " + e.getMessage());
                                    CrashReporter.recordException(e);
                                }
                            }
                        }
                    }
                    continue;
                }
                // Other clip kinds are hit by their region alone.
                return movieEffectClip;
            }
        }
        return topMostMajor;
    }

    /**
     * Builds one font command per text clip and one per text slot of each graphics clip in every
     * scene, each holding the original font for undo; sub-items without extra info are skipped.
     */
    public ArrayList<UndoRedoCommand> collectTextItems(FontItem fontItem) {
        ArrayList<UndoRedoCommand> commands = new ArrayList<>();
        int sceneCount = getSceneCount();
        for (int sceneIndex = 0; sceneIndex < sceneCount; ++sceneIndex) {
            SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {

                ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(subItemIndex);

                for (int clipIndex = 0; clipIndex < subItems.size(); clipIndex++) {

                    MovieClip2 subTimelineClip = subItems.get(clipIndex).getTimelineClip();

                    ClipExtraInfo clipExtraInfo = projectItem.getClipExtraInfo(sceneIndex, subItemIndex + 1, clipIndex);
                    if (clipExtraInfo == null) continue;
                    if (subTimelineClip instanceof TextClip) {
                        TextClip subTextClip = (TextClip) subTimelineClip;

                        FontItem originFont = new FontItem(subTextClip.getFontName(), subTextClip.getFontPath(), subTextClip.typeface);
                        originFont.variable = FontManager.isPurchaseRequired(null, subTextClip.getFontName());

                        TextClipFontCommand command = new TextClipFontCommand(
                                this, subTextClip, fontItem, clipExtraInfo, originFont);

                        commands.add(command);
                    }
                    if (subTimelineClip instanceof MotionGraphicsClip) {
                        MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) subTimelineClip;
                        if (motionGraphicsClip.getTexts().length > 0) {
                            for (int j = 0; j < motionGraphicsClip.getTexts().length; ++j) {
                                Typeface typeface;
                                try {
                                    // The original typeface is loaded from the decrypted font
                                    // file, then from the assets under the same path, and falls
                                    // back to the default typeface.
                                    typeface = Typeface.createFromFile(FontDecryptor.getInstance().decryptPath(motionGraphicsClip.getFontPaths()[j]));
                                } catch (RuntimeException e) {
                                    try {
                                        typeface = Typeface.createFromAsset(App.getContext().getAssets(), motionGraphicsClip.getFontPaths()[j]);
                                    } catch (RuntimeException e2) {
                                        typeface = Typeface.DEFAULT;
                                    }
                                }
                                FontItem originFontItem = new FontItem(motionGraphicsClip.getFontNames()[j], motionGraphicsClip.getFontPaths()[j], typeface);
                                originFontItem.variable = FontManager.isPurchaseRequired(null, motionGraphicsClip.getFontNames()[j]);
                                commands.add(new PremiumFontCommand(this, motionGraphicsClip, fontItem, clipExtraInfo, j, originFontItem));
                            }
                        }
                    }
                }
            }
        }
        return commands;
    }

    /**
     * With keyframes, the change from the clip's transform at the scene marker to newEffect is
     * applied to every keyframe: positions and rotation by difference, sizes by ratio. Example:
     * width 0.2 at the marker and 0.3 in newEffect scale every keyframe width by 1.5.
     */
    public void applyPipTransform(TimelinePiPClip selectedClip, KenBurnsParams newEffect, int currentEditSceneIndex) {
        if (selectedClip.hasKeyframes("transform")) {
            float progress = getMarkerProgress(selectedClip, currentEditSceneIndex);
            KenBurnsParams currentEffect = selectedClip.getPositionAt(progress);
            float deltaX = newEffect.getPositionX() - currentEffect.getPositionX();
            float deltaY = newEffect.getPositionY() - currentEffect.getPositionY();
            float deltaW = newEffect.getWidth() / currentEffect.getWidth();
            float deltaH = newEffect.getHeight() / currentEffect.getHeight();
            float deltaR = newEffect.getRotation() - currentEffect.getRotation();
            for (Effect2 effect : (Collection<Effect2>) selectedClip.getKeyframesSortedBy("transform").values()) {
                KenBurnsParams kenburns = (KenBurnsParams) effect;
                kenburns.setPosition(kenburns.getPositionX() + deltaX, kenburns.getPositionY() + deltaY);
                kenburns.setSize(kenburns.getWidth() * deltaW, kenburns.getHeight() * deltaH);
                kenburns.setRotation(kenburns.getRotation() + deltaR);
            }
        }

        // The shadow distance scales with the first transform's width change before that transform
        // is replaced; a missing transform is logged and nothing is set.
        KenBurnsParams currentEffect = selectedClip.getFirstTransform();
        if (currentEffect != null && newEffect != null) {
            float deltaW = newEffect.getWidth() / currentEffect.getWidth();
            selectedClip.setShadowDistance(selectedClip.getShadowDistance() * deltaW);
            selectedClip.setFirstTransform(newEffect);
            selectedClip.syncEffectParams();
        }
        else {
            CrashReporter.logMessage("updateTimelinePiPClipTransform currentEffect = " + currentEffect + ", newEffect = " + newEffect);
        }
    }

    /** Like collectTextItems, but the first text item gets the title font and the others the graphics font. */
    public ArrayList<UndoRedoCommand> collectAlternateTextItems(FontItem titleFont, FontItem graphicsFont) {
        ArrayList<UndoRedoCommand> commands = new ArrayList<>();
        int sceneCount = getSceneCount();
        for (int sceneIndex = 0; sceneIndex < sceneCount; ++sceneIndex) {
            SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
            // Reset for each scene: the first text clip or graphics clip with texts in a scene
            // takes titleFont and uses up that turn even when titleFont is null, in which case
            // that item gets no command.
            boolean useGraphicsFont = false;
            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {

                ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(subItemIndex);

                for (int clipIndex = 0; clipIndex < subItems.size(); clipIndex++) {

                    MovieClip2 subTimelineClip = subItems.get(clipIndex).getTimelineClip();

                    ClipExtraInfo clipExtraInfo = projectItem.getClipExtraInfo(sceneIndex, subItemIndex + 1, clipIndex);
                    if (clipExtraInfo == null) continue;
                    if (subTimelineClip instanceof TextClip) {
                        TextClip subTextClip = (TextClip) subTimelineClip;

                        FontItem originFont = new FontItem(subTextClip.getFontName(), subTextClip.getFontPath(), subTextClip.typeface);
                        originFont.variable = FontManager.isPurchaseRequired(null, subTextClip.getFontName());

                        PremiumFontCopyCommand command;
                        if (!useGraphicsFont) {
                            useGraphicsFont = true;
                            if (titleFont == null) {
                                continue;
                            }
                            command = new PremiumFontCopyCommand(this, subTextClip, titleFont, clipExtraInfo, originFont);
                        }
                        else {
                            if (graphicsFont == null)
                                continue;
                            command = new PremiumFontCopyCommand(this, subTextClip, graphicsFont, clipExtraInfo, originFont);
                        }
                        commands.add(command);
                    }
                    if (subTimelineClip instanceof MotionGraphicsClip) {
                        MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) subTimelineClip;
                        if (motionGraphicsClip.getTexts().length > 0) {
                            FontItem primaryFont;
                            if (!useGraphicsFont) {
                                useGraphicsFont = true;
                                if (titleFont == null) {
                                    continue;
                                }
                                primaryFont = titleFont;
                            }
                            else {
                                if (graphicsFont == null)
                                    continue;
                                primaryFont = graphicsFont;
                            }
                            // Every text slot of a graphics clip gets the same chosen font.
                            for (int j = 0; j < motionGraphicsClip.getTexts().length; ++j) {
                                Typeface typeface;
                                try {
                                    typeface = Typeface.createFromFile(FontDecryptor.getInstance().decryptPath(motionGraphicsClip.getFontPaths()[j]));
                                } catch (RuntimeException e) {
                                    try {
                                        typeface = Typeface.createFromAsset(App.getContext().getAssets(), motionGraphicsClip.getFontPaths()[j]);
                                    } catch (RuntimeException e2) {
                                        typeface = Typeface.DEFAULT;
                                    }
                                }
                                FontItem originFontItem = new FontItem(motionGraphicsClip.getFontNames()[j], motionGraphicsClip.getFontPaths()[j], typeface);
                                originFontItem.variable = FontManager.isPurchaseRequired(null, motionGraphicsClip.getFontNames()[j]);
                                commands.add(new PremiumFontIndexCommand(this, motionGraphicsClip, primaryFont, clipExtraInfo, j, originFontItem));
                            }
                        }
                    }
                }
            }
        }
        return commands;
    }

    /**
     * Builds undoable commands that move every recolorable item to a new palette: the palette
     * change first, then one command per color-pattern main clip, text clip, graphics clip and
     * color-pattern PiP. Each new color is the palette entry for the item's template default color
     * through findNearestPaletteColor, so repeated palette changes start from the defaults rather
     * than from earlier results.
     */
    public ArrayList<UndoRedoCommand> buildPaletteCommands(List<Integer> paletteColors) {
        ArrayList<UndoRedoCommand> commands = new ArrayList<>();
        final ProjectItem projectItem = this.projectItem;
        List<Integer> oldPalette = projectItem.getPaletteColors();

        commands.add(new PaletteCommandCreator.PaletteCommand(oldPalette, paletteColors));
        int defaultColorBoardColor = APPTemplateParser.parseColor(projectItem.getAPPTemplateParser().loadTemplatePreset().colorboard.color);
        int sceneCount = getSceneCount();
        for (int sceneIndex = 0; sceneIndex < sceneCount; ++sceneIndex) {
            SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
            MovieClip2 clip2 = sceneItem.getMainItem().getTimelineClip();
            if (clip2 instanceof VideoClip && ((VideoClip) clip2).isColorPattern()) {
                VideoClip videoClip = (VideoClip) clip2;
                int colorPatternColor = videoClip.getColorPattern().getBackgroundColor();
                ClipExtraInfo clipExtraInfo = projectItem.getClipExtraInfo(sceneIndex, 0, 0);
                // The main clip's default color comes from its extra info at slot (0, 0), or else
                // from the template preset's color board color.
                int fallbackColor = clipExtraInfo != null ? clipExtraInfo.getColorBoardDefaultColor() : defaultColorBoardColor;
                int closestPaletteColor = findNearestPaletteColor(fallbackColor, paletteColors);
                commands.add(new PaletteCommandCreator.ClipColorPaletteCommand(sceneIndex, colorPatternColor, closestPaletteColor));
            }
            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
                ArrayList<MovieEffectClip> subItems = sceneItem.getSubItems(subItemIndex);

                for (int i = 0; i < subItems.size(); ++i) {
                    MovieClip2 timelineClip = subItems.get(i).getTimelineClip();
                    ClipExtraInfo clipExtraInfo = projectItem.getClipExtraInfo(sceneIndex, subItemIndex + 1, i);
                    if (clipExtraInfo == null)
                        continue;
                    if (timelineClip instanceof TextClip) {
                        TextClip textClip = (TextClip) timelineClip;
                        int previousTitleColor = textClip.getFaceColor();
                        int currentTitleColor = findNearestPaletteColor(clipExtraInfo.getTitleDefaultColor(), paletteColors);
                        // Commands take the 0-based layer while extra info is read with layer + 1.
                        PaletteCommandCreator.TitleColorCommand command = new PaletteCommandCreator.TitleColorCommand(sceneIndex, subItemIndex, i);
                        command.oldTitleColor = previousTitleColor;
                        command.newTitleColor = currentTitleColor;
                        if (textClip.isBackdropEnabled()) {
                            command.backdropEnabled = true;
                            int previousBackdropColor1 = textClip.getBackdropFirstColor();
                            int previousBackdropColor2 = textClip.getBackdropSecondColor();
                            int previousWidth = textClip.getBackdropWidth();
                            int previousHeight = textClip.getBackdropHeight();
                            int currentBackdropColor = findNearestPaletteColor(clipExtraInfo.getBackdropDefaultColor1(), paletteColors);
                            float previousOpacity = textClip.getBackdropOpacity();
                            command.oldBackdropColor1 = previousBackdropColor1;
                            command.oldBackdropColor2 = previousBackdropColor2;
                            command.newBackdropColor = currentBackdropColor;
                            command.oldBackdropWidth = previousWidth;
                            command.oldBackdropHeight = previousHeight;
                            command.oldBackdropOpacity = previousOpacity;
                            command.newBackdropOpacity = clipExtraInfo.getBackdropDefaultOpacity();
                        }
                        if (textClip.isSecondBorderEnabled()) {
                            // When a border's default color is not yet recorded, the current color
                            // is stored as the default the first time, so later palette changes
                            // map from it; a second border brings the first border's command with
                            // it.
                            if (!clipExtraInfo.isTitleBorderDefaultEnabled()) {
                                clipExtraInfo.setTitleBorderDefaultEnabled(true);
                                clipExtraInfo.setTitleBorderDefaultColor(textClip.getBorderColor());
                            }
                            int previousBorderColor = textClip.getBorderColor();
                            int currentBorderColor = findNearestPaletteColor(clipExtraInfo.getTitleBorderDefaultColor(), paletteColors);
                            command.borderEnabled = true;
                            command.oldBorderColor = previousBorderColor;
                            command.newBorderColor = currentBorderColor;

                            if (!clipExtraInfo.isTitleSecondBorderDefaultEnabled()) {
                                clipExtraInfo.setTitleSecondBorderDefaultEnabled(true);
                                clipExtraInfo.setTitleSecondBorderDefaultColor(textClip.getSecondBorderColor());
                            }
                            int previousSecondBorderColor = textClip.getSecondBorderColor();
                            int currentSecondBorderColor = findNearestPaletteColor(clipExtraInfo.getTitleSecondBorderDefaultColor(), paletteColors);
                            command.secondBorderEnabled = true;
                            command.oldSecondBorderColor = previousSecondBorderColor;
                            command.newSecondBorderColor = currentSecondBorderColor;
                        } else if (textClip.isBorderEnabled()) {
                            if (!clipExtraInfo.isTitleBorderDefaultEnabled()) {
                                clipExtraInfo.setTitleBorderDefaultEnabled(true);
                                clipExtraInfo.setTitleBorderDefaultColor(textClip.getBorderColor());
                            }
                            int previousBorderColor = textClip.getBorderColor();
                            int currentBorderColor = findNearestPaletteColor(clipExtraInfo.getTitleBorderDefaultColor(), paletteColors);
                            command.borderEnabled = true;
                            command.oldBorderColor = previousBorderColor;
                            command.newBorderColor = currentBorderColor;
                        }

                        // Shadows follow the same pattern as borders.
                        if (textClip.isSecondShadowEnabled()) {
                            if (!clipExtraInfo.isTitleShadowDefaultEnabled()) {
                                clipExtraInfo.setTitleShadowDefaultEnabled(true);
                                clipExtraInfo.setTitleShadowDefaultColor(textClip.getShadowColor());
                            }
                            int previousShadowColor1 = textClip.getShadowColor();
                            int currentShadowColor1 = findNearestPaletteColor(clipExtraInfo.getTitleShadowDefaultColor(), paletteColors);
                            command.shadowEnabled = true;
                            command.oldShadowColor = previousShadowColor1;
                            command.newShadowColor = currentShadowColor1;

                            if (!clipExtraInfo.isTitleSecondShadowDefaultEnabled()) {
                                clipExtraInfo.setTitleSecondShadowDefaultEnabled(true);
                                clipExtraInfo.setTitleSecondShadowDefaultColor(textClip.getSecondShadowColor());
                            }
                            int previousShadowColor2 = textClip.getSecondShadowColor();
                            int currentShadowColor2 = findNearestPaletteColor(clipExtraInfo.getTitleSecondShadowDefaultColor(), paletteColors);
                            command.secondShadowEnabled = true;
                            command.oldSecondShadowColor = previousShadowColor2;
                            command.newSecondShadowColor = currentShadowColor2;
                        } else if (textClip.isShadowEnabled()) {
                            if (!clipExtraInfo.isTitleShadowDefaultEnabled()) {
                                clipExtraInfo.setTitleShadowDefaultEnabled(true);
                                clipExtraInfo.setTitleShadowDefaultColor(textClip.getShadowColor());
                            }
                            int previousShadowColor1 = textClip.getShadowColor();
                            int currentShadowColor1 = findNearestPaletteColor(clipExtraInfo.getTitleShadowDefaultColor(), paletteColors);
                            command.shadowEnabled = true;
                            command.oldShadowColor = previousShadowColor1;
                            command.newShadowColor = currentShadowColor1;
                        }
                        commands.add(command);
                    } else if (timelineClip instanceof MotionGraphicsClip) {
                        MotionGraphicsClip graphicsClip = (MotionGraphicsClip) timelineClip;
                        PaletteCommandCreator.MotionGraphicsClipColorCommand command = new PaletteCommandCreator.MotionGraphicsClipColorCommand(sceneIndex, subItemIndex, i);
                        // The current arrays are cloned, so the command keeps the old colors after
                        // the clip changes.
                        int[] previousColors = graphicsClip.getFontColors().clone();
                        int[] previousShapeColors = graphicsClip.getShapeFillColors().clone();
                        int[] previousTextBackdropAlphas = graphicsClip.getTextBackdropAlphas().clone();
                        List<Integer> textColors = clipExtraInfo.getMotionGraphicsDefaultColors();
                        List<Integer> shapeColors = clipExtraInfo.getMotionGraphicsDefaultShapeColors();

                        command.oldTextColors = previousColors;
                        command.oldShapeColors = previousShapeColors;
                        command.oldTextBackdropAlphas = previousTextBackdropAlphas;
                        ArrayList<Integer> currentColors = new ArrayList<>();
                        for (int c : textColors) {
                            currentColors.add(findNearestPaletteColor(c, paletteColors));
                        }
                        command.newTextColors = currentColors;
                        ArrayList<Integer> currentShapeColors = new ArrayList<>();
                        for (int c : shapeColors) {
                            currentShapeColors.add(findNearestPaletteColor(c, paletteColors));
                        }
                        command.newShapeColors = currentShapeColors;
                        commands.add(command);
                    } else if (timelineClip instanceof TimelinePiPClip) {
                        TimelinePiPClip timelinePiPClip = (TimelinePiPClip) timelineClip;
                        if (timelinePiPClip.isColorPattern()) {
                            int colorPatternColor = timelinePiPClip.getColorPattern().getBackgroundColor();
                            // A color-pattern PiP records its current color as its default on the
                            // first palette change as well.
                            if (!clipExtraInfo.isPipColorBoard()) {
                                clipExtraInfo.setPipColorBoard(true);
                                clipExtraInfo.setPipColorBoardDefaultColor(colorPatternColor);
                            }
                            int closestPaletteColor = findNearestPaletteColor(clipExtraInfo.getPipColorBoardDefaultColor(), paletteColors);
                            PaletteCommandCreator.PipColorCommand command = new PaletteCommandCreator.PipColorCommand(sceneIndex, subItemIndex, i);
                            command.oldColor = colorPatternColor;
                            command.newColor = closestPaletteColor;
                            commands.add(command);
                        }
                    }
                }
            }
        }
        return commands;
    }

    /**
     * Wraps a LUT change in a command that records the previous LUT path for undo; a clip without
     * a color preset, or of another type, records null.
     */
    public ClipRenameCommand createLutEffect(int sceneIndex, final MovieClip2 timelineClip, String _filePath) {
        String previousLutFilePath;
        TimelinePiPClip videoClip;
        // A video clip without a preset falls through to the PiP branch, which also records null.
        if (timelineClip instanceof VideoClip && (videoClip = (VideoClip) timelineClip).getColorPreset() != null) {
            previousLutFilePath = videoClip.getColorPreset().glfxEffect.getScriptLocation();
        } else if (timelineClip instanceof TimelinePiPClip) {
            TimelinePiPClip pipClip = (TimelinePiPClip) timelineClip;
            if (pipClip.getColorPreset() != null) {
                previousLutFilePath = pipClip.getColorPreset().glfxEffect.getScriptLocation();
            } else {
                previousLutFilePath = null;
            }
        } else {
            previousLutFilePath = null;
        }
        return new ClipRenameCommand(this, timelineClip, _filePath, sceneIndex, previousLutFilePath);
    }

    /**
     * A preset without a custom path uses the first file in its filter folder whose path contains
     * ".cube"; with no folder or no such file the path stays empty, which setLutFilter turns into
     * the Default effect.
     */
    public ClipRenameCommand createLutFromPreset(int sceneIndex, MovieClip2 timelineClip, LutFilterInfo item) {
        String lutFullPath = "";
        if (item.getCustomLutPath().isEmpty()) {
            File filterInfoFilePath = new File(App.getFiltersDir() + File.separator + item.getGuid());
            if (filterInfoFilePath.exists()) {
                for (File file : filterInfoFilePath.listFiles()) {
                    if (file.getPath().contains(".cube")) {
                        lutFullPath = file.getPath();
                        break;
                    }
                }
            }
        } else {
            lutFullPath = item.getCustomLutPath();
        }
        return createLutEffect(sceneIndex, timelineClip, lutFullPath);
    }

    /**
     * Builds a command that moves a sub-item through the layers: FRONTWARD and BACKWARD swap it
     * with the nearest valid first clip above or below, while BRING_TO_FRONT and SEND_TO_BACK
     * chain one swap per layer in that direction. Returns null when the scene or the clip is not
     * found.
     */
    public UndoRedoCommand createZOrderCommand(int sceneIndex, final MovieEffectClip movieClip, final ClipOrder clipOrder) {
        final Pair<Integer, Integer> search = findItemLocation(movieClip);
        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem != null && search != null) {
            // findItemLocation gives a track id; one less is used as the clip's layer.
            int selectedLayer = search.first - 1;
            long sceneStartTimeUs = projectItem.getSceneStartPosition(sceneIndex, false);// Absolute time
            long selectedClipBeginUs = movieClip.getBeginUs() - sceneStartTimeUs;  // Absolute time - Absolute time = Relative time
            long selectedClipEndUs = movieClip.getEndUs() - sceneStartTimeUs;
            ClipExtraInfo selectedClipExtraInfo = getClipExtraInfo(movieClip, sceneIndex);
            Collection<Integer> allLayers = sceneItem.getSubItemIndexSet();
            ArrayList<Integer> allLayersList = new ArrayList<>(allLayers);
            Collections.sort(allLayersList);
            // Layers are visited nearest first: ascending above the clip, descending below it.
            if (clipOrder == ClipOrder.BACKWARD || clipOrder == ClipOrder.SEND_TO_BACK) { // Visit the candidates in reverse order
                Collections.reverse(allLayersList);
            }
            NestedUndoRedoCommand subCommands = new NestedUndoRedoCommand();
            // Enumeration layers and find elements to swap
            for (int layerNumber : allLayersList) {
                if (clipOrder == ClipOrder.FRONTWARD || clipOrder == ClipOrder.BRING_TO_FRONT) {
                    if (layerNumber <= selectedLayer) continue; // only process the layers above
                } else {
                    if (layerNumber >= selectedLayer) continue; // only process the layers below
                }
                MovieEffectClip subClip = sceneItem.getSubItem(layerNumber, 0);
                long subClipBeginUs = 0, subClipEndUs = 0;  // Relative time
                if (subClip != null) {
                    subClipBeginUs = subClip.getBeginUs() - sceneStartTimeUs;  // Absolute time - Absolute time = Relative time
                    subClipEndUs = subClip.getEndUs() - sceneStartTimeUs;
                }
                ClipExtraInfo clipExtraInfo = getClipExtraInfo(subClip, sceneIndex);
                ClipTrimCopyCommand command = new ClipTrimCopyCommand(
                                this, sceneIndex, selectedLayer,
                                movieClip, selectedClipBeginUs, selectedClipEndUs, selectedClipExtraInfo,
                                layerNumber,
                                subClip, subClipBeginUs, subClipEndUs, clipExtraInfo);
                // With no valid clip in the chosen direction, the single-step orders return an
                // empty nested command.
                if (clipOrder == ClipOrder.BACKWARD || clipOrder == ClipOrder.FRONTWARD) { // A single step swaps with the next valid clip
                    if (subClip != null && subClip.isValid()) {
                        return command;
                    }
                } else {    // each command is added to the command group and batch executed later
                    // The clip's layer advances with each chained swap. Example: layers {0, 1, 2},
                    // clip on 0, BRING_TO_FRONT: swap 0 with 1, then 1 with 2, ending on layer 2.
                    if (clipOrder == ClipOrder.BRING_TO_FRONT) {
                        selectedLayer++;
                    } else {
                        selectedLayer--;
                    }
                    subCommands.addSubCommand(command);
                }
            }
            return subCommands;
        }
        return null;
    }

    /**
     * Retimes scene 0.
     */
    public ClipRetimeCommand buildExportInfo(long targetDurationUs, long subbackgroundAudioVolume, String audioFilePath) {
        return buildExportInfo(0, targetDurationUs, subbackgroundAudioVolume, audioFilePath);
    }

    /** The retime of scene sceneIndex (its main clip and PiPs) and the music. */
    public ClipRetimeCommand buildExportInfo(int sceneIndex, long targetDurationUs, long subbackgroundAudioVolume, String audioFilePath) {
        // The ratio is subbackgroundAudioVolume divided by targetDurationUs;
        // createSceneDurationCommand passes the new length as the former and the old length as the
        // latter, so 10 s to 5 s gives 0.5.
        final float videoResizeRatio = (1.0f * subbackgroundAudioVolume) / targetDurationUs;
        ArrayList<ClipEditRecord> records = new ArrayList<>();

        SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
        if (sceneItem != null) {
            MovieEffectClip mainEffectClip = sceneItem.getMainItem();
            // Assumes the scene's main clip is a video clip.
            VideoClip mainClip = (VideoClip) mainEffectClip.getTimelineClip();
            SpeedSettings ss = mainClip.getSpeedParam();
            long iInTimeUs = mainClip.getInTimeUs();
            long iOutTimeUs = mainClip.getOutTimeUs();
            long oInTimeUs = mainEffectClip.getBeginUs();
            long oOutTimeUs = mainEffectClip.getEndUs();
            SpeedSettings speedSettings = (ss != null) ? ss.copy() : new SpeedSettings();
            // The main clip's record carries its source in and out times, its timeline begin and
            // end, and a copy of its speed settings, or default settings when it has none.
            records.add(new ClipEditRecord(iInTimeUs, iOutTimeUs, oInTimeUs, oOutTimeUs, speedSettings, 0, null, ClipTrackType.MASTER, 0));
            Collection<Integer> clipsSize = sceneItem.getSubItemIndexSet();
            for (Integer i : clipsSize) {
                ArrayList<MovieEffectClip> pipSubClips = sceneItem.getSubItems(i);
                for (MovieEffectClip movieClip : pipSubClips) {
                    MovieClip2 subTimelineClip = movieClip.getTimelineClip();
                    iInTimeUs = subTimelineClip.getInTimeUs();
                    iOutTimeUs = subTimelineClip.getOutTimeUs();
                    oInTimeUs = movieClip.getBeginUs();
                    oOutTimeUs = movieClip.getEndUs();
                    // Each sub-item's record carries its layer key; no speed settings are recorded
                    // for sub-items.
                    records.add(new ClipEditRecord(iInTimeUs, iOutTimeUs, oInTimeUs, oOutTimeUs, null, 0, null, ClipTrackType.PIP, i));
                }
            }
            // The first audio clip's record also carries the source file's length and path, so the
            // retime can see how much audio there is.
            int audioTrackIndex = MovieEdit.getAudioIndex(0);
            ProjectItem projectItem = this.projectItem;
            if (projectItem.getProject().getClipCount(audioTrackIndex) > 0) {
                MovieEffectClip audioClip = projectItem.getProject().getClip(audioTrackIndex, 0);
                MusicClip musicClip = (MusicClip) audioClip.getTimelineClip();
                ss = musicClip.getSpeedSettings();
                // getDurationMs gives microseconds, like the other times.
                long sourceMaxDurationUs = MediaDurationUtils.getDurationMs(musicClip.getFilePath());
                iInTimeUs = musicClip.getInTimeUs();
                iOutTimeUs = musicClip.getOutTimeUs();
                oInTimeUs = audioClip.getBeginUs();
                oOutTimeUs = audioClip.getEndUs();
                records.add(new ClipEditRecord(iInTimeUs, iOutTimeUs, oInTimeUs, oOutTimeUs, (ss != null) ? ss.copy() : null, sourceMaxDurationUs, musicClip.getFilePath(), ClipTrackType.AUDIO, 0));

            }
        }
        return new ClipRetimeCommand(this, sceneIndex, records, videoResizeRatio, subbackgroundAudioVolume, audioFilePath);
    }

    /** Puts sceneItem (times relative to the scene) in place of scene sceneIndex. */
    public void replaceScene(int sceneIndex, SceneItem sceneItem) {
        // Removal pulls everything after the scene forward, insertion pushes it back by the new
        // scene's length, and the music is refilled last.
        removeScene(sceneIndex);
        insertScene(sceneIndex, sceneItem);
        refreshFirstClip();
    }

    /**
     * Like removeScene, but also refills the music and marks the project dirty.
     */
    public void deleteScene(int sceneIndex) {
        removeScene(sceneIndex);
        refreshFirstClip();
        projectItem.setProjectDirty(true);
    }

    /**
     * Removes the main clip, its sub-items and its per-scene data, pulls everything after it
     * forward by its length, and reindexes the dirty set.
     */
    public void removeScene(int sceneIndex) {
        ProjectItem projectItem = this.projectItem;
        MovieEffectClip scene = projectItem.getProject().getClip(0, sceneIndex);
        if (scene == null)
            return;

        long sceneBeginUs = scene.getBeginUs();
        long sceneEndUs = scene.getEndUs();
        long sceneDurationUs = scene.getDurationUs();

        // Indices shift after the removal, so the loop below starts at sceneIndex, which now holds
        // the next scene.
        projectItem.getProject().removeClip(scene, 0);

        // Adjusting the time of Scenes after the deleted Scene
        for (int postSceneIndex = sceneIndex; postSceneIndex < projectItem.getProject().getClipCount(0); postSceneIndex++) {
            MovieEffectClip postScene = projectItem.getProject().getClip(0, postSceneIndex);
            postScene.setBeginUs(postScene.getBeginUs() - sceneDurationUs);
            postScene.setEndUs(postScene.getEndUs() - sceneDurationUs);
        }
        // Delete clips that belong to the Scene and adjust clips that are located after the Scene
        for (int layerIndex = 0; layerIndex < MovieEdit.pipCount; layerIndex++) {
            int tivid = MovieEdit.getPipIndex(layerIndex);
            ArrayList<MovieEffectClip> clipsToRemove = new ArrayList<>();
            for (int movieIndex = 0; movieIndex < projectItem.getProject().getClipCount(tivid); movieIndex++) {
                MovieEffectClip clip = projectItem.getProject().getClip(tivid, movieIndex);
                // If the clip is located after the Scene, shift up the time of the sub-item
                if (clip.getEndUs() > sceneBeginUs) {
                    // Sub-items lying wholly inside the removed scene are deleted after the walk
                    // so the walk's indices stay valid; other clips ending after the scene start,
                    // including ones crossing it, shift forward.
                    if (clip.getBeginUs() >= sceneBeginUs && clip.getEndUs() <= sceneEndUs)
                        clipsToRemove.add(clip);
                    else {
                        clip.setBeginUs(clip.getBeginUs() - sceneDurationUs);
                        clip.setEndUs(clip.getEndUs() - sceneDurationUs);
                    }
                }
            }
            for (MovieEffectClip clip : clipsToRemove) {
                projectItem.getProject().removeClip(clip, tivid);
            }
        }
        // delete Scene supplemental information
        projectItem.removeSceneExtraInfo(sceneIndex);
        projectItem.removeSceneTemplateIdMapping(sceneIndex);
        projectItem.removeSceneModified(sceneIndex);

        // delete Scene dirty flag and adjust the dirty value of subsequent Scenes
        dirtyScenes.remove(sceneIndex);
        HashSet<Integer> changedDirtyScenes = new HashSet<>();
        // Example: dirty {1, 3} with scene 1 removed: 1 is dropped, 3 becomes 2, then 1 is added
        // because a different scene now sits there, giving {1, 2}.
        for (Integer i : dirtyScenes) {
            if (i < sceneIndex) {
                changedDirtyScenes.add(i);
            } else {
                changedDirtyScenes.add(i - 1);
            }
        }
        changedDirtyScenes.add(sceneIndex);
        dirtyScenes = changedDirtyScenes;
    }

    /**
     * @return the layer the clip was removed from, or -1 if it was not found
     */
    public int removeSubItem(MovieEffectClip movieClip, int sceneIndex) {
        // Extra info is removed first, while the clip can still be found in the scene. The PiP
        // tracks are then searched in order, each read under the timeline's lock, and the clip is
        // removed from the first one holding it.
        Pair<Integer, Integer> searchResult = findItemIndexInScene(movieClip, sceneIndex);
        if (searchResult != null) {
            projectItem.removeItemExtraInfo(sceneIndex, searchResult.first, searchResult.second);
        }
        long pipCount = MovieEdit.pipCount;
        int layer = 0;
        boolean success = false;
        while (true) {
            if (layer >= pipCount) {
                layer = -1;
                break;
            }
            int tivid = MovieEdit.getPipIndex(layer);
            MovieEdit movie = projectItem.getProject();
            synchronized (movie) {
                Track2 track = movie.tracks.getTrack(tivid);
                success = track != null && track.containsUnit(movieClip);
            }
            if (success) {
                projectItem.getProject().removeClip(movieClip, tivid);
                break;
            }
            layer++;
        }
        if (success) {
            markSceneDirty(sceneIndex, true);
        }
        // The returned value is the PiP position, usable as a fixed layer for addSubItem.
        return layer;
    }

    /**
     * Sets still-preview mode on the first graphics clip of each layer in every scene, and on its
     * renderer when one is attached.
     */
    public void setStillPreviewMode(boolean stillPreviewMode) {
        for (int sceneIndex = 0; sceneIndex < getSceneCount(); sceneIndex++) {
            SceneItem sceneItem = buildSceneItem(sceneIndex, false, false);
            for (int subItemIndex : sceneItem.getSubItemIndexSet()) {
                MovieEffectClip subItem = sceneItem.getSubItem(subItemIndex, 0);
                if (subItem != null && subItem.getTimelineClip() instanceof MotionGraphicsClip) {
                    MotionGraphicsClip graphicsClip = (MotionGraphicsClip) subItem.getTimelineClip();
                    graphicsClip.stillPreviewMode = stillPreviewMode;
                    CLGraphicsRenderer renderer = graphicsClip.graphics;
                    if (renderer == null) {
                        continue;
                    }
                    renderer.setStillPreviewMode(stillPreviewMode);
                }
            }
        }
    }

    /**
     * Returns null when the clip is not a sub-item of the scene.
     */
    public ClipExtraInfo getClipExtraInfo(MovieEffectClip movieClip, int sceneIndex) {
        Pair<Integer, Integer> location = findItemIndexInScene(movieClip, sceneIndex);
        if (location != null) {
            return projectItem.getClipExtraInfo(sceneIndex, location.first, location.second);
        }
        return null;
    }

    /**
     * The clip's transformed rectangle at the scene marker in scene view pixels, or null when no
     * region checker exists for its type.
     */
    public RectFloat getTimelineTransformInfo(MovieClip2 movieClip, int sceneIndex) {
        final float progress = getMarkerProgress(movieClip, sceneIndex);
        ClipRegionChecker.InClipRegionChecker checker = ClipRegionChecker.getChecker(movieClip);
        if (checker == null) return null;

        SceneLayoutInfoProvider sceneView = this.sceneView;
        return checker.getTimelineClipTransformInfo(progress, sceneView.getWidth(), sceneView.getHeight());
    }

    /**
     * Lists the scene's sub-items that ProjectItem marks editable, in ascending layer order; with
     * copy set, copies are returned, and forceStartZero then makes their times scene-relative.
     */
    public ArrayList<MovieEffectClip> getEditableItems(int sceneIndex, boolean copy, boolean forceStartZero) {
        ArrayList<MovieEffectClip> editableItems = new ArrayList<>();
        ProjectItem projectItem = this.projectItem;
        long sceneStartUs = projectItem.getSceneStartPosition(sceneIndex, false);// Absolute time
        long sceneEndUs = projectItem.getSceneEndPosition(sceneIndex);// Absolute time
        long pipCount = MovieEdit.pipCount;
        for (int pipIndex = 0; pipIndex < pipCount; pipIndex++) {
            int tivid = MovieEdit.getPipIndex(pipIndex);
            ArrayList<MovieEffectClip> trackClips = projectItem.getProject().getClips(tivid);
            int editableIndex = 0;
            for (int clipIndex = 0; clipIndex < trackClips.size(); clipIndex++) {
                MovieEffectClip movieClip = trackClips.get(clipIndex);
                // Find all clips in the Scene that can be edited
                if (movieClip.getBeginUs() < sceneStartUs || movieClip.getEndUs() > sceneEndUs)
                    continue;
                // Counts the track's clips within the scene, valid or not, as buildSceneItem lists
                // them; that is the index isItemEditable expects.
                if (!projectItem.isItemEditable(sceneIndex, tivid, editableIndex++))
                    continue;
                if (copy) {
                    MovieEffectClip cloneClip = movieClip.copy();
                    if (forceStartZero) { // switch to local time (beginning is zero)
                        cloneClip.setBeginUs(cloneClip.getBeginUs() - sceneStartUs);
                        cloneClip.setEndUs(cloneClip.getEndUs() - sceneStartUs);
                    }
                    movieClip = cloneClip;
                }
                editableItems.add(movieClip);
            }
        }
        return editableItems;
    }

    /**
     * Without a palette the color is returned unchanged.
     */
    public int mapToPaletteColor(int color) {
        ProjectItem projectItem = this.projectItem;
        if (projectItem.getPaletteColors() == null)
        {
            return color;
        }
        return findNearestPaletteColor(color, projectItem.getPaletteColors());
    }

    public List<Integer> getPaletteColors() {
        return projectItem.getPaletteColors();
    }

    public List<List<Integer>> getPaletteOptions() {
        return projectItem.getPaletteOptions();
    }

    public void setPaletteOptions(List<List<Integer>> paletteOptions) {
        // Changing the options marks the project dirty.
        projectItem.setPaletteOptions(paletteOptions);
        projectItem.setProjectDirty(true);
    }

    /** Where scene sceneIndex's marker sits, as a fraction of the scene's length. */
    public float getMarkerTimeProgress(int sceneIndex) {
        long currentMarkerTime = projectItem.getSceneMarkerTime(sceneIndex);
        long sceneStart = projectItem.getSceneStartPosition(sceneIndex, false);
        long sceneEnd = projectItem.getSceneEndPosition(sceneIndex);
        return (float) currentMarkerTime / (sceneEnd - sceneStart);
    }

    /**
     * A product or photo project edits in a restricted mode: the tool lists hide the entries
     * ResourceIdFilter names for it.
     */
    public boolean isRestricted() {
        return isProductOrPhotoProject();
    }

    /** Puts newMainItem in place of scene sceneIndex's main clip (see replaceSceneMainItem). */
    public void replaceSubItem(MovieEffectClip newMainItem, int sceneIndex, boolean randomizeRoi) {
        replaceSceneMainItem(newMainItem, sceneIndex, randomizeRoi);
    }

    /** The undoable retime of scene 0 from oldDurationUs to newDurationUs (see buildExportInfo). */
    public ClipRetimeCommand createSceneDurationCommand(long oldDurationUs, long newDurationUs, String audioFilePath) {
        return buildExportInfo(oldDurationUs, newDurationUs, audioFilePath);
    }
}
