/*
 * Feeds a RecyclerView row of template cards followed by one see-all slot, loading each card's
 * thumbnail with Glide and preloading thumbnails through ListPreloader. bindTemplate draws a card;
 * on high-memory devices a TemplateRequestListener then loads a second preview into a separate
 * target. That target posts the drawable back through ResourceUpdateRunnable to bindWithPayloads.
 * The targets are kept per template guid in requestTargets so that recycling or detaching can
 * clear them, and results only arrive once attaching has set recyclerView.
 */
package app.template

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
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
import app.adapter.click.ItemClickHandler
import app.telrenor.SingleTargetCallbackDispatcher
import app.background.MemoryInfoProvider
import app.billing.GoogleBillingWrapper
import app.binding.MediaCardBinding
import app.settings.SettingsPrefs
import app.shareable.ShareableTemplateInfo
import kotlin.jvm.internal.Ref
import java.util.Collections

class PopularTemplateAdapter : RecyclerView.Adapter<PopularTemplateAdapter.TemplateViewHolder>(), ListPreloader.PreloadModelProvider<ShareableTemplateInfo>, ListPreloader.PreloadSizeProvider<ShareableTemplateInfo> {
    /** Opens the whole category: the "see all" button at the end of the row. */
    var activity: (() -> Unit)? = null
    /**
     * Starts with ten blank entries, so before updateItems the row shows five blank cards and the
     * see-all slot, because getItemCount caps ten at six.
     */
    val templates = ArrayList<ShareableTemplateInfo>(10).apply {
        repeat(10) { add(ShareableTemplateInfo()) }
    }
    /**
     * Set on attach; the image targets post their results onto this view, and while it is null
     * those results are dropped.
     */
    var recyclerView: RecyclerView? = null
    var lastUpdate: Pair<Long, String> = Pair(0L, "")
    /** A template card was tapped: the template, the ratio its card shows and the row's category. */
    var callback: ((ShareableTemplateInfo, String, Pair<Long, String>) -> Unit)? = null
    /**
     * Latest second-preview target per template guid, written by TemplateRequestListener; a new
     * load for the same guid replaces the entry.
     */
    val requestTargets = LinkedHashMap<String, CustomTarget<Drawable>>()
    private companion object {
        // Devices with more than ~3 GB of memory on Android 9+ also load the second preview image
        private val isHighMemory = MemoryInfoProvider.INSTANCE.getTotalMemory() > 3145728000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        // Read once when the companion is first initialized, so a later settings change is not
        // seen by this class until the process restarts.
        private val showTextLabel = SettingsPrefs.isTemplateNameEnabled()
    }

    /**
     * Binds one position: the last is the see-all slot, and any other shows templates[position]
     * with its label, premium badge, ratio-sized card and thumbnail, plus a second preview load
     * when the device qualifies.
     */
    fun bindTemplate(holder: TemplateViewHolder, position: Int) {
        // With ten templates itemCount is 6, so position 5 becomes see-all and only templates 0 to
        // 4 are drawn; with three templates, positions 0 to 2 are cards and 3 is see-all.
        if (position == (itemCount - 1)) {
            holder.card.visibility = View.GONE
            holder.seeAllButton.visibility = View.VISIBLE
            holder.seeAllButton.setOnClickListener(MultiActionClickListener(this, 4))
            return
        }

        // Both views are set explicitly because the holder may have been bound to the other kind
        // of slot before.
        holder.card.visibility = View.VISIBLE
        holder.seeAllButton.visibility = View.GONE

        val template = templates[position]
        var key: String? = null

        if (showTextLabel) {
            holder.name.visibility = View.VISIBLE
            // For example, id 42 with cl set shows "42" above the name; otherwise only the id is
            // shown.
            holder.name.text = if (template.cl) {
                "${template.id}\n${template.name}"
            } else {
                template.id.toString()
            }

        } else {
            holder.name.visibility = View.GONE
        }

        // The badge appears only when either usageType is "purchase" and isSubscribing2() returns
        // false.
        val bAllow = (template.usageType == "purchase" || template.metadata.usageType == "purchase")
        if (bAllow && !GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) {
            holder.premiumBadge.visibility = View.VISIBLE
        } else {
            holder.premiumBadge.visibility = View.GONE
        }

        var layoutParams = holder.card.layoutParams as ConstraintLayout.LayoutParams
        var url: String? = null
        val ratio = template.metadata.defaultAspectRatio
        // In ConstraintLayout a width of 0 with a dimensionRatio derives the width from the fixed
        // height, so a "16:9" card of height h is 16h/9 wide.
        layoutParams.width = 0
        layoutParams.height = App.appResources().getDimension(R.dimen.font_25dp).toInt()
        layoutParams.dimensionRatio = ratio
        holder.card.layoutParams = layoutParams
        holder.item = template
        val aspectRatio = layoutParams.dimensionRatio
        // Each known ratio prefers the small thumbnail and takes the full-size one only when the
        // small one is null; key gets that ratio's animated thumbnail, and other ratios leave both
        // null.
        when (aspectRatio) {
            "9:16" -> {
                url = template.metadata.thumbnail9_16Small ?: template.metadata.thumbnail9_16
                key = template.metadata.animatedThumbnail9_16
            }
            "16:9" -> {
                url = template.metadata.thumbnail16_9Small ?: template.metadata.thumbnail16_9
                key = template.metadata.animatedThumbnail16_9
            }
            "1:1" -> {
                url = template.metadata.thumbnail1_1Small ?: template.metadata.thumbnail1_1
                key = template.metadata.animatedThumbnail1_1
            }
        }
        // Only an empty string switches to the default-ratio thumbnail; a null url stays null.
        if (url == "") {
            url = template.metadata.defaultAspectRatioThumbnail
        }
        val options = RequestOptions().timeout(60000)
        val listener = TemplateRequestListener(Ref.ObjectRef<String?>().apply { element = key }, this, template, holder, position)
        // The second preview is requested only on high-memory devices and only when an animated
        // thumbnail exists; the thumbnail then loads at IMMEDIATE priority with the listener,
        // otherwise plainly, and no target is stored.
        if (isHighMemory && key != null) {
            Glide.with(holder.image.context).load(url).placeholder(R.drawable.ic_movie_loading).apply(options).priority(Priority.IMMEDIATE).listener(listener).into(holder.image)
        } else {
            Glide.with(holder.image.context).load(url).placeholder(R.drawable.ic_movie_loading).apply(options).into(holder.image)
        }
        holder.image.setOnClickListener(ItemClickHandler(this, 6, template, layoutParams))
    }

