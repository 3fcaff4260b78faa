/*
 * Builds each result page in code as a full-size ImageView scaled to fit without cropping. Pages
 * are bound by position straight from results, and a result is drawn only when it has a local path
 * and is neither an error nor flagged.
 */
package app.tryon

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.bratevex.data.TryOnResult

/**
 * The try-on result pages: one full-size image per result. A failed or flagged result (no local
 * file) shows an empty page.
 */
class ResultAdapter(var results: List<TryOnResult>) : RecyclerView.Adapter<ResultAdapter.PageHolder>() {

    class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return PageHolder(imageView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val result = results[position]
        // Any one of the three conditions blanks the page; clearing also cancels a load started by
        // an earlier binding of this recycled view.
        if (result.isError || result.isNsfw || result.localPath == null) {
            Glide.with(holder.imageView).clear(holder.imageView)
            holder.imageView.setImageDrawable(null)
        } else {
            Glide.with(holder.imageView).load(result.localPath).fitCenter().into(holder.imageView)
        }
    }

    override fun getItemCount(): Int = results.size
}
