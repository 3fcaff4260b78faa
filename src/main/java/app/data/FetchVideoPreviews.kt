package app.data

import kotlinx.coroutines.flow.first

/**
 * 一次性讀取並回傳目前的影片預覽清單（videoPreviewFlow）。
 *
 * 說明：
 * - 此函式為 suspend 函式，會回傳 Flow 發出的第一個值。
 *
 * @param owner 提供 videoPreviewFlow 的 QuaveRioPreferences 實例
 * @return 當前的影片預覽清單（List）
 */
suspend fun fetchVideoPreviews(owner: QuaveRioPreferences) = owner.videoPreviewFlow.first()
