package app.stock.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a stock asset reference that carries only its URL (video thumbnails and previews,
 * video downloads).
 */
public class MediaUrl {
    @SerializedName("url")
    public String url;
}
