/*
 * Builds an editable MovieEdit project from a template folder, reading XML with the Simple XML
 * Persister in non-strict mode so unknown elements are ignored. buildMovieEdit is the entry point:
 * it loads the preset descriptor and the project XML for the chosen aspect ratio, then walks
 * scenes, tracks and clips. Each tag clip becomes a main video, image or color-board clip, a PiP,
 * sticker or color clip (createPipClip), a title (buildTitleClip), a particle clip or a
 * motion-graphics clip (createMotionGraphicsClip), followed by one background music clip. Template
 * times reach the timeline only after scaleTime divides them by ten. The sizeScale field is set
 * inside buildMovieEdit and read by the shadow math of the PiP and title builders. The clip
 * builders log any exception and return null, which makes buildMovieEdit drop that clip; any other
 * exception makes buildMovieEdit return null.
 */
package com.torletro.videoaddesigner.templatexml;


import app.background.BitmapUtils2;
import app.titletag.Border;
import app.titletag.Clip;
import app.titletag.GraphicsColor;
import app.titletag.Mask;
import app.titletag.Position;
import app.titletag.Project;
import app.titletag.Scene;
import app.titletag.Shadow;
import app.titletag.TitleTag;
import app.titletag.Transition2;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import app.templatexml.AppTemplate;
import app.background.AudioTemplateInfo;
import app.background.CrashReporter;
import app.background.FontManager;
import app.background.FontManagerCallbackImpl;
import app.background.PipTemplate;
import app.background.TemplateRoiHelper;

import app.dialogs.MultiCallbackListener;
import app.files.StringUtil;
import util.PathUtils;
import app.log.LogHelper;
import sticker.StickerFormatDetector;
import com.github.penfeizhou.animation.io.StreamReader;
import app.startup.EffectNameRegistry;
import app.startup.PngFileFilter;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.media.motionGraphics.FontStyle;
import com.torletro.cesar.media.motionGraphics.FontWeight;
import com.torletro.cesar.media.motionGraphics.KeyframedLayer;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;
import com.torletro.cheetah.movie.AudioSegment;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.Effect2;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MaskParams;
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
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import glfx.param.GlfxEffect;
import glfx.param.SelectionParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xml.sax.SAXException;
import util.SharedHelpers;

/**
 * Parser bound to one template folder and one template tag, given at construction. sizeScale is
 * plain mutable state written by buildMovieEdit, so one instance carries the scale of the last
 * project it built into any later direct call to createPipClip or buildTitleClip.
 */
public class AppTemplateXmlParser extends APPTemplateParser {
    /**
     * Direction parameter names that applyTransition tries in this order on a transition effect;
     * the first one the effect defines is used. Each whole string, semicolons included, is passed
     * as the key to getParameter.
     */
    public static final ArrayList<String> directionParamNames = new ArrayList<String>()
    {{
        add("IDS_Tr_Param_Direction_Name");
        add("IDS_Tr_Param_Direction_Name;Left;Right");                  // LR
        add("IDS_Tr_Param_Direction_Name;CCW;CW;H");                    // LR_CWCCW
        add("IDS_Tr_Param_Direction_Name;Up;Down;Left;Right");          // UD_LR
    }};

    //Aspect ratio value of the project, used to scale shadow offsets.
    public float sizeScale;

    /**
     * Set to true by the constructor. When true, buildMovieEdit gives the last music clip a fixed
     * 2,000,000 µs fade-out, replacing the fade-out picked from the template's fadeOut flag.
     */
    public final boolean extendLastClip;

    /**
     * Root folder of the template. Every relative path in the XML (src, script, LUT, mask, music)
     * is joined to it with File.separator.
     */
    public final String templateDir;
    /**
     * Written onto every timeline clip and music clip through setReferenceTemplateId, so each clip
     * in the built project refers back to this template tag.
     */
    public final String templateTag;

    /**
     * The folder goes both to the base parser and to the local field; the field is what every path
     * in this class is built from.
     */
    public AppTemplateXmlParser(String templateDir, String templateTag) {
        super(templateDir);
        extendLastClip = true;
        this.templateDir = templateDir;
        this.templateTag = templateTag;
    }

    /**
     * Looks up the GLFX transition by name, wraps it in a TransitionEffect with the scaled
     * duration, and attaches it at the clip's start for type "pre" or its end for type "post". If
     * the template also gives a direction, the matching selection is set. When no real name can be
     * resolved, or the effect is unknown, the clip gets no transition.
     */
    public void applyTransition(TimelinePiPClip clip, Transition2 transition) {
        String fxName = transition.name;
        String direction = transition.direction;

        // An alias registered for the transition name wins. Only when the name has no alias is the
        // name resolved from the transition id instead.
        String realName = EffectNameRegistry.aliasNames.containsKey(fxName) ? EffectNameRegistry.aliasNames.get(fxName) : EffectNameRegistry.resolveFxName(transition.id);
        if (realName != null) {
            //Get the transition
            GlfxEffect effectData = GLFXManager.getEffect("Transition", realName);

            //Create the clip
            if(effectData != null){
                // The template duration goes through scaleTime, so for example 5,000,000 template
                // units become a 500,000 µs transition.
                TransitionEffect transitionEffect = new TransitionEffect(effectData);
                transitionEffect.setDurationUs(scaleTime(transition.duration));
                // The type is matched without regard to case. VideoClip has its own in and out
                // setters, while other PiP clips use the start and end transition setters. A type
                // that is neither "pre" nor "post" leaves the effect unattached, although the
                // direction step below still runs on it.
                if ("pre".equalsIgnoreCase(transition.type)) {
                    if (clip instanceof VideoClip) {
                        ((VideoClip) clip).setInTransitionValue(transitionEffect);
                    } else {
                        clip.setStartTransition(transitionEffect);
                    }
                } else if ("post".equalsIgnoreCase(transition.type)) {
                    if (clip instanceof VideoClip) {
                        ((VideoClip) clip).setOutTransitionValue(transitionEffect);
                    } else {
                        clip.setEndTransition(transitionEffect);
                    }
                }

                if (direction != null) {
                    // Find direction param.
                    Iterator<String> iterator = directionParamNames.iterator();
                    // The loop stops at the first name for which the effect returns a parameter.
                    // That parameter is cast to SelectionParam.
                    SelectionParam directionParam = null;
                    while (iterator.hasNext()) {
                        String directionParamName = iterator.next();

                        directionParam = (SelectionParam) effectData.getParameter(directionParamName);
                        if (directionParam == null)
                            continue;

                        break;
                    }

                    // None of the known direction names exists on this effect. The direction is
                    // ignored, but the transition stays attached.
                    if (directionParam == null) {
                        return;
                    }

                    // Apply direction param
                    String[] acceptedValues = directionParam.selections;
                    // The direction string must equal one of the selections exactly, case
                    // included. For example, with selections {"Left","Right"} and direction
                    // "Right", index 1 is selected. With no match, the effect keeps its own
                    // selection.
                    if (acceptedValues != null && acceptedValues.length > 0) {
                        int selectionIndex = -1;
                        for (int paramIndex = 0; paramIndex < acceptedValues.length; paramIndex++) {
                            if (acceptedValues[paramIndex].equals(direction)) {
                                selectionIndex = paramIndex;
                                break;
                            }
                        }

                        if (selectionIndex != -1)
                            directionParam.setSelection(selectionIndex);
                    }
                }
            }
        }
    }

    /**
     * Converts template time units to the microseconds the timeline setters take, using integer
     * division that truncates toward zero: 15 becomes 1, and -15 becomes -1.
     */
    public static long scaleTime(long time) {
        return time / 10L;
    }

    /**
     * Expects decimal "r, g, b" components, with any whitespace around the commas. For example,
     * "255, 128,0" gives Color.rgb(255, 128, 0), fully opaque. Extra components are ignored. Fewer
     * than three components throw ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    public static int parseColor(String colorStr) {
        String[] colors = colorStr.split("\\s*,\\s*");
        return Color.rgb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]));
    }

    /**
     * Joins a random UUID, "--" and today's date as yyyyMMdd in the default locale. buildMovieEdit
     * uses the result as the track id of each new project.
     */
    public static String generateTemplateId() {
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String todayStr = formatter.format(today);
        return UUID.randomUUID().toString() + "--" + todayStr;
    }

    /**
     * Formats the message with Locale.US, so numbers in the log read the same on every device, and
     * passes the throwable along to the log helper.
     */
    public static void logError(Exception e, String format, Object... args) {
        String message = String.format(Locale.US, format, args);
        LogHelper.errorWithThrowable("a", message, e);
    }

    /**
     * Builds a solid color pattern sized for the project: 1:1 gives 1×1, 9:16 gives 9×16, and any
     * other value, null included, gives 16×9.
     */
    public static ColorPattern2 createAspectPattern(int color, AspectRatio aspectRatio) {
        ColorPattern2 pattern = new ColorPattern2(color);
        if (aspectRatio == AspectRatio.TAR_1_1) {
            pattern.setAspectRatioWidth(1);
            pattern.setAspectRatioHeight(1);
        } else if (aspectRatio == AspectRatio.TAR_9_16) {
            pattern.setAspectRatioWidth(9);
            pattern.setAspectRatioHeight(16);
        } else {
            pattern.setAspectRatioWidth(16);
            pattern.setAspectRatioHeight(9);
        }
        return pattern;
    }

    /**
     * Changes a title only for ratio codes 5 and 6; every other code leaves it untouched. The font
     * size, the box size and every transform keyframe are scaled by a fixed factor, and positions
     * are remapped around the centre 0.5.
     */
    public static void adjustTitleScale(TextClip titleClip, int displayAspectRatio) {
        // For code 5 the X formula reduces to x itself, so X stays put apart from float rounding,
        // while Y moves away from the centre. For example, y = 0.7 gives 0.7 × 1.3125 − 0.65625 +
        // 0.5 = 0.7625.
        if (displayAspectRatio == 5) {
            TextClip.TextStyleInfo titleStyleInfo = titleClip.getCoordinates();
            float scale = 1.3125f;
            float offset = 0.5f * scale;
            float positionX = (titleStyleInfo.x * scale - offset) / scale + 0.5f;
            float positionY = titleStyleInfo.y * scale - offset + 0.5f;
            titleClip.setFontSize(titleClip.getFontSize() * scale);
            titleClip.setCoordinates(positionX, positionY, titleStyleInfo.width * scale, titleStyleInfo.height * scale, titleStyleInfo.horizontalAlign, titleStyleInfo.verticalAlign, titleStyleInfo.rotateAngle);

            // The same mapping is applied to each keyframe on the "transform" track. Each keyframe
            // is cast to TransformKeyframe.
            for (Effect2 transformEffect : titleClip.getKeyframeTrack("transform")) {
                TransformKeyframe transform = (TransformKeyframe) transformEffect;
                positionX = (transform.getPosX() * scale - offset) / scale + 0.5f;
                positionY = transform.getPosY() * scale - offset + 0.5f;
                transform.setPosition(positionX, positionY);
                transform.setSize(transform.getWidth() * scale, transform.getHeight() * scale);
            }
        } else if (displayAspectRatio == 6) {
            // For code 6 the roles swap: X is scaled about 0.5 while Y reduces to y. For example,
            // x = 0.9 gives 0.9 × 1.25 − 0.625 + 0.5 = 1.0.
            TextClip.TextStyleInfo titleStyleInfo = titleClip.getCoordinates();
            float scale = 1.25f;
            float offset = 0.5f * scale;
            float positionX = titleStyleInfo.x * scale - offset + 0.5f;
            float positionY = (titleStyleInfo.y * scale - offset) / scale + 0.5f;
            titleClip.setFontSize(titleClip.getFontSize() * scale);
            titleClip.setCoordinates(positionX, positionY, titleStyleInfo.width * scale, titleStyleInfo.height * scale, titleStyleInfo.horizontalAlign, titleStyleInfo.verticalAlign, titleStyleInfo.rotateAngle);

            for (Effect2 transformEffect : titleClip.getKeyframeTrack("transform")) {
                TransformKeyframe transform = (TransformKeyframe) transformEffect;
                positionX = transform.getPosX() * scale - offset + 0.5f;
                positionY = (transform.getPosY() * scale - offset) / scale + 0.5f;
                transform.setPosition(positionX, positionY);
                transform.setSize(transform.getWidth() * scale, transform.getHeight() * scale);
            }
        }
    }

