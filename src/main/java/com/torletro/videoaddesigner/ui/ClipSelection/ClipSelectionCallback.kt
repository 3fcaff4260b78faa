/*
 * Adapter for a grid of stock media, where each row is a FontInfoItem whose info holds the
 * ItemInfo to show. Binding loads a thumbnail with Glide and marks the cell selected when its
 * output file is among the favorites held by the activity's FavoriteMediaViewModel. It also picks
 * an orientation icon and a duration label. setItems appends pages and, in video mode, drops clips
 * shorter than minDurationUs; startDownload hands the item's download URL and output file to the
 * activity callback.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.zenrofen.FavoriteMediaViewModel
import app.background.ActivityWindowHelper
import app.background.FontInfoItem
import app.background.TimeFormatUtils
import app.binding.ToolItemBinding
import app.callbacks.DispatchCallback
import app.dialogs.MultiClickListener
import pixabay.ItemInfo
import app.media.OutputFiles
import bratevex.ui.DispatchingClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * videoMode fixes the placeholder icons, the favorites list and the duration filter for the
 * adapter's whole life; minDurationUs is compared in microseconds.
 */
public class ClipSelectionCallback(
    private val activity: Activity,
    @JvmField val callback : ClipAdapterCallback,
    val videoMode :Boolean,
    private val minDurationUs: Long) : RecyclerView.Adapter<ClipSelectionCallback.ClipViewHolder>() {
    public var items: List<FontInfoItem> = ArrayList()
    /**
     * Scoped to the activity, so every adapter built on the same activity gets the same
     * FavoriteMediaViewModel.
     */
    @JvmField val viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(FavoriteMediaViewModel::class.java)
    /** Picked by videoMode once at construction (the getters load it when not yet read). */
    val selectedFiles: ArrayList<File> = if (videoMode) viewModel.getFavoriteVideos() else viewModel.getFavoritePhotos()

    /**
     * The iconEnd placeholder is set once per holder by mode; bind shows it and the thumbnail
     * listeners hide it once an image arrives.
     */
    public class ClipViewHolder(@JvmField val binding: ToolItemBinding, videoMode: Boolean) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.iconEnd.setImageResource(if (videoMode) R.drawable.media_tab_video else R.drawable.media_tab_photo)
        }
    }

    public override fun getItemCount(): Int {
        return items.size
    }

    public override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
        // all binding is done in the payloads overload
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {
        val binding = ToolItemBinding.inflate(activity.getLayoutInflater())
        return ClipViewHolder(binding, videoMode)
    }

    /**
     * If the first payload is 1, only iconTop's selected state is refreshed, so toggling a
     * favorite doesn't reload the thumbnail; any other payload, or none, does a full bind.
     */
    public override fun onBindViewHolder(holder: ClipViewHolder, position: Int, payloads: MutableList<Any>) {
        val dataItem = items.get(position)
        val fileItem = dataItem.info!!
        // This is the same output file that startDownload writes to, so a downloaded favorite
        // shows as selected.
        val file = OutputFiles.outputFileFor(fileItem)
        val binding = holder.binding
        if (!payloads.isEmpty()) {
            if (payloads.get(0) as Int == 1) {
                binding.iconTop.setSelected(selectedFiles.contains(file))
                return
            }
        }
        val start = binding.iconEnd
        // A recycled holder may still have the placeholder hidden from an earlier load, so it is
        // shown again until the new thumbnail arrives.
        start.setVisibility(View.VISIBLE)
        val options = RequestOptions().timeout(60000)
        val video = fileItem.isVideo
        if (video) {
            Glide.with(activity)
                .load(ItemInfo.thumbnailUrl(fileItem, video))
                .apply(options)
                .listener(ThumbnailDrawableListener(holder))
                .into(binding.iconExtra)
        } else {
            Glide.with(activity).asBitmap()
                .load(ItemInfo.thumbnailUrl(fileItem, video))
                .apply(options).fitCenter()
                .listener(ThumbnailBitmapListener(holder))
                .into(binding.iconExtra)
        }
        binding.iconTop.setVisibility(View.VISIBLE)
        val contained = selectedFiles.contains(file)
        binding.iconTop.setSelected(contained)
        // A ratio above 1, such as 1.78, picks the landscape icon, below 1 portrait, and exactly 1
        // square. The icon set follows videoMode, while thumbnail, label and play icon follow the
        // item's own isVideo.
        val ratio = ItemInfo.aspectRatio(fileItem, video)
        if (ratio > 1.0f) {
            binding.iconBottom.setImageResource(if (videoMode) R.drawable.media_icon_video_landscape else R.drawable.media_icon_photo_landscape)
        } else if (ratio < 1.0f) {
            binding.iconBottom.setImageResource(if (videoMode) R.drawable.media_icon_video_portrait else R.drawable.media_iconp_hoto_portrait)
        } else {
            binding.iconBottom.setImageResource(if (videoMode) R.drawable.media_icon_video_square else R.drawable.media_icon_photo_square)
        }
        // Photos get an empty label so a recycled cell keeps no old timecode.
        binding.titleText.setText(if (video) TimeFormatUtils.formatTimecode(fileItem.duration.toLong(), false) else "")
        holder.itemView.setOnClickListener(ClipItemClickListener(file, fileItem, holder, this, position, 1))
        holder.itemView.setOnLongClickListener(LongClickDelegate(holder, 2))
        binding.iconTop.setOnClickListener(MultiClickListener(position, 2, file, fileItem, this))
        // The play icon shows on videos only, as on the device tab.
        binding.iconStart.setVisibility(if (video) View.VISIBLE else View.GONE)
        binding.iconStart.setOnClickListener(DispatchingClickListener(7, dataItem, this))
    }

    fun setItems(newItems: ArrayList<FontInfoItem>?) {
        if (newItems == null) {
            return
        }
        val insert = items.size
        val filtered = ArrayList<FontInfoItem>()
        if (videoMode) {
            // keep only clips that are at least minDurationUs long
            for (item in newItems) {
                val info = item.info
                // duration times 1,000,000 is compared with minDurationUs. With minDurationUs
                // 5,000,000, a duration of 3 gives 3,000,000 and is dropped, while 5 is kept.
                // Items with null info are dropped.
                if (info != null && minDurationUs <= info.duration * 1000000L) {
                    filtered.add(item)
                }
            }
            items = items + filtered
        } else {
            items = items + newItems
        }
        // With 30 rows and a page of 20 where 12 are too short, this reports 8 rows inserted at
        // 30; the count can be 0.
        notifyItemRangeInserted(insert, items.size - insert)
    }

    /**
     * When offline it only shows a message, and a null item does nothing. The third argument is
     * true for photos. isFirstCall picks a DispatchCallback as completion; otherwise a
     * DownloadTask carrying position is used.
     */
    public fun startDownload(item: ItemInfo?, isFirstCall: Boolean, position: Int) {
        if (!App.hasInternetConnection()) {
            ActivityWindowHelper.showMessageRes(activity, R.string.webimage_no_internet)
            return
        }
        if (item != null) {
            val outputFile = OutputFiles.outputFileFor(item)
            val url = ItemInfo.downloadUrl(item, item.isVideo)
            if (isFirstCall) {
                callback.downloadItem(url, outputFile, !item.isVideo, DispatchCallback(outputFile, 9, item, this))
            } else {
                callback.downloadItem(url, outputFile, !item.isVideo, DownloadTask(item, position, 1, this))
            }
        }
    }
}
