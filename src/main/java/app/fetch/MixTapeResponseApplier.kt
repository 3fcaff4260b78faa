package app.fetch

import androidx.lifecycle.viewModelScope
import app.fetch2.LoadTracksCoroutine
import app.fetch2.MixTapeViewModel
import app.mixtape.MixTapeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hands a parsed mix tape list to the view model (its tracks and their LiveData), on the main thread. */
fun applyResponse(response: MixTapeResponse, viewModel: MixTapeViewModel) {
    viewModel.viewModelScope.launch(block = LoadTracksCoroutine(response, viewModel, null) as suspend CoroutineScope.() -> Unit)
}
