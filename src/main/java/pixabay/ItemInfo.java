package pixabay;

/**
 * One Pixabay search hit, photo or video, as the search JSON gives it: video hits carry their
 * renditions under videos, photo hits their image URLs and size.
 */
public class ItemInfo {

    public int id;
    public int duration;
    public String previewURL;
    public String webformatURL;
    public String largeImageURL;
    public int imageWidth;
    public int imageHeight;
    public Videos videos;

    public static class Videos {
        public Rendition large;
        public Rendition medium;
        public Rendition small;
    }

    public static class Rendition {
        public String url;
        public String thumbnail;
        public int width;
        public int height;
    }

    public boolean isVideo() {
        return videos != null;
    }

    public String getItemId() {
        return String.valueOf(id);
    }

    /** Length in seconds; 0 for photos. */
    public int getDuration() {
        return duration;
    }

    private Rendition largestRendition() {
        if (videos == null) {
            return null;
        }
        if (videos.large != null && videos.large.url != null && !videos.large.url.isEmpty()) {
            return videos.large;
        }
        return videos.medium != null ? videos.medium : videos.small;
    }

    public int getWidth() {
        Rendition rendition = largestRendition();
        return rendition != null ? rendition.width : imageWidth;
    }

    public int getHeight() {
        Rendition rendition = largestRendition();
        return rendition != null ? rendition.height : imageHeight;
    }

    public boolean hasThumbnail() {
        return thumbnailUrl(this, isVideo()) != null;
    }

    /** The name files of this hit are saved under, without extension. */
    public String baseName() {
        return getItemId();
    }

    /** The last path segment of the photo URL, which gives the saved photo its extension. */
    public String fileName() {
        String url = largeImageURL != null ? largeImageURL : "";
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String thumbnailUrl(ItemInfo item, boolean video) {
        if (video) {
            Rendition small = item.videos != null ? item.videos.small : null;
            return small != null ? small.thumbnail : null;
        }
        return item.webformatURL != null ? item.webformatURL : item.previewURL;
    }

    public static String downloadUrl(ItemInfo item, boolean video) {
        if (video) {
            Rendition rendition = item.largestRendition();
            return rendition != null ? rendition.url : null;
        }
        return item.largeImageURL;
    }

    /** Width over height; 1 when the size is unknown. */
    public static float aspectRatio(ItemInfo item, boolean video) {
        int width = video ? item.getWidth() : item.imageWidth;
        int height = video ? item.getHeight() : item.imageHeight;
        return height == 0 ? 1.0f : (float) width / height;
    }
}
