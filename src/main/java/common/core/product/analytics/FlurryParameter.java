/*
 * Names the extra data that goes with analytics events. Each constant carries the string key that
 * the Flurry wrapper reads through getKey, so callers pass a constant rather than a raw string.
 */
package common.core.product.analytics;

import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;

/**
 * Keys of the extra data sent with a Flurry event.
 */
public enum FlurryParameter implements FlurryAgentUtils.Parameter {
    IsFreeUser("IsFreeUser"),
    FormatName("FormatName"),
    Entry("Entry"),
    AspectRatio("AspectRatio"),
    TemplateId("TemplateId"),
    SceneCount("SceneCount"),
    HasSSContent("HasSSContent"),
    HasUserContent("HasUserContent"),
    OnlyOriginalContent("OnlyOriginalContent"),
    UseColorPalette("UseColorPalette"),
    /**
     * The key string, not the constant name, is what is sent, so this lower-case constant still
     * sends "SegmentCount".
     */
    segmentCount("SegmentCount"),
    IsApplyBrandKit("IsApplyBrandKit"),
    TapAction("TapAction"),
    Reason("Reason"),
    IsFavorite("IsFavorite");

    public final String key;

    FlurryParameter(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
