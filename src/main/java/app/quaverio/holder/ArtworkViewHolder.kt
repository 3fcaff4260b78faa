/*
 * Renders one artwork progress card, choosing which views to show from the item's response state
 * and the session status. bind stores the session in task, then checks done, error, applying and
 * init in that order, and the first branch that matches sets visibility and text and then returns.
 * updateThumbnail and showStatusText both read task, so bind must set it before either runs. If no
 * branch matches, the views keep whatever state an earlier bind of this reused holder left.
 */
package app.quaverio.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgressCardBinding
import app.data.ServerErrorCode
import app.data.ServerErrorHelper
import app.data.SessionApplyResult
import sytevo.ui.CommonUtils
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter

class ArtworkViewHolder(val binding: ProgressCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
    /**
     * Session shown by this card; bind sets it, and it is null when the item carries no session.
     */
    var task: SessionApplyResult? = null

    fun updateThumbnail() {
        // Loads the resized image of the current session, with the placeholder shown while it
        // loads; a null task passes a null path to Glide.
        Glide.with(binding.iconView)
                .load(task?.resizedPath)
                .placeholder(R.drawable.template_image_placeholder_1280x720)
                .into(binding.iconView)
    }

    private fun showStatusText(show: Boolean) {
        if (show) {
            binding.counterText.visibility = View.VISIBLE
            // The CreateSession status shows the waiting text; every other status, including one
            // from a null task, shows the generating text.
            if (task?.status == ServerErrorCode.CreateSession) {
                binding.counterText.text = com.torletro.videoaddesigner.App.instance
                        .applicationContext.getString(R.string.single_task_waiting)
            } else {
                binding.counterText.text = com.torletro.videoaddesigner.App.instance
                        .applicationContext.getString(R.string.review_page_generating)
            }
        } else {
            binding.counterText.visibility = View.GONE
        }
    }

    fun bind(itemData: QuaveRioArtworkAdapter.QuaveRioArtworkItemData) {
        task = itemData.session
        val status: ServerErrorCode? = (task?.status)

        // A done response takes priority over every other check, whatever the session status says.
        if (itemData.response.isDone()) {
            binding.controlsLayout.visibility = View.GONE
            binding.statusText.visibility = View.GONE
            binding.infoLayout.visibility = View.VISIBLE
            binding.captionText.visibility = View.GONE
            binding.counterText.visibility = View.GONE
            binding.valueText.visibility = View.VISIBLE
            // Duration is 10 when the effect parameters are not marked as 5 seconds, and 5
            // otherwise or when the task or its parameters are null; it is passed with 0 as the
            // first of two values for the "%02d:%02d" pattern.
            val duration = task?.applyEffectParameters?.let { if (it.isDuration5s) 5 else 10 } ?: 5
            CommonUtils.formatIntoView(arrayOf(0, duration), 2, "%02d:%02d", "format(...)", binding.valueText)
            updateThumbnail()
            return
        }

        // Error branch: a failed response, the Error status, or any status that ServerErrorHelper
        // treats as an error code.
        if (itemData.response.isError() || status == ServerErrorCode.Error || ServerErrorHelper.isErrorCode(status)) {
            binding.controlsLayout.visibility = View.GONE
            binding.infoLayout.visibility = View.GONE
            binding.statusText.visibility = View.GONE
            binding.infoLayout.visibility = View.GONE
            val captionText = binding.captionText
            if (status == ServerErrorCode.Error) {
                captionText.visibility = View.VISIBLE
                showStatusText(false)
            } else if (ServerErrorHelper.isErrorCode(status)) {
                captionText.visibility = View.VISIBLE
                showStatusText(false)
            } else {
                // Reached only when the response reports an error but the status is not an error
                // code, so the status line is shown in place of the caption.
                captionText.visibility = View.GONE
                showStatusText(true)
            }
            binding.valueText.visibility = View.GONE
            val imageView = binding.iconView
            // Replaces any earlier thumbnail with the placeholder, so a reused card shows no stale
            // image.
            Glide.with(imageView)
                    .load(R.drawable.template_image_placeholder_1280x720)
                    .into(imageView)
            return;
        }

        if (itemData.response.isApplying() || status == ServerErrorCode.ApplyEffect) {
            binding.controlsLayout.visibility = View.VISIBLE
            binding.infoLayout.visibility = View.GONE
            val statusText = binding.statusText
            statusText.visibility = View.VISIBLE
            var remainTime = 0L
            task?.let { task ->
                remainTime = task.timestamp + (task.applyResult?.estimatedTime ?: 0) * 60 * 1000 - System.currentTimeMillis()
            }

            // Integer division truncates, so 180000 gives 3, while anything under a minute or
            // already overdue gives 0 or less and selects the no-wait text.
            val time = (remainTime / 60 / 1000).toInt()
            statusText.text = if (time > 0) {
                com.torletro.videoaddesigner.App.instance.applicationContext.getString(R.string.template_wait_short, time.toString())
            } else {
                com.torletro.videoaddesigner.App.instance.applicationContext.getString(R.string.template_no_one_wait)
            }
            binding.captionText.visibility = View.GONE
            binding.counterText.visibility = View.GONE
            binding.valueText.visibility = View.GONE
            return
        }

        if (itemData.response.isInit()) {
            binding.controlsLayout.visibility = View.GONE
            binding.infoLayout.visibility = View.GONE
            val isRetryInProgress = itemData.isRetry
            val captionText = binding.captionText
            val statusText = binding.statusText
            // A retry shows the wait text with "?" in place of a minute count.
            if (isRetryInProgress) {
                statusText.visibility = View.VISIBLE
                statusText.text = com.torletro.videoaddesigner.App.instance.applicationContext
                        .getString(R.string.template_wait_short, "?")
                captionText.visibility = View.GONE
                showStatusText(false)
            } else {
                statusText.visibility = View.GONE
                captionText.visibility = View.GONE
                // The status line stays visible unless the session is already Done, and a null
                // task also shows it.
                showStatusText(status != ServerErrorCode.Done)
            }
            binding.valueText.visibility = View.GONE
            return
        }
    }
}
