/*
 * Lists generated artwork sessions as progress cards and offers a delete mode, in which taps
 * toggle a per-row flag instead of opening the artwork. items and selected are parallel lists
 * indexed by adapter position. selected must be at least as long as items, because binding and
 * clicks index it directly. The card body, caption and counter each have their own click path, and
 * each one resolves the position at tap time before calling listener.
 */
package com.torletro.videoaddesigner.quaverio.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ai.effect.QueryStatusResponse
import app.background.QuaveRioHelper
import app.binding.ProgressCardBinding
import app.data.SessionApplyResult
import app.data.ServerErrorCode
import app.data.ServerErrorHelper
import app.quaverio.QuaveRioArtworkListener
import app.quaverio.holder.ArtworkViewHolder
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import java.util.Calendar

class QuaveRioArtworkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface QuaveRioArtworkAdapterListener {
        fun onArtworkClicked(result: QuaveRioArtworkItemData)
        fun onRetryClicked(result: QuaveRioArtworkItemData)
        fun onReportClicked(result: QuaveRioArtworkItemData)
        fun enableDeleteButton(isEnable: Boolean)
    }

    data class QuaveRioArtworkItemData(
        var session: SessionApplyResult,
        var response: QueryStatusResponse,
        var isRetry: Boolean = false,
    )

    var items: List<QuaveRioArtworkItemData> = ArrayList()
    /**
     * Holds one flag per item; true marks a row chosen for deletion.
     */
    var selected = ArrayList<Boolean>()
    var listener: QuaveRioArtworkListener? = null
    /**
     * When true, row taps toggle selection and every bound row shows the divider view.
     */
    var deleteEnabled = false

    fun getAllArtworkIds(): java.util.ArrayList<Int> {
        val ids = items.map { it.session.sessionInfo.sId }
        return ArrayList(ids)
    }

    fun getSelectedArtworkIds(): java.util.ArrayList<Int> {
        // Items whose flag is missing, because selected is shorter than items, count as
        // unselected.
        val ids = items.filterIndexed { index, _ -> selected.getOrNull(index) == true }.map { it.session.sessionInfo.sId }
        return ArrayList(ids)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent)
        val holder = ArtworkViewHolder(binding)
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition

            // Guards against both a detached holder and a position beyond a list that was replaced
            // after binding.
            if (position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }

            if (deleteEnabled) {
                // Only this card's selected state is updated, directly and without a notify. The
                // loop then reports whether any row is still selected, so the delete button is
                // enabled or disabled to match.
                selected[position] = !selected[position]
                var found = false
                for (select in selected) {
                    if (select) {
                        found = true
                        break
                    }
                }
                holder.itemView.isSelected = selected[position]
                listener?.enableDeleteButton(found)
            } else {
                listener?.onArtworkClicked(items[position])
            }
        }
        // captionText reports the artwork and counterText retries it; both work in delete mode
        // too.
        binding.captionText.setOnClickListener {
            val position = holder.adapterPosition

            if (position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }

            listener?.onReportClicked(items[position])
        }
        binding.counterText.setOnClickListener {
            val position = holder.adapterPosition

            if (position == RecyclerView.NO_POSITION || position >= items.size) {
                return@setOnClickListener
            }

            listener?.onRetryClicked(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ArtworkViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val artworkViewHolder = holder as ArtworkViewHolder
        if (payloads.isEmpty()) bindItem(artworkViewHolder, position)
        else {
            for (p in payloads) {
                // Each QueryStatusResponse payload calls bind again and other payload types are
                // ignored, so this path refreshes neither the titles, the thumbnail, the divider
                // nor the selection.
                if (p is QueryStatusResponse) artworkViewHolder.bind(items[position])
            }
        }
    }

    fun bindItem(holder: ArtworkViewHolder, position: Int) {
        val data = items[position]
        holder.bind(data)
        // task is set after bind, and the status check below reads it back.
        holder.task = data.session

        val binding = holder.binding
        if (data.session != null) {
            val sessionName = data.session.promptItem.displayName
            val listTitle = QuaveRioHelper.formatDate(data.session.timestamp)
            // The subtitle shows the date one calendar month after the session timestamp.
            // Calendar.add clamps the day, so a 31st followed by a shorter month lands on that
            // month's last day.
            val subtitle = QuaveRioHelper.formatDate(
                Calendar.getInstance().also {
                    it.timeInMillis = data.session.timestamp
                    it.add(Calendar.MONTH, 1)
                }.timeInMillis
            )

            binding.subtitleText.text = sessionName
            binding.titleText.text = listTitle
            binding.durationText.text = subtitle

            val imageView = binding.iconView
            // An Error status, or any status ServerErrorHelper classifies as an error, shows the
            // default history image; any other status lets the holder load its own thumbnail.
            when (holder.task?.status) {
                ServerErrorCode.Error -> Glide.with(imageView).load(R.drawable.default_img_history).into(imageView)
                else -> {
                    if (ServerErrorHelper.isErrorCode(holder.task?.status))
                        Glide.with(imageView).load(R.drawable.default_img_history).into(imageView)
                    else {
                        holder.updateThumbnail()
                    }
                }
            }
        }

        // show delete button
        binding.dividerView.visibility = if (deleteEnabled) View.VISIBLE else View.GONE
        holder.itemView.isSelected = selected[position]
    }
}
