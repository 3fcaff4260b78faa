package app.thumbnail;

import com.torletro.videoaddesigner.App;

import download.ThumbnailSource;

/**
 * Where the AldeRix result page's template thumbnails are written: the magic designer's thumbnails
 * folder.
 */
public class SceneThumbnailSource extends ThumbnailSource {

    public SceneThumbnailSource() {
        super(App.getMagicDesignerDir());
    }
}
