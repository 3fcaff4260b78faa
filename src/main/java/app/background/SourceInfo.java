/*
 * Describes one picked image or video: where it is (as uri or path), flags for what kind of entry
 * it is, and the size, type, orientation and duration that loadMetadata reads from the file.
 * Photos are read through the content resolver for their bounds and EXIF tag. Videos go through
 * MediaMetadataRetriever, and a video whose metadata can't be read is flagged with isWrong.
 */
package app.background;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.torletro.videoaddesigner.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * 封装图片／影片所需的资料。
 */
public class SourceInfo implements Serializable {

    /**
     * Stock media services an item can come from, kept in sourceType; like every enum it is
     * Serializable, as the rest of the object must be.
     */
    static public enum SourceType {
        SHUTTER_STOCK,
        UNSPLASH,
        GETTY_IMAGES,
        PIXABAY
    }

    public boolean addItem;
    public boolean cameraItem;
    public boolean isColorBoard = false;
    public boolean isPhoto = false;
    /**
     * loadMetadata sets this when a video's metadata can't be read or its duration is not
     * positive; it never sets it for photos.
     */
    public boolean isWrong = false;
    public boolean isTitle = false;
    public boolean isContinue = false;
    public boolean isGoogleDriveData = false;
    public int kind;
    /**
     * Kept as a String because android.net.Uri is not Serializable; getUri parses it anew on each
     * call and setUri stores its text.
     */
    public String uri;
    public String path;
    public long durationUs;
    /**
     * Clockwise rotation in degrees: 0, 90, 180 or 270 from a photo's EXIF tag, or the retriever's
     * rotation value for a video.
     */
    public int orientation;
    public int width;
    public int height;
    public String mimeType;
    public String thumbnail;
    public String title;
    public SourceInfo.SourceType sourceType;
    public Date createdDate;
    /** The picked item's MediaStore id and album (see MediaItem). */
    public long id;
    public String albumName;

    public SourceInfo() {
    }

    public final Uri getUri() {
        if (uri == null)
            return null;
        return Uri.parse(uri);
    }

    /**
     * The argument must not be null, since toString is called on it.
     */
    public final void setUri(final Uri uri) {
        this.uri = uri.toString();
    }


    /**
     * Multiplies by 1000; loadMetadata passes the retriever's duration in milliseconds, so 2500 ms
     * becomes 2,500,000 in durationUs.
     */
    public final void setDurationSeconds(long duration) {
        this.durationUs = duration * 1000L;
    }

    /**
     * Drive and color board items return at once and keep whatever fields were set. Otherwise a
     * missing uri is built from path as a file URI, so path must be non-null in that case.
     */
    public final void loadMetadata() {
        if (isGoogleDriveData || isColorBoard) {
            return;
        }

        if (uri == null) {
            setUri(android.net.Uri.fromFile(new File(path)));
        }

        if (isPhoto) {
            if (getUri().getPath() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decode fills outWidth, outHeight and outMimeType without allocating
                // pixels; a failed decode leaves the sizes at -1 and the type null.
                options.inJustDecodeBounds = true;
                try (InputStream in = App.instance.getApplicationContext().getContentResolver()
                        .openInputStream(getUri())) {
                    BitmapFactory.decodeStream(in, new Rect(), options);
                    height = options.outHeight;
                    width = options.outWidth;
                    mimeType = options.outMimeType;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A second stream is opened because the decode above has already consumed the
                // first one.
                try (InputStream exifIn = App.instance.getApplicationContext().getContentResolver()
                        .openInputStream(getUri())) {
                    ExifInterface exifInterface = new ExifInterface(exifIn);
                    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // EXIF codes 6, 3, 8 and 1 are the 90°, 180°, 270° and upright cases; mirrored
                    // or unknown codes leave orientation as it was.
                    switch (rotation) {
                        case 6:
                            orientation = 90;
                            break;
                        case 3:
                            orientation = 180;
                            break;
                        case 8:
                            orientation = 270;
                            break;
                        case 1:
                            orientation = 0;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                MediaMetadataRetriever m = new MediaMetadataRetriever();
                try {
                    m.setDataSource(App.instance.getApplicationContext(), getUri());
                    // extractMetadata returns null for a missing key, and parsing null throws, so
                    // the outer catch sets isWrong; a non-positive duration is skipped here and
                    // caught by the check after release.
                    long d = Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    if (d > 0) {
                        setDurationSeconds(d);
                    }
                    orientation = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    width = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    mimeType = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                } finally {
                    m.release();
                }
                if (durationUs <= 0) {
                    isWrong = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                isWrong = true;
            }
        }
    }

    @Override
    public final String toString() {
        return "SourceInfo{" +
                "uri='" + uri + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + durationUs +
                ", orientation=" + orientation +
                ", width=" + width +
                ", height=" + height +
                ", mimeType='" + mimeType + '\'' +
                ", isPhoto=" + isPhoto +
                ", wrong=" + isWrong +
                ", thumbnail='" + thumbnail + '\'' +
                ", isTitle=" + isTitle +
                ", isContinue=" + isContinue +
                ", isGoogleDriveData=" + isGoogleDriveData +
                ", isCameraItem=" + cameraItem +
                ", isAddItem=" + addItem +
                ", isColorBoard=" + isColorBoard +
                ", title='" + title + '\'' +
                ", sourceType=" + sourceType +
                ", createdDate=" + createdDate +
                '}';
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final void setPhoto(final boolean photo) {
        this.isPhoto = photo;
    }
}
