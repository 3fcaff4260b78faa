/*
 * Turns a template folder into editing objects. The folder holds a preset XML that names one
 * project XML per aspect ratio, and the project lists scenes, tracks and clips. loadTemplatePreset
 * and loadTemplate pick and parse the project. buildMovieEdit then turns every clip into a timed
 * MovieEffectClip that wraps a video, title, particle, motion-graphics or picture-in-picture clip,
 * lays the scenes end to end and repeats the music until it covers the movie. Every relative path
 * resolves against the template directory given to the constructor, which is the only instance
 * state. Helpers build a logo overlay and title units for single scenes, and apply transitions
 * behind a preference and a device-memory gate.
 */
package com.torletro.videoaddesigner.templatexml;


import util.CommonUtils;

import app.titletag.Clip;
import app.titletag.Project;
import app.titletag.Scene;
import app.titletag.TitleTag;
import app.titletag.Transition2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import app.dialogs.MultiCallbackListener;

import app.startup.EffectNameRegistry;

import app.templatexml.AppTemplate;
import app.templatexml.Template16x9;
import app.templatexml.Template1x1;
import app.templatexml.Template9x16;

import app.background.BitmapUtils2;
import app.background.CrashReporter;
import app.background.FontManager;
import app.background.MemoryInfoProvider;
import app.background.PipTemplate;
import app.background.TemplateRoiHelper;

import app.log.LogHelper;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.ColorPattern2;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.PipEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.TransformKeyframe;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;
import com.torletro.videoaddesigner.util.ProjectManager;

import glfx.param.GlfxEffect;
import glfx.param.SelectionParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xml.sax.SAXException;
import util.SharedHelpers;

/**
 * Instances keep no mutable state: the loading methods read the XML from disk again on every call,
 * so changes to the files between calls are picked up and repeated calls parse repeatedly.
 */
public class APPTemplateParser {

    /**
     * Path under the app's files directory where createLogoClip writes the placeholder PNG; its
     * parent folder is created on demand.
     */
    public static final String LOGO_PATH = CommonUtils.concat(new StringBuilder("logo"), File.separator, "logo.png");
    /**
     * Candidate names for a transition's direction parameter, tried in insertion order by
     * applyTransition, which stops at the first name the effect defines. The list is a raw type,
     * so entries are cast back to String when read.
     */
    public static final ArrayList DIRECTION_PARAM_NAMES = new ArrayList();
    /**
     * Base folder for the preset and project XML; every src, script, mask and music path in the
     * template is joined to it with the platform separator, and applyTransition takes its
     * second-to-last segment as the template id.
     */
    public final String templateDir;

    static {
        DIRECTION_PARAM_NAMES.add("IDS_Tr_Param_Direction_Name");
        DIRECTION_PARAM_NAMES.add("IDS_Tr_Param_Direction_Name;Left;Right");
        DIRECTION_PARAM_NAMES.add("IDS_Tr_Param_Direction_Name;CCW;CW;H");
        DIRECTION_PARAM_NAMES.add("IDS_Tr_Param_Direction_Name;Up;Down;Left;Right");
    }

    public APPTemplateParser(String templateDir) {
        this.templateDir = templateDir;
    }

    // Converts a template time value to the timeline's time unit.
    public static long toMicros(long templateTime) {
        // Integer division truncates: a template time of 50,000,005 becomes 5,000,000. Clip start,
        // stop and trims and the music trim all pass through here; title edit times and transition
        // durations use the same divide-by-ten inline.
        return templateTime / 10;
    }

    /**
     * Expects three comma-separated decimal integers in red, green, blue order, so "255,128,0"
     * gives Color.rgb(255, 128, 0) with alpha 255. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, a part that is not a plain integer (spaces included) throws
     * NumberFormatException, and parts after the third are ignored.
     */
    public static int parseColor(String colorText) {
        String[] split = colorText.split(",");
        return Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
    }

    public static void logExifException(Exception exc, Object... formatArgs) {
        // Locale.US keeps the text the same on every device; the single %s takes the first format
        // argument, which callers pass as the exception message.
        LogHelper.errorWithThrowable("APPTemplateParser", String.format(Locale.US, "ExifInterface exception: %s", formatArgs), exc);
    }

    public static void logMaskFileNotFound(Object... formatArgs) {
        // Logged when a PiP template names a mask but neither the direct path nor the fallback in
        // the template's own folder is a file.
        LogHelper.error("APPTemplateParser", String.format(Locale.US, "  MaskFile %s is not found", formatArgs));
    }

    /**
     * The pattern's width:height follows the project: 1:1, 9:16, and 16:9 for every other ratio,
     * including null, 4:3 and the event invitation size.
     */
    public static ColorPattern2 createColorPattern(int color, AspectRatio aspectRatio) {
        ColorPattern2 c2 = new ColorPattern2(color);
        if (aspectRatio == AspectRatio.TAR_1_1) {
            c2.setAspectRatioWidth(1);
            c2.setAspectRatioHeight(1);
        } else if (aspectRatio == AspectRatio.TAR_9_16) {
            c2.setAspectRatioWidth(9);
            c2.setAspectRatioHeight(16);
        } else {
            c2.setAspectRatioWidth(16);
            c2.setAspectRatioHeight(9);
        }
        return c2;
    }

    /**
     * Builds the bitmap that is saved as the logo placeholder: the gallery icon stretched over a
     * transparent ARGB_8888 square, with the warning text drawn centred on top in white at 20 sp.
     * It needs App.instance to exist, because its context backs both the view and the drawable.
     */
    public static Bitmap createLogoPlaceholder() {
        TextView textView = new TextView(App.instance.getApplicationContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(App.getResString(R.string.open_gallery_warning));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20.0f);
        textView.measure(0, 0);
        // measure(0, 0) measures without constraints, so these are the text's natural size. The
        // square's side is the longer one plus 50, so a 300×60 text gives 350.
        int max = Math.max(textView.getMeasuredHeight(), textView.getMeasuredWidth()) + 50;
        Drawable drawable = ContextCompat.getDrawable(App.instance.getApplicationContext(), R.drawable.ic_gallery_black_24dp);
        Bitmap createBitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // When the icon can't be loaded the square stays transparent under the text.
        if (drawable != null) {
            drawable.setBounds(0, 0, max, max);
            drawable.draw(canvas);
        }
        // Half the leftover space on each axis becomes padding so the text lands centred: for
        // 300×60 in a 350 square that is 25 on left and right and 145 on top and bottom.
        int measuredWidth = (max - textView.getMeasuredWidth()) / 2;
        int measuredHeight = (max - textView.getMeasuredHeight()) / 2;
        textView.setPadding(measuredWidth, measuredHeight, measuredWidth, measuredHeight);
        textView.layout(0, 0, max, max);
        textView.draw(canvas);
        return createBitmap;
    }

