package app.layer

import android.view.View
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.toolfragment.layer.LayerAdapter

/**
 * Click on a layer row: action 0 (the row) selects the layer in the list and tells the adapter's
 * listener; action 1 (the selected row's right icon) opens the layer for editing.
 */
class LayerItemClickListener(
    private val adapter: LayerAdapter,
    private val unit: MovieEffectClip,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action == 0) {
            adapter.selectUnit(unit)
            adapter.listener?.selectItem(unit)
        } else {
            adapter.listener?.editItem(unit)
        }
    }
}
