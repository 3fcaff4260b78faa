package app.data

import kotlinx.coroutines.flow.first

/**
 * 一次性讀取並回傳目前儲存的提示（Prompt）清單。
 *
 * 功能說明：
 * - 從 owner 的 promptListFlow 取得第一個發出的提示列表。
 * - 該函式為 suspend function，表示只能在協程（suspend）環境中呼叫。
 * - 此方法僅讀取單次值。
 *
 * 參數：
 * - owner: 提供 promptListFlow 的 QuaveRioPreferences 實例。
 *
 * 回傳值：
 * - 回傳目前的提示列表（List<MyPromptItem>）。
 */
suspend fun fetchPromptsLatest(owner: QuaveRioPreferences) = owner.promptListFlow.first()
