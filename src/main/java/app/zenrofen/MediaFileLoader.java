/*
 * Turns one slice of a favorites file list into SourceInfo items for FavoriteMediaViewModel, then
 * passes the collected results to the main thread.
 */
package app.zenrofen;

import com.torletro.videoaddesigner.App;

import app.background.SourceInfo;
import app.sticker2.BackgroundTask;
import storage.ThumbnailPaths;

import java.io.File;
import java.util.ArrayList;

public final class MediaFileLoader implements Runnable {
    public final FavoriteMediaViewModel viewModel;
    public final int startIndex;
    public final int endIndex;
    public final ArrayList files;
    public final boolean isRemote;
    public final ArrayList results;

    public MediaFileLoader(FavoriteMediaViewModel viewModel, int startIndex, int endIndex, ArrayList files, boolean isRemote, ArrayList results) {
        this.viewModel = viewModel;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.files = files;
        this.isRemote = isRemote;
        this.results = results;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FavoriteMediaViewModel favoriteMediaViewModel = this.viewModel;
        favoriteMediaViewModel.getClass();
        ArrayList loaded = new ArrayList();
        // Covers files from startIndex up to but not including endIndex, and an endIndex past the
        // list size throws. Missing files are removed from the model's favoritePhotos instead of
        // being listed.
        for (int i = this.startIndex; i < this.endIndex; i++) {
            File file = (File) this.files.get(i);
            if (!file.exists()) {
                favoriteMediaViewModel.favoritePhotos.remove(file);
            } else {
                SourceInfo sourceInfo = new SourceInfo();
                String path = sourceInfo.path = file.getAbsolutePath();
                sourceInfo.isPhoto = this.isRemote;
                // The source type comes from the first of these folder names found in the path,
                // checked in this order; a path with none of them gets no type here.
                if (path.contains("Shutterstock")) {
                    sourceInfo.sourceType = SourceInfo.SourceType.SHUTTER_STOCK;
                } else if (sourceInfo.path.contains("GettyImages")) {
                    sourceInfo.sourceType = SourceInfo.SourceType.GETTY_IMAGES;
                } else if (sourceInfo.path.contains("Pixabay")) {
                    sourceInfo.sourceType = SourceInfo.SourceType.PIXABAY;
                }
                // Thumbnails are looked up only when isRemote is false, and isPhoto simply copies
                // that flag.
                if (!this.isRemote) {
                    sourceInfo.thumbnail = ThumbnailPaths.findThumbnail(file.getAbsolutePath(), sourceInfo.sourceType);
                }
                sourceInfo.loadMetadata();
                loaded.add(sourceInfo);
            }
        }
        // The items are appended to the results list passed in, and BackgroundTask id 2 is queued
        // on the main thread with that list.
        this.results.addAll(loaded);
        App.runOnMainThread(new BackgroundTask(favoriteMediaViewModel, this.isRemote, this.results, 2));
    }
}
