/*
 * Adapter for the stock clip grid in either video or photo mode, which filterByDuration selects.
 * Binding loads each thumbnail through Glide with a listener that swaps out the placeholder. It
 * also sets the orientation badge, the duration label and the favorite mark, then attaches new
 * click listeners. Payload 1 refreshes only the favorite mark. appendClips adds pages of results,
 * filtering videos by duration. downloadMedia starts a background fetch whose listener reports
 * back to this adapter.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import app.zenrofen.FavoriteMediaViewModel
import app.background.ActivityWindowHelper
import app.background.ProjectSettingsItem
import app.background.TimeFormatUtils
import app.binding.ToolItemBinding
import app.dialogs.MultiClickListener
import app.fetch.AbstractSearchTask
import app.solnerex.VideoDownloadRequest
import bratevex.ui.DispatchingClickListener
import storage.ThreadUtils
import gettyfiles.GettyOutputFiles
import getty.GettyMediaInfo
import stockphoto.PhotoDownloadRequest

/**
 * filterByDuration also picks the icons, the favorite list and the duration filter in appendClips;
 * minDuration is used only when it is true.
 */
class StockClipAdapter(
    val activity: Activity,
    @JvmField val callback: ClipAdapterCallback,
    @JvmField val filterByDuration: Boolean,
    val minDuration: Long
) : RecyclerView.Adapter<StockClipAdapter.ClipViewHolder>() {
    /**
     * Replaced by a new list on each append instead of being mutated.
     */
    var clips: List<ProjectSettingsItem> = ArrayList()

    /**
     * The activity must be a ViewModelStoreOwner, or the cast throws. The view model is scoped to
     * the activity, so others using the same activity get the same instance.
     */
    val favoriteViewModel =
        ViewModelProvider(activity as ViewModelStoreOwner)[FavoriteMediaViewModel::class.java]

    /** Picks the favorite list once, at construction (the getters load it when not yet read). */
    val selectedFiles =
            if (filterByDuration) favoriteViewModel.getFavoriteVideos() else favoriteViewModel.getFavoritePhotos()

    class ClipViewHolder(
        @JvmField val binding: ToolItemBinding,
        filterByDuration: Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
        // iconEnd starts as the add-video or add-photo icon and stays visible until a thumbnail
        // listener hides it.
        init {
            binding.iconEnd.apply {
                val resId = if (filterByDuration)
                    R.drawable.ic_m_add_video_white
                else
                    R.drawable.ic_m_add_photo_white
                setImageResource(resId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {
        val layoutInflater = activity.layoutInflater
        val binding = ToolItemBinding.inflate(layoutInflater)
        return ClipViewHolder(binding, filterByDuration)
    }

    /**
     * RecyclerView calls the payload overload below for every bind (with an empty list for a full
     * bind), so all binding happens there.
     */
    override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
        // do nothing
    }

    override fun onBindViewHolder(
        holder: ClipViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = clips[position]
        // A clip without info throws here.
        val info = item.info!!
        val file = GettyOutputFiles.outputFileFor(info)
        if (payloads.isNotEmpty()) {
            // The first payload must be an Int. Value 1 refreshes only the favorite mark and
            // returns; any other value falls through to a full bind.
            val isSelectionUpdate = (payloads[0] as Int) == 1
            if (isSelectionUpdate) {
                holder.binding.iconTop.apply {
                    val selected = selectedFiles.contains(file)
                    isSelected = selected
                }
                return
            }
        }

        // Reset on every full bind because a recycled row may have had iconEnd hidden by a
        // listener.
        holder.binding.iconEnd.visibility = View.VISIBLE
        // Thumbnail requests time out after 60000 ms.
        val requestOptions = RequestOptions().timeout(60000)

        holder.binding.let {
            val extra = it.iconExtra
            // An asset that is neither video nor photo gets no thumbnail request, so iconExtra
            // keeps what it had.
            when {
                info.isVideo() -> {
                    Glide.with(activity)
                        .load(info.thumbnail())
                        .apply(requestOptions)
                        .listener(ClipDrawableListener(holder))
                        .into(extra)
                }
                info.isPhoto() -> {
                    Glide.with(activity)
                        .asBitmap()
                        .load(info.thumbnail())
                        .apply(requestOptions)
                        .fitCenter()
                        .listener(ClipBitmapListener(holder))
                        .into(extra)
                }
            }
        }

        holder.binding.apply {
            iconTop.visibility = View.VISIBLE
            val selected = selectedFiles.contains(file)
            iconTop.apply {
                isSelected = selected
            }
        }

        holder.binding.apply {
            // Above 1 is landscape, below 1 vertical, exactly 1 square; a 16:9 clip gives about
            // 1.78 and gets the landscape badge.
            val ratio = info.whRatio()
            iconBottom.apply {
                when {
                    ratio > 1f -> {
                        val resId = if (filterByDuration)
                            R.drawable.ic_chroma_landscape_unselected_48
                        else
                            R.drawable.ic_site_default_landscape_unselected_48
                        setImageResource(resId)
                    }
                    ratio < 1f -> {
                        val resId = if (filterByDuration)
                            R.drawable.ic_chroma_vertical_unselected_48
                        else
                            R.drawable.ic_site_default_vertical_unselected_48
                        setImageResource(resId)
                    }
                    else -> {
                        val resId = if (filterByDuration)
                            R.drawable.ic_chroma_square_unselected_48
                        else
                            R.drawable.ic_site_default_square_unselected_48
                        setImageResource(resId)
                    }
                }
            }

        }
        holder.binding.apply {
            titleText.apply {
                if (info.isVideo()) {
                    // duration() is divided by 1000 and rounded: 12600 gives 12.6, then 13, which
                    // is passed to formatTimecode.
                    val seconds = info.duration() / 1000f
                    val timecode = Math.round(seconds).toLong()
                    text = TimeFormatUtils.formatTimecode(timecode, false)
                } else {
                    text = ""
                }
            }
        }

        holder.itemView.apply {
            // The listener is rebuilt on each bind, so it holds this bind's position, file and
            // info.
            val clickListener = ClipItemClickListener(
                file,
                info,
                holder,
                this@StockClipAdapter,
                position,
                0
            )
            setOnClickListener(clickListener)
            setOnLongClickListener(LongClickDelegate(holder, 1))
        }

        holder.binding.iconTop.apply {
            val topClickListener = MultiClickListener(position, 1, file, info, this@StockClipAdapter)
            setOnClickListener(topClickListener)
        }

        holder.binding.let {
            // The play icon shows on videos only, as on the device tab.
            it.iconStart.visibility = if (info.isVideo()) View.VISIBLE else View.GONE
            val startClickListener = DispatchingClickListener(5, item, this)
            it.iconStart.setOnClickListener(startClickListener)
        }
    }


    override fun getItemCount(): Int {
        return clips.size
    }

    /**
     * Only appends when clips is non-null. The kept clips are added after the existing ones. The
     * range start is the old size.
     */
    fun appendClips(clips: ArrayList<ProjectSettingsItem>?) {
        if (clips != null) {
            // The range start is read before this.clips is replaced.
            val index = this.clips.size
            var newClips = ArrayList<ProjectSettingsItem>()
            if (filterByDuration) {
                for (clip in clips) {
                    // In filter mode a clip with null info is dropped.
                    val info = clip.info ?: continue
                    // A clip is kept when minDuration <= duration() * 1000; with minDuration 3000,
                    // a duration() of 2 gives 2000 and the clip is dropped.
                    val duration = info.duration() * 1000f
                    if (minDuration <= duration) {
                        newClips.add(clip)
                    }
                }
            } else {
                // Without filtering, the caller's list is used as is, not copied.
                newClips = clips
            }
            this.clips = this.clips + newClips
            // The notified count is the number of clips actually kept.
            notifyItemRangeInserted(index, newClips.size)
        }
    }


    /**
     * Checks connectivity first, then a null info, and only after both shows the download dialog
     * through the callback. It then builds a video or photo download request, sets its listener
     * and runs it on ThreadUtils.EXECUTOR.
     */
    fun downloadMedia(
        info: GettyMediaInfo?,
        addToFavorite: Boolean,
        position: Int
    ) {
        val context = activity
        when {
            !App.hasInternetConnection() -> {
                ActivityWindowHelper.showMessageRes(context, R.string.app_error_network_message)
                return
            }
            info == null -> return
            else -> {
                val file = GettyOutputFiles.outputFileFor(info)
                // Shown before the request is built. For an asset that is neither video nor photo,
                // fetchTask is null, so no listener is set and nothing runs.
                callback.isShowDownloadDialog(file, true)
                val fetchTask: AbstractSearchTask? = when {
                    info.isVideo() -> {
                        VideoDownloadRequest().apply {
                            // A missing id becomes an empty asset id.
                            assetId = info.id ?: ""
                            val size = GettyMediaInfo.VideoSize.HD
                            // Videos are requested in the HD size value.
                            this.size = size.value
                            LogAgentUtils.logEvent(
                                AppLogEvent.ReplaceDownloadGettyImagesVideo,
                                HashMap()
                            )
                        }
                    }
                    info.isPhoto() -> {
                        PhotoDownloadRequest().apply {
                            assetId = info.id ?: ""
                            val size = GettyMediaInfo.ImageSize.LARGE
                            val url = info.sizeValue(size)
                            // Photos pass the LARGE size value from sizeValue, turned into a
                            // string.
                            this.size = url.toString()
                            LogAgentUtils.logEvent(
                                AppLogEvent.ReplaceDownloadGettyImagesPhoto,
                                HashMap()
                            )
                        }
                    }
                    else -> null
                }
                // The listener gets this adapter plus the file, addToFavorite flag, info and
                // position, so the result can be matched to its row.
                fetchTask?.listener = DownloadFetchListener(
                    this,
                    file,
                    addToFavorite,
                    info,
                    position
                )
                fetchTask?.executeOnExecutor(
                    ThreadUtils.EXECUTOR
                )
            }
        }
    }
}
