package app.stock.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a stock audio file (the MP3 preview or the waveform image): its URL.
 */
public class AudioFile {
    @SerializedName("url")
    public String url;
}
