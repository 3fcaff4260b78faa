/*
 * Rebuilds tempoNames and selectedTempos of the music view model from a fetch result, then posts
 * tempoNames to tempos.
 */
package app.fetch2

import com.torletro.shutterstock.fetcher.OnFetchListener
import com.torletro.videoaddesigner.App
import fetch.FetchResult

class TertiaryListFetchListener(val musicViewModel: MusicViewModel) : OnFetchListener<Any?> {
    override fun onFetch(data: Any?) {
        val result = data as FetchResult?
        if (musicViewModel.executor.isShutdown || result == null) return

        val items = result.items
        // A null items list leaves the earlier lists in place and posts nothing.
        if (items != null) {
            val diaList = musicViewModel.tempoNames
            diaList.clear()
            val idList = musicViewModel.selectedTempos
            idList.clear()
            for (item in items) {
                val label = item.name
                val id = item.id
                // Items without both a name and an id are dropped from both lists.
                if (label != null && id != null) {
                    val diaId = musicViewModel.tempoResIds[label]
                    val diaName = if (diaId == null) label else App.getResString(diaId)
                    diaList.add(diaName)
                    idList.add(id)
                }
            }

            val baseDiaText = App.getResString(2131756919)
            diaList.add(0, baseDiaText)
            // With one valid item, both lists end with two entries: the head entry first, that
            // item second.
            idList.add(0, "")

            musicViewModel.tempos.postValue(diaList)
        }
    }
}
