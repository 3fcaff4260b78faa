package com.torletro.videoaddesigner.util;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashPhoto;

import java.io.File;

/** Where a downloaded Unsplash photo is kept: in the photo folder of Unsplash, named by its id. */
public class UnsplashMiscUtil {

    public static File getUnsplashItemFile(UnsplashPhoto data) {
        return new File(App.getUnsplashDir(1), data.getId() + ".jpg");
    }
}
