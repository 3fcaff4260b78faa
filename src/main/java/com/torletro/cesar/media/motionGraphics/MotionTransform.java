/*
 * Keeps one keyframe list per transform property: anchor point, position (combined or split into
 * X, Y and Z), scale, rotation and opacity. parseKeyFrames fills these lists from the KeyFrame
 * elements of an XML element, filing each keyframe under its type. evaluate interpolates every
 * list with the given speed and preferred bounds into a new ComputedTransform. dumpDebug prints
 * the non-empty lists for logging. The lists are only appended to, so parsing twice into one
 * instance adds to what is already there.
 */
package com.torletro.cesar.media.motionGraphics;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sytevo.ui.CommonUtils;

public class MotionTransform {
    public final ArrayList<Keyframe> rotations = new ArrayList<>();
    public final ArrayList<Keyframe> anchorPoints = new ArrayList<>();
    public final ArrayList<Keyframe> positions = new ArrayList<>();
    public final ArrayList<Keyframe> positionXs = new ArrayList<>();
    public final ArrayList<Keyframe> positionYs = new ArrayList<>();
    public final ArrayList<Keyframe> positionZs = new ArrayList<>();
    public final ArrayList<Keyframe> scales = new ArrayList<>();
    // opacity animation curve
    public final ArrayList<Keyframe> opacities = new ArrayList<>();

