package com.torletro.videoaddesigner.ui.widget;

/** The premium features the try-for-free confirm dialog can be opened for. */
public enum ConfirmFeatureType {
    AI_ENHANCE("ai_enhance"),
    OBJECT_REMOVAL("object_removal"),
    UNKNOWN("unknown");

    /** The feature's name in preference keys ("try_for_free_" + value). */
    public final String value;

    ConfirmFeatureType(String value) {
        this.value = value;
    }
}
