package mediadata;

import app.background.SourceInfo;

/**
 * One downloaded media file listed on the delete-data screen: its path, its size in bytes, its mime
 * type ("video/...", "image/...", "audio/...") and the source type its thumbnail is filed under.
 */
public class MediaItemInfo {
    public String path;
    public long size;
    public String mimeType;
    public SourceInfo.SourceType thumbnailKey;
}
