package editstate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the user has changed the clip in the tool this view model belongs to (the PiP shadow and
 * border panel sets it when a colour tap applies the default shadow or border).
 */
class EditStateViewModel : ViewModel() {
    val edited = MutableLiveData(false)

    fun setEdited(value: Boolean) {
        edited.value = value
    }
}
