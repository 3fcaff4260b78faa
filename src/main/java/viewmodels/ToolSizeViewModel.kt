package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.ListItemModel
import com.torletro.videoaddesigner.R

/**
 * The value of a tool panel's slider and the rows of its list: valueData starts at defaultValue
 * (the centre of the adjust range) and is put back to it on reset; changeData carries the rows
 * (ListItemModel) that the panel's adapter shows.
 */
class ToolSizeViewModel : ViewModel() {
    val defaultValue = 0f

    val valueData = MutableLiveData(defaultValue)

    /** One row per adjust tool, in ToolType order (a tap picks ToolType.values()[position]). */
    val changeData = MutableLiveData<List<ListItemModel>>(
        listOf(
            R.string.adjust_brightness, R.string.adjust_temperature, R.string.adjust_contrast,
            R.string.adjust_saturation, R.string.adjust_hue, R.string.adjust_tint
        ).map { ListItemModel().apply { label = it } }
    )
}
