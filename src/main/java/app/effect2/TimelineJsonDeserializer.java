/*
 * Turns saved timeline JSON into clip objects, choosing a clip class from the integer "type" field
 * and then filling in defaults for keys the JSON lacks. The constructor builds one Gson instance
 * that sends MovieClip2 back into deserialize and sends effects, keyframes, ROIs, mask params,
 * gradient color settings and crop effects to their own adapters, so nested clips such as a
 * template group's clip list go through the same switch. Each branch first lets Gson fill the
 * concrete class, then patches fields by checking which keys are absent from the raw JsonObject,
 * and finally loads typefaces or converts data such as ROIs and template masks. The static asset
 * manager is shared by all instances and serves as the font fallback.
 */
package app.effect2;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.title.TitleData;
import com.torletro.cheetah.movie.TimelineTemplateClip;
import com.torletro.cheetah.movie.EffectBase;
import com.torletro.cheetah.movie.EffectClip;
import com.torletro.cheetah.movie.KeyframeTimeline;
import com.torletro.cheetah.movie.KeyframeSet;
import com.torletro.cheetah.movie.Keyframes;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieClip;
import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.MusicClip;
import com.torletro.cheetah.movie.PipEffectClip;
import com.torletro.cheetah.movie.SpeedSettings;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.TransitionEffect;
import com.torletro.cheetah.movie.VideoClip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import face.FaceEffect;
import app.font.FontDecryptor;
import com.torletro.cheetah.movie.Effect2;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.SelectionParam;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TimelineJsonDeserializer implements JsonDeserializer<MovieClip2> {
    /**
     * Shared by all instances. It must be set before deserializing text or motion-graphics clips
     * whose font cannot be loaded as a file, because Typeface.createFromAsset is the next attempt.
     */
    public static AssetManager assetManager;

    /**
     * Reads a gradient color setting and tolerates missing arrays and null entries. Absent colors
     * become a single black, and absent stops are spread evenly across the colors.
     */
    public static class GradientJsonDeserializer implements JsonDeserializer<TextClip.ColorSetting> {
        /**
         * Each of the four fields is read in its own block. Any absent or JSON-null value gets a
         * default, so a bare {} yields one black color at stop 0, direction 45 and the per-string
         * gradient range.
         */
        @Override
        public TextClip.ColorSetting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int colors[];
            JsonObject obj = json.getAsJsonObject();
            JsonArray colorsArray;
            JsonArray stopsArray;
            {
                JsonElement jsonElement;
                jsonElement = obj.get("colors");
                if ((jsonElement == null) || jsonElement.isJsonNull()) {
                    colors = new int[]{Color.BLACK};
                } else {
                    colorsArray = jsonElement.getAsJsonArray();
                    colors = new int[colorsArray.size()];
                    // A null entry inside the array becomes black instead of failing, so the array
                    // keeps the length of the JSON array.
                    for (int i = 0; i < colors.length; ++i) {
                        if ((colorsArray.get(i) == null) || colorsArray.get(i).isJsonNull()) {
                            colors[i] = Color.BLACK;
                        } else {
                            colors[i] = colorsArray.get(i).getAsInt();
                        }
                    }
                }
            }
            float stops[];
            {
                JsonElement jsonElement;
                jsonElement = obj.get("stops");
                if ((jsonElement == null) || jsonElement.isJsonNull()) {
                    // Evenly spaced stops from 0 to 1. With three colors the gap is 0.5, giving 0,
                    // 0.5, 1.0. With one color the gap falls back to 1 to avoid dividing by zero,
                    // giving just 0.
                    stops = new float[colors.length];
                    float gap = (colors.length > 1) ? (1.0f / (colors.length - 1)) : 1.0f;
                    float s = 0;
                    for (int i = 0; i < stops.length; ++i, s += gap) stops[i] = s;
                } else {
                    stopsArray    = jsonElement.getAsJsonArray();
                    stops    = new float[stopsArray.size()];
                    // Here stops takes its length from the stops array, which need not match the
                    // number of colors. last tracks the most recent explicit stop, so a null entry
                    // lands just after it: 0.2, null becomes 0.2, 0.201. A leading null becomes
                    // 0.001 because last starts at 0.
                    float last = 0;
                    for (int i = 0; i < stops.length; ++i) {
                        if ((stopsArray.get(i) == null) || stopsArray.get(i).isJsonNull()) {
                            stops[i] = last + 0.001f;
                        } else {
                            last = stops[i] = stopsArray.get(i).getAsFloat();
                        }
                    }
                }
            }
            int gradDirection;
            {
                JsonElement jsonElement;
                jsonElement = obj.get("gradDirection");
                if ((jsonElement != null) && ! jsonElement.isJsonNull())
                    gradDirection = jsonElement.getAsInt();
                else
                    gradDirection = 45;
            }
            int gradRange;
            {
                JsonElement jsonElement;
                int TITLE_GRADIENT_RANGE_TYPE_PER_TEXT = TitleData.TitleColor.GRADIENT_RANGE_PER_STRING;
                jsonElement = obj.get("gradRange");
                if ((jsonElement != null) && ! jsonElement.isJsonNull())
                    gradRange = jsonElement.getAsInt();
                else
                    gradRange = TITLE_GRADIENT_RANGE_TYPE_PER_TEXT;
            }
            return new TextClip.ColorSetting(colors, stops, gradDirection, gradRange);

        }
    };

    /**
     * Reads a crop effect from the "Crop" ROI and the "CropRotation" angle. With neither key
     * present, the result is the full frame (0,0)-(1,1) with no rotation.
     */
    public static class CropJsonDeserializer implements JsonDeserializer<Cut.CropEffect> {
        @Override
        public Cut.CropEffect deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Cut.ROIEffect.ROI crop;
            float rotation;
            JsonObject obj = json.getAsJsonObject();
            {
                JsonElement jsonElement;
                jsonElement = obj.get("Crop");
                if ((jsonElement != null) && ! jsonElement.isJsonNull())
                    crop = (new RoiDeserializer()).parseRoi(jsonElement);
                else
                    crop = new Cut.ROIEffect.ROI(0.0f, 0.0f, 1.0f, 1.0f);
            }
            {
                JsonElement jsonElement;
                jsonElement = obj.get("CropRotation");
                if ((jsonElement != null) && ! jsonElement.isJsonNull())
                    rotation = jsonElement.getAsFloat();
                else
                    rotation = 0.0f;
            }
            return new Cut.CropEffect(crop, rotation);

        }
    };

    /**
     * Back-fills a VideoClip after Gson has populated it. Alternate transition keys are used only
     * when the main key is absent. Each optional effect or audio field whose key is missing is
     * reset to its empty value: null, an empty map, 0, or -1 for the beat times. Only absent keys
     * are checked, so a key present with JSON null is left as Gson set it.
     */
    public static void applyOptionalDefaults(VideoClip clip, Gson gson, JsonObject obj) {
        {
            TransitionEffect in;
            TransitionEffect out;
            in  = gson.fromJson(obj.get("pre-tx"),  TransitionEffect.class);
            out = gson.fromJson(obj.get("in-tx"),   TransitionEffect.class);
            if ((in != null) && (out == null)) {
                clip.setInTransitionValue(in);
            }
            in  = gson.fromJson(obj.get("post-tx"), TransitionEffect.class);
            out = gson.fromJson(obj.get("out-tx"),  TransitionEffect.class);
            if ((in != null) && (out == null)) {
                clip.setOutTransitionValue(in);
            }
        }
        if (obj.get("segmentationEffect") == null) clip.setSegmentationEffect(null);
        if (obj.get("cutOutEffect") == null)       clip.setCutOutEffect(null);
        if (obj.get("bodyMosaic") == null)         clip.setBodyMosaicEffect(null);
        if (obj.get("mlKitFaceEffect") == null)    clip.setFaceEffectValue(null);
        if (obj.get("mlKitFaceEnableMap") == null) clip.setMlKitFaceEnableMap(new HashMap<>());
        if (obj.get("aiVoiceChangerAudioFilePath") == null) clip.setAiVoiceChangerAudioFilePath(null);
        {
            // The audio file may be stored under either spelling. The field is cleared only when
            // neither key exists.
            JsonElement aiApplyingAudioFilePath = obj.get("aiApplyingAudioFilePath");
            JsonElement mAIApplyingAudioFilePath = obj.get("mAIApplyingAudioFilePath");
            if (mAIApplyingAudioFilePath == null && aiApplyingAudioFilePath == null) {
                clip.setAiApplyingAudioFile(null);
            }
        }
        if (obj.get("aiVoiceChangerModuleValue") == null) clip.setAiVoiceChangerModuleValue(null);
        if (obj.get("appliedAudioToolList") == null) clip.setAppliedAudioToolList(null);
        if (obj.get("speechEnhanceAudioFilePath") == null) clip.setSpeechEnhanceAudioFilePath(null);
        if (obj.get("aiDenoiseAudioFilePath") == null) clip.setAiDenoiseAudioFilePath(null);
        if (obj.get("aiApplyingAudioContentSourceFilePath") == null) clip.setAiApplyingAudioContentFile(null);
        if (obj.get("aiApplyingAudioPostProcessType") == null) clip.setAiApplyingAudioPostProcessType(0);
        if (obj.get("appliedAudioBeatInTimeUs") == null) clip.setAppliedAudioBeatInTimeUs(-1L);
        if (obj.get("appliedAudioBeatOutTimeUs") == null) clip.setAppliedAudioBeatOutTimeUs(-1L);
    }

    /**
     * Puts a clip with no crop effect back on the default crop option and crop-controller ROI. A
     * null clip, or one that has a crop effect, is left unchanged.
     */
    public static void applyPiPDefaults(VideoClip clip) {
        if (clip == null) return;
        if (clip.getCropEffect() != null) return;
        if (clip.getCropOption() != TimelinePiPClip.DEFAULT_CROP_OPTION) {
            clip.setCropOption(TimelinePiPClip.DEFAULT_CROP_OPTION);
        }
        if (!TimelinePiPClip.DEFAULT_CROP_ROI.equals(clip.getCropControllerROI())) {
            // A new RectF copy is stored, so later edits to the clip's ROI cannot change the
            // shared static default.
            clip.setCropControllerROI(new RectF(TimelinePiPClip.DEFAULT_CROP_ROI));
        }
    }

    /**
     * Normalises the clip's ROI effect. When the JSON has no "roi" key or the clip holds no ROI, a
     * full-frame (0,0,1,1) begin/end pair is installed and the method returns. Otherwise the
     * clip's ROI gets its begin and end ROIs re-read from the JSON. Missing type, rotation and
     * basedOnTarget keys default to 2, 0 and true.
     */
    public static void applyRoiEffect(VideoClip clip, Gson gson, JsonObject obj) {
        JsonObject roiObj;
        JsonElement roiElement = obj.get("roi");
        Cut.ROIEffect roi = null;

        // Missing or invalid ROI data falls back to a full-frame ROI
        if (roiElement == null) {
            clip.setRoiEffect(new Cut.ROIEffect(new Cut.ROIEffect.ROI(0, 0, 1, 1), new Cut.ROIEffect.ROI(0, 0, 1, 1)));
            return;
        }
        roiObj = roiElement.getAsJsonObject();
        if (roiObj == null) {
            clip.setRoiEffect(new Cut.ROIEffect(new Cut.ROIEffect.ROI(0, 0, 1, 1), new Cut.ROIEffect.ROI(0, 0, 1, 1)));
            return;
        }
        roi = clip.getRoi();
        if (roi == null) {
            clip.setRoiEffect(new Cut.ROIEffect(new Cut.ROIEffect.ROI(0, 0, 1, 1), new Cut.ROIEffect.ROI(0, 0, 1, 1)));
            return;
        }
        Cut.ROIEffect.ROI roiBeginROI = roi.getROI(0);
        Cut.ROIEffect.ROI roiEndROI  = roi.getROI(1);
        if ((roiBeginROI == null ) ||
            (roiEndROI == null)) {
            clip.setRoiEffect(new Cut.ROIEffect(new Cut.ROIEffect.ROI(0, 0, 1, 1), new Cut.ROIEffect.ROI(0, 0, 1, 1)));
        } else if ((!roiBeginROI.isValid()) || (!roiEndROI.isValid())) {
            clip.setRoiEffect(new Cut.ROIEffect(new Cut.ROIEffect.ROI(0, 0, 1, 1), new Cut.ROIEffect.ROI(0, 0, 1, 1)));
        }
        roi.ensureROIEffectCreated();
        // A missing "type" becomes 2. The type-1 branch of deserialize converts ROIs of type 2
        // into keyframes and removes them, so such ROIs are converted as well.
        if (roiObj.get("type") == null) roi.setType(2);
        {
            JsonElement roiJsonBeginROI = roiObj.get("beginROI");
            // beginROI and endROI go through the registered RoiDeserializer and replace the
            // current values only when their keys exist.
            if (roiJsonBeginROI != null) roi.setBeginROI(gson.fromJson(roiJsonBeginROI, Cut.ROIEffect.ROI.class));
        }
        {
            JsonElement roiJsonEndROI = roiObj.get("endROI");
            if (roiJsonEndROI != null) roi.setEndROI(gson.fromJson(roiJsonEndROI, Cut.ROIEffect.ROI.class));
        }
        if (roiObj.get("ROIRotation") == null) roi.setROIRotation(0);
        if (roiObj.get("basedOnTarget") == null) roi.setBasedOnTarget(true);
    }

    /**
     * Built once per instance with this object registered for MovieClip2, so any nested MovieClip2
     * value read by this Gson re-enters deserialize.
     */
    public final Gson gson;
    /**
     * GlfxEffect, FaceEffect and Effect2 share one effect deserializer. KeyframeTimeline and
     * Keyframes share the keyframe-set deserializer, while KeyframeSet uses the simple variant.
     */
    public TimelineJsonDeserializer() {
        gson = new GsonBuilder()
                .registerTypeAdapter(MovieClip2.class,  this)
                .registerTypeAdapter(EffectBase.class,  new EffectBaseDeserializer())
                .registerTypeAdapter(GlfxEffect.class,  new EffectDeserializer())
                .registerTypeAdapter(FaceEffect.class, new EffectDeserializer())
                .registerTypeAdapter(Effect2.class, new EffectDeserializer())
                .registerTypeAdapter(KeyframeTimeline.class, new KeyframeSetDeserializer())
                .registerTypeAdapter(KeyframeSet.class, new SimpleKeyframeSetDeserializer())
                .registerTypeAdapter(Keyframes.class,   new KeyframeSetDeserializer())
                .registerTypeAdapter(Cut.ROIEffect.ROI.class, new RoiDeserializer())
                .registerTypeAdapter(MaskParams.class, new MovieDeserializer())
                .registerTypeAdapter(TextClip.ColorSetting.class, new GradientJsonDeserializer())
                .registerTypeAdapter(Cut.CropEffect.class, new CropJsonDeserializer())
                .create();
    }

    /**
     * The "type" key must be present, since getAsInt is called on it directly. Types 1 and 9 give
     * VideoClip, 2 TextClip, 4 MusicClip, 8 TimelinePiPClip, 16 EffectClip, 18 MotionGraphicsClip,
     * 32 PipEffectClip and 64 TimelineTemplateClip. Any other value returns null, and every clip
     * that is returned has enabled forced to true.
     */
    @Override
    public MovieClip2 deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        MovieClip2 clip;
        JsonObject obj = element.getAsJsonObject();
        final int clipType = obj.get("type").getAsInt();
        switch (clipType) {
            case 1:
                // Type 1 is first read as a MovieClip and then wrapped in a VideoClip, whereas
                // type 9 is read directly as a VideoClip.
                clip = new VideoClip(gson.fromJson(element, MovieClip.class));
                ((VideoClip) clip).ensureKeyframes();
                // Order matters: applyRoiEffect must run before the ROI check below, because it
                // may assign the type 2 that triggers the keyframe conversion.
                applyOptionalDefaults((VideoClip) clip, gson, obj);
                applyRoiEffect((VideoClip) clip, gson, obj);
                applyPiPDefaults((VideoClip) clip);
                SpeedSettings speed = ((VideoClip) clip).getSpeedParam();
                // A speed setting equal to the default is dropped to null, so only non-default
                // speeds stay on the clip.
                if ((speed != null) && speed.isDefaultSpeed()) ((VideoClip)clip).setSpeedParamValue(null);
                // ROI of type 1 or 2 is turned into keyframes and removed
                Cut.ROIEffect roi = ((VideoClip) clip).getRoi();
                if (roi != null && (roi.getType() == 1 || roi.getType() == 2)) {
                    ((VideoClip) clip).applyRoiKeyframes();
                    ((VideoClip) clip).setRoiEffect(null);
                }
                break;

            // Text clips: after Gson reads the clip, each presentation field whose key is absent
            // gets its default. Flat color keys are turned into color settings when the matching
            // *ColorSetting object is missing.
            case 2:
                {
                    clip = gson.fromJson(element, TextClip.class);
                    TextClip text = (TextClip) clip;
                    text.ensureColorSettings();
                    {
                        JsonElement fontSize;
                        fontSize = obj.get("fontSize");
                        if (fontSize != null) {
                            // The stored fontSize is treated as a size on a 1280-high canvas and
                            // turned into a fraction of that height, with a floor of 1/1280. For
                            // example, 64 becomes 0.05, and 0 becomes 0.00078125.
                            float defaultCanvasHeight = 1280.0f;
                            float minScale = 1.0f / defaultCanvasHeight;
                            text.setFontSize(Math.max(fontSize.getAsInt() / defaultCanvasHeight, minScale));
                        }
                    }
                    if (obj.get("opacity") == null) text.setOpacity(1.0f);
                    // The three layer opacities default to the clip's opacity, which the line
                    // above has already defaulted to 1, so these lines must stay in this order.
                    if (obj.get("faceOpacity") == null) text.setFaceOpacity(text.getOpacity());
                    if (obj.get("borderOpacity") == null) text.setBorderOpacity(text.getOpacity());
                    if (obj.get("shadowOpacity") == null) text.setShadowOpacity(text.getOpacity());
                    if (obj.get("borderEnabled") == null) text.setBorderEnabled(true);
                    if (obj.get("faceEnabled") == null) text.enableFace();
                    if (obj.get("shadowDistance") == null) text.setShadowDistance(12.0f);
                    if (obj.get("backdropType") == null) text.resetBackdropType();
                    if (obj.get("backdropScaleX") == null) text.resetBackdropScaleX();
                    if (obj.get("backdropScaleY") == null) text.resetBackdropScaleY();
                    if (obj.get("backdropOpacity") == null) text.setBackdropOpacity(1.0f);
                    {
                        float globalMotionStart;
                        float globalMotionEnd;
                        String startingMotionPath, endingMotionPath, loopingMotionPath;
                        float startingMotionDuration, endingMotionDuration;
                        long loopingMotionDuration;
                        JsonElement startingPath, startingDuration, endingPath, endingDuration;
                        JsonElement loopingPath, loopingDuration;
                        JsonElement globalStart, globalEnd;
                        startingPath = obj.get("startingMotionPath");
                        startingDuration = obj.get("startingMotionDuration");
                        endingPath = obj.get("endingMotionPath");
                        endingDuration = obj.get("endingMotionDuration");
                        // Entry and exit motions come from the JSON only when all four keys exist.
                        // Otherwise they come from the text's glfx parameters, or, with no effect,
                        // from whichever keys exist, with "PATH_NOEFFECT" and 0.3333 as defaults.
                        if ((startingPath != null) && (startingDuration != null) && (endingPath != null) && (endingDuration != null)){
                            startingMotionPath = startingPath.getAsString();
                            startingMotionDuration = startingDuration.getAsFloat();
                            endingMotionPath = endingPath.getAsString();
                            endingMotionDuration = endingDuration.getAsFloat();
                        } else {
                            // Fall back to the motion effect parameters when the JSON values are incomplete
                            GlfxEffect withMotionEffect = text.getGlfx();
                            if (withMotionEffect != null) {
                                final float defaultStartEndDuration = 0.3333f;
                                // Parameters are looked up by name and cast to SelectionParam or
                                // FloatParam. A missing parameter gives the same defaults as a
                                // missing JSON key.
                                SelectionParam startingPathNameParam = (SelectionParam) withMotionEffect.getParameter("startingPathName");
                                FloatParam startingPathPercentageParam = (FloatParam) withMotionEffect.getParameter("startingPathPercentage");
                                SelectionParam endingPathNameParam = (SelectionParam) withMotionEffect.getParameter("endingPathName");
                                FloatParam endingPathPercentageParam = (FloatParam) withMotionEffect.getParameter("endingPathPercentage");

                                startingMotionPath = ((startingPathNameParam != null) ? startingPathNameParam.getSelectedName() : "PATH_NOEFFECT");
                                startingMotionDuration = (startingPathPercentageParam != null) ? startingPathPercentageParam.value : defaultStartEndDuration;
                                endingMotionPath = ((endingPathNameParam != null) ? endingPathNameParam.getSelectedName() : "PATH_NOEFFECT");
                                endingMotionDuration = (endingPathPercentageParam != null) ? endingPathPercentageParam.value : defaultStartEndDuration;
                            }
                            else{
                                startingMotionPath = (startingPath != null) ? startingPath.getAsString() : "PATH_NOEFFECT";
                                startingMotionDuration = (startingDuration != null) ? startingDuration.getAsFloat() : 0.3333f;
                                endingMotionPath = (endingPath != null) ? endingPath.getAsString() : "PATH_NOEFFECT";
                                endingMotionDuration = (endingDuration != null) ? endingDuration.getAsFloat() : 0.3333f;
                            }
                        }
                        loopingPath = obj.get("loopingMotionPath");
                        // The looping motion defaults to "PATH_NOEFFECT" with a duration of
                        // 3000000.
                        loopingMotionPath = (loopingPath != null) ? loopingPath.getAsString() : "PATH_NOEFFECT";
                        loopingDuration = obj.get("loopingMotionDuration");
                        loopingMotionDuration = (loopingDuration != null) ? loopingDuration.getAsLong() : 3000000L;
                        globalStart = obj.get("globalMotionStart");
                        // When the end value is absent, the default is 1.0.
                        globalEnd = obj.get("globalMotionEnd");
                        globalMotionStart = (globalStart != null) ? globalStart.getAsFloat() : 0.0f;
                        globalMotionEnd = (globalEnd != null) ? globalEnd.getAsFloat() : 1.0f;
                        // setMotion runs only when one of the four entry/exit keys or
                        // loopingMotionPath is absent. With all five present, the values Gson
                        // already read stay, and the values computed above are discarded.
                        // loopingMotionDuration and the global range keys are not part of this
                        // check.
                        if( startingPath == null ||
                            startingDuration == null ||
                            endingPath == null ||
                            endingDuration == null ||
                            loopingPath == null){
                            text.setMotion(
                                startingMotionPath,
                                startingMotionDuration,
                                endingMotionPath,
                                endingMotionDuration,
                                loopingMotionPath,
                                loopingMotionDuration,
                                globalMotionStart,
                                globalMotionEnd);
                        }
                    }
                    if (obj.get("CLTGlobalScaleW") == null) text.resetGlobalScaleW();
                    if (obj.get("CLTGlobalScaleH") == null) text.resetGlobalScaleH();
                    if (obj.get("shadowForced") == null) text.setShadowForced(false);
                    if (obj.get("secondShadowDistance") == null) text.setSecondShadowDistance(12.0f);
                    if (obj.get("secondShadowDirection") == null) text.setSecondShadowDirection(45);
                    if (obj.get("secondShadowBlurRadius") == null) text.setSecondShadowBlurRadius(2);
                    if (obj.get("secondShadowOpacity") == null) text.setSecondShadowOpacity(1.0f);
                    if (obj.get("secondShadowEnabled") == null) text.setSecondShadowEnabled(false);
                    if (obj.get("secondShadowFilled") == null) text.setSecondShadowFilled(false);
                    if (obj.get("titleVerticalLayout") == null) text.setTitleVerticalLayout(false);
                    if (obj.get("titleCurveBending") == null) text.resetCurveLayoutBending();
                    if (obj.get("applyFontAttributesFromCLT") == null) text.resetApplyFontAttributes();
                    if (obj.get("captionSetting") == null) text.clearCaptionSetting();
                    // Flat face color keys: a fontColorNum of 1 (the default) sets one color, and
                    // any other count sets two colors from fontColor and fontColor2. Direction
                    // defaults to 45 and spread to 1. For example, fontColorNum 2 with fontColor
                    // red and no fontColor2 gives a red-to-black gradient.
                    if (obj.get("faceColorSetting") == null) {
                        JsonElement fontColorNum;
                        JsonElement fontColor;
                        JsonElement fontColor2;
                        JsonElement fontGradDir;
                        JsonElement fontGradTransition;
                        int fColorNum;
                        int fColor;
                        int fColor2;
                        int fGradDir;
                        float fGradTransition;
                        fontColorNum = obj.get("fontColorNum");
                        fColorNum = (fontColorNum != null) ? fontColorNum.getAsInt() : 1;
                        fontColor = obj.get("fontColor");
                        fColor = (fontColor != null) ? fontColor.getAsInt() : Color.BLACK;
                        fontColor2 = obj.get("fontColor2");
                        fColor2 = (fontColor2 != null) ? fontColor2.getAsInt() : Color.BLACK;
                        fontGradDir = obj.get("fontGradientDirection");
                        fGradDir = (fontGradDir != null) ? fontGradDir.getAsInt() : 45;
                        fontGradTransition = obj.get("fontGradientTransition");
                        fGradTransition = (fontGradTransition != null) ? fontGradTransition.getAsInt() : 1.0f;
                        if( 1 == fColorNum )    text.setFaceColor(fColor);
                        else                    text.setFaceTwoColors(fColor, fColor2);
                        text.setFaceGradDirection(fGradDir);
                        text.setFaceSpread(fGradTransition);
                    }
                    // Each border and shadow color below follows the same rule when its
                    // *ColorSetting object is absent: use the flat color key, else black.
                    if (obj.get("borderColorSetting") == null) {
                        JsonElement borderColor;
                        int bColor;
                        borderColor = obj.get("borderColor");
                        bColor = (borderColor != null) ? borderColor.getAsInt() : Color.BLACK;
                        text.setBorderColor(bColor);
                    }
                    {
                        JsonElement borderDepth, borderDepthDirection;
                        borderDepth = obj.get("borderDepth");
                        borderDepthDirection = obj.get("borderDepthDirection");
                        // Depth and direction are reset together to depth 0 at 45 when either key
                        // is missing, so a stored depth without its direction is discarded too.
                        if ((borderDepth == null) || (borderDepthDirection == null)){
                            text.setBorderDepth(0f, 45);
                        }
                    }
                    if (obj.get("borderBlurRadius") == null) text.setBorderBlurRadius(0);
                    if (obj.get("secondBorderColorSetting") == null) {
                        JsonElement secondBorderColor;
                        int bColor;
                        secondBorderColor = obj.get("secondBorderColor");
                        bColor = (secondBorderColor != null) ? secondBorderColor.getAsInt() : Color.BLACK;
                        text.setSecondBorderColor(bColor);
                    }
                    {
                        JsonElement secondBorderDepth, secondBorderDepthDirection;
                        secondBorderDepth = obj.get("secondBorderDepth");
                        secondBorderDepthDirection = obj.get("secondBorderDepthDirection");
                        if ((secondBorderDepth == null) || (secondBorderDepthDirection == null)){
                            text.setSecondBorderDepth(0f, 45);
                        }
                    }
                    if (obj.get("secondBorderBlurRadius") == null) text.setSecondBorderBlurRadius(0);
                    // When the third-border keys are absent, the third border is disabled with
                    // zero width, zero blur, reset opacity and depth 0 at 45.
                    if (obj.get("thirdBorderEnabled") == null) text.disableThirdBorder();
                    if (obj.get("thirdBorderOpacity") == null) text.resetThirdBorderOpacity();
                    if (obj.get("thirdBorderWidth") == null) text.setThirdBorderWidth(0);
                    if (obj.get("thirdBorderColorSetting") == null) {
                        JsonElement thirdBorderColor;
                        int bColor;
                        thirdBorderColor = obj.get("thirdBorderColor");
                        bColor = (thirdBorderColor != null) ? thirdBorderColor.getAsInt() : Color.BLACK;
                        text.setThirdBorderColor(bColor);
                    }
                    {
                        JsonElement thirdBorderDepth, thirdBorderDepthDirection;
                        thirdBorderDepth = obj.get("thirdBorderDepth");
                        thirdBorderDepthDirection = obj.get("thirdBorderDepthDirection");
                        if ((thirdBorderDepth == null) || (thirdBorderDepthDirection == null)){
                            text.setThirdBorderDepth(0, 45);
                        }
                    }
                    if (obj.get("thirdBorderBlurRadius") == null) text.setThirdBorderBlurRadius(0);
                    JsonElement shadowColorSetting = obj.get("shadowColorSetting");
                    if (shadowColorSetting == null) {
                        JsonElement shadowColor;
                        int sColor;
                        shadowColor = obj.get("shadowColor");
                        sColor = (shadowColor != null) ? shadowColor.getAsInt() : Color.BLACK;
                        text.setShadowColor(sColor);
                    }
                    if (obj.get("secondShadowColorSetting") == null) {
                        JsonElement secondShadowColor;
                        int s2Color;
                        secondShadowColor = obj.get("secondShadowColor");
                        s2Color = (secondShadowColor != null) ? secondShadowColor.getAsInt() : Color.BLACK;
                        text.setSecondShadowColor(s2Color);
                    }
                    // Backdrop colors default to one color, a fixed blue-toned first color and
                    // gray as the second. The direction comes from backdropGradDirection, else
                    // from backdropGradType through gradTypeToDirection, else 45.
                    if (obj.get("backdropColorSetting") == null) {
                        JsonElement borderColorNum;
                        JsonElement borderColor1;
                        JsonElement borderColor2;
                        JsonElement borderGradDir, borderGradType;
                        JsonElement borderGradTransition;
                        int bColorNum;
                        int bColor1;
                        int bColor2;
                        int bGradDir;
                        float bGradTransition;
                        borderColorNum = obj.get("backdropColorNum");
                        bColorNum = (borderColorNum != null) ? borderColorNum.getAsInt() : 1;
                        borderColor1 = obj.get("backdropColor1");
                        bColor1 = (borderColor1 != null) ? borderColor1.getAsInt() : Color.rgb(1, 137, 255);
                        borderColor2 = obj.get("backdropColor2");
                        bColor2 = (borderColor2 != null) ? borderColor2.getAsInt() : Color.GRAY;
                        borderGradDir = obj.get("backdropGradDirection");
                        bGradDir = (borderGradDir != null) ? borderGradDir.getAsInt() :
                                          (((borderGradType = obj.get("backdropGradType")) != null) ?
                                            TitleData.TitleColor.gradTypeToDirection(borderGradType.getAsInt()) : 45) ;
                        borderGradTransition = obj.get("backdropGradTransition");
                        bGradTransition = (borderGradTransition != null) ? borderGradTransition.getAsInt() : 1.0f;
                        // setBackdropColor takes the spread first, then the two colors, the count
                        // and the direction.
                        text.setBackdropColor(bGradTransition, bColor1, bColor2, bColorNum, bGradDir);
                    }
                    {
                        JsonElement scriptLayer;
                        scriptLayer = obj.get("referenceScriptLayerIndex");
                        if (scriptLayer == null)            text.resetReferenceScriptLayerIndex();
                        obj.get("backgroundFilePath");
                        if (scriptLayer == null)            text.resetReferenceScriptLayerIndex();
                    }
                    // Create Typeface
                    // When the font is missing, create the default typeface
                    text.clearFontSetting();
                    String fontPath = text.getFontPath();
                    // A "__DEFAULT__" path maps to the system default typeface. A path starting
                    // with "asset:" leaves the typeface null. Any other path is loaded as a file,
                    // then tried as an asset name through the static asset manager, and finally
                    // falls back to Typeface.DEFAULT. A null font path skips setTypeface entirely.
                    if (fontPath != null) {
                        Typeface typeface;
                        if (fontPath.contentEquals("__DEFAULT__")) {
                            typeface = Typeface.DEFAULT;
                        } else {
                            try {
                                typeface = fontPath.startsWith("asset:")
                                        ? null
                                        : Typeface.createFromFile(fontPath);
                            } catch (RuntimeException ef) {
                                try {
                                    typeface = Typeface.createFromAsset(assetManager, fontPath);
                                } catch (RuntimeException ea) {
                                    typeface = Typeface.DEFAULT;
                                }
                            }
                        }
                        text.setTypeface(typeface);
                    }
                }
                break;

            case 16:
                clip = gson.fromJson(element, EffectClip.class);
                break;

            case 18:
                // Motion-graphics clips get stroke colors initialised and premium styles ensured
                // for the text count. Then each font path is resolved into a typeface.
                clip = gson.fromJson(element, MotionGraphicsClip.class);
                MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) clip;

                motionGraphicsClip.initStrokeColors();

                final String[]  texts      = motionGraphicsClip.getTexts();
                final String[]  fontNames  = motionGraphicsClip.getFontNames();
                final String[]  fontPaths  = motionGraphicsClip.getFontPaths();
                // The fonts array is created only when Gson left it null, and it is sized by the
                // number of texts. fontNames is indexed with the same i as fontPaths, so it must
                // have at least as many entries.
                if (motionGraphicsClip.fonts == null) {
                    motionGraphicsClip.fonts = new Typeface[texts.length];
                }
                motionGraphicsClip.ensurePremiumStyles(texts.length);
                for (int i = 0; i < fontPaths.length; ++i) {
                    // Fonts from assets are left as they are
                    if (fontPaths[i] != null && fontPaths[i].startsWith("asset:"))
                        continue;

                    final String fontName = fontNames[i];
                    final String fontPath = fontPaths[i];
                    Typeface typeface;
                    boolean  availability;
                    // A null or "__DEFAULT__" path gives the default typeface and marks the font
                    // unavailable. A path that decrypts, or loads as an asset, marks it available.
                    // A null result from decryptFile still counts as available but uses the normal
                    // default style.
                    if ((fontPath == null) || fontPath.contentEquals("__DEFAULT__")) {
                        typeface =  Typeface.DEFAULT;
                        availability = false;
                    } else {
                        try {
                            FontDecryptor fontDecryptor = FontDecryptor.getInstance();
                            final File fontFile = fontDecryptor.decryptFile(new File(fontPath));
                            typeface = (fontFile == null)
                                    ? Typeface.defaultFromStyle(Typeface.NORMAL)
                                    : Typeface.createFromFile(fontFile);
                            availability = true;
                        } catch (RuntimeException ef) {
                            try {
                                typeface = Typeface.createFromAsset(assetManager, fontPath);
                                availability = true;
                            } catch (RuntimeException ea) {
                                typeface = Typeface.DEFAULT;
                                availability = false;
                            }
                        }
                    }
                    motionGraphicsClip.setFont(i, fontName, fontPath, typeface);
                    // Only an unavailable font changes the premium style, setting it to false. An
                    // available one keeps whatever ensurePremiumStyles or the JSON set.
                    if (!availability)             motionGraphicsClip.setPremiumStyle(i, availability);
                }

                break;

            case 32:
                clip = gson.fromJson(element, PipEffectClip.class);
                break;

            // TimelinePiPClip: absent keys get defaults, then the numbered blocks run in order,
            // and a final syncEffectParams follows.
            case 8:
                clip = gson.fromJson(element, TimelinePiPClip.class);
                TimelinePiPClip pip = (TimelinePiPClip) clip;
                if (obj.get("keepSrcAspectRatio") == null) pip.setKeepSrcAspectRatio(true);
                if (obj.get("animationPlayType") == null) pip.setAnimationPlayType(0);
                if (obj.get("faceOpacity") == null) pip.setFaceOpacity(1.0f);
                if (obj.get("segmentationEffect") == null) pip.setSegmentationEffect(null);
                if (obj.get("cutOutEffect") == null)       pip.setCutOutEffect(null);
                if (obj.get("bodyMosaic") == null)         pip.setBodyMosaicEffect(null);
                if (obj.get("mlKitFaceEffect") == null)    pip.setFaceEffectValue(null);
                if (obj.get("mlKitFaceEnableMap") == null) pip.setMlKitFaceEnableMap(new HashMap<>());
                if (obj.get("aiVoiceChangerAudioFilePath") == null) pip.setAiVoiceChangerAudioFilePath(null);
                // Unlike applyOptionalDefaults, only the "mAIApplyingAudioFilePath" spelling is
                // checked here.
                if (obj.get("mAIApplyingAudioFilePath") == null) pip.setAiApplyingAudioFile(null);
                if (obj.get("aiVoiceChangerModuleValue") == null) pip.setAiVoiceChangerModuleValue(null);
                if (obj.get("appliedAudioToolList") == null) pip.setAppliedAudioToolList(null);
                if (obj.get("speechEnhanceAudioFilePath") == null) pip.setSpeechEnhanceAudioFilePath(null);
                if (obj.get("aiDenoiseAudioFilePath") == null) pip.setAiDenoiseAudioFilePath(null);
                if (obj.get("aiApplyingAudioContentSourceFilePath") == null) pip.setAiApplyingAudioContentFile(null);
                if (obj.get("aiApplyingAudioPostProcessType") == null) pip.setAiApplyingAudioPostProcessType(0);
                // when the default scale/position keys are missing, take the first four other numeric values
                if (pip != null) do {                                                          // block 1: add the defaultScale/Position
                    if ( obj.has("defaultScaleX") &&
                         obj.has("defaultScaleY") &&
                         obj.has("defaultPositionX") &&
                         obj.has("defaultPositionY"))
                        break;
                    // Keys on this list are skipped. The scan takes the first four remaining
                    // values in the object's key order, which for Gson's JsonObject is the order
                    // in the JSON text. They are used as scale X, scale Y, position X and position
                    // Y.
                    List<String> blacklist = Arrays.asList("animationDurationMS", "animationImgList","ChromaKeyEffect","ColorAdj","ColorPreset","filePath","fx","height","InTimeUSBeforeReverse","inTimeUs","isReverse","isSplittedAfterReverse","isTrimmedAfterReverse","isUltraHDVideo","mime-type","needApplyFadeIn","needApplyFadeOut","opacity","orientation", "originalDurationUs", "outTimeUs","OutTimeUSBeforeReverse","pip", "ReverseSourcePath","SkinSmoothEffect","SKU","type","WhiteBalance","width");
                    ArrayList<Float> p = new ArrayList<Float>();
                    try {
                        for (String key : obj.keySet()) {
                            if (blacklist.contains(key))
                                continue;
                            // toString gives the JSON text of the value, so a string keeps its
                            // quotes. Like a boolean, object or array, it fails Float.parseFloat,
                            // and that exception ends the block with no defaults set. For example,
                            // remaining keys with values 0.5, 0.5, 0.25, 0.75 give scale (0.5,
                            // 0.5) and position (0.25, 0.75).
                            p.add(Float.parseFloat(obj.get(key).toString()));
                            if (p.size() >= 4) break;
                         }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // Fewer than four numeric values leaves the default scale and position
                    // untouched.
                    if (p.size() == 4) {
                        pip.setDefaultScale(p.get(0), p.get(1));
                        pip.setDefaultPosition(p.get(2), p.get(3));
                    }
                } while(false);

                kenBurns: if (clip != null) {                                                       // block 2: adjust kenburns, check if size is ~0
                    // A width or height below 0.001 counts as collapsed and is replaced by 0.5,
                    // one axis at a time. A 0 by 0.3 transform becomes 0.5 by 0.3.
                    KenBurnsParams kenBurns = pip.getFirstTransform();
                    if (kenBurns == null) break kenBurns;
                    if (kenBurns.getWidth() < 1.0f / 1000.0f) kenBurns.setSize(0.5f, kenBurns.getHeight());
                    if (kenBurns.getHeight() < 1.0f / 1000.0f) kenBurns.setSize(kenBurns.getWidth(), 0.5f);
                }

                if (clip != null) do {                                                          // block 3: add the crop option and crop controller roi
                    // Same crop reset as applyPiPDefaults, applied to this clip.
                    if (pip.getCropEffect() != null) break;
                    if (pip.getCropOption() != TimelinePiPClip.DEFAULT_CROP_OPTION) {
                        pip.setCropOption(TimelinePiPClip.DEFAULT_CROP_OPTION);
                    }
                    if (!TimelinePiPClip.DEFAULT_CROP_ROI.equals(pip.getCropControllerROI())) {
                        pip.setCropControllerROI(new RectF(TimelinePiPClip.DEFAULT_CROP_ROI));
                    }
                } while (false);
                // The mask is converted from template coordinates, which are scaled by the project
                // aspect ratio, into coordinates relative to the clip's own rotated frame. The
                // result is written back into the JSON, and the new maskEffectParam object is read
                // from it.
                if (obj.has("MaskEffect")) do {                                                    // block 4: convert mask effect to mask effect param
                    JsonObject maskEffectObj = (JsonObject) obj.get("MaskEffect");
                    if (maskEffectObj == null) break;
                    JsonObject glfxObject = (JsonObject)maskEffectObj.get("glfx");
                    JsonArray paramsArray = glfxObject.get("params").getAsJsonArray();
                    JsonObject maskTypeObj = null;
                    JsonObject centerPositionObj = null;
                    JsonObject sizeXObj = null;
                    JsonObject sizeYObj = null;
                    JsonObject rotationObj = null;
                    JsonObject featherObj = null;
                    JsonObject inverseMaskObj = null;
                    // Params are matched by name. For CenterPosition the nested value object is
                    // kept; for the others the whole param object is kept, and its "value" is
                    // rewritten further down.
                    for (int i = 0; i < paramsArray.size(); i++){
                            JsonObject dataObj = (JsonObject) paramsArray.get(i);
                            String name = dataObj.get("name").getAsString();
                            if(name.equals("MaskType")){
                                maskTypeObj = dataObj;
                            }else if(name.equals("CenterPosition")){
                                centerPositionObj = (JsonObject) dataObj.get("value");
                            }else if(name.equals("SizeX")){
                                sizeXObj = dataObj;
                            }else if(name.equals("SizeY")){
                                sizeYObj = dataObj;
                            }else if(name.equals("Rotation")){
                                rotationObj = dataObj;
                            }else if(name.equals("FeatherRange")){
                                featherObj = dataObj;
                            }else if(name.equals("InverseMask")){
                                inverseMaskObj = dataObj;
                            }
                    }
                    //map Mask Type in template
                    int maskTypeValue = 0;
                    String maskTypeName = maskTypeObj.get("value").getAsString();
                    if( maskTypeName.equals("Linear")){
                        maskTypeValue = 0;
                    }else if(maskTypeName.equals("Parallel")){
                        maskTypeValue = 1;
                    }else if(maskTypeName.equals("Box")){
                        maskTypeValue = 2;
                    }else if(maskTypeName.equals("Circle")){
                        maskTypeValue = 3;
                    }
                    //get template aspect ratio.
                    float ratioX = 0;
                    float ratioY = 0;
                    // The project aspect setting picks the canvas units: 1 to 6 map to 4:3, 9:16,
                    // 3:4, 1:1, 21:9 and 4:5, and anything else to 16:9. Template coordinates are
                    // multiplied by ratioX and ratioY to put both axes on one scale.
                    switch (ProjectSettings.aspectRatio) {
                        case 1 : ratioX = 4;  ratioY = 3; break;
                        case 2 : ratioX = 9;  ratioY = 16; break;
                        case 3 : ratioX = 3;  ratioY = 4; break;
                        case 4 : ratioX = 1;  ratioY = 1; break;
                        case 5 : ratioX = 21; ratioY = 9; break;
                        case 6 : ratioX = 4;  ratioY = 5; break;
                        default: ratioX = 16; ratioY = 9; break;
                    }
                    float aspectRatio = ratioX / ratioY;
                    //get media aspect ratio
                    pip.syncEffectParams();
                    GlfxEffect glfx = pip.glfxEffect;
                    // Position, size and rotation come from the clip's transform at time 0.
                    KenBurnsParams kburnParams =  pip.getPositionAt(0);
                    FloatParam sourceAspectRatio = (FloatParam)glfx.getParameter("sourceAspectRatio");
                    float posX = kburnParams.getPositionX();//center
                    float posY = kburnParams.getPositionY();//center
                    float tempsizeX = kburnParams.getWidth();
                    float tempsizeY = kburnParams.getHeight();
                    // rotate is the clip rotation negated and kept within (-360, 360) by the
                    // remainder.
                    float rotate = kburnParams.getRotation() * -1 % 360;
                    float sizeX = 0;
                    float sizeY = 0;
                    float mediaAspectRatio = ( sourceAspectRatio != null ) ? sourceAspectRatio.value : 0;
                    // sizeX and sizeY become the clip's on-canvas size in canvas units. If the
                    // media is wider than the canvas, width comes from the transform and height is
                    // derived; otherwise height comes from the transform and width is derived. On
                    // 16:9 with a square source (1.0 < 1.78) and transform height 0.5, sizeY = 4.5
                    // and sizeX = 4.5. Without a sourceAspectRatio parameter, both axes are scaled
                    // directly.
                    if( mediaAspectRatio > 0f){
                        if(mediaAspectRatio > aspectRatio ){
                            sizeX = tempsizeX* ratioX;
                            sizeY = sizeX/mediaAspectRatio;
                        }else{
                            sizeY = tempsizeY* ratioY;
                            sizeX= sizeY* mediaAspectRatio;
                        }
                    }
                    else{
                        sizeX = tempsizeX * ratioX;
                        sizeY = tempsizeY * ratioY;
                    }
                    //convert CenterPosition;
                    float Cx = centerPositionObj.get("x").getAsFloat();
                    float Cy = centerPositionObj.get("y").getAsFloat();
                    float tempCx = Cx * ratioX - posX*ratioX;
                    float tempCy = Cy * ratioY - posY*ratioY;
                    double d = Math.toRadians(rotate) ;
                    float value_sin = (float) Math.sin(d);
                    float value_cos = (float) Math.cos(d);
                    Cx =( ( tempCx * value_cos - tempCy * value_sin )/ sizeX )+ 0.5f;
                    Cy =( ( tempCy * value_cos + tempCx * value_sin )/ sizeY )+ 0.5f;
                    JsonObject jsonCnetrPosition = new JsonObject();
                    jsonCnetrPosition.addProperty("x", Cx);
                    jsonCnetrPosition.addProperty("y", Cy);
                    centerPositionObj.add( "value", jsonCnetrPosition);
                    //convert SizeX
                    float tempMaskSizeX = sizeXObj.get("value").getAsFloat();
                    // Mask sizes convert the same way, and sizeX and sizeY are reused to hold the
                    // results. For example, 0.2 on the 16-unit axis against a 4.5-wide clip
                    // becomes 0.2 * 16 / 4.5 ≈ 0.711.
                    sizeX = (tempMaskSizeX * ratioX)/sizeX;
                    sizeXObj.addProperty("value", sizeX );
                    //convert SizeY;
                    float tempMaskSizeY = sizeYObj.get("value").getAsFloat();
                    sizeY= (tempMaskSizeY * ratioY)/sizeY;
                    sizeYObj.addProperty("value",sizeY );
                    //convert Rotation;
                    float tempRotate = rotationObj.get("value").getAsFloat()% 360 *-1 ;
                    if (tempRotate < 0 )tempRotate += 360;
                    tempRotate = tempRotate % 360 ;
                    rotate = rotate * -1;
                    tempRotate = tempRotate - rotate;
                    rotationObj.addProperty("value", tempRotate %  360);
                    //add value to maskEffectParam
                    JsonObject maskEffectParam = new JsonObject();
                    maskEffectParam.addProperty("centerPositionX", Cx);
                    maskEffectParam.addProperty("centerPositionY", Cy);
                    maskEffectParam.addProperty("feather", featherObj.get("value").getAsFloat());
                    maskEffectParam.addProperty("inverse", inverseMaskObj.get("value").getAsBoolean());
                    maskEffectParam.addProperty("progress", 0.0f);
                    maskEffectParam.addProperty("maskType", maskTypeValue);
                    maskEffectParam.addProperty("rotation", tempRotate);
                    maskEffectParam.addProperty("sizeX", sizeX);
                    maskEffectParam.addProperty("sizeY", sizeY);
                    obj.add("maskEffectParam", maskEffectParam);
                    // Only the new maskEffectParam object is read into the clip, so the defaults
                    // and fixes the earlier blocks applied stay.
                    pip.setMaskEffectParam(gson.fromJson(maskEffectParam, MaskParams.class));
                }while(false);
                ((TimelinePiPClip)clip).syncEffectParams();
                break;

            case 4:
                // Music clips only clear their optional audio fields when the keys are absent.
                clip = gson.fromJson(element, MusicClip.class);
                MusicClip musicClip = (MusicClip) clip;
                if (obj.get("aiVoiceChangerAudioFilePath") == null) musicClip.clearAiVoiceChangerAudioFilePath(null);
                if (obj.get("mAIApplyingAudioFilePath") == null)    musicClip.clearMAIApplyingAudioFilePath(null);
                if (obj.get("aiVoiceChangerModuleValue") == null)    musicClip.clearAiVoiceChangerModuleValue(null);
                if (obj.get("appliedAudioToolList") == null)    musicClip.clearAppliedAudioToolList(null);
                if (obj.get("speechEnhanceAudioFilePath") == null)    musicClip.clearSpeechEnhanceAudioFilePath(null);
                if (obj.get("aiDenoiseAudioFilePath") == null)    musicClip.clearAiDenoiseAudioFilePath(null);
                if (obj.get("aiApplyingAudioContentSourceFilePath") == null)    musicClip.clearAiApplyingAudioContentSourceFilePath(null);
                if (obj.get("aiApplyingAudioPostProcessType") == null)    musicClip.resetAiApplyingAudioPostProcessType(0);
                break;

            // Same post-processing as type 1, except that Gson reads a VideoClip directly and no
            // ROI is turned into keyframes.
            case 9:
                {
                    clip = gson.fromJson(element, VideoClip.class);
                    VideoClip videoClip = (VideoClip) clip;
                    videoClip.ensureKeyframes();
                    applyOptionalDefaults(videoClip, gson, obj);
                    applyRoiEffect(videoClip, gson, obj);
                    applyPiPDefaults(videoClip);
                    SpeedSettings speedSettings = videoClip.getSpeedParam();
                    if ((speedSettings != null) && speedSettings.isDefaultSpeed()) videoClip.setSpeedParamValue(null);
                }
                break;

            case 64:
                {
                    // A group is read whole by Gson. Only when that yields null is it rebuilt by
                    // deserializing each clipList entry as a MovieClip2, which re-enters this
                    // method through the registered adapter.
                    TimelineTemplateClip g = gson.fromJson(element, TimelineTemplateClip.class);
                    if (g == null) {
                        // rebuild the group from its clip list
                        g = new TimelineTemplateClip();
                        JsonElement je = obj.get("clipList");
                        if (je != null) {
                            JsonArray arrayList = je.getAsJsonArray();
                            if (arrayList != null) {
                                for (int ii = 0; ii < arrayList.size(); ii++) {
                                    g.addClip(gson.fromJson(arrayList.get(ii), MovieClip2.class));
                                }
                            }
                        }
                    }
                    clip = g;
                }
                {
                    TimelineTemplateClip group = (TimelineTemplateClip) clip;
                    // Transform fields absent from the JSON are reset, whichever path built the
                    // group.
                    if (obj.get("rotateAngle") == null) group.resetRotateAngle();
                    if (obj.get("centerX") == null) group.resetCenterX();
                    if (obj.get("centerY") == null) group.resetCenterY();
                    if (obj.get("scaleX") == null) group.resetScaleX();
                    if (obj.get("scaleY") == null) group.resetScaleY();
                }
                break;

            default:
                return null;
        }
        // Whatever Gson read into enabled is overwritten, so every returned clip is enabled.
        clip.enabled = true;
        return clip;
    }

}
