/*
 * Holds object-tracking data keyed by Float, together with size-tracking and smoothness flags. It
 * can go through Java serialization or through Gson under the keys shown.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObjectTrackingInfo implements Serializable {
    public ObjectTrackingInfo(Map<Float, Object> objectTrackingData, boolean sizeTrackingEnabled, boolean smoothnessEnabled) {
        // Keeps the caller's map itself, so later changes to that map show through here.
        this.objectTrackingData = objectTrackingData;
        this.sizeTrackingEnabled = sizeTrackingEnabled;
        this.smoothnessEnabled = smoothnessEnabled;
    }

    public ObjectTrackingInfo(ObjectTrackingInfo objectTrackingInfo) {
        // Copies the entries into a new HashMap, while the value objects stay shared. A source
        // with a null map throws NullPointerException here.
        this.objectTrackingData = new HashMap<>(objectTrackingInfo.objectTrackingData);
        this.sizeTrackingEnabled = objectTrackingInfo.sizeTrackingEnabled;
        this.smoothnessEnabled = objectTrackingInfo.smoothnessEnabled;
    }

    @SerializedName("objectTrackingData")
    private Map<Float, Object> objectTrackingData;

    @SerializedName("isSizeTrackingEnabled")
    private boolean sizeTrackingEnabled;

    @SerializedName("isSmoothnessEnabled")
    private boolean smoothnessEnabled;
}
