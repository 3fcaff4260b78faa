/*
 * Binds template cards into a RecyclerView and ends the list with a see-all tile. bindItem sizes
 * each card from the adapter's aspect-ratio settings, picks the matching static thumbnail and
 * loads it with Glide. On capable devices a ThumbnailRequestListener then loads an animated
 * version, and that version's target posts a ThumbnailRunnable that sends the drawable back
 * through bindPayloads. requestsByKey keeps those second-stage targets by template guid so that
 * recycling and detaching can cancel them. The adapter also supplies models, request builders and
 * sizes to a Glide ListPreloader.
 */
package app.template

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.background.MemoryInfoProvider
import app.billing.GoogleBillingWrapper
import app.telrenor.SingleTargetCallbackDispatcher
import app.adapter.click.ItemClickHandler
import app.binding.MediaCardBinding
import app.settings.SettingsPrefs
import app.shareable.ShareableTemplateInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.google.android.material.card.MaterialCardView
import java.util.Collections
import kotlin.math.roundToInt

class TemplateAdapter :
    RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>(),
    ListPreloader.PreloadModelProvider<ShareableTemplateInfo>,
    ListPreloader.PreloadSizeProvider<ShareableTemplateInfo> {

    /**
     * Full bind of one position. The last position is the see-all tile. Every other position reads
     * items[position], which is in range because getItemCount puts the tile at items.size or at
     * maxItemCount - 1.
     */
    fun bindItem(
        holder: TemplateViewHolder,
        position: Int
    ) {
        if (position == (itemCount - 1)) {
            val seeAllHolder = holder.seeAllView
            holder.card.isGone = true
            seeAllHolder.isVisible = true
            seeAllHolder.setOnClickListener(MultiActionClickListener(this, 7))
            return
        } else {
            holder.card.isVisible = true
            holder.seeAllView.isGone = true
        }
        val templateInfo = items[position]

        var thumbnailUrl: String?
        var cacheKey: String? = null
        val cardView = holder.card
        val params = cardView.layoutParams as ConstraintLayout.LayoutParams
        val title = holder.nameText

        // featureEnabled is read once per process. With it on, the title shows the id, plus a
        // newline and the name when cl is true.
        if (featureEnabled) {
            val displayText = if (templateInfo.cl) {
                templateInfo.id.toString() + "\n" + templateInfo.name
            } else {
                templateInfo.id.toString()
            }

            title.isVisible = true
            title.text = displayText
        } else {
            title.isGone = true
        }

        // The badge appears when the template or its metadata has usageType "purchase" and
        // isSubscribing2() returns false.
        if (templateInfo.usageType == "purchase" ||
            templateInfo.metadata.usageType == "purchase") {
            if (GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) {
                holder.premiumBadge.isGone = true
            } else {
                holder.premiumBadge.isVisible = true
            }
        } else {
            holder.premiumBadge.isGone = true
        }

        when {
            // The card is sized from the adapter's aspectRatio. A "16:9" card takes fullWidth and
            // the others take thumbnailWidth; the height follows from the ratio.
            matchParentWidth -> {
                params.width = if (aspectRatio == "16:9") {
                    fullWidth
                } else {
                    thumbnailWidth
                }
                params.dimensionRatio = aspectRatio
            }
            else -> {
                // Each card here gets its own default ratio. Width 0 means match-constraint, so
                // the width follows from the fixed height of thumbnailWidth and the ratio.
                val ratio = templateInfo.metadata.defaultAspectRatio
                params.width = 0
                params.height = thumbnailWidth
                params.dimensionRatio = ratio
            }
        }
        cardView.layoutParams = params

        holder.item = templateInfo

        // The URL follows the ratio actually applied, and the Small variant is used when it is not
        // null. The animated URL becomes cacheKey. Any other ratio leaves both null.
        when (params.dimensionRatio) {
            "16:9" -> {
                cacheKey = templateInfo.metadata.animatedThumbnail16_9
                thumbnailUrl = templateInfo.metadata.thumbnail16_9Small
                    ?: templateInfo.metadata.thumbnail16_9
            }
            "1:1" -> {
                cacheKey = templateInfo.metadata.animatedThumbnail1_1
                thumbnailUrl = templateInfo.metadata.thumbnail1_1Small
                    ?: templateInfo.metadata.thumbnail1_1
            }
            "9:16" -> {
                cacheKey = templateInfo.metadata.animatedThumbnail9_16
                thumbnailUrl = templateInfo.metadata.thumbnail9_16Small
                    ?: templateInfo.metadata.thumbnail9_16
            }
            else -> {
                thumbnailUrl = null
            }
        }

        // Only an empty string falls back to the default-ratio thumbnail; a null URL is passed to
        // Glide unchanged.
        if (thumbnailUrl == "") {
            thumbnailUrl = templateInfo.metadata.defaultAspectRatioThumbnail
        }

        // 60 * 1000 = 60000 ms of Glide request timeout.
        val options = RequestOptions().timeout(60 * 1000)
        val thumbnail = holder.thumbnail

        // The listener route that follows with an animated load is taken only on devices that pass
        // glideEnabled and only when an animated URL exists.
        if (glideEnabled && cacheKey != null) {
            val builder = Glide
                .with(thumbnail.context)
                .load(thumbnailUrl)
                .placeholder(R.drawable.ic_image_black_24dp)
                .apply(options)
                .priority(Priority.IMMEDIATE)
                .listener(
                    ThumbnailRequestListener(
                        cacheKey,
                        this,
                        templateInfo,
                        holder,
                        position
                    )
                )
            builder.into(thumbnail)
        } else {
            Glide.with(thumbnail.context)
                .load(thumbnailUrl)
                .placeholder(R.drawable.ic_image_black_24dp)
                .apply(options)
                .into(thumbnail)
        }
        thumbnail.setOnClickListener(
            ItemClickHandler(this, 9, templateInfo, params)
        )
    }

    /**
     * Handles two cases. An empty payload list triggers a full bindItem. A single Drawable
     * payload, posted by ThumbnailRunnable, replaces the image without rebinding. Lists holding
     * anything else, or more than one payload, are ignored.
     */
    fun bindPayloads(
        holder: TemplateViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isNotEmpty()) {
            if (payloads.size == 1) {
                val item = payloads[0]

                if (item is Drawable) {
                    val thumbnail = holder.thumbnail

                    val drawable = thumbnail.drawable

                    // If an animatable drawable is already shown, it is restarted and the incoming
                    // drawable is not used.
                    if (drawable is Animatable) {
                        drawable.start()
                    } else {
                        if (item is Animatable) item.start()
                        thumbnail.setImageDrawable(item)
                    }
                }
            }
        } else {
            bindItem(holder, position)
        }
    }

    override fun getItemCount(): Int {
        // For example, the 10 starting placeholders with maxItemCount 11 give 11 rows, the tile at
        // position 10. With 15 items the count is 11, so items 0 to 9 show and the tile takes
        // position 10.
        return if (items.size <= maxItemCount) items.size + 1 else maxItemCount
    }

    override fun getItemViewType(position: Int): Int {
        // View type 1 marks the see-all tile, but onCreateViewHolder ignores viewType, so both
        // types inflate the same card layout.
        return if (position == (itemCount - 1)) {
            1
        } else {
            0
        }
    }

    override fun getPreloadItems(position: Int): MutableList<ShareableTemplateInfo> {
        // The see-all position has no item, so it yields nothing to preload.
        if (position >= items.size) return mutableListOf<ShareableTemplateInfo>()
        val item = items[position]
        return Collections.singletonList<ShareableTemplateInfo>(item)
    }

    override fun getPreloadRequestBuilder(item: ShareableTemplateInfo): RequestBuilder<Drawable> {
        // Uses the adapter-wide aspectRatio, not a card's own dimensionRatio, so preloads match
        // only in the matchParentWidth layout.
        val thumbnailUrl = when (aspectRatio) {
            "16:9" -> item.metadata.thumbnail16_9Small ?: item.metadata.thumbnail16_9
            "1:1" -> item.metadata.thumbnail1_1Small ?: item.metadata.thumbnail1_1
            "9:16" -> item.metadata.thumbnail9_16Small ?: item.metadata.thumbnail9_16
            else -> null
        }

        val url = if (thumbnailUrl == "") item.metadata.defaultAspectRatioThumbnail else thumbnailUrl

        return Glide.with(App.instance.applicationContext)
            .load(url)
            .placeholder(R.drawable.ic_image_black_24dp)
    }

    override fun getPreloadSize(
        item: ShareableTemplateInfo,
        position: Int,
        adapterPosition: Int
    ): IntArray {
        // 0.6 times 640 is 384 and 0.6 times 360 is 216. So 16:9 and unknown ratios give 384x216,
        // 1:1 gives 384x384, and 9:16 gives 216x384.
        return when (aspectRatio) {
            "16:9" -> intArrayOf(0.6f.times(640).roundToInt(), 0.6f.times(360).roundToInt())
            "1:1" -> intArrayOf(0.6f.times(640).roundToInt(), 0.6f.times(640).roundToInt())
            "9:16" -> intArrayOf(360.times(0.6f).roundToInt(), 640.times(0.6f).roundToInt())
            else -> intArrayOf(0.6f.times(640).roundToInt(), 0.6f.times(360).roundToInt())
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so that thumbnail targets can post rebinds; while it is null their posts are
        // skipped.
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = MediaCardBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TemplateViewHolder(binding)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels every pending animated load so none posts to a RecyclerView that has been
        // detached.
        requestsByKey.entries.forEach { it.value.request?.clear() }
    }

    override fun onViewRecycled(holder: TemplateViewHolder) {
        super.onViewRecycled(holder)
        // Cancels only the animated load stored under this holder's template guid; the static load
        // inside the ImageView is left to Glide.
        holder.item?.let {
            requestsByKey[it.guid]?.request?.clear()
        }
    }

    override fun onBindViewHolder(
        holder: TemplateViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder, position, payloads)
    }

    class TemplateViewHolder(binding: MediaCardBinding) : RecyclerView.ViewHolder(binding.root) {
        val card: MaterialCardView = binding.projectCardView
        val thumbnail: ImageView = binding.projectImageView
        val nameText: TextView = binding.projectNameText
        val premiumBadge: ImageView = binding.premiumLogo
        val seeAllView: ImageView = binding.templateSeeAll
        var item: ShareableTemplateInfo? = null
    }

    companion object {
        /**
         * Evaluated once when the companion initializes. It requires getTotalMemory() above 3 *
         * 1024 * 1024 * 1000 = 3,145,728,000 and Android P or later.
         */
        private val glideEnabled =
            (MemoryInfoProvider.INSTANCE.getTotalMemory() > 3 * 1024 * 1024 * 1000L) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        private val featureEnabled = SettingsPrefs.isTemplateNameEnabled()
    }
    /**
     * In pixels, from dimension resources. This is the card width in the matchParentWidth layout
     * and the card height in the other layout.
     */
    var thumbnailWidth = App.appResources().getDimension(R.dimen.library_shareable_width).toInt()
    val fullWidth = App.appResources().getDimension(R.dimen.library_shareable_size2).toInt()
    var aspectRatio = "9:16"
    var maxItemCount = 11
    var sizeProvider: SingleTargetCallbackDispatcher? = null
    var cachedKey: Pair<Long, String> = Pair(0L, "")
    var matchParentWidth = true
    var host: ProjectSelectionCallback<Any?, Any?, Any?, Any?>? = null
    val items = ArrayList<ShareableTemplateInfo>(10)
    var recyclerView: RecyclerView? = null
    /**
     * Filled by ThumbnailRequestListener, keyed by template guid; a newer load for the same guid
     * replaces the older target.
     */
    val requestsByKey: LinkedHashMap<String, CustomTarget<Drawable>> = LinkedHashMap()

    init {
        // Starts with 10 blank templates so that cards and the see-all tile can show before real
        // data arrives.
        repeat(10) {
            items.add(ShareableTemplateInfo())
        }
    }
}
