package encoding;

/**
 * The encoder settings a profile may size its bitrate by (Profile.getBitrate(BitrateSpec, int)).
 * The profiles in the tree answer a fixed bitrate and read none of them; the one quality callers
 * name is MEDIUM (the style preview's production).
 */
public final class BitrateSpec {
    public static final BitrateSpec MEDIUM = new BitrateSpec();
}
