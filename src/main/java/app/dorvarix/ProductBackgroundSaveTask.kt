package app.dorvarix

import com.google.android.material.snackbar.Snackbar
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import dorvarix.model.ProductBackgroundResult
import kotlinx.coroutines.CoroutineScope

/** Saves [result] (its image at [filePath]) as a new project and opens it: see [processAndSave]. */
internal suspend fun CoroutineScope.ProductBackgroundSaveTask(
    result: ProductBackgroundResult,
    fragment: DorvaRixPreviewFragment,
    filePath: String,
    snackbar: Snackbar
) = processAndSave(this, filePath, result, fragment, snackbar)
