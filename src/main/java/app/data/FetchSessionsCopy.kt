package app.data

import kotlinx.coroutines.flow.first

/**
 * 從 owner 的 sessionListFlow 中取得目前的會話資訊列表（一次性取得，等同於 first 的快照）。
 *
 * - 此為 suspend 函式，需在協程內呼叫。
 * - 該方法僅擷取 sessionListFlow 的第一個發出值。
 *
 * @param owner 提供 sessionListFlow 的 QuaveRioPreferences 實例。
 * @return 當前的會話資訊列表（List<SessionApplyResult>）。
 */
suspend fun fetchSessionsCopy(owner: QuaveRioPreferences) = owner.sessionListFlow.first()
