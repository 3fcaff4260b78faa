/*
 * Gson model of one stock result, exposed through the STVIAData and AudioAsset interfaces.
 * mediaType, read from the JSON, selects which field of the nested StockAssets supplies the
 * thumbnail, preview URL and preview size. Those getters return an empty string or zero when the
 * type is unknown, assets is null or the chosen asset is missing. The other getters return the
 * JSON fields directly or with simple fallbacks.
 */
package app.stock;

import app.stock.model.Artist;

import android.text.TextUtils;

import com.torletro.shutterstock.data.STVIAData;
import com.torletro.videoaddesigner.ui.MusicSelection.AudioAsset;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockItem implements STVIAData, AudioAsset {

    @Override
    public final String getId() {
        return stockId;
    }

    /**
     * Ignores its argument, so the id always stays the value read from the JSON id key.
     */
    @Override
    public final void setId(String id) {
        // Do nothing
    }

    @SerializedName("id")
    public String stockId;
    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("aspect")
    public float aspect;
    @SerializedName("aspect_ratio")
    public String aspectRatio;
    @SerializedName("title")
    public String title;
    @SerializedName("duration")
    public float duration;

    // for music
    @SerializedName("bpm")
    public int bpm;

    @SerializedName("artists")
    public List<Artist> artists;
    @SerializedName("assets")
    public StockAssets assets;

    /**
     * An unknown or null media type maps to 0, the same as video.
     */
    @Override
    public final int getType() {
        if ("video".equals(mediaType)) {
            return 0; // VIDEO
        } else if ("image".equals(mediaType)) {
            return 1; // IMAGE
        } else if ("audio".equals(mediaType)) {
            return 2;
        }
        return 0;
    }

    /**
     * Videos use thumb_jpg, images use huge_thumb and audio uses the waveform image; for example,
     * an audio item with no waveform returns "".
     */
    @Override
    public final String thumbnail() {
        if ("video".equals(mediaType)) {
            if (assets != null ) {
                if (assets.thumbJpg != null) {
                    return assets.thumbJpg.url;
                }
            }
        } else if ("image".equals(mediaType)) {
            if (assets != null ) {
                if (assets.hugeThumb!= null) {
                    return assets.hugeThumb.url;
                }
            }
        } else if ("audio".equals(mediaType)) {
            if (assets != null ) {
                if (assets.waveform != null) {
                    return assets.waveform.url;
                }
            }
        }
        return "";
    }

    /**
     * Videos preview as MP4, images as the preview_1000 image and audio as MP3, with "" when the
     * asset is missing.
     */
    @Override
    public final String previewUrl() {
        if ("video".equals(mediaType)) {
            if (assets != null ) {
                if (assets.previewMp4 != null) {
                    return assets.previewMp4.url;
                }
            }
        } else if ("image".equals(mediaType)) {
            if (assets != null ) {
                if (assets.preview1000 != null) {
                    return assets.preview1000.url;
                }
            }
        } else if ("audio".equals(mediaType)) {
            if (assets != null ) {
                if (assets.previewMp3 != null) {
                    return assets.previewMp3.url;
                }
            }
        }
        return "";
    }

    /**
     * Only images report a size, taken from preview_1000; video and audio always give 0.
     */
    @Override
    public final int previewWidth() {
        if ("video".equals(mediaType)) {
            return 0;
        } else if ("image".equals(mediaType)) {
            if (assets != null ) {
                if (assets.preview1000 != null) {
                    return assets.preview1000.width;
                }
            }
        } else if ("audio".equals(mediaType)) {
            return 0;
        }
        return 0;
    }

    @Override
    public final int previewHeight() {
        if ("video".equals(mediaType)) {
            return 0;
        } else if ("image".equals(mediaType)) {
            if (assets != null ) {
                if (assets.preview1000 != null) {
                    return assets.preview1000.height;
                }
            }
        } else if ("audio".equals(mediaType)) {
            return 0;
        }
        return 0;
    }

    /**
     * Returns the JSON aspect value unchanged, or 0 if the key was absent.
     */
    @Override
    public final float whRatio() {
        return aspect;
    }

    @Override
    public final String getTitle() {
        // Falls back to the stock id when the title is null or empty.
        return !TextUtils.isEmpty(title) ? title: stockId;
    }
    @Override
    public final int getBpm() {
        return bpm;
    }

    @Override
    public final String artist() {
        // Only the first artist is shown; a null or empty list gives "---".
        return artists != null && artists.size() > 0 ? artists.get(0).name: "---";
    }
    @Override
    public final long duration() {
        // The cast drops the fractional part, so 12.9 becomes 12.
        return (long) duration;
    }
    @Override
    public final boolean isFromExtraLibrary() {
        return false;
    }
}
