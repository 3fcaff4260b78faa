package app.stock.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a stock track's artist: its display name.
 */
public class Artist {
    @SerializedName("name")
    public String name;
}
