package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.RenvaVanCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * The templates the image-to-template result page may fill: the template folders downloaded by
 * RenvaVanCache's sync that hold their generator info (RenvaVanGeneratorInfo.json). [loadTemplates] lists them off the main
 * thread into [templates] and posts them to [templateData].
 */
class TemplateListViewModel : ViewModel() {
    val templates = ArrayList<String>()
    val templateData = MutableLiveData<List<String>>()
    private var job: Job? = null

    fun loadTemplates() {
        job = viewModelScope.launch(Dispatchers.IO) {
            // The templates not yet here are downloaded first; without them (no network) those here are listed.
            runCatching { RenvaVanCache.syncTemplateList() }
            val folders = RenvaVanCache.appDir.listFiles().orEmpty()
                .filter { File(it, "RenvaVanGeneratorInfo.json").exists() }
                .map { it.absolutePath }
            setTemplates(folders)
        }
    }

    private fun setTemplates(folders: List<String>) {
        synchronized(templates) {
            templates.clear()
            templates.addAll(folders)
        }
        templateData.postValue(folders)
    }

    /** Stops a running listing and forgets the templates. */
    fun cleanUp() {
        job?.cancel()
        job = null
        synchronized(templates) { templates.clear() }
    }

    /** Takes templates listed elsewhere (the cache sync): their folders become [templates]. */
    fun submitTemplates(list: List<com.torletro.videoaddesigner.templatexml.APPTemplateParser.TemplateInfo>?) {
        setTemplates(list.orEmpty().map { it.path })
    }

    /** The aspect ratios the page picks templates of, once changed from the ones it started with. */
    var aspectRatios: List<com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio>? = null

    /** Picks the listed templates again for [ratios] (the page's new aspect ratio). */
    fun updateAspectRatios(ratios: List<com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio>) {
        aspectRatios = ratios
        templateData.postValue(synchronized(templates) { ArrayList(templates) })
    }
}
