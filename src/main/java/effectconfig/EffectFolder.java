package effectconfig;

import java.util.ArrayList;

/**
 * One folder of EffectFolderList.xml: a named group of effects of one category, with its
 * thumbnails and, when the folder is sold, its sku and preview video.
 */
public class EffectFolder {
    public final String mName;
    public final String mFolderId;
    public final String mCategory;
    // Null when the folder is free.
    public final String mSku;
    public final ArrayList<String> mThumbnailPaths;
    // Null when the folder has no preview video.
    public final String mVideoURL;

    public EffectFolder(String name, String folderId, String category, String sku,
                        ArrayList<String> thumbnailPaths, String videoURL) {
        mName = name;
        mFolderId = folderId;
        mCategory = category;
        mSku = sku;
        mThumbnailPaths = thumbnailPaths;
        mVideoURL = videoURL;
    }
}
