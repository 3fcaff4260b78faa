package renvavan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.App
import java.io.File
import kotlin.math.ceil

/**
 * The RenroZo result page's view model: the list of generated templates the page shows.
 * ResetPagesStep and LoadEmptyPagesStep post an empty list to it.
 */
class RenvaVanSelector : ViewModel() {
    @JvmField
    val templateLiveData = MutableLiveData<List<Any>>()

    /**
     * The RenroZo template folders (those holding RenvaVanGeneratorInfo.json) a generation may
     * use: the share [fraction] of them, at least one when any is there.
     */
    fun pickTemplates(fraction: Float): List<String> {
        val folders = File(App.getRenroZoDir()).listFiles().orEmpty()
            .filter { File(it, "RenvaVanGeneratorInfo.json").exists() }
            .map { it.absolutePath }
        return folders.take(ceil(folders.size * fraction).toInt())
    }
}
