package com.torletro.videoaddesigner.flurry;

/**
 * Values sent with Flurry events: the button tapped (TapAction) or where a popup came from
 * (Reason).
 */
public final class FlurryValues {
    public static final String FROM_SETTINGS = "from_settings";
    public static final String GLOBAL_ADD_SCENE = "global_add_scene";
    public static final String GLOBAL_ADD_TEXT = "global_add_text";
    public static final String GLOBAL_ARRANGE = "global_arrange";
    public static final String GLOBAL_FORMAT = "global_format";
    public static final String GLOBAL_MUSIC = "global_music";
    public static final String GLOBAL_PALETTE = "global_palette";
    public static final String MASTER_DELETE = "master_delete";
    public static final String MASTER_REPLACE = "master_replace";
    public static final String MASTER_TRIM = "master_trim";

    private FlurryValues() {
    }
}
