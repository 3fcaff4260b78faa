/*
 * Handles a tap on a stock clip cell, with kind choosing the branch: 0 treats the info as a
 * GettyMediaInfo shown by a StockClipAdapter, and any other value treats it as an ItemInfo shown
 * by a ClipSelectionCallback adapter. If the clip's local file already exists, it builds a
 * SourceInfo from the file path and hands it to the adapter's callback through onClickAddButton,
 * together with a copy of the cell's thumbnail bitmap. Otherwise it asks the adapter to download
 * the media. The holder, adapter and info must match the kind, because each branch casts them
 * without checks.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.log.LogKey;

import java.io.File;
import java.util.HashMap;

import app.background.SourceInfo;
import app.binding.ToolItemBinding;
import getty.GettyMediaInfo;
import pixabay.ItemInfo;

public final class ClipItemClickListener implements View.OnClickListener {
    public final File file;
    public final RecyclerView.ViewHolder holder;
    /**
     * Adapter position captured when the listener was made; the download branches pass it along
     * with the info.
     */
    public final int position;
    public final Object info;
    public final RecyclerView.Adapter adapter;
    public final int kind;

    public ClipItemClickListener(File file, Object obj, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.file = file;
        this.info = obj;
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final int position = this.position;
        final RecyclerView.ViewHolder holder = this.holder;
        final RecyclerView.Adapter adapter = this.adapter;
        final Object info = this.info;
        final File file = this.file;
        switch (this.kind) {
            case 0:
                // The file is checked at click time, not at bind time, so a file that appears
                // after the cell was bound is selected directly instead of downloaded again.
                final boolean gettyFileExists = file.exists();
                final GettyMediaInfo gettyMediaInfo = (GettyMediaInfo) info;
                final StockClipAdapter adapter3 = (StockClipAdapter) adapter;
                if (gettyFileExists) {
                    final SourceInfo gettySource = new SourceInfo();
                    gettySource.path = file.getAbsolutePath();
                    gettySource.isPhoto = gettyMediaInfo.isPhoto();
                    final StockClipAdapter.ClipViewHolder clipViewHolder = (StockClipAdapter.ClipViewHolder) holder;
                    Drawable gettyDrawable = clipViewHolder.binding.iconExtra.getDrawable();
                    Bitmap gettyBitmap = null;
                    if (gettyDrawable instanceof BitmapDrawable) {
                        // copy() makes a new immutable ARGB_8888 bitmap, so the callback gets
                        // pixels separate from the ones the ImageView holds; a drawable that is
                        // not a BitmapDrawable leaves the bitmap null.
                        gettyBitmap = ((BitmapDrawable) gettyDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                    }

                    // The filterByDuration flag only picks which event is logged, video or photo;
                    // both record the top icon's selected state as the string "true" or "false"
                    // under IsFavorite.
                    final boolean filterByDuration = adapter3.filterByDuration;
                    ToolItemBinding toolItemBinding = clipViewHolder.binding;
                    if (filterByDuration) {
                        final boolean selected = toolItemBinding.iconTop.isSelected();
                        final HashMap videoParams = new HashMap();
                        videoParams.put(LogKey.IsFavorite, Boolean.toString(selected));
                        LogAgentUtils.logEvent(AppLogEvent.ReplaceSelectGettyImagesVideo, videoParams);
                    } else {
                        final boolean selected = toolItemBinding.iconTop.isSelected();
                        final HashMap photoParams = new HashMap();
                        photoParams.put(LogKey.IsFavorite, Boolean.toString(selected));
                        LogAgentUtils.logEvent(AppLogEvent.ReplaceSelectGettyImagesPhoto, photoParams);
                    }

                    // The event is logged before the callback runs, so it is recorded even if the
                    // callback changes screens.
                    adapter3.callback.onClickAddButton(gettySource, gettyBitmap);
                } else {
                    // On this path no SourceInfo reaches the callback; only the download is
                    // requested.
                    adapter3.downloadMedia(gettyMediaInfo, true, position);
                }
                return;
            default:
                final boolean pixabayFileExists = file.exists();
                final ItemInfo itemInfo = (ItemInfo) info;
                final ClipSelectionCallback pixabayAdapter = (ClipSelectionCallback) adapter;
                if (pixabayFileExists) {
                    final SourceInfo pixabaySource = new SourceInfo();
                    pixabaySource.path = file.getAbsolutePath();
                    // The duration is multiplied by 1000 before it is stored, so an item whose
                    // getDuration() returns 12 is set with 12000.
                    pixabaySource.setDurationSeconds(itemInfo.getDuration() * 1000);
                    // isPhoto is the inverse of isVideo, so any item that is not a video counts as
                    // a photo.
                    pixabaySource.isPhoto = !itemInfo.isVideo();
                    final Drawable itemDrawable = ((ClipSelectionCallback.ClipViewHolder) holder).binding.iconExtra.getDrawable();
                    Bitmap itemBitmap = null;
                    if (itemDrawable instanceof BitmapDrawable) {
                        itemBitmap = ((BitmapDrawable) itemDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                    }
                    // Unlike the first branch, this one logs no event before handing over the
                    // source.
                    pixabayAdapter.callback.onClickAddButton(pixabaySource, itemBitmap);
                } else {
                    pixabayAdapter.startDownload(itemInfo, true, position);
                }
                return;
        }
    }
}
