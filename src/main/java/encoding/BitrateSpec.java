package encoding;

/**
 * The encoder settings a profile may size its bitrate by (Profile.getBitrate(BitrateSpec, int)).
 * The profiles in the tree answer a fixed bitrate and read none of them, so it carries no members.
 */
public final class BitrateSpec {
}
