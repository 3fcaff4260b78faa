/*
 * Displays a grid of Unsplash photo results in which each cell can be selected, downloaded,
 * cancelled, favorited, previewed or added. The payload overload of onBindViewHolder draws each
 * cell and wires its buttons, and every download starts in prepareDownload, which checks the
 * connection, starts downloadItem on the cached thread pool and sends a separate tracking request.
 * Download state is kept in two places: the UnsplashInfo item and a DownloadUSStatus in
 * downloadingId keyed by photo id, and each bind copies the map's progress back into the item. The
 * progress, error and complete callbacks post their changes to the main thread and refresh one
 * row, with payload 0 for the progress bar and payload 1 for the favorite icon.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torletro.shutterstock.util.DownloadUriTask;
import com.torletro.shutterstock.util.ThreadUtil;
import com.torletro.shutterstock.util.VideoThumbnailUtil;
import app.background.FileUtils;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ViewUnsplashBinding;
import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashPhoto;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.UnsplashAsyncTask;
import app.zenrofen.FavoriteMediaViewModel;
import app.background.SourceInfo;
import com.torletro.videoaddesigner.util.UnsplashInfo;
import com.torletro.videoaddesigner.util.UnsplashMiscUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnsplashPhotoAdapter extends RecyclerView.Adapter<UnsplashPhotoAdapter.UnsplashViewHolder> {
    /**
     * Backing list for the grid. setStockFiles replaces it outright, and setSelectedPosition(-1)
     * swaps in an empty list.
     */
    private List<UnsplashInfo> stockFiles = new ArrayList<>();
    private Activity activity;
    /**
     * Index of the selected cell, or -1 for none. The play, add and download buttons appear only
     * on the selected cell.
     */
    private int selectedPosition;
    private ClipAdapterCallback stockCallback;

    /**
     * Keeps each running download's task and last progress under its photo id, so a cell that is
     * bound again (for example after scrolling) can restore its state. An entry is removed on
     * error, on cancel, or when a bind sees progress 100.
     */
    private Map<String, DownloadUSStatus> downloadingId  = new HashMap<>();

    private FavoriteMediaViewModel favoriteViewModel;
    /**
     * Checked with contains() against the item's local file, so an item counts as a favorite by
     * its downloaded file.
     */
    private ArrayList<File> favorites;

    /**
     * Passed to notifyItemRangeChanged to ask for a partial rebind; the bind step reads only the
     * first payload.
     */
    private final int PROGRESS_PAYLOAD = 0;
    private final int FAVORITE_PAYLOAD = 1;

    /**
     * Registers the status in downloadingId before the task is submitted, so any bind that runs
     * while the task is in flight sees the item as downloading.
     */
    private void downloadItem(UnsplashInfo unsplashInfo, int position, UnsplashPhoto data, String downUrl, boolean addFavorite) {
        File dst = UnsplashMiscUtil.getUnsplashItemFile(data);
        URI uri = URI.create(downUrl);
        DownloadUriTask downloadUriTask = new DownloadUriTask(uri, dst);
        DownloadUSStatus downloadSSStatus = new DownloadUSStatus();
        downloadSSStatus.downloadUriTask = downloadUriTask;
        downloadSSStatus.progress = 0;
        downloadingId.put(data.getId(), downloadSSStatus);
        downloadUriTask.setListener(new DownloadUriTask.DownloadListener() {
            @Override
            public void onPreExecute() {}
            @Override
            public void progress(long done, long total) {
                App.runOnMainThread(() -> {
                    // If the item's downloading flag has been cleared (the cancel button does
                    // this), the next progress tick stops the task.
                    if (!unsplashInfo.isDownloading()) {
                        downloadUriTask.cancel();
                        return;
                    }

                    // Uses long arithmetic before the cast; for example, 512 of 2048 bytes gives
                    // 512*100/2048 = 25.
                    int percentage = (int) (done * 100 / total);
                    unsplashInfo.setDownloadPercentage(percentage);
                    downloadSSStatus.progress = percentage;
                    // The progress payload refreshes only the bar, so the thumbnail is not
                    // reloaded on each tick.
                    notifyItemRangeChanged(position, 1, PROGRESS_PAYLOAD);
                });
            }
            @Override
            public void error(Exception e) {
                // The partial file is deleted so a later bind's exists() check does not show it
                // as downloaded. State and notify are posted to the UI thread.
                FileUtils.delete(dst);
                App.runOnMainThread(() -> {
                    downloadingId.remove(data.getId());
                    unsplashInfo.setDownloading(false);
                    unsplashInfo.setDownloadPercentage(0);
                    notifyItemRangeChanged(position, 1);
                });
            }
            @Override
            public void cancel() {
                // Only the partial file is removed here; the cancel button's handler resets the
                // item's fields itself.
                FileUtils.delete(dst);
            }
            @Override
            public void onPostExecute() {}
            @Override
            public void complete(File result) {
                App.runOnMainThread(() -> {
                    // The entry stays in downloadingId at 100; the next full bind sees 100, clears
                    // the downloading flag and removes the entry.
                    downloadSSStatus.progress = 100;
                    unsplashInfo.setFilePath(result.getAbsolutePath());
                    unsplashInfo.setDownloading(false);
                    // addFavorite is true when the download was started from the favorite icon, so
                    // the photo is favorited as soon as its file exists.
                    if (addFavorite) {
                        favoriteViewModel.addUsFavorite(result, data);
                    }
                    // Update download icon
                    notifyItemRangeChanged(position, 1);
                });
            }
        });
        ThreadUtil.cachedThreadPool.submit(downloadUriTask);
    }

    /**
     * Does nothing except show a toast when offline, and does nothing when the item is already
     * downloading. Otherwise it starts the download and the tracking request, marks the item
     * downloading at 0% and rebinds the whole row so the cancel area appears.
     */
    private void prepareDownload(UnsplashInfo unsplashInfo, int position, UnsplashPhoto data, boolean addFavorite) {
        if (!App.hasInternetConnection()) {
            App.showToast(R.string.network_not_available);
            return;
        }

        if (!unsplashInfo.isDownloading()) {
            downloadItem(unsplashInfo, position, data, data.getDownloadUrl(), addFavorite);
            trackDownload(unsplashInfo);
            unsplashInfo.setDownloading(true);
            unsplashInfo.setDownloadPercentage(0);
            notifyItemRangeChanged(position, 1);
        }
    }

    private void trackDownload (UnsplashInfo unsplashInfo) {
        // Sends a "getUnsplashTrackDownload" request for the photo id; the response is only logged
        // and the other callbacks do nothing.
        UnsplashAsyncTask unsplashAsyncTask = new UnsplashAsyncTask(new APPTemplateNetworkCallback<FontQueryResult>() {
            @Override
            public void updateFromDownload(FontQueryResult resourceItem) {
                if (resourceItem.data != null) {
                    Log.d("com.torletro.utility.Log", "track photo download response: " + resourceItem.data.toString());
                }
            }

            @Override
            public void onProgressUpdate(int progress, int totalAttempt) {

            }

            @Override
            public void finishDownloading() {

            }

            @Override
            public ConnectivityManager getConnectivityManager() {
                return null;
            }
        });
        unsplashAsyncTask.setServerService("getUnsplashTrackDownload");
        unsplashAsyncTask.setPhotoId(unsplashInfo.getItem().getId());
        // Runs on the shared cached thread pool.
        unsplashAsyncTask.executeOnExecutor(ThreadUtil.cachedThreadPool);
    }

    /**
     * Cancels each registered task but leaves the map entries and the items' downloading flags as
     * they are.
     */
    public void cancelDownloadingTask() {
        for (DownloadUSStatus ssStatus : downloadingId.values()) {
            if (ssStatus != null && ssStatus.downloadUriTask != null) {
                ssStatus.downloadUriTask.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        return stockFiles.size();
    }

    /**
     * Returns null when nothing is selected (-1).
     */
    public UnsplashInfo getSelectedStockData() {
        if (selectedPosition >= 0) {
            return stockFiles.get(selectedPosition);
        }
        return null;
    }

    /**
     * RecyclerView calls the payload overload below, so all binding is done there.
     */
    @Override
    public void onBindViewHolder(@NonNull UnsplashViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull UnsplashViewHolder holder, int position, @NonNull List<Object> payloads) {
        UnsplashInfo itemData = stockFiles.get(position);
        UnsplashPhoto data = itemData.getItem();
        File unsplashItemFile = UnsplashMiscUtil.getUnsplashItemFile(data);
        // Copies any running download's progress from the map into the item, because this item can
        // be bound again after it has been recycled.
        if (downloadingId.containsKey(data.getId())) {
            itemData.setDownloading(true);
            DownloadUSStatus ssStatus = downloadingId.get(data.getId());
            if (ssStatus != null) {
                itemData.setDownloadPercentage(ssStatus.progress);
                // A download is treated as finished here: complete() set the progress to 100, so
                // the flag is cleared and the entry dropped.
                if (ssStatus.progress == 100) {
                    itemData.setDownloading(false);
                    downloadingId.remove(data.getId());
                }

            }
        }
        // Partial rebinds: a progress payload updates only the bar, and a favorite payload updates
        // only the heart's selected state.
        if (payloads.size() != 0 && (int) payloads.get(0) == PROGRESS_PAYLOAD) {
            holder.binding.downloadProgress.setProgress(itemData.getDownloadPercentage());
        } else if (payloads.size() != 0 && (int) payloads.get(0) == FAVORITE_PAYLOAD) {
            holder.binding.favoriteImage.setSelected(favorites.contains(unsplashItemFile));
        } else {
            // Full bind: the placeholder stays visible until the thumbnail arrives.
            holder.binding.defaultImage.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .asBitmap()
                    .load(data.getUrls().getThumb())
                    .fitCenter()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap icon, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // Scales the thumb's height to the loaded width and crops to it; for
                            // example, a loaded width of 200 with a 400x300 thumb gives
                            // 200/400*300 = 150.
                            int height = (int) ((float) icon.getWidth() / data.getThumbWidth() * data.getThumbHeight());
                            Bitmap adaptIcon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), height);
                            holder.binding.sourceImageView.setImageBitmap(adaptIcon);
                            holder.binding.defaultImage.setVisibility(View.INVISIBLE);
                            // Returning true stops Glide from setting the resource itself, so the
                            // cropped bitmap set above is what the view shows.
                            return true;
                        }
                    })
                    .into(holder.binding.sourceImageView);

            holder.binding.favoriteImage.setVisibility(View.VISIBLE);
            holder.binding.favoriteImage.setSelected(favorites.contains(unsplashItemFile));

            holder.binding.premiumText.setVisibility(View.GONE);
            // The ratio badge shows 16:9 for landscape (ratio above 1), 9:16 for portrait (below
            // 1) and 1:1 for exactly square photos.
            if (data.whRatio() > 1) {
                holder.binding.ratioImage.setImageResource(R.drawable.img_photo_ratio_16_9);
            } else if (data.whRatio() < 1) {
                holder.binding.ratioImage.setImageResource(R.drawable.img_photo_ratio_9_16);
            } else {
                holder.binding.ratioImage.setImageResource(R.drawable.img_photo_ratio_1_1);
            }
            holder.binding.authorNameText.setText(data.getUser().getName());
            // A file still being written also exists on disk, so it counts as downloaded only when
            // no download is running.
            boolean isFileExist = unsplashItemFile.exists() && !itemData.isDownloading();
            if (isFileExist) {
                itemData.setFilePath(unsplashItemFile.getAbsolutePath());
            }
            // Example: a selected cell that is neither downloaded nor downloading shows play and
            // download, and hides add; the cancel area depends only on downloading.
            boolean showUtilViews = (position == selectedPosition);
            boolean isDownloading = itemData.isDownloading();
            holder.binding.selectView.setVisibility(showUtilViews ? View.VISIBLE : View.INVISIBLE);
            holder.binding.btnPlay.setVisibility(showUtilViews ? View.VISIBLE : View.GONE);
            holder.binding.btnAdd.setVisibility(!(showUtilViews && isFileExist) ? View.GONE : View.VISIBLE);
            holder.binding.btnDownload.setVisibility(!(showUtilViews && !isFileExist && !isDownloading) ? View.GONE : View.VISIBLE);
            holder.binding.cancelArea.setVisibility(!isDownloading ? View.GONE : View.VISIBLE);
            holder.binding.downloadProgress.setProgress(itemData.getDownloadPercentage());

            // A tap toggles selection, and both this row and the previously selected row are
            // refreshed so the old one loses its buttons.
            holder.itemView.setOnClickListener(v -> {
                int curPosition = selectedPosition;
                if (curPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                notifyItemRangeChanged(position, 1);
                notifyItemRangeChanged(curPosition, 1);
            });
            // A long press acts the same as tapping the favorite icon.
            holder.itemView.setOnLongClickListener(v -> {
                holder.binding.favoriteImage.callOnClick();
                return true;
            });
            holder.binding.btnDownload.setOnClickListener(v -> prepareDownload(itemData, position, data, false));
            // isDownloading and isFileExist hold their values from bind time. A downloaded file
            // toggles its favorite and refreshes only the icon; otherwise the tap starts a
            // download that favorites the file when it completes.
            holder.binding.favoriteImage.setOnClickListener(v -> {
                if (isDownloading) return;
                if (isFileExist) {
                    if (favorites.contains(unsplashItemFile)) {
                        favoriteViewModel.removeFile(unsplashItemFile, false);
                    } else {
                        favoriteViewModel.addUsFavorite(unsplashItemFile, data);
                    }
                    notifyItemRangeChanged(position, 1, FAVORITE_PAYLOAD);
                } else {
                    prepareDownload(itemData, position, data, true);
                }
            });
            // Stops the task, deletes the item file and the two thumbnail files kept for this id,
            // clears the map entry and item state, and drops the selection if it was this row.
            holder.binding.cancel.setOnClickListener(v -> {
                DownloadUSStatus downloadUSStatus = downloadingId.getOrDefault(data.getId(), null);
                if (downloadUSStatus != null && downloadUSStatus.downloadUriTask != null) {
                    downloadUSStatus.downloadUriTask.cancel();
                }
                FileUtils.delete(unsplashItemFile);
                FileUtils.delete(VideoThumbnailUtil.getTempFile(data.getId()));
                FileUtils.delete(VideoThumbnailUtil.getDownloadThumbnailFile(data.getId()));
                downloadingId.remove(data.getId());
                itemData.setDownloading(false);
                itemData.setDownloadPercentage(0);
                selectedPosition = (selectedPosition == position) ? -1 : selectedPosition;
                notifyItemRangeChanged(position, 1);
            });
            // Passes the local file as a photo source; the icon is a copy of the displayed bitmap
            // when the drawable is a BitmapDrawable, and null otherwise.
            holder.binding.btnAdd.setOnClickListener(v -> {
                SourceInfo vo = new SourceInfo();
                vo.setPath(itemData.getFilePath());
                vo.setPhoto(true);
                Bitmap icon = null;
                Drawable dIcon = holder.binding.sourceImageView.getDrawable();
                if (dIcon instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) dIcon).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                }
                FlurryAgentUtils.logReplaceSelectSSPhoto(holder.binding.favoriteImage.isSelected());
                stockCallback.onClickAddButton(vo, icon);
            });
            holder.binding.btnPlay.setOnClickListener(v -> {
                // Play is blocked only when the device is offline and there is no local file.
                if (!App.hasInternetConnection() && itemData.getFilePath() == null) {
                    App.showToast(R.string.network_not_available);
                    return;
                }
                stockCallback.onClickPlayButton(itemData);
            });
        }
    }

    @NonNull
    @Override
    public UnsplashViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewUnsplashBinding binding = ViewUnsplashBinding.inflate(activity.getLayoutInflater());
        // false selects the photo placeholder image.
        return new UnsplashViewHolder(binding, false);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The callback runs before the change. Setting -1 also empties the list without notifying,
        // so the next setStockFiles inserts every row starting at 0.
        stockCallback.checkUseToShowUpgradeView();
        this.selectedPosition = selectedPosition;
        if (selectedPosition == -1) {
            stockFiles = new ArrayList<>();
        }
    }

    /**
     * Notifies an insert from the old size with a count equal to the added items. This only
     * matches the contents when the new list extends the old one.
     */
    public void setStockFiles(List<UnsplashInfo> photos) {
        // A null list is ignored and the current rows are kept.
        if (photos == null) return;
        int oldItemCount = stockFiles.size();
        stockFiles = photos;
        notifyItemRangeInserted(oldItemCount, stockFiles.size() - oldItemCount);
    }

    public UnsplashPhotoAdapter (Activity activity, ClipAdapterCallback photoAdapterCallback) {
        this.activity = activity;
        this.stockCallback = photoAdapterCallback;
        selectedPosition = -1;
        // The activity must be a ViewModelStoreOwner; the cast throws otherwise. The view model is
        // shared by everything scoped to the activity.
        favoriteViewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(FavoriteMediaViewModel.class);
        favorites = favoriteViewModel.getFavoritePhotos();
    }

    public static class UnsplashViewHolder extends RecyclerView.ViewHolder {
        public ViewUnsplashBinding binding;

        public UnsplashViewHolder(@NonNull ViewUnsplashBinding binding, boolean isVideo) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.defaultImage.setImageResource(isVideo ? R.drawable.img_default_video : R.drawable.img_default_photo);
        }
    }

    /**
     * Per-download record in downloadingId; progress is a percentage from 0 to 100.
     */
    public static class DownloadUSStatus {
        public DownloadUriTask downloadUriTask;
        public int progress;
    }
}