    /**
     * Creates an overlay clip showing the placeholder. It sits where the given clip's first
     * transform places it and copies that clip's in and out times and effect end. The given clip's
     * timeline clip must be a TimelinePiPClip or the cast throws ClassCastException. Returns null
     * only when the logo folder can't be made.
     */
    public static MovieEffectClip createLogoClip(MovieEffectClip movieEffectClip, AspectRatio aspectRatio) {
        File file = new File(App.instance.getApplicationContext().getFilesDir(), LOGO_PATH);
        File parentFile = file.getParentFile();
        // mkdir creates only the logo folder itself, so the files directory must already exist. If
        // there is no parent or it can't be created, the file is dropped and the method returns
        // null.
        if (parentFile == null || (!parentFile.exists() && !parentFile.mkdir())) {
            file = null;
        } else {
            try {
                // The PNG is rewritten on every call, so it follows the current string resource.
                // An IOException is only logged, and the method carries on with whatever file is
                // at that path.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    createLogoPlaceholder().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (Throwable th) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            } catch (IOException e10) {
                LogHelper.error("APPTemplateParser", e10.toString());
            }
        }
        if (file == null) {
            return null;
        }
        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(file.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        float heightScale = 0.18f;
        // Scales are fractions of frame width and height chosen so the logo is square on screen.
        // On 16:9, a 1920×1080 frame gets 0.10125×1920 = 194.4 px wide and 0.18×1080 = 194.4 px
        // high. 9:16 swaps the two values, 1:1 uses 0.18 both ways, and every other ratio takes
        // the 9:16 pair.
        float widthScale = (aspectRatio == AspectRatio.TAR_1_1 || aspectRatio != AspectRatio.TAR_16_9) ? 0.18f : 0.10125001f;
        if (aspectRatio != AspectRatio.TAR_1_1 && aspectRatio != AspectRatio.TAR_16_9) {
            heightScale = 0.10125001f;
        }
        int rotationDegrees = 0;
        // Rotation comes from the PNG's EXIF orientation converted to degrees; a read error is
        // printed and leaves it at 0.
        try {
            rotationDegrees = BitmapUtils2.exifToDegrees(new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e11) {
            e11.printStackTrace();
        }
        TimelinePiPClip timelinePiPClip = (TimelinePiPClip) movieEffectClip.getTimelineClip();
        KenBurnsParams transform = timelinePiPClip.getFirstTransform();
        TimelinePiPClip logoClip = new TimelinePiPClip(file.getPath(), guessContentTypeFromName, 0, 0, rotationDegrees,
                transform.getPositionX().floatValue(), transform.getPositionY().floatValue(), widthScale, heightScale,
                timelinePiPClip.getSku());
        // Starts from the source's first transform and overrides only its size with the logo
        // scales, so the position and the other transform values follow the source clip.
        KenBurnsParams logoTransform = transform.copy();
        logoTransform.setSize(widthScale, heightScale);
        logoClip.setFirstTransform(logoTransform);
        logoClip.setInTimeUs(movieEffectClip.getTimelineClip().getInTimeUs());
        logoClip.setOutTimeUs(movieEffectClip.getTimelineClip().getOutTimeUs());
        logoClip.setTemplatePath(timelinePiPClip.getTemplatePath());
        MovieEffectClip logoEffectClip = new MovieEffectClip();
        logoEffectClip.setValid(true);
        // The overlay begins at 0 but ends where the given clip ends, so it covers the timeline
        // from the start up to that point.
        logoEffectClip.setBeginUs(0L);
        logoEffectClip.setEndUs(movieEffectClip.getEndUs());
        logoEffectClip.setTimelineClip(logoClip);
        return logoEffectClip;
    }

    public final MotionGraphicsClip createMotionGraphicsClip(Clip clip) {
        String scriptPath = templateDir + File.separator + clip.script;
        // Both extra constructor arguments are empty strings, the same as for particle clips.
        return new MotionGraphicsClip(scriptPath, "", "");
    }

    /**
     * Turns the clip's first title tag into a TextClip; other tags are ignored, and an empty title
     * list throws IndexOutOfBoundsException. With a script, the clip is built from the script, the
     * named font and the project's width/height ratio. Without one, it starts from the GLFX
     * Title/Default effect. Style, font, alignment, border and shadow defaults are then applied
     * the same way on both paths, and the given effect clip supplies timing for titles that use
     * alignment.
     */
    public TextClip createTitleClip(Clip clip, MovieEffectClip movieEffectClip, AspectRatio aspectRatio) {
        TitleTag titleTag = clip.titles.get(0);
        String text = titleTag.string;
        int fontStyle;
        // The values follow the Typeface style constants (0 normal, 1 bold, 2 italic, 3 bold
        // italic), which is why fontStyle can go straight into Typeface.defaultFromStyle below.
        if (titleTag.bold && titleTag.italic) {
            fontStyle = 3;
        } else if (titleTag.bold) {
            fontStyle = 1;
        } else if (titleTag.italic) {
            fontStyle = 2;
        } else {
            fontStyle = 0;
        }
        int alignment;
        // Compared ignoring case: L gives 0, C gives 2, and anything else, including R or a null
        // align, gives 1.
        if ("L".equalsIgnoreCase(titleTag.align)) {
            alignment = 0;
        } else if ("C".equalsIgnoreCase(titleTag.align)) {
            alignment = 2;
        } else {
            alignment = 1;
        }
        Context applicationContext = App.instance.getApplicationContext();
        // Default font item, kept when there is no script or when the lookup throws; its fontId
        // and fontPath are still written to the clip further down.
        FontItem fontItem = new FontItem(applicationContext);
        TextClip textClip;
        if (clip.script != null) {
            try {
                FontItem foundFont = FontManager.FontManagerHolder.instance.getFont(titleTag.getFontName());
                // An unknown font name keeps the default item but gives it a system typeface with
                // the tag's bold and italic style.
                if (foundFont == null) {
                    fontItem.typeface = Typeface.defaultFromStyle(fontStyle);
                } else {
                    fontItem = foundFont;
                }
            } catch (Exception e10) {
                LogHelper.error("APPTemplateParser", "createTimelineTitleClipWithTag: exception: " + e10);
            }
            // Width divided by height of the project: 16/9 ≈ 1.7778, 9/16 = 0.5625, 2160/3040 ≈
            // 0.7105. Every other ratio, null included, counts as square.
            float ratio = aspectRatio == AspectRatio.TAR_16_9 ? 1.7777778f
                    : aspectRatio == AspectRatio.TAR_9_16 ? 0.5625f
                    : aspectRatio == AspectRatio.TAR_Event_Invitation ? 0.7105263f : 1.0f;
            String scriptPath = templateDir + File.separator + clip.script;
            // True when the template gives no position for the clip; it is passed to the script
            // constructor as such.
            boolean noPosition = clip.position == null;
            textClip = new TextClip(text, titleTag.getFontName(), fontItem.typeface, titleTag.size.intValue(),
                    titleTag.lineSpace, titleTag.textSpace, titleTag.italic, titleTag.bold, scriptPath, ratio,
                    noPosition);
        } else {
            GlfxEffect titleEffect = GLFXManager.getEffect("Title", "Default");
            textClip = new TextClip("Title", "Default", titleEffect);
        }
        textClip.setText(text);
        textClip.setFontStyle(fontStyle);
        textClip.setFontFamily(fontItem.fontId);
        textClip.setFontPath(fontItem.fontPath);
        textClip.setTextAlignment(alignment);
        textClip.resetPosition(-1.0f, -1.0f);
        // Only disabled borders and shadows are overwritten with these defaults (border width
        // 0.09, shadow colour 0, distance 4, direction 45); enabled ones keep what the constructor
        // gave them.
        if (!textClip.isBorderEnabled()) {
            textClip.setBorderWidth(0.089999996f);
        }
        if (!textClip.isSecondBorderEnabled()) {
            textClip.setSecondBorderWidth(0.089999996f);
        }
        if (!textClip.isShadowEnabled()) {
            textClip.setShadowColor(0);
            textClip.setShadowDistance(4.0f);
            textClip.setShadowDirection(45);
        }
        if (!textClip.isSecondShadowEnabled()) {
            textClip.setSecondShadowColor(0);
            textClip.setSecondShadowDistance(4.0f);
            textClip.setSecondShadowDirection(45);
        }
        // For tags that use alignment, a transform keyframe is pinned at the tag's edit time.
        // editTime is divided by 10 like other template times and counted from the effect clip's
        // begin: editTime 20,000,000 on a clip beginning at 3,000,000 µs gives 5,000,000 µs, which
        // timeToFraction turns into the keyframe's progress.
        boolean editable = titleTag.useAlignment();
        textClip.setUseAlignment(editable);
        if (editable) {
            Long editTime = titleTag.editTime;
            long editOffset = editTime != null ? editTime.longValue() / 10L : 0L;
            float progress = movieEffectClip.timeToFraction(movieEffectClip.getBeginUs() + editOffset);
            TransformKeyframe titleTransform = textClip.createTransformKeyframe(progress);
            // The rotation is stored with 90 subtracted and truncated to int, so 135.7 becomes 45;
            // font size and line space are carried over unchanged.
            textClip.setTransform(progress, titleTransform.getCenterX(), titleTransform.getCenterY(),
                    titleTransform.getWidth(), titleTransform.getHeight(),
                    (int) (titleTransform.getRotation() - 90.0f), textClip.getFontSize(), textClip.getFontLineSpace());
        }
        // Called after every setter above, so the synced data includes all of them.
        textClip.syncTitleData();
        return textClip;
    }

    /**
     * Works out which project XML the preset points to and parses it into a Project. Returns null
     * for a null preset or when parsing fails. The variant lookup sits outside the try, so a
     * preset that lacks the variant for the requested ratio throws NullPointerException to the
     * caller.
     */
    public Project loadTemplate(AppTemplate appTemplate, AspectRatio aspectRatio) {
        Serializer serializer = new Persister();
        if (appTemplate != null) {
            String dirPrefix = templateDir + File.separator;
            String projectPath;
            // A preset that has only the 2160×3040 variant uses it whatever ratio is asked for.
            // Otherwise 16:9 and 9:16 pick their own variants, and every other ratio, null
            // included, picks 1:1.
            if (appTemplate.app_template_1_1 == null && appTemplate.app_template_9_16 == null
                    && appTemplate.app_template_16_9 == null && appTemplate.app_template_2160_3040 != null) {
                projectPath = SharedHelpers.newBuilder(dirPrefix)
                        .append(appTemplate.app_template_2160_3040.name).toString();
            } else {
                StringBuilder builder = SharedHelpers.newBuilder(dirPrefix);
                String name;
                if (aspectRatio == AspectRatio.TAR_16_9) {
                    Template16x9 app_template_16_9 = appTemplate.app_template_16_9;
                    Objects.requireNonNull(app_template_16_9);
                    name = app_template_16_9.name;
                } else if (aspectRatio == AspectRatio.TAR_9_16) {
                    Template9x16 app_template_9_16 = appTemplate.app_template_9_16;
                    Objects.requireNonNull(app_template_9_16);
                    name = app_template_9_16.name;
                } else {
                    Template1x1 app_template_1_1 = appTemplate.app_template_1_1;
                    Objects.requireNonNull(app_template_1_1);
                    name = app_template_1_1.name;
                }
                projectPath = builder.append(name).toString();
            }
            File file = new File(projectPath);
            try {
                // With strict set to false, the read skips XML elements and attributes that
                // Project doesn't map instead of failing.
                return serializer.read(Project.class, file, false);
            } catch (Exception e10) {
                LogHelper.error("APPTemplateParser", e10.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the preset and reports the first variant present, checked in the order 1:1, 16:9,
     * 9:16, 2160×3040, so a preset with several variants always reports the earliest. Null when
     * none is present or the file can't be read or parsed. Unlike loadTemplatePreset it does not
     * adjust title colours, which the result does not depend on.
     */
    public final AspectRatio detectAspectRatio() {
        try {
            Serializer serializer = new Persister();
            String presetPath = templateDir + File.separator + "Template_Preset.xml";
            AppTemplate appTemplate = serializer.read(AppTemplate.class, new File(presetPath), false);
            if (appTemplate.app_template_1_1 != null) {
                return AspectRatio.TAR_1_1;
            }
            if (appTemplate.app_template_16_9 != null) {
                return AspectRatio.TAR_16_9;
            }
            if (appTemplate.app_template_9_16 != null) {
                return AspectRatio.TAR_9_16;
            }
            if (appTemplate.app_template_2160_3040 != null) {
                return AspectRatio.TAR_Event_Invitation;
            }
        } catch (Exception e10) {
            LogHelper.error("APPTemplateParser", e10.toString());
        }
        return null;
    }

    public final String getMusicPath(AspectRatio aspectRatio) {
        // Loads the preset and the project again and joins the music src to the template folder;
        // null when there is no project or no music element. The file itself is not checked.
        Project project = loadTemplate(loadTemplatePreset(), aspectRatio);
        if (project == null || project.music == null) {
            return null;
        }
        return templateDir + File.separator + project.music.src;
    }

    /**
     * Builds the full timeline for one aspect ratio. Scenes are laid end to end, each template
     * track's clips go to the edit track with the same index, and the music goes to the first
     * audio track, repeated to reach the end of the movie. Any exception not handled locally,
     * including the one from a missing project, ends the build and makes the method return null.
     */
    public MovieEdit buildMovieEdit(AspectRatio aspectRatio) {
        try {
            Project project = loadTemplate(loadTemplatePreset(), aspectRatio);
            MovieEdit movieEdit = MovieEdit.create(28, 2, new MultiCallbackListener(9));
            String projectName = ProjectManager.generateProjectId();
            synchronized (movieEdit) {
                movieEdit.tracks.setId(projectName);
            }
            // Maps the ratio to the edit's numeric ratio code; ratios with no branch here, such as
            // 5:4, 3:2 or custom, get -1.
            if (aspectRatio == AspectRatio.TAR_16_9) {
                movieEdit.setAspectRatio(0);
            } else if (aspectRatio == AspectRatio.TAR_4_3) {
                movieEdit.setAspectRatio(1);
            } else if (aspectRatio == AspectRatio.TAR_9_16) {
                movieEdit.setAspectRatio(2);
            } else if (aspectRatio == AspectRatio.TAR_3_4) {
                movieEdit.setAspectRatio(3);
            } else if (aspectRatio == AspectRatio.TAR_1_1) {
                movieEdit.setAspectRatio(4);
            } else if (aspectRatio == AspectRatio.TAR_4_5) {
                movieEdit.setAspectRatio(6);
            } else if (aspectRatio == AspectRatio.TAR_Event_Invitation) {
                movieEdit.setAspectRatio(121603040);
            } else {
                movieEdit.setAspectRatio(-1);
            }
            // Start of the current scene in µs. It begins at 0 and keeps its last value when no
            // previous clip is found.
            long sceneOffset = 0L;
            for (int sceneIndex = 0; sceneIndex < project.sceneList.size(); sceneIndex++) {
                Scene scene = project.sceneList.get(sceneIndex);
                // Each scene starts where the previous scene's clip on the first track ends.
                MovieEffectClip previousClip = movieEdit.getClip(0, sceneIndex - 1);
                // The lookup treats clip number sceneIndex − 1 on track 0 as the previous scene's
                // clip, so the first track is expected to hold one clip per scene; for the first
                // scene the index is -1.
                if (previousClip != null) {
                    sceneOffset = previousClip.getEndUs();
                }
                for (int trackIndex = 0; trackIndex < scene.trackList.size(); trackIndex++) {
                    app.titletag.Track2 track = scene.trackList.get(trackIndex);
                    for (int clipIndex = 0; clipIndex < track.clipList.size(); clipIndex++) {
                        Clip clip = track.clipList.get(clipIndex);
                        MovieEffectClip effectClip = new MovieEffectClip();
                        effectClip.setValid(true);
                        // Clip start and stop are relative to the scene: with the scene at
                        // 5,000,000 µs, start 0 and stop 30,000,000 give an effect clip from
                        // 5,000,000 to 8,000,000 µs.
                        effectClip.setBeginUs(sceneOffset + toMicros(clip.start));
                        effectClip.setEndUs(sceneOffset + toMicros(clip.stop));
                        MovieClip2 timelineClip;
                        if ("main".equalsIgnoreCase(clip.type)) {
                            // Main clips become VideoClips that carry the private_/Default GLFX
                            // effect as their transition, either as a colour board or as a media
                            // file.
                            TransitionEffect transitionEffect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                            VideoClip videoClip;
                            if (clip.isColorBoard()) {
                                // A colour board has no media path; its content is the colour
                                // pattern shaped to the project ratio.
                                videoClip = new VideoClip(null, transitionEffect);
                                videoClip.setColorPattern(createColorPattern(parseColor(clip.color), aspectRatio));
                            } else {
                                String mediaPath = templateDir + File.separator + clip.src;
                                // The MIME type is guessed from the file extension alone. An
                                // unrecognised extension leaves it null, so neither probe runs:
                                // width, height and rotation stay 0 and duration stays -1.
                                String mimeType = URLConnection.guessContentTypeFromName(new File(mediaPath).getName());
                                int width = 0;
                                int height = 0;
                                int rotation = 0;
                                long durationUs = -1L;
                                // Reads width, height, duration and rotation from the video; the
                                // duration is in milliseconds and becomes µs by ×1000. A failure
                                // part-way is only printed and leaves any value not yet read at
                                // its default. The retriever is released in every case.
                                if (mimeType != null && mimeType.startsWith("video")) {
                                    MediaMetadataRetriever retriever = null;
                                    try {
                                        retriever = new MediaMetadataRetriever();
                                        retriever.setDataSource(mediaPath);
                                        width = Integer.parseInt(retriever.extractMetadata(18));
                                        height = Integer.parseInt(retriever.extractMetadata(19));
                                        durationUs = Long.parseLong(retriever.extractMetadata(9)) * 1000L;
                                        String rotationValue = retriever.extractMetadata(24);
                                        rotation = rotationValue != null ? Integer.parseInt(rotationValue) : 0;
                                    } catch (Exception e10) {
                                        e10.printStackTrace();
                                    } finally {
                                        if (retriever != null) {
                                            retriever.release();
                                        }
                                    }
                                } else if (mimeType != null && mimeType.startsWith("image")) {
                                    // Decodes only the image bounds, not its pixels, to get the
                                    // size. EXIF orientations 3, 6 and 8 become 180, 90 and 270
                                    // degrees; every other orientation, mirrored ones included,
                                    // leaves rotation at 0.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(mediaPath, options);
                                    width = options.outWidth;
                                    height = options.outHeight;
                                    try {
                                        int orientation = new ExifInterface(mediaPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        if (orientation == 3) {
                                            rotation = 180;
                                        } else if (orientation == 6) {
                                            rotation = 90;
                                        } else if (orientation == 8) {
                                            rotation = 270;
                                        }
                                    } catch (Exception e10) {
                                        logExifException(e10, e10.getMessage());
                                    }
                                }
                                Cut.ROIEffect roiEffect;
                                File scriptFile;
                                // Without a script, the region of interest comes from the media
                                // size and the target ratio alone. With one, the parsed PiP
                                // template describes it; a parse error is logged and the
                                // template's current values are used.
                                if (clip.script == null) {
                                    roiEffect = TemplateRoiHelper.roiForTarget(width, height, aspectRatio);
                                    scriptFile = null;
                                } else {
                                    scriptFile = new File(templateDir + File.separator + clip.script);
                                    PipTemplate pipTemplate = new PipTemplate(scriptFile);
                                    try {
                                        pipTemplate.parseTemplate();
                                    } catch (NullPointerException | SAXException | IOException | ParserConfigurationException e10) {
                                        LogHelper.error("APPTemplateParser", e10.toString());
                                    }
                                    int roiRotation = Math.round(pipTemplate.degree);
                                    // For media rotated 90 or 270 degrees, width and height are
                                    // swapped so the region is computed on the upright picture: a
                                    // 1920×1080 video with rotation 90 is treated as 1080×1920.
                                    if (90 != rotation && 270 != rotation) {
                                        roiEffect = TemplateRoiHelper.buildEffect(pipTemplate, width, height, aspectRatio);
                                    } else {
                                        roiEffect = TemplateRoiHelper.buildEffect(pipTemplate, height, width, aspectRatio);
                                    }
                                    // The template's degree, rounded to the nearest whole number
                                    // (12.5 becomes 13), becomes the region's rotation.
                                    roiEffect.setROIRotation(roiRotation);
                                }
                                videoClip = new VideoClip(mediaPath, transitionEffect);
                                videoClip.setRotation(rotation);
                                videoClip.setOriginalDurationUs(durationUs);
                                videoClip.setMimeType(mimeType);
                                videoClip.setRoiEffect(roiEffect);
                                videoClip.setWidth(width);
                                videoClip.setHeight(height);
                                // Records the script file when there is one and null otherwise.
                                videoClip.setTemplatePath(scriptFile != null ? scriptFile.getPath() : null);
                            }
                            Transition2 transition = clip.transition;
                            // A transition element on the clip may replace the default transition;
                            // applyTransition can still leave the clip as it is when one of its
                            // gates fails.
                            if (transition != null) {
                                applyTransition(videoClip, transition);
                            }
                            timelineClip = videoClip;
                        } else if (!clip.isPip() && !clip.isColorBoard()) {
                            // Other clips that are neither PiP nor colour board: title, particle
                            // and the two motion-graphics types. Any other type hits continue, so
                            // no effect clip is added for it.
                            if ("title".equalsIgnoreCase(clip.type)) {
                                timelineClip = createTitleClip(clip, effectClip, aspectRatio);
                            } else if ("particle".equalsIgnoreCase(clip.type)) {
                                String scriptPath = templateDir + File.separator + clip.script;
                                // Particle clips are PipEffectClips built from the script path
                                // alone.
                                timelineClip = new PipEffectClip(scriptPath, "", "");
                            } else if ("mgtitle".equalsIgnoreCase(clip.type) || "mgpip".equalsIgnoreCase(clip.type)) {
                                timelineClip = createMotionGraphicsClip(clip);
                            } else {
                                continue;
                            }
                        } else {
                            // The remaining clips are PiP clips and non-main colour boards. The
                            // script's folder name serves as the PiP template's name under that
                            // folder's parent, and also as the fallback folder for the mask.
                            File scriptFile = new File(templateDir + File.separator + clip.script);
                            String folderName = scriptFile.getParentFile().getName();
                            File parentFile = scriptFile.getParentFile();
                            Objects.requireNonNull(parentFile);
                            String parent = parentFile.getParent();
                            PipTemplate pipTemplate = new PipTemplate(parent, folderName);
                            try {
                                pipTemplate.parseTemplate();
                            } catch (NullPointerException | SAXException | IOException | ParserConfigurationException e10) {
                                LogHelper.error("APPTemplateParser", e10.toString());
                            }
                            File sourceFile = clip.src != null ? new File(templateDir + File.separator + clip.src) : null;
                            // A PiP with a script but no source is a sticker: it gets the MIME
                            // type image/sticker, and the clip's file path is the script path.
                            boolean isSticker = clip.isPip() && clip.script != null && clip.src == null;
                            String mimeType = isSticker ? "image/sticker"
                                    : sourceFile != null ? URLConnection.guessContentTypeFromName(sourceFile.getName())
                                    : null;
                            // Rotation comes from the source's EXIF orientation, and clips without
                            // a source get 0. An exception from opening the source is not caught
                            // here and ends the whole build.
                            int rotation = sourceFile != null
                                    ? BitmapUtils2.exifToDegrees(new ExifInterface(sourceFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) : 0;
                            // Position and size come from the parsed PiP template's centre, width
                            // and height.
                            TimelinePiPClip pipClip = new TimelinePiPClip(
                                    sourceFile != null ? sourceFile.getPath() : scriptFile.getPath(), mimeType, 0, 0,
                                    rotation, pipTemplate.centerX, pipTemplate.centerY, pipTemplate.width,
                                    pipTemplate.height, pipTemplate.sku);
                            // Video picture-in-picture clips are skipped.
                            if (pipClip.isVideo()) {
                                continue;
                            }
                            long durationUs;
                            if (!pipClip.isVideo()) {
                                durationUs = -1L;
                            } else {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(App.instance.getApplicationContext(),
                                            Uri.parse(pipClip.getFilePath()));
                                    long parsedDuration = Long.parseLong(retriever.extractMetadata(9));
                                    if (parsedDuration > 0L) {
                                        durationUs = parsedDuration * 1000L;
                                    } else {
                                        durationUs = -1L;
                                    }
                                } catch (Exception e10) {
                                    durationUs = -1L;
                                }
                                retriever.release();
                            }
                            pipClip.setOriginalDurationUs(durationUs);
                            // The template's opacity and alpha are 0–255 values scaled to 0–1: 204
                            // becomes 0.8 and 255 becomes 1.
                            pipClip.setOpacity(pipTemplate.opacity / 255.0f);
                            pipClip.setColorAlpha(pipTemplate.alpha / 255.0f);
                            pipClip.getFirstTransform().setRotation(pipTemplate.degree);
                            pipClip.syncEffectParams();
                            pipClip.setBorderEnabled(pipTemplate.borderEnabled);
                            pipClip.setShadowEnabled(pipTemplate.shadowEnabled);
                            pipClip.setShadow(pipTemplate.shadowColor, pipTemplate.shadowDistance, pipTemplate.shadowAngle);
                            pipClip.setBorder(pipTemplate.gradientAngle, pipTemplate.borderColor1, pipTemplate.borderColor2);
                            pipClip.setBorderWidth(pipTemplate.borderSize);
                            // In and out animation lengths are the template's start–end fractions
                            // times the effect clip's duration: a 4,000,000 µs clip whose in
                            // animation runs from 0.0 to 0.25 gets 1,000,000 µs. A missing
                            // animation id passes a null name; present ids are resolved through
                            // the effect name registry.
                            pipClip.setInAnimation((long) (effectClip.getDurationUs() * (pipTemplate.getDspInEnd() - pipTemplate.getDspInStart())), pipTemplate.getDspInId() != null ? EffectNameRegistry.resolveFxName(pipTemplate.getDspInId()) : null);
                            pipClip.setOutAnimation((long) (effectClip.getDurationUs() * (pipTemplate.getDspOutEnd() - pipTemplate.getDspOutStart())), pipTemplate.getDspOutId() != null ? EffectNameRegistry.resolveFxName(pipTemplate.getDspOutId()) : null);
                            pipClip.setBlendMode(pipTemplate.blendMode);
                            pipClip.setLocked(pipTemplate.locked);
                            // Stickers collect their animation frames in template order, and
                            // duration and play type are set only when there is at least one
                            // frame. Non-sticker colour boards get the solid colour pattern
                            // instead.
                            if (!isSticker) {
                                if (clip.isColorBoard()) {
                                    pipClip.setColorPattern(createColorPattern(parseColor(clip.color), aspectRatio));
                                }
                            } else {
                                int frameCount = pipTemplate.animationImages.size();
                                if (frameCount > 0) {
                                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                                        pipClip.addStickerImage(pipTemplate.animationImages.get(frameIndex));
                                    }
                                    pipClip.setAnimationDurationMS(pipTemplate.animationDuration);
                                    pipClip.setAnimationPlayType(pipTemplate.animationPlayType);
                                }
                            }
                            // Width/height of the project: 1.0, 0.5625 and about 1.7778. Every
                            // other ratio, not only the event invitation, takes 2160/3040 ≈
                            // 0.7105.
                            if (aspectRatio == AspectRatio.TAR_1_1) {
                                pipClip.setProjectAspectRatio(1.0f);
                            } else if (aspectRatio == AspectRatio.TAR_9_16) {
                                pipClip.setProjectAspectRatio(0.5625f);
                            } else if (aspectRatio == AspectRatio.TAR_16_9) {
                                pipClip.setProjectAspectRatio(1.7777778f);
                            } else {
                                pipClip.setProjectAspectRatio(0.7105263f);
                            }
                            // The mask name is first tried relative to the template folder.
                            String maskFileName = pipTemplate.maskFile;
                            String separator = File.separator;
                            String maskPath = templateDir + separator + maskFileName;
                            File maskFile = maskFileName != null ? new File(maskPath) : null;
                            // Fall back to the mask file name inside the template folder.
                            if (maskFileName != null && !(maskFile != null && maskFile.isFile() && maskFile.exists())) {
                                // If that path is not a file, the name is cut after its last
                                // backslash (char code 92), or after the platform separator if
                                // there is none, and looked up in the PiP's own folder. A name
                                // like masks\heart.png becomes templateDir/folderName/heart.png.
                                int lastIndexOf = maskFileName.lastIndexOf(92);
                                if (-1 == lastIndexOf) {
                                    lastIndexOf = maskFileName.lastIndexOf(separator);
                                }
                                if (-1 != lastIndexOf) {
                                    maskFileName = maskFileName.substring(lastIndexOf + 1);
                                }
                                maskPath = templateDir + separator + folderName + separator + maskFileName;
                                maskFile = new File(maskPath);
                            }
                            // A mask is attached only when a file exists at the final path; its
                            // centre, size, rotation, inversion, mode and feather all come from
                            // the PiP template. A name with no file behind it is logged and the
                            // clip gets no mask.
                            if (maskFile != null && maskFile.isFile() && maskFile.exists()) {
                                MaskParams maskInfo = new MaskParams(0.0f);
                                maskInfo.setMaskType(4);
                                maskInfo.setFeather(pipTemplate.maskBlurRadius);
                                maskInfo.setMaskFile(maskPath);
                                maskInfo.setCenterPosition(pipTemplate.maskCenterX, pipTemplate.maskCenterY);
                                maskInfo.setSizeX(pipTemplate.maskWidth);
                                maskInfo.setSizeY(pipTemplate.maskHeight);
                                maskInfo.setRotation(pipTemplate.maskDegree);
                                maskInfo.setInverse(pipTemplate.maskInvert);
                                maskInfo.setMaskMode(pipTemplate.maskMode);
                                pipClip.setMaskEffectParam(maskInfo);
                            } else if (maskFileName != null) {
                                logMaskFileNotFound(maskFileName);
                            }
                            // Each motion keyframe is added under both the transform key and the
                            // opacity key, so both sets get the same keyframes in template order.
                            Iterator iterator = pipTemplate.motionKeyframes.iterator();
                            while (iterator.hasNext()) {
                                KenBurnsParams keyframe = (KenBurnsParams) iterator.next();
                                pipClip.addKeyframe("transform", keyframe);
                                pipClip.addKeyframe("opacity", keyframe);
                            }
                            Transition2 transition = clip.transition;
                            if (transition != null) {
                                applyTransition(pipClip, transition);
                            }
                            // The template path is set only when the script exists, and then as an
                            // absolute path.
                            if (scriptFile.exists()) {
                                pipClip.setTemplatePath(scriptFile.getAbsolutePath());
                            }
                            timelineClip = pipClip;
                        }
                        // Trims are used only as a pair. With neither set, the clip plays from 0
                        // for its template length: start 10,000,000 and stop 40,000,000 give an
                        // out time of 3,000,000 µs. With only one set, unboxing the other throws
                        // and the build returns null.
                        Long trimStart = clip.trimStart;
                        if (trimStart == null && clip.trimStop == null) {
                            timelineClip.setInTimeUs(0L);
                            timelineClip.setOutTimeUs(toMicros(clip.stop - clip.start));
                        } else {
                            timelineClip.setInTimeUs(toMicros(trimStart));
                            timelineClip.setOutTimeUs(toMicros(clip.trimStop));
                        }
                        Boolean flipH = clip.flipH;
                        // A null flip attribute counts as false. Both flips together give the
                        // combined H+V flip type, and no flip gives 0.
                        boolean flipHorizontal = flipH != null && flipH;
                        Boolean flipV = clip.flipV;
                        boolean flipVertical = flipV != null && flipV;
                        int flipType;
                        if (flipHorizontal && flipVertical) {
                            flipType = Cut.UserRotation.USER_ROTATION_HV_FLIP_0.getFlipType();
                        } else if (flipHorizontal) {
                            flipType = Cut.UserRotation.USER_ROTATION_H_FLIP_0.getFlipType();
                        } else if (flipVertical) {
                            flipType = Cut.UserRotation.USER_ROTATION_V_FLIP_0.getFlipType();
                        } else {
                            flipType = 0;
                        }
                        effectClip.setTimelineClip(timelineClip);
                        effectClip.setUserRotate(flipType);
                        // PiP clips also store the flip type on their timeline clip, not only on
                        // the effect clip.
                        if (clip.isPip()) {
                            TimelinePiPClip flippedClip = (TimelinePiPClip) timelineClip;
                            if (flippedClip != null) {
                                flippedClip.setFlipType(flipType);
                            }
                        }
                        // The template track index is reused as the edit track index, and clips
                        // are added in scene, track and clip order.
                        movieEdit.addClip(effectClip, trackIndex, -1);
                    }
                }
            }
            // The music file's extension decides its kind: audio becomes a MusicClip, video
            // becomes a VideoClip with its EXIF rotation, and anything else, including an unknown
            // extension, adds no music.
            if (project.music != null) {
                String musicPath = templateDir + File.separator + project.music.src;
                File musicFile = new File(musicPath);
                String mimeType = URLConnection.guessContentTypeFromName(musicFile.getName());
                if (mimeType != null) {
                    MovieClip2 musicClip;
                    if (mimeType.startsWith("audio")) {
                        MusicClip audioClip = new MusicClip(musicPath);
                        musicClip = audioClip;
                        audioClip.setMimeType(mimeType);
                    } else if (mimeType.startsWith("video")) {
                        TransitionEffect transitionEffect = new TransitionEffect(GLFXManager.getEffect("private_", "Default"));
                        int orientation = BitmapUtils2.exifToDegrees(new ExifInterface(musicFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                        VideoClip videoClip = new VideoClip(musicPath, transitionEffect);
                        musicClip = videoClip;
                        videoClip.setRotation(orientation);
                        videoClip.setMimeType(mimeType);
                    } else {
                        musicClip = null;
                    }
                    if (musicClip != null) {
                        // The duration metadata is in milliseconds and becomes µs by ×1000. A
                        // missing value makes parseLong throw, and the build returns null.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String durationValue;
                        try {
                            retriever.setDataSource(musicPath);
                            durationValue = retriever.extractMetadata(9);
                        } finally {
                            retriever.release();
                        }
                        long musicDuration = Long.parseLong(durationValue) * 1000L;
                        long movieDuration = movieEdit.getMaxEndTime();
                        long trimStartUs = toMicros(project.music.trimStart);
                        // The first piece plays from the music trim start. If the music after the
                        // trim is at least as long as the movie, it is cut to fit exactly;
                        // otherwise it runs to the end of the file. For music of 30,000,000 µs, a
                        // trim of 5,000,000 and a 20,000,000 µs movie, the piece plays
                        // 5,000,000–25,000,000 and fills 20,000,000, so nothing repeats.
                        boolean coversMovie = musicDuration - trimStartUs >= movieDuration;
                        ArrayList<MovieEffectClip> list = new ArrayList<>();
                        MovieEffectClip firstClip = new MovieEffectClip();
                        long outTime;
                        if (coversMovie) {
                            outTime = trimStartUs + movieDuration;
                        } else {
                            outTime = musicDuration;
                        }
                        long filled = outTime - trimStartUs;
                        musicClip.setInTimeUs(trimStartUs);
                        musicClip.setOutTimeUs(outTime);
                        firstClip.setValid(true);
                        firstClip.setBeginUs(0L);
                        firstClip.setEndUs(filled);
                        firstClip.setTimelineClip(musicClip);
                        list.add(firstClip);
                        // Repeat the music until it covers the whole movie; music of no length
                        // adds nothing, so it is not repeated.
                        while (filled < movieDuration && musicDuration > 0) {
                            // Each repeat copies the first piece but plays from 0, either a whole
                            // file long or cut to the remaining time. Music of 10,000,000 µs with
                            // a 2,000,000 trim in a 20,000,000 µs movie gives pieces at
                            // 0–8,000,000, 8,000,000–18,000,000 and 18,000,000–20,000,000.
                            MovieEffectClip repeatClip = firstClip.copy();
                            MovieClip2 repeatMusic = repeatClip.getTimelineClip();
                            long length;
                            if (filled + musicDuration >= movieDuration) {
                                length = movieDuration - filled;
                            } else {
                                length = musicDuration;
                                musicDuration = length;
                            }
                            repeatMusic.setInTimeUs(0L);
                            repeatMusic.setOutTimeUs(length);
                            repeatClip.setBeginUs(filled);
                            filled += length;
                            repeatClip.setEndUs(filled);
                            list.add(repeatClip);
                        }
                        // Music goes only to the first audio track; when the edit has none (index
                        // -1) the pieces are dropped. The last piece, found by identity, gets a
                        // 2,000,000 µs fade-out.
                        int musicTrack = MovieEdit.getAudioIndex(0);
                        if (musicTrack > -1) {
                            for (MovieEffectClip item : list) {
                                if (item == list.get(list.size() - 1)) {
                                    item.setFadeOutDurationUs(2000000L);
                                }
                                movieEdit.addClip(item, musicTrack, -1);
                            }
                        }
                    }
                }
            }
            return movieEdit;
        } catch (Exception e10) {
            // The exception is logged, the template folder and the exception go to the crash
            // reporter, and null is returned, so callers must handle a missing edit.
            LogHelper.errorWithThrowable("APPTemplateParser", e10.getMessage(), e10);
            CrashReporter.logMessage(getTemplateDir());
            CrashReporter.recordException(e10);
            return null;
        }
    }

    /** The first title of the template's scene sceneIndex as a title unit; null when there is none. */
    public MovieEffectClip getSubtitleTimelineUnit(AspectRatio aspectRatio, int sceneIndex) {
        Project project = loadTemplate(loadTemplatePreset(), aspectRatio);
        // A negative index is not checked and makes get throw; an index past the end returns null.
        if (project == null || project.sceneList == null || sceneIndex >= project.sceneList.size()) {
            return null;
        }
        return titleUnitOf(project.sceneList.get(sceneIndex), aspectRatio);
    }

    /** The title of the template's first colour-board scene as a title unit; null when there is none. */
    public MovieEffectClip getColorboardTitleTimelineUnit() {
        // The ratio comes from the preset itself. When detection yields null, loadTemplate gets a
        // null ratio, which selects the 1:1 variant.
        AspectRatio aspectRatio = detectAspectRatio();
        Project project = loadTemplate(loadTemplatePreset(), aspectRatio);
        if (project == null || project.sceneList == null) {
            return null;
        }
        // Scans scenes in order and stops at the first scene that holds any colour-board clip; if
        // that scene has no title, null is returned without looking at later scenes.
        for (Scene scene : project.sceneList) {
            for (app.titletag.Track2 track : scene.trackList) {
                for (Clip clip : track.clipList) {
                    if (clip.isColorBoard()) {
                        return titleUnitOf(scene, aspectRatio);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first clip of type title with at least one title tag, scanning tracks and clips
     * in order, wrapped in a valid effect clip. The unit is created first because createTitleClip
     * reads its begin time for titles that use alignment; no begin or end is set here.
     */
    private MovieEffectClip titleUnitOf(Scene scene, AspectRatio aspectRatio) {
        for (app.titletag.Track2 track : scene.trackList) {
            for (Clip clip : track.clipList) {
                if ("title".equalsIgnoreCase(clip.type) && clip.titles != null && !clip.titles.isEmpty()) {
                    MovieEffectClip unit = new MovieEffectClip();
                    unit.setTimelineClip(createTitleClip(clip, unit, aspectRatio));
                    unit.setValid(true);
                    return unit;
                }
            }
        }
        return null;
    }

    public final String getTemplateDir() {
        return templateDir;
    }

    /**
     * Parses Template_Preset.xml from the template folder non-strictly. Returns null when the file
     * is missing or malformed, and the failure is only logged. getMusicPath, buildMovieEdit and
     * the title-unit methods call it on every use, so the file is read each time.
     */
    public AppTemplate loadTemplatePreset() {
        AppTemplate appTemplate = null;
        try {
            Serializer serializer = new Persister();
            String presetPath = templateDir + File.separator + "Template_Preset.xml";
            appTemplate = serializer.read(AppTemplate.class, new File(presetPath), false);
            // adjustTitleColor runs only after a successful read.
            appTemplate.adjustTitleColor();
        } catch (Exception e10) {
            LogHelper.error("APPTemplateParser", e10.toString());
        }
        return appTemplate;
    }

    /**
     * Sets a template transition on a clip only when every gate passes. The key_enable_transition
     * preference (default true) must be on. Then the device needs memory above MEM_5G, or must be
     * one of the limited models with a template id outside the excluded set. Otherwise the clip
     * keeps the transition it already had.
     */
    public void applyTransition(TimelinePiPClip clip, Transition2 transition) {
        String configName = defaultTemplate;
        if (!CommonUtils.getBooleanPref(App.instance, "key_enable_transition", true)) {
            return;
        }
        // Memory above 5,242,880,000 bytes always allows transitions; at or below that, only the
        // limited models may have them and every other model never does.
        long totalMemory = MemoryInfoProvider.INSTANCE.getTotalMemory();
        long memoryLimit = DeviceMemory.MEM_5G.bytes;
        int index = 0;
        boolean enabled;
        if (totalMemory > memoryLimit) {
            enabled = true;
        } else if (LimitedModels.MODELS.contains(Build.MODEL)) {
            // The template id is the second-to-last path segment: for a folder /data/t/FOD001/1
            // the split gives FOD001, which is in the excluded set. Fewer than two segments
            // disable transitions.
            String[] parts = templateDir.split("/");
            if (parts.length >= 2) {
                String templateId = parts[parts.length - 2];
                enabled = !ExcludedTemplates.IDS.contains(templateId);
            } else {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        if (!enabled) {
            return;
        }
        String name = transition.name;
        String id = transition.id;
        // A transition name found in the alias table wins over the id; otherwise the id is
        // resolved. A null name or an unknown effect leaves the clip unchanged.
        TreeMap names = EffectNameRegistry.aliasNames;
        String effectName;
        if (names.containsKey(name)) {
            effectName = (String) names.get(name);
        } else {
            effectName = EffectNameRegistry.resolveFxName(id);
        }
        if (effectName != null) {
            GlfxEffect effect = GLFXManager.getEffect("Transition", effectName);
            if (effect != null) {
                TransitionEffect transitionEffect = new TransitionEffect(effect);
                // The duration uses the same divide-by-ten as template times, so 10,000,000
                // becomes 1,000,000 µs. Type pre sets the incoming transition and post the
                // outgoing one, compared ignoring case, and VideoClips use their own setters. Any
                // other type sets neither, though the direction below is still applied to the
                // effect.
                transitionEffect.setDurationUs(transition.duration / 10L);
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
                // Direction parameter names are tried in order, and the first one the effect has
                // decides the result: the method returns after it whether or not a match was
                // found. The option equal to the direction is selected by index, so options Left,
                // Right with direction Right select 1; no exact match leaves the selection as it
                // was.
                String direction = transition.direction;
                if (direction != null) {
                    for (String paramName : (ArrayList<String>) DIRECTION_PARAM_NAMES) {
                        SelectionParam parameter = (SelectionParam) effect.getParameter(paramName);
                        if (parameter == null) {
                            continue;
                        }
                        String[] options = parameter.selections;
                        if (options != null && options.length > 0) {
                            while (true) {
                                if (index >= options.length) {
                                    index = -1;
                                    break;
                                }
                                if (options[index].equals(direction)) {
                                    break;
                                }
                                index++;
                            }
                            if (index != -1) {
                                parameter.setSelection(index);
                            }
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Project shapes the parser knows. Only 1:1, 16:9, 9:16 and the 2160×3040 event invitation
     * have variants in the preset; the others matter for edit ratio codes and ratio strings.
     */
    public enum AspectRatio {
        TAR_1_1,
        TAR_16_9,
        TAR_9_16,
        TAR_4_3,
        TAR_3_4,
        TAR_5_4,
        TAR_4_5,
        TAR_3_2,
        TAR_2_3,
        TAR_10_9,
        TAR_A4,
        TAR_B5,
        TAR_CUSTOM,
        TAR_Event_Invitation;

        /**
         * Ratios without a branch, including 1:1, 3:2, 2:3, 10:9, A4, B5, custom and null, all
         * give 1:1.
         */
        public static String toRatioString(AspectRatio aspectRatio) {
            if (aspectRatio == TAR_16_9) {
                return "16:9";
            }
            if (aspectRatio == TAR_4_3) {
                return "4:3";
            }
            if (aspectRatio == TAR_9_16) {
                return "9:16";
            }
            if (aspectRatio == TAR_3_4) {
                return "3:4";
            }
            if (aspectRatio == TAR_4_5) {
                return "4:5";
            }
            if (aspectRatio == TAR_5_4) {
                return "5:4";
            }
            if (aspectRatio == TAR_Event_Invitation) {
                return "2160:3040";
            }
            return "1:1";
        }
    }

    /**
     * Memory thresholds in bytes, each 1000 times a multiple of 1,048,576: MEM_5G is 5000 ×
     * 1,048,576 = 5,242,880,000.
     */
    public enum DeviceMemory implements MemoryLevel {
        MEM_3G(3145728000L),
        MEM_4G(4194304000L),
        MEM_5G(5242880000L),
        MEM_6G(6291456000L);

        public final long bytes;

        DeviceMemory(long bytes) {
            this.bytes = bytes;
        }

        @Override
        public final long getMemoryInBytes() {
            return bytes;
        }
    }

    // Templates whose transitions stay disabled on the limited device models.
    public static class ExcludedTemplates {
        /**
         * Matched exactly and case-sensitively against the path segment that applyTransition
         * extracts; the set is unmodifiable, so changing it means editing this list.
         */
        public static final Set IDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"SSN023",
                "SSN025", "SSN027", "SSN032", "SSN039", "SSN040", "SSN047", "SSN048", "SSN049", "SSN051", "SSN052",
                "SSN053", "SSN054", "SSN055", "SSN057", "FOD001", "FOD002", "FOD024", "FOD029", "FOD030", "FOD034",
                "FOD040", "FOD046", "FOD051", "FOD058", "FOD067", "FOD071", "FSH007", "FSH014", "FSH017", "BTY006",
                "BTY015", "BTY017", "BTY023", "BTY027", "BTY029", "EDU006", "EDU008", "EDU010", "TRV007", "TRV008",
                "TRV009", "TRV010", "TRV014", "TRV015", "SPT016", "SPT017", "SPT021", "SPT025", "RES006", "RPR005",
                "RPR006", "RPR007", "RPR010"})));

        private ExcludedTemplates() {}
    }

    // Low-memory device models on which transitions are allowed for most templates.
    public static class LimitedModels {
        /**
         * Compared exactly with Build.MODEL, so a model string that differs in case or spacing is
         * not treated as limited.
         */
        public static final Set MODELS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[]{"Pixel 3",
                "Pixel 3 XL"})));

        private LimitedModels() {}
    }

    /**
     * Lets DeviceMemory thresholds be read through getMemoryInBytes.
     */
    public interface MemoryLevel {
        long getMemoryInBytes();
    }

    public enum TemplateType {
        TOT_IMAGE_DESIGN,
        TOT_MARKETING_POST
    }

    /** The app name the producers give the editing engine. */
    public static final String defaultTemplate = "ADD";

    /** One template of a template list: its XML file and the aspect ratio it is made for. */
    public static class TemplateInfo {
        public final String path;
        public final AspectRatio aspectRatio;

        public TemplateInfo(String path, AspectRatio aspectRatio) {
            this.path = path;
            this.aspectRatio = aspectRatio;
        }
    }
}
