package com.torletro.videoaddesigner.ui.widget;

/** The premium features the try-for-free confirm dialog can be opened for. */
public enum ConfirmFeatureType {
    AI_ENHANCE,
    OBJECT_REMOVAL,
    UNKNOWN
}
