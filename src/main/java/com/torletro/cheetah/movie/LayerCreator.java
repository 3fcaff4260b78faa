/*
 * Converts a track of timeline units into a movie Group that holds one Layer with two Tracks of
 * Cuts, plus transitions, blending effects and global effects. A factory for video, audio or PiP
 * tracks turns each unit into a Cut and, where it applies, a Transition, blending Effect or global
 * Effect. compileTrackToMovieGroup walks the units in order, alternates cuts between the two
 * tracks so neighbours can overlap during transitions, and links each transition to the cuts on
 * either side. Each factory keeps a path-keyed Media cache, so units that share a file share one
 * Media for as long as that factory is reused. Callers get a factory from getVideoCutFactory,
 * getAudioCutFactory or getPiPCutFactory and pass it with a track to getGroup.
 */
package com.torletro.cheetah.movie;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;


import glfx.param.FloatParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;
import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.media.motionGraphics.OutputProfile;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.movie.ColorPattern;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutPInP;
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
import com.torletro.service.util.VideoConverterUtil;
import app.background.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Convert timeline to movie group object.
 *
 */
class LayerCreator {
    private static final boolean DEBUG = false;
    /**
     * DEBUG_LOG is a compile-time false, so debugLog returns at once and none of its messages are
     * printed, although its arguments are still evaluated by each caller.
     */
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "LayerCreator";

    /**
     * Logs at error level whatever the debug flags say, and formats with Locale.US so numbers
     * print the same way on every device locale.
     */
    private void debugError(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }

    /**
     * With no arguments the format string is logged as is and skips String.format, so a message
     * that contains a percent sign cannot be misread as a format specifier.
     */
    private static void debugLog(String format, Object... args) {
        if(!DEBUG_LOG) return;
        if(args == null || args.length == 0) {
            Log.d(TAG, format);
            return;
        }
        Log.d(TAG, String.format(Locale.US, format, args));
    }

    /**
     * compileTrackToMovieGroup calls createGlobalEffect, createCut, createTransition and
     * createBlending on a subclass for each valid unit. A null return from any of them means that
     * piece is simply left out of the group.
     */
    static abstract class AbsMovieCutFactory {

        // Media instances for reusing within the same movie.
        protected HashMap<String, Media> mediaMap = new HashMap<String, Media>();

        /**
         * Private, so only the factories nested in LayerCreator can extend this class.
         */
        private AbsMovieCutFactory() {}

        /**
         * Convert Timeline unit to Movie transition.
         */
        Transition createTransition(MovieEffectClip previousUnit, MovieEffectClip unit) {
            // Default is no transition. Only subclasses that override this produce transitions
            // between units.
            return null;
        }

        /**
         * Create Movie Layer Cut.
         */
        abstract Cut createCut(MovieEffectClip unit);

        /**
         * Create Crossing Effect for a set of layers. Including crossing filters(uniion, pip)
         */
        abstract Effect createBlending(MovieEffectClip unit);

        /**
         * Create Mask.
         */
        abstract Effect createMask(MovieEffectClip unit);

        /**
         * Create Global Effect
         */
        abstract Effect createGlobalEffect(MovieEffectClip unit);

        /**
         * Set media orientation from a rotation degree.
         */
        protected void setMediaOrientation(Media media, int degree) {
            // Only exact 90, 180 and 270 map to a rotated orientation. Any other value, including
            // an unnormalized -90 or 450, falls back to ORIENTATION_0, so callers reduce the
            // degree into 0..359 before calling.
            Media.Orientation ori = Media.Orientation.ORIENTATION_0;
            if(degree == 90) {
                ori = Media.Orientation.ORIENTATION_90;
            }
            else if(degree == 180) {
                ori = Media.Orientation.ORIENTATION_180;
            }
            else if(degree == 270) {
                ori = Media.Orientation.ORIENTATION_270;
            }
            media.setOrientation(ori);
        }

        /**
         * Set the color pattern of the media from the given effect.
         */
        protected void setMediaColorPattern(MediaColorPattern mediaColorPattern, ColorPattern2 pattern) {
            // Builds a new engine ColorPattern from the timeline pattern's background color and
            // aspect ratio. The Media therefore holds its own pattern object and not the
            // timeline's.
            ColorPattern cp = new ColorPattern();
            cp.setBackgroundColor(pattern.getBackgroundColor());
            cp.setAspectRatioWidth(pattern.getAspectRatioWidth());
            cp.setAspectRatioHeight(pattern.getAspectRatioHeight());
            mediaColorPattern.setColorPattern(cp);
        }

        /**
         * Both units are expected to hold VideoClip; another clip type fails the cast.
         */
        protected Transition createVPTransition(MovieEffectClip previousUnit, MovieEffectClip currentUnit, boolean isVideoClip) {
            // Transitions are centred on the cut point. With a 1,000,000 us effect and a boundary
            // at 5,000,000 us, the window runs from 4,500,000 to 5,500,000. isVideoClip picks the
            // clip's audio-transition GLFX instead of the transition's own GLFX.
            Transition transition = null;
            // With neither neighbour present there is nothing to join.
            if(previousUnit == null && currentUnit==null) {
                return null;
            }
            else if(previousUnit==null) {
                // First unit on the track: its own in-transition is centred on its begin time.
                VideoClip nextVC = (VideoClip)currentUnit.getTimelineClip();
                TransitionEffect te = nextVC.getInTransition();
                if(te != null) {
                    transition = new Transition();
                    if(isVideoClip) {
                        transition.setGLFX(nextVC.getAudioTransition().glfxEffect);
                    } else {
                        transition.setGLFX(te.glfx);
                    }
                    transition.setStartTime(currentUnit.getBeginUs() - te.getDurationUs()/2);
                    transition.setEndTime(currentUnit.getBeginUs() + te.getDurationUs()/2);
                }
            }
            else if(currentUnit==null) {
                // After the last unit: the previous clip's outgoing transition data is centred on
                // that clip's end time.
                VideoClip prevVC = (VideoClip)previousUnit.getTimelineClip();
                TransitionEffect te = prevVC.getTransitionData();
                if(te!=null) {
                    transition = new Transition();
                    if(isVideoClip) {
                        transition.setGLFX(prevVC.getAudioTransition().glfxEffect);
                    } else {
                        transition.setGLFX(te.glfx);
                    }
                    transition.setStartTime(previousUnit.getEndUs() - te.getDurationUs()/2);
                    transition.setEndTime(previousUnit.getEndUs() + te.getDurationUs()/2);
                }
            }
            else {
                // Between two units only the previous clip's outgoing transition is read, and the
                // current clip's in-transition is not used here.
                VideoClip prevVC = (VideoClip)previousUnit.getTimelineClip();
                TransitionEffect te = prevVC.getTransitionData();
                if(te!=null) {
                    transition = new Transition();
                    if(isVideoClip) {
                        transition.setGLFX(prevVC.getAudioTransition().glfxEffect);
                    } else {
                        transition.setGLFX(te.glfx);
                    }
                    // The start is measured from the current begin and the end from the previous
                    // end. If they differ, the window stretches: previous end 6,000,000, current
                    // begin 5,000,000 and duration 1,000,000 give 4,500,000 to 6,500,000.
                    transition.setStartTime(currentUnit.getBeginUs() - te.getDurationUs()/2);
                    transition.setEndTime(previousUnit.getEndUs() + te.getDurationUs()/2);
                }
            }
            return transition;
        }
    }

