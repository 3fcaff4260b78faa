/*
 * Holds a layer's four three-component transform vectors, anchor point, position, scale and
 * rotation, and reads or writes one at a time selected by TransformTrack. Reads hand out copies;
 * writes overwrite the stored array in place.
 */
package com.torletro.cesar.media.motionGraphics;

public class TransformData {
    public final float[] anchorPoint;
    public final float[] position;
    public final float[] scale;
    public final float[] rotation;

    /**
     * All four vectors start as zeros and always keep length three, since the arrays are final and
     * only their contents change.
     */
    public TransformData() {
        this.anchorPoint = new float[3];
        this.position = new float[3];
        this.scale = new float[3];
        this.rotation = new float[3];
    }

    /**
     * Returns a new array on each call, so changing the result leaves the stored vector alone; a
     * track matching none of the four, including null, yields null.
     */
    public final float[] getValue(TransformTrack track) {
        float[] value = null;
        if (TransformTrack.TT_AnchorPoint == track) {
            value = new float[anchorPoint.length];
            System.arraycopy(anchorPoint, 0, value, 0, anchorPoint.length);
        } else if (TransformTrack.TT_Position == track) {
            value = new float[position.length];
            System.arraycopy(position, 0, value, 0, position.length);
        } else if (TransformTrack.TT_Scale == track) {
            value = new float[scale.length];
            System.arraycopy(scale, 0, value, 0, scale.length);
        } else if (TransformTrack.TT_Rotation == track) {
            value = new float[rotation.length];
            System.arraycopy(rotation, 0, value, 0, rotation.length);
        }
        return value;
    }

    /**
     * Accepts one to three values and copies them into the leading slots, leaving the rest as they
     * were: setting scale to {2} changes only scale[0]. An empty or longer array gives
     * E_INVALIDARG and an unmatched track gives E_FAIL, in both cases with no vector changed; a
     * null value with a matching track throws on value.length.
     */
    public final ResultCode setValue(TransformTrack track, float[] value) {
        ResultCode result = ResultCode.S_OK;
        if (TransformTrack.TT_AnchorPoint == track) {
            if ((value.length <= 0) || (value.length > 3)) {
                result = ResultCode.E_INVALIDARG;
            } else {
                System.arraycopy(value, 0, anchorPoint, 0, value.length);
            }
        } else if (TransformTrack.TT_Position == track) {
            if ((value.length <= 0) || (value.length > 3)) {
                result = ResultCode.E_INVALIDARG;
            } else {
                System.arraycopy(value, 0, position, 0, value.length);
            }
        } else if (TransformTrack.TT_Scale == track) {
            if ((value.length <= 0) || (value.length > 3)) {
                result = ResultCode.E_INVALIDARG;
            } else {
                System.arraycopy(value, 0, scale, 0, value.length);
            }
        } else if (TransformTrack.TT_Rotation == track) {
            if ((value.length <= 0) || (value.length > 3)) {
                result = ResultCode.E_INVALIDARG;
            } else {
                System.arraycopy(value, 0, rotation, 0, value.length);
            }
        } else {
            result = ResultCode.E_FAIL;
        }
        return result;
    }
}
