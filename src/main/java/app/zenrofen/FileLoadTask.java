/*
 * A background job that converts the files from startIndex up to endIndex into SourceInfo items.
 * It appends them to a shared list and hands that list to a ListUpdateTask through
 * App.runOnMainThread. Mode 0 tags items as Shutterstock and any other mode as Pixabay; both paths
 * end in the view model's downloadedLive.
 */
package app.zenrofen;

import com.torletro.videoaddesigner.App;

import java.io.File;
import java.util.ArrayList;

import app.background.SourceInfo;

public final class FileLoadTask implements Runnable {

    public final int mode;
    public final VideoViewModel viewModel;
    public final File[] files;
    public final int startIndex;
    public final int endIndex;
    /**
     * Shared with whoever created the task. Each run appends to it and then publishes the whole
     * list, not just its own slice.
     */
    public final ArrayList items;

    public FileLoadTask(VideoViewModel viewModel, File[] files, int startIndex, int endIndex, ArrayList items, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.files = files;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.items = items;
    }

    @Override
    public final void run() {
        ArrayList items = this.items;
        int endIndex = this.endIndex;
        int startIndex = this.startIndex;
        File[] files = this.files;
        VideoViewModel viewModel = this.viewModel;
        switch (this.mode) {
        case 0:
            // With isRemote false, items are marked as non-photos and get a thumbnail lookup. An
            // endIndex beyond the array is clamped by toMediaItems.
            items.addAll(MediaSourceViewModel.toMediaItems(
                    files,
                    false,
                    startIndex,
                    endIndex,
                    SourceInfo.SourceType.SHUTTER_STOCK));
            App.runOnMainThread(new ListUpdateTask(viewModel, items, 1));
            break;
        default:
            items.addAll(MediaSourceViewModel.toMediaItems(
                    files,
                    false,
                    startIndex,
                    endIndex,
                    SourceInfo.SourceType.PIXABAY));
            App.runOnMainThread(new ListUpdateTask(viewModel, items, 0));
            break;
        }
    }
}