    /**
     * Factory Implementation for VideoCut group track creation.
     */
    private static class VideoCutFactory extends AbsMovieCutFactory {
        /**
         * Makes one Cut per video-track unit. Files are looked up in mediaMap, so the first unit
         * seen with a path decides that Media's type and orientation for every later unit with the
         * same path.
         */
        @Override
        Cut createCut(MovieEffectClip unit) {
            VideoClip clip = (VideoClip)unit.getTimelineClip();
            Media media = null;
            String path = clip.getFilePath();
            // A color pattern with no file path gets a new MediaColorPattern on every call. It is
            // not cached because there is no path to key it by.
            if( clip.isColorPattern() && ( path == null ) ){
                media = new MediaColorPattern();
                setMediaColorPattern((MediaColorPattern)media, clip.getColorPattern());
            }
            else if(TextUtils.isEmpty(path)) {
                // Any other clip with a null or empty path yields no cut, and
                // compileTrackToMovieGroup then skips the unit's transitions and blending.
                return null;
            } else {
                media = mediaMap.get(path);
                File file=new File(path);
                // The MIME type is guessed again from the file on every call, even when the Media
                // is already cached. A differing guess is written back to the clip, so the isVideo
                // and isImage checks below see the corrected type.
                String mimeType = clip.getMimeType();
                String guessMimeType=FileUtils.getMimeType(file, clip.getMimeType());
                if(!guessMimeType.equalsIgnoreCase(clip.getMimeType()))
                    clip.setMimeType(guessMimeType);
                if(media == null) {
                    if(clip.isVideo()) {
                        media = new MediaVideo();
                    } else if(clip.isImage()) {
                        media = new MediaImage();
                    } else if(clip.isColorPattern()) {
                        media = new MediaColorPattern();
                        setMediaColorPattern((MediaColorPattern)media, clip.getColorPattern());
                    } else {
                        // A file that is neither video, image nor color pattern aborts building
                        // the whole group with this exception.
                        throw new UnsupportedOperationException("Unexpected mime type: " + mimeType + " -> "+clip.getMimeType()+", path: "+path);
                    }

                    // Java's % keeps the sign of the dividend, so -90 % 360 is -90 and the next
                    // line adds 360 to get 270, while 450 % 360 gives 90.
                    int rotation = clip.getOrientation() % 360;
                    setMediaOrientation(media, rotation < 0 ? rotation + 360 : rotation);

                    // Setting the path and caching happen only for newly made Media, so a cached
                    // entry keeps the orientation of the unit that created it.
                    media.setPath(path);
                    mediaMap.put(path, media);
                }
            }

            Cut cut = new Cut();
            cut.setMedia(media);
            // Start and end place the cut on the movie timeline, while mark in and out pick the
            // span inside the source file. Both are in microseconds.
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(clip.getInTimeUs());
            cut.setMarkOutTime(clip.getOutTimeUs());
            cut.setUserRotation(Cut.UserRotation.as(unit.getUserRotate()));

            setCutROIEffect(cut, clip.getRoi());

            // Must run after the start and end times are set, because setupEffectList copies them
            // into every Effect it creates.
            setupEffectList(cut, unit);

            if(clip.isVideo()) {
                if(clip.hasStabilizer()) {
                    // The stabilization file is derived from the Media's path, which equals this
                    // clip's path whenever the Media came from the cache.
                    cut.setStabilization(VideoConverterUtil.getStabilizeFile(new File(media.getPath())).toString(), clip.getStabilizerParam().getCutLevel());
                }
                if(clip.getSpeedParam() != null) {
                    // Ease in and out come from the speed settings only for video clips. Images
                    // and color patterns keep the Cut's defaults.
                    SpeedSettings se = clip.getSpeedParam();
                    cut.setEaseIn(se.getEaseIn());
                    cut.setEaseOut(se.getEaseOut());
                }
            }
            cut.setInstaFillBlurEnabled(clip.isInstaFillEnabled());
            GlfxEffect instaFillEffect = clip.getInstaFillEffect();
            if(instaFillEffect != null && !instaFillEffect.isEmpty()) {
                cut.setInstaFillGLFX(instaFillEffect.glfxEffect);
            }
            if(clip.getInstaFillBackgroundColor() != null) {
                MediaColorPattern mediaColorPattern = new MediaColorPattern();
                ColorPattern cp = new ColorPattern();
                mediaColorPattern.setColorPattern(cp);
                // The background color keyframe object links itself into the new ColorPattern, and
                // the pattern type is copied from it first.
                EffectBase kfab = clip.getInstaFillBackgroundColor();
                cp.setType(kfab.getType());
                kfab.linkColorPattern(cp);
                cut.setInstaFillBackground(mediaColorPattern);
            }

            // When a background pattern image is present, it is set after the background color and
            // replaces it, since both go through setInstaFillBackground.
            if(clip.getInstaFillBackgroundPattern() != null && !clip.getInstaFillBackgroundPattern().isEmpty()) {
                MediaImage mediaImage = new MediaImage();
                mediaImage.setPath(0, clip.getInstaFillBackgroundPattern());
                cut.setInstaFillBackground(mediaImage);
            }
            return cut;
        }

        /**
         * Passes the clip's ROI straight to the cut without changing it.
         */
        private void setCutROIEffect(Cut cut, Cut.ROIEffect roiEffect) {
            cut.setROIEffect(roiEffect);
        }

        @Override
        Transition createTransition(MovieEffectClip previousUnit, MovieEffectClip unit) {
            // Passes false, so video transitions use the visual GLFX of the TransitionEffect.
            return createVPTransition(previousUnit, unit, false);
        }

        /**
         * Video-track units never produce blending, mask or global effects, so the resulting group
         * carries only cuts and transitions.
         */
        @Override
        Effect createBlending(MovieEffectClip unit) {
            return null;
        }

        @Override
        Effect createMask(MovieEffectClip unit) {
            return null;
        }

        @Override
        Effect createGlobalEffect(MovieEffectClip unit) {
            return null;
        }

        /**
         * Name of the app's folder under external storage, which holds the downloaded color preset
         * scripts.
         */
        public static final String APP_DATA_FOLDER = "PowerDirector";

        /**
         * Each call makes sure the color_preset folder exists and has the no-media marker, using
         * FileUtils, and then returns its absolute path. setupEffectList calls it once for every
         * cut that has a preset with a script location.
         */
        public static String getColorPresetEffectFolderPath() {
            File extPath = Environment.getExternalStorageDirectory();
            File fileEffectDir = new File(extPath, APP_DATA_FOLDER);
            String effectPath = fileEffectDir.getAbsolutePath() + File.separator + "color_preset";
            File fileEffect = new File(effectPath);
            FileUtils.ensureDirectory(fileEffect);
            FileUtils.ensureNoMediaFile(fileEffect);
            return effectPath;
        }


