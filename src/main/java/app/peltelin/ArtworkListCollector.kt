package app.peltelin

import ai.effect.QueryStatusResponse
import app.data.ServerErrorCode
import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter.QuaveRioArtworkItemData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each stored session list into the artwork page's items; a session already shown keeps
 * its last server answer and retry flag, a new one starts with an empty answer (a done one if its
 * stored status is Done, as no poll answers for it again).
 */
internal class ArtworkListCollector(private val viewModel: AnalyticsTracker) : FlowCollector<List<SessionApplyResult>> {
    override suspend fun emit(value: List<SessionApplyResult>) {
        val known = viewModel.mutableArtworkList.value.orEmpty().associateBy { it.session.sessionInfo.sId }
        viewModel.mutableArtworkList.postValue(value.map { session ->
            known[session.sessionInfo.sId]?.copy(session = session)
                ?: QuaveRioArtworkItemData(session, QueryStatusResponse(status = if (session.status == ServerErrorCode.Done) "Done" else ""))
        })
    }
}
