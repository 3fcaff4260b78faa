/*
 * Turns one timeline track of clips into a rendering Group. The Group's Layer holds two cut tracks
 * that take cuts in turn, plus a transition list and clip-wide effect lists. buildGroup walks the
 * track's valid clips in order and asks a CutCreator for each clip's cut, cross cut, transition,
 * blending effect and global effects. ProjectCutCreator builds the picture-side cuts (PiP media,
 * titles, particles, motion graphics, templates) and AudioCutCreator builds the sound cuts. Each
 * CutCreator keeps a path-keyed media cache, and buildGroup sets its outputDir before any cut is
 * made because color presets and stabilized files are placed under it.
 */
package com.torletro.cheetah.movie;


import android.os.Environment;
import android.util.Log;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.media.motionGraphics.CLGProject;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.media.motionGraphics.Point2D;
import com.torletro.cesar.media.motionGraphics.OutputProfile;
import com.torletro.cesar.media.motionGraphics.ResultCode;
import com.torletro.cesar.movie.ColorPattern;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutAudio;
import com.torletro.cesar.movie.CutCompose;
import com.torletro.cesar.movie.CutPInP;
import com.torletro.cesar.movie.CutTitle;
import com.torletro.cesar.movie.Effect;
import com.torletro.cesar.movie.EffectMask;
import com.torletro.cesar.movie.Group;
import com.torletro.cesar.movie.Layer;
import com.torletro.cesar.movie.Media;
import com.torletro.cesar.movie.MediaAudio;
import com.torletro.cesar.movie.MediaColorPattern;
import com.torletro.cesar.movie.MediaDrawable;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.movie.MediaParticle;
import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.movie.MediaVideo;
import com.torletro.cesar.movie.Track;
import com.torletro.cesar.movie.Transition;
import com.torletro.cesar.title.TitleData;
import com.torletro.cheetah.interfaces.LayerCreatorListener;
import com.torletro.util.DeviceCapability;
import app.audio.AudioFx;
import app.audio.AudioPostProcessing;
import face.FaceEffect;
import app.background.FileUtils;

import glfx.param.SelectionParam;
import naming.FileNameUtils;
import util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import util.SharedHelpers;

public class LayerGroupCreator {
    public static final int UNSET_FLAG = 0;

    /**
     * Base folder that buildGroup copies into the CutCreator's outputDir. An empty value, as set
     * by the no-argument constructor, makes color-preset scripts and stabilized files fall back to
     * a fixed folder under external storage.
     */
    public final String rootDir;
    /**
     * Passed to every createCut call. createPiPCut reports a null path or an unexpected mime type
     * through it and returns null; when it is null those same exceptions are thrown to the caller
     * instead.
     */
    public final LayerCreatorListener listener;

    /**
     * Builds the picture side of a group at a fixed canvas of width by height pixels. With
     * withEffects false, each PiP gets a blank color pattern as its media, titles get empty text,
     * and no per-clip effect list, instafill or animation setup is done. Stabilization, speed and
     * the write-back for video clips still apply in that case.
     */
    public static class ProjectCutCreator extends CutCreator {
        public final int width;
        public final int height;
        public final boolean withEffects;

        /**
         * supportsFadeFallback is forwarded to CutCreator and later gates the short fade that
         * createTransition puts in place of a no-transition effect around still PiP clips.
         */
        public ProjectCutCreator(int width, int height, boolean enableEffects, boolean supportsFadeFallback) {
            super(supportsFadeFallback);
            this.width = width;
            this.height = height;
            this.withEffects = enableEffects;
        }

        @Override
        public final Effect createEffect(MovieEffectClip movieEffectClip) {
            MovieClip2 timelineClip = movieEffectClip.getTimelineClip();
            boolean isPiP = timelineClip instanceof TimelinePiPClip;
            if (!isPiP && !(timelineClip instanceof TextClip)) {
                return null;
            }
            glfx.param.GlfxEffect glfxEffect;
            if (isPiP) {
                GlfxEffect bm = ((TimelinePiPClip) timelineClip).getBlendingMode();
                if (bm != null) {
                    glfxEffect = bm.glfxEffect;
                } else {
                    glfxEffect = null;
                }
            } else if (timelineClip instanceof TextClip) {
                GlfxEffect bm2 = ((TextClip) timelineClip).getBlendingEffect();
                if (bm2 != null) {
                    glfxEffect = bm2.glfxEffect;
                } else {
                    glfxEffect = null;
                }
            } else {
                glfxEffect = null;
            }
            // A clip with no blending mode set gives a null GlfxEffect and therefore no effect.
            // When there is one, the effect covers exactly the clip's begin to end on the
            // timeline.
            if (glfxEffect != null) {
                ((SelectionParam) glfxEffect.getParameter("IDS_Tr_Param_Blending_Mode")).getSelectedName();
                Effect fx = new Effect();
                fx.setGLFX(glfxEffect);
                fx.setStartTime(movieEffectClip.getBeginUs());
                fx.setEndTime(movieEffectClip.getEndUs());
                return fx;
            }
            return null;
        }

        @Override
        public final Cut createCut(MovieEffectClip movieEffectClip, LayerCreatorListener listener) {
            MovieClip2 movieClip = movieEffectClip.getTimelineClip();
            if (!(movieClip instanceof VideoClip) && !(movieClip instanceof TimelinePiPClip)) {
                if (movieClip instanceof TextClip) {
                    return createTitleCut((TextClip) movieEffectClip.getTimelineClip(), movieEffectClip);
                }
                // A particle clip plays its script as a MediaParticle. The timeline span comes
                // from the effect clip, and the source range always starts at zero.
                if (movieClip instanceof PipEffectClip) {
                    PipEffectClip pipEffectClip = (PipEffectClip) movieEffectClip.getTimelineClip();
                    MediaParticle mediaParticle = new MediaParticle();
                    mediaParticle.setPath(pipEffectClip.getScriptFilePath());
                    Cut cut3 = new Cut();
                    cut3.setStartTime(movieEffectClip.getBeginUs());
                    cut3.setEndTime(movieEffectClip.getEndUs());
                    cut3.setMarkInTime(0L);
                    // The mark range is the clip's trimmed length starting at zero. For example,
                    // in 2,000,000 and out 5,000,000 gives mark-in 0 and mark-out 3,000,000.
                    cut3.setMarkOutTime(pipEffectClip.getOutTimeUs() - pipEffectClip.getInTimeUs());
                    cut3.setMedia(mediaParticle);
                    cut3.setEnableStatus(pipEffectClip.getEnabled());
                    // In Promeo mode the new cut is stored back on the source clip, so the clip
                    // keeps a reference to what was built for it.
                    if (MovieEdit.isPromeo()) {
                        pipEffectClip.cut = cut3;
                    }
                    return cut3;
                }
                if (movieClip instanceof MotionGraphicsClip) {
                    MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) movieEffectClip.getTimelineClip();
                    // The motion-graphics media is sized to the clip's timeline span, begin to end
                    // in microseconds, before its script path is set.
                    MediaMotionGraphics mediaMotionGraphics = new MediaMotionGraphics(movieEffectClip.getEndUs() - movieEffectClip.getBeginUs());
                    mediaMotionGraphics.setPath(motionGraphicsClip.getScriptFilePath());
                    CLGraphicsRenderer graphics = mediaMotionGraphics.getCLGraphics();
                    OutputProfile outputProfile = new OutputProfile();
                    // The renderer output matches the project canvas. Duration comes from the
                    // script in milliseconds.
                    outputProfile.setSize(outputProfile.width = this.width, outputProfile.height = this.height);
                    // The renderer is always driven at 30 frames per second, whatever the project
                    // rate is.
                    outputProfile.frameRate = 30.0f;
                    outputProfile.duration = mediaMotionGraphics.getScriptDuration();
                    graphics.setOutputProfile(outputProfile);
                    // The configured renderer is handed to the clip itself. AudioCutCreator later
                    // reads the clip's graphics field to find the out-animation marker for start
                    // option 2.
                    motionGraphicsClip.attachGraphics(graphics);
                    Cut cut4 = new Cut();
                    cut4.setStartTime(movieEffectClip.getBeginUs());
                    cut4.setEndTime(movieEffectClip.getEndUs());
                    cut4.setMarkInTime(0L);
                    cut4.setMarkOutTime(motionGraphicsClip.getOutTimeUs() - motionGraphicsClip.getInTimeUs());
                    cut4.setMedia(mediaMotionGraphics);
                    cut4.setEnableStatus(motionGraphicsClip.getEnabled());
                    if (MovieEdit.isPromeo()) {
                        motionGraphicsClip.cut = cut4;
                    }
                    return cut4;
                }
                // A template becomes a CutCompose whose children are its text and PiP sub-clips,
                // all timed by the template's own begin and end. PiP children are built with a
                // null listener, so a child with a null path or an unknown mime type throws
                // instead of being skipped.
                if (movieClip instanceof TimelineTemplateClip) {
                    TimelineTemplateClip titleGroupClip = (TimelineTemplateClip) movieEffectClip.getTimelineClip();
                    CutCompose cut5 = new CutCompose();
                    if (titleGroupClip != null) {
                        int count = titleGroupClip.getClipCount();
                        if (count > 0) {
                            for (int clipIdx = 0; clipIdx < count; clipIdx++) {
                                MovieClip2 child = titleGroupClip.getClip(clipIdx);
                                if (child instanceof TextClip) {
                                    cut5.addChild(createTitleCut((TextClip) child, movieEffectClip));
                                } else if (child instanceof TimelinePiPClip) {
                                    cut5.addChild(createPiPCut((TimelinePiPClip) child, movieEffectClip, null));
                                } else {
                                    // Children of any other type are logged and left out, so the
                                    // compose cut can end up with fewer children than the template
                                    // has clips.
                                    String simpleName = child.getClass().getSimpleName();
                                    Log.e("k", "createTemplateCut, unknown childClip type ".concat(simpleName));
                                }
                            }
                        }
                    }
                    // Enable state and timing are set on the compose cut after the children are
                    // added, and the children keep their own timing.
                    cut5.setEnableStatus(titleGroupClip.getEnabled());
                    cut5.setStartTime(movieEffectClip.getBeginUs());
                    cut5.setEndTime(movieEffectClip.getEndUs());
                    return cut5;
                }
                if (movieClip instanceof EffectClip) {
                    // Effects are handled in the group, so we can skip them here.
                    return null;
                }
                // No cut is built for any other clip type. The log line names the type, or NULL
                // when there is no timeline clip.
                Log.e("k", "It is impossible going here: ".concat(movieClip == null ? "NULL" : movieClip.getClass().getSimpleName()));
                return null;
            }
            return createPiPCut((TimelinePiPClip) movieEffectClip.getTimelineClip(), movieEffectClip, listener);
        }

        @Override
        public final List<Effect> createEffectList(MovieEffectClip movieEffectClip) {
            if (movieEffectClip.getTimelineClip() instanceof EffectClip) {
                EffectClip effectClip = (EffectClip) movieEffectClip.getTimelineClip();
                List<Effect> arrayList = new ArrayList<>();
                // An adjustment clip gives one effect for each non-null, non-empty adjustment
                // layer, in list order, and each covers the whole clip span.
                if (effectClip.isAdjustment()) {
                    for (GlfxEffect adjustment : (ArrayList<GlfxEffect>) effectClip.getAdjustmentLayers()) {
                        if (adjustment != null && !adjustment.isEmpty()) {
                            Effect effect = new Effect();
                            effect.setGLFX(adjustment.glfxEffect);
                            effect.setStartTime(movieEffectClip.getBeginUs());
                            effect.setEndTime(movieEffectClip.getEndUs());
                            arrayList.add(effect);
                        }
                    }
                } else {
                    // A plain effect clip gives at most one effect. It is skipped when the effect
                    // is missing or empty, and otherwise it takes the GLFX returned by
                    // syncParameters, so the clip's parameters are synced just before use.
                    GlfxEffect effect2 = effectClip.getEffect();
                    if (effect2 != null && !effect2.isEmpty()) {
                        Effect effect3 = new Effect();
                        effect3.setGLFX(effectClip.syncParameters());
                        effect3.setStartTime(movieEffectClip.getBeginUs());
                        effect3.setEndTime(movieEffectClip.getEndUs());
                        arrayList.add(effect3);
                    }
                }
                return arrayList;
            }
            return null;
        }

