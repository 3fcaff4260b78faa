package com.torletro.cheetah.movie;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.MediaImage;

import app.effect2.InvalidKeyframeWarning;
import glfx.param.BooleanParameter;
import glfx.param.ColorParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.PositionParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;


/**
 * Picture-in-picture clip (type 8): a photo, video, sticker or drawable layered over the scene.
 * It keeps its source media, its keyframes by track name ("transform" holds KenBurnsParams,
 * "opacity" opacity keyframes, ...), its effects and its audio settings. Times are in
 * microseconds; keyframe positions are fractions of the clip's duration.
 */
public class TimelinePiPClip extends MovieClip2 implements MediaClip, ColorPatternClip {

    /** Crop option of a clip that was never cropped. */
    public static final int DEFAULT_CROP_OPTION = 0;

    /** Crop controller region of a clip that was never cropped: the whole frame. */
    public static final RectF DEFAULT_CROP_ROI = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("SKU")
    private String sku;

    @SerializedName("mime-type")
    private String mimeType;

    @SerializedName("width")
    protected int width;

    @SerializedName("height")
    protected int height;

    @SerializedName("colorPattern")
    private ColorPattern2 colorPattern;

    @SerializedName("keyframes")
    protected Keyframes keyframes = new Keyframes();

    /** Frame images of an animated sticker, in play order. */
    @SerializedName("animationImgList")
    private ArrayList<String> animationImgList = new ArrayList<>();

    /** The picture's image sequence and how it plays; null for a single still picture. */
    @SerializedName("imageData")
    public MediaImage.ImageData imageData;

    @SerializedName("defaultScaleX")
    private float defaultScaleX = 1.0f;

    @SerializedName("defaultScaleY")
    private float defaultScaleY = 1.0f;

    @SerializedName("defaultPositionX")
    private float defaultPositionX = 0.5f;

    @SerializedName("defaultPositionY")
    private float defaultPositionY = 0.5f;

    /** The clip's PiP effect (saved under "pip"); syncEffectParams writes the clip's settings into it. */
    @SerializedName("pip")
    public glfx.param.GlfxEffect glfxEffect;

    /** Width over height of the source media. */
    public transient float sourceScale = 1.0f;

    @SerializedName("orientation")
    private int orientation;

    @SerializedName("UserRotate")
    private int userRotate;

    @SerializedName("opacity")
    private float opacity = 1.0f;

    @SerializedName("needApplyFadeIn")
    private boolean fadeInEnabled;

    @SerializedName("needApplyFadeOut")
    private boolean fadeOutEnabled;

    @SerializedName("borderEnabled")
    private boolean borderEnabled;

    @SerializedName("borderWidth")
    private Float borderWidth = 0f;

    @SerializedName("borderColor")
    private int borderColor;

    /** The border gradient's end colour; null for a plain border in borderColor. */
    @SerializedName("borderColor2")
    private Integer borderColor2;

    /** The border gradient's direction, in degrees. */
    @SerializedName("borderDirection")
    private float borderGradientDirection;

    @SerializedName("shadowEnabled")
    private boolean shadowEnabled;

    @SerializedName("shadowColor")
    private int shadowColor;

    @SerializedName("shadowDistance")
    private float shadowDistance;

    @SerializedName("shadowAngle")
    private float shadowAngle;

    @SerializedName("shadowBlur")
    private int shadowBlur;

    @SerializedName("maskEffectParam")
    private MaskParams maskEffectParam;

    @SerializedName("ROIEffect")
    private Cut.ROIEffect roi;

    @SerializedName("CropEffect")
    private Cut.CropEffect cropEffect;

    @SerializedName("cropOption")
    private int cropOption = DEFAULT_CROP_OPTION;

    @SerializedName("cropControllerROI")
    private RectF cropControllerROI = new RectF(DEFAULT_CROP_ROI);

    @SerializedName("startTransition")
    private TransitionEffect startTransition;

    @SerializedName("endTransition")
    private TransitionEffect endTransition;

    @SerializedName("ColorPreset")
    private GlfxEffect colorPreset;

    @SerializedName("ColorAdj")
    private GlfxEffect colorAdj;

    @SerializedName("HueEffect")
    private GlfxEffect hueEffect;

    @SerializedName("WhiteBalance")
    private GlfxEffect whiteBalance;

    @SerializedName("Tint")
    private GlfxEffect tint;

    @SerializedName("Sharpness")
    private GlfxEffect sharpness;

    @SerializedName("SkinSmoothEffect")
    private GlfxEffect skinSmooth;

    @SerializedName("HslEffect")
    private GlfxEffect hslEffect;

    @SerializedName("ChromaKeyEffect")
    private GlfxEffect chromaKeyEffect;

    @SerializedName("MaskEffect")
    private GlfxEffect maskEffect;

    @SerializedName("segmentationEffect")
    private GlfxEffect segmentationEffect;

    @SerializedName("cutOutEffect")
    private GlfxEffect cutOutEffect;

    @SerializedName("bodyMosaic")
    private GlfxEffect bodyMosaic;