    /**
     * Empty lists are left out entirely; each keyframe is printed by GlfxUtils.dumpKeyframe with
     * this indent size and a nesting step of 1, and the lists appear in the order anchor,
     * position, X, Y, Z, scale, rotation, opacity.
     */
    public final ArrayList<String> dumpDebug(int indentSize) {
        String indent = "";
        for (int i = 0; i < indentSize; i++) {
            indent = CommonUtils.concatTwo(indent, "..");
        }
        ArrayList<String> output = new ArrayList<>();
        output.add(indent + "[CLGTransform " + hashCode() + "]\n");
        if (anchorPoints.size() > 0) {
            output.add(indent + "# [AnchorPoint " + anchorPoints.hashCode() + "] count: " + anchorPoints.size() + "\n");
            if (anchorPoints.size() > 0) {
                for (Keyframe iter : anchorPoints) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (positions.size() > 0) {
            output.add(indent + "# [Position " + positions.hashCode() + "] count" + positions.size() + "\n");
            if (positions.size() > 0) {
                for (Keyframe iter : positions) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (positionXs.size() > 0) {
            output.add(indent + "# [PositionX " + positionXs.hashCode() + "] count: " + positionXs.size() + "\n");
            if (positionXs.size() > 0) {
                for (Keyframe iter : positionXs) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (positionYs.size() > 0) {
            output.add(indent + "# [PositionY " + positionYs.hashCode() + "] count: " + positionYs.size() + "\n");
            if (positionYs.size() > 0) {
                for (Keyframe iter : positionYs) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (positionZs.size() > 0) {
            output.add(indent + "# [PositionZ " + positionZs.hashCode() + "] count: " + positionZs.size() + "\n");
            if (positionZs.size() > 0) {
                for (Keyframe iter : positionZs) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (scales.size() > 0) {
            output.add(indent + "# [Scale  " + scales.hashCode() + "] count: " + scales.size() + "\n");
            if (scales.size() > 0) {
                for (Keyframe iter : scales) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (rotations.size() > 0) {
            output.add(indent + "# [Rotation " + rotations.hashCode() + "] count: " + rotations.size() + "\n");
            if (rotations.size() > 0) {
                for (Keyframe iter : rotations) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        if (opacities.size() > 0) {
            output.add(indent + "# [Opacity " + opacities.hashCode() + "] count: " + opacities.size() + "\n");
            if (opacities.size() > 0) {
                for (Keyframe iter : opacities) {
                    GlfxUtils.dumpKeyframe(indentSize, 1, iter, output);
                }
            }
        }
        output.add(indent + "[CLGTransform " + hashCode() + ", end]\n");
        return output;
    }

    /**
     * Any failed interpolation makes the whole call return null rather than a partly filled
     * result; anchor, combined position, scale and rotation are interpolated with 2 components,
     * opacity and the single axes with 1.
     */
    public final ComputedTransform evaluate(float speed, float preferredMin, float preferredMax) {

        ComputedTransform result = new ComputedTransform();
        ResultCode code = ResultCode.S_OK;
        code = Keyframe.interpolate(anchorPoints, speed, preferredMin, preferredMax, 2, result.anchorPoint, 0);
        if (ResultCode.isFailure(code))
            return null;


        // The combined position list wins when it has keyframes; only when it is empty are the X,
        // Y and Z lists used, written to position indices 0, 1 and 2.
        if (!positions.isEmpty()) {
            code = Keyframe.interpolate(positions, speed, preferredMin, preferredMax, 2, result.position, 0);
            if (ResultCode.isFailure(code))
                return null;
        } else {
            code = Keyframe.interpolate(positionXs, speed, preferredMin, preferredMax, 1, result.position, 0);
            if (ResultCode.isFailure(code))
                return null;
            code = Keyframe.interpolate(positionYs, speed, preferredMin, preferredMax, 1, result.position, 1);
            if (ResultCode.isFailure(code))
                return null;
            code = Keyframe.interpolate(positionZs, speed, preferredMin, preferredMax, 1, result.position, 2);
            if (ResultCode.isFailure(code))
                return null;
        }

        code = Keyframe.interpolate(scales, speed, preferredMin, preferredMax, 2, result.scale, 0);
        if (ResultCode.isFailure(code))
            return null;
        // Rotation's result is checked inline, so code keeps the scale result until opacity
        // replaces it.
        if (ResultCode.isFailure(Keyframe.interpolate(rotations, speed, preferredMin, preferredMax, 2, result.rotation, 0)))
            return null;
        code = Keyframe.interpolate(opacities, speed, preferredMin, preferredMax, 1, result.opacity, 0);
        if (ResultCode.isFailure(code))
            return null;
        // Opacity is clamped to 0..100, so 120 becomes 100 and -5 becomes 0.
        if (result.opacity[0] < 0) {
            result.opacity[0] = 0;
        } else if (result.opacity[0] > 100) {
            result.opacity[0] = 100;
        }
        // code holds the opacity result here; the transform is returned only when its numeric
        // value is non-negative.
        if (code.code >= 0) return result;
        return null;
    }

    /**
     * Returns E_INVALIDARG for a null element and E_FAIL when it has no KeyFrame descendants;
     * getElementsByTagName searches the whole subtree, not only direct children.
     */
    public final ResultCode parseKeyFrames(Element elementParent) {
        Element elementKeyframe;
        Keyframe keyframe;
        ResultCode code = ResultCode.S_OK;
        if (elementParent == null) return ResultCode.E_INVALIDARG;

        NodeList keylist = elementParent.getElementsByTagName("KeyFrame");
        if (keylist == null || keylist.getLength() == 0) return ResultCode.E_FAIL;
        for (int i = 0; i < keylist.getLength(); i++) {
            elementKeyframe = (Element) keylist.item(i);
            keyframe = new Keyframe();
            // A keyframe that fails to load is skipped and parsing goes on with the next one.
            if (ResultCode.isFailure(keyframe.load(elementKeyframe))) continue;
            if (keyframe.type == KeyframeType.KT_ANCHORPOINT) {
                anchorPoints.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_POSITION) {
                positions.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_POSITIONX) {
                positionXs.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_POSITIONY) {
                positionYs.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_POSITIONZ) {
                positionZs.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_SCALE) {
                scales.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_ROTATION) {
                rotations.add(keyframe);
            } else if (keyframe.type == KeyframeType.KT_OPACITY) {
                opacities.add(keyframe);
            } else {
                code = ResultCode.E_FAIL;
                break;
            }
        }
        // Past this point code is still S_OK, so the method returns S_OK even when every KeyFrame
        // failed to load and all lists are empty.
        if (ResultCode.isFailure(code)) return code;
        if (anchorPoints.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (positions.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (positionXs.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (positionYs.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (positionZs.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (scales.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (rotations.size() > 0) {
            code = ResultCode.S_OK;
        }
        if (opacities.size() > 0) {
            code = ResultCode.S_OK;
        }
        return code;

    }
}
