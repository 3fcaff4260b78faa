package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.SortedMap;

/**
 * Main-track clip as older projects store it (type 1). Loading turns it into a VideoClip, which
 * takes over its media and transitions.
 */
public class MovieClip extends MovieClip2 {

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("mime-type")
    private String mimeType;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("orientation")
    private int orientation;

    @SerializedName("pre-tx")
    private TransitionEffect inTransition;

    @SerializedName("post-tx")
    private TransitionEffect outTransition;

    // The colour tool's effects and keyframes, under the same keys as a PiP clip's.
    @SerializedName("ColorAdj")
    private GlfxEffect colorAdjust;

    @SerializedName("WhiteBalance")
    private GlfxEffect whiteBalance;

    @SerializedName("HueEffect")
    private GlfxEffect hue;

    @SerializedName("keyframes")
    private Keyframes keyframes = new Keyframes();

    public final String getFilePath() {
        return filePath;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public final boolean isImage() {
        return !isVideo();
    }

    public final TransitionEffect getInTransition() {
        return inTransition;
    }

    /** The transition that ends this clip. */
    @Override
    public TransitionEffect getTransitionData() {
        return outTransition;
    }

    public final void setOutTransitionValue(TransitionEffect transition) {
        outTransition = transition;
    }

    public final GlfxEffect getColorAdjust() {
        return colorAdjust;
    }

    public final GlfxEffect getWhiteBalance() {
        return whiteBalance;
    }

    public final GlfxEffect getHue() {
        return hue;
    }

    /** The track's keyframes, by position. */
    public final SortedMap getColorAdjustmentKeyframes(String track) {
        return keyframes.getKeyframes(track);
    }
}
