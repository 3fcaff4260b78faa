package com.torletro.videoaddesigner.ScenePlayer;

/**
 * Where scene thumbnails are written: a new file path for each snapshot, and the path kept for
 * each scene index.
 */
public interface ThumbnailManager {

    String generateThumbnailPath();

    void replaceThumbnailAtSceneIndex(int sceneIndex, String thumbnailPath);
}
