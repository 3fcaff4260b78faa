/*
 * Holds one main effect, up to five optional adjustment-layer effects and a set of named keyframe
 * tracks, and copies those tracks onto the keyframes of the underlying glfx parameters. The
 * no-argument constructor only sets the clip type and an empty Keyframes store. The two-argument
 * constructor also builds the effect through GLFXManager and presets its mask to a centred
 * rectangle. syncParameters chooses a path from isAdjustment, isVideoFx, isPresetEffect and the
 * effect's own type checks. On each path it first clears keyframes on the parameters it will
 * write, then refills them from the "colorAdjustment", "videoFxLayer" or "fxLayer" track.
 */
package com.torletro.cheetah.movie;


import androidx.annotation.Nullable;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.google.gson.annotations.SerializedName;

import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;
import app.effect2.InvalidKeyframeWarning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;

/**
 * Represent a Composite of Effects in a movie project.
 */
public class EffectClip extends MovieClip2 {
    /**
     * The order here sets the labels of a newly created mask selection parameter, so each entry's
     * position must match its index field (0, 1, 2) for a selection index to pick the right label.
     */
    public static final MaskType[] maskTypes = {
            MaskType.RECTANGLE, MaskType.ELLIPSE, MaskType.CURVED_EDGE
    };
    /**
     * The main effect; when it is null, isAdjustment, isPresetEffect and isVideoFx all return
     * false and syncParameters writes nothing and returns null.
     */
    @SerializedName("Effect")
    private GlfxEffect effect;
    /**
     * Named tracks that syncParameters reads ("colorAdjustment", "videoFxLayer", "fxLayer") and
     * that clone rebuilds track by track from copied keyframes.
     */
    @SerializedName("keyframe")
    private Keyframes keyframes;
    /**
     * Each adjustment layer may be null. syncParameters then keys a freshly created effect held
     * only in a local variable, so those keyframes are not stored in this field.
     */
    @SerializedName("aiColor")
    @Nullable
    private GlfxEffect aiColor;
    @SerializedName("ColorAdj")
    @Nullable
    private GlfxEffect colorAdj;
    @SerializedName("WhiteBalance")
    @Nullable
    private GlfxEffect whiteBalance;
    @SerializedName("Hue")
    @Nullable
    private GlfxEffect hue;
    @SerializedName("Sharpness")
    @Nullable
    private GlfxEffect sharpness;
    /**
     * clone copies only the reference, which is enough for an immutable String.
     */
    @SerializedName("ColorPresetGuid")
    private String colorPresetGuid;


    /**
     * Every instance gets type code 32 through MovieClip2.setType, and keyframes starts as an
     * empty store rather than null, which syncParameters and removeInvalidFxLayers rely on when
     * they read tracks.
     */
    public EffectClip() {
        super();
        setType(32);
        keyframes = new Keyframes();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // super.clone is a shallow copy, so until the steps below replace them, the copy shares
        // every effect and the keyframe store with this clip.
        final EffectClip compositeEffect = (EffectClip) super.clone();

        // Each non-null effect is replaced with its own clone; null layers stay null in the copy.
        if (effect != null) {
            compositeEffect.effect = (GlfxEffect) effect.clone();
        }

        if (colorPresetGuid != null) {
            compositeEffect.colorPresetGuid = colorPresetGuid;
        }

        if (aiColor != null) {
            compositeEffect.aiColor = (GlfxEffect) aiColor.clone();
        }

        if (colorAdj != null) {
            compositeEffect.colorAdj = (GlfxEffect) colorAdj.clone();
        }

        if (hue != null) {
            compositeEffect.hue = (GlfxEffect) hue.clone();
        }

        if (whiteBalance != null) {
            compositeEffect.whiteBalance = (GlfxEffect) whiteBalance.clone();
        }

        if (sharpness != null) {
            compositeEffect.sharpness = (GlfxEffect) sharpness.clone();
        }

        // copy keyframes data over
        if (keyframes != null) {
            // A new store is required because the shallow copy still points at this clip's
            // Keyframes, and adding to that would change both clips.
            compositeEffect.keyframes = new Keyframes();
            for (String name : (java.util.Set<String>) keyframes.getTrackNames()) {
                for (Effect2 keyframe : (Collection<Effect2>) keyframes.getKeyframeValues(name)) {
                    if (keyframe == null) {
                        continue;
                    }
                    // The casts pair type 4 with FxLayerKeyframe, 6 with ParameterKeyframe and 5
                    // with ColorAdjustKeyframe. Keyframes with any other type value, and null
                    // entries, are left out of the copy, and each added keyframe is a copy, not
                    // the original object.
                    int type = keyframe.keyFrameType;
                    if (type == 4) {
                        FxLayerKeyframe clonedFxLayerKeyframe = ((FxLayerKeyframe) keyframe).copy();

                        compositeEffect.keyframes.addKeyframe(name, clonedFxLayerKeyframe);
                    } else if (type == 6) {
                        ParameterKeyframe clonedPlayerKeyframe = ((ParameterKeyframe) keyframe).copy();

                        compositeEffect.keyframes.addKeyframe(name, clonedPlayerKeyframe);
                    } else if (type == 5) {
                        ColorAdjustKeyframe cloneColorAdjustKeyframe = ((ColorAdjustKeyframe) keyframe).copy();

                        compositeEffect.keyframes.addKeyframe(name, cloneColorAdjustKeyframe);
                    }
                }
            }
        }
        return compositeEffect;
    }