    /** Shows [list] in place of the current templates (the placeholders at first). */
    fun updateItems(list: List<ShareableTemplateInfo>) {
        templates.clear()
        templates.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An empty list means a full bind; more than one payload, or a single non-Drawable, is ignored
     * without rebinding. A drawable payload replaces the image, started first if animatable,
     * unless the image already shows an Animatable, which is only restarted while the payload is
     * dropped.
     */
    fun bindWithPayloads(holder: TemplateViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            bindTemplate(holder, position)
            return
        }
        if (payloads.size != 1) {
            return
        }
        val payload = payloads[0]
        if (payload !is Drawable)
            return
        val drawable = holder.image.drawable
        if (drawable is Animatable) {
            drawable.start()
        } else {
            if (payload is Animatable) {
                payload.start()
            }
            holder.image.setImageDrawable(payload)
        }
    }

    /**
     * More than six templates give 6 slots (five cards plus see-all), otherwise size + 1, so six
     * templates give 7 and zero give 1, the see-all slot alone.
     */
    override fun getItemCount(): Int {
        return if (templates.size > 6) {
            6
        } else {
            templates.size + 1
        }
    }
    /**
     * Type 1 marks the see-all slot so RecyclerView pools it apart from cards.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == (itemCount - 1)) {
            1
        } else {
            0
        }
    }

    /**
     * Positions at or beyond the template list, such as the see-all slot with six or fewer
     * templates, preload nothing.
     */
    override fun getPreloadItems(position: Int): MutableList<ShareableTemplateInfo> {
        if (position >= templates.size) {
            return ArrayList()
        } else {
            return Collections.singletonList(templates[position])
        }
    }

    /**
     * Picks the URL the same way bindTemplate does for the default ratio, but from the application
     * context and without the timeout, priority or listener.
     */
    override fun getPreloadRequestBuilder(item: ShareableTemplateInfo): RequestBuilder<Drawable>? {
        val ratio = item.metadata.defaultAspectRatio
        var url: String? = null;
        when (ratio) {
            "9:16" -> url = item.metadata.thumbnail9_16Small ?: item.metadata.thumbnail9_16
            "16:9" -> url = item.metadata.thumbnail16_9Small ?: item.metadata.thumbnail16_9
            "1:1" -> url = item.metadata.thumbnail1_1Small ?: item.metadata.thumbnail1_1
        }
        if (url == "") {
            url = item.metadata.defaultAspectRatioThumbnail
        }
        return Glide.with(App.instance.applicationContext).load(url).placeholder(R.drawable.ic_movie_loading)

    }

    /**
     * Pixels as [width, height]: 216×384 for 9:16, 384×384 for 1:1, and 384×216 for 16:9 or any
     * other ratio.
     */
    override fun getPreloadSize(item: ShareableTemplateInfo, adapterPosition: Int, perItemPosition: Int): IntArray? {
        val ratio = item.metadata.defaultAspectRatio
        var w = 384
        var h = 216
        when (ratio) {
            "9:16" -> {
                w = 216
                h = 384
            }
            "16:9" -> {
                w = 384
                h = 216
            }
            "1:1" -> {
                w = 384
                h = 384
            }
        }
        return intArrayOf(w, h)
    }

    override fun onAttachedToRecyclerView(recycler: RecyclerView) {
        super.onAttachedToRecyclerView(recycler)
        recyclerView = recycler
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        bindTemplate(holder, position)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int, payloads: MutableList<Any>) {
        bindWithPayloads(holder, position, payloads)
    }

    /**
     * viewType is not used; bindTemplate switches between card and see-all by visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = MediaCardBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TemplateViewHolder(binding)
    }

    /**
     * Clears every stored target's request so that nothing is posted after detaching; the map
     * entries stay.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (target in requestTargets.entries) {
            target.value.request?.clear()
        }
    }

    /**
     * Clears the second-preview request for the template this holder last showed, found by guid,
     * before the holder is reused.
     */
    override fun onViewRecycled(holder: TemplateViewHolder) {
        super.onViewRecycled(holder)
        holder.item?.let { item ->
            requestTargets[item.guid]?.request?.clear()
        }
    }

    class TemplateViewHolder(binding: MediaCardBinding) : RecyclerView.ViewHolder(binding.root) {
        val card: MaterialCardView
        val image: ImageView
        val name: TextView
        val premiumBadge: ImageView
        val seeAllButton: ImageView
        /**
         * Set by bindTemplate for template cards only; onViewRecycled reads it to find the request
         * to clear.
         */
        var item: ShareableTemplateInfo? = null

        init {
            card = binding.projectCardView
            image = binding.projectImageView
            name = binding.projectNameText
            premiumBadge = binding.premiumLogo
            seeAllButton = binding.templateSeeAll
        }
    }
}
