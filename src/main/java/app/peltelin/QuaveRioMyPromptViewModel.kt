package app.peltelin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MyPromptItem
import app.launcher.MediaInfoDialog as CloudItemMoreBottomSheet
import kotlinx.coroutines.launch

/**
 * The saved QuaveRio prompts of the "my prompts" page, and the bottom sheet open over them.
 */
class QuaveRioMyPromptViewModel : ViewModel() {
    val prompts = MutableLiveData<List<MyPromptItem>>()

    /** The sheet open over the list; null when none is, which unlocks the list. */
    val activeSheet = MutableLiveData<CloudItemMoreBottomSheet?>()

    /** Mirrors the stored prompt list into [prompts] for as long as this model lives. */
    fun loadPrompts() {
        viewModelScope.launch { SessionFlowCollector(this@QuaveRioMyPromptViewModel).execute() }
    }

    /** Deletes the prompts whose flag is true and keeps the others. */
    fun filterIndices(selection: List<Boolean>) {
        PromptFilterTask(this, selection).execute()
    }
}
