/*
 * Loads an ellipse shape from XML in three stages: the base shape properties, then one EllipsePath
 * with its direction and its size and position keyframes, then an optional keyframed transform.
 * Each stage runs only if the previous one succeeded, and the first failure becomes the result.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EllipseShape extends BaseShape {
    public EllipsePath ellipsePath;
    public MotionTransform transform;

    @Override
    public ResultCode load(Element _pElementEllipse) {
        // Init return code
        ResultCode result = ResultCode.E_FAIL;

        // Check input parameter
        if (_pElementEllipse == null) return ResultCode.E_INVALIDARG;
        else result = ResultCode.S_OK;

        //-- 1. Call Base class to load the common shape properties
        result = super.load(_pElementEllipse);

        //-- 1. Get EllipsePath
        if(!ResultCode.isFailure(result)) {
            NodeList ellipsePathList = _pElementEllipse.getElementsByTagName("EllipsePath");
            if ( (ellipsePathList == null) || (ellipsePathList.getLength() == 0)) {

                result = ResultCode.E_FAIL;
            } else {
                // Only the first EllipsePath found is used; any others are ignored.
                Element pathElement = (Element) ellipsePathList.item(0);
                // The path object is created before validation, so it stays non-null even when its
                // contents fail.
                ellipsePath = new EllipsePath();
                if (pathElement == null) {
                    result = ResultCode.E_INVALIDARG;
                } else {
                    result = ResultCode.S_OK;
                    String strDirection = pathElement.getAttribute("Direction");
                    if (TextUtils.isEmpty(strDirection)) {
                        result = ResultCode.E_FAIL;
                    } else if (strDirection.equals("ReverseOff")) {
                        ellipsePath.direction = PathDirection.PD_REVERSE_OFF;
                    } else if (strDirection.equals("ReverseOn")) {
                        ellipsePath.direction = PathDirection.PD_REVERSE_ON;
                    } else {
                        result = ResultCode.E_FAIL;
                    }

                    if (!ResultCode.isFailure(result)) {
                        NodeList keyframeList = pathElement.getElementsByTagName("KeyFrame");
                        if (keyframeList == null || keyframeList.getLength() == 0) {
                            result = ResultCode.E_FAIL;
                        } else {
                            // Keyframes go into the two lists in document order; the first one
                            // that fails to load or has another type stops the loop, and those
                            // already added are kept.
                            for (int i = 0; i < keyframeList.getLength(); i++) {
                                Element keyframeElement = (Element) keyframeList.item(i);
                                Keyframe keyframe = new Keyframe();
                                result = keyframe.load(keyframeElement);
                                if (ResultCode.isFailure(result)) {
                                    break;
                                }
                                // Sort the keyframe by its type; other types are invalid here
                                KeyframeType type = keyframe.type;
                                if (type == KeyframeType.KT_SIZE) {
                                    ellipsePath.sizeKeyframes.add(keyframe);
                                } else if (type == KeyframeType.KT_POSITION) {
                                    ellipsePath.positionKeyframes.add(keyframe);
                                } else {
                                    result = ResultCode.E_FAIL;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        //-- 2. Load Transform
        if(!ResultCode.isFailure(result)){
            NodeList transformList = _pElementEllipse.getElementsByTagName("Transform");
            // A missing Transform is not an error and leaves transform unchanged.
            if(transformList != null && transformList.getLength() > 0) {
                Element transformElement = (Element)transformList.item(0);
                transform = new MotionTransform();
                result = transform.parseKeyFrames(transformElement);
                if(ResultCode.isFailure(result)) {
                    // On a parse failure the partial transform is discarded and the failure is
                    // returned.
                    transform = null;
                }
            }
        }
        return result;
    }
}
