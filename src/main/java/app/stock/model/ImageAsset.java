package app.stock.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one stock image rendition: its URL and pixel size.
 */
public class ImageAsset {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