    public static void adjustRoi(int displayAspectRatio, Cut.ROIEffect effect) {
        // Codes 5 and 6 shrink the region by their factor; all other codes return with the effect
        // unchanged.
        float scale;
        if (displayAspectRatio == 5)
            scale = 0.7619048f;
        else if (displayAspectRatio == 6)
            scale = 0.8f;
        else
            return;

        // Only the begin ROI is read. The shrunk rectangle becomes both the begin and the end, so
        // any motion between a different begin and end is lost for these codes.
        Cut.ROIEffect.ROI beginROI = effect.getBeginROI();
        float centerX = (beginROI.getLeft() + beginROI.getRight()) / 2.0f;
        float centerY = (beginROI.getTop() + beginROI.getBottom()) / 2.0f;

        // The rectangle is scaled about its own centre. For example, a begin ROI centred at 0.5
        // with width 1 becomes 0.1 to 0.9 at scale 0.8.
        RectF newRect = new RectF(
                centerX - scale * beginROI.getWidth() * 0.5f,
                centerY - scale * beginROI.getHeight() * 0.5f,
                centerX + scale * beginROI.getWidth() * 0.5f,
                centerY + scale * beginROI.getHeight() * 0.5f);

        effect.setBeginROI(new Cut.ROIEffect.ROI(newRect));
        effect.setEndROI(new Cut.ROIEffect.ROI(newRect));
    }

    /**
     * Maps 16:9 to code 0, 9:16 to code 2 and anything else to code 4, and builds with a fresh
     * font callback. Codes 5 and 6 never come from here, so adjustTitleScale leaves titles from
     * this path unchanged.
     */
    @Override
    public final TextClip createTitleClip(Clip tagClip, MovieEffectClip clip, AspectRatio aspectRatio) {
        return buildTitleClip(tagClip, clip, AspectRatio.TAR_16_9 == aspectRatio ? 0 : AspectRatio.TAR_9_16 == aspectRatio ? 2 : 4,
                new FontManagerCallbackImpl());
    }

    @Override
    public final Project loadTemplate(AppTemplate templatePreset, AspectRatio displayAspectRatio) {
        Serializer serializer = new Persister();
        File templateFile;
        // With a preset, the XML name comes from the preset entry for the ratio; any ratio other
        // than 16:9 or 9:16 uses the 1:1 entry.
        if (templatePreset != null) {
            String name;
            if (displayAspectRatio == AspectRatio.TAR_16_9)
                name = templatePreset.app_template_16_9.name;
            else if (displayAspectRatio == AspectRatio.TAR_9_16)
                name = templatePreset.app_template_9_16.name;
            else
                name = templatePreset.app_template_1_1.name;
            // replace changes every occurrence. For example, "APP_Template_16_9.xml" becomes
            // "APPTemplate_16_9.xml", which is the same shape as the fixed names used when there
            // is no preset.
            if (name.startsWith("APP_Template"))
                name = name.replace("APP_Template", "APPTemplate");
            templateFile = new File(PathUtils.join(SharedHelpers.newBuilder(templateDir), File.separator, name));
            // The third argument turns strict mode off, so XML elements the Project class does not
            // map are skipped instead of failing. A read failure is reported with the folder path
            // and gives null; the fixed names below are then not tried.
            try {
                return serializer.read(Project.class, templateFile, false);
            } catch (Exception e) {
                CrashReporter.logMessage(e.toString() + "\n" + templateDir);
                return null;
            }
        }

        // Without a preset, the file name depends only on the ratio. As above, any ratio other
        // than 16:9 or 9:16 falls back to the 1:1 file.
        if (displayAspectRatio == AspectRatio.TAR_16_9)
            templateFile = new File(SharedHelpers.newBuilder(templateDir).append(File.separator).append("APPTemplate_16_9.xml").toString());
        else if (displayAspectRatio == AspectRatio.TAR_9_16)
            templateFile = new File(SharedHelpers.newBuilder(templateDir).append(File.separator).append("APPTemplate_9_16.xml").toString());
        else
            templateFile = new File(SharedHelpers.newBuilder(templateDir).append(File.separator).append("APPTemplate_1_1.xml").toString());
        try {
            return serializer.read(Project.class, templateFile, false);
        } catch (Exception e) {
            CrashReporter.logMessage(e.toString() + "\n" + templateDir);
            return null;
        }
    }

