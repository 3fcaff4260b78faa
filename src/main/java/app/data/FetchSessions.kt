package app.data

import kotlinx.coroutines.flow.first

/**
 * 一次性取得所有 Session（SessionApplyResult）的快照。
 *
 * - 使用 suspend 表示此函式為非封鎖式協程呼叫；
 * - 實際取得資料來自 [QuaveRioPreferences.sessionListFlow]，
 *   透過 first() 取得 Flow 發出的值，等同於「抓取一次就停」；
 * - 呼叫端需要在協程中呼叫。
 *
 * @param owner 提供 sessionListFlow 的 QuaveRioPreferences 實例
 * @return 當前儲存的 Session 清單快照
 */
suspend fun fetchSessions(owner: QuaveRioPreferences) = owner.sessionListFlow.first()