    @SerializedName("mlKitFaceEffect")
    private GlfxEffect faceEffect;

    @SerializedName("BlendingMode")
    private GlfxEffect blendingMode;

    @SerializedName("InstaFillEffect")
    private GlfxEffect instaFillEffect;

    @SerializedName("instaFillBackgroundColor")
    private EffectBase instaFillBackgroundColor;

    @SerializedName("instaFillBackgroundPattern")
    private String instaFillBackgroundPattern;

    @SerializedName("ColorTemperature")
    private GlfxEffect colorTemperature;

    @SerializedName("AudioBeatEffect")
    private GlfxEffect audioBeatEffect;

    @SerializedName("EndAnimationEffect")
    private GlfxEffect endAnimationEffect;

    @SerializedName("MaskFx")
    private GlfxEffect maskFx;

    /** Effects the user added to the clip (Fx category), in the order they apply. */
    @SerializedName("fx")
    private GlfxEffect[] fxList = new GlfxEffect[0];

    @SerializedName("SpeedParam")
    protected SpeedSettings speedParam;

    @SerializedName("soundFx")
    private AudioSegment soundFx;

    @SerializedName("templatePath")
    private String templatePath;

    @SerializedName("referenceScriptPath")
    private String referenceScriptPath;

    /** The layer of the reference script this clip shows. */
    @SerializedName("referenceScriptLayerIndex")
    private int referenceScriptLayerIndex;

    @SerializedName("customLutPath")
    private String customLutPath;

    @SerializedName("lutIntensity")
    private int lutIntensity = 100;

    @SerializedName("keepSrcAspectRatio")
    private boolean keepSrcAspectRatio = true;

    @SerializedName("animationPlayType")
    private int animationPlayType;

    @SerializedName("faceOpacity")
    private float faceOpacity = 1.0f;

    @SerializedName("mlKitFaceEnableMap")
    private HashMap<Object, Object> mlKitFaceEnableMap = new HashMap<>();

    @SerializedName("aiVoiceChangerAudioFilePath")
    private String aiVoiceChangerAudioFilePath;

    @SerializedName("mAIApplyingAudioFilePath")
    private String aiApplyingAudioFilePath;

    @SerializedName("aiVoiceChangerModuleValue")
    private String aiVoiceChangerModuleValue;

    @SerializedName("appliedAudioToolList")
    private ArrayList<Integer> appliedAudioToolList;

    @SerializedName("appliedAudioToolInTimeUs")
    private long appliedAudioToolInTimeUs;

    @SerializedName("speechEnhanceAudioFilePath")
    private String speechEnhanceAudioFilePath;

    @SerializedName("aiDenoiseAudioFilePath")
    private String aiDenoiseAudioFilePath;

    @SerializedName("aiApplyingAudioContentSourceFilePath")
    private String aiApplyingAudioContentSourceFilePath;

    @SerializedName("aiApplyingAudioPostProcessType")
    private int aiApplyingAudioPostProcessType;

    @SerializedName("speechEnhanceStrength")
    private Integer speechEnhanceStrength = 80;

    @SerializedName("speechEnhanceCompensation")
    private int speechEnhanceCompensation = 20;

    @SerializedName("aiDenoiseStrength")
    private int aiDenoiseStrength = 80;

    @SerializedName("pictureAudioPath")
    private String pictureAudioPath;

    @SerializedName("audioTextFilePath")
    private String audioTextFilePath;

    @SerializedName("projectAspectRatio")
    private float projectAspectRatio = 1.0f;

    @SerializedName("aspectRatio")
    private float aspectRatio = 1.0f;

    @SerializedName("viewAspectRatio")
    private float viewAspectRatio = 1.0f;

    @SerializedName("flipType")
    private int flipType;

    @SerializedName("animationDurationMS")
    private long animationDurationMS;

    /** Strength of the color preset (LUT), 0 to 100, as the filter tool's slider shows it. */
    @SerializedName("colorDegree")
    private int colorDegree = 100;

    @SerializedName("inAnimation")
    private Animation inAnimation;

    @SerializedName("outAnimation")
    private Animation outAnimation;

    @SerializedName("loopAnimation")
    private Animation loopAnimation;

    // Plain accessors of the stored settings.

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final int getUserRotate() {
        return userRotate;
    }

    public final void setUserRotate(int value) {
        userRotate = value;
    }

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    public final boolean isFadeInEnabled() {
        return fadeInEnabled;
    }

    public final void setFadeInEnabled(boolean value) {
        fadeInEnabled = value;
    }

    public final boolean isFadeOutEnabled() {
        return fadeOutEnabled;
    }

    public final void setFadeOutEnabled(boolean value) {
        fadeOutEnabled = value;
    }

    public final boolean isBorderEnabled() {
        return borderEnabled;
    }

    public final void setBorderEnabled(boolean value) {
        borderEnabled = value;
    }