    /**
     * Return a list of adjustment layer GlfxEffects in the composite effect.
     * @return a list of GlfxEffect.
     */
    public final ArrayList getAdjustmentLayers() {
        // Order is aiColor, colorAdj, whiteBalance, sharpness, hue, skipping null layers; with all
        // five null the list is empty, and the list holds the same objects as the fields.
        ArrayList ret = new ArrayList();
        if (aiColor != null)
            ret.add(aiColor);
        if (colorAdj != null)
            ret.add(colorAdj);
        if (whiteBalance != null)
            ret.add(whiteBalance);
        if (sharpness != null)
            ret.add(sharpness);
        if (hue != null)
            ret.add(hue);
        return ret;
    }

    public final GlfxEffect getEffect() {
        return effect;
    }

    /**
     * To syncs all parameter interpolation in a composite effect into FX layer.
     *
     * This function updates the effect layers in effectParam with keyframes set in composite effect.
     * @return the updated effect layer glfxEffect.
     */
    public final glfx.param.GlfxEffect syncParameters() {

        // Adjustment path: each of the five layers falls back to a newly created effect when its
        // field is null. Every layer must then expose the named parameter looked up below, since
        // each lookup result is cast and used without a null check.
        if (isAdjustment()) {
            GlfxEffect aiColorEffect = aiColor;
            if (aiColor == null) {
                aiColorEffect = new GlfxEffect(GLFXManager.createEffect("Fx", "LocalToneMapping"));
            }
            GlfxEffect colorAdjustEffect = colorAdj;
            if (colorAdj == null) {
                colorAdjustEffect = GlfxEffect.createColorAdj();
            }
            GlfxEffect whiteBalanceEffect = whiteBalance;
            if (whiteBalance == null) {
                whiteBalanceEffect = GlfxEffect.createColorTemperature();
            }
            GlfxEffect hueEffect = hue;
            if (hue == null) {
                hueEffect = GlfxEffect.createHue();
            }
            GlfxEffect sharpnessEffect = sharpness;
            if (sharpness == null) {
                sharpnessEffect = new GlfxEffect(GLFXManager.createEffect("private_", "Sharpness"));
            }

            // All eight parameters are cleared before any keyframe is added, so calling
            // syncParameters twice replaces earlier keyframes instead of adding to them.
            FloatParam degreeParam = (FloatParam) aiColorEffect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
            degreeParam.clearKeyFrames();
            IntParam brightnessParam = (IntParam) colorAdjustEffect.glfxEffect.getParameter("IDS_Co_Param_Brightness_Name");
            brightnessParam.clearKeyFrames();
            IntParam contrastParam = (IntParam) colorAdjustEffect.glfxEffect.getParameter("IDS_Co_Param_Contrast_Name");
            contrastParam.clearKeyFrames();
            FloatParam saturationParam = (FloatParam) colorAdjustEffect.glfxEffect.getParameter("IDS_Co_Param_Saturation_Name");
            saturationParam.clearKeyFrames();
            FloatParam tempParam = (FloatParam) whiteBalanceEffect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
            tempParam.clearKeyFrames();
            FloatParam tintParam = (FloatParam)whiteBalanceEffect.glfxEffect.getParameter("IDS_Vi_Param_Tint_Name");
            tintParam.clearKeyFrames();
            IntParam hueDegreeParam =  (IntParam) hueEffect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
            hueDegreeParam.clearKeyFrames();
            IntParam sharpnessDegreeParam =  (IntParam) sharpnessEffect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
            sharpnessDegreeParam.clearKeyFrames();

            // Each ColorAdjustKeyframe at time t adds one keyframe at t to all eight parameters;
            // entries of other classes are skipped. The method still returns effect.glfxEffect,
            // not any of these layers.
            Collection<Effect2> keyframeList = keyframes.getKeyframeValues("colorAdjustment");
            if (!keyframeList.isEmpty()) {
                for (Effect2 kf: keyframeList) {
                    if (kf instanceof ColorAdjustKeyframe) {
                        final ColorAdjustKeyframe colorKeyframe = (ColorAdjustKeyframe)kf;
                        float time = colorKeyframe.getPosition();
                        degreeParam.addKeyFrameNumber(time, colorKeyframe.getAiColor());
                        brightnessParam.addKeyFrameNumber(time, colorKeyframe.getBrightness());
                        contrastParam.addKeyFrameNumber(time, colorKeyframe.getContrast());
                        saturationParam.addKeyFrameNumber(time, colorKeyframe.getSaturation());
                        tempParam.addKeyFrameNumber(time, colorKeyframe.getTemperature());
                        tintParam.addKeyFrameNumber(time, colorKeyframe.getTint());
                        hueDegreeParam.addKeyFrameNumber(time, colorKeyframe.getHue());
                        sharpnessDegreeParam.addKeyFrameNumber(time, colorKeyframe.getSharpness());
                    }
                }
            }
        } else if (effect != null && effect.glfxEffect != null) {

            // Only effects that are neither presets nor VideoFx get their mask box and mask
            // rotation driven by fxLayer keyframes. For them both parameters are added when
            // missing, the box starting as the full frame 0,0 to 1,1.
            boolean needBoundingBox = !isPresetEffect() && !isVideoFx();
            boolean isMosaic = effect.glfxEffect != null && effect.glfxEffect.isMosaicFx();
            BoundingBoxParam boundingBox= (BoundingBoxParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Mask_Name");
            FloatParam rotationCollection = (FloatParam)effect.glfxEffect.getParameter("IDS_Vi_Param_MaskRotate_Name");
            if (needBoundingBox) {
                if (boundingBox == null) {
                    boundingBox = new BoundingBoxParam(0.0F, 0.0F, 1.0F, 1.0F);
                    boundingBox.name = "IDS_Vi_Param_Mask_Name";
                    effect.glfxEffect.addParameter(boundingBox);
                }
                // Existing mask and rotation keyframes are dropped so that after this call the
                // fxLayer track alone defines them.
                boundingBox.keyFrames.clear();

                if (rotationCollection == null) {
                    rotationCollection = new FloatParam(360.0F, 0.0F, 0.0F);
                    rotationCollection.name = "IDS_Vi_Param_MaskRotate_Name";
                    effect.glfxEffect.addParameter(rotationCollection);
                }
                rotationCollection.clearKeyFrames();
            }
            // This clearing chain mirrors the writing chain further down (mosaic, Gaussian blur,
            // highlight, preset, VideoFx), so every parameter that gets keyframes there has been
            // emptied first.
            if (isMosaic) {
                boolean isMosaicGarnoBex = effect != null && effect.glfxEffect != null && effect.glfxEffect.isMosaicGarnoBex();
                if (isMosaicGarnoBex) {
                    FloatParam mosaicPresetDegreeParam = (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
                    mosaicPresetDegreeParam.clearKeyFrames();
                }
                else {
                    IntParam mosaicManualWidthParam = (IntParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Width_Name");
                    mosaicManualWidthParam.clearKeyFrames();
                }
                FloatParam mosaicDepthParam =  (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name");
                mosaicDepthParam.clearKeyFrames();
            } else {
                boolean isGaussianBlur = effect != null && effect.glfxEffect != null && effect.glfxEffect.isGaussianBlur();
                if (isGaussianBlur) {
                    IntParam gaussianDegreeParam =  (IntParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name");
                    gaussianDegreeParam.clearKeyFrames();
                    FloatParam gaussianDepthParam =  (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name");
                    gaussianDepthParam.clearKeyFrames();
                } else {
                    boolean isHighlightFx = effect != null && effect.glfxEffect != null && effect.glfxEffect.isHighlightEFx();
                    if (isHighlightFx) {
                        FloatParam highlightFxDegreeParam = (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Highlight_Degree");
                        highlightFxDegreeParam.clearKeyFrames();
                        FloatParam shadowDegreeParam = (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Shadow_Degree");
                        shadowDegreeParam.clearKeyFrames();
                        FloatParam highlightDepthParam =  (FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name");
                        highlightDepthParam.clearKeyFrames();
                    }  else if (isPresetEffect()){
                        // The preset effect is keyed with Color Degree
                        EffectParam param = effect.glfxEffect.getParameter("IDS_Vi_Param_Color_Degree");
                        if (param != null) {
                            ((IntParam) param).clearKeyFrames();
                        }
                    } else if (isVideoFx()) {
                        // For VideoFx every parameter of the listed classes loses its keyframes,
                        // because the videoFxLayer track may key any adjustable parameter by name.
                        for (EffectParam param : effect.glfxEffect.getParameters()) {
                            if (param instanceof FloatParam) {
                                ((FloatParam) param).clearKeyFrames();
                            } else if (param instanceof IntParam) {
                                ((IntParam) param).clearKeyFrames();
                            } else if (param instanceof PositionParam) {
                                ((PositionParam) param).keyFrames.clear();
                            } else if (param instanceof BooleanParameter) {
                                ((BooleanParameter) param).keyframes.clear();
                            } else if (param instanceof BoundingBoxParam) {
                                ((BoundingBoxParam) param).keyFrames.clear();
                            } else if (param instanceof ColorParam) {
                                ((ColorParam) param).keyFrames.clear();
                            } else if (param instanceof ColorPickerParam) {
                                ((ColorPickerParam) param).keyFrames.clear();
                            } else if (param instanceof SelectionParam) {
                                ((SelectionParam) param).keyframes.clear();
                            }
                        }
                    }
                }
            }

            if (isVideoFx()) {

                // Each ParameterKeyframe carries values keyed by parameter name. Parameters that
                // are not adjustable, or have no value at that keyframe, get no keyframe at its
                // time.
                Collection<Effect2> parameterLayers = keyframes.getKeyframeValues("videoFxLayer");
                if (!parameterLayers.isEmpty()) {
                    // Copy key frame data
                    for (Effect2 parameterLayer: parameterLayers) {
                        if (!(parameterLayer instanceof ParameterKeyframe)) {
                            continue;
                        }
                        final ParameterKeyframe parameterLayerKeyframe = (ParameterKeyframe) parameterLayer;
                        for (EffectParam param : effect.glfxEffect.getParameters()) {
                            if (param.adjustable) {
                                final Object keyframeData = parameterLayerKeyframe.getParameter(param.name);
                                if (keyframeData == null) {
                                    continue;
                                }

                                // A FloatParam accepts the stored value as Float or Double,
                                // narrowing Double to float; a value of any other type adds no
                                // keyframe. IntParam and SelectionParam take any Number through
                                // intValue.
                                if (param instanceof FloatParam) {
                                    if (keyframeData instanceof Float) {
                                        ((FloatParam) param).addKeyFrameNumber(parameterLayerKeyframe.getPosition(), (float) keyframeData);
                                    } else if (keyframeData instanceof Double) {
                                        ((FloatParam) param).addKeyFrame(parameterLayerKeyframe.getPosition(), (float) (double) keyframeData);
                                    }
                                } else if (param instanceof IntParam) {
                                    ((IntParam) param).addKeyFrameNumber(parameterLayerKeyframe.getPosition(), ((Number) keyframeData).intValue());
                                } else if (param instanceof PositionParam) {
                                    PositionParam positionParam = (PositionParam) param;
                                    // Position, box and color values are put into the keyframe map
                                    // as new inner-class instances built from the stored value,
                                    // with this parameter as their outer instance, so the stored
                                    // value must already be of that inner type.
                                    PositionParam.PositionValue positionValue = positionParam.new PositionValue((PositionParam.PositionValue) keyframeData);
                                    positionParam.keyFrames.putValue(parameterLayerKeyframe.getPosition(), positionValue);
                                } else if (param instanceof BooleanParameter) {
                                    BooleanParameter booleanParameter = (BooleanParameter) param;
                                    booleanParameter.keyframes.putValue(parameterLayerKeyframe.getPosition(), (boolean) keyframeData);
                                } else if (param instanceof BoundingBoxParam) {
                                    BoundingBoxParam boxParam = (BoundingBoxParam) param;
                                    BoundingBoxParam.BoundingBox boxValue = boxParam.new BoundingBox((BoundingBoxParam.BoundingBox) keyframeData);
                                    boxParam.keyFrames.putValue(parameterLayerKeyframe.getPosition(), boxValue);
                                } else if (param instanceof ColorParam) {
                                    ColorParam colorParam = (ColorParam) param;
                                    ColorParam.ColorValue colorValue = colorParam.new ColorValue((ColorParam.ColorValue) keyframeData);
                                    colorParam.keyFrames.putValue(parameterLayerKeyframe.getPosition(), colorValue);
                                } else if (param instanceof ColorPickerParam) {
                                    ColorPickerParam colorParam = (ColorPickerParam) param;
                                    ColorPickerParam.ColorPickerValue colorValue = colorParam.new ColorPickerValue((ColorPickerParam.ColorPickerValue)keyframeData);
                                    colorParam.keyFrames.putValue(parameterLayerKeyframe.getPosition(), colorValue);
                                } else if (param instanceof SelectionParam) {
                                    SelectionParam selectionParam = (SelectionParam) param;
                                    selectionParam.keyframes.putValue(parameterLayerKeyframe.getPosition(), ((Number) keyframeData).intValue());
                                }
                            }
                        }
                    }
                }
            }  else {
                // Copy key frame data
                Collection<Effect2> fxLayers = keyframes.getKeyframeValues("fxLayer");
                // Non-VideoFx path: every FxLayerKeyframe in the fxLayer track is written at its
                // own position; entries of other classes are skipped.
                if (!fxLayers.isEmpty()) {

                    for (Effect2 fxLayer : fxLayers) {
                        if (!(fxLayer instanceof FxLayerKeyframe)) {
                            continue;
                        }
                        final FxLayerKeyframe fxLayerKeyframe = (FxLayerKeyframe)fxLayer;
                        float time =  fxLayerKeyframe.getPosition();
                        if (needBoundingBox) {
                            // Defaults describe a full-frame box centred at 0.5, 0.5 with width
                            // and height 1 and no rotation. They are used for whichever of
                            // position and size the keyframe lacks.
                            float centerX = 0.5F;
                            float centerY = 0.5F;
                            float radiusX = 1.0F;
                            float radiusY = 1.0F;
                            float rotation = 0F;
                            if (fxLayerKeyframe.hasPosition()) {
                                centerX =  fxLayerKeyframe.getPositionX();
                                centerY =  fxLayerKeyframe.getPositionY();
                            }
                            if (fxLayerKeyframe.hasSize()) {
                                radiusX =  fxLayerKeyframe.getWidth();
                                radiusY =  fxLayerKeyframe.getHeight();
                            }

                            // Width and height are halved into radii and the edges are centre
                            // minus and plus radius. For example, centre 0.4, 0.5 with width 0.2
                            // and height 0.6 gives left 0.3, top 0.2, right 0.5, bottom 0.8.
                            radiusX = radiusX * 0.5F;
                            radiusY = radiusY * 0.5F;

                            float left = centerX - radiusX;
                            float top  = centerY - radiusY;
                            float right  = centerX + radiusX;
                            float bottom = centerY + radiusY;
                            // boundingBox and rotationCollection are non-null here because the
                            // needBoundingBox block above created them when missing.
                            boundingBox.addKeyFrame(time, left, top, right, bottom);
                            if (fxLayerKeyframe.hasRotation()) {
                                rotation =  fxLayerKeyframe.getRotation();
                            }

                            // Rotation is keyed at every fxLayer time, with 0 when the keyframe
                            // has none.
                            rotationCollection.addKeyFrame(time, rotation);
                        }

                        // For mosaic, getDegree feeds the degree parameter as a float for one
                        // mosaic kind and the width parameter as an int otherwise; strength feeds
                        // depth in both cases.
                        if (isMosaic) {
                            boolean isMosaicGarnoBex = effect != null && effect.glfxEffect != null && effect.glfxEffect.isMosaicGarnoBex();
                            if (isMosaicGarnoBex) {
                                ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getDegree());
                            }
                            else {
                                ((IntParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Width_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getDegree());
                            }
                            ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getStrength());
                        } else {
                            boolean isGaussianBlur = effect != null && effect.glfxEffect != null && effect.glfxEffect.isGaussianBlur();
                            // Gaussian blur uses degree as an int parameter and strength for
                            // depth.
                            if (isGaussianBlur) {
                                ((IntParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getDegree());
                                ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getStrength());
                            } else {
                                boolean isHighlightFx = effect != null && effect.glfxEffect != null && effect.glfxEffect.isHighlightEFx();
                                // Highlight maps brightness to the highlight degree, shadow to the
                                // shadow degree, and strength to depth.
                                if (isHighlightFx) {
                                    ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Highlight_Degree")).addKeyFrameNumber(time, fxLayerKeyframe.getBrightness());
                                    ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Shadow_Degree")).addKeyFrameNumber(time, fxLayerKeyframe.getShadow());
                                    ((FloatParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Depth_Name")).addKeyFrameNumber(time, fxLayerKeyframe.getStrength());
                                } else if (isPresetEffect()) {
                                    // The preset effect is keyed with Color Degree
                                    EffectParam param = effect.glfxEffect.getParameter("IDS_Vi_Param_Color_Degree");
                                    // A preset gets degree keyframes only if it has the Color
                                    // Degree parameter, matching the guarded clear above.
                                    if (param != null) {
                                        ((IntParam) param).addKeyFrameNumber(time, fxLayerKeyframe.getDegree());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Neither branch runs when effect or its glfxEffect is null; null is returned when effect
        // is null.
        return effect != null ? effect.glfxEffect : null;
    }

    /**
     * The effect is an adjustment layer
     * @return the effect is an adjustment layer
     */
    public final boolean isAdjustment() {
        // A null effect is not an adjustment. When effect is set, its glfxEffect must be non-null
        // here, because unlike syncParameters this method does not check it.
        if (effect == null) {
            return false;
        }
        return effect.glfxEffect.isAdjustment();
    }

    /**
     * The effect is preset effect
     * @return the effect is preset
     */
    public final boolean isPresetEffect() {

        if (effect == null) {
            return false;
        }
        // "Preset" covers default presets, color presets and color LUTs; the same test decides the
        // preset branches in syncParameters.
        return effect.glfxEffect.isDefaultPreset() || effect.glfxEffect.isColorPreset() || effect.glfxEffect.isColorLUT();

    }

    /**
     * The effect is VideoFx.
     * @return the effect is VideoFx.
     */
    public final boolean isVideoFx() {

        if (effect == null) {
            return false;
        }

        // VideoFx is decided by the glfx effect's name matching one entry of this fixed list.
        // Because equals is called on the literals, a null name gives false.
        final String uuid = effect.glfxEffect.getName();
        return "VideoFx".equals(uuid) || "Beating_01".equals(uuid)
                || "Beating_02".equals(uuid) || "Beating_03".equals(uuid)
                || "Shake_01".equals(uuid) || "Shake_02".equals(uuid)
                || "ColorEdge_01".equals(uuid) || "RippleFx_01".equals(uuid)
                || "ZoomBlur_01".equals(uuid) || "SpiralSpin".equals(uuid)
                || "AfterImage".equals(uuid);
    }

    /**
     * Remove Invalid layer
     * Invalid means lack of scale, position or rotation field
     */
    public final void removeInvalidFxLayers(InvalidKeyframeWarning warning) {
        // An empty or absent-content fxLayer track returns at once and leaves the keyframes
        // untouched.
        SortedMap<Float, Effect2> sortedKeyframes = keyframes.getKeyframes("fxLayer");
        if (sortedKeyframes.isEmpty()) {
            return;
        }
        // The track is removed and then rebuilt from the entries read above. Every entry is cast
        // to FxLayerKeyframe, so the track must hold only that class.
        keyframes.removeTrack("fxLayer");
        for (Map.Entry<Float, Effect2> entry : sortedKeyframes.entrySet()) {
            Float key = entry.getKey();
            FxLayerKeyframe fxLayerKeyframe = (FxLayerKeyframe) entry.getValue();
            // Discard layer if it misses sub-layer
            if (key != null && fxLayerKeyframe.hasPosition() && fxLayerKeyframe.hasSize() && fxLayerKeyframe.hasRotation()) {
                keyframes.addKeyframe("fxLayer", fxLayerKeyframe);
            } else {
                // The warning runs once for each dropped keyframe, so three bad entries give three
                // calls.
                warning.run();
            }
        }
    }


    public EffectClip(String entityid, String lut) {
        // this() runs first so the type code and keyframe store are set before the effect is
        // built; note that lut is passed as the first argument to createEffect and entityid as the
        // second.
        this();
        effect = new GlfxEffect(GLFXManager.createEffect(lut, entityid));

        BoundingBoxParam boundingBoxParam = (BoundingBoxParam) effect.glfxEffect.getParameter("IDS_Vi_Param_Mask_Name");
        if (boundingBoxParam != null && boundingBoxParam.value != null) {
            BoundingBoxParam.BoundingBox boundingBox = boundingBoxParam.value;
            // A new effect's mask starts as the centred half-size box, 0.25 to 0.75 on both axes,
            // when the parameter and its value exist.
            boundingBox.left = 0.25F;
            boundingBox.top = 0.25F;
            boundingBox.right = 0.75F;
            boundingBox.bottom = 0.75F;
        }

        FloatParam rotationCollection = (FloatParam)effect.glfxEffect.getParameter("IDS_Vi_Param_MaskRotate_Name");
        if (rotationCollection != null) {
            rotationCollection.setValue(0.0F);
        }

        // Mask type is forced to RECTANGLE. An existing selection parameter is switched to its
        // index; otherwise one is added with labels taken from maskTypes in order.
        MaskType type = MaskType.RECTANGLE;
        SelectionParam maskType = (SelectionParam) effect.glfxEffect.getParameter("IDS_Vi_Param_MaskType_Name");
        if (maskType == null) {
            String[] labels = new String[maskTypes.length];
            for (int i = 0; i < maskTypes.length; i++) {
                labels[i] = maskTypes[i].labelText;
            }
            maskType = new SelectionParam(type.index, labels);
            maskType.name = "IDS_Vi_Param_MaskType_Name";
            effect.glfxEffect.addParameter(maskType);
        } else {
            maskType.setSelection(type.index);
        }
    }

    /**
     * index is the selection index stored in the mask type parameter, and labelText serves both as
     * its selection label and as toString.
     */
    public enum MaskType {

        RECTANGLE("Rectangle", 0),
        ELLIPSE("Ellipse", 1),
        CURVED_EDGE("RoundedRectangle", 2);

        public final String labelText;
        public final int index;

        MaskType(String label, int index) {
            this.labelText = label;
            this.index = index;
        }

        @Override
        public final String toString() {
            return labelText;
        }
    }
}
