package app.data

import kotlinx.coroutines.flow.first

/**
 * 一次性（單次收集）讀取提示資料列表。
 *
 * 功能摘要：
 *  - 從 QuaveRioPreferences 中取得 promptListFlow
 *  - 使用 first() 取得第一個發出的值
 *  - 傳回目前儲存的提示資料（List<MyPromptItem>）
 *
 * 行為說明：
 *  - 此方法為一次性讀取，僅取得首個數據
 *
 * @param owner 提供 promptListFlow 的 QuaveRioPreferences 實例
 * @return 當前的提示資料列表
 *
 * 注意：
 *  - 此為 suspend fun（掛起函數），只能在協程作用域內呼叫
 */
suspend fun fetchPromptsOnce(owner: QuaveRioPreferences) = owner.promptListFlow.first()
