/*
 * Feeds a RecyclerView of template cards from the templates list, where an id of 0 marks a blank
 * card for the filtered ratio. Each bind picks a ratio, with the filter's ratio overriding CL and
 * blank cards. It then loads the matching thumbnail with Glide and fills stats, the premium badge
 * and, for logged-in users, like and favorite state, attaching listeners that capture the bound
 * position. Pages arrive as JSON through firstPageCallback and nextPageCallback, which post a
 * NotifyRunnable to the main thread and keep nextPageToken. setTemplates, appendTemplates and
 * removeAt keep the list and the change notifications in step, while detaching or recycling flags
 * stored tasks and clears stored Glide requests.
 */
package com.torletro.videoaddesigner.shareable

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import app.background.MemoryInfoProvider
import app.binding.SelectableCardItemBinding
import app.files.StringUtil
import app.settings.SettingsPrefs
import app.shareable.ItemClickListener
import app.shareable.ItemLongClickListener
import app.shareable.NotifyRunnable
import app.shareable.OrderingFunction
import app.shareable.SelectClickListener
import app.shareable.ShareableTemplateInfo
import app.shareable.ShareableTemplateResponse
import app.shareable.SortComparator
import app.billing.GoogleBillingWrapper
import app.template.DownloadTask

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

class ShareableTemplateAdapter : RecyclerView.Adapter<ShareableTemplateAdapter.TemplateViewHolder>() {

    /**
     * Both values are computed once, when the companion is first initialized, so a later settings
     * change is not seen by this process.
     */
    companion object {
        // Devices with more than 3000 MB of memory on API 28+.
        val isLargeHeap = MemoryInfoProvider.INSTANCE.getTotalMemory() > 3000L * 1024L * 1024L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

        // Shows the template ID on each card.
        val isDebugFlag = SettingsPrefs.isTemplateNameEnabled()
    }

    var searchResults: List<Long> = emptyList()
    var pageEntries: List<String> = emptyList()
    var selectedKey = ""
    var emptyText = ""
    // The click listeners (Java) read these fields directly.
    @JvmField
    var onItemClick: Function2<Any?, Any?, Any?>? = null
    @JvmField
    var onItemsSelected: Function1<Any?, Any?>? = null
    @JvmField
    var onSelectionToggled: kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?>? = null
    @JvmField
    var onLikeChanged: Function4<Long, Boolean, Int, ShareableTemplateLikeListener, Unit>? = null
    @JvmField
    var selectionMode = false
    /**
     * Toggled by selectItem. Items are matched by ShareableTemplateInfo equality, not by position.
     */
    @JvmField
    val selectedItems = ArrayList<ShareableTemplateInfo>()
    var loadingState: ShareableTemplateViewModel? = null

    /**
     * Set in onAttachedToRecyclerView; it stays null until the adapter is attached.
     */
    var recyclerView: RecyclerView? = null

    /**
     * When true, every card is shown as favorited without reading FavoriteTemplateStore.
     */
    var isFavoriteList = false
    var showPlaceholder = false
    /**
     * Written by both page callbacks from each response's nextToken, right after the page is
     * posted to the main thread, and only when the response has a templateList.
     */
    var nextPageToken: String? = null
    /**
     * Backing list for every position. An id of 0 makes onBindViewHolder draw the blank card.
     */
    val templates = ArrayList<ShareableTemplateInfo>()
    /**
     * onDetachedFromRecyclerView flags every task in this map and in decodeTasks as cancelled. The
     * Glide targets in requests are keyed by template guid and cleared on recycle and detach.
     */
    val loaders = mutableMapOf<Long, DownloadTask>()
    val decodeTasks = mutableMapOf<Long, DecodeTaskRunnable>()
    val requests = mutableMapOf<String, com.bumptech.glide.request.target.Target<*>>()
    /**
     * A single worker takes its queued tasks in the order given by SortComparator rather than
     * FIFO. The 10 is only the initial capacity of the PriorityBlockingQueue, which grows without
     * bound, so execute never rejects a task for a full queue.
     */
    val queryExecutor = ThreadPoolExecutor(
        1,
        1,
        5,
        TimeUnit.SECONDS,
        PriorityBlockingQueue(10, SortComparator(OrderingFunction(0), 0))
    )
    /**
     * Same single-worker, priority-ordered setup as queryExecutor, but its comparator is built
     * with 1 instead of 0.
     */
    val decodeExecutor = ThreadPoolExecutor(
        1,
        1,
        5,
        TimeUnit.SECONDS,
        PriorityBlockingQueue(10, SortComparator(OrderingFunction(1), 1))
    )

