/*
 * Describes an effect clip by a script path, a media file path and a SKU, serialized by Gson under
 * the annotated keys. It sets its clip type in the constructor and reports itself as PARTICLE
 * media with zero width and height.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

public class PipEffectClip extends MovieClip2 implements MediaClip {

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("SKU")
    private String sku;

    @SerializedName("scriptFilePath")
    private String scriptFilePath;

    @SerializedName("overlay")
    private boolean overlay;

    @SerializedName("useRewardAd")
    private boolean useRewardAd = false;

    /**
     * The JSON key contains a hyphen, so it differs from the field name.
     */
    @SerializedName("mime-type")
    private String mimeType;

    public PipEffectClip(String scriptFilePath, String filePath, String sku) {
        super();
        setType(16);
        this.scriptFilePath = scriptFilePath;
        this.filePath = filePath;
        this.sku = sku;
    }

    public final String getScriptFilePath() {
        return scriptFilePath;
    }

    @Override
    public final String getFilePath() {
        return filePath;
    }

    @Override
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final MediaType getMediaType() {
        return MediaType.PARTICLE;
    }

    @Override
    public final String getMimeType() {
        return mimeType;
    }

    @Override
    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns 0 whatever file is set; getHeight below does the same.
     */
    @Override
    public final int getWidth() {
        return 0;
    }

    @Override
    public final int getHeight() {
        return 0;
    }
}
