package viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.ListItemModel

/**
 * The value of a tool panel's slider and the rows of its list: valueData starts at defaultValue
 * (the centre of the adjust range) and is put back to it on reset; changeData carries the rows
 * (ListItemModel) that the panel's adapter shows.
 */
class ToolSizeViewModel : ViewModel() {
    val defaultValue = 0f

    val valueData = MutableLiveData(defaultValue)

    val changeData = MutableLiveData<List<ListItemModel>>(emptyList())
}
