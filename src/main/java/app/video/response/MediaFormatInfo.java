/*
 * Gson fills these fields from a JSON object's width, height, format and file_size keys; absent
 * keys keep the Java defaults.
 */
package app.video.response;

import com.google.gson.annotations.SerializedName;

public class MediaFormatInfo {

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("format")
    public String format;

    @SerializedName("file_size")
    public long fileSize;
}
