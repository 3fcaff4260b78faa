package app.thumbnail;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ScenePlayer.ThumbnailManager;

import java.io.File;

/**
 * Where the AldeRix result page's template thumbnails are written: a new file in the magic
 * designer's thumbnails folder for each snapshot. The generator reports each path back, so nothing
 * is kept per scene.
 */
public class SceneThumbnailSource implements ThumbnailManager {

    @Override
    public String generateThumbnailPath() {
        return App.getMagicDesignerDir() + File.separator + "thumbnails" + File.separator + System.nanoTime() + ".jpg";
    }

    @Override
    public void replaceThumbnailAtSceneIndex(int sceneIndex, String thumbnailPath) {
    }
}
