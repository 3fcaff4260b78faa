package app.data

import kotlinx.coroutines.flow.first

/*
 * 函式：fetchSessionsSnapshot
 *
 * 功能說明：
 *  - 取得目前儲存的 Session 資料（快照），用於一次性讀取會話資訊。
 *
 * 參數：
 *  - owner: QuaveRioPreferences
 *      提供 sessionListFlow 的來源實例。
 *
 * 行為：
 *   回傳值為 sessionListFlow 第一個發出的值。
 *
 * @param owner 用來存取 sessionListFlow 的 QuaveRioPreferences 實例。
 * @return sessionListFlow 發出的 Session 清單。
 */
suspend fun fetchSessionsSnapshot(owner: QuaveRioPreferences) = owner.sessionListFlow.first()
