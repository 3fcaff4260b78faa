package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Keyframe (type 6) of a video effect's parameters: the value each adjustable parameter takes at
 * this position, by parameter name.
 */
public class ParameterKeyframe extends Effect2 implements Cloneable {
    @SerializedName("parameters")
    private HashMap<String, Object> parameters = new HashMap<>();

    public ParameterKeyframe(final float position) {
        this.position = position;
        this.keyFrameType = 6;
    }

    /** The parameter's value at this keyframe, or null when the keyframe does not set it. */
    public final Object getParameter(String name) {
        return parameters.get(name);
    }

    /** A copy with its own parameter map; the values themselves are shared. */
    public final ParameterKeyframe copy() {
        try {
            ParameterKeyframe copy = (ParameterKeyframe) super.clone();
            copy.parameters = new HashMap<>(parameters);
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
