package nsfw

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the sensitive-word list of the prompt screens, read once from the nsfwPromptList.json
 * asset: sessions is the parsed list and liveData hands it to the screen.
 */
class NsfwPromptViewModel : ViewModel() {
    val liveData = MutableLiveData<List<String>>()
    var sessions: List<String> = emptyList()

    /** The asset's shape: one word list per app language, plus brand names. */
    class NsfwPromptList(
        val enu: List<String> = emptyList(),
        val esp: List<String> = emptyList(),
        val deu: List<String> = emptyList(),
        val fra: List<String> = emptyList(),
        val ita: List<String> = emptyList(),
        val trk: List<String> = emptyList(),
        val jpn: List<String> = emptyList(),
        val ptb: List<String> = emptyList(),
        val cht: List<String> = emptyList(),
        val nld: List<String> = emptyList(),
        val idn: List<String> = emptyList(),
        val mys: List<String> = emptyList(),
        val tha: List<String> = emptyList(),
        val chs: List<String> = emptyList(),
        val rus: List<String> = emptyList(),
        val kor: List<String> = emptyList(),
        val brandName: List<String> = emptyList()
    )
}
