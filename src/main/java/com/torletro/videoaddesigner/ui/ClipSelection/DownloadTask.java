/*
 * Runs after a favorite download succeeds and registers the result with the adapter's favorites
 * view model: kind 0 handles a GettyMediaInfo with a StockClipAdapter, and any other kind handles
 * an ItemInfo with a ClipSelectionCallback. Each branch looks up the expected output file and does
 * nothing unless that file exists. Otherwise it starts a thumbnail download into a .tmp file when
 * the item is a video with no thumbnail yet, then adds the file to favorites, then refreshes the
 * single cell with payload 1. The transport and adapter fields are cast without checks, so they
 * must hold the types that kind selects.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import com.torletro.videoaddesigner.activity.ClipSelectionActivity;

import java.io.File;

import app.background.SourceInfo;
import app.background.FileUtils;
import getty.GettyMediaInfo;
import gettyfiles.GettyOutputFiles;
import app.media.OutputFiles;
import pixabay.ItemInfo;
import storage.ThumbnailPaths;

/**
 * A download callback that registers finished stock files as favorites.
 */
public final class DownloadTask implements ClipSelectionActivity.FavoriteDownloadCallback {
    public final Object adapter;
    public final Object transport;
    public final int position;
    public final int kind;

    /**
     * The arguments come in a different order from the fields: the first is the media info, the
     * second the position, the third the kind and the fourth the adapter.
     */
    public DownloadTask(Object logDownloadCall2, int position, int i, Object adapter3) {
        this.kind = i;
        this.transport = logDownloadCall2;
        this.adapter = adapter3;
        this.position = position;
    }

    @Override
    public void onSuccess() {
        final int position = this.position;
        final Object adapter = this.adapter;
        final Object transport = this.transport;
        switch (this.kind) {
            case 0:
                // Calling getClass() on INSTANCE throws if it is null and otherwise has no effect;
                // the output file comes from the static lookup below.
                GettyOutputFiles.INSTANCE.getClass();
                final GettyMediaInfo gettyInfo = (GettyMediaInfo) transport;
                final File file = GettyOutputFiles.outputFileFor(gettyInfo);
                // If no output file exists, nothing is registered and the cell is not refreshed.
                if (file.exists()) {
                    final String id = gettyInfo.getId();
                    final SourceInfo.SourceType gettyType = SourceInfo.SourceType.GETTY_IMAGES;
                    final String gettyThumbDir = ThumbnailPaths.shutterStockThumbDir;
                    final boolean gettyThumbExists = new File(ThumbnailPaths.getThumbnailPath(id, gettyType)).exists();
                    final StockClipAdapter adapter3 = (StockClipAdapter) adapter;
                    // Only videos whose thumbnail file is missing fetch a thumbnail; photos and
                    // videos that already have one skip this step.
                    if (!gettyThumbExists && gettyInfo.isVideo()) {
                        adapter3.getClass();
                        final String downloadId = gettyInfo.getId();
                        // The thumbnail is written to its final path with ".tmp" appended;
                        // FileUtils.prepareFile prepares that file before downloadThumbnail is
                        // asked to fill it.
                        final File tempFile = new File(ThumbnailPaths.getThumbnailPath(downloadId, gettyType) + ".tmp");
                        FileUtils.prepareFile(tempFile);
                        adapter3.callback.downloadThumbnail(gettyInfo.thumbnail(), tempFile, gettyInfo.getId(), gettyType);
                    }
                    // The adapter's filterByDuration flag goes to the view model together with the
                    // file and its info.
                    adapter3.getFavoriteViewModel().addGettyFile(file, gettyInfo, adapter3.filterByDuration);
                    // Only the one cell at position is notified, with payload 1 passed to its
                    // rebind.
                    adapter3.notifyItemRangeChanged(position, 1, 1);
                }
                return;
            default:
                OutputFiles.INSTANCE.getClass();
                final ItemInfo itemInfo = (ItemInfo) transport;
                File outputFile = OutputFiles.outputFileFor(itemInfo);
                if (outputFile.exists()) {
                    final String itemId = itemInfo.getItemId();
                    final SourceInfo.SourceType pixabay = SourceInfo.SourceType.PIXABAY;
                    final String pixabayThumbDir = ThumbnailPaths.shutterStockThumbDir;
                    final boolean pixabayThumbExists = new File(ThumbnailPaths.getThumbnailPath(itemId, pixabay)).exists();
                    final ClipSelectionCallback pixabayAdapter = (ClipSelectionCallback) adapter;
                    // Follows the same steps as the first branch, keyed by getItemId() and the
                    // PIXABAY source type.
                    if (!pixabayThumbExists && itemInfo.isVideo()) {
                        pixabayAdapter.getClass();
                        final String downloadId = itemInfo.getItemId();
                        final File tempFile2 = new File(ThumbnailPaths.getThumbnailPath(downloadId, pixabay) + ".tmp");
                        FileUtils.prepareFile(tempFile2);
                        // isVideo() is always true here because of the condition above, so
                        // thumbnailUrl always gets true.
                        pixabayAdapter.callback.downloadThumbnail(ItemInfo.thumbnailUrl(itemInfo, itemInfo.isVideo()), tempFile2, itemInfo.getItemId(), pixabay);
                    }
                    // The adapter's video mode goes to the view model together with the file and
                    // its info.
                    pixabayAdapter.viewModel.addPixabayFile(outputFile, itemInfo, pixabayAdapter.getVideoMode());
                    pixabayAdapter.notifyItemRangeChanged(position, 1, 1);
                }
                return;
        }
    }
}
