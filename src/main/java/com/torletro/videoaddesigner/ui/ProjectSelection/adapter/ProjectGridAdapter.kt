package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.background.VideoTemplate
import app.template.ProjectInfoLongClickListener
import app.template.ProjectThumbnailTarget
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.databinding.ViewProjectBinding
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The grid of projects (and of templates, one copy per category page): [projectCache] holds every
 * item, [items] the ones the current filter shows. In selection mode a tap toggles the item's
 * selection instead of opening it.
 */
class ProjectGridAdapter : RecyclerView.Adapter<ProjectGridAdapter.ProjectViewHolder>() {

    companion object {
        @JvmField
        var DEBUG = false

        /** The tag a favorite template carries, and the guid of the favorite page. */
        const val FAVORITE_TAG = "special_Favorite"
    }

    interface ProjectListener {
        fun onProjectClicked(position: Int, project: VideoTemplate)
        fun onProjectInfoClicked(position: Int, project: VideoTemplate)
        fun onPremiumLogoClicked(project: VideoTemplate)
    }

    interface OnSelectionChangedListener {
        fun onSelectionChanged(position: Int, selected: Boolean)
    }

    class ProjectViewHolder(val binding: ViewProjectBinding) : RecyclerView.ViewHolder(binding.root)

    /** The shown items, in order. */
    @JvmField
    val items = ArrayList<VideoTemplate>()

    /** Every item, whatever the filter shows. */
    @JvmField
    val projectCache = ArrayList<VideoTemplate>()

    @JvmField
    var listener: ProjectListener? = null

    var selectionListener: OnSelectionChangedListener? = null

    var isSelectionMode = false
        set(value) {
            field = value
            if (!value) selectedItems.clear()
            notifyDataSetChanged()
        }

    val selectedItems = LinkedHashSet<VideoTemplate>()

    /** Shows [projects], all of them. */
    fun setProjects(projects: List<VideoTemplate>) {
        projectCache.clear()
        projectCache.addAll(projects)
        showAll()
    }

    private fun showAll() {
        items.clear()
        items.addAll(projectCache)
        notifyDataSetChanged()
    }

    /** A new adapter over the same items and listeners, so its filter leaves this one alone. */
    fun copy(): ProjectGridAdapter {
        val copy = ProjectGridAdapter()
        copy.listener = listener
        copy.selectionListener = selectionListener
        copy.setProjects(projectCache)
        return copy
    }

    /** Shows the items tagged with [tag] (a category guid). */
    fun setFilterTag(tag: String) {
        items.clear()
        projectCache.filterTo(items) { it.tags?.contains(tag) == true }
        notifyDataSetChanged()
    }

    /** Shows the favorite items; false when there is none. */
    fun setFavoriteTag(): Boolean {
        setFilterTag(FAVORITE_TAG)
        return items.isNotEmpty()
    }

    /** Shows the items tagged with one of the [industries] the user picked; none picked shows all. */
    fun setPersonalizedFilter(industries: List<String>?) {
        if (industries.isNullOrEmpty()) {
            showAll()
            return
        }
        items.clear()
        projectCache.filterTo(items) { item -> item.tags?.any { it in industries } == true }
        notifyDataSetChanged()
    }

    /** Shows the items of the checked aspect ratios (0 16:9, 2 9:16, 4 1:1); none checked shows all. */
    fun setAspectRatioFilter(ratios: Set<Int>) {
        if (ratios.isEmpty()) {
            showAll()
            return
        }
        items.clear()
        projectCache.filterTo(items) { it.aspectRatio in ratios }
        notifyDataSetChanged()
    }

    /** Redraws the item whose template id is [guid], whose favorite mark changed. */
    fun notifyItemFavoriteChanged(guid: String?) {
        val position = items.indexOfFirst { it.templateId == guid }
        if (position >= 0) notifyItemChanged(position)
    }

    fun isSelected(position: Int): Boolean = items.getOrNull(position) in selectedItems

    fun toggleSelection(position: Int) {
        val project = items.getOrNull(position) ?: return
        val selected = selectedItems.add(project) || !selectedItems.remove(project)
        notifyItemChanged(position)
        selectionListener?.onSelectionChanged(position, selected)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder =
        ProjectViewHolder(ViewProjectBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int, payloads: MutableList<Any>) {
        // A loaded thumbnail comes back as a payload (ProjectThumbnailTarget): only the image changes.
        val drawable = payloads.lastOrNull { it is Drawable } as Drawable?
        if (drawable != null) {
            holder.binding.projectImageView.setImageDrawable(drawable)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        val project = items[position]
        val binding = holder.binding
        binding.projectNameText.text = project.displayName ?: project.name
        val seconds = project.durationUs / 1_000_000L
        binding.projectDurationText.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        binding.premiumLogo.isVisible = project.isPremium
        binding.premiumLogo.setOnClickListener { listener?.onPremiumLogoClicked(project) }
        binding.favoriteImage.isVisible = project.tags?.contains(FAVORITE_TAG) == true
        binding.projectCardView.isChecked = isSelectionMode && isSelected(position)

        Glide.with(binding.projectImageView.context)
            .load(project.thumbnailPath)
            .into(ProjectThumbnailTarget(this, position))

        binding.root.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current == RecyclerView.NO_POSITION) return@setOnClickListener
            if (isSelectionMode) toggleSelection(current) else listener?.onProjectClicked(current, items[current])
        }
        binding.projectInfoEdit.setOnLongClickListener(
            ProjectInfoLongClickListener(this, WeakReference(holder), project)
        )
        binding.projectInfoEdit.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) listener?.onProjectInfoClicked(current, items[current])
        }
    }
}
