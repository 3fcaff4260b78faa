package app.quaverio

import app.data.QuaveRioPreferences
import app.data.SessionApplyResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The stored QuaveRio session the artwork preview shows: the one whose id is sessionId, or null
 * when it is no longer stored.
 */
fun previewSettings(sessionId: Int): Flow<SessionApplyResult?> =
    QuaveRioPreferences().sessionListFlow.map { sessions -> sessions.firstOrNull { it.sessionInfo.sId == sessionId } }