        /**
         * Adds one Effect spanning the whole cut for each adjustment, in this order: color adjust,
         * hue, color preset, white balance, sharpness and skin smooth, followed by the user
         * effects in their list order.
         */
        private void setupEffectList(Cut cut, MovieEffectClip unit) {

            VideoClip vc = (VideoClip)unit.getTimelineClip();
            GlfxEffect[] effects = vc.getFxList();
            GlfxEffect colorAdj = vc.getColorAdj();
            GlfxEffect sharp = vc.getSharpness();
            GlfxEffect skinsmooth = vc.getSkinSmooth();
            GlfxEffect preset = vc.getColorPreset();
            GlfxEffect wb = vc.getWhiteBalance();
            GlfxEffect hue = vc.getHueEffect();

            // When the clip has no effects at all, the cut gets no effect list, rather than an
            // empty one.
            if ((effects == null || effects.length == 0)
                    && colorAdj == null
                    && hue == null
                    && wb == null
                    && sharp == null
                    && preset == null
                    && skinsmooth == null)
                return;

            // A preset whose script file is missing from the color_preset folder is replaced on
            // the clip itself by the default private preset. This changes the timeline clip as a
            // side effect, so later builds see the default.
            if (null != preset && null != preset.glfxEffect) {
                String szLoc = preset.glfxEffect.getScriptLocation();
                if (null != szLoc) {
                    String szPath = getColorPresetEffectFolderPath()
                            + File.separator + szLoc;
                    File f = new File(szPath);

                    if (false == f.exists()) {
                        vc.setColorPresetEffect(new GlfxEffect(GLFXManager.getEffect("private_", "Default")));
                        preset = vc.getColorPreset();
                    }
                }
            }

            // The capacity counts every non-null wrapper, even one whose inner GLFX is null, so it
            // is only an upper bound. For example, two user effects plus color adjust and
            // sharpness give 4.
            int capacity = effects==null?0:effects.length;
            capacity += colorAdj==null?0:1;
            capacity += wb==null?0:1;
            capacity += hue==null?0:1;
            capacity += preset==null?0:1;
            capacity += sharp==null?0:1;
            List<Effect> effectList = new ArrayList<Effect>(capacity
                    + (skinsmooth == null ? 0 : 1));

            // Each fixed adjustment needs both the wrapper and its inner GLFX, and it shares the
            // clip's GLFX object.
            if (colorAdj != null && colorAdj.glfxEffect != null) {
                debugLog("setupEffectList, add ColorAdj %s", colorAdj.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(colorAdj.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            if (hue != null && hue.glfxEffect != null) {
                debugLog("setupEffectList, add Hue %s", hue.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(hue.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            if (preset != null && preset.glfxEffect != null) {
                debugLog("setupEffectList, add colorPreset %s", preset.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(preset.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            if (wb != null && wb.glfxEffect != null) {
                debugLog("setupEffectList, add whiteBalance %s", wb.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(wb.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            if (sharp != null && sharp.glfxEffect != null) {
                debugLog("setupEffectList, add sharpness %s", sharp.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(sharp.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            if (skinsmooth != null && skinsmooth.glfxEffect != null) {
                debugLog("setupEffectList, add skinSmooth %s", skinsmooth.glfxEffect.getName());
                Effect mEffect = new Effect();
                mEffect.setGLFX(skinsmooth.glfxEffect);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            // The user effects get copies of their GLFX while the fixed adjustments share the
            // clip's own GLFX objects. A null effects array adds no user effects.
            if (effects != null) for (GlfxEffect e : effects) {
                debugLog("setupEffectList, add GlfxEffect %s", e.glfxEffect != null ? e.glfxEffect.getName() : null);
                Effect mEffect = new Effect();
                mEffect.setGLFX(e.glfxEffect != null ? e.glfxEffect.copy() : null);
                mEffect.setStartTime(cut.getStartTime());
                mEffect.setEndTime(cut.getEndTime());
                effectList.add(mEffect);
            }
            cut.setEffectList(effectList);
        }
    }

    /**
     * Factory Implementation for AudioCut group track creation.
     */
    private static class AudioCutFactory extends AbsMovieCutFactory {
        /**
         * True when the factory serves the audio of a video track, as set by getAudioCutFactory.
         */
        final boolean isTimelineVideoClip;

        AudioCutFactory(boolean isTimelineVideoClip) {
            this.isTimelineVideoClip = isTimelineVideoClip;
        }

        @Override
        Cut createCut(MovieEffectClip unit) {
            // Only MediaClip units can produce an audio cut. Any other clip type returns null and
            // is skipped.
            if(!(unit.getTimelineClip() instanceof MediaClip))
                return null;
            MediaClip mclip = (MediaClip)unit.getTimelineClip();
            MediaClip.MediaType mediaType = mclip.getMediaType();
            boolean isMusicClip = MediaClip.MediaType.MUSIC == mediaType;
            if(MediaClip.MediaType.VIDEO == mediaType || isMusicClip) {
                // Video audio that is muted, or at zero volume with no volume keyframes, yields no
                // cut. Music clips still get a cut in that same case.
                if(unit.isMute() || (unit.getVolume() == 0f && !unit.hasVolumeKeyframes())) {
                    if(!isMusicClip) return null;
                }
            } else {
                return null;
            }

            // This cache is separate from the video factory's cache. MediaAudio.create receives
            // the music flag only for the first unit that uses each path.
            Media media = mediaMap.get(mclip.getFilePath());
            if(media == null) {
                media = MediaAudio.create(isMusicClip);
                media.setPath(mclip.getFilePath());
                mediaMap.put(mclip.getFilePath(), media);
            }
            Cut cut = new Cut();
            cut.setMedia(media);
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(mclip.getInTimeUs());
            cut.setMarkOutTime(mclip.getOutTimeUs());

            // One Effect spanning the whole cut carries the unit's render clip as its audio
            // effect. It is the only entry in the list.
            List<Effect> effectList = new ArrayList<Effect>();
            Effect effect = new Effect();
            effect.setStartTime(cut.getStartTime());
            effect.setEndTime(cut.getEndTime());
            effect.setAudioEffect(unit.getRenderClip());
            effectList.add(effect);
            cut.setEffectList(effectList);
            // Video clips take stabilization and ease from their speed parameters, and music clips
            // take only ease from their speed settings.
            if(mclip instanceof VideoClip) {
                VideoClip vclip = (VideoClip)mclip;
                if(vclip.hasStabilizer()) {
                    cut.setStabilization(VideoConverterUtil.getStabilizeFile(new File(media.getPath())).toString(), vclip.getStabilizerParam().getCutLevel());
                }
                if(vclip.getSpeedParam() != null) {
                    SpeedSettings se = vclip.getSpeedParam();
                    cut.setEaseIn(se.getEaseIn());
                    cut.setEaseOut(se.getEaseOut());
                }
            } else
            if(mclip instanceof MusicClip) {
                MusicClip aclip = (MusicClip)mclip;
                if(aclip.getSpeedSettings() != null) {
                    SpeedSettings se = aclip.getSpeedSettings();
                    cut.setEaseIn(se.getEaseIn());
                    cut.setEaseOut(se.getEaseOut());
                }
            }
            return cut;
        }

        /**
         * Both branches return null, so audio groups never carry transitions.
         */
        @Override
        Transition createTransition(MovieEffectClip previousUnit, MovieEffectClip unit) {
            if(isTimelineVideoClip)
                return null;
            return null;
        }

        /**
         * Audio units produce no blending, mask or global effect.
         */
        @Override
        Effect createBlending(MovieEffectClip unit) {
            return null;
        }

        @Override
        Effect createMask(MovieEffectClip unit) {
            return null;
        }

        @Override
        Effect createGlobalEffect(MovieEffectClip unit) {
            return null;
        }
    }

    /**
     * Factory Implementation for PiPCut group track creation.
     */
    private static class PiPCutFactory extends AbsMovieCutFactory {
        /**
         * These hold the output reference size in pixels. It sets the view aspect ratio of PiP
         * clips, the title reference size and the motion graphics output profile.
         */
        private final int mReferenceWidth;
        private final int mReferenceHeight;
        /**
         * When false, PiP cuts show a plain color pattern, title text is blanked, and no per-clip
         * effects or animations are built.
         */
        private final boolean enablePiPEffect;

        PiPCutFactory(int referenceWidth, int referenceHeight, boolean enablePiPEffect) {
            mReferenceWidth = referenceWidth;
            mReferenceHeight = referenceHeight;
            this.enablePiPEffect = enablePiPEffect;
        }

        /**
         * The checks run in order, so a clip that matches more than one test is treated by the
         * first match, starting with title. Effect clips give no cut here, but createGlobalEffect
         * still handles EffectClip units.
         */
        @Override
        Cut createCut(MovieEffectClip unit) {
            MovieClip2 clip = unit.getTimelineClip();
            if (ClipTypeChecker.isTitle(clip)) {
                return createTitleCut(unit);
            } else if (ClipTypeChecker.isParticle(clip)) {
                return createParticleCut(unit);
            } else if (ClipTypeChecker.isPiPClip(clip)) {
                return createPiPCut(unit);
            } else if (ClipTypeChecker.isMotionGraphics(clip)) {
                return createMotionGraphicsCut(unit);
            } else if (ClipTypeChecker.isEffectClip(clip)) {
                return null;
            } else {
                Log.e(TAG, "It is impossible going here: " + (clip == null ? "NULL" : clip.getClass().getSimpleName()));
                return null;
            }
        }

        @Override
        Effect createBlending(MovieEffectClip unit) {
            // Only PiP and title clips can get blending. The Effect reuses the clip's own blending
            // GLFX object and spans the unit.
            MovieClip2 clip = unit.getTimelineClip();
            if (!ClipTypeChecker.isPiPClip(clip) && !ClipTypeChecker.isTitle(clip)) {
                debugLog("PiPCutFactory", "createBlending(), non-pip-title, using null blending");
                return null;
            }
            glfx.param.GlfxEffect glfx = null;
            String type = null;
            // Blending is used only for PiP and title clips, and comes from the clip's blending
            // GlfxEffect when it has a GLFX.
            if (ClipTypeChecker.isPiPClip(clip)) {
                GlfxEffect videoEffectBlending = ((TimelinePiPClip) clip).getBlendingMode();
                glfx = (videoEffectBlending != null) ? videoEffectBlending.glfxEffect : null;
                type = "PiP";
            } else if (ClipTypeChecker.isTitle(clip)) {
                GlfxEffect videoEffectBlending = ((TextClip) clip).getBlendingEffect();
                glfx = (videoEffectBlending != null) ? videoEffectBlending.glfxEffect : null;
                type = "Title";
            }
            if (glfx != null) {
            	SelectionParam blendingMode = (SelectionParam)glfx.getParameter("IDS_Tr_Param_Blending_Mode");
                debugLog("createBlending(), %s, blendingMode %s", type, blendingMode.getSelectedName());
                Effect effect = new Effect();
                effect.setGLFX(glfx);
                effect.setStartTime(unit.getBeginUs());
                effect.setEndTime(unit.getEndUs());
                return effect;
            } else {
                debugLog("createBlending(), %s, using null blending", type);
                return null;
            }
        }

        @Override
        Effect createMask(MovieEffectClip unit) {
            // Sets the clip's view aspect ratio before reading the mask. 1920 by 1080 gives about
            // 1.778, and the float division turns a zero height into Infinity instead of throwing.
            MovieClip2 clip = unit.getTimelineClip();
            if (ClipTypeChecker.isPiPClip(clip)) {
                TimelinePiPClip pipClip = (TimelinePiPClip) clip;
                pipClip.setViewAspectRatio((float) mReferenceWidth / mReferenceHeight);
                GlfxEffect veMask = pipClip.getMaskEffect();
                glfx.param.GlfxEffect glfx = (veMask != null) ? veMask.glfxEffect : null;
                if (glfx != null) {
                    SelectionParam maskType = (SelectionParam)glfx.getParameter("MaskType");
                    debugLog("createMask(), pip, maskType %s", maskType.getSelectedName());
                    Effect effect = new Effect();
                    effect.setGLFX(glfx);
                    effect.setStartTime(unit.getBeginUs());
                    effect.setEndTime(unit.getEndUs());
                    return effect;
                } else {
                    debugLog("createMask(), pip, using null mask");
                    return null;
                }
            } else {
                debugLog("PiPCutFactory", "createMask(), non-pip, using null mask");
                return null;
            }
        }

        @Override
        Effect createGlobalEffect(MovieEffectClip unit) {
            // compileTrackToMovieGroup calls this before createCut. An effect clip with a
            // non-empty effect therefore still adds a global effect spanning its unit, even though
            // createCut returns null for it.
            if (unit.getTimelineClip() instanceof EffectClip) {
                EffectClip effectClip = (EffectClip) unit.getTimelineClip();
                GlfxEffect videoEffect = effectClip.getEffect();
                // A global effect is made only when the effect clip has a real GLFX; its own GLFX
                // is used and not the GlfxEffect's.
                if (videoEffect != null && !videoEffect.isEmpty()) {
                    Effect effect = new Effect();
                    effect.setGLFX(effectClip.syncParameters());
                    effect.setStartTime(unit.getBeginUs());
                    effect.setEndTime(unit.getEndUs());
                    return effect;
                }
            }
            return null;
        }

        /**
         * Resolves and creates the same color_preset folder as VideoCutFactory's method of the
         * same name, and is used by the preset fallback in createPiPCut.
         */
        public static String getColorPresetEffectFolderPath() {
            File extPath = Environment.getExternalStorageDirectory();
            File fileEffectDir = new File(extPath, "PowerDirector");
            String effectPath = fileEffectDir.getAbsolutePath() + File.separator + "color_preset";
            File fileEffect = new File(effectPath);
            FileUtils.ensureDirectory(fileEffect);
            FileUtils.ensureNoMediaFile(fileEffect);
            return effectPath;
        }

        // Write position, scale, opacity and rotate key frames into the pip effect parameters.
        private void addGLFXParamKeyFrameList(TimelinePiPClip clip, glfx.param.GlfxEffect pipGlfx, List<KenBurnsParams> keyFrames) {
            // A null or empty list leaves the GLFX untouched, so none of the four parameters is
            // created.
            if (keyFrames == null || keyFrames.isEmpty()) {
                return;
            }
            // Each parameter is reused if the GLFX already has it and is otherwise created and
            // added. Repeated calls therefore put key frames into the same parameter.
            PositionParam position = (PositionParam) pipGlfx.getParameter("position");
            if (position == null) {
                position = new PositionParam();
                position.name = "position";
                pipGlfx.addParameter(position);
            }
            for (KenBurnsParams keyFrame : keyFrames) {
                // The key frame's position value is the key time. Only key frames with a valid
                // position, size, opacity or rotation feed the matching parameter.
                if (keyFrame.isPositionValid()) {
                    position.keyFrames.putKeyFrameSingleEase(keyFrame.getPosition(), position.new PositionValue(keyFrame.getPositionX().floatValue(),
                            keyFrame.getPositionY().floatValue()), keyFrame.getEaseInEnabled().booleanValue(),
                            keyFrame.getEaseInStrength().floatValue(), keyFrame.getEaseOutEnabled().booleanValue(),
                            keyFrame.getEaseOutStrength().floatValue());
                }
            }
            PositionParam scale = (PositionParam) pipGlfx.getParameter("scale");
            if (scale == null) {
                scale = new PositionParam();
                scale.name = "scale";
                pipGlfx.addParameter(scale);
            }
            for (KenBurnsParams keyFrame : keyFrames) {
                if (keyFrame.isSizeValid()) {
                    scale.keyFrames.putKeyFrameSingleEase(keyFrame.getPosition(), scale.new PositionValue(keyFrame.getWidth().floatValue(),
                            keyFrame.getHeight().floatValue()), keyFrame.getEaseInEnabled().booleanValue(),
                            keyFrame.getEaseInStrength().floatValue(), keyFrame.getEaseOutEnabled().booleanValue(),
                            keyFrame.getEaseOutStrength().floatValue());
                }
            }
            FloatParam opacity = (FloatParam) pipGlfx.getParameter("opacity");
            if (opacity == null) {
                opacity = new FloatParam();
                opacity.name = "opacity";
                pipGlfx.addParameter(opacity);
            }
            for (KenBurnsParams keyFrame : keyFrames) {
                if (keyFrame.isOpacityValid()) {
                    // Opacity key frames are scaled by the clip's overall opacity and carry no
                    // easing: key 1.0 with clip opacity 0.5 stores 0.5.
                    opacity.addKeyFrame(keyFrame.getPosition(),
                            keyFrame.getOpacity().floatValue() * clip.getOpacity());
                }
            }
            FloatParam rotate = (FloatParam) pipGlfx.getParameter("rotate");
            if (rotate == null) {
                rotate = new FloatParam();
                rotate.name = "rotate";
                pipGlfx.addParameter(rotate);
            }
            for (KenBurnsParams keyFrame : keyFrames) {
                if (keyFrame.hasRotation()) {
                    // Rotation is stored negated, so the GLFX receives the opposite sign of the
                    // key frame's angle.
                    rotate.keyFrames.putKeyFrameSingleEase(keyFrame.getPosition(), -keyFrame.getRotation().floatValue(),
                            keyFrame.getEaseInEnabled().booleanValue(), keyFrame.getEaseInStrength().floatValue(),
                            keyFrame.getEaseOutEnabled().booleanValue(), keyFrame.getEaseOutStrength().floatValue());
                }
            }
        }

        /**
         * For a 4,000,000 us clip the ratio is 500,000 / 4,000,000 = 0.125, giving opacity keys at
         * 0, 0.125, 0.875 and 1. The fade flags choose 0 or 1 at the ends. Clips under 2,000,000
         * us, and drawables, get a single full-opacity key at 0.
         */
        private void addPiPFadeInOutIfNeeded(TimelinePiPClip clip, glfx.param.GlfxEffect pipGlfx, long durationUs) {
            ArrayList<KenBurnsParams> keyFrames = new ArrayList<KenBurnsParams>();
            final long maxFadeDurationUs = 500000; // max fade in/out duration: 500ms
            final long minEffectDurationUs = 2000000; // min effect duration: 2s
            if (durationUs >= minEffectDurationUs && clip.isDrawable() == false) {
                float ratio = (float) maxFadeDurationUs / durationUs;
                keyFrames.add(new KenBurnsParams(0).setOpacity(clip.isFadeInEnabled() ? 0f : 1f));
                keyFrames.add(new KenBurnsParams(ratio).setOpacity(1f));
                keyFrames.add(new KenBurnsParams(1 - ratio).setOpacity(1f));
                keyFrames.add(new KenBurnsParams(1).setOpacity(clip.isFadeOutEnabled() ? 0f : 1f));
            } else {
                keyFrames.add(new KenBurnsParams(0).setOpacity(1f));
            }
            addGLFXParamKeyFrameList(clip, pipGlfx, keyFrames);
        }

        private void setCutPiPEffect(TimelinePiPClip clip, glfx.param.GlfxEffect pipGlfx, CutPInP cut, MovieEffectClip unit) {
        }

        /**
         * Builds a CutPInP whose media and effects come from the PiP clip. The clip's view aspect
         * ratio is updated from the reference size first, and the clip may also be changed by the
         * MIME type and preset fallbacks.
         */
        private Cut createPiPCut(MovieEffectClip unit) {
            TimelinePiPClip clip = (TimelinePiPClip) unit.getTimelineClip();
            String filePath = clip.getFilePath(); // MAY BE NULL for color pattern
            clip.setViewAspectRatio((float) mReferenceWidth / mReferenceHeight);

            // Handle media
            Media media = null;
            // With PiP effects disabled, a plain color pattern from ColorPattern2(0) stands
            // in for the real media, and the cache is skipped.
            if (!enablePiPEffect) {
                media = new MediaColorPattern();
                setMediaColorPattern((MediaColorPattern) media, new ColorPattern2(0));
            } else if (clip.isColorPattern() && (filePath == null)) { // Handle color pattern
                media = new MediaColorPattern();
                setMediaColorPattern((MediaColorPattern) media, clip.getColorPattern());
            } else { // Handle video, image, drawable, etc.
                // HashMap accepts a null key, so a non-pattern clip without a path is looked up
                // and cached under null.
                media = mediaMap.get(filePath);
                String mimeType = clip.getMimeType();
                // Drawables are not files on disk, so the MIME type is guessed again only for
                // non-drawables.
                if (!clip.isDrawable()) {
                    File file = new File(filePath);
                    String guessMimeType = FileUtils.getMimeType(file, clip.getMimeType());
                    if (guessMimeType.equalsIgnoreCase(clip.getMimeType()) == false) {
                        clip.setMimeType(guessMimeType);
                    }
                }
                if (media == null) {
                    if (clip.isVideo()) {
                        media = new MediaVideo();
                    } else if (clip.isImage()) {
                        media = new MediaImage();
                    } else if (clip.isColorPattern()) {
                        media = new MediaColorPattern();
                        setMediaColorPattern((MediaColorPattern) media, clip.getColorPattern());
                    } else if (clip.isDrawable()) {
                        media = new MediaDrawable();
                    } else {
                        throw new UnsupportedOperationException("Unexpected mime type: " + mimeType + " -> " + clip.getMimeType() + ", path: " + filePath);
                    }

                    // Normalized the same way as in the video factory: -90 becomes 270 and 450
                    // becomes 90.
                    int degree = clip.getOrientation() % 360; // normalize degree
                    setMediaOrientation(media, (degree < 0) ? (degree + 360) : degree);

                    media.setPath(filePath); // [path:null] for color pattern

                    // Sticker frames are set by index on the Media, which is cast to MediaImage.
                    // The animation length is split evenly: 2000 ms over 20 images gives 2,000,000
                    // / 20 = 100,000 us per frame. With no images the path stays as set above.
                    if(clip.isSticker()) {
                        int imageCount = clip.getAnimationImgCount();
                        if (imageCount > 0) {
                            for (int i = 0; i < imageCount; i++) {
                                ((MediaImage)media).setPath(i, clip.getAnimationImageFileName(i));
                            }
                            // Multiplying by a long literal makes the product long, so large
                            // millisecond values do not overflow int.
                            long durationUs = clip.getAnimationDurationMS() * 1000l;
                            ((MediaImage) media).setFrameInterval(durationUs / imageCount);
                        }
                    }

                    mediaMap.put(filePath, media);
                }
            }
            CutPInP cut = new CutPInP();
            cut.setMedia(media);
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(clip.getInTimeUs());
            cut.setMarkOutTime(clip.getOutTimeUs());

            // The clip's PiP GLFX always becomes the cut's blending effect, spanning the cut, even
            // when PiP effects are disabled.
            glfx.param.GlfxEffect pipGlfx = clip.getPInPEffectGLFX();
            Effect blending = new Effect();
            blending.setGLFX(pipGlfx);
            blending.setStartTime(cut.getStartTime());
            blending.setEndTime(cut.getEndTime());
            cut.setBlendingEffect(blending);

            if (enablePiPEffect) {
                // Handle effects
                List<Effect> effectList = new ArrayList<Effect>();
                // Effects are added in a fixed order: color adjust, hue, preset, white balance,
                // sharpness, skin smooth, user effects, chroma key and then mask. Apart from the
                // preset, a wrapper whose inner GLFX is null still adds an Effect.
                GlfxEffect effect = null;
                if ((effect = clip.getColorAdj()) != null) { // ColorAdj
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                if ((effect = clip.getHueEffect()) != null) { // Hue
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                // As in the video factory, a preset whose script file is missing is swapped on the
                // clip for the default private preset before it is added.
                if ((effect = clip.getColorPreset()) != null && (effect.glfxEffect != null)) { // Preset
                    String szLoc = effect.glfxEffect.getScriptLocation();
                    if (null != szLoc) {
                        boolean bExist = new File(getColorPresetEffectFolderPath() + File.separator + szLoc).exists();
                        if(bExist == false) {
                            clip.setColorPresetEffect(new GlfxEffect(GLFXManager.getEffect("private_", "Default")));
                            effect = clip.getColorPreset();
                        }
                    }
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                if ((effect = clip.getWhiteBalance()) != null) { // WB
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                if ((effect = clip.getSharpness()) != null) { // Sharpness
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                if ((effect = clip.getSkinSmooth()) != null) { // SkinSmooth
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }
                GlfxEffect[] effects = clip.getFxList();
                // User effects here share the clip's GLFX objects, whereas the video factory gives
                // them copies.
                if (effects.length > 0) {
                    for (int i = 0; i < effects.length; i++) {
                        effect = effects[i];
                        Effect mEffect = new Effect();
                        mEffect.setGLFX(effect.glfxEffect);
                        mEffect.setStartTime(cut.getStartTime());
                        mEffect.setEndTime(cut.getEndTime());
                        effectList.add(mEffect);
                    }
                }

                if ((effect = clip.getChromaKeyEffect()) != null) { // crKey
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                }

                GlfxEffect veMask = null;
                // The mask becomes an EffectMask. Mask type 4 attaches the mask file as an image
                // texture, any other type clears the texture, and with no mask params the texture
                // is left as it was.
                if ((veMask = clip.getMaskEffect()) != null && (effect = veMask) != null) { // Mask
                    EffectMask mEffect = new EffectMask();
                    mEffect.setGLFX(effect.glfxEffect);
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getEndTime());
                    effectList.add(mEffect);
                    MaskParams keyFrmMask = clip.getMaskEffectParam();
                    if (null != keyFrmMask) {
                        int maskType = keyFrmMask.getMaskType();
                        if (4 == maskType) { // image mask
                            String szFile = keyFrmMask.getMaskFile();
                            Media maskTex = new MediaImage();
                            maskTex.setPath(szFile);
                            mEffect.setMaskTexture(maskTex);
                        } else {
                            mEffect.setMaskTexture(null);
                        }
                    }
                }
                // In and out animations are looked up by name in the Transition category and kept
                // outside the effect list. An in animation with a cut start of 1,000,000 and a
                // duration of 500,000 ends at 1,500,000, and the out animation ends at the cut
                // end.
                Animation animation = null;
                if ((animation = clip.getInAnimation()) != null) {
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(GLFXManager.getEffect("Transition", animation.getName()));
                    mEffect.setStartTime(cut.getStartTime());
                    mEffect.setEndTime(cut.getStartTime() + animation.getDuration());
                    cut.setInAnimationEffect(mEffect);
                }
                if ((animation = clip.getOutAnimation()) != null) {
                    Effect mEffect = new Effect();
                    mEffect.setGLFX(GLFXManager.getEffect("Transition", animation.getName()));
                    mEffect.setStartTime(cut.getEndTime() - animation.getDuration());
                    mEffect.setEndTime(cut.getEndTime());
                    cut.setOutAnimationEffect(mEffect);
                }

                // An empty list is not set, so the cut keeps whatever effect list it started with.
                if (effectList.size() > 0) {
                    cut.setEffectList(effectList);
                }
            }
            if(enablePiPEffect) { setCutPiPEffect(clip, pipGlfx, cut, unit); }
            return cut;
        }

        /**
         * Copies the TextClip's attributes into TitleData. When the clip already has titleData,
         * that same object is filled in, so the clip's data changes in place.
         */
        private Cut createTitleCut(MovieEffectClip unit) {
            TextClip clip = (TextClip) unit.getTimelineClip();
            MediaTitle mediaTitle = new MediaTitle();
            TitleData titleData = null;
            if (null != clip.titleData) {
                titleData = clip.titleData;
            } else {
                titleData = new TitleData();
            }

            String title = clip.getText();
            // With PiP effects disabled, the title keeps all its styling but shows empty text.
            if (!enablePiPEffect)
                title = "";

            titleData.setTitle(title);
            titleData.setFontAttrs(clip.getFontName(), clip.getFontStyle(), clip.getFontSize());
            titleData.setTypeface(clip.typeface);
            titleData.setFontMetrics(clip.getFontAscent(), clip.getFontDescent(), clip.getFontTop(), clip.getFontBottom(), clip.getFontLineSpace(), clip.getFontTextSpace());
            titleData.setBorderEnabled(clip.isBorderEnabled());
            titleData.setFaceEnabled(clip.isFaceEnabled());
            titleData.setShadowEnabled(clip.isShadowEnabled());
            titleData.setShadowFilled(clip.isShadowFilled());
            titleData.setShadowOpacity(clip.getShadowOpacity());
            // Border attributes are set only for a non-zero width. A disabled border is then
            // overwritten below with width 0, keeping its colors.
            if (0.0f != clip.getBorderWidth()) {
                titleData.setBorderAttrs(clip.getBorderWidth(), clip.getBorderColorSetting().getColors(), clip.getBorderColorSetting().getStops(), clip.getBorderColorSetting().getGradDirection(), clip.getBorderColorSetting().getGradRange());
                titleData.setBorderOpacity(clip.getBorderOpacity());
            }

            // Disabled border gets zero width
            if (false == clip.isBorderEnabled()) {
                titleData.setBorderAttrs(0.0f, clip.getBorderColorSetting().getColors(), clip.getBorderColorSetting().getStops(), clip.getBorderColorSetting().getGradDirection(), clip.getBorderColorSetting().getGradRange());
            }

            // A single face color is set directly, and any other count uses the gradient color
            // setting.
            if (1 == clip.getFaceColorCount()) {
                titleData.setFaceColor(clip.getFaceColor());
            } else {
                titleData.setFaceColor(clip.getFaceColorSetting().getColors(), clip.getFaceColorSetting().getStops(), clip.getFaceColorSetting().getGradDirection(), clip.getFaceColorSetting().getGradRange());
            }

            titleData.setTextAlignment(clip.getTextAlignment());

            // A disabled face is kept but given zero opacity.
            if (clip.isFaceEnabled()) {
                titleData.setFaceOpacity(clip.getFaceOpacity());
            } else {
                titleData.setFaceOpacity(0.f);
            }

            titleData.setBaseSize(clip.getBaseWidth(), clip.getBaseHeight());

            TextClip.TextStyleInfo coord = clip.getCoordinates();
            if (coord != null) {
                titleData.setPos(coord.x, coord.y, coord.width, coord.height, coord.horizontalAlign, coord.verticalAlign, coord.rotateAngle);
            }

            titleData.setMotion(clip.getStartingMotionPath(), clip.getStartingMotionDuration(), clip.getEndingMotionPath(), clip.getEndingMotionDuration(), clip.getLoopingMotionPath(), clip.getLoopingMotionDuration(), clip.getGlobalMotionStart(), clip.getGlobalMotionEnd());

            // Shadow attributes are set only when the shadow is enabled. The constant values
            // passed here are used as they stand.
            if (clip.isShadowEnabled()) {
                titleData.setShadowAttrs(clip.getShadowColor(), clip.getShadowDistance(), 45, clip.getShadowBlurRadius(), clip.isShadowFilled(), clip.isMultiLine() ? 11 : 3);
            }

            titleData.setBackDropEnabled(clip.isBackdropEnabled());
            titleData.setBackDropOpacity(clip.getBackdropOpacity());
            titleData.setBackDropScale(clip.getBackdropScaleX(), clip.getBackdropScaleY());
            titleData.setBackDropOffset(clip.getBackdropOffsetX(), clip.getBackdropOffsetY());

            int gradientType = clip.getBackdropGradType();
            // A gradient type of -1 takes colors and stops from the backdrop color setting. Any
            // other value uses the first and second colors with that gradient type.
            if (-1 == gradientType) {
                titleData.setBackDropAttrs(clip.getBackdropType(), TextClip.ColorSetting.colorsOf(clip.getBackdropColorSetting()), TextClip.ColorSetting.stopsOf(clip.getBackdropColorSetting()), clip.getBackdropGradDirection());
            } else {
                titleData.setBackDropAttrsByGradType(clip.getBackdropType(), clip.getBackdropFirstColor(), clip.getBackdropSecondColor(), clip.getBackdropColorCount(), gradientType);
            }

            // The key frame lists are assumed to hold only TransformKeyframe and OpacityValue
            // entries, because each entry is cast directly.
            for (Effect2 kfb : clip.getKeyframeTrack(KeyframeTimeline.TRANSFORM)) {
                TransformKeyframe transform = (TransformKeyframe) kfb;
                if (transform.hasPosition()) {
                    // Each transform key frame's position is used as the key time. Position, size
                    // and rotation are written only when that key frame has them, so one key frame
                    // may set just some of them.
                    titleData.setPosXKeyFrame(transform.getPosition(), transform.getPositionX());
                    titleData.setPosYKeyFrame(transform.getPosition(), transform.getPositionY());
                }
                if (transform.hasSize()) {
                    titleData.setWidthKeyFrame(transform.getPosition(), transform.getWidth());
                    titleData.setHeightKeyFrame(transform.getPosition(), transform.getHeight());
                }
                if (transform.hasRotation()) {
                    titleData.setRotationKeyFrame(transform.getPosition(), transform.getRotation());
                }
            }
            for (Effect2 kfb : clip.getKeyframeTrack(KeyframeTimeline.OPACITY)) {
                OpacityValue opacity = (OpacityValue) kfb;
                // Only opacity key frames with a valid opacity are copied.
                if (opacity.hasValidOpacity()) {
                    titleData.setOpacityKeyFrame(opacity.getPosition(), opacity.getOpacity());
                }
            }
            mediaTitle.setTitleData(titleData);
            mediaTitle.setReferenceSize(mReferenceWidth, mReferenceHeight);
            // The title cut has no effect list or blending set here. Blending for titles comes
            // from createBlending.
            Cut cut = new Cut();
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(clip.getInTimeUs());
            cut.setMarkOutTime(clip.getOutTimeUs());
            cut.setMedia(mediaTitle);
            return cut;
        }

        /**
         * The mark in is 0 and the mark out is the clip's trimmed length, so the particle script
         * plays from its start: in 1,000,000 and out 3,000,000 give 0 to 2,000,000.
         */
        private Cut createParticleCut(MovieEffectClip unit) {
            PipEffectClip clip = (PipEffectClip) unit.getTimelineClip();
            MediaParticle mediaParticle = new MediaParticle();
            mediaParticle.setPath(clip.getScriptFilePath());
            Cut cut = new Cut();
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(0);
            cut.setMarkOutTime(clip.getOutTimeUs() - clip.getInTimeUs());
            cut.setMedia(mediaParticle);
            return cut;
        }

        /**
         * The renderer is built as the cut is created: it is initialized, given an output profile
         * at the reference size and 30 fps, and attached to the clip. The script duration is
         * divided by 1000, so 4000 becomes 4.0.
         */
        private Cut createMotionGraphicsCut(MovieEffectClip unit) {
            MotionGraphicsClip clip = (MotionGraphicsClip) unit.getTimelineClip();
            MediaMotionGraphics mediaMotionGraphics = new MediaMotionGraphics(unit.getEndUs() - unit.getBeginUs());
            mediaMotionGraphics.setPath(clip.getScriptFilePath());

            CLGraphicsRenderer motionGraphics = mediaMotionGraphics.getCLGraphics();
            motionGraphics.initialize();
            OutputProfile profile = new OutputProfile();
            profile.setSize(mReferenceWidth, mReferenceHeight);
            profile.setAspectRatio(mReferenceWidth, mReferenceHeight);
            profile.frameRate = 30.0f;
            profile.duration = mediaMotionGraphics.getScriptDuration() / 1000.0f;
            motionGraphics.setOutputProfile(profile);
            clip.attachGraphics(motionGraphics);

            Cut cut = new Cut();
            cut.setStartTime(unit.getBeginUs());
            cut.setEndTime(unit.getEndUs());
            cut.setMarkInTime(0);
            cut.setMarkOutTime(clip.getOutTimeUs() - clip.getInTimeUs());
            cut.setMedia(mediaMotionGraphics);
            return cut;
        }

    }

    // Compiling Track2 content to a MovieGroup object with the help of a specific
    // CutFactory.
    private Group compileTrackToMovieGroup(Track2 track, AbsMovieCutFactory cutFactory) {
        // A null track gives a null group, as does a track that produces no cuts and no global
        // effects.
        if(track == null)
            return null;

        Track t1 = new Track();
        Track t2 = new Track();
        ArrayList<Cut> firstTrackCuts = new ArrayList<Cut>();
        ArrayList<Cut> secondTrackCuts = new ArrayList<Cut>();
        List<Transition> transitionList = new ArrayList<Transition>();
        List<Effect> blendingEffectList = new ArrayList<Effect>();
        List<Effect> effectList = new ArrayList<Effect>();  // always empty
        List<Effect> globalEffectList = new ArrayList<Effect>();

        // Cut start and end times are taken from the units, so the output assumes the track
        // returns its units in timeline order.
        int unitCount = track.getUnitCount();
        MovieEffectClip previousUnit = null;
        Cut previousCut = null;
        // Cuts alternate between firstTrackCuts and secondTrackCuts so adjacent cuts sit on different tracks and can
        // overlap during a transition; this flag says which list receives the next cut.
        boolean list1first = true;

        for(int unitIndex = 0; unitIndex < unitCount; unitIndex++) {

            MovieEffectClip unit = track.getUnit(unitIndex);
            // Invalid units are skipped completely and leave previousUnit unchanged, so the next
            // transition joins the valid units on either side.
            if(!unit.isValid()) continue;   // skip invalid unit object.

            // Global effects are collected before the cut is made, so effect clips that yield no
            // cut still contribute.
            Effect globalEffect = cutFactory.createGlobalEffect(unit);
            if(globalEffect != null) {
                globalEffectList.add(globalEffect);
            }

            Cut cut = cutFactory.createCut(unit);   // create part of cuts.
            if(cut != null) {
                List<Cut> list = new ArrayList<Cut>();
                // A cut with children is replaced by those children, and each child is placed as a
                // separate cut.
                if (cut.getChildList().isEmpty()) { list.add(cut); }
                else { list.addAll(cut.getChildList()); }

                // Records whether this unit's first cut went to firstTrackCuts, so the filler cuts for the
                // start and end transitions below go to the other track and never overlap the clip
                // on the same track.
                boolean isInList1 = false;
                // Three single-cut units go to the first, second and first track in turn. A unit
                // with two children puts one on each track, and the next unit continues the
                // alternation.
                for (Cut subCut : list) {
                    if (list1first) {
                        list1first = false;
                        isInList1 = true;
                        firstTrackCuts.add(subCut);
                    } else {
                        list1first = true;
                        secondTrackCuts.add(subCut);
                    }
                }

                // The first unit with a cut gets a leading transition that has only a next cut.
                if(previousUnit == null) {
                    Transition transition = cutFactory.createTransition(null, unit);    // create transition object between current and prev unit.
                    addTransition(transitionList, transition, null, list.get(0));
                } else {
                    Transition transition = cutFactory.createTransition(previousUnit, unit);    // create transition object between current and prev unit.
                    // A transition links the last cut of the previous unit with the first sub-cut
                    // of this one.
                    addTransition(transitionList, transition, previousCut, list.get(0));
                }

                // For a childless PiP clip, each start or end transition gets a filler
                // color-pattern cut with background color 0 on the opposite track. With begin
                // 2,000,000 and a 500,000 us start transition, the filler runs from 2,000,000 to
                // 2,500,000 with mark out 500,000.
                if (cut.getChildList().isEmpty() && unit.getTimelineClip() instanceof TimelinePiPClip) {
                    TimelinePiPClip clip = (TimelinePiPClip) unit.getTimelineClip();
                    TransitionEffect transitionEffect = clip.getStartTransition();
                    if (transitionEffect != null) {
                        long beginUs = unit.getBeginUs();
                        long endUs = beginUs + transitionEffect.getDurationUs();
                        MediaColorPattern mcp = new MediaColorPattern();
                        ColorPattern pattern = new ColorPattern();
                        pattern.setBackgroundColor(0);
                        mcp.setColorPattern(pattern);
                        Cut ccp = new Cut();
                        ccp.setMedia(mcp);
                        ccp.setStartTime(beginUs);
                        ccp.setEndTime(endUs);
                        ccp.setMarkInTime(0);
                        ccp.setMarkOutTime(transitionEffect.getDurationUs());
                        if (isInList1) {
                            secondTrackCuts.add(ccp);
                        } else {
                            firstTrackCuts.add(ccp);
                        }
                        Transition ccpTrans = new Transition();
                        ccpTrans.setGLFX(transitionEffect.glfx);
                        ccpTrans.setStartTime(beginUs);
                        ccpTrans.setEndTime(endUs);
                        // The start transition is listed as filler then clip, and the end
                        // transition below as clip then filler, so the cut order sets the
                        // direction.
                        addTransition(transitionList, ccpTrans, ccp, cut);
                    }
                    transitionEffect = clip.getEndTransition();
                    if (transitionEffect != null) {
                        long endUs = unit.getEndUs();
                        // The end filler ends with the unit. An end of 8,000,000 and a duration of
                        // 500,000 give 7,500,000 to 8,000,000.
                        long beginUs = endUs - transitionEffect.getDurationUs();
                        MediaColorPattern mcp = new MediaColorPattern();
                        ColorPattern pattern = new ColorPattern();
                        pattern.setBackgroundColor(0);
                        mcp.setColorPattern(pattern);
                        Cut ccp = new Cut();
                        ccp.setMedia(mcp);
                        ccp.setStartTime(beginUs);
                        ccp.setEndTime(endUs);
                        ccp.setMarkInTime(0);
                        ccp.setMarkOutTime(transitionEffect.getDurationUs());
                        if (isInList1) {
                            secondTrackCuts.add(ccp);
                        } else {
                            firstTrackCuts.add(ccp);
                        }
                        Transition ccpTrans = new Transition();
                        ccpTrans.setGLFX(transitionEffect.glfx);
                        ccpTrans.setStartTime(beginUs);
                        ccpTrans.setEndTime(endUs);
                        addTransition(transitionList, ccpTrans, cut, ccp);
                    }
                }

                // previousUnit and previousCut change only when a cut was made. A muted video's
                // audio, for example, is bridged by the next transition.
                previousUnit = unit;
                previousCut = list.get(list.size()-1);

                // Blending is collected only for units that produced a cut.
                Effect blending = cutFactory.createBlending(unit);
                if(blending != null) {
                    blendingEffectList.add(blending);
                }
            }
        }
        // The trailing transition runs after the last unit that produced a cut, with only a
        // previous cut. With no such unit, both arguments are null and nothing is added.
        Transition transition = cutFactory.createTransition(previousUnit, null);    // create transition object after the last unit.
        addTransition(transitionList, transition, previousCut, null);

        // A track made only of effect clips still yields a group, with two empty tracks and its
        // global effects.
        if(firstTrackCuts.size() == 0 && secondTrackCuts.size() == 0 && globalEffectList.size() == 0) {
            return null;
        }
        t1.setCutList(firstTrackCuts);
        t2.setCutList(secondTrackCuts);
        Layer layer = new Layer();
        layer.setTrack1(t1);
        layer.setTrack2(t2);

        // Lists are attached only when they are non-empty, so an empty list leaves the Layer's or
        // Group's own default in place.
        if(transitionList.size()>0)
            layer.setTransitionList(transitionList);

        if(effectList.size()>0) // always empty
            layer.setEffectList(effectList);

        Group group = new Group();
        group.setLayer(layer);
        if(blendingEffectList.size()>0) {
            group.setBlendingEffectList(blendingEffectList);
        }

        if(globalEffectList.size()>0) {
            group.setGlobalEffectList(globalEffectList);
        }

        return group;
    }

    /**
     * Attach the neighbouring cuts to the transition and add it to the list.
     */
    private boolean addTransition(List<Transition> transtions, Transition newTransition, Cut prevCut, Cut nextCut) {
        // A null transition, or one whose GLFX is a no-transition, is dropped and false is
        // returned. The cut list holds the previous then the next cut with nulls left out, so
        // transitions at the track edges carry one cut.
        if(newTransition == null || Transition.isNoTransition(newTransition.getGLFX()))
            return false;
        List<Cut> cuts = new ArrayList<Cut>();
        if(prevCut != null)
            cuts.add(prevCut);
        if(nextCut != null)
            cuts.add(nextCut);
        newTransition.setCutList(cuts);
        return transtions.add(newTransition);
    }

    /**
     * Each call returns a new factory with an empty media cache. Reuse one factory across tracks
     * to share Media by path.
     */
    AbsMovieCutFactory getVideoCutFactory() {
        return new VideoCutFactory();
    }

    /**
     * fromVideoTrack is stored as the factory's isTimelineVideoClip flag.
     */
    AbsMovieCutFactory getAudioCutFactory(boolean fromVideoTrack) {
        return new AudioCutFactory(fromVideoTrack);
    }

    /**
     * The reference size and PiP flag are fixed for the factory's lifetime and shape every PiP,
     * title and motion graphics cut it makes.
     */
    AbsMovieCutFactory getPiPCutFactory(int referenceWidth, int referenceHeight,
                                        boolean enablePiPEffect) {
        return new PiPCutFactory(referenceWidth, referenceHeight, enablePiPEffect);
    }

    /**
     * Compiles the whole track in one pass and returns null for a null or empty track.
     */
    Group getGroup(Track2 track, AbsMovieCutFactory cutFactory) {
        return compileTrackToMovieGroup(track, cutFactory);
    }
}