    @Override
    public final MovieEdit buildMovieEdit(AspectRatio aspectRatio) {
        MovieEdit project;
        Project templateProject;
        try {
            int displayAspectRatio;
            // Ratio codes used in this method: 1:1 gives 4, 16:9 gives 0, and any other value
            // gives 2. Because only 0, 2 and 4 occur here, the code-5 and code-6 branches of
            // adjustRoi and adjustTitleScale change nothing on this path.
            if (aspectRatio == AspectRatio.TAR_1_1)
                displayAspectRatio = 4;
            else if (aspectRatio == AspectRatio.TAR_16_9)
                displayAspectRatio = 0;
            else
                displayAspectRatio = 2;

            // A missing preset is only logged. loadTemplate then falls back to the fixed
            // APPTemplate file names.
            AppTemplate templatePreset = loadTemplatePreset();
            if (templatePreset == null) {
                Locale locale = Locale.US;
                LogHelper.error("a", "getMovieEdit, failed to get TemplateTag");
            }

            // A null project is only logged here. The first later use of templateProject then
            // throws, and the catch at the end turns that into a null result.
            templateProject = loadTemplate(templatePreset, aspectRatio);
            if (templateProject == null) {
                Locale locale = Locale.US;
                LogHelper.error("a", "getMovieEdit, failed to get APPTemplateTag");
            }

            //Create project
            MultiCallbackListener multiCallbackListener = new MultiCallbackListener(10);
            project = MovieEdit.create(28, 2, multiCallbackListener);
            String xmlId = generateTemplateId();
            synchronized (project) {
                project.tracks.setId(xmlId);
            }
            project.setAspectRatio(displayAspectRatio);
            // This must run before any PiP or title clip is built, because both shadow
            // calculations divide by sizeScale.
            sizeScale = MovieEdit.aspectRatios[displayAspectRatio];

            int sceneCount = templateProject.sceneList.size();

            // Both settings are boxed values. A missing muteVideoVol leaves the default mute
            // state, and a missing videoVol leaves the default track volume.
            if (templateProject.muteVideoVol != null)
                project.setMuted(templateProject.muteVideoVol);
            // The volume is a percentage applied to track 0. For example, 80 sets 0.8, and
            // applyVolumeCurve then applies it.
            if (templateProject.videoVol != null) {
                float volume = templateProject.videoVol / 100.0f;
                Track2 track = project.tracks.getTrack(0);
                if (track != null) {
                    track.setVolume(volume);
                    track.applyVolumeCurve();
                }
            }

            //Build scenes
            long currentSceneStart = 0;
            // Scenes are laid end to end. Each scene starts where the track-0 clip at index
            // sceneIndex−1 ends. For the first scene that index is −1 and the start stays 0.
            // Example: a first-scene clip stopping at 50,000,000 units ends at 5,000,000 µs, so
            // the second scene's clips are offset by 5,000,000 µs.
            for (int sceneIndex = 0; sceneIndex < templateProject.sceneList.size(); sceneIndex++) {
                Scene scene = templateProject.sceneList.get(sceneIndex);
                MovieEffectClip prevScene = project.getClip(0, sceneIndex - 1);
                if (prevScene != null)
                    currentSceneStart = prevScene.getEndUs();
                long trimStart = 0;
                // The scene marker is only used below, as the trim point when an alignment ROI is
                // shifted onto a tag position.
                if (scene.marker != null)
                    trimStart = scaleTime(scene.marker);
                int trackCount = scene.trackList.size();
                for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                    app.titletag.Track2 track = scene.trackList.get(trackIndex);
                    // A track without a clip list is skipped, but trackIndex still counts it, so
                    // template track N always lands on timeline track N.
                    if (track.clipList == null)
                        continue;

                    int clipCount = track.clipList.size();
                    for (int clipIndex = 0; clipIndex < clipCount; clipIndex++) {
                        Clip tagClip = track.clipList.get(clipIndex);
                        String clipType = tagClip.type;

                        // Create clip
                        MovieEffectClip clip = new MovieEffectClip();
                        clip.setValid(true);
                        // Clip times are relative to the scene. For example, start 20,000,000 and
                        // stop 50,000,000 in a scene starting at 5,000,000 µs give 7,000,000 to
                        // 10,000,000 µs.
                        clip.setBeginUs(currentSceneStart + scaleTime(tagClip.start));
                        clip.setEndUs(currentSceneStart + scaleTime(tagClip.stop));

                        MovieClip2 clip2 = null;
                        boolean trimTimeExplicit = false;
                        if ("main".equalsIgnoreCase(tagClip.type)) {
                            // Create the transition
                            TransitionEffect effect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                            // Every main clip is built as a VideoClip with the default private
                            // transition, whether it holds a color board, a video or an image.
                            VideoClip videoClip;
                            if (tagClip.isColorBoard()) {
                                // Create color board
                                videoClip = new VideoClip(null, effect);
                                // A color board has no source file. The board color is drawn as a
                                // pattern shaped to the project's aspect ratio.
                                videoClip.setColorPattern(createAspectPattern(parseColor(tagClip.color), aspectRatio));
                                clip2 = videoClip;
                            } else {
                                String path = templateDir + File.separator + tagClip.src;
                                // The MIME type is guessed from the file extension only. An
                                // unknown extension gives null, which skips both metadata readers,
                                // leaves width, height and rotation at 0, and counts as non-image
                                // for trimming.
                                String mimeType = URLConnection.guessContentTypeFromName(new File(path).getName());
                                int clipWidth = 0;
                                int clipHeight = 0;
                                int rotation = 0;
                                long duration = -1;

                                // Only image clips keep the default trim range
                                trimTimeExplicit = mimeType == null || !mimeType.startsWith("image");

                                if (mimeType != null) {
                                    // Video metadata gives width, height, duration and rotation.
                                    // If any read or parse fails, the error is logged; values read
                                    // before the failure are kept and the rest stay at 0 or −1.
                                    // The retriever is released in the finally block either way.
                                    if (mimeType.startsWith("video")) {
                                        // Create video clip
                                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                        try {
                                            mediaMetadataRetriever.setDataSource(path);
                                            String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                            String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                            clipWidth = Integer.parseInt(videoWidth);
                                            clipHeight = Integer.parseInt(videoHeight);
                                            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                            // The duration is read in milliseconds and stored in
                                            // microseconds. For example, "12000" becomes
                                            // 12,000,000 µs.
                                            duration = Long.parseLong(durationStr) * 1000L;
                                            String rotationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                            if (rotationStr != null)
                                                rotation = Integer.parseInt(rotationStr);
                                        } catch (Exception e) {
                                            logError(e, "MediaMetadataRetriever exception: %s", e.getMessage());
                                        } finally {
                                            mediaMetadataRetriever.release();
                                        }
                                    } else if (mimeType.startsWith("image")) {
                                        // Create image clip
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // Only the bounds are decoded, so no pixels are allocated.
                                        // When decoding fails, BitmapFactory reports −1 for width
                                        // and height.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(path, options);
                                        clipWidth = options.outWidth;
                                        clipHeight = options.outHeight;

                                        try {
                                            ExifInterface exif = new ExifInterface(path);
                                            // Only the three pure rotations change the angle.
                                            // Mirrored or transposed orientations, and a missing
                                            // tag, give 0. A failure to read EXIF is logged and
                                            // leaves rotation at 0.
                                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                            switch (orientation) {
                                                case ExifInterface.ORIENTATION_NORMAL:
                                                    rotation = 0;
                                                    break;
                                                case 3: // Rotate by 180 degrees
                                                    rotation = 180;
                                                    break;
                                                case 6: // Rotate by 90 degrees
                                                    rotation = 90;
                                                    break;
                                                case 8: // Rotate by 270 degrees
                                                    rotation = 270;
                                                    break;
                                                default:
                                                    rotation = 0;
                                                    break;
                                            }

                                        } catch (Exception e) {
                                            logError(e, "ExifInterface exception: %s", e.getMessage());
                                        }
                                    }
                                }

                                // Create ROI
                                File alignmentFile = new File(templateDir + File.separator + tagClip.script);
                                // A script path that is not an existing regular file is dropped.
                                // The clip then has no reference script, although the parser below
                                // still receives the null file.
                                if ((!alignmentFile.isFile() || !alignmentFile.exists()))
                                    alignmentFile = null;

                                Cut.ROIEffect roi = null;
                                // The alignment script is parsed into an ROI animation. Parse
                                // errors are only logged, and the ROI is still built from whatever
                                // the parser holds. For 90° and 270° sources, width and height are
                                // swapped so the ROI fits the displayed frame: a 1920×1080 video
                                // rotated 90° is passed as 1080×1920.
                                if (tagClip.script != null) {
                                    PipTemplate parser = new PipTemplate(alignmentFile);
                                    try {
                                        parser.parseTemplate();
                                    } catch (NullPointerException | SAXException | IOException | ParserConfigurationException e) {
                                        LogHelper.error("a", e.toString());
                                    }
                                    // The script angle is rounded to whole degrees, so 12.6
                                    // becomes 13, and is set as the ROI rotation.
                                    int roiRotation = Math.round(parser.degree);
                                    if (90 == rotation || 270 == rotation)
                                        roi = TemplateRoiHelper.buildEffect(parser, clipHeight, clipWidth, aspectRatio);
                                    else
                                        roi = TemplateRoiHelper.buildEffect(parser, clipWidth, clipHeight, aspectRatio);
                                    roi.setROIRotation(roiRotation);
                                }

                                // A tag position overrides or seeds the ROI. Missing centre values
                                // default to 0.5. The scale values are unboxed, so both must be
                                // present. Width and height are swapped for 90° and 270° as above.
                                if (tagClip.position != null) {
                                    float centerX = tagClip.position.positionX != null ? tagClip.position.positionX : 0.5f;
                                    float centerY = tagClip.position.positionY != null ? tagClip.position.positionY : 0.5f;
                                    float scaleX = tagClip.position.scaleX;
                                    float scaleY = tagClip.position.scaleY;
                                    Cut.ROIEffect.ROI tagRoi;
                                    if (90 == rotation || 270 == rotation)
                                        tagRoi = TemplateRoiHelper.computeRoi(scaleX, scaleY, centerX, centerY, clipHeight, clipWidth, aspectRatio);
                                    else
                                        tagRoi = TemplateRoiHelper.computeRoi(scaleX, scaleY, centerX, centerY, clipWidth, clipHeight, aspectRatio);

                                    // If there were alignment roi animations, offset them to the base roi.
                                    tagRoi.getLeft();
                                    tagRoi.getTop();
                                    tagRoi.getRight();
                                    tagRoi.getBottom();

                                    // With an alignment ROI, the whole animation is shifted onto
                                    // the tag box at the scene-marker fraction. For example, a
                                    // marker of 10,000,000 units (1,000,000 µs) on a 4,000,000 µs
                                    // clip gives 0.25. Without one, the tag box becomes a static
                                    // ROI with identical begin and end.
                                    if (roi != null)
                                        roi.globalAdjustByROI((float)trimStart / (float)clip.getDurationUs(), tagRoi.getLeft(), tagRoi.getTop(), tagRoi.getRight(), tagRoi.getBottom());
                                    else {
                                        Cut.ROIEffect.ROI beginROI = new Cut.ROIEffect.ROI(tagRoi.getLeft(), tagRoi.getTop(), tagRoi.getRight(), tagRoi.getBottom());
                                        roi = new Cut.ROIEffect(0, beginROI, beginROI);
                                    }
                                }

                                // With no script and no position, the ROI comes from fitting the
                                // clip's pixel size to the target aspect ratio.
                                if (roi == null) {
                                    roi = TemplateRoiHelper.roiForTarget(clipWidth, clipHeight, aspectRatio);
                                }

                                // This runs after every ROI source. With the codes this method
                                // produces (0, 2 or 4), it leaves the ROI unchanged.
                                adjustRoi(displayAspectRatio, roi);

                                // The same VideoClip type holds videos and images. An image, or a
                                // video whose metadata failed, keeps an original duration of −1.
                                videoClip = new VideoClip(path, effect);
                                videoClip.setOrientation(rotation);
                                videoClip.setOriginalDurationUs(duration);
                                videoClip.setMimeType(mimeType);
                                videoClip.setRoiEffect(roi);
                                videoClip.setWidth(clipWidth);
                                videoClip.setHeight(clipHeight);
                                videoClip.setReferenceScriptPath(alignmentFile != null ? alignmentFile.getPath() : null);

                                // A LUT tag attaches the private LUT_Cube effect, pointed at the
                                // cube file inside the template folder. An optional strength is
                                // set through setSpeechEnhanceStrengthValue. The custom LUT path
                                // is then read back from the effect.
                                if (tagClip.LUT != null) {
                                    GlfxEffect fxInfo = GLFXManager.getEffect("private_", "LUT_Cube");
                                    fxInfo.setScriptLocation(templateDir + File.separator + tagClip.LUT.src);
                                    videoClip.setColorPresetEffect(new com.torletro.cheetah.movie.GlfxEffect(fxInfo));
                                    if (tagClip.LUT.strength != null)
                                        videoClip.setSpeechEnhanceStrengthValue(tagClip.LUT.strength);

                                    String lutPath = fxInfo.getScriptLocation();
                                    videoClip.setCustomLutPath(lutPath);
                                }

                                clip2 = videoClip;
                            }

                            // Both the color-board branch and the media branch assign videoClip,
                            // so the tag transition applies to either.
                            if (tagClip.transition != null) {
                                applyTransition(videoClip, tagClip.transition);
                            }

                        } else if (tagClip.isPip()) {
                            // PiP clips are built by createPipClip. A null result, from an
                            // exception there, falls through and is skipped by the null check
                            // below.
                            clip2 = createPipClip(tagClip, clip, aspectRatio);
                            // Video PiP clips are not added to the track
                            if (clip2 != null && ((TimelinePiPClip)clip2).isVideo()) {
                                continue;
                            }
                        } else if (tagClip.isColorBoard()) {
                            // Reached only by color boards that are neither "main" nor PiP. They
                            // go through the same PiP builder and follow the same video rule.
                            clip2 = createPipClip(tagClip, clip, aspectRatio);
                            if (clip2 != null && ((TimelinePiPClip)clip2).isVideo())
                                continue;
                        } else if ("sticker".equalsIgnoreCase(tagClip.type)) {
                            clip2 = createPipClip(tagClip, clip, aspectRatio);
                            if (clip2 != null && ((TimelinePiPClip)clip2).isVideo())
                                continue;
                        } else if ("title".equalsIgnoreCase(tagClip.type)) {
                            // Each title gets its own font loader. The project's ratio code is
                            // passed so the title script is laid out for the same ratio.
                            FontManagerCallbackImpl fontLoader = FontManager.createLoader();
                            clip2 = buildTitleClip(tagClip, clip, displayAspectRatio, fontLoader);
                        } else if ("particle".equalsIgnoreCase(tagClip.type)) {
                            // A particle clip uses the script path as its effect file. Its sample
                            // image is the middle PNG in the script's folder, or "" when that
                            // folder has none.
                            String fxPath = templateDir + File.separator + tagClip.script;
                            File sampleFile = findSampleFile(fxPath);
                            String samplePath = sampleFile == null ? "" : sampleFile.getAbsolutePath();
                            PipEffectClip particleClip = new PipEffectClip(fxPath, samplePath, "");
                            clip2 = particleClip;
                        } else if ("mgtitle".equalsIgnoreCase(tagClip.type) || "mgpip".equalsIgnoreCase(tagClip.type)){
                            // Both motion-graphics types share one builder. A clip type matching
                            // none of these branches leaves clip2 null, so the clip is not added.
                            clip2 = createMotionGraphicsClip(tagClip, aspectRatio);
                        }

                        if (clip2 != null) {
                            // Only non-image main clips that carry both trims use the template
                            // range. All others play from 0 for the clip's own length. When the
                            // trimmed source span differs from the timeline span, the speed is
                            // their ratio: 8,000,000 µs of source on a 4,000,000 µs slot gives
                            // speed 2.0 and turns on time stretching.
                            if (trimTimeExplicit && tagClip.trimStart != null && tagClip.trimStop != null) {
                                clip2.setInTimeUs(scaleTime(tagClip.trimStart));
                                clip2.setOutTimeUs(scaleTime(tagClip.trimStop));
                                if (clip2 instanceof VideoClip) {
                                    if (clip.getDurationUs() != clip2.getDurationUs()) {
                                        SpeedSettings speedSettings = new SpeedSettings();
                                        speedSettings.setSpeed((double)clip2.getDurationUs() / (double)clip.getDurationUs());
                                        ((VideoClip) clip2).setSpeedParamValue(speedSettings);
                                        clip.setTimeStretch(true);
                                    }
                                }
                            } else {
                                clip2.setInTimeUs(0L);
                                clip2.setOutTimeUs(scaleTime(tagClip.stop - tagClip.start));
                            }

                            // Missing flip flags count as false. The two flags together pick one
                            // of three flip types, and no flip gives 0.
                            boolean flipH = tagClip.flipH != null && tagClip.flipH;
                            boolean flipV = tagClip.flipV != null && tagClip.flipV;

                            int userRotate;
                            if (flipH && flipV)
                                userRotate = Cut.UserRotation.USER_ROTATION_HV_FLIP_0.getFlipType();
                            else if (flipH)
                                userRotate = Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType();
                            else if (flipV)
                                userRotate = Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType();
                            else
                                userRotate = 0;

                            // The wrapper takes the built clip, the flip rotation and this
                            // template's tag before it is added.
                            clip.setTimelineClip(clip2);
                            clip.setUserRotate(userRotate);
                            clip.setReferenceTemplateId(templateTag);
                            if ("e_logo".equalsIgnoreCase(tagClip.editType)){
                                // A logo clip without a source file is marked invalid
                                if (tagClip.src == null){
                                    clip.setValid(false);
                                }
                            }
                            // Only tag PiPs also store the flip on the PiP clip itself. Stickers
                            // and color boards built by the same method keep only the wrapper's
                            // value.
                            if (tagClip.isPip()) {
                                ((TimelinePiPClip) clip2).setUserRotate(userRotate);
                            }
                            // The clip goes to the timeline track with the same index as its
                            // template track.
                            project.addClip(clip, trackIndex, -1);
                        }
                    }
                }
            }

            //Add audio clip
            if (templateProject.music != null) {
                // The music file is resolved under the template folder, and its MIME type is
                // guessed from the file name. An unknown extension means no music clip is made.
                String path = templateDir + File.separator + templateProject.music.src;
                File file = new File(path);
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                // Both trims are primitive longs in template units. They are scaled to
                // microseconds below.
                long trimStart = templateProject.music.trimStart;
                long trimStop = templateProject.music.trimStop;
                MovieClip2 musicClip = null;

                // Create the audio clip
                if (mimeType != null) {
                    // Audio files become a MusicClip. The reference script path is recorded only
                    // for files inside the shareable template folder.
                    if (mimeType.startsWith("audio")) {
                        MusicClip audioClip = new MusicClip(path);
                        musicClip = audioClip;

                        if (!StringUtil.isEmpty(path) && path.startsWith(App.getShareableTemplateDir())) {
                            audioClip.setReferenceScriptPath(path);
                        }

                        audioClip.setMimeType(mimeType);
                    } else if (mimeType.startsWith("video")) {
                        // A video file can also serve as the soundtrack. It gets the default
                        // transition and its EXIF orientation.
                        TransitionEffect effect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        VideoClip videoClip = new VideoClip(path, effect);
                        // The EXIF orientation code is mapped to degrees as the image paths do.
                        videoClip.setOrientation(BitmapUtils2.exifToDegrees(orientation));
                        videoClip.setMimeType(mimeType);
                        musicClip = videoClip;
                    }

                    // Unlike the scene clips, a metadata failure here is not caught locally. A
                    // failed read, or a missing duration that makes parseLong throw, reaches the
                    // outer handler, and the whole build returns null.
                    if (musicClip != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        String durationStr;
                        try {
                            mediaMetadataRetriever.setDataSource(path);
                            durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } finally {
                            mediaMetadataRetriever.release();
                        }
                        long assetDuration = Long.parseLong(durationStr) * 1000L;
                        // The music spans the whole project: from 0 to the latest end time of the
                        // clips added so far.
                        long duration = project.getMaxEndTime();

                        // Create single clip
                        long trimStartUs = scaleTime(trimStart);
                        ArrayList<MovieEffectClip> audioClipList = new ArrayList<>();

                        MovieEffectClip clip = new MovieEffectClip();
                        long trimStopUs = scaleTime(trimStop);
                        musicClip.setInTimeUs(trimStartUs);
                        musicClip.setOutTimeUs(trimStopUs);
                        musicClip.setOriginalDurationUs(assetDuration);

                        // When the trimmed music length differs from the project length, it is
                        // stretched to fit. For example, 30,000,000 µs of music over a 20,000,000
                        // µs project gives speed 1.5.
                        if (duration != musicClip.getDurationUs()) {
                            SpeedSettings speedSettings = new SpeedSettings();
                            speedSettings.setSpeed((double) musicClip.getDurationUs() / duration);
                            if (musicClip instanceof MusicClip)
                                ((MusicClip) musicClip).setSpeedSettings(speedSettings);
                            else if (musicClip instanceof VideoClip)
                                ((VideoClip) musicClip).setSpeedParamValue(speedSettings);
                            clip.setTimeStretch(true);
                        }

                        clip.setValid(true);
                        clip.setBeginUs(0);
                        clip.setEndUs(duration);
                        clip.setTimelineClip(musicClip);

                        long defaultFadingDuration = 2000000L;
                        // The fade length is half the project or 2,000,000 µs, whichever is
                        // shorter. A 3,000,000 µs project gets 1,500,000 µs; a 10,000,000 µs
                        // project gets 2,000,000 µs.
                        long fadingDuration = duration / 2L < defaultFadingDuration ? duration / 2L : defaultFadingDuration;
                        // When the template gives no flag, there is no fade-in.
                        boolean fadeIn = templateProject.music.fadeIn != null ? templateProject.music.fadeIn : false;
                        if (fadeIn) {
                            clip.setFadeInDurationUs(fadingDuration);
                        } else {
                            clip.setFadeInDurationUs(0L);
                        }
                        // When the template gives no flag, the music fades out.
                        boolean fadeOut = templateProject.music.fadeOut != null ? templateProject.music.fadeOut : true;
                        if (fadeOut) {
                            clip.setFadeOutDurationUs(fadingDuration);
                        } else {
                            clip.setFadeOutDurationUs(0L);
                        }

                        // The music volume is a percentage applied to audio track 0. For example,
                        // 50 sets 0.5.
                        if (templateProject.music.vol != null) {
                            int audioTrackIndex = MovieEdit.getAudioIndex(0);
                            float volume = templateProject.music.vol / 100.0f;
                            Track2 track = project.tracks.getTrack(audioTrackIndex);
                            if (track != null) {
                                track.setVolume(volume);
                                track.applyVolumeCurve();
                            }
                        }
                        // The list only ever holds this single clip. With extendLastClip on, the
                        // loop below replaces its fade-out with 2,000,000 µs, whatever fade-out
                        // was chosen above and however short the project is.
                        audioClipList.add(clip);

                        int audioTrackIndex = MovieEdit.getAudioIndex(0);
                        // The clip is added only when audio track 0 maps to a valid track index.
                        if (audioTrackIndex > -1) {
                            for (MovieEffectClip clip2 : audioClipList) {
                                if (extendLastClip && clip2 == audioClipList.get(audioClipList.size() - 1)) {
                                    clip2.setFadeOutDurationUs(2000000L);
                                }
                                clip2.setReferenceTemplateId(templateTag);
                                project.addClip(clip2, audioTrackIndex, -1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logError(e, "getMovieEdit(), failed: %s", e.getMessage());
            return null;
        }

        return project;
    }

    @Override
    public final AppTemplate loadTemplatePreset() {
        AppTemplate templatePreset = null;
        // Get the Template_Preset descriptor file
        try {
            Serializer serializer = new Persister();
            String path = templateDir + File.separator + "Template_Preset.xml";
            templatePreset = serializer.read(AppTemplate.class, new File(path), false);
            templatePreset.adjustTitleColor();
        } catch (Exception e) {
            LogHelper.error("a", e.toString());
        }
        return templatePreset;
    }

    public final MotionGraphicsClip createMotionGraphicsClip(Clip tagClip, AspectRatio aspectRatio) {
        try {
            String path = templateDir + File.separator;
            String ntsFilePath = path + tagClip.script;
            // The motion-graphics clip is built from the script file inside the template folder.
            // Text, element colors, an optional sound effect and a position are then applied to
            // it.
            MotionGraphicsClip clip = new MotionGraphicsClip(ntsFilePath, "", "");

            //Update project property
            long duration = tagClip.stop / 10 - tagClip.start / 10;

            //Update clip
            MediaMotionGraphics mediaMotionGraphics = new MediaMotionGraphics(duration);
            // The graphics were created with stop/10 − start/10, each end divided separately. For
            // example, start 15 and stop 30 give 3 − 1 = 2 µs, one more than scaleTime(30 − 15)
            // gives.
            mediaMotionGraphics.setPath(ntsFilePath);
            clip.attachGraphics(mediaMotionGraphics.getCLGraphics());

            // Sets the canvas size by ratio: 720×720 for 1:1, 720×1280 for 9:16, and 1280×720
            // otherwise.
            if (APPTemplateParser.AspectRatio.TAR_1_1 == aspectRatio){
                clip.updateCoordinates(720, 720);
            }
            else if (APPTemplateParser.AspectRatio.TAR_9_16 == aspectRatio) {
                clip.updateCoordinates(720, 1280);
            }
            else{
                clip.updateCoordinates(1280, 720);
            }

            // Get etss folder path
            String source = tagClip.script;
            // Only "/" is treated as a separator. For example, "mg/a/file.nts" gives the folder
            // "mg/a". A script without "/" is used whole as the folder name.
            int lastIndex = source.lastIndexOf("/");
            if (-1 != lastIndex)
                source = source.substring(0, lastIndex);
            String etssFolderPath = path + source + File.separator + "TitleTemplate.xml";

            int textCount = tagClip.titles.size();
            int elementColorCount = tagClip.graphicsColors.size();
            String textIdx;
            FontItem fontContent = null;
            //Text content
            if(textCount > 0) {
                // Sizes the clip's title arrays for the tag's titles. The titles and
                // graphicsColors lists must be non-null, because their sizes are read above.
                clip.ensureTitleArrays(textCount);
                for (int i = 0; i < textCount; i++) {
                    // A fresh FontItem is made on every pass. It is used only as the fallback when
                    // no font is found.
                    fontContent = new FontItem(App.instance.getApplicationContext());
                    TitleTag title = tagClip.titles.get(i);
                    boolean italic = title.italic;
                    boolean bold = title.bold;
                    textIdx = title.getFontName();
                    // The tag's idx picks the text slot. Without one, the list position is used,
                    // so two titles with the same idx write to the same slot and the later one
                    // wins.
                    int textIndex = title.idx != null ? title.idx : i;
                    // The literal "&#xA;" escape left in the text is turned into a newline.
                    String textChar = title.string.replace("&#xA;", "\n");
                    clip.setText(textIndex, textChar);

                    FontManager fontManager = FontManager.FontManagerHolder.instance;
                    FontItem fontJson = fontManager.getFont(textIdx);
                    // A font name not found directly is mapped to a known name, and the lookup is
                    // retried with the mapped name.
                    if (fontJson == null){
                        title.setFont(fontManager.mapFontName(textIdx));
                        fontJson = fontManager.getFont(title.getFontName());
                    }
                    // When neither the name nor its mapped name gives a font, the platform default
                    // typeface is used. Style values 0, 1, 2 and 3 match Typeface NORMAL, BOLD,
                    // ITALIC and BOLD_ITALIC.
                    if (fontJson == null) {
                        int fontStyleLib = 0;
                        if(italic && bold)
                            fontStyleLib = 3;
                        else if (bold)
                            fontStyleLib = 1;
                        else if (italic)
                            fontStyleLib = 2;
                        fontJson = fontContent;
                        fontJson.typeface = Typeface.defaultFromStyle(fontStyleLib);
                    }

                    // Font id, path and typeface come from the chosen item. The fallback item
                    // carries the FontItem defaults for its id and path.
                    clip.setFont(textIndex, fontJson.fontId, fontJson.fontPath, fontJson.typeface);
                    clip.setPremiumStyle(textIndex, fontJson.variable);
                    // Only the red, green and blue channels are passed on. The color string
                    // carries no alpha.
                    int textColor = parseColor(title.color);
                    clip.setFontColor(textIndex, Color.red(textColor), Color.green(textColor), Color.blue(textColor));

                    // The italic and bold flags are stored both in the clip's per-slot arrays and,
                    // when the graphics already hold a layer for the slot, in that keyframed
                    // layer. Linked layers are re-synced after each change.
                    FontStyle titleType = italic ? FontStyle.ETFS_ITALIC : FontStyle.ETFS_NORMAL;
                    clip.titleAnimations[textIndex] = titleType;
                    if(clip.hasTitleInfo(textIndex)) {
                        KeyframedLayer tempInfo = clip.graphics.getKeyframedTitleInfo(textIndex);
                        tempInfo.fontStyle = titleType;
                        clip.graphics.setKeyframedTitleInfo(textIndex, tempInfo);
                        if (clip.graphics.hasLinkedLayers())
                            clip.syncTitles(true, true);
                    }
                    FontWeight titleEffect = bold ? FontWeight.ETFW_BOLD : FontWeight.ETFW_NORMAL;
                    clip.titleEffects[textIndex] = titleEffect;
                    if(clip.hasTitleInfo(textIndex)) {
                        KeyframedLayer tempInfo = clip.graphics.getKeyframedTitleInfo(textIndex);
                        tempInfo.fontWeight = titleEffect;
                        clip.graphics.setKeyframedTitleInfo(textIndex, tempInfo);
                        if (clip.graphics.hasLinkedLayers())
                            clip.syncTitles(true, true);

                    }
                }
            }

            //Element colors
            if(elementColorCount > 0) {
                clip.ensureShapeColors(elementColorCount);
                for (int i = 0; i < elementColorCount; i++) {
                    GraphicsColor mgColor = tagClip.graphicsColors.get(i);
                    int elementIndex = mgColor.idx != null ? mgColor.idx : i;
                    int color = parseColor(mgColor.color);
                    // Each element color is set twice with the same RGB, once with the flag true
                    // and once with false. Missing idx values default to the list position.
                    clip.setShapeColor(elementIndex, Color.red(color), Color.green(color), Color.blue(color), true);
                    clip.setShapeColor(elementIndex, Color.red(color), Color.green(color), Color.blue(color), false);
                }
            }

            // Create the audio clip
            AudioTemplateInfo audioTemplateInfo = null;
            String audioSrc = null;
            // The optional sound effect comes from TitleTemplate.xml in the script's folder. A
            // segment is attached only when that file exists and its audio path is not null.
            File audioTagFile = new File(etssFolderPath);
            if (audioTagFile.exists()) {
                audioTemplateInfo = new AudioTemplateInfo(audioTagFile);
                audioTemplateInfo.parseAudio();
                audioSrc = audioTemplateInfo.audioPath;
            }

            if(audioTemplateInfo != null && audioSrc != null) {
                AudioSegment clWX3AudioSegment = new AudioSegment(audioSrc,
                        audioTemplateInfo.trimStartMs, audioTemplateInfo.trimStopMs, audioTemplateInfo.startMs,
                        audioTemplateInfo.endOffsetMs, audioTemplateInfo.playTimes, audioTemplateInfo.startType);
                clip.setSoundFx(clWX3AudioSegment);
            }

            //Update coordinates
            if(tagClip.position != null) {
                // A tag position sets the centre and scale directly. The rotation is rounded to
                // whole degrees, so 44.6 becomes 45.
                Position position = tagClip.position;
                clip.setCoordinates(position.positionX, position.positionY, position.scaleX, position.scaleY, Math.round(position.rotation));
            }

            return clip;
        } catch (Exception e) {
            logError(e, "createTimelineMotionGraphicsClipWithTag, failed: %s", e.getMessage());
            return null;
        }
    }

    public final TimelinePiPClip createPipClip(Clip tagClip, MovieEffectClip clip, AspectRatio aspectRatio) {
        try {
            // Builds a PiP, sticker or color clip. The layout comes from the PiP template in the
            // script's folder. Values from the tag's pip element, position, mask, animations, LUT
            // and flips override or add to it, and the alignment folder's TitleTemplate.xml can
            // add a sound. Any exception is logged and gives null.
            String alignmentName = tagClip.script;
            //Create PiP sticker clip
            String path = templateDir;
            File alignmentFile = null;
            String alignmentFolderPath = null;
            String stickerFolderPath = null;

            // The alignment folder is the script's parent folder: "pip/x/PinPTemplate.cpt" gives
            // "pip/x". A script without "/" is used whole as the folder. By default, sticker
            // images are looked up in the same folder.
            if (alignmentName != null) {
                alignmentFile = new File(path + File.separator + tagClip.script);
                int lastIndex = tagClip.script.lastIndexOf("/");
                if (-1 != lastIndex)
                    alignmentFolderPath = tagClip.script.substring(0, lastIndex);
                else
                    alignmentFolderPath = tagClip.script;
                stickerFolderPath = alignmentFolderPath;
            }

            // For a mask sticker, the folder is the source name without its extension. For
            // example, "stickers/star.webp" gives "stickers/star", and the alignment file becomes
            // PinPTemplate.cpt inside it. A name whose only dot is the first character is left
            // whole.
            if (isMaskSticker(tagClip)) {
                stickerFolderPath = tagClip.src;
                if (stickerFolderPath.indexOf(".") > 0)
                    stickerFolderPath = stickerFolderPath.substring(0, stickerFolderPath.lastIndexOf("."));
                alignmentFile = new File(path + File.separator + stickerFolderPath, "PinPTemplate.cpt");
            }

            //Create alignment info
            PipTemplate templateParser = new PipTemplate(path, alignmentFolderPath);
            // Template parse errors are only logged. Every layout value used below then comes from
            // whatever the parser holds.
            try {
                templateParser.parseTemplate();
            } catch (NullPointerException | SAXException | IOException | ParserConfigurationException e) {
                logError(e, "Failed to init CptParser: %s", e.getMessage());
            }

            File srcFile = null;

            // A clip without src keeps srcFile null. It then gets no MIME guess from the file
            // name, no EXIF rotation and no decoded size.
            if (tagClip.src != null) {
                String srcFilePath = path + File.separator + tagClip.src;
                srcFile = new File(srcFilePath);
            }

            boolean isColor = tagClip.isColorBoard();
            //Get the mimeType
            boolean isSticker = "e_logo".equalsIgnoreCase(tagClip.editType) ? false : "sticker".equalsIgnoreCase(tagClip.type) || (tagClip.isPip() && tagClip.script != null && tagClip.src == null);
            // A clip tagged e_logo is never treated as a sticker. Otherwise a clip is a sticker
            // when its type is sticker, or when it is a PiP with a script and no source. Stickers
            // get the fixed type "image/sticker". Everything else is guessed from the file name,
            // and the media retriever is asked when the name gives no type.
            String mimeType = isSticker ? "image/sticker" : srcFile != null ? URLConnection.guessContentTypeFromName(srcFile.getName()) : null;
            if ((mimeType == null) && (srcFile != null)) {
                // Fall back to the metadata when the file name gives no MIME type
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(srcFile.getAbsolutePath());
                    mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                } catch (Exception exception) {
                    logError(exception, "Failed to extract PiP mime type: %s", exception.getMessage());
                } finally {
                    mediaMetadataRetriever.release();
                }
            }

            int rotation = 0;
            // Rotation is read from EXIF with the same mapping as main clips: only 180, 90 and 270
            // are produced, and every other orientation gives 0.
            if (srcFile != null) {
                boolean exifFlag = android.util.Log.isLoggable("ExifInterface", android.util.Log.DEBUG);
                ExifInterface exif = new ExifInterface(srcFile.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotation = 0;
                        break;
                    case 3: // Rotate by 180 degrees
                        rotation = 180;
                        break;
                    case 6: // Rotate by 90 degrees
                        rotation = 90;
                        break;
                    case 8: // Rotate by 270 degrees
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
            }

            //Create basic clip
            int width = 0;
            int height = 0;
            // Width and height stay 0 unless the bounds of a source without a script are decoded;
            // a failed decode (a video, a missing file) sets them to -1.
            if (tagClip.script == null && srcFile != null) {
                // Decode only the bounds of the source image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
                width = options.outWidth;
                height = options.outHeight;
            }
            // The clip path prefers the source file, then the alignment file, and is otherwise
            // null.
            String clipPath = srcFile != null ? srcFile.getPath() : alignmentFile != null ? alignmentFile.getPath() : null;
            TimelinePiPClip clip2 = new TimelinePiPClip(clipPath, mimeType, width, height, rotation, templateParser.centerX, templateParser.centerY, templateParser.width, templateParser.height, templateParser.sku);
            // Only video clips get a real length: the metadata milliseconds times 1000. For
            // example, 4000 ms gives 4,000,000 µs. A zero or unreadable duration, and every
            // non-video clip, keeps −1.
            if (clip2.isVideo()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long videoDuration = -1;
                try {
                    retriever.setDataSource(App.instance.getApplicationContext(), Uri.parse(clip2.getFilePath()));
                    long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    if (durationMs > 0)
                        videoDuration = 1000L * durationMs;
                } catch (Exception e) {
                    // The duration stays unknown
                }
                retriever.release();
                clip2.setOriginalDurationUs(videoDuration);
            } else {
                clip2.setOriginalDurationUs(-1);
            }

            float localAlpha = 1.0f;
            if (tagClip.position == null && tagClip.pip != null && tagClip.pip.opacity != null)
                localAlpha = tagClip.pip.opacity / 255.0f;
            else
                localAlpha = templateParser.opacity / 255.0f;
            // The tag's 0–255 opacity is used here only when the clip has no position; 128 gives
            // about 0.502. With a position, the tag opacity goes into the first transform below
            // instead, and the template opacity is set here. The template alpha and rotation
            // follow.
            clip2.setOpacity(localAlpha);

            //Create multiply color
            clip2.setColorAlpha(templateParser.alpha / 255.0f);

            //Create rotate filter
            clip2.getFirstTransform().setRotation(templateParser.degree);

            //Create border
            if (tagClip.pip != null && tagClip.pip.border != null) {
                // A tag border overrides the template. Its enable flag defaults to true, and the
                // border is enabled only when the width is also positive. Opacity becomes the
                // alpha and the same color is given twice at angle 0, so it is solid: opacity 255
                // with "255,0,0" gives opaque red.
                Border border = tagClip.pip.border;
                boolean borderEnable = (border.enable != null) ? border.enable : true;
                clip2.setBorderEnabled(borderEnable && (border.width > 0.0f));
                clip2.setBorderWidth(border.width);
                int alpha = border.opacity;
                String[] splits = border.color.split("\\s*,\\s*");
                int borderColor = Color.argb(alpha, Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
                clip2.setBorder(0.0f, borderColor, borderColor);
            } else {
                clip2.setBorderEnabled(templateParser.borderEnabled);
                clip2.setBorderWidth(templateParser.borderSize);
                clip2.setBorder(templateParser.gradientAngle, templateParser.borderColor1, templateParser.borderColor2);
            }

            //Create shadow
            float shadowDistance;
            float shadowAngle;
            // Only the Y offset is scaled, by 1.3333334 / sizeScale, before the offset is turned
            // into distance and angle. If sizeScale equals 1.3333334, offset "3,4" gives distance
            // 5 and about 53.13°. Negative angles wrap: "3,-4" gives about 306.87°.
            if (tagClip.pip != null && tagClip.pip.shadow != null) {
                Shadow shadow = tagClip.pip.shadow;
                boolean shadowEnable = (shadow.enable != null) ? shadow.enable : true;
                clip2.setShadowEnabled(shadowEnable);
                String[] offsets = shadow.offset.split(",");
                float x = Float.parseFloat(offsets[0]);
                float y = Float.parseFloat(offsets[1]);
                y = y * (1.3333334f / sizeScale);
                shadowDistance = (float)Math.sqrt(y * y + x * x);
                shadowAngle = (float)Math.toDegrees(Math.atan2(y, x));
                if (shadowAngle < 0) {
                    shadowAngle += 360;
                }
                int alpha = shadow.opacity;
                String[] splits = shadow.color.split("\\s*,\\s*");
                clip2.setShadowColor(Color.argb(alpha, Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2])));
                clip2.setShadowDistance(shadowDistance);
                clip2.setShadowAngle(shadowAngle);
                clip2.setShadowBlur(Math.round(shadow.blurRadius));
            } else {
                // Without a tag shadow, the template's own shadow is used. Its distance and angle
                // are computed by the parser from the same sizeScale.
                shadowDistance = templateParser.computeShadowDistance(sizeScale);
                shadowAngle = templateParser.computeShadowAngle(sizeScale);
                clip2.setShadowEnabled(templateParser.shadowEnabled);
                clip2.setShadowColor(templateParser.shadowColor);
                clip2.setShadowDistance(shadowDistance);
                clip2.setShadowAngle(shadowAngle);
                clip2.setShadowBlur(templateParser.shadowBlurRadius);
            }

            // Sticker images come from a second parser on the sticker folder, while the play type
            // comes from the alignment template. Each image is appended, and the displayed file is
            // the middle one: with 9 images, index 4.
            if(isSticker) {
                PipTemplate stickerParser = new PipTemplate(path, stickerFolderPath);
                List<String> stickerImages =  stickerParser.animationImages;
                try {
                    stickerParser.parseTemplate();
                } catch (NullPointerException | SAXException | IOException | ParserConfigurationException e) {
                    logError(e, "Failed to init CptParser: %s", e.getMessage());
                }

                int imageSize = stickerImages.size();
                if(imageSize > 0) {
                    for (int i = 0; i < imageSize; i++) {
                        clip2.addStickerImage(stickerImages.get(i));
                        clip2.setAnimationDurationMS(stickerParser.animationDuration);
                        clip2.setAnimationPlayType(templateParser.animationPlayType);
                        clip2.setFilePath(stickerImages.get(imageSize / 2));
                    }
                }
            } else if (isColor) {
                // A color board gets a solid pattern shaped to the project ratio, like main color
                // boards.
                clip2.setColorPattern(createAspectPattern(parseColor(tagClip.color), aspectRatio));
            }

            // 1:1, 9:16 and 16:9 give their width-to-height ratios. Any other value, null
            // included, gives 0.7105263.
            if (aspectRatio == AspectRatio.TAR_1_1)
                clip2.setAspectRatio(1.0f);
            else if (aspectRatio == AspectRatio.TAR_9_16)
                clip2.setAspectRatio(9.0f / 16.0f);
            else if (aspectRatio == AspectRatio.TAR_16_9)
                clip2.setAspectRatio(16.0f / 9.0f);
            else
                clip2.setAspectRatio(0.7105263f);

            // Without a tag mask, the template's mask file is used, but only when it is an
            // existing regular file. All mask settings then come from the template. A missing file
            // is logged and no mask is set.
            if (tagClip.pip == null || tagClip.pip.mask == null) {
                File maskFile = null;
                String maskFilePath = templateParser.maskFile;
                if (maskFilePath != null)
                    maskFile = new File(maskFilePath);

                if (maskFile != null && maskFile.isFile() && maskFile.exists()) {
                    MaskParams maskParams = new MaskParams(0.0f);
                    maskParams.setMaskType(4);
                    maskParams.setMaskMode(templateParser.maskMode);
                    maskParams.setMaskFile(maskFilePath);
                    maskParams.setCenterPosition(templateParser.maskCenterX, templateParser.maskCenterY);
                    maskParams.setSizeX(templateParser.maskWidth);
                    maskParams.setSizeY(templateParser.maskHeight);
                    maskParams.setFeather(templateParser.maskBlurRadius);
                    maskParams.setInverse(templateParser.maskInvert);
                    maskParams.setRotation(templateParser.maskDegree);
                    clip2.setMaskEffectParam(maskParams);
                } else if (maskFilePath != null) {
                    Locale locale = Locale.US;
                    LogHelper.error("a", "    MaskFile " + maskFilePath + " is not found");
                }
            } else {
                // Uses the tag's mask. The file is looked up under the template root, then by bare
                // file name in the alignment folder, then as the template's mask file. With no
                // mask source, no mask is set and nothing is logged.
                Mask mask = tagClip.pip.mask;
                File maskFile = null;
                String maskFilePath = mask.sourceFile;
                String maskFileName = path + File.separator + maskFilePath;
                if (maskFilePath != null) {
                    maskFile = new File(maskFileName);
                }

                // Fall back to the mask file name inside the alignment folder.
                if (maskFilePath != null && (maskFile == null || (!maskFile.isFile() || !maskFile.exists()))) {
                    // Backslashes are checked first, so Windows-style names also reduce to their
                    // last part. For example, "masks\\m.png" becomes "m.png", which is looked up
                    // as path/alignmentFolder/m.png.
                    int lastSlash = maskFilePath.lastIndexOf('\\');
                    if (-1 == lastSlash) {
                        lastSlash = maskFilePath.lastIndexOf(File.separator);
                    }
                    if (-1 != lastSlash) {
                        maskFilePath = maskFilePath.substring(lastSlash + 1);
                    }

                    maskFileName = path + File.separator + alignmentFolderPath + File.separator + maskFilePath;
                    maskFile = new File(maskFileName);
                }

                // Fall back to the mask file of the PiP template.
                if (maskFilePath != null && (maskFile == null || (!maskFile.isFile() || !maskFile.exists()))) {
                    // The last fallback ignores the tag path and uses the template's mask file,
                    // which may be null.
                    maskFileName = templateParser.maskFile;
                    if (maskFileName != null) {
                        maskFile = new File(maskFileName);
                    } else {
                        maskFile = null;
                    }
                }

                // When a mask file is found, its centre, size and rotation come from the tag's
                // mask position. Without a position, the mask covers the whole frame at centre
                // 0.5. Feather is 0 and inversion is off in both cases.
                if (maskFile != null && maskFile.isFile() && maskFile.exists()) {
                    MaskParams maskParams = new MaskParams(0.0f);
                    maskParams.setMaskType(4);
                    maskParams.setMaskMode(mask.mode);
                    maskParams.setMaskFile(maskFileName);
                    if (mask.position != null) {
                        maskParams.setCenterPosition(mask.position.positionX, mask.position.positionY);
                        maskParams.setSizeX(mask.position.scaleX);
                        maskParams.setSizeY(mask.position.scaleY);
                        maskParams.setRotation(mask.position.rotation);
                        maskParams.setFeather(0.0f);
                        maskParams.setInverse(false);
                        clip2.setMaskEffectParam(maskParams);
                    } else {
                        maskParams.setCenterPosition(0.5f, 0.5f);
                        maskParams.setSizeX(1.0f);
                        maskParams.setSizeY(1.0f);
                        maskParams.setRotation(0.0f);
                        maskParams.setFeather(0.0f);
                        maskParams.setInverse(false);
                        clip2.setMaskEffectParam(maskParams);
                    }
                } else if (maskFilePath != null) {
                    Locale locale = Locale.US;
                    LogHelper.error("a", "    MaskFile " + maskFilePath + " is not found");
                }
            }

            // Create motion data
            for (KenBurnsParams params : templateParser.motionKeyframes) {
                // Each template motion keyframe is added to both the "transform" track and the
                // "opacity" track.
                clip2.addKeyframe("transform", params);
                clip2.addKeyframe("opacity", params);
            }

            // Create the transition
            if (tagClip.transition != null) {
                applyTransition(clip2, tagClip.transition);
            }

            // In and out animations
            if (tagClip.pip != null && tagClip.pip.inAnimation != null) {
                // A tag animation name is resolved, and its duration is scaled from template
                // units. Otherwise the template's animation is used, lasting the clip length times
                // the span between its start and end fractions. For example, 5,000,000 µs × (0.2 −
                // 0) gives 1,000,000 µs.
                String inAnimation = EffectNameRegistry.resolveFxName(tagClip.pip.inAnimation);
                clip2.setInAnimation(scaleTime(tagClip.pip.inAnimDuration), inAnimation);
            } else {
                String inAnimResourceName = templateParser.getDspInId();
                if (inAnimResourceName != null) {
                    String inAnimation = EffectNameRegistry.resolveFxName(inAnimResourceName);
                    long inAnimDuration = (long)(clip.getDurationUs() * (templateParser.getDspInEnd() - templateParser.getDspInStart()));
                    clip2.setInAnimation(inAnimDuration, inAnimation);
                }
            }
            if (tagClip.pip != null && tagClip.pip.outAnimation != null) {
                // The out animation follows the same rule as the in animation: a tag value first,
                // otherwise the template's fractions of the clip length.
                String outAnimation = EffectNameRegistry.resolveFxName(tagClip.pip.outAnimation);
                clip2.setOutAnimation(scaleTime(tagClip.pip.outAnimDuration), outAnimation);
            } else {
                String outAnimResourceName = templateParser.getDspOutId();
                if (outAnimResourceName != null) {
                    String outAnimation = EffectNameRegistry.resolveFxName(outAnimResourceName);
                    long outAnimDuration = (long)(clip.getDurationUs() * (templateParser.getDspOutEnd() - templateParser.getDspOutStart()));
                    clip2.setOutAnimation(outAnimDuration, outAnimation);
                }
            }

            // Create transform keyframe in template here
            if (tagClip.position != null) {
                // The first transform is taken at editTime, scaled and added to the clip's begin
                // time. For example, begin 2,000,000 µs and editTime 10,000,000 units give
                // 3,000,000 µs, which timeToFraction turns into a clip fraction. Position, size
                // and rotation are applied only when present; position and size need both axes.
                long animOffset = 0;
                if (tagClip.pip != null && tagClip.pip.editTime != null)
                    animOffset = scaleTime(tagClip.pip.editTime);
                animOffset += clip.getBeginUs();
                Position position = tagClip.position;
                float factor = clip.timeToFraction(animOffset);
                Long pipTime = tagClip.pip != null ? tagClip.pip.editTime : null;
                Float tx = position.positionX;
                KenBurnsParams kbData = new KenBurnsParams(factor);
                if (position.positionX != null && position.positionY != null) {
                    kbData.setPosition(position.positionX, position.positionY);
                }
                if (position.scaleX != null && position.scaleY != null) {
                    kbData.setSize(position.scaleX, position.scaleY);
                    clip2.setDefaultScale(position.scaleX, position.scaleY);
                }
                if (position.rotation != null) {
                    kbData.setRotation(position.rotation);
                }
                if (tagClip.pip != null && tagClip.pip.opacity != null) {
                    kbData.setOpacity(tagClip.pip.opacity / 255.0f);
                }
                // Effect parameters are synced before the first transform is replaced. The tag
                // size is written onto the new first transform again afterwards.
                clip2.syncEffectParams();
                clip2.setFirstTransform(kbData);

                if (position.scaleX != null && position.scaleY != null) {
                    clip2.getFirstTransform().setSize(position.scaleX, position.scaleY);
                }
            }
            // Sets the clip's display priority from the template.
            clip2.setDisplayPriority(templateParser.displayPriority);

            // A sound effect is looked up in TitleTemplate.xml inside the alignment folder. It is
            // attached only when that file exists and its audio path is not null.
            if (alignmentFile != null) {
                String audioTagPath = path + File.separator + alignmentFolderPath + File.separator + "TitleTemplate.xml";
                AudioTemplateInfo audioTemplateInfo = null;
                String audioSrc = null;
                File audioTagFile = new File(audioTagPath);
                if (audioTagFile.exists()) {
                    audioTemplateInfo = new AudioTemplateInfo(audioTagFile);
                    audioTemplateInfo.parseAudio();
                    audioSrc = audioTemplateInfo.audioPath;
                }

                if (audioTemplateInfo != null && audioSrc != null) {
                    AudioSegment clWX3AudioSegment = new AudioSegment(audioSrc, audioTemplateInfo.trimStartMs,
                            audioTemplateInfo.trimStopMs, audioTemplateInfo.startMs, audioTemplateInfo.endOffsetMs,
                            audioTemplateInfo.playTimes, audioTemplateInfo.startType);
                    clip2.setSoundFx(clWX3AudioSegment);
                }
            }

            //Set Lut
            if (tagClip.LUT != null) {
                // Same LUT handling as for main clips: a LUT_Cube effect on the template's cube
                // file, an optional strength, and the path read back from the effect.
                GlfxEffect fxInfo = GLFXManager.getEffect("private_", "LUT_Cube");
                fxInfo.setScriptLocation(templateDir + File.separator + tagClip.LUT.src);
                clip2.setColorPresetEffect(new com.torletro.cheetah.movie.GlfxEffect(fxInfo));
                if (tagClip.LUT.strength != null)
                    clip2.setSpeechEnhanceStrengthValue(tagClip.LUT.strength);

                String lutPath = fxInfo.getScriptLocation();
                clip2.setCustomLutPath(lutPath);
            }

            boolean flipH = tagClip.flipH != null && tagClip.flipH;
            boolean flipV = tagClip.flipV != null && tagClip.flipV;
            // Unlike main clips, no flip leaves the clip's user rotation untouched instead of
            // setting 0.
            if (flipH && flipV)
                clip2.setUserRotate(Cut.UserRotation.USER_ROTATION_HV_FLIP_0.getFlipType());
            else if (flipH)
                clip2.setUserRotate(Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType());
            else if (flipV)
                clip2.setUserRotate(Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType());

            // Runs after all border, shadow, mask, keyframe and flip changes, so the clip's effect
            // parameters match its settings before it is returned.
            clip2.syncEffectParams();

            // Create the alignment info
            clip2.setReferenceScriptPath(alignmentFile != null ? alignmentFile.getPath() : null);
            return clip2;
        } catch (Exception e) {
            logError(e, "createTimelinePipClipWithTag, failed: %s", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a text clip from the tag's first title only. With a script, a TitleData is built,
     * fitted to the tag box and given the script's sound. Without one, the default title effect is
     * used. The text, animation, colors, transform, borders and shadows from the tag are then
     * applied. Any exception is logged and gives null.
     */
    public final TextClip buildTitleClip(Clip tagClip, MovieEffectClip clip, int mediaRatio, FontManagerCallbackImpl fontLoader) {
        try {
            String path = templateDir + File.separator;
            TitleTag title = tagClip.titles.get(0);
            String text = title.string;
            String font = title.getFontName();
            String modifiedText = text.replace("&#xA;", "\n");
            int fontStyle;
            // Style values 0 to 3 match Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC. Both flags
            // are unboxed, so a title must carry them.
            if (title.bold && title.italic)
                fontStyle = 3;
            else if (title.bold)
                fontStyle = 1;
            else if (title.italic)
                fontStyle = 2;
            else
                fontStyle = 0;

            int align;
            // Alignment values: "L" gives 0, "C" gives 2, and anything else, "R" or a missing
            // value included, gives 1.
            if ("L".equalsIgnoreCase(title.align))
                align = 0;
            else if ("C".equalsIgnoreCase(title.align))
                align = 2;
            else
                align = 1;
            //Get the style
            FontItem fontItem = new FontItem(App.instance.getApplicationContext());
            FontItem fontInfo;
            FontManager fontManager = FontManager.FontManagerHolder.instance;
            fontInfo = fontManager.getFont(font);
            // When the name is not found, it is mapped to a known name, the title is renamed, and
            // the lookup is retried. When that also fails, a blank FontItem gets the platform
            // default typeface for the style.
            if (fontInfo == null){
                title.setFont(fontManager.mapFontName(font));
                fontInfo = fontManager.getFont(title.getFontName());
            }
            if (fontInfo == null) {
                fontItem.typeface = Typeface.defaultFromStyle(fontStyle);
            } else {
                fontItem = fontInfo;
            }

            //Create the title clip
            TextClip titleClip;
            // For the script path, the layout ratio comes from the ratio code: 0 gives 1.7777778,
            // 2 gives 0.5625, 4 gives 1.0, 5 gives 2.3333333, 6 gives 0.8, and unknown codes are
            // treated like 0.
            if (tagClip.script != null) {
                float titleRatio;
                if (mediaRatio == 0)
                    titleRatio = 1.7777778f;
                else if (mediaRatio == 2)
                    titleRatio = 0.5625f;
                else if (mediaRatio == 4)
                    titleRatio = 1.0f;
                else if (mediaRatio == 5)
                    titleRatio = 2.3333333f;
                else if (mediaRatio == 6)
                    titleRatio = 0.8f;
                else
                    titleRatio = 1.7777778f;

                // Without a size, 1 is used. lineSpace feeds spaceX and textSpace feeds spaceY,
                // and both are later divided by the size for fitting.
                int height = title.size != null ? title.size.intValue() : 1;
                float spaceX = title.lineSpace != null ? title.lineSpace : 0.0f;
                float spaceY = title.textSpace != null ? title.textSpace : 0.0f;

                String scriptPath = path + tagClip.script;
                // The callback is set through a static setter before TitleData is built, so it is
                // shared by every TitleData made afterwards.
                TitleData.setFontManagerCallback(fontLoader);
                float inFontSize = -1f;
                TitleData titleData = new TitleData(modifiedText, title.getFontName(), fontItem.typeface, height, title.italic, title.bold, spaceX, spaceY, scriptPath, titleRatio, true);
                // With a positive tag box, the font is fitted into a box 1080 wide and 1080 /
                // ratio high, scaled by the tag, and the fitted size is divided back by 1080. With
                // code 0 and scale 0.5 × 0.25, the box is 540 × 152. The fitted size is limited to
                // 7 to 1080.
                if(tagClip.position != null){
                    float fixScale = 1080f;
                    float fixScaleH = fixScale / titleRatio;
                    float globalScaleH = titleData.getCLTGlobalScaleH();
                    float cltFontSize = titleData.convertFontSizeFromCLT(height, globalScaleH, titleRatio);
                    float autoFixedFontSize = -1f;
                    if(tagClip.position.scaleX > 0 && tagClip.position.scaleY > 0){
                        float textSize = Math.max(cltFontSize * fixScale, 1f);
                        int textMinSize = Math.max(Math.round(6.75f), 1);
                        int textMaxSize = Math.max(Math.round(fixScale), 1);
                        int width = Math.round(tagClip.position.scaleX * fixScale);
                        int height2 = Math.round(tagClip.position.scaleY * fixScaleH);
                        Rect outRect = new Rect(0, 0, width, height2);
                        autoFixedFontSize = TextUtil.fitFontSize(modifiedText, fontItem.typeface, 0.0f, fontStyle, spaceX / height, spaceY / height, textMinSize, textMaxSize, outRect, false) / fixScale;
                        float cltFontToScript = titleData.getFontSizeForCLT(autoFixedFontSize, globalScaleH, titleRatio);
                    }
                    inFontSize = autoFixedFontSize;
                }
                // Only a fitted, positive size replaces the script's font size. Without a tag
                // position, or with a non-positive scale, the script size stays.
                if(inFontSize > 0)
                    titleData.updateFontSizeForScript(inFontSize);
                titleClip = new TextClip(titleData);
                titleClip.setGlfx(GLFXManager.getEffect("Title", "Default"));
                if (1 == titleClip.getFaceColorSetting().getGradType()) {  //This is to fix the default gradient direction
                    TextClip.ColorSetting.setGradDirectionOf(titleClip.getFaceColorSetting(), 90);
                }

                // A disabled border or shadow gets fixed default values. An enabled one keeps what
                // the script set.
                if (!titleClip.isBorderEnabled()) {
                    titleClip.setBorderWidth(0.089999996f);
                }
                if (!titleClip.isShadowEnabled()) {
                    titleClip.setShadowBlurRadius(0);
                    titleClip.setShadowDistance(4.0f);
                    titleClip.setShadowDirection(45);
                }
                if (!titleClip.isSecondBorderEnabled()) {
                    titleClip.setSecondBorderWidth(0.089999996f);
                }
                if (!titleClip.isSecondShadowEnabled()) {
                    titleClip.setSecondShadowBlurRadius(0);
                    titleClip.setSecondShadowDistance(4.0f);
                    titleClip.setSecondShadowDirection(45);
                }

                // Scales the title only for ratio codes 5 and 6. The codes buildMovieEdit and
                // createTitleClip pass (0, 2, 4) leave it unchanged.
                adjustTitleScale(titleClip, mediaRatio);

                // The title's sound effect comes from TitleTemplate.xml in the script's folder.
                // The folder is found with "/" only, as in the other builders.
                if(tagClip.script != null) {
                    int lastIndex = tagClip.script.lastIndexOf("/");
                    if (-1 != lastIndex)
                        scriptPath = tagClip.script.substring(0, lastIndex);
                    else
                        scriptPath = tagClip.script;
                    String audioTagPath = path + scriptPath + File.separator + "TitleTemplate.xml";
                    AudioTemplateInfo audioTemplateInfo = null;
                    String audioSrc = null;
                    File audioTagFile = new File(audioTagPath);
                    if (audioTagFile.exists()) {
                        audioTemplateInfo = new AudioTemplateInfo(audioTagFile);
                        audioTemplateInfo.parseAudio();
                        audioSrc = audioTemplateInfo.audioPath;
                    }

                    if (audioTemplateInfo != null && audioSrc != null) {
                        AudioSegment clWX3AudioSegment = new AudioSegment(audioSrc,
                                audioTemplateInfo.trimStartMs, audioTemplateInfo.trimStopMs, audioTemplateInfo.startMs,
                                audioTemplateInfo.endOffsetMs, audioTemplateInfo.playTimes, audioTemplateInfo.startType);
                        titleClip.setSoundFx(clWX3AudioSegment);
                    }
                }
            } else {
                // Without a script, the default title effect is used. The size must be present
                // because it is unboxed. Codes 5 and 6 use ratio 1.0 here, unlike the 2.3333333
                // and 0.8 of the script branch.
                int height = title.size.intValue();
                String name = "Default";
                titleClip = new TextClip("Title", name, GLFXManager.getEffect("Title", name));
                float scriptRatio;
                if (mediaRatio == 0)
                    scriptRatio = 1.7777778f;
                else if (mediaRatio == 2)
                    scriptRatio = 0.5625f;
                else
                    scriptRatio = 1.0f;
                titleClip.setFontSize(titleClip.titleData.convertFontSizeFromCLT(height, 1.0f, scriptRatio));
            }

            //Set the text attr
            titleClip.setText(modifiedText);
            // The tag's text, style, font, typeface, path and alignment are written after the clip
            // is built, so they replace what the script set.
            titleClip.setFontStyle(fontStyle);
            titleClip.setFontFamily(fontItem.fontId);
            titleClip.setTypeface(fontItem.typeface);
            titleClip.setFontPath(fontItem.fontPath);
            titleClip.setTextAlignment(align);
            titleClip.resetPosition(-1.0f, -1.0f);

            // Title animation
            boolean animMapExist = false;
            // Animation durations are fractions of the clip's template length. For example,
            // 10,000,000 units in a clip of 30,000,000 gives 0.3333. A missing duration defaults
            // to 0.33333334. Motion is turned on only when an in or out name is present, and a
            // missing side gets "PATH_NOEFFECT".
            String inAnimation = "PATH_NOEFFECT";
            float inAnimDuration = 0.33333334f;
            if (title.inAnimation != null) {
                animMapExist = true;
                inAnimation = title.inAnimation;
                if (title.inAnimDuration != null)
                    inAnimDuration = (float)title.inAnimDuration / (tagClip.stop - tagClip.start);
            }

            String outAnimation = "PATH_NOEFFECT";
            float outAnimDuration = 0.33333334f;
            if (title.outAnimation != null) {
                animMapExist = true;
                outAnimation = title.outAnimation;
                if (title.outAnimDuration != null)
                    outAnimDuration = (float)title.outAnimDuration / (tagClip.stop - tagClip.start);
            }

            if (animMapExist) {
                titleClip.titleMotionEnabled = true;
                titleClip.setStartingAndEndingMotion(inAnimation, inAnimDuration, outAnimation, outAnimDuration);
            }

            //Set the color
            if (title.color != null) {
                // A missing title color keeps the face color from the script or the default
                // effect.
                titleClip.setFaceColor(parseColor(title.color));
            }

            //Set the opacity
            if (title.opacity != null) {
                // Opacity 0 hides only the face and keeps the clip itself at full opacity. Any
                // other 0–255 value scales the whole clip: 255 gives 1.0.
                if (title.opacity == 0) {
                    titleClip.setFaceOpacity(0f);
                    titleClip.setOpacity(1f);
                } else
                    titleClip.setOpacity(title.opacity / 255.0f);
            }

            //Set the background
            if (title.colorBackdrop != null) {
                // An empty backdrop string hides the backdrop. A color makes it solid, with the
                // same color given twice. A missing value leaves the backdrop untouched.
                if (title.colorBackdrop.isEmpty()) {
                    titleClip.setBackdropOpacity(0f);
                } else {
                    int backColor = parseColor(title.colorBackdrop);
                    titleClip.setBackdropColor(1f, backColor, backColor, 1, TitleData.TitleColor.gradTypeToDirection(-1));
                }
            }

            boolean useAlignment = title.useAlignment();
            titleClip.setUseAlignment(useAlignment);

            // Create initial transform
            if (tagClip.position != null) {
                // editTime is divided by ten like scaleTime and added to the clip begin, and the
                // result is turned into a clip fraction. A tag position sets the transform there
                // directly. Rotation is rounded, and the current font size and line spacing are
                // kept.
                long animOffset = title.editTime != null ? title.editTime / 10L : 0L;
                float atMomentAnimFactor = clip.timeToFraction(animOffset + clip.getBeginUs());
                titleClip.setTransform(atMomentAnimFactor, tagClip.position.positionX, tagClip.position.positionY, tagClip.position.scaleX, tagClip.position.scaleY, Math.round(tagClip.position.rotation), titleClip.getFontSize(), titleClip.getFontLineSpace());
            } else if (useAlignment) {
                // With alignment and no position, a keyframe is created at that moment and written
                // back with its own position and scale, and its rotation lowered by 90.
                long animOffset = title.editTime != null ? title.editTime / 10L : 0L;
                float atMomentAnimFactor = clip.timeToFraction(animOffset + clip.getBeginUs());
                TransformKeyframe transformKeyframe = titleClip.createTransformKeyframe(atMomentAnimFactor);
                titleClip.setTransform(atMomentAnimFactor, transformKeyframe.getPositionX(), transformKeyframe.getPositionY(), transformKeyframe.getScaleX(), transformKeyframe.getScaleY(), (int)(transformKeyframe.getRotation() - 90), titleClip.getFontSize(), titleClip.getFontLineSpace());
            }

            //Create border
            if (title.getBorders() != null) {
                // Border widths are multiplied by 0.03 and rounded half-up to two decimals, so 5
                // gives 0.15. Index 0 is the first border and index 1 the second; a missing index
                // counts as 0, and other indices are ignored. A border is enabled only when its
                // width is positive.
                for (int i = 0; i < title.getBorders().size(); i++) {
                    Border border = title.getBorders().get(i);
                    boolean borderEnable = border.enable != null ? border.enable : true;
                    float borderWidth = new BigDecimal(border.width * 0.03f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    int borderColor = parseColor(border.color);
                    int borderIdx = border.idx == null ? 0 : border.idx;

                    if (borderIdx == 0) {
                        titleClip.setBorderEnabled(borderEnable && border.width > 0);
                        titleClip.setBorderWidth(borderWidth);
                        titleClip.setBorderColor(borderColor);
                        titleClip.setBorderOpacity(border.opacity / 255.0f);
                    } else if (borderIdx == 1) {
                        titleClip.setSecondBorderEnabled(borderEnable && border.width > 0);
                        titleClip.setSecondBorderWidth(borderWidth);
                        titleClip.setSecondBorderColor(borderColor);
                        titleClip.setSecondBorderOpacity(border.opacity / 255.0f);
                    }
                }
            }

            //Create shadow
            if (title.getShadows() != null) {
                // Same offset math as PiP shadows: only Y is scaled by 1.3333334 / sizeScale, the
                // angle is rounded to whole degrees, and the distance is multiplied by 0.6. If
                // sizeScale equals 1.3333334, offset "3,4" gives distance 3.0 at 53°. The force
                // flag defaults to true and is applied only to the first shadow.
                for (int i = 0; i < title.getShadows().size(); i++) {
                    Shadow shadow = title.getShadows().get(i);
                    boolean shadowEnable = shadow.enable != null ? shadow.enable : true;
                    boolean isForceToText = shadow.force != null ? shadow.force : true;
                    String[] offsetStr = shadow.offset.split(",");
                    float x = Float.parseFloat(offsetStr[0]);
                    float y = 1.3333334f / sizeScale * Float.parseFloat(offsetStr[1]);
                    float radius = (float)Math.sqrt(y * y + x * x);
                    int degree = (int)Math.round(Math.toDegrees(Math.atan2(y, x)));
                    if (degree < 0)
                        degree += 360;
                    int shadowColor = parseColor(shadow.color);

                    int shadowIdx = shadow.idx == null ? 0 : shadow.idx;

                    if (shadowIdx == 0) {
                        titleClip.setShadowEnabled(shadowEnable);
                        titleClip.setShadowForced(isForceToText);
                        titleClip.setShadowColor(shadowColor);
                        titleClip.setShadowOpacity(shadow.opacity / 255.0f);
                        titleClip.setShadowDistance(radius * 0.6f);
                        titleClip.setShadowDirection(degree);
                        titleClip.setShadowBlurRadius(Math.round(shadow.blurRadius));
                    } else if (shadowIdx == 1) {
                        titleClip.setSecondShadowEnabled(shadowEnable);
                        titleClip.setSecondShadowColor(shadowColor);
                        titleClip.setSecondShadowOpacity(shadow.opacity / 255.0f);
                        titleClip.setSecondShadowDistance(radius * 0.6f);
                        titleClip.setSecondShadowDirection(degree);
                        titleClip.setSecondShadowBlurRadius(Math.round(shadow.blurRadius));
                    }
                }
            }

            // Pushes every setter above into the title data before the clip is returned.
            titleClip.syncTitleData();
            return titleClip;
        } catch (Exception e) {
            logError(e, "createTimelineTitleClipWithTag, failed: %s", e.getMessage());
            return null;
        }
    }

    /**
     * Returns the middle PNG of the folder that contains the given path: with 5 PNGs, index 2.
     * listFiles gives no ordering guarantee, so which file is chosen depends on the listing order.
     * An empty path, a missing folder or a folder with no PNGs gives null.
     */
    public final File findSampleFile(String dir){
        if(TextUtils.isEmpty(dir))
            return null;

        File folder = new File(dir).getParentFile();
        if(!folder.exists())
            return null;
        File[] pngArr = folder.listFiles(new PngFileFilter(this));
        if(pngArr.length == 0)
            return null;
        return pngArr[pngArr.length / 2];
    }

    public final boolean isMaskSticker(Clip tagClip) {
        // Only clips of type sticker with a non-empty source are checked. The file's header is
        // inspected through a StreamReader, and the stream is closed by try-with-resources. A
        // missing or unreadable file prints its stack trace and counts as not a mask sticker.
        if (!"sticker".equalsIgnoreCase(tagClip.type))
            return false;
        boolean isMask = false;
        if (tagClip.src != null && !tagClip.src.isEmpty()) {
            String path = templateDir + File.separator + tagClip.src;
            try {
                boolean result;
                try (InputStream is = new FileInputStream(path)) {
                    result = StickerFormatDetector.isMaskSticker(new StreamReader(is));
                }
                isMask = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMask;
    }
}
