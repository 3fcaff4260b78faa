package com.torletro.cesar.media.motionGraphics;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGTransformDataType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * The transform of an ElegantTitle as a set of values per time and kind: anchor point and
 * position normalized by the script size, scale, and rotation in degrees.
 */
public class ElegantTitleTransform {
    private final HashMap<Float, EnumMap<EnCLGTransformDataType, float[]>> m_values = new HashMap<>();

    public HRESULT setValue(float time, EnCLGTransformDataType type, float[] values) {
        if (type == null || values == null) {
            return HRESULT.E_INVALIDARG;
        }
        EnumMap<EnCLGTransformDataType, float[]> atTime = m_values.get(time);
        if (atTime == null) {
            atTime = new EnumMap<>(EnCLGTransformDataType.class);
            m_values.put(time, atTime);
        }
        atTime.put(type, values.clone());
        return HRESULT.S_OK;
    }

    /** The values set for this time and kind, or null when none were set. */
    public float[] getValue(float time, EnCLGTransformDataType type) {
        EnumMap<EnCLGTransformDataType, float[]> atTime = m_values.get(time);
        if (atTime == null) {
            return null;
        }
        float[] values = atTime.get(type);
        return values == null ? null : values.clone();
    }
}
