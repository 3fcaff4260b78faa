/*
 * Fetches the UI translation map from the view model's CMS repository on the IO dispatcher and
 * returns it to the suspended caller.
 */
package app.quaverio

import app.quaverio.remote.QuaveRioCmsRepository
import app.quaverio.remote.queryUiTranslationMap
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImageLoadCoroutine(viewModel: QuaveRioViewModel): HashMap<String, String> {
    val repository: QuaveRioCmsRepository = viewModel.repository
    return withContext(Dispatchers.IO) {
        repository.queryUiTranslationMap()
    }
}