    public final Float getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(Float value) {
        borderWidth = value;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final int getBorderStartColor() {
        return borderColor;
    }

    public final int getBorderEndColor() {
        return borderColor2 != null ? borderColor2 : borderColor;
    }

    public final float getBorderGradientDirection() {
        return borderGradientDirection;
    }

    /** A border running from color1 to color2 along direction (degrees). */
    public final void setBorder(float direction, int color1, int color2) {
        borderGradientDirection = direction;
        borderColor = color1;
        borderColor2 = color2;
    }

    public final boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public final void setShadowEnabled(boolean value) {
        shadowEnabled = value;
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(int value) {
        shadowColor = value;
    }

    public final float getShadowDistance() {
        return shadowDistance;
    }

    public final void setShadowDistance(float value) {
        shadowDistance = value;
    }

    public final float getShadowAngle() {
        return shadowAngle;
    }

    public final void setShadowAngle(float value) {
        shadowAngle = value;
    }

    public final int getShadowBlurRadius() {
        return shadowBlur;
    }

    public final void setShadowBlur(int value) {
        shadowBlur = value;
    }

    public final MaskParams getMaskEffectParam() {
        return maskEffectParam;
    }

    public final void setMaskEffectParam(MaskParams value) {
        maskEffectParam = value;
    }

    public Cut.ROIEffect getRoi() {
        return roi;
    }

    public void setRoi(Cut.ROIEffect value) {
        roi = value;
    }

    public final Cut.CropEffect getCropEffect() {
        return cropEffect;
    }

    public final void setCropEffect(Cut.CropEffect value) {
        cropEffect = value;
    }

    public final int getCropOption() {
        return cropOption;
    }

    public final void setCropOption(int value) {
        cropOption = value;
    }

    public final RectF getCropControllerROI() {
        return cropControllerROI;
    }

    /** The crop's place in the source, or null for a clip that is not cropped. */
    public final CropRegion getCropRegion() {
        return hasCrop() ? new CropRegion(cropControllerROI) : null;
    }

    public final void setCropControllerROI(RectF value) {
        cropControllerROI = value;
    }

    public final TransitionEffect getStartTransition() {
        return startTransition;
    }

    public final void setStartTransition(TransitionEffect value) {
        startTransition = value;
    }

    public final TransitionEffect getEndTransition() {
        return endTransition;
    }

    public final void setEndTransition(TransitionEffect value) {
        endTransition = value;
    }

    public final GlfxEffect getColorPreset() {
        return colorPreset;
    }

    public final void setColorPresetEffect(GlfxEffect value) {
        colorPreset = value;
    }

    public final GlfxEffect getColorAdj() {
        return colorAdj;
    }

    public final void setColorAdj(GlfxEffect value) {
        colorAdj = value;
    }

    public final void setHueEffect(GlfxEffect value) {
        hueEffect = value;
    }

    public final void setColorTemperature(GlfxEffect value) {
        colorTemperature = value;
    }

    public final GlfxEffect getHueEffect() {
        return hueEffect;
    }

    public final GlfxEffect getWhiteBalance() {
        return whiteBalance;
    }

    public final GlfxEffect getTint() {
        return tint;
    }

    public final GlfxEffect getSharpness() {
        return sharpness;
    }

    public final GlfxEffect getSkinSmooth() {
        return skinSmooth;
    }

    public final GlfxEffect getHslEffect() {
        return hslEffect;
    }

    public final GlfxEffect getChromaKeyEffect() {
        return chromaKeyEffect;
    }

    public final GlfxEffect getMaskEffect() {
        return maskEffect;
    }

    public final GlfxEffect getSegmentationEffect() {
        return segmentationEffect;
    }

    public final void setSegmentationEffect(GlfxEffect value) {
        segmentationEffect = value;
    }

    public final void setCutOutEffect(GlfxEffect value) {
        cutOutEffect = value;
    }

    public final GlfxEffect getBodyMosaic() {
        return bodyMosaic;
    }

    public final void setBodyMosaicEffect(GlfxEffect value) {
        bodyMosaic = value;
    }

    public final GlfxEffect getFaceEffect() {
        return faceEffect;
    }

    public final void setFaceEffectValue(GlfxEffect value) {
        faceEffect = value;
    }

    public final GlfxEffect getBlendingMode() {
        return blendingMode;
    }

    public final GlfxEffect getInstaFillEffect() {
        return instaFillEffect;
    }

    public final EffectBase getInstaFillBackgroundColor() {
        return instaFillBackgroundColor;
    }

    public final String getInstaFillBackgroundPattern() {
        return instaFillBackgroundPattern;
    }

    public final GlfxEffect getColorTemperature() {
        return colorTemperature;
    }

    public final GlfxEffect getAudioBeatEffect() {
        return audioBeatEffect;
    }

    public final GlfxEffect getEndAnimationEffect() {
        return endAnimationEffect;
    }

    public final GlfxEffect getMaskFx() {
        return maskFx;
    }

    public final GlfxEffect[] getFxList() {
        return fxList;
    }

    /** Adds an effect after the clip's other effects. */
    public final void addFx(GlfxEffect effect) {
        GlfxEffect[] list = java.util.Arrays.copyOf(fxList, fxList.length + 1);
        list[fxList.length] = effect;
        fxList = list;
    }

    public final SpeedSettings getSpeedParam() {
        return speedParam;
    }

    public final AudioSegment getSoundFx() {
        return soundFx;
    }

    public final void setSoundFx(AudioSegment value) {
        soundFx = value;
    }

    public final String getTemplatePath() {
        return templatePath;
    }

    public final void setTemplatePath(String value) {
        templatePath = value;
    }

    public final String getReferenceScriptPath() {
        return referenceScriptPath;
    }

    public final void setReferenceScriptPath(String value) {
        referenceScriptPath = value;
    }

    public final String getCustomLutPath() {
        return customLutPath;
    }

    public final void setCustomLutPath(String value) {
        customLutPath = value;
    }

    public final void setLutIntensity(int value) {
        lutIntensity = value;
    }

    public final void setKeepSrcAspectRatio(boolean value) {
        keepSrcAspectRatio = value;
    }

    public final int getAnimationPlayType() {
        return animationPlayType;
    }

    public final void setAnimationPlayType(int value) {
        animationPlayType = value;
    }

    public final void setFaceOpacity(float value) {
        faceOpacity = value;
    }

    public final void setMlKitFaceEnableMap(HashMap<Object, Object> value) {
        mlKitFaceEnableMap = value;
    }

    public final void setAiVoiceChangerAudioFilePath(String value) {
        aiVoiceChangerAudioFilePath = value;
    }

    public final String getAiApplyingAudioFilePath() {
        return aiApplyingAudioFilePath;
    }

    public final void setAiApplyingAudioFile(String value) {
        aiApplyingAudioFilePath = value;
    }

    /** True when an AI audio tool has written the clip's processed audio (played instead of its own). */
    public final boolean hasUserMask() {
        return aiApplyingAudioFilePath != null && !aiApplyingAudioFilePath.isEmpty();
    }

    /** Where the clip's audio starts; a main-track clip fitted to the music beat keeps its own. */
    public long getInTimeUsOrDefault() {
        return getInTimeUs();
    }

    public long getOutTimeUsOrDefault() {
        return getOutTimeUs();
    }

    public final void setAiVoiceChangerModuleValue(String value) {
        aiVoiceChangerModuleValue = value;
    }

    public final void setAppliedAudioToolList(ArrayList<Integer> value) {
        appliedAudioToolList = value;
    }

    public final long getAppliedAudioToolInTimeUs() {
        return appliedAudioToolInTimeUs;
    }

    public final void setSpeechEnhanceAudioFilePath(String value) {
        speechEnhanceAudioFilePath = value;
    }

    public final void setAiDenoiseAudioFilePath(String value) {
        aiDenoiseAudioFilePath = value;
    }

    public final void setAiApplyingAudioContentFile(String value) {
        aiApplyingAudioContentSourceFilePath = value;
    }

    public final int getAiApplyingAudioPostProcessType() {
        return aiApplyingAudioPostProcessType;
    }

    public final void setAiApplyingAudioPostProcessType(int value) {
        aiApplyingAudioPostProcessType = value;
    }

    public final void setSpeechEnhanceStrengthValue(Integer value) {
        speechEnhanceStrength = value;
    }

    public final int getSpeechEnhanceCompensation() {
        return speechEnhanceCompensation;
    }

    public final int getAiDenoiseStrength() {
        return aiDenoiseStrength;
    }

    public final String getPictureAudioPath() {
        return pictureAudioPath;
    }

    public final String getAudioTextFilePath() {
        return audioTextFilePath;
    }

    public final void setProjectAspectRatio(float value) {
        projectAspectRatio = value;
    }

    public final void setAspectRatio(float value) {
        aspectRatio = value;
    }

    public final void setViewAspectRatio(float value) {
        viewAspectRatio = value;
    }

    public final void setFlipType(int value) {
        flipType = value;
    }

    public final long getAnimationDurationMS() {
        return animationDurationMS;
    }

    public final void setAnimationDurationMS(long value) {
        animationDurationMS = value;
    }

    public final int getColorDegree() {
        return colorDegree;
    }

    public final void setColorDegree(int value) {
        colorDegree = value;
    }

    public final Animation getInAnimation() {
        return inAnimation;
    }

    public final Animation getOutAnimation() {
        return outAnimation;
    }

    public final Animation getLoopAnimation() {
        return loopAnimation;
    }

    /** The template's in animation: a transition by name; a null name clears it. */
    public final void setInAnimation(long durationUs, String txName) {
        inAnimation = Animation.transition(txName, durationUs);
    }

    public final void setOutAnimation(long durationUs, String txName) {
        outAnimation = Animation.transition(txName, durationUs);
    }

    /** The animation tool's in animation: a PiP animation by name; a null name clears it. */
    public final void setAnimationIn(long durationUs, String animationName) {
        inAnimation = Animation.pip(animationName, durationUs);
    }

    public final void setAnimationOut(long durationUs, String animationName) {
        outAnimation = Animation.pip(animationName, durationUs);
    }

    public final float getDefaultScaleX() {
        return defaultScaleX;
    }

    public final float getDefaultScaleY() {
        return defaultScaleY;
    }


    public TimelinePiPClip() {
        setType(8);
    }

    public TimelinePiPClip(String filePath, String mimeType, int width, int height, int orientation) {
        this();
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    /**
     * A clip placed at (posX, posY) with size (scaleX, scaleY), all as fractions of the frame: they
     * are its default placement and its first transform keyframe.
     */
    public TimelinePiPClip(String filePath, String mimeType, int width, int height, float posX, float posY, float scaleX, float scaleY, int orientation) {
        this(filePath, mimeType, width, height, orientation);
        setDefaultPosition(posX, posY);
        setDefaultScale(scaleX, scaleY);
        setFirstTransform(new KenBurnsParams(0f, posX, posY, scaleX, scaleY, 0f, 1f));
    }

    /** A sticker clip: as above, with the SKU of the sticker it shows (null for a free one). */
    public TimelinePiPClip(String filePath, String mimeType, int width, int height, int orientation, float posX, float posY, float scaleX, float scaleY, String sku) {
        this(filePath, mimeType, width, height, posX, posY, scaleX, scaleY, orientation);
        this.sku = sku;
    }

    /**
     * A picture layer of a title template: layer layerIndex of the template script at scriptPath,
     * laid out on a project of the given aspect ratio (width over height).
     */
    public TimelinePiPClip(String scriptPath, int layerIndex, float aspectRatio) {
        this();
        this.referenceScriptPath = scriptPath;
        this.referenceScriptLayerIndex = layerIndex;
        this.projectAspectRatio = aspectRatio;
    }

    public final String getSku() {
        return sku;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The source picture's size (a replaced logo takes the template logo's). */
    public final void setNaturalSize(float width, float height) {
        this.width = (int) width;
        this.height = (int) height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /** A video file, known by its mime type. */
    public final boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** A sticker: the sticker tool's "image/sticker" template, or an animated one (a list of frame images). */
    public final boolean isSticker() {
        return "image/sticker".equals(mimeType) || !animationImgList.isEmpty();
    }

    /**
     * A drawable drawn from a template script rather than from a media file: a template's, or the
     * sticker tool's (its PinPTemplate.cpt), or an app drawable (drawable://name, the watermark),
     * which the layer creators draw as MediaDrawable.
     */
    public final boolean isDrawable() {
        return templatePath != null && !isSticker() || "image/sticker".equals(mimeType)
                || filePath != null && filePath.startsWith("drawable://");
    }

    /** A still photo. */
    public final boolean isPicture() {
        return !isVideo() && !isSticker() && !isDrawable();
    }

    public final boolean isImage() {
        return isPicture();
    }

    /** A still photo that plays a sound of its own (pictureAudioPath). */
    public final boolean isPictureWithAudio() {
        return isPicture() && pictureAudioPath != null && !pictureAudioPath.isEmpty();
    }

    /** A clip that has an audio text file (audioTextFilePath). */
    public final boolean hasAudioText() {
        return audioTextFilePath != null && !audioTextFilePath.isEmpty();
    }

    @Override
    public MediaType getMediaType() {
        if (isVideo()) return MediaType.VIDEO;
        if (isSticker()) return MediaType.STICKER;
        if (isDrawable()) return MediaType.DRAWABLE;
        return MediaType.PICTURE;
    }

    @Override
    public ColorPattern2 getColorPattern() {
        return colorPattern;
    }

    @Override
    public void setColorPattern(ColorPattern2 colorPattern) {
        this.colorPattern = colorPattern;
    }

    @Override
    public boolean isColorPattern() {
        return colorPattern != null;
    }

    public final void addStickerImage(String imagePath) {
        animationImgList.add(imagePath);
    }

    public final int getAnimationImgCount() {
        return animationImgList.size();
    }

    /** True when the region of interest does not move over the clip. */
    public final boolean isRoiStill() {
        return getRoi() == null || getRoi().isStill();
    }

    public final boolean hasCrop() {
        return cropEffect != null;
    }

    public final void setShadow(int color, float distance, float angle) {
        shadowColor = color;
        shadowDistance = distance;
        shadowAngle = angle;
    }

    public final void setDefaultScale(float scaleX, float scaleY) {
        defaultScaleX = scaleX;
        defaultScaleY = scaleY;
    }

    public final void setDefaultPosition(float positionX, float positionY) {
        defaultPositionX = positionX;
        defaultPositionY = positionY;
    }

    // Keyframes, by track name.

    public final void addKeyframe(String track, Effect2 keyframe) {
        keyframes.addKeyframe(track, keyframe);
    }

    public final SortedMap<Float, Effect2> getKeyframes(String track) {
        return keyframes.getKeyframes(track);
    }

    /** The track's keyframes ordered by position. */
    public final SortedMap getKeyframesSortedBy(String track) {
        return keyframes.getKeyframes(track);
    }

    public final boolean hasKeyframes(String track) {
        return !keyframes.getKeyframes(track).isEmpty();
    }

    public final Effect2 getTransformKeyframeAt(Float position) {
        return (Effect2) keyframes.getKeyframes("transform").get(position);
    }

    /**
     * Removes transform keyframes without a finite position and size, reporting each one through
     * the warning.
     */
    public final void removeInvalidKeyframes(InvalidKeyframeWarning warning) {
        Iterator<Map.Entry<Float, Effect2>> entries = keyframes.getKeyframes("transform").entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Float, Effect2> entry = entries.next();
            Effect2 keyframe = entry.getValue();
            if (entry.getKey() == null || !(keyframe instanceof KenBurnsParams)
                    || !((KenBurnsParams) keyframe).isPositionValid() || !((KenBurnsParams) keyframe).isSizeValid()) {
                entries.remove();
                warning.run();
            }
        }
    }

    /** The first transform keyframe, or null when the clip has none. */
    public final KenBurnsParams getFirstTransform() {
        SortedMap transforms = keyframes.getKeyframes("transform");
        if (transforms.isEmpty()) return null;
        Object first = transforms.get(transforms.firstKey());
        return first instanceof KenBurnsParams ? (KenBurnsParams) first : null;
    }

    /** Replaces the first transform keyframe, or adds it when the clip has none. */
    public final void setFirstTransform(KenBurnsParams transform) {
        SortedMap transforms = keyframes.getKeyframes("transform");
        if (!transforms.isEmpty()) {
            transforms.remove(transforms.firstKey());
        }
        keyframes.addKeyframe("transform", transform);
    }

    /**
     * The transform in force at progress (a fraction of the duration): the last transform
     * keyframe at or before it, else the first one; a copy, as a sampled value is, so a gesture's
     * start state does not move with the clip.
     */
    public final KenBurnsParams getPositionAt(float progress) {
        KenBurnsParams found = null;
        for (Object entry : keyframes.getKeyframes("transform").entrySet()) {
            Map.Entry<Float, Effect2> keyframe = (Map.Entry<Float, Effect2>) entry;
            if (!(keyframe.getValue() instanceof KenBurnsParams)) continue;
            if (found == null || keyframe.getKey() <= progress) {
                found = (KenBurnsParams) keyframe.getValue();
            }
            if (keyframe.getKey() > progress) break;
        }
        return found == null ? null : found.copy();
    }

    /** Width of the first transform, as a fraction of the frame. */
    public final float getScaleWidth() {
        KenBurnsParams transform = getFirstTransform();
        return transform != null ? transform.getWidth() : defaultScaleX;
    }

    /** Height of the first transform, as a fraction of the frame. */
    public final float getScaleHeight() {
        KenBurnsParams transform = getFirstTransform();
        return transform != null ? transform.getHeight() : defaultScaleY;
    }

    /** The PiP effect the renderer draws this clip with, or null when the clip has none. */
    public final glfx.param.GlfxEffect getPInPEffectGLFX() {
        return glfxEffect;
    }

    /**
     * Writes the clip's settings into its PiP effect's parameters: source size and aspect ratio,
     * opacity, border, shadow, and the transform keyframes as position, scale, rotate and opacity
     * keyframes. A clip without a PiP effect, or an effect without one of these parameters, is
     * left as it is.
     */
    public final void syncEffectParams() {
        glfx.param.GlfxEffect pip = glfxEffect;
        if (pip == null) return;
        if (pip.getParameter("sourceWidth") instanceof IntParam) ((IntParam) pip.getParameter("sourceWidth")).setValue(width);
        if (pip.getParameter("sourceHeight") instanceof IntParam) ((IntParam) pip.getParameter("sourceHeight")).setValue(height);
        if (pip.getParameter("sourceAspectRatio") instanceof FloatParam && height > 0) {
            // Media turned a quarter turn shows its height as its width.
            boolean turned = (orientation % 180) != 0;
            ((FloatParam) pip.getParameter("sourceAspectRatio")).setValue(turned ? (float) height / width : (float) width / height);
        }
        if (pip.getParameter("keepSrcAspectRatio") instanceof BooleanParameter) ((BooleanParameter) pip.getParameter("keepSrcAspectRatio")).value = keepSrcAspectRatio;
        if (pip.getParameter("faceOpacity") instanceof FloatParam) ((FloatParam) pip.getParameter("faceOpacity")).setValue(faceOpacity);
        if (pip.getParameter("EnableBorder") instanceof BooleanParameter) ((BooleanParameter) pip.getParameter("EnableBorder")).value = borderEnabled;
        if (pip.getParameter("BorderSize") instanceof FloatParam && borderWidth != null) ((FloatParam) pip.getParameter("BorderSize")).setValue(borderWidth);
        setColor(pip.getParameter("BorderColor_Begin"), borderColor);
        setColor(pip.getParameter("BorderColor_End"), getBorderEndColor());
        if (pip.getParameter("BorderDirection") instanceof FloatParam) ((FloatParam) pip.getParameter("BorderDirection")).setValue(borderGradientDirection);
        if (pip.getParameter("EnableShadow") instanceof BooleanParameter) ((BooleanParameter) pip.getParameter("EnableShadow")).value = shadowEnabled;
        if (pip.getParameter("ShadowDistance") instanceof FloatParam) ((FloatParam) pip.getParameter("ShadowDistance")).setValue(shadowDistance);
        if (pip.getParameter("ShadowDirection") instanceof FloatParam) ((FloatParam) pip.getParameter("ShadowDirection")).setValue(shadowAngle);
        if (pip.getParameter("ShadowBlurRadius") instanceof IntParam) ((IntParam) pip.getParameter("ShadowBlurRadius")).setValue(shadowBlur);
        setColor(pip.getParameter("ShadowColor"), shadowColor);

        EffectParam position = pip.getParameter("position");
        EffectParam scale = pip.getParameter("scale");
        EffectParam rotate = pip.getParameter("rotate");
        EffectParam alpha = pip.getParameter("opacity");
        if (position instanceof PositionParam) ((PositionParam) position).keyFrames.clear();
        if (scale instanceof PositionParam) ((PositionParam) scale).keyFrames.clear();
        if (rotate instanceof FloatParam) ((FloatParam) rotate).clearKeyFrames();
        if (alpha instanceof FloatParam) {
            ((FloatParam) alpha).clearKeyFrames();
            ((FloatParam) alpha).setValue(opacity);
        }
        for (Object entry : keyframes.getKeyframes("transform").entrySet()) {
            Object value = ((Map.Entry) entry).getValue();
            if (!(value instanceof KenBurnsParams)) continue;
            KenBurnsParams transform = (KenBurnsParams) value;
            float time = transform.getPosition();
            if (position instanceof PositionParam && transform.isPositionValid()) {
                PositionParam param = (PositionParam) position;
                param.keyFrames.putValue(time, param.new PositionValue(transform.getPositionX(), transform.getPositionY()));
            }
            if (scale instanceof PositionParam && transform.isSizeValid()) {
                PositionParam param = (PositionParam) scale;
                param.keyFrames.putValue(time, param.new PositionValue(transform.getWidth(), transform.getHeight()));
            }
            if (rotate instanceof FloatParam && transform.getRotation() != null) {
                ((FloatParam) rotate).addKeyFrame(time, transform.getRotation());
            }
            if (alpha instanceof FloatParam && transform.isOpacityValid()) {
                ((FloatParam) alpha).addKeyFrame(time, transform.getOpacity() * opacity);
            }
        }
    }

    /**
     * Writes maskEffectParam into the clip's mask effect (the private "MaskFx" GLFX effect, built
     * here when the clip has none), the way TextClip's mask is set: centre, rotation (negated),
     * size, feather, type, inversion and mode. A clip without mask parameters loses its mask effect.
     */
    public final void syncMaskParams() {
        MaskParams maskParam = maskEffectParam;
        if (maskParam == null) {
            maskFx = null;
            return;
        }
        if (maskFx == null || maskFx.glfxEffect == null) {
            maskFx = new GlfxEffect(com.torletro.cesar.glfxmanager.GLFXManager.getEffect("private_", "MaskFx"));
        }
        glfx.param.GlfxEffect effect = maskFx.glfxEffect;
        if (effect == null) return;
        if (effect.getParameter("CenterPosition") instanceof PositionParam) {
            PositionParam posParam = (PositionParam) effect.getParameter("CenterPosition");
            posParam.keyFrames.clear();
            posParam.value.posX = maskParam.getCenterPositionX();
            posParam.value.posY = maskParam.getCenterPositionY();
            posParam.setValue(posParam.value);
        }
        if (effect.getParameter("Rotation") instanceof FloatParam) ((FloatParam) effect.getParameter("Rotation")).setValue(-maskParam.getRotation());
        if (effect.getParameter("SizeX") instanceof FloatParam) ((FloatParam) effect.getParameter("SizeX")).setValue(maskParam.getSizeX());
        if (effect.getParameter("SizeY") instanceof FloatParam) ((FloatParam) effect.getParameter("SizeY")).setValue(maskParam.getSizeY());
        if (effect.getParameter("FeatherRange") instanceof FloatParam) ((FloatParam) effect.getParameter("FeatherRange")).setValue(maskParam.getFeather());
        if (effect.getParameter("MaskType") instanceof glfx.param.SelectionParam) ((glfx.param.SelectionParam) effect.getParameter("MaskType")).setSelection(maskParam.getMaskType());
        if (effect.getParameter("InverseMask") instanceof BooleanParameter) ((BooleanParameter) effect.getParameter("InverseMask")).setValue(maskParam.getInverse());
        if (effect.getParameter("MaskMode") instanceof IntParam) ((IntParam) effect.getParameter("MaskMode")).setValue(maskParam.getMaskMode());
    }

    /** Writes all the clip's settings into its effects: the PiP effect's and the mask's. */
    public final void syncAllParams() {
        syncEffectParams();
        syncMaskParams();
    }

    /** Sets a colour parameter from an ARGB colour. */
    private static void setColor(EffectParam param, int argb) {
        if (!(param instanceof ColorParam)) return;
        ColorParam color = (ColorParam) param;
        color.setAlpha(argb >>> 24);
        color.setRed((argb >> 16) & 0xFF);
        color.setGreen((argb >> 8) & 0xFF);
        color.setBlue(argb & 0xFF);
    }

    /** The copy gets its own keyframe store and transforms, so moving this clip does not move the copy. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TimelinePiPClip copy = (TimelinePiPClip) super.clone();
        copy.keyframes = new Keyframes();
        for (Object track : keyframes.getTrackNames()) {
            SortedMap values = "transform".equals(track) ? keyframes.getTransformKeyframes() : keyframes.getKeyframes((String) track);
            for (Object keyframe : values.values()) copy.keyframes.addKeyframe((String) track, (Effect2) keyframe);
        }
        return copy;
    }

    public final TimelinePiPClip copyClip() {
        try {
            return (TimelinePiPClip) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the clip's color adjustment effects (adjust, hue, white balance, tint, temperature). */
    public final void clearColorAdjustments() {
        colorAdj = null;
        hueEffect = null;
        whiteBalance = null;
        tint = null;
        colorTemperature = null;
    }
    // Template, render and tool settings read by the parsers and the layer creators.

    /** Alpha of the clip's face (multiply) color, 0 to 1; the template's MetaFace alpha. */
    @SerializedName("colorAlpha")
    private float colorAlpha = 1.0f;

    /** Blend mode of the PiP over what lies below (0 normal, 1 darken, 2 multiply, 3 lighten, 4 screen, 5 overlay, 6 difference, 7 hue). */
    @SerializedName("blendMode")
    private int blendMode;

    /** A locked clip is not to be moved or edited by the user. */
    @SerializedName("locked")
    private boolean locked;

    /** Order among the scene's PiPs; a higher priority is drawn above a lower one. */
    @SerializedName("displayPriority")
    private int displayPriority;

    /** The AI color effect the color tool applies; null when none. */
    @SerializedName("AiColor")
    private GlfxEffect aiColor;

    /** The stabilizer's strength (cut level); null when the clip is not stabilized. */
    @SerializedName("stabilizer")
    private CutLevelSetting stabilizer;

    /** The beats the user placed by hand, by time in microseconds. */
    @SerializedName("manualBeatDotMap")
    private HashMap<Long, Boolean> manualBeatDotMap = new HashMap<>();

    /** Length of one beat of the picture's audio; the audio repeats once per beat. */
    @SerializedName("audioBeatDuration")
    private long audioBeatDuration;

    /** The clip's own animation effect (private AnimationFx); null lets the cut build a new one. */
    @SerializedName("AnimationFx")
    public glfx.param.GlfxEffect animationEffect;

    public final float getColorAlpha() {
        return colorAlpha;
    }

    public final void setColorAlpha(float value) {
        colorAlpha = value;
    }

    public final int getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(int value) {
        blendMode = value;
    }


    /** Radius of the PiP's rounded corners, as a fraction of its shorter side; null for square corners. */
    @SerializedName("cornerRadius")
    private Float cornerRadius;

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final int getDisplayPriority() {
        return displayPriority;
    }

    public final void setDisplayPriority(int value) {
        displayPriority = value;
    }

    public final GlfxEffect getAiColor() {
        return aiColor;
    }

    public final void setAiColor(GlfxEffect value) {
        aiColor = value;
    }

    /** True when an AI color effect is to be rendered. */
    public final boolean hasColorAdj() {
        return aiColor != null && aiColor.glfxEffect != null;
    }

    public final CutLevelSetting getStabilizerParam() {
        return stabilizer;
    }

    public final void setStabilizerParam(CutLevelSetting value) {
        stabilizer = value;
    }

    /** True when the clip is stabilized with a cut level above 0. */
    public final boolean hasStabilizer() {
        return stabilizer != null && !stabilizer.isNoCut();
    }

    public final HashMap<Long, Boolean> getManualBeatDotMap() {
        return manualBeatDotMap;
    }

    public final long getAudioBeatDuration() {
        return audioBeatDuration;
    }

    public final void setAudioBeatDuration(long value) {
        audioBeatDuration = value;
    }

    /** InstaFill (the blurred fill behind a picture that does not cover the frame) is on when the clip has its effect. */
    public final boolean isInstaFillEnabled() {
        return instaFillEffect != null;
    }

    /** The path of the animated sticker's frame at index. */
    public final String getAnimationImageFileName(int index) {
        return animationImgList.get(index);
    }

    public final Float getCornerRadius() {
        return cornerRadius;
    }

    public final void setCornerRadius(Float value) {
        cornerRadius = value;
    }

    /** The clip's shape mask (the "MaskEffect"); null takes it off. */
    public final void setClipMask(GlfxEffect value) {
        maskEffect = value;
    }

    /** The mask frame effect (the "MaskFx" syncMaskParams builds); null takes it off. */
    public final void setFrameMask(GlfxEffect value) {
        maskFx = value;
    }

    /**
     * Takes the span between the in and out times as the clip's original duration, for a source
     * (an image) that has no length of its own.
     */
    public final void updateDuration() {
        setOriginalDurationUs(getDurationUs());
    }

    /** An animated sticker blended over what lies below (a blend mode other than normal). */
    public final boolean isOverlaySticker() {
        return isSticker() && blendMode != 0;
    }
}