    /**
     * Empty means no override. Otherwise onBindViewHolder uses it as the ratio of CL and blank
     * cards and writes it into their metadata.
     */
    var defaultCoverText = ""
    /** The search screen's name for [defaultCoverText]: the filtered format's ratio. */
    var aspectRatio: String
        get() = defaultCoverText
        set(value) { defaultCoverText = value }
    /** Whether a format filter is on; a filtered list starts with a blank card of its ratio. */
    var filtered: Boolean
        get() = showPlaceholder
        set(value) { showPlaceholder = value }
    /** The search screen's name for [filtered]. */
    var showTemplates: Boolean
        get() = showPlaceholder
        set(value) { showPlaceholder = value }

    /** Puts the blank card of the filtered ratio in front of an empty list. */
    fun refresh() = addPlaceholder()

    /** Rebinds every card. */
    fun reload() = notifyDataSetChanged()

    /** Rebinds the cards of [id], so their favorite icon shows the stored state again. */
    fun updateFavorite(id: Long) = refreshItem(id)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = SelectableCardItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TemplateViewHolder(binding)
    }

    override fun onAttachedToRecyclerView(recycler: RecyclerView) {
        super.onAttachedToRecyclerView(recycler)
        this.recyclerView = recycler
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val templateInfo = templates[position]
        val metadata = templateInfo.metadata
        // A blank card shows only its blank layout. Info, favorite and duration are made
        // INVISIBLE, not GONE, so the card keeps its size.
        val isBlank = templateInfo.id == 0L

        // Set visibility for info layout
        holder.infoLayout.visibility = if (isBlank) View.INVISIBLE else View.VISIBLE
        // Favorite icon uses same visibility as infoLayout
        holder.favoriteImage.visibility = if (isBlank) View.INVISIBLE else View.VISIBLE
        // Duration text uses same visibility as infoLayout
        holder.durationText.visibility = if (isBlank) View.INVISIBLE else View.VISIBLE
        // Blank layout is opposite to infoLayout
        holder.blankLayout.visibility = if (isBlank) View.VISIBLE else View.INVISIBLE

        // Extra URL for the chosen aspect ratio, handed to the thumbnail listener
        val extraUrl = Ref.ObjectRef<String?>()

        // Duration from metadata, formatted for display
        val durationMicros = if (metadata.duration != "") metadata.duration.toLong() else 0L
        val durationMillis = durationMicros / 10000
        holder.durationText.text = StringUtil.formatHms(durationMillis)

        // Aspect ratio: metadata.defaultAspectRatio, else the first of metadata.aspectRatioList
        var ar: String? = if (metadata.defaultAspectRatio == "") {
            // A null list leaves ar null: the card's dimensionRatio is cleared, and no
            // ratio-specific thumbnail is chosen below.
            metadata.aspectRatioList?.get(0)
        } else {
            metadata.defaultAspectRatio
        }

        val layoutParams = holder.cardView.layoutParams as ConstraintLayout.LayoutParams
        // The override also changes the shared metadata object, so later binds of this item see it
        // as its default ratio. For example, with defaultCoverText "9:16", a CL template whose
        // default is "16:9" gets a 9:16 card and its 9:16 thumbnails.
        if ((templateInfo.cl || isBlank) && defaultCoverText != "") {
            ar = defaultCoverText
            metadata.defaultAspectRatio = defaultCoverText
        }
        layoutParams.dimensionRatio = ar
        // Assigning the params back makes the view request a new layout with the changed ratio.
        holder.cardView.layoutParams = layoutParams

        holder.templateInfo = templateInfo
        // Reset on every bind because a recycled holder keeps the previous item's selection;
        // logged-out users therefore see both icons unselected.
        holder.favoriteImage.isSelected = false
        holder.goodLayout.isSelected = false

        // Scene count
        if (metadata.sceneCount != null && metadata.sceneCount!! > 0) {
            holder.sceneCountLayout.visibility = View.VISIBLE
        } else {
            holder.sceneCountLayout.visibility = View.GONE
        }
        // A null count shows 1, though its layout was hidden just above in that case.
        holder.sceneCountText.text = "${metadata.sceneCount ?: 1}"

        if (isDebugFlag) {
            holder.projectName.visibility = View.VISIBLE
            holder.projectName.text = if (!templateInfo.cl) {
                "${templateInfo.id}"
            } else {
                "${templateInfo.id}\n${templateInfo.name}"
            }
        } else {
            holder.projectName.visibility = View.GONE
        }

        // premiumLogo visibility: show if priceType == "purchase" and checkAppReady is false
        if (templateInfo.usageType == "purchase" || metadata.usageType == "purchase") {
            // The badge appears only when the template or its metadata is a purchase item and
            // isSubscribing2 returns false; in every other case it is GONE.
            if (!GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) {
                holder.premiumLogo.visibility = View.VISIBLE
            } else {
                holder.premiumLogo.visibility = View.GONE
            }
        } else {
            holder.premiumLogo.visibility = View.GONE
        }

        // Determine the cover URL and extra based on aspect ratio
        // Cover: cover -> cover fallback, and the default cover when the cover is empty
        var thumbnailLink: String? = null
        
        // Only "1:1", "16:9" and "9:16" choose a link. Any other ratio, or null, leaves both
        // thumbnailLink and extraUrl null, so the plain load below runs. A non-null small
        // thumbnail always wins over the full one.
        if (ar != null) {
            when (ar) {
                "1:1" -> {
                    thumbnailLink = metadata.thumbnail1_1Small ?: metadata.thumbnail1_1
                    extraUrl.element = metadata.animatedThumbnail1_1
                }
                "16:9" -> {
                    thumbnailLink = metadata.thumbnail16_9Small ?: metadata.thumbnail16_9
                    extraUrl.element = metadata.animatedThumbnail16_9
                }
                "9:16" -> {
                    thumbnailLink = metadata.thumbnail9_16Small ?: metadata.thumbnail9_16
                    extraUrl.element = metadata.animatedThumbnail9_16
                }
            }
        }
        // Only an empty string falls back to defaultAspectRatioThumbnail; a null link is kept.
        if (thumbnailLink == "") thumbnailLink = metadata.defaultAspectRatioThumbnail

        // Still templates hide duration and scene count. Others re-show both only when sceneCount
        // is positive; otherwise the visibilities set earlier in this bind stay.
        if (metadata.smbType == "still") {
            holder.durationText.visibility = View.GONE
            holder.sceneCountLayout.visibility = View.GONE
        } else {
            if (metadata.sceneCount != null && metadata.sceneCount!! > 0) {
                holder.durationText.visibility = View.VISIBLE
                holder.sceneCountLayout.visibility = View.VISIBLE
            }
        }
        // Timeout of 60 seconds (60000ms)
        val options = RequestOptions().timeout(60000)

        // Large-memory devices load with IMMEDIATE priority and a listener that gets the extra URL.
        // Other devices load with default priority and no listener.
        if (isLargeHeap && extraUrl.element != null) {
            // Both branches use the 60-second timeout. Only this one raises the priority and
            // attaches ThumbnailRequestListener, and it is reached only with a non-null extra URL.
            Glide.with(holder.projectImage.context)
                .load(thumbnailLink)
                .apply(options)
                .priority(Priority.IMMEDIATE)
                .listener(ThumbnailRequestListener(extraUrl, this, templateInfo, holder, position))
                .into(holder.projectImage)
        } else {
            Glide.with(holder.projectImage.context)
                .load(thumbnailLink)
                .apply(options)
                .into(holder.projectImage)
        }

        // Bind stats data
        val stats = templateInfo.stats
        holder.seenCountText.text = "${stats.viewCount}"
        holder.goodCountText.text = "${stats.likeCount}"

        // Set click listener
        holder.projectImage.setOnClickListener(ItemClickListener(isBlank, this@ShareableTemplateAdapter, position, templateInfo))

        // Blank cards get the same listener classes, with isBlank passed along so the listener
        // receives the case.
        holder.projectImage.setOnLongClickListener(ItemLongClickListener(isBlank, holder, this@ShareableTemplateAdapter, position, templateInfo))

        // Like and favorite state is filled in only for logged-in users; otherwise the resets
        // above stand.
        if (App.isLoggedIn()) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            val userEmail = preferences.getString("user_email", "")
            val requestKey = templateInfo.id
            // An empty or missing stored email counts as not liked. Otherwise the id is looked up
            // in ShareableManager.likeIds under that email, and an email with no entry also counts
            // as not liked.
            val liked = userEmail?.ifEmpty { null }?.let { ShareableManager.likeIds[it] }?.contains(requestKey) ?: false
            holder.goodLayout.isSelected = liked
            val favorited = if (!isFavoriteList) {
                val semaphore = FavoriteTemplateStore.lock
                // favoriteIds is read while holding FavoriteTemplateStore's semaphore. It holds
                // ids as strings, so the Long id is converted before the lookup.
                semaphore.acquire()
                val contains = FavoriteTemplateStore.favoriteIds.contains(templateInfo.id.toString())
                semaphore.release()
                contains
            } else {
                true
            }
            holder.favoriteImage.isSelected = favorited
        }

        holder.favoriteImage.setOnClickListener(
            SelectClickListener(holder, this, position, templateInfo)
        )

        // Arguments come in a different order than for the favorite listener above, so a different
        // SelectClickListener constructor handles the like button.
        holder.goodLayout.setOnClickListener(SelectClickListener(holder, templateInfo, this, position))
    }

    /**
     * With no payload a full bind runs. A single Drawable payload restarts the current image when
     * that is Animatable; otherwise it starts the payload if that is Animatable and shows it in
     * place of the thumbnail. Any other payload, or more than one, changes nothing.
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.size == 1) {
            val payload = payloads[0]
            if (payload is Drawable) {
                val drawable = holder.projectImage.drawable
                if (drawable is Animatable) {
                    (drawable as? Animatable)?.start()
                } else {
                    (payload as? Animatable)?.start()
                    holder.projectImage.setImageDrawable(payload)
                }
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The range change rebinds the cards after the removed
     * one, because their listeners captured positions that have now shifted down by one.
     */
    fun removeAt(position: Int) {
        if (position >= 0 && templates.size > position) {
            templates.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, templates.size)
        }
    }

    /** Adds the item at [position] to the selection, or takes it out when it is already there. */
    fun selectItem(position: Int) {
        // An invalid position changes nothing.
        val item = templates.getOrNull(position) ?: return
        if (!selectedItems.remove(item)) selectedItems.add(item)
        notifyItemChanged(position)
    }

    fun addPlaceholder() {
        // This does nothing when the list already has items or showPlaceholder is off, so repeated
        // calls add at most one card.
        if (showPlaceholder && templates.isEmpty()) {
            templates.add(0, ShareableTemplateInfo())
            notifyItemRangeInserted(0, 1)
        }
    }

    fun clearTemplates() {
        templates.clear()
        notifyDataSetChanged()
    }

    fun appendTemplates(templateList: List<ShareableTemplateInfo>) {
        // The start index is taken before addAll, so the insert begins at the old end. For
        // example, 20 shown items plus 10 new ones report 10 inserted at 20.
        var index = templates.size
        templates.addAll(templateList)
        notifyItemRangeInserted(index, templateList.size)
    }

    fun setTemplates(templateList: List<ShareableTemplateInfo>, clear: Boolean) {
        // A full reset runs when clear is requested, when nothing is shown yet, or when the new
        // list is not longer than the current one. Only a longer list reaches the diff, which also
        // makes templateList[index] valid for every current index.
        if (clear || templates.isEmpty() || templates.size >= templateList.size) {
            templates.clear()
            templates.addAll(templateList)
            notifyDataSetChanged()
        } else {
            // This finds the first index where ids differ. For example, current [A,B,C] and new
            // [A,B,C,D,E] keep diffIndex 3, so D and E are appended and 2 items are reported
            // inserted at 3; current [A,B,C] and new [A,X,Y,Z] give diffIndex 1, so B and C are
            // removed and X, Y and Z inserted at 1.
            var diffIndex = templates.size
            for (index in templates.indices) {
                if (templateList[index].id != templates[index].id) {
                    diffIndex = index
                    break
                }
            }
            if (diffIndex == 0) {
                // The first item differs, directly clear and re-add all items.
                templates.clear()
                templates.addAll(templateList)
                notifyDataSetChanged()
            } else {
                // The count is taken before the subList clear, because clearing it removes those
                // items from templates.
                val removed = templates.size - diffIndex
                templates.subList(diffIndex, templates.size).clear()
                notifyItemRangeRemoved(diffIndex, removed)
                templates.addAll(templateList.subList(diffIndex, templateList.size))
                notifyItemRangeInserted(diffIndex, templateList.size - diffIndex)
            }
        }
    }
    fun refreshItem(id: Long) {
        // Every position with that id is rebound, so duplicates all refresh; an absent id changes
        // nothing.
        for ((idx, item) in templates.withIndex()) {
            if (item.id == id) notifyItemChanged(idx)
        }
    }
    override fun getItemCount() = templates.size
    fun updateTemplate(templateInfo: ShareableTemplateInfo) {
        // Each item with a matching id is replaced and rebound; the list's size never changes.
        for ((idx, item) in templates.withIndex()) {
            if (item.id == templateInfo.id) {
                templates[idx] = templateInfo
                notifyItemChanged(idx)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Tasks are only flagged, and their entries stay in the maps. A progressTracker is
        // cancelled only when it is non-null.
        loaders.values.forEach {
            it.cancelled = true
            it.progressTracker?.cancel()
        }
        decodeTasks.values.forEach { task ->
            task.cancelled = true
        }
        // Cancel pending Glide requests when adapter is detached
        requests.values.forEach { request ->
            request.request?.clear()
        }
    }

    override fun onViewRecycled(holder: TemplateViewHolder) {
        super.onViewRecycled(holder)
        // The holder's templateInfo, set on each bind, gives the guid used to find the stored
        // Glide target; nothing happens when none is stored.
        holder.templateInfo?.let { templateInfo ->
            val request = requests.get(templateInfo.guid)
            request?.request?.clear() // Cancel Glide request
        }
    }

    interface ShareableTemplateFavoriteListener {
        fun onResponse(success: Boolean)
    }

    interface ShareableTemplateLikeListener {
        fun onResponse(response: ShareableTemplateLikeResponse)
    }

    /**
     * Parses each page with Gson and posts it through NotifyRunnable with 1, where
     * nextPageCallback passes 0. A response without templateList changes nothing, and init,
     * failure and completion are ignored.
     */
    val firstPageCallback = object : ShareableManager.ShareableCallBack {
        override fun onInit() {}
        override fun onQuery(response: String) {
            val templateResponse = Gson().fromJson<ShareableTemplateResponse>(response, ShareableTemplateResponse::class.java)
            templateResponse.templateList?.let {
                App.runOnMainThread(NotifyRunnable(it, this@ShareableTemplateAdapter, 1))
                this@ShareableTemplateAdapter.nextPageToken = templateResponse.nextToken
            }
        }
        override fun onFailure(e: Exception?) {}
        override fun onComplete(response: Any?) {}
    }
    val nextPageCallback = object : ShareableManager.ShareableCallBack {
        override fun onInit() {}
        override fun onQuery(response: String) {
            val templateResponse = Gson().fromJson<ShareableTemplateResponse>(response, ShareableTemplateResponse::class.java)
            templateResponse.templateList?.let {
                App.runOnMainThread(NotifyRunnable(it, this@ShareableTemplateAdapter, 0))
                this@ShareableTemplateAdapter.nextPageToken = templateResponse.nextToken
            }
        }
        override fun onFailure(e: Exception?) {}
        override fun onComplete(response: Any?) {}
    }

    /**
     * Caches the views of one card. templateInfo is replaced on every bind and read in
     * onViewRecycled.
     */
    class TemplateViewHolder(binding: SelectableCardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val cardView: MaterialCardView = binding.projectCardView
        val projectImage: ImageView = binding.projectImageView // Load image
        val blankLayout: ConstraintLayout = binding.blankProject // Blank project

        val projectName: TextView = binding.projectNameText // Template ID, plus name for CL templates.
        val premiumLogo: ImageView = binding.premiumLogo
        @JvmField
        val favoriteImage: ImageView = binding.favoriteImage
        val infoLayout: ConstraintLayout = binding.videoTemplateInfo

        val seenCountText: TextView = binding.videoTemplateSeenCount
        @JvmField
        val goodLayout: ConstraintLayout = binding.videoTemplateGood
        @JvmField
        val goodCountText: TextView = binding.videoTemplateGoodCount
        val durationText: TextView = binding.projectDurationText

        val sceneCountLayout: ConstraintLayout = binding.sceneCountView
        val sceneCountText: TextView = binding.sceneCountText
        var templateInfo: ShareableTemplateInfo? = null
    }
    data class ShareableTemplateLikeResponse(
        val success: Boolean,
        val finalLikeCount: Int
    )

    /** Called with a picked ratio ("1:1", "16:9", "9:16"): the search screen opens a blank project of it. */
    @JvmField
    var onSearchSelected: Function1<String, Unit>? = null

    /** Positions whose thumbnail decode (a PositionedLoadTask) has not ended yet. */
    @JvmField
    val pendingPositions = HashSet<Int>()
}