        @Override
        public final Transition createTransition(CutRange cutRange) {
            if (cutRange != null) {
                TransitionEffect transitionEffect = cutRange.clip;
                if (transitionEffect != null) {
                    glfx.param.GlfxEffect glfxEffect = transitionEffect.glfx;
                    Transition transition = new Transition();
                    // The transition first takes the range's own effect and span: half the
                    // transition length on each side of the cut point.
                    transition.setGLFX(cutRange.clip.glfx);
                    transition.setStartTime(cutRange.startTimeUs);
                    transition.setEndTime(cutRange.endTimeUs);
                    DeviceCapability.Capability capability = DeviceCapability.getCapability();
                    // PiP clips without a transition fall back to a short fade
                    if (capability != null && capability.supportPipValue() && fadeFallbackEnabled
                            && cutRange.fromPiP && Transition.isNoTransition(transition.getGLFX())) {
                        transition.setGLFX(GLFXManager.getEffect("Transition", "Fade"));
                        long startTime = transition.getStartTime();
                        // The fade is narrowed to 50 ms around the range midpoint. For example, a
                        // range of 1,000,000 to 2,000,000 gives midpoint 1,500,000 and a fade from
                        // 1,475,000 to 1,525,000; subtracting -25000 adds 25,000.
                        long durationUs = (transition.getEndTime() + startTime) / 2L;
                        transition.setStartTime(durationUs - 25000L);
                        transition.setEndTime(durationUs - -25000L);
                    }
                    return transition;
                }
            }
            return null;
        }

