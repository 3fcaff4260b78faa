/*
 * Thumbnail manager that hands out one fixed path for every request and ignores replacements.
 */
package app.thumbnail;

import com.torletro.videoaddesigner.ScenePlayer.ThumbnailManager;

public class FixedThumbnailManager implements ThumbnailManager {
    public final String path;

    public FixedThumbnailManager(String path) {
        this.path = path;
    }

    @Override
    public String generateThumbnailPath() {
        return path;
    }

    @Override
    public void replaceThumbnailAtSceneIndex(int sceneIndex, String thumbnailPath) {
    }
}
