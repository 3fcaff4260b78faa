package aiprompt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.App
import java.io.File

/**
 * The words the AI image prompt may not hold. The description page starts it from the list bundled
 * in assets, then from the cached server answer (cacheFile) and its eTag; FetchForbiddenPromptsJob
 * refreshes both. promptsLiveData carries the current list to the page.
 */
class ForbiddenPromptCache : ViewModel() {

    /** The server's answer: the forbidden prompts and the eTag of that version. */
    class ForbiddenResponse(
        val prompts: List<String> = ArrayList(),
        var eTag: String? = null
    )

    val forbiddenPrompts = ArrayList<String>()
    val promptsLiveData = MutableLiveData<List<String>>()
    var forbiddenResponse: ForbiddenResponse? = null
    var eTag: String? = null

    companion object {
        /** Preference holding the address of the forbidden-prompt list; no address, no fetch. */
        const val KEY_LIST_URL = "forbidden_prompt_list_url"

        val cacheFile: File
            get() = File(App.getAppDataPath() + File.separator + "aiimage" + File.separator + "forbiddenPromptList.json")
    }
}
