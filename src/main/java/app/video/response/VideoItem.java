/*
 * Gson models for a video API: VideoItem describes one video, VideoListResponse wraps a list of
 * them, and VideoDownloadResponse holds VideoDownloadResult entries, each with a download URL, a
 * charge and an error.
 */
package app.video.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaMetadata;
import app.stock.model.MediaUrl;

public class VideoItem {

    @SerializedName("video_id")
    public String videoId;

    @SerializedName("size")
    public String size;

    @SerializedName("format")
    public String format;

    @SerializedName("metadata")
    public MediaMetadata metadata;

    /**
     * Gson calls this no-arg constructor, so metadata stays a non-null default object when the
     * JSON lacks a metadata key.
     */
    public VideoItem() {
        metadata = new MediaMetadata();
    }

    public static class VideoListResponse {

        @SerializedName("videos")
        public List<VideoItem> videos = new ArrayList<>();
    }

    public static class VideoDownloadResponse {

        @SerializedName("data")
        public List<VideoDownloadResult> data;
    }

    public static class VideoDownloadResult {

        @SerializedName("video_id")
        public String videoId;

        @SerializedName("download")
        public MediaUrl download;

        @SerializedName("allotment_charge")
        public int allotmentCharge;

        @SerializedName("error")
        public String error;
    }
}
