/*
 * Describes one picked photo or video by its uri, path, size, MIME type and title. Gson can read
 * or write it under the listed JSON names, and it can pass between Android components as a
 * Parcelable. A constructor, Gson or a parcel fills an instance, and the class has no setters,
 * only getters.
 */
package app.background;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaItem implements Parcelable {
    //region class
    @SerializedName("isPhoto")
    private boolean isPhoto;
    @SerializedName("path")
    private String path;
    @SerializedName("title")
    private String title;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("uri")
    private String uri;
    /**
     * Android builds received items through this creator, which reads the parcel with the Parcel
     * constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    //endregion

    //region constructor
    public MediaItem() {
    }

    public MediaItem(String uri, String path, boolean isPhoto, int width, int height, String mimeType, String title) {
        this.uri = uri;
        this.path = path;
        this.isPhoto = isPhoto;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.title = title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the values.
     */
    public MediaItem(Parcel in) {
        uri = in.readString();
        path = in.readString();
        // Any positive int counts as a photo; writeToParcel writes 1 or 0.
        isPhoto = in.readInt() > 0;
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        title = in.readString();
    }
    //endregion

    //region public
    public final String getTitle() {
        return title;
    }

    public final String getPath() {
        return path;
    }

    public final String getUri() {
        return uri;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final boolean isPhoto() {
        return isPhoto;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** The MediaStore id the item's content uri ends with; -1 when the uri carries none. */
    public final long getId() {
        if (uri == null) return -1L;
        try {
            return android.content.ContentUris.parseId(android.net.Uri.parse(uri));
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    /** The album (MediaStore bucket) of a picked file is the folder it lies in. */
    public final String getAlbumName() {
        // For /sdcard/DCIM/Camera/a.jpg this gives Camera; a null path, or a bare name with no
        // parent, gives null.
        java.io.File parent = path == null ? null : new java.io.File(path).getParentFile();
        return parent == null ? null : parent.getName();
    }
    //endregion

    //region override
    @Override
    public final int describeContents() {
        // Zero, because the parcel carries only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeInt(isPhoto ? 1 : 0);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeString(title);
    }
    //endregion
}