        /**
         * Builds a PiP cut: it picks or reuses the media, sets timing and the blending/crop
         * effects, then with effects enabled adds the per-clip effect chain, special slots,
         * instafill and animations. Video clips also get stabilization and speed data. It returns
         * null only when the listener took an error.
         */
        public final CutPInP createPiPCut(TimelinePiPClip timelinePiPClip, MovieEffectClip movieEffectClip, LayerCreatorListener layerCreatorListener) {
            String path = timelinePiPClip.getFilePath();
            // sourceScale is the canvas aspect ratio, such as 1920/1080 ≈ 1.778. It is written on
            // every call, even when the build later fails.
            timelinePiPClip.sourceScale = (float) this.width / this.height;
            int i = 0;
            boolean withEffects = this.withEffects;
            Media media;
            MediaColorPattern mediaColorPattern;
            // Three media sources: without effects a blank ColorPattern2(0); a color-pattern clip
            // with no file path uses its own pattern; everything else goes through the path-keyed
            // cache.
            if (!withEffects) {
                mediaColorPattern = new MediaColorPattern();
                media = mediaColorPattern;
                applyColorPattern(mediaColorPattern, new ColorPattern2(0));
            } else if (timelinePiPClip.isColorPattern() && path == null) {
                mediaColorPattern = new MediaColorPattern();
                media = mediaColorPattern;
                applyColorPattern(mediaColorPattern, timelinePiPClip.getColorPattern());
            } else {
                // The cache lookup comes before the mime checks. A Media already stored for this
                // path is reused as-is, so its orientation and type are the ones set for the first
                // clip that used this path.
                HashMap<String, Media> mediaCache = this.mediaCache;
                media = mediaCache.get(path);
                String mimeType = timelinePiPClip.getMimeType();
                // Only non-drawable clips need a real path. For them the stored mime type is
                // checked against the file, and a null path is reported or thrown before any file
                // access.
                if (!timelinePiPClip.isDrawable()) {
                    if (path == null) {
                        String message = PathUtils.join("The clip's path is null, mime type: ", mimeType);
                        NullPointerException nullPointerException = new NullPointerException(message);
                        if (layerCreatorListener == null) {
                            throw nullPointerException;
                        }
                        layerCreatorListener.onError(nullPointerException);
                        return null;
                    }
                    // When the detected mime type differs from the stored one, ignoring case, the
                    // clip's stored type is replaced with it.
                    String newType = FileUtils.getMimeType(new File(path), timelinePiPClip.getMimeType());
                    if (!newType.equalsIgnoreCase(timelinePiPClip.getMimeType())) {
                        timelinePiPClip.setMimeType(newType);
                    }
                }
                // New media is picked by clip kind in this order: video, picture (carrying the
                // clip's image data), color pattern, then drawable. Any other type is an error.
                if (media == null) {
                    if (timelinePiPClip.isVideo()) {
                        media = new MediaVideo();
                    } else if (timelinePiPClip.isPicture()) {
                        MediaImage.ImageData imageData = timelinePiPClip.imageData;
                        media = new MediaImage(imageData);
                    } else if (timelinePiPClip.isColorPattern()) {
                        mediaColorPattern = new MediaColorPattern();
                        media = mediaColorPattern;
                        applyColorPattern(mediaColorPattern, timelinePiPClip.getColorPattern());
                    } else {
                        // A clip that is none of the known kinds is accepted only as a drawable.
                        // Otherwise the message shows the clip's mime type as read before the
                        // update above and as it is now, plus the path.
                        if (!timelinePiPClip.isDrawable()) {
                            String message = PathUtils.newBuilder("Unexpected mime type: ", mimeType, " -> ").append(timelinePiPClip.getMimeType())
                                    .append(", path: ").append(path).toString();
                            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException(message);
                            if (layerCreatorListener == null) {
                                throw unsupportedOperationException;
                            }
                            layerCreatorListener.onError(unsupportedOperationException);
                            return null;
                        }
                        media = new MediaDrawable();
                    }
                    // Orientation is brought into 0..359 degrees before mapping. For example, -90
                    // % 360 is -90 and becomes 270, and 450 becomes 90.
                    int orientation = timelinePiPClip.getOrientation() % 360;
                    if (orientation < 0) {
                        orientation = 360 + orientation;
                    }
                    // Only exact multiples of 90 map to a rotation; any other angle, such as 45,
                    // is treated as no rotation.
                    Media.Orientation rot = Media.Orientation.ORIENTATION_0;
                    if (orientation == 90) {
                        rot = Media.Orientation.ORIENTATION_90;
                    } else if (orientation == 180) {
                        rot = Media.Orientation.ORIENTATION_180;
                    } else if (orientation == 270) {
                        rot = Media.Orientation.ORIENTATION_270;
                    }
                    media.setOrientation(rot);
                    media.setPath(path);
                    // Caching by path lets later clips with the same file share this Media object,
                    // including its orientation.
                    mediaCache.put(path, media);
                }
            }
            // Start and end place the cut on the timeline, while the mark times pick the trimmed
            // source range from the clip's in and out points.
            CutPInP cutPInP = new CutPInP();
            cutPInP.setMedia(media);
            cutPInP.setStartTime(movieEffectClip.getBeginUs());
            cutPInP.setEndTime(movieEffectClip.getEndUs());
            cutPInP.setMarkInTime(timelinePiPClip.getInTimeUs());
            cutPInP.setMarkOutTime(timelinePiPClip.getOutTimeUs());
            // Effect parameters are synced into the clip before its glfxEffect is read, so the
            // blending effect sees current values.
            timelinePiPClip.syncEffectParams();
            glfx.param.GlfxEffect glfx = timelinePiPClip.glfxEffect;
            Effect effect2 = new Effect();
            effect2.setGLFX(glfx);
            effect2.setStartTime(cutPInP.getStartTime());
            effect2.setEndTime(cutPInP.getEndTime());
            // The blending effect and crop are set even when effects are disabled, so layout
            // survives without the look effects.
            cutPInP.setBlendingEffect(effect2);
            if (ClipTypeChecker.isCroppedPiP(timelinePiPClip) || ClipTypeChecker.isCropCandidate(timelinePiPClip)) {
                cutPInP.setCropEffect(timelinePiPClip.getCropEffect());
            }
            // Each effect below spans the cut's start to end. They are appended in a fixed order:
            // white balance, color adjust, hue, color preset, tint, sharpness, skin smooth, HSL,
            // AI color, the fx list, then the mask.
            if (withEffects) {
                ArrayList<Effect> arrayList = new ArrayList<>();
                GlfxEffect whiteBalance = timelinePiPClip.getWhiteBalance();
                if (whiteBalance != null) {
                    Effect effect3 = new Effect();
                    effect3.setGLFX(whiteBalance.glfxEffect);
                    effect3.setStartTime(cutPInP.getStartTime());
                    effect3.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect3);
                }
                GlfxEffect colorAdj = timelinePiPClip.getColorAdj();
                if (colorAdj != null) {
                    Effect effect4 = new Effect();
                    effect4.setGLFX(colorAdj.glfxEffect);
                    effect4.setStartTime(cutPInP.getStartTime());
                    effect4.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect4);
                }
                GlfxEffect glfxEffect = timelinePiPClip.getHueEffect();
                if (glfxEffect != null) {
                    Effect effect5 = new Effect();
                    effect5.setGLFX(glfxEffect.glfxEffect);
                    effect5.setStartTime(cutPInP.getStartTime());
                    effect5.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect5);
                }
                // The color preset is added only when its GlfxEffect exists. It may first be
                // swapped for the default preset, which is also written back onto the clip.
                GlfxEffect colorPreset = timelinePiPClip.getColorPreset();
                boolean isColorPattern = timelinePiPClip.isColorPattern();
                if (colorPreset != null) {
                    glfx.param.GlfxEffect glfxEffect3 = colorPreset.glfxEffect;
                    if (glfxEffect3 != null) {
                        String scriptLocation = glfxEffect3.getScriptLocation();
                        // Leaving useDefault runs the default-preset fallback, and leaving
                        // addPreset skips it. Either way control reaches the code that appends the
                        // preset effect.
                        addPreset:
                        {
                            useDefault:
                            {
                                // A preset with no script location is not checked on disk. Whether
                                // it is kept then depends only on whether the clip is a color
                                // pattern.
                                if (scriptLocation != null) {
                                    // LUT presets keep their script location as given. Other
                                    // presets are looked up by name inside a color_preset folder
                                    // under the output directory, and that folder is created if
                                    // missing.
                                    if (!glfxEffect3.isColorLUT()) {
                                        // Resolve the preset script inside the color_preset folder
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder builder1 = new StringBuilder();
                                        String parent = this.outputDir;
                                        String storageDir;
                                        // An empty or null outputDir falls back to a fixed folder
                                        // under external storage, the same rule the stabilization
                                        // step uses.
                                        if (parent != null && !parent.isEmpty()) {
                                            storageDir = this.outputDir;
                                        } else {
                                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                                            storageDir = new File(externalStorageDirectory, "PowerDirector").getAbsolutePath();
                                        }
                                        StringBuilder builder2 = builder1.append(storageDir);
                                        String separator = File.separator;
                                        String pathLut = PathUtils.join(builder2, separator, "color_preset");
                                        File fileLut = new File(pathLut);
                                        FileUtils.ensureDirectory(fileLut);
                                        FileUtils.ensureDirectory(fileLut);
                                        scriptLocation = builder.append(pathLut).append(separator).append(scriptLocation)
                                                .toString();
                                    }
                                    // A resolved script missing on disk falls back to the default
                                    // preset, unless the path is an android_asset path, which is
                                    // assumed to exist.
                                    if (!SharedHelpers.fileExists(scriptLocation)
                                            && !scriptLocation.contains("android_asset")) {
                                        break useDefault;
                                    }
                                }
                                // A usable preset is kept for normal clips, but color-pattern
                                // clips always get the default preset even when their own script
                                // exists.
                                if (!isColorPattern) {
                                    break addPreset;
                                }
                            }
                            // Fall back to the default color preset
                            glfx.param.GlfxEffect defaultPreset = GLFXManager.getEffect("private_", "Default");
                            timelinePiPClip.setColorPresetEffect(new GlfxEffect(defaultPreset));
                            colorPreset = timelinePiPClip.getColorPreset();
                        }
                        // The preset effect is appended whenever the preset had a GlfxEffect,
                        // using either the clip's own preset or the default just set.
                        Effect presetEffect = new Effect();
                        presetEffect.setGLFX(colorPreset.glfxEffect);
                        presetEffect.setStartTime(cutPInP.getStartTime());
                        presetEffect.setEndTime(cutPInP.getEndTime());
                        arrayList.add(presetEffect);
                    }
                }
                GlfxEffect tint = timelinePiPClip.getTint();
                if (tint != null) {
                    Effect effect6 = new Effect();
                    effect6.setGLFX(tint.glfxEffect);
                    effect6.setStartTime(cutPInP.getStartTime());
                    effect6.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect6);
                }
                GlfxEffect sharpness = timelinePiPClip.getSharpness();
                if (sharpness != null) {
                    Effect effect7 = new Effect();
                    effect7.setGLFX(sharpness.glfxEffect);
                    effect7.setStartTime(cutPInP.getStartTime());
                    effect7.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect7);
                }
                GlfxEffect skinSmooth = timelinePiPClip.getSkinSmooth();
                if (skinSmooth != null) {
                    Effect effect8 = new Effect();
                    effect8.setGLFX(skinSmooth.glfxEffect);
                    effect8.setStartTime(cutPInP.getStartTime());
                    effect8.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect8);
                }
                GlfxEffect hslEffect = timelinePiPClip.getHslEffect();
                if (hslEffect != null) {
                    Effect effect9 = new Effect();
                    effect9.setGLFX(hslEffect.glfxEffect);
                    effect9.setStartTime(cutPInP.getStartTime());
                    effect9.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect9);
                }
                // The AI color effect is added only when the clip reports a color adjustment, and
                // it is read through getAiColor.
                if (timelinePiPClip.hasColorAdj()) {
                    Effect effect10 = new Effect();
                    effect10.setGLFX(timelinePiPClip.getAiColor().glfxEffect);
                    effect10.setStartTime(cutPInP.getStartTime());
                    effect10.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effect10);
                }
                // Every entry of the fx list becomes its own effect in array order; the counter i
                // starts at zero from the top of the method.
                GlfxEffect[] fxList = timelinePiPClip.getFxList();
                if (fxList.length > 0) {
                    for (; i < fxList.length; i++) {
                        GlfxEffect glfxEffect4 = fxList[i];
                        Effect effect11 = new Effect();
                        effect11.setGLFX(glfxEffect4.glfxEffect);
                        effect11.setStartTime(cutPInP.getStartTime());
                        effect11.setEndTime(cutPInP.getEndTime());
                        arrayList.add(effect11);
                    }
                }
                // Segmentation and body mosaic both fill the cut's single segmentation slot. When
                // both are set, the body mosaic, written later, is the one kept.
                GlfxEffect segmentationEffect = timelinePiPClip.getSegmentationEffect();
                if (segmentationEffect != null) {
                    Effect effect12 = new Effect();
                    effect12.setGLFX(segmentationEffect.glfxEffect);
                    effect12.setStartTime(cutPInP.getStartTime());
                    effect12.setEndTime(cutPInP.getEndTime());
                    cutPInP.setSegmentationEffect(effect12);
                }
                // The end-animation effect goes in the cut's cut-out slot instead of the general
                // effect list.
                GlfxEffect endAnimationEffect = timelinePiPClip.getEndAnimationEffect();
                if (endAnimationEffect != null) {
                    Effect effect13 = new Effect();
                    effect13.setGLFX(endAnimationEffect.glfxEffect);
                    effect13.setStartTime(cutPInP.getStartTime());
                    effect13.setEndTime(cutPInP.getEndTime());
                    cutPInP.setCutOutEffect(effect13);
                }
                GlfxEffect bodyMosaic = timelinePiPClip.getBodyMosaic();
                if (bodyMosaic != null) {
                    Effect effect14 = new Effect();
                    effect14.setGLFX(bodyMosaic.glfxEffect);
                    effect14.setStartTime(cutPInP.getStartTime());
                    effect14.setEndTime(cutPInP.getEndTime());
                    cutPInP.setSegmentationEffect(effect14);
                }
                // Before the face effect is attached, the clip's manual beat-dot map is copied
                // onto it. This needs its GLFX to be a FaceEffect.
                GlfxEffect faceEffect = timelinePiPClip.getFaceEffect();
                if (faceEffect != null) {
                    Effect effect15 = new Effect();
                    ((FaceEffect) faceEffect.glfxEffect).manualBeatDotMap = timelinePiPClip.getManualBeatDotMap();
                    effect15.setGLFX(faceEffect.glfxEffect);
                    effect15.setStartTime(cutPInP.getStartTime());
                    effect15.setEndTime(cutPInP.getEndTime());
                    cutPInP.setMLKitFaceEffect(effect15);
                }
                // A beat effect is attached only when both the wrapper and its GLFX are present.
                GlfxEffect beatEffect = timelinePiPClip.getAudioBeatEffect();
                if (beatEffect != null && beatEffect.glfxEffect != null) {
                    Effect effect = new Effect();
                    effect.setGLFX(beatEffect.glfxEffect);
                    effect.setStartTime(cutPInP.getStartTime());
                    effect.setEndTime(cutPInP.getEndTime());
                    cutPInP.setBeatEffect(effect);
                }
                // The mask is appended to the effect list after all other effects, so it runs last
                // in the list. Its texture is decided from the mask parameters.
                GlfxEffect maskFx = timelinePiPClip.getMaskFx();
                if (maskFx != null) {
                    EffectMask effectMask = new EffectMask();
                    effectMask.setGLFX(maskFx.glfxEffect);
                    effectMask.setStartTime(cutPInP.getStartTime());
                    effectMask.setEndTime(cutPInP.getEndTime());
                    arrayList.add(effectMask);
                    MaskParams maskEffectParam = timelinePiPClip.getMaskEffectParam();
                    if (maskEffectParam != null) {
                        // Mask type 4 takes its texture from a file. If the file does not exist,
                        // no texture is set and the mask keeps whatever texture it had.
                        if (4 == maskEffectParam.getMaskType()) {
                            String maskFile = maskEffectParam.getMaskFile();
                            File file = new File(maskFile);
                            if (file.exists()) {
                                Media maskMedia;
                                // The file's detected mime type picks video or image. A video mask
                                // gets the clip's in and out marks so it plays through the same
                                // source range as the clip.
                                if (FileUtils.getMimeType(file, null).startsWith("video/")) {
                                    maskMedia = new MediaVideo();
                                } else {
                                    maskMedia = new MediaImage();
                                }
                                maskMedia.setPath(maskFile);
                                if (maskMedia instanceof MediaVideo) {
                                    effectMask.setMarkInTime(timelinePiPClip.getInTimeUs());
                                    effectMask.setMarkOutTime(timelinePiPClip.getOutTimeUs());
                                }
                                effectMask.setMaskTexture(maskMedia);
                            }
                        } else {
                            // Any other mask type clears the texture explicitly. With no mask
                            // parameters at all, the texture is left untouched.
                            effectMask.setMaskTexture(null);
                        }
                    }
                }
                // Instafill blur is always set from the clip. The instafill GLFX is set only when
                // present and non-empty.
                cutPInP.setInstaFillBlurEnabled(timelinePiPClip.isInstaFillEnabled());
                GlfxEffect instaFillEffect = timelinePiPClip.getInstaFillEffect();
                if (instaFillEffect != null && !instaFillEffect.isEmpty()) {
                    cutPInP.setInstaFillGLFX(instaFillEffect.glfxEffect);
                }
                // A background color builds a fresh ColorPattern, gives it the color effect's
                // type, and lets the effect apply itself to that pattern.
                if (timelinePiPClip.getInstaFillBackgroundColor() != null) {
                    MediaColorPattern mediaColorPattern4 = new MediaColorPattern();
                    ColorPattern colorPattern = new ColorPattern();
                    mediaColorPattern4.setColorPattern(colorPattern);
                    EffectBase instaFillBackgroundColor = timelinePiPClip.getInstaFillBackgroundColor();
                    colorPattern.setType(instaFillBackgroundColor.effectType);
                    instaFillBackgroundColor.colorPattern = colorPattern;
                    instaFillBackgroundColor.apply();
                    cutPInP.setInstaFillBackground(mediaColorPattern4);
                }
                // A non-empty background pattern path is set after the color, so when both exist
                // the image background replaces the color one.
                if (timelinePiPClip.getInstaFillBackgroundPattern() != null && !timelinePiPClip.getInstaFillBackgroundPattern().isEmpty()) {
                    MediaImage mediaImage2 = new MediaImage();
                    mediaImage2.setPath(timelinePiPClip.getInstaFillBackgroundPattern());
                    cutPInP.setInstaFillBackground(mediaImage2);
                }
                // In and out animations prefer the text-style animation over the PiP one when both
                // exist. No animation clears both kinds with a zero duration.
                cutPInP.setAnimationGLFX(timelinePiPClip.animationEffect);
                Animation inAnimation = timelinePiPClip.getInAnimation();
                if (inAnimation != null) {
                    if (inAnimation.getTxAnimation() != null) {
                        cutPInP.setInTxAnimation(inAnimation.getTxAnimation(), inAnimation.getDuration());
                    } else if (inAnimation.getPiPAnimation() != null) {
                        cutPInP.setInPiPAnimation(inAnimation.getPiPAnimation(), inAnimation.getDuration());
                    }
                } else {
                    cutPInP.setInTxAnimation(null, 0L);
                    cutPInP.setInPiPAnimation(null, 0L);
                }
                Animation outAnimation = timelinePiPClip.getOutAnimation();
                if (outAnimation != null) {
                    if (outAnimation.getTxAnimation() != null) {
                        cutPInP.setOutTxAnimation(outAnimation.getTxAnimation(), outAnimation.getDuration());
                    } else if (outAnimation.getPiPAnimation() != null) {
                        cutPInP.setOutPiPAnimation(outAnimation.getPiPAnimation(), outAnimation.getDuration());
                    }
                } else {
                    cutPInP.setOutTxAnimation(null, 0L);
                    cutPInP.setOutPiPAnimation(null, 0L);
                }
                Animation loopAnimation = timelinePiPClip.getLoopAnimation();
                // A loop animation uses only its PiP animation. A loop object without one leaves
                // the loop setting untouched, while no loop object clears it.
                if (loopAnimation != null) {
                    if (loopAnimation.getPiPAnimation() != null) {
                        cutPInP.setLoopPiPAnimation(loopAnimation.getPiPAnimation(), loopAnimation.getDuration());
                    }
                } else {
                    cutPInP.setLoopPiPAnimation(null, 0L);
                }
                // An empty chain leaves the cut's effect list unset instead of an empty list.
                if (arrayList.size() > 0) {
                    cutPInP.setEffectList(arrayList);
                }
            }
            // Video-only settings follow, and they apply whether or not effects are enabled.
            if (timelinePiPClip.isVideo()) {
                // Stabilized output goes to a stabilized folder under the output directory,
                // created on demand. The file there is named after the source file, and the cut
                // level comes from the stabilizer parameters.
                if (timelinePiPClip.hasStabilizer()) {
                    String configuredOutputDir = this.outputDir;
                    String storageDir;
                    if (configuredOutputDir != null && !configuredOutputDir.isEmpty()) {
                        storageDir = this.outputDir;
                    } else {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        storageDir = new File(externalStorageDirectory, "PowerDirector").getAbsolutePath();
                    }
                    File storageFolder = new File(storageDir);
                    File sourceFile = new File(path);
                    File stabilizedFolder = new File(storageFolder, "stabilized");
                    if (!stabilizedFolder.exists()) {
                        stabilizedFolder.mkdirs();
                    }
                    String name = FileNameUtils.getName(sourceFile);
                    cutPInP.setStabilization(new File(stabilizedFolder, name).toString(), timelinePiPClip.getStabilizerParam().getCutLevel());
                }
                // Speed keyframes, easing and ease-in/out are copied from the clip's speed
                // settings only when hasCrop() reports true.
                if (timelinePiPClip.hasCrop()) {
                    SpeedSettings speedParam = timelinePiPClip.getSpeedParam();
                    cutPInP.setSpeedKeyframes(speedParam.getSpeedKeyFrames());
                    cutPInP.enableSpeedEasing(speedParam.getSpeedEasing());
                    cutPInP.setEaseIn(speedParam.getEaseIn());
                    cutPInP.setEaseOut(speedParam.getEaseOut());
                }
                cutPInP.enableSnapshotEffect(true);
                // Outside Promeo mode only video PiP clips get the cut stored back on them. In
                // Promeo mode every PiP clip does, below.
                if (!MovieEdit.isPromeo()) {
                    timelinePiPClip.cut = cutPInP;
                }
            }
            cutPInP.setEnableStatus(timelinePiPClip.getEnabled());
            if (MovieEdit.isPromeo()) {
                timelinePiPClip.cut = cutPInP;
            }
            return cutPInP;
        }

        /**
         * Builds a title cut by copying the text clip's style, layout, motion, keyframes and
         * captions into TitleData. The title is rendered at the canvas size, and an optional mask
         * is added.
         */
        public final CutTitle createTitleCut(TextClip textClip, MovieEffectClip movieEffectClip) {
            MediaTitle mediaTitle = new MediaTitle();
            int width = this.width;
            int height = this.height;
            // pixelScale is the canvas aspect ratio, such as 1080/1920 = 0.5625 for a portrait
            // canvas.
            textClip.pixelScale = (float) width / height;
            TitleData titleData = textClip.titleData;
            // The clip's existing TitleData is changed in place and reused. A new one is made only
            // when the clip has none.
            if (titleData == null) {
                titleData = new TitleData();
            }
            String titleText = textClip.getText();
            // With effects disabled the title keeps its styling and timing but draws empty text.
            titleData.setTitle(!this.withEffects ? "" : titleText);
            titleData.setFontAttrs(textClip.getFontName(), textClip.getFontStyle(), textClip.getFontSize());
            titleData.setTypeface(textClip.typeface);
            titleData.setFontMetrics(textClip.getFontAscent(), textClip.getFontDescent(), textClip.getFontTop(), textClip.getFontBottom(), textClip.getFontLineSpace(), textClip.getFontTextSpace());
            titleData.setBorderEnabled(textClip.isBorderEnabled());
            titleData.setSecondBorderEnabled(textClip.isSecondBorderEnabled());
            titleData.setThirdBorderEnabled(textClip.isThirdBorderEnabled());
            titleData.setFaceEnabled(textClip.isFaceEnabled());
            titleData.setShadowEnabled(textClip.isShadowEnabled());
            titleData.setShadowFilled(textClip.isShadowFilled());
            titleData.setShadowOpacity(textClip.getShadowOpacity());
            titleData.setSecondShadowEnabled(textClip.isSecondShadowEnabled());
            titleData.setSecondShadowFilled(textClip.isSecondShadowFilled());
            titleData.setSecondShadowOpacity(textClip.getSecondShadowOpacity());
            // A disabled border or a zero width both give width 0, but the border colors, stops
            // and gradient are still passed on. The second and third borders follow the same rule.
            if (textClip.getBorderWidth() == 0.0f || !textClip.isBorderEnabled()) {
                TextClip.ColorSetting borderStyle = textClip.getBorderColorSetting();
                titleData.setBorderAttrs(0.0f, borderStyle.getColors(), borderStyle.getStops(), borderStyle.getGradDirection(), borderStyle.getGradRange());
            } else {
                TextClip.ColorSetting borderStyle2 = textClip.getBorderColorSetting();
                titleData.setBorderAttrs(textClip.getBorderWidth(), borderStyle2.getColors(), borderStyle2.getStops(), borderStyle2.getGradDirection(), borderStyle2.getGradRange());
            }
            titleData.setBorderDepth(textClip.getBorderDepth(), textClip.getBorderDepthDirection());
            titleData.setBorderOpacity(textClip.getBorderOpacity());
            if (textClip.getSecondBorderWidth() == 0.0f || !textClip.isSecondBorderEnabled()) {
                TextClip.ColorSetting secondBorderStyle = textClip.getSecondBorderColorSetting();
                titleData.setSecondBorderAttrs(0.0f, secondBorderStyle.getColors(), secondBorderStyle.getStops(), secondBorderStyle.getGradDirection(), secondBorderStyle.getGradRange());
            } else {
                TextClip.ColorSetting secondBorderStyle2 = textClip.getSecondBorderColorSetting();
                titleData.setSecondBorderAttrs(textClip.getSecondBorderWidth(), secondBorderStyle2.getColors(), secondBorderStyle2.getStops(), secondBorderStyle2.getGradDirection(), secondBorderStyle2.getGradRange());
            }
            titleData.setSecondBorderDepth(textClip.getSecondBorderDepth(), textClip.getSecondBorderDepthDirection());
            titleData.setSecondBorderOpacity(textClip.getSecondBorderOpacity());
            if (textClip.getThirdBorderWidth() == 0.0f || !textClip.isThirdBorderEnabled()) {
                TextClip.ColorSetting thirdBorderStyle = textClip.getThirdBorderColorSetting();
                titleData.setThirdBorderAttrs(0.0f, thirdBorderStyle.getColors(), thirdBorderStyle.getStops(), thirdBorderStyle.getGradDirection(), thirdBorderStyle.getGradRange());
            } else {
                TextClip.ColorSetting thirdBorderStyle2 = textClip.getThirdBorderColorSetting();
                titleData.setThirdBorderAttrs(textClip.getThirdBorderWidth(), thirdBorderStyle2.getColors(), thirdBorderStyle2.getStops(), thirdBorderStyle2.getGradDirection(), thirdBorderStyle2.getGradRange());
            }
            titleData.setThirdBorderDepth(textClip.getThirdBorderDepth(), textClip.getThirdBorderDepthDirection());
            titleData.setThirdBorderOpacity(textClip.getThirdBorderOpacity());
            TextClip.ColorSetting faceColor = textClip.getFaceColorSetting();
            titleData.setFaceColor(faceColor.getColors(), faceColor.getStops(), faceColor.getGradDirection(), faceColor.getGradRange());
            titleData.setTextAlignment(textClip.getTextAlignment());
            titleData.setOpacity(textClip.getOpacity());
            // A disabled face is shown as face opacity 0 instead of keeping the stored value.
            if (textClip.isFaceEnabled()) {
                titleData.setFaceOpacity(textClip.getFaceOpacity());
            } else {
                titleData.setFaceOpacity(0.0f);
            }
            titleData.setBaseSize(textClip.getBaseWidth(), textClip.getBaseHeight());
            TextClip.TextStyleInfo textStyleInfo = textClip.getCoordinates();
            // Position, size, alignment and rotation are set only when the clip has coordinates;
            // otherwise TitleData keeps what it had.
            if (textStyleInfo != null) {
                titleData.setPos(textStyleInfo.x, textStyleInfo.y, textStyleInfo.width, textStyleInfo.height, textStyleInfo.horizontalAlign, textStyleInfo.verticalAlign, textStyleInfo.rotateAngle);
            }
            titleData.setMotion(textClip.getStartingMotionPath(), textClip.getStartingMotionDuration(), textClip.getEndingMotionPath(), textClip.getEndingMotionDuration(), textClip.getLoopingMotionPath(), textClip.getLoopingMotionDuration(), textClip.getGlobalMotionStart(), textClip.getGlobalMotionEnd());
            // Multi-line text uses shadow style 11 and single-line text uses style 3, for both
            // shadows.
            int shadowStyle = textClip.isMultiLine() ? 11 : 3;
            if (textClip.isShadowEnabled()) {
                titleData.setShadowAttrs(textClip.getShadowColor(), textClip.getShadowDistance(), textClip.getShadowDirection(), textClip.getShadowBlurRadius(), textClip.isShadowFilled(), shadowStyle);
            }
            if (textClip.isSecondShadowEnabled()) {
                titleData.setSecondShadowAttrs(textClip.getSecondShadowColor(), textClip.getSecondShadowDistance(), textClip.getSecondShadowDirection(), textClip.getSecondShadowBlurRadius(), textClip.isSecondShadowFilled(), shadowStyle);
            }
            titleData.setBackDropEnabled(textClip.isBackdropEnabled());
            titleData.setBackDropOpacity(textClip.getBackdropOpacity());
            titleData.setBackDropScale(textClip.getBackdropScaleX(), textClip.getBackdropScaleY());
            titleData.setBackDropOffset(textClip.getBackdropOffsetX(), textClip.getBackdropOffsetY());
            int gradType = textClip.getBackdropGradType();
            // A gradient type of -1 uses the stored backdrop gradient direction. Any other type is
            // converted to a direction by TitleData.TitleColor.
            if (-1 == gradType) {
                titleData.setBackDropAttrs(textClip.getBackdropType(), TextClip.ColorSetting.colorsOf(textClip.getBackdropColorSetting()), TextClip.ColorSetting.stopsOf(textClip.getBackdropColorSetting()), textClip.getBackdropGradDirection());
            } else {
                titleData.setBackDropAttrs(textClip.getBackdropType(), TextClip.ColorSetting.colorsOf(textClip.getBackdropColorSetting()), TextClip.ColorSetting.stopsOf(textClip.getBackdropColorSetting()), TitleData.TitleColor.gradTypeToDirection(gradType));
            }
            titleData.setApplyFontAttributesFromCLT(textClip.isApplyFontAttributesFromCLT());
            // Each transform keyframe sets only the channels it has (position, size, rotation) at
            // its own position. Channels it lacks keep their other keyframes.
            for (Effect2 keyframe : textClip.getKeyframeTrack("transform")) {
                TransformKeyframe transformKeyframe = (TransformKeyframe) keyframe;
                if (transformKeyframe.hasPosition()) {
                    titleData.setPosXKeyFrame(transformKeyframe.position, transformKeyframe.getPosX());
                    titleData.setPosYKeyFrame(transformKeyframe.position, transformKeyframe.getPosY());
                }
                if (transformKeyframe.hasSize()) {
                    titleData.setWidthKeyFrame(transformKeyframe.position, transformKeyframe.getWidth());
                    titleData.setHeightKeyFrame(transformKeyframe.position, transformKeyframe.getHeight());
                }
                if (transformKeyframe.hasRotation()) {
                    titleData.setRotationKeyFrame(transformKeyframe.position, transformKeyframe.getRotation());
                }
            }
            // Opacity keyframes are applied only when they carry a valid opacity.
            for (Effect2 keyframe : textClip.getKeyframeTrack("opacity")) {
                OpacityValue value = (OpacityValue) keyframe;
                if (value.hasValidOpacity()) {
                    titleData.setOpacityKeyFrame(value.position, value.getOpacity());
                }
            }
            titleData.setTextTimes(textClip.getMainCaptionTextTimes());
            // Captions are rebuilt from the clip when it has a caption setting and cleared
            // otherwise, so stale captions do not stay in reused TitleData.
            if (textClip.getCaptionSetting() != null) {
                titleData.setCaptionSetting(textClip.buildCaptionSetting());
            } else {
                titleData.setCaptionSetting(null);
            }
            titleData.setBackgroundFilePath(textClip.getBackgroundFilePath());
            mediaTitle.setTitleData(titleData);
            // The title session renders at the full canvas size, matching pixelScale above.
            mediaTitle.getTitleSession().setViewSize(width, height);
            CutTitle cutTitle = new CutTitle();
            cutTitle.setStartTime(movieEffectClip.getBeginUs());
            cutTitle.setEndTime(movieEffectClip.getEndUs());
            cutTitle.setMarkInTime(textClip.getInTimeUs());
            cutTitle.setMarkOutTime(textClip.getOutTimeUs());
            cutTitle.setMedia(mediaTitle);
            // The title mask goes in its own slot. For mask type 4 the file is always loaded as an
            // image with no existence check, while other types clear the texture.
            GlfxEffect maskEffect = textClip.getMaskEffect();
            if (maskEffect != null) {
                EffectMask effectMask = new EffectMask();
                effectMask.setGLFX(maskEffect.glfxEffect);
                effectMask.setStartTime(cutTitle.getStartTime());
                effectMask.setEndTime(cutTitle.getEndTime());
                cutTitle.setMaskEffect(effectMask);
                MaskParams maskParams = textClip.getMaskEffectParam();
                if (maskParams != null) {
                    if (4 == maskParams.getMaskType()) {
                        String maskFile = maskParams.getMaskFile();
                        MediaImage mediaImage = new MediaImage();
                        mediaImage.setPath(maskFile);
                        effectMask.setMaskTexture(mediaImage);
                    } else {
                        effectMask.setMaskTexture(null);
                    }
                }
            }
            cutTitle.setEnableStatus(textClip.getEnabled());
            if (MovieEdit.isPromeo()) {
                textClip.cut = cutTitle;
            }
            return cutTitle;
        }
    }

    /**
     * Builds the sound side of a group: sound effects attached to text, motion-graphics and
     * sticker clips, audio from video, music and picture clips, and transition sounds as cross
     * cuts. It never makes visual effects or transitions.
     */
    public static class AudioCutCreator extends CutCreator {
        /**
         * The argument is ignored; fade fallback is always off for audio.
         */
        public AudioCutCreator(boolean supportsFadeFallback) {
            super(false);
        }

        @Override
        public final Effect createEffect(MovieEffectClip movieEffectClip) {
            return null;
        }

        @Override
        public final Cut createCut(MovieEffectClip movieEffectClip, LayerCreatorListener listener) {
            MovieClip2 movieClip = movieEffectClip.getTimelineClip();
            boolean isText = movieClip instanceof TextClip;
            Cut cut = null;
            if (isText) {
                TextClip textClip = (TextClip) movieEffectClip.getTimelineClip();
                if (textClip != null) {
                    AudioSegment audioSegment = textClip.getSoundFx();
                    // A missing sound effect or one at volume 0 gives no cut, and the cut stays
                    // null.
                    if (audioSegment != null && audioSegment.getVolume() != 0.0f) {
                        long durationUs = movieEffectClip.getEndUs() - movieEffectClip.getBeginUs();
                        long beginUs = movieEffectClip.getBeginUs();
                        // Option 0 starts at a fixed offset from the clip begin. Option 1 starts
                        // after the opening motion, and option 2 starts that long before the clip
                        // end. A motion path of PATH_NOEFFECT counts as zero length.
                        int startOption = audioSegment.getStartOption();
                        if (startOption == 0) {
                            long clipBeginUs = movieEffectClip.getBeginUs();
                            beginUs = audioSegment.getStartTimeUs() + clipBeginUs;
                        } else if (1 == startOption) {
                            // The motion duration is a fraction of the clip length. For example,
                            // 0.2 × 5,000,000 µs gives a start 1,000,000 µs after the clip begin.
                            long offsetUs = textClip.getStartingMotionPath().equalsIgnoreCase("PATH_NOEFFECT") ? 0L : (long) (textClip.getStartingMotionDuration() * durationUs);
                            beginUs = movieEffectClip.getBeginUs() + offsetUs;
                        } else if (2 == startOption) {
                            long offsetUs = textClip.getEndingMotionPath().equalsIgnoreCase("PATH_NOEFFECT") ? 0L : (long) (textClip.getEndingMotionDuration() * durationUs);
                            beginUs = movieEffectClip.getEndUs() - offsetUs;
                        }
                        // The sound always ends at the clip end minus the segment's end offset. If
                        // that leaves no time after the chosen start, createAudioCut gives null.
                        cut = createAudioCut(audioSegment, beginUs, movieEffectClip.getEndUs() - audioSegment.getEndOffsetUs());
                        if (cut != null) {
                            cut.setEnableStatus(textClip.getEnabled());
                        }
                    }
                }
                return cut;
            }
            if (movieClip instanceof MotionGraphicsClip) {
                MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) movieEffectClip.getTimelineClip();
                if (motionGraphicsClip != null) {
                    AudioSegment soundFx = motionGraphicsClip.getSoundFx();
                    if (soundFx != null && soundFx.getVolume() != 0.0f) {
                        long beginUs2 = movieEffectClip.getBeginUs();
                        int startOption2 = soundFx.getStartOption();
                        if (startOption2 == 0) {
                            long clipBeginUs = movieEffectClip.getBeginUs();
                            long startTimeUs = soundFx.getStartTimeUs();
                            beginUs2 = startTimeUs + clipBeginUs;
                        } else if (1 != startOption2) {
                            if (2 == startOption2) {
                                long inDuration = motionGraphicsClip.getInDuration();
                                CLGraphicsRenderer graphics = motionGraphicsClip.graphics;
                                long outDuration;
                                if (graphics != null) {
                                    CLGProject project = graphics.clGraphics;
                                    if (project != null) {
                                        // The out-animation length is 0 when there is no renderer
                                        // or project, when marker parsing fails, or when there are
                                        // fewer than three markers.
                                        if (ResultCode.isFailure(project.parseMarkerInfo(project.mainComp))) {
                                            CLGProject.logError("getOutAnimationDuration(), fail to _parseMarkerInfo()");
                                            outDuration = 0L;
                                        } else {
                                            ArrayList markers = project.timeSlots;
                                            // The third marker holds the out-animation time in seconds
                                            if (markers.size() >= 3) {
                                                outDuration = (long) (((Point2D) markers.get(2)).coordY
                                                        * 1E06F);
                                            } else {
                                                outDuration = 0L;
                                            }
                                        }
                                    } else {
                                        outDuration = 0L;
                                    }
                                } else {
                                    outDuration = 0L;
                                }
                                long clipDurationUs = movieEffectClip.getEndUs() - movieEffectClip.getBeginUs();
                                // The out length is clamped so that in plus out fits the clip. For
                                // example, clip 3,000,000, in 1,000,000 and out 2,500,000 gives
                                // out 2,000,000 and a start 2,000,000 before the end.
                                long clampedOutDuration = inDuration + outDuration > clipDurationUs ? clipDurationUs - inDuration : outDuration;
                                beginUs2 = movieEffectClip.getEndUs() - clampedOutDuration;
                            }
                        } else {
                            long inDuration = motionGraphicsClip.getInDuration();
                            long clipBeginUs = movieEffectClip.getBeginUs();
                            beginUs2 = clipBeginUs + inDuration;
                        }
                        cut = createAudioCut(soundFx, beginUs2, movieEffectClip.getEndUs() - soundFx.getEndOffsetUs());
                        if (cut != null) {
                            cut.setEnableStatus(motionGraphicsClip.getEnabled());
                        }
                    }
                }
                return cut;
            }
            // Stickers support only start option 0 (a fixed offset). Every other option starts the
            // sound at the clip begin.
            if (movieClip instanceof TimelinePiPClip && ((TimelinePiPClip) movieClip).isSticker()) {
                TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
                if (timelinePiPClip != null) {
                    AudioSegment soundFx2 = timelinePiPClip.getSoundFx();
                    if (soundFx2 != null && soundFx2.getVolume() != 0.0f) {
                        long beginUs3 = movieEffectClip.getBeginUs();
                        cut = createAudioCut(soundFx2, soundFx2.getStartOption() == 0 ? soundFx2.getStartTimeUs() + beginUs3 : beginUs3, movieEffectClip.getEndUs() - soundFx2.getEndOffsetUs());
                        if (cut != null) {
                            cut.setEnableStatus(timelinePiPClip.getEnabled());
                        }
                    }
                }
                return cut;
            }
            // Past this point only media clips of type video or music, or pictures that carry
            // audio, can give a cut.
            if (!(movieClip instanceof MediaClip)) {
                return null;
            }
            MediaClip mediaClip = (MediaClip) movieClip;
            MediaClip.MediaType mediaType = mediaClip.getMediaType();
            boolean isMusic = MediaClip.MediaType.MUSIC == mediaType;
            boolean isPictureAudio = mediaType == MediaClip.MediaType.PICTURE && mediaClip instanceof TimelinePiPClip
                    && ((TimelinePiPClip) mediaClip).isPictureWithAudio();
            if (MediaClip.MediaType.VIDEO != mediaType && !isMusic && !isPictureAudio) {
                return null;
            }
            // Music always gets a cut. Video and picture audio need the clip not muted, and either
            // a non-zero volume or a non-empty volume curve on the render clip.
            if (!movieEffectClip.isMute() && (movieEffectClip.getVolume() != 0.0f || (movieEffectClip.getRenderClip() == null ? 0 : movieEffectClip.renderClip.getCurveSize()) != 0) || isMusic) {
                boolean isPiP = mediaClip instanceof TimelinePiPClip;
                String audioPath;
                // The audio file is chosen in this order: a picture's own audio, the processed
                // audio for video clips with a user mask, the processed audio for music, the same
                // for PiP video with a mask, then the clip's own file.
                if (isPiP && ((TimelinePiPClip) mediaClip).isPictureWithAudio()) {
                    audioPath = ((TimelinePiPClip) mediaClip).getPictureAudioPath();
                } else if (mediaClip instanceof VideoClip && ((VideoClip) mediaClip).hasUserMask()) {
                    audioPath = ((VideoClip) mediaClip).getAiApplyingAudioFilePath();
                } else if (mediaClip instanceof MusicClip && ((MusicClip) mediaClip).hasMAIApplyingAudioFilePath()) {
                    audioPath = ((MusicClip) mediaClip).getMAIApplyingAudioFilePath();
                } else if (isPiP && ((TimelinePiPClip) mediaClip).isVideo() && ((TimelinePiPClip) mediaClip).hasUserMask()) {
                    audioPath = ((TimelinePiPClip) mediaClip).getAiApplyingAudioFilePath();
                } else {
                    audioPath = mediaClip.getFilePath();
                }
                // The cache is shared with createAudioCut, so the first creator of a path decides
                // whether its Media was made as music.
                HashMap<String, Media> mediaCache = this.mediaCache;
                Media media = mediaCache.get(audioPath);
                if (media == null) {
                    media = MediaAudio.create(isMusic);
                    media.setPath(audioPath);
                    mediaCache.put(audioPath, media);
                }
                // A CutAudio is the default. The beat branch swaps it for a plain Cut container,
                // which means that container never gets the post-process effect below.
                Cut a = new CutAudio();
                if (isPiP && ((TimelinePiPClip) mediaClip).hasAudioText() && ((TimelinePiPClip) mediaClip).isPictureWithAudio()) {
                    // Repeat the picture's audio once per beat over the clip
                    TimelinePiPClip pipClip = (TimelinePiPClip) mediaClip;
                    AudioFx renderClip = movieEffectClip.getRenderClip();
                    long audioBeatDuration = pipClip.getAudioBeatDuration();
                    a = new Cut();
                    long nextStartUs = movieEffectClip.getBeginUs();
                    long endUs = movieEffectClip.getEndUs();
                    long durationUs = pipClip.getDurationUs();
                    double beatDuration = audioBeatDuration;
                    // The beat count rounds up. For example, a duration of 2,500,000 with
                    // 1,000,000-µs beats gives 3 beats.
                    int ceil = (int) Math.ceil(durationUs / beatDuration);
                    // These deltas compare the clip's default in and out times with its current
                    // ones. Their signs pick one of four layouts for the beats.
                    long inTimeUsOrDefault = pipClip.getInTimeUsOrDefault() - pipClip.getInTimeUs();
                    long outTimeUsOrDefault = pipClip.getOutTimeUsOrDefault() - pipClip.getOutTimeUs();
                    // Untrimmed start: beats follow each other from the clip begin, and each is
                    // clamped to the clip end.
                    if (inTimeUsOrDefault == 0L && (outTimeUsOrDefault == 0L || outTimeUsOrDefault > 0L)) {
                        int beatsPlaced = 0;
                        while (beatsPlaced < ceil) {
                            long beatEndUs = audioBeatDuration + nextStartUs;
                            if (beatEndUs > endUs) {
                                beatEndUs = endUs;
                            }
                            Cut beatCut = new Cut();
                            beatCut.setMedia(media);
                            beatCut.setStartTime(nextStartUs);
                            beatCut.setEndTime(beatEndUs);
                            beatCut.setMarkInTime(0L);
                            beatsPlaced++;
                            // Only the final beat is shortened. In the 2,500,000 example, beats 1
                            // and 2 play 1,000,000 µs and beat 3 plays 2,500,000 % 1,000,000 =
                            // 500,000.
                            if (beatsPlaced * audioBeatDuration > durationUs) {
                                beatCut.setMarkOutTime(durationUs % audioBeatDuration);
                            } else {
                                beatCut.setMarkOutTime(audioBeatDuration);
                            }
                            ArrayList<Effect> beatEffects = new ArrayList<>();
                            Effect beatEffect = new Effect();
                            beatEffect.setStartTime(nextStartUs);
                            beatEffect.setEndTime(beatEndUs);
                            beatEffect.setAudioEffect(renderClip);
                            beatEffects.add(beatEffect);
                            beatCut.setEffectList(beatEffects);
                            a.addChild(beatCut);
                            nextStartUs = beatEndUs;
                        }
                    } else if (inTimeUsOrDefault > 0L) {
                        long beatStartUs = nextStartUs + inTimeUsOrDefault;
                        // When the out time has moved past its default, the end is pulled back by
                        // the difference. For example, out 4,000,000 against a default of
                        // 3,500,000 pulls the end back by 500,000.
                        if (pipClip.getOutTimeUsOrDefault() <= pipClip.getOutTimeUs()) {
                            endUs -= pipClip.getOutTimeUs() - pipClip.getOutTimeUsOrDefault();
                        }
                        long rangeDurationUs = endUs - beatStartUs;
                        int i = 0;
                        while (i < ceil) {
                            long beatEndUs = audioBeatDuration + beatStartUs;
                            if (beatEndUs > endUs) {
                                beatEndUs = endUs;
                            }
                            Cut beatCut = new Cut();
                            beatCut.setMedia(media);
                            beatCut.setStartTime(beatStartUs);
                            beatCut.setEndTime(beatEndUs);
                            beatCut.setMarkInTime(0L);
                            i++;
                            // The short last beat uses the remainder of the shifted range, not the
                            // clip duration.
                            if (i * audioBeatDuration > rangeDurationUs) {
                                beatCut.setMarkOutTime(rangeDurationUs % audioBeatDuration);
                            } else {
                                beatCut.setMarkOutTime(audioBeatDuration);
                            }
                            ArrayList<Effect> beatEffects = new ArrayList<>();
                            Effect beatEffect = new Effect();
                            beatEffect.setStartTime(beatStartUs);
                            beatEffect.setEndTime(beatEndUs);
                            beatEffect.setAudioEffect(renderClip);
                            beatEffects.add(beatEffect);
                            beatCut.setEffectList(beatEffects);
                            a.addChild(beatCut);
                            beatStartUs = beatEndUs;
                        }
                    } else if (inTimeUsOrDefault < 0L) {
                        // A negative in-delta means playback starts part-way into a beat. The end
                        // is trimmed the same way as above.
                        if (pipClip.getOutTimeUsOrDefault() <= pipClip.getOutTimeUs()) {
                            endUs -= pipClip.getOutTimeUs() - pipClip.getOutTimeUsOrDefault();
                        }
                        long audioBeatDuration2 = endUs - nextStartUs;
                        // The delta is raised by whole beats until it is not negative. For
                        // example, -300,000 with 1,000,000-µs beats becomes 700,000.
                        for (; inTimeUsOrDefault < 0L; inTimeUsOrDefault += audioBeatDuration) {}
                        if (inTimeUsOrDefault > 0L) {
                            long partialBeatEndUs = nextStartUs + inTimeUsOrDefault;
                            Cut beatCut = new Cut();
                            beatCut.setMedia(media);
                            beatCut.setStartTime(nextStartUs);
                            beatCut.setEndTime(partialBeatEndUs);
                            // The partial first beat plays the tail of one beat. In the example it
                            // covers 700,000 µs of timeline with source 300,000 to 1,000,000.
                            beatCut.setMarkInTime(audioBeatDuration - inTimeUsOrDefault);
                            beatCut.setMarkOutTime(audioBeatDuration);
                            ArrayList<Effect> beatEffects = new ArrayList<>();
                            Effect beatEffect = new Effect();
                            beatEffect.setStartTime(nextStartUs);
                            beatEffect.setEndTime(partialBeatEndUs);
                            beatEffect.setAudioEffect(renderClip);
                            beatEffects.add(beatEffect);
                            beatCut.setEffectList(beatEffects);
                            a.addChild(beatCut);
                            nextStartUs = partialBeatEndUs;
                        }
                        // The remaining beats fill the range after the partial one. For example, a
                        // 3,000,000 range minus 700,000 gives ceil(2.3) = 3 beats.
                        int ceil2 = (int) Math.ceil((audioBeatDuration2 - inTimeUsOrDefault) / beatDuration);
                        int beatsPlaced = 0;
                        while (beatsPlaced < ceil2) {
                            long beatEndUs = audioBeatDuration + nextStartUs;
                            if (beatEndUs > endUs) {
                                beatEndUs = endUs;
                            }
                            Cut beatCut = new Cut();
                            beatCut.setMedia(media);
                            beatCut.setStartTime(nextStartUs);
                            beatCut.setEndTime(beatEndUs);
                            beatCut.setMarkInTime(0L);
                            beatsPlaced++;
                            if (beatsPlaced * audioBeatDuration > audioBeatDuration2) {
                                beatCut.setMarkOutTime(audioBeatDuration2 % audioBeatDuration);
                            } else {
                                beatCut.setMarkOutTime(audioBeatDuration);
                            }
                            ArrayList<Effect> beatEffects = new ArrayList<>();
                            Effect beatEffect = new Effect();
                            beatEffect.setStartTime(nextStartUs);
                            beatEffect.setEndTime(beatEndUs);
                            beatEffect.setAudioEffect(renderClip);
                            beatEffects.add(beatEffect);
                            beatCut.setEffectList(beatEffects);
                            a.addChild(beatCut);
                            nextStartUs = beatEndUs;
                        }
                    } else if (inTimeUsOrDefault == 0L && outTimeUsOrDefault < 0L) {
                        // Untrimmed start with a shortened out: beats stop at the clip end plus
                        // the negative out-delta. The last-beat check below still measures against
                        // the full clip duration.
                        long outTimeUsOrDefault4 = endUs + outTimeUsOrDefault;
                        int i = 0;
                        while (i < ceil) {
                            long beatEndUs = audioBeatDuration + nextStartUs;
                            if (beatEndUs > outTimeUsOrDefault4) {
                                beatEndUs = outTimeUsOrDefault4;
                            }
                            Cut beatCut = new Cut();
                            beatCut.setMedia(media);
                            beatCut.setStartTime(nextStartUs);
                            beatCut.setEndTime(beatEndUs);
                            beatCut.setMarkInTime(0L);
                            i++;
                            if (i * audioBeatDuration > durationUs) {
                                beatCut.setMarkOutTime(durationUs % audioBeatDuration);
                            } else {
                                beatCut.setMarkOutTime(audioBeatDuration);
                            }
                            ArrayList<Effect> beatEffects = new ArrayList<>();
                            Effect beatEffect = new Effect();
                            beatEffect.setStartTime(nextStartUs);
                            beatEffect.setEndTime(beatEndUs);
                            beatEffect.setAudioEffect(renderClip);
                            beatEffects.add(beatEffect);
                            beatCut.setEffectList(beatEffects);
                            a.addChild(beatCut);
                            nextStartUs = beatEndUs;
                        }
                    }
                } else {
                    // Without beat repetition, one audio cut covers the clip span. It gets a
                    // single effect that carries the render clip's audio settings.
                    a.setMedia(media);
                    a.setStartTime(movieEffectClip.getBeginUs());
                    a.setEndTime(movieEffectClip.getEndUs());
                    boolean isVideoClip = mediaClip instanceof VideoClip;
                    String markInAudioPath;
                    long markInAudioStartUs;
                    if (isVideoClip && ((VideoClip) mediaClip).hasUserMask()) {
                        markInAudioPath = ((VideoClip) mediaClip).getAiApplyingAudioFilePath();
                        markInAudioStartUs = ((VideoClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else if (mediaClip instanceof MusicClip && ((MusicClip) mediaClip).hasMAIApplyingAudioFilePath()) {
                        markInAudioPath = ((MusicClip) mediaClip).getMAIApplyingAudioFilePath();
                        markInAudioStartUs = ((MusicClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else if (isPiP && ((TimelinePiPClip) mediaClip).isVideo() && ((TimelinePiPClip) mediaClip).hasUserMask()) {
                        markInAudioPath = ((TimelinePiPClip) mediaClip).getAiApplyingAudioFilePath();
                        markInAudioStartUs = ((TimelinePiPClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else {
                        markInAudioPath = null;
                        markInAudioStartUs = 0L;
                    }
                    // With processed audio that starts at a non-zero tool in-time no later than
                    // the clip in-time, the mark is shifted to that file's start. For example, in
                    // 3,000,000 with tool in-time 1,000,000 gives mark-in 2,000,000.
                    a.setMarkInTime(markInAudioPath != null && !markInAudioPath.equals("")
                            ? markInAudioStartUs != 0L && mediaClip.getInTimeUs() >= markInAudioStartUs ? mediaClip.getInTimeUs() - markInAudioStartUs : mediaClip.getInTimeUs()
                            : mediaClip.getInTimeUs());
                    long durationUs = movieEffectClip.getDurationUs();
                    String markOutAudioPath;
                    long j;
                    if (isVideoClip && ((VideoClip) mediaClip).hasUserMask()) {
                        markOutAudioPath = ((VideoClip) mediaClip).getAiApplyingAudioFilePath();
                        j = ((VideoClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else if (mediaClip instanceof MusicClip && ((MusicClip) mediaClip).hasMAIApplyingAudioFilePath()) {
                        markOutAudioPath = ((MusicClip) mediaClip).getMAIApplyingAudioFilePath();
                        j = ((MusicClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else if (isPiP && ((TimelinePiPClip) mediaClip).isVideo() && ((TimelinePiPClip) mediaClip).hasUserMask()) {
                        markOutAudioPath = ((TimelinePiPClip) mediaClip).getAiApplyingAudioFilePath();
                        j = ((TimelinePiPClip) mediaClip).getAppliedAudioToolInTimeUs();
                    } else {
                        markOutAudioPath = null;
                        j = 0L;
                    }
                    // In the same shifted case, the mark-out is the shifted mark-in plus the
                    // effect clip's duration; otherwise it is the clip's out time.
                    a.setMarkOutTime(markOutAudioPath != null && !markOutAudioPath.equals("")
                            ? j != 0L && mediaClip.getInTimeUs() >= j ? mediaClip.getInTimeUs() - j + durationUs : mediaClip.getOutTimeUs()
                            : mediaClip.getOutTimeUs());
                    ArrayList<Effect> clipEffects = new ArrayList<>();
                    Effect clipEffect = new Effect();
                    clipEffect.setStartTime(a.getStartTime());
                    clipEffect.setEndTime(a.getEndTime());
                    clipEffect.setAudioEffect(movieEffectClip.getRenderClip());
                    clipEffects.add(clipEffect);
                    a.setEffectList(clipEffects);
                }
                // The audio text label and post-process type come from the PiP clip for video and
                // PiP media, from the music clip for music, and are unset otherwise.
                boolean isVideoClip = mediaClip instanceof VideoClip;
                String label;
                if (!isVideoClip && !isPiP) {
                    if (mediaClip instanceof MusicClip) {
                        label = ((MusicClip) mediaClip).getAudioTextFilePath();
                    } else {
                        label = null;
                    }
                } else {
                    // VideoClip is a TimelinePiPClip subtype (it is assigned to one below), so the
                    // cast covers both video and PiP clips.
                    label = ((TimelinePiPClip) mediaClip).getAudioTextFilePath();
                }
                int postProcessType;
                if (!isVideoClip && !isPiP) {
                    if (mediaClip instanceof MusicClip) {
                        postProcessType = ((MusicClip) mediaClip).getAiApplyingAudioPostProcessType();
                    } else {
                        postProcessType = 0;
                    }
                } else {
                    postProcessType = ((TimelinePiPClip) mediaClip).getAiApplyingAudioPostProcessType();
                }
                // Post-processing needs a non-empty label and a non-zero type. Type 4 builds a
                // DewindProcessing; types 1, 2 and 3 build a plain AudioPostProcessing.
                if (label != null && !label.isEmpty() && postProcessType != 0) {
                    AudioPostProcessing audioPostProcessing;
                    if (postProcessType == 4) {
                        audioPostProcessing = new AudioPostProcessing.DewindProcessing(postProcessType);
                    } else if (1 != postProcessType && 2 != postProcessType && 3 != postProcessType) {
                        audioPostProcessing = null;
                    } else {
                        audioPostProcessing = new AudioPostProcessing(postProcessType);
                    }
                    int strength = !isVideoClip && !isPiP ? mediaClip instanceof MusicClip ? ((MusicClip) mediaClip).getStrength() : 0 : ((TimelinePiPClip) mediaClip).getAiDenoiseStrength();
                    // Strength, compensation and label are each written under the processor's own
                    // lock.
                    ReentrantLock lock = audioPostProcessing.lock;
                    lock.lock();
                    try {
                        audioPostProcessing.strength = strength;
                    } finally {
                        lock.unlock();
                    }
                    int compensation = !isVideoClip && !isPiP ? mediaClip instanceof MusicClip ? ((MusicClip) mediaClip).getCompensation() : 0 : ((TimelinePiPClip) mediaClip).getSpeechEnhanceCompensation();
                    ReentrantLock lock1 = audioPostProcessing.lock;
                    lock1.lock();
                    try {
                        audioPostProcessing.compensation = compensation;
                    } finally {
                        lock1.unlock();
                    }
                    lock1.lock();
                    try {
                        audioPostProcessing.label = label;
                    } finally {
                        lock1.unlock();
                    }
                    Effect effect7 = new Effect();
                    effect7.setStartTime(a.getStartTime());
                    effect7.setEndTime(a.getEndTime());
                    effect7.setAudioPostProcess(audioPostProcessing);
                    // The post-process effect is attached only to a CutAudio, and it covers the
                    // same span as the cut.
                    if (a instanceof CutAudio) {
                        ((CutAudio) a).setPostProcess(effect7);
                    }
                }
                // Video clips copy their speed settings only when hasCrop() is true. Music clips
                // copy theirs only when they have a custom speed.
                if (isVideoClip) {
                    TimelinePiPClip videoClip = (VideoClip) mediaClip;
                    if (videoClip.hasCrop()) {
                        SpeedSettings speedParam = videoClip.getSpeedParam();
                        a.setSpeedKeyframes(speedParam.getSpeedKeyFrames());
                        a.enableSpeedEasing(speedParam.getSpeedEasing());
                        a.setEaseIn(speedParam.getEaseIn());
                        a.setEaseOut(speedParam.getEaseOut());
                    }
                } else if (mediaClip instanceof MusicClip) {
                    MusicClip musicClip = (MusicClip) mediaClip;
                    if (musicClip.hasCustomSpeed()) {
                        SpeedSettings speedSettings = musicClip.getSpeedSettings();
                        a.setSpeedKeyframes(speedSettings.getSpeedKeyFrames());
                        a.enableSpeedEasing(speedSettings.getSpeedEasing());
                        a.setEaseIn(speedSettings.getEaseIn());
                        a.setEaseOut(speedSettings.getEaseOut());
                    }
                }
                // The enable state comes from the timeline clip, not from the effect clip.
                a.setEnableStatus(movieClip.getEnabled());
                return a;
            }
            return null;
        }

        @Override
        public final List<Effect> createEffectList(MovieEffectClip movieEffectClip) {
            return null;
        }

        @Override
        public final Cut createCrossCut(CutRange cutRange) {
            Cut cut = null;
            if (cutRange == null) {
                return null;
            }
            TransitionEffect transitionEffect = cutRange.clip;
            AudioSegment audioSegment;
            if (transitionEffect != null) {
                audioSegment = transitionEffect.getSoundFx();
            } else {
                audioSegment = null;
            }
            if (audioSegment != null) {
                long outTimeUs = audioSegment.getOutTimeUs() - audioSegment.getInTimeUs();
                long j = (cutRange.startTimeUs + cutRange.endTimeUs) / 2L;
                long halfDuration = outTimeUs / 2L;
                cut = createAudioCut(audioSegment, j - halfDuration, halfDuration + j);
            }
            return cut;
        }

        @Override
        public final Transition createTransition(CutRange cutRange) {
            if (cutRange != null) {
                TransitionEffect transitionEffect = cutRange.clip;
                if (transitionEffect != null) {
                    glfx.param.GlfxEffect glfxEffect = transitionEffect.glfx;
                }
            }
            return null;
        }

        /**
         * Lays a sound segment over the span from startUs to endUs. One play is a single cut;
         * several plays become child cuts placed back to back.
         */
        public final Cut createAudioCut(AudioSegment audioSegment, long startUs, long endUs) {
            long duration = audioSegment.getOutTimeUs() - audioSegment.getInTimeUs();
            long longDuration = endUs - startUs;
            // An empty or reversed span gives no cut at all.
            if (longDuration <= 0L) {
                return null;
            }
            // The segment's file is cached as music media, unless createCut already cached that
            // path.
            HashMap<String, Media> mediaCache = this.mediaCache;
            Media fromCache = mediaCache.get(audioSegment.getFilePath());
            if (fromCache == null) {
                fromCache = MediaAudio.create(true);
                fromCache.setPath(audioSegment.getFilePath());
                mediaCache.put(audioSegment.getFilePath(), fromCache);
            }
            // 0 repeats means fill the whole range
            int repeatTimes = audioSegment.getRepeat();
            // A repeat count above one is capped by how many whole plays fit. For example, a
            // 5,000,000 span with a 2,000,000 segment fits 2, so repeat 3 becomes 2 and repeat 0
            // becomes 2.
            if (repeatTimes == 0 || repeatTimes > 1) {
                int fitTimes = (int) (longDuration / duration);
                if (repeatTimes == 0 || fitTimes < repeatTimes) {
                    repeatTimes = fitTimes;
                }
            }
            // When not even one play fits, no cut is made. A repeat count of 1 is never checked
            // against the span.
            if (repeatTimes == 0) {
                return null;
            }
            Cut rootCut = new Cut();
            // A single play always lasts the full segment length from startUs, whatever endUs is.
            if (1 == repeatTimes) {
                long timelineEndTimeUs = duration + startUs;
                rootCut.setMedia(fromCache);
                rootCut.setStartTime(startUs);
                rootCut.setEndTime(timelineEndTimeUs);
                rootCut.setMarkInTime(audioSegment.getInTimeUs());
                rootCut.setMarkOutTime(audioSegment.getOutTimeUs());
                ArrayList<Effect> fxList = new ArrayList<>();
                Effect fx = new Effect();
                fx.setStartTime(startUs);
                fx.setEndTime(timelineEndTimeUs);
                // Every play gets its own effect and a fresh track from createTrack, spanning
                // exactly that play.
                fx.setAudioEffect(audioSegment.createTrack());
                fxList.add(fx);
                rootCut.setEffectList(fxList);
            } else {
                int i = 0;
                // Each repeat starts where the previous one ended. For example, start 0 and a
                // 2,000,000 segment give children at 0 and 2,000,000.
                while (i < repeatTimes) {
                    long timelineEndTimeUs2 = startUs + duration;
                    Cut cut = new Cut();
                    cut.setMedia(fromCache);
                    cut.setStartTime(startUs);
                    cut.setEndTime(timelineEndTimeUs2);
                    cut.setMarkInTime(audioSegment.getInTimeUs());
                    cut.setMarkOutTime(audioSegment.getOutTimeUs());
                    ArrayList<Effect> fxList2 = new ArrayList<>();
                    Effect fx2 = new Effect();
                    fx2.setStartTime(startUs);
                    fx2.setEndTime(timelineEndTimeUs2);
                    fx2.setAudioEffect(audioSegment.createTrack());
                    fxList2.add(fx2);
                    cut.setEffectList(fxList2);
                    rootCut.addChild(cut);
                    i++;
                    startUs = timelineEndTimeUs2;
                }
            }
            return rootCut;
        }
    }

    /**
     * Shared base for both builders: the range math for transitions between neighbouring clips,
     * the media cache, and default null results for cross cuts and transitions.
     */
    public abstract static class CutCreator {
        /**
         * Set by buildGroup before each run. An empty or null value makes file outputs fall back
         * to external storage.
         */
        public String outputDir;
        /**
         * Lives as long as the creator, so Media objects are shared across every group built with
         * it, keyed by file path; a null path is a valid key.
         */
        public final HashMap<String, Media> mediaCache = new HashMap<>();
        public final boolean fadeFallbackEnabled;

        public CutCreator(boolean supportsFadeFallback) {
            this.fadeFallbackEnabled = supportsFadeFallback;
        }

        /**
         * Finds the transition span at a cut point. With only a next clip it uses that clip's
         * overlay data around its begin; with only a previous clip it uses that clip's transition
         * data around its end; with both it uses the previous clip's transition data.
         */
        public static CutRange resolveRange(MovieEffectClip movieEffectClip, MovieEffectClip movieEffectClip2) {
            if (movieEffectClip == null && movieEffectClip2 == null) {
                return null;
            }
            CutRange cutRange = new CutRange();
            // A null timeline clip gives null, while a clip without overlay data gives a range
            // with no clip and both times at -1.
            if (movieEffectClip == null) {
                MovieClip2 timelineClip = movieEffectClip2.getTimelineClip();
                if (timelineClip == null) {
                    return null;
                }
                TransitionEffect ov = timelineClip.getOverlayData();
                // VideoClip is a TimelinePiPClip subtype, so the cast holds for both. fromPiP
                // records whether the clip is a still-ROI PiP.
                if ((timelineClip instanceof VideoClip) || (timelineClip instanceof TimelinePiPClip)) {
                    cutRange.fromPiP = ((TimelinePiPClip) timelineClip).isRoiStill();
                }
                if (ov != null) {
                    cutRange.clip = ov;
                    // The span is centered on the clip begin. For example, begin 2,000,000 with a
                    // 1,000,000 overlay gives 1,500,000 to 2,500,000.
                    cutRange.startTimeUs = movieEffectClip2.getBeginUs() - ov.getDurationUs() / 2L;
                    long beginUs = movieEffectClip2.getBeginUs();
                    cutRange.endTimeUs = ov.getDurationUs() / 2L + beginUs;
                }
            } else if (movieEffectClip2 == null) {
                MovieClip2 timelineClip2 = movieEffectClip.getTimelineClip();
                if (timelineClip2 == null) {
                    return null;
                }
                TransitionEffect ov = timelineClip2.getTransitionData();
                if ((timelineClip2 instanceof VideoClip) || (timelineClip2 instanceof TimelinePiPClip)) {
                    cutRange.fromPiP = ((TimelinePiPClip) timelineClip2).isRoiStill();
                }
                if (ov != null) {
                    cutRange.clip = ov;
                    cutRange.startTimeUs = movieEffectClip.getEndUs() - ov.getDurationUs() / 2L;
                    long endUs = movieEffectClip.getEndUs();
                    cutRange.endTimeUs = ov.getDurationUs() / 2L + endUs;
                }
            } else {
                // With both clips, fromPiP is true if either side is a still-ROI PiP.
                MovieClip2 timelineClip3 = movieEffectClip.getTimelineClip();
                if ((timelineClip3 instanceof VideoClip) || (timelineClip3 instanceof TimelinePiPClip)) {
                    cutRange.fromPiP = ((TimelinePiPClip) timelineClip3).isRoiStill();
                }
                // The transition data is taken from the previous clip. The from-PiP flag also
                // includes the next clip through the |=.
                MovieClip2 timelineClip4 = movieEffectClip.getTimelineClip();
                TransitionEffect ov2 = timelineClip4.getTransitionData();
                MovieClip2 nextTimelineClip = movieEffectClip2.getTimelineClip();
                if ((nextTimelineClip instanceof VideoClip) || (nextTimelineClip instanceof TimelinePiPClip)) {
                    cutRange.fromPiP |= ((TimelinePiPClip) nextTimelineClip).isRoiStill();
                }
                // The start is measured from the next clip's begin and the end from the previous
                // clip's end. For example, with both at 4,000,000 and a 500,000 transition the
                // span is 3,750,000 to 4,250,000.
                if (ov2 != null) {
                    cutRange.clip = ov2;
                    cutRange.startTimeUs = movieEffectClip2.getBeginUs() - ov2.getDurationUs() / 2L;
                    long endUs = movieEffectClip.getEndUs();
                    cutRange.endTimeUs = ov2.getDurationUs() / 2L + endUs;
                }
            }
            return cutRange;
        }

        /**
         * Copies only the background color and aspect ratio into a new ColorPattern on the media.
         */
        public static void applyColorPattern(MediaColorPattern mediaColorPattern, ColorPattern2 colorPattern2) {
            ColorPattern colorPattern = new ColorPattern();
            colorPattern.setBackgroundColor(colorPattern2.getBackgroundColor());
            colorPattern.setAspectRatioWidth(colorPattern2.getAspectRatioWidth());
            colorPattern.setAspectRatioHeight(colorPattern2.getAspectRatioHeight());
            mediaColorPattern.setColorPattern(colorPattern);
        }

        public Cut createCrossCut(CutRange cutRange) {
            return null;
        }

        public Transition createTransition(CutRange cutRange) {
            return null;
        }

        public abstract Effect createEffect(MovieEffectClip movieEffectClip);

        public abstract Cut createCut(MovieEffectClip movieEffectClip, LayerCreatorListener layerCreatorListener);

        public abstract List<Effect> createEffectList(MovieEffectClip movieEffectClip);

        /**
         * Carries one transition span. A null clip means no transition, and -1 times mean the span
         * was never set.
         */
        public static class CutRange {
            public TransitionEffect clip = null;
            public long startTimeUs = -1L;
            public long endTimeUs = -1L;
            public boolean fromPiP = false;
        }
    }

    /**
     * Keeps only real transitions: null and no-transition effects are dropped. The cut list holds
     * whichever of the two cuts are present, in from-to order.
     */
    public static void addTransition(ArrayList<Transition> list, Transition transition, Cut cut, Cut cut2) {
        if (transition != null && !Transition.isNoTransition(transition.getGLFX())) {
            ArrayList<Cut> arrayList = new ArrayList<>();
            if (cut != null) {
                arrayList.add(cut);
            }
            if (cut2 != null) {
                arrayList.add(cut2);
            }
            transition.setCutList(arrayList);
            list.add(transition);
        }
    }

    /**
     * With no listener, PiP errors are thrown, and an empty root sends file outputs to external
     * storage.
     */
    public LayerGroupCreator() {
        this.rootDir = "";
        this.listener = null;
    }

    public LayerGroupCreator(String base, LayerCreatorListener layerCreatorListener) {
        this.rootDir = base;
        this.listener = layerCreatorListener;
    }

    /**
     * Builds one Group from a track. It returns null for a null track, and also when no cut, cross
     * cut or global effect was made.
     */
    public final Group buildGroup(Track2 track2, CutCreator cutCreator) {
        // Must come first: createPiPCut reads outputDir while cuts are being built.
        cutCreator.outputDir = this.rootDir;
        Group group;
        if (track2 == null) {
            group = null;
        } else {
            Track track = new Track();
            Track track2cut = new Track();
            ArrayList<Cut> arrayList = new ArrayList<>();
            ArrayList<Cut> arrayList2 = new ArrayList<>();
            ArrayList<Transition> arrayList3 = new ArrayList<>();
            ArrayList<Effect> arrayList6 = new ArrayList<>();
            ArrayList<Effect> arrayList4 = new ArrayList<>();
            ArrayList<Effect> arrayList5 = new ArrayList<>();
            int clipCount = track2.getUnitCount();
            MovieEffectClip movieEffectClip3 = null;
            Cut cut2 = null;
            // Cuts alternate between the two tracks; non-zero means the next cut goes to track 1
            int i = 1;
            for (int clipIdx = 0; clipIdx < clipCount; clipIdx++) {
                MovieEffectClip clip = track2.getUnit(clipIdx);
                // Invalid clips are skipped entirely and do not count as the previous clip for the
                // next transition.
                if (clip.isValid()) {
                    List<Effect> createEffectList = cutCreator.createEffectList(clip);
                    if (createEffectList != null && !createEffectList.isEmpty()) {
                        arrayList5.addAll(createEffectList);
                    }
                    Cut createCut = cutCreator.createCut(clip, this.listener);
                    // The range pairs this clip with the last clip that gave a cut, or with
                    // nothing for the first such clip.
                    CutCreator.CutRange cutRange = CutCreator.resolveRange(movieEffectClip3, clip);
                    Cut createCrossCut = cutCreator.createCrossCut(cutRange);
                    // A clip without a cut, such as an effect clip, still places its cross cut. It
                    // does not become the previous clip, so a later transition reaches back past
                    // it.
                    if (createCut == null) {
                        if (createCrossCut != null) {
                            if (i != 0) {
                                arrayList2.add(createCrossCut);
                            } else {
                                arrayList.add(createCrossCut);
                            }
                        }
                    } else {
                        ArrayList<Cut> arrayList7 = new ArrayList<>();
                        // A non-compose cut with children, such as beat or repeated audio, is
                        // split into its children so each takes its own track slot. A CutCompose
                        // stays whole.
                        if (!(createCut instanceof CutCompose) && !createCut.getChildList().isEmpty()) {
                            arrayList7.addAll(createCut.getChildList());
                        } else {
                            arrayList7.add(createCut);
                        }
                        int lastTrack = 0;
                        // Cuts go to track 1, then track 2, and so on across all clips. For
                        // example, single-cut clips A, B and C land on tracks 1, 2 and 1, and a
                        // 3-beat cut alone lands on 1, 2 and 1.
                        for (Cut cut3 : arrayList7) {
                            if (i != 0) {
                                arrayList.add(cut3);
                                i = 0;
                                lastTrack = 1;
                            } else {
                                arrayList2.add(cut3);
                                i = 1;
                                lastTrack = 0;
                            }
                        }
                        // The first clip's transition has no outgoing cut. Later transitions link
                        // the previous clip's last cut with a cut PathUtils.getFromEnd picks from
                        // the new ones.
                        if (movieEffectClip3 == null) {
                            addTransition(arrayList3, cutCreator.createTransition(cutRange), null, arrayList7.get(0));
                        } else {
                            addTransition(arrayList3, cutCreator.createTransition(cutRange), cut2, (Cut) PathUtils.getFromEnd(1, arrayList7));
                        }
                        // The cross cut lands on whichever track the next cut would use, and does
                        // not change the alternation.
                        if (createCrossCut != null) {
                            if (i != 0) {
                                arrayList2.add(createCrossCut);
                            } else {
                                arrayList.add(createCrossCut);
                            }
                        }
                        // PiP begin/end transitions blend against a transparent color pattern on the other track
                        if (createCut.getChildList().isEmpty() && clip.getTimelineClip() instanceof TimelinePiPClip) {
                            TimelinePiPClip timelinePiPClip = (TimelinePiPClip) clip.getTimelineClip();
                            TransitionEffect beginTransition = timelinePiPClip.getStartTransition();
                            if (beginTransition != null) {
                                long beginUs = clip.getBeginUs();
                                long transitionDurationUs = beginTransition.getDurationUs();
                                long durationUs = beginUs + transitionDurationUs;
                                MediaColorPattern mediaColorPattern = new MediaColorPattern();
                                ColorPattern colorPattern = new ColorPattern();
                                colorPattern.setBackgroundColor(0);
                                mediaColorPattern.setColorPattern(colorPattern);
                                Cut cut5 = new Cut();
                                cut5.setMedia(mediaColorPattern);
                                cut5.setStartTime(beginUs);
                                cut5.setEndTime(durationUs);
                                cut5.setMarkInTime(0L);
                                cut5.setMarkOutTime(transitionDurationUs);
                                // The pad goes on the track opposite this clip's last cut, so the
                                // transition has two layers to blend.
                                if (lastTrack != 0) {
                                    arrayList2.add(cut5);
                                } else {
                                    arrayList.add(cut5);
                                }
                                Transition transition = new Transition();
                                transition.setGLFX(beginTransition.glfx);
                                transition.setStartTime(beginUs);
                                transition.setEndTime(durationUs);
                                addTransition(arrayList3, transition, cut5, createCut);
                            }
                            TransitionEffect endTransition = timelinePiPClip.getEndTransition();
                            if (endTransition != null) {
                                long endUs = clip.getEndUs();
                                long transitionDurationUs = endTransition.getDurationUs();
                                long endUs2 = endUs - transitionDurationUs;
                                MediaColorPattern mediaColorPattern2 = new MediaColorPattern();
                                ColorPattern colorPattern2 = new ColorPattern();
                                colorPattern2.setBackgroundColor(0);
                                mediaColorPattern2.setColorPattern(colorPattern2);
                                Cut cut6 = new Cut();
                                cut6.setMedia(mediaColorPattern2);
                                cut6.setStartTime(endUs2);
                                cut6.setEndTime(endUs);
                                cut6.setMarkInTime(0L);
                                cut6.setMarkOutTime(transitionDurationUs);
                                if (lastTrack != 0) {
                                    arrayList2.add(cut6);
                                } else {
                                    arrayList.add(cut6);
                                }
                                Transition transition2 = new Transition();
                                transition2.setGLFX(endTransition.glfx);
                                transition2.setStartTime(endUs2);
                                transition2.setEndTime(endUs);
                                addTransition(arrayList3, transition2, createCut, cut6);
                            }
                        }
                        // Remembered as the outgoing cut for the next clip's transition and for
                        // the final one after the loop.
                        cut2 = (Cut) PathUtils.getFromEnd(1, arrayList7);
                        // Blending effects are gathered only from clips that gave a cut.
                        Effect createEffect = cutCreator.createEffect(clip);
                        if (createEffect != null) {
                            arrayList6.add(createEffect);
                        }
                        movieEffectClip3 = clip;
                    }
                }
            }
            // After the loop, the last producing clip's outgoing transition and cross cut are
            // added, with nothing on the far side.
            CutCreator.CutRange cutRange2 = CutCreator.resolveRange(movieEffectClip3, null);
            Cut createCrossCut2 = cutCreator.createCrossCut(cutRange2);
            addTransition(arrayList3, cutCreator.createTransition(cutRange2), cut2, null);
            if (createCrossCut2 != null) {
                if (i != 0) {
                    arrayList2.add(createCrossCut2);
                } else {
                    arrayList.add(createCrossCut2);
                }
            }
            // Transitions and blending effects alone do not make a group, because they need cuts
            // to refer to.
            if (arrayList.size() == 0 && arrayList2.size() == 0 && arrayList5.size() == 0) {
                group = null;
            } else {
                track.setCutList(arrayList);
                track2cut.setCutList(arrayList2);
                Layer layer = new Layer();
                layer.setTrack1(track);
                layer.setTrack2(track2cut);
                if (arrayList3.size() > 0) {
                    layer.setTransitionList(arrayList3);
                }
                // arrayList4 is never filled in this method, so the layer effect list is never set
                // here.
                if (arrayList4.size() > 0) {
                    layer.setEffectList(arrayList4);
                }
                group = new Group();
                group.setLayer(layer);
                if (arrayList6.size() > 0) {
                    group.setBlendingEffectList(arrayList6);
                }
                if (arrayList5.size() > 0) {
                    group.setGlobalEffectList(arrayList5);
                }
                // Only project-side groups are stored back on the track; audio groups are returned
                // only.
                if (cutCreator instanceof ProjectCutCreator) {
                    track2.group = group;
                }
            }
        }
        return group;
    }
}
