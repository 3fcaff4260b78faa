package aiprompt

import androidx.lifecycle.ViewModel

/**
 * Holds the AI image result source of a screen, so its results and resize cache outlive a
 * configuration change.
 */
class ImageGenerationViewModel : ViewModel() {
    private val dataSource by lazy { AiImageResultDataSource() }

    fun getAiImageResultDataSource(): AiImageResultDataSource = dataSource
}
