/*
 * Shows a fixed list of product background results as images, each sized by its dimension ratio
 * and loaded from its server file URL.
 */
package app.results

import dorvarix.model.ProductBackgroundResult
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBinding
import com.bumptech.glide.Glide

class ResultAdapter(private val results: List<ProductBackgroundResult>) :
        RecyclerView.Adapter<ResultAdapter.ResultHolder>() {
    override fun getItemCount() = results.size

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val result = results[position]

        (holder.binding.image.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Assigning the params back makes the view lay out again with the new ratio.
            it.dimensionRatio = result.dimensionRatio
            holder.binding.image.layoutParams = it
        }

        result.serverQueryFile?.let {
            Glide.with(holder.itemView)
                    .load(it.url)
                    .into(holder.binding.image)
        } ?: run {
            // With no server file, any pending load is cancelled and the image emptied, so a
            // recycled holder never keeps a previous result's picture.
            Glide.with(holder.itemView).clear(holder.binding.image)
            holder.binding.image.setImageBitmap(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
        return ResultHolder(ImageBinding.inflate(LayoutInflater.from(parent.context), parent))
    }

    class ResultHolder(val binding: ImageBinding) : RecyclerView.ViewHolder(binding.root)
}
