/*
 * Gson model for the assets object of a stock item. Each field is filled from the JSON key named
 * in its SerializedName, and any key absent from the response leaves its field null. StockItem
 * picks its thumbnail and preview URLs from these fields according to the item's media type.
 */
package app.stock;

import app.stock.model.AudioFile;
import app.stock.model.ImageAsset;
import app.stock.model.MediaUrl;
import app.stock.model.ThumbnailList;
import app.video.response.MediaFormatInfo;

import com.google.gson.annotations.SerializedName;

public class StockAssets {
    @SerializedName("thumb_webm")
    public MediaUrl thumbWebm;
    @SerializedName("thumb_mp4")
    public MediaUrl thumbMp4;
    @SerializedName("preview_webm")
    public MediaUrl previewWebm;
    @SerializedName("preview_mp4")
    public MediaUrl previewMp4;
    @SerializedName("thumb_jpg")
    public MediaUrl thumbJpg;
    @SerializedName("preview_jpg")
    public MediaUrl previewJpg;

    @SerializedName("thumb_jpgs")
    public ThumbnailList thumbJpgs;

    @SerializedName("sd")
    public MediaFormatInfo sd;
    @SerializedName("web")
    public MediaFormatInfo web;
    @SerializedName("hd")
    public MediaFormatInfo hd;
    /**
     * A Java identifier may not start with a digit, so the JSON key 4k is bound to a field named
     * uhd.
     */
    @SerializedName("4k")
    public MediaFormatInfo uhd;

    @SerializedName("preview")
    public ImageAsset preview;
    @SerializedName("small_thumb")
    public ImageAsset smallThumb;
    @SerializedName("large_thumb")
    public ImageAsset largeThumb;
    @SerializedName("huge_thumb")
    public ImageAsset hugeThumb;
    @SerializedName("preview_1000")
    public ImageAsset preview1000;
    @SerializedName("preview_1500")
    public ImageAsset preview1500;

    @SerializedName("preview_mp3")
    public AudioFile previewMp3;
    @SerializedName("waveform")
    public AudioFile waveform;
}
