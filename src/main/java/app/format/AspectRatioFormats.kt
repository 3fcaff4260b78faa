package app.format

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager

/**
 * Format Tab 的項目與導出解析度計算。
 *
 * 計算規則（resolveCanvasSize）：
 * - 依專案的畫面比例（ScenePlayer.getInstance().projectItem.aspectRatio）決定。
 * - 比例為 4 → 1080x1080；比例為 2 → 1080x1920。
 * - 其他非 0 的比例 → 使用 RatioFormatItemManager 對應的尺寸。
 * - 比例為 0 時，根據勾選的 item 決定解析度：
 *   - 未勾選：1920x1080。
 *   - 單選：item 的 aspectRatio 為 0 時用該 item 的寬高，否則 1920x1080；
 *     找不到該 item 時為 0x0。
 *   - 多選：含 1280x720 的項目時用 1280x720，否則 1920x1080。
 */
object AspectRatioFormats {
    // Format Tab 可選項目資料結構
    data class FormatItem(
        val name: String,
        val width: Int,
        val height: Int,
        val aspectRatio: Int // 對應的專案畫面比例代碼（0 表示不限定）
    )

    // 固定解析度項目資料結構
    data class ResolutionSize(
        val width: Int,
        val height: Int
    )

    // 可複選的 Format 項目清單
    val FORMATS = listOf(
        FormatItem(App.getResString(R.string.workspace_IGReel), 1080, 1920, 2), // 9:16
        FormatItem(App.getResString(R.string.workspace_IGPost), 1080, 1080, 4), // 1:1
        FormatItem(App.getResString(R.string.workspace_YTThumbnail), 1280, 720, 0),
        FormatItem(App.getResString(R.string.workspace_YTVideo), 1280, 720, 0),
        FormatItem(App.getResString(R.string.workspace_FBPost), 1080, 1080, 4), // 1:1
        FormatItem(App.getResString(R.string.workspace_FBStroy), 1080, 1920, 2), // 9:16
        FormatItem(App.getResString(R.string.workspace_TikTok), 1080, 1920, 2), // 9:16
        FormatItem(App.getResString(R.string.workspace_LinkedIn), 1080, 1080, 4), // 1:1
        FormatItem(App.getResString(R.string.workspace_Animoto), 1280, 720, 0),
        FormatItem(App.getResString(R.string.workspace_PowerPnt), 1920, 1080, 0),
        FormatItem(App.getResString(R.string.workspace_ProModeHD), 1920, 1080, 0),
    )

    // Custom 的固定解析度選項
    val RESOLUTIONS = listOf(
        ResolutionSize(1080, 1080), // 1:1
        ResolutionSize(1080, 1920), // 9:16
        ResolutionSize(1280, 720),  // FORMAT_DEFAULT_1280_720
        ResolutionSize(1920, 1080)  // FORMAT_DEFAULT_1920_1080
    )

    // 目前選擇的比例與勾選的 Format 項目名稱
    var selectedAspectRatio = "0"
    /**
     * Entries must equal the resolved resource strings used in FORMATS, because matching below
     * compares names as strings, not resource ids.
     */
    var selectedNames = ArrayList<String>()

    /**
     * Returns width to height, e.g. 1080x1920 for a 9:16 project.
     */
    fun resolveCanvasSize(): Pair<Int, Int> {
        val mainSettings = ScenePlayer.getInstance().projectItem
        val mainAspectRatio = mainSettings.aspectRatio
        // Project ratio 0 is the only case where the checked Format items decide the size.
        if (mainAspectRatio == 0) {
            // 若未勾選任何項目 → 使用 1920x1080
            if (selectedNames.isEmpty()) return Pair(RESOLUTIONS[3].width, RESOLUTIONS[3].height) // 1920x1080
            if (selectedNames.size == 1) {
                // 若勾選單一項目，且該項目未定義比例，則用該項目的 width/height
                val selectedFormat = FORMATS.find { it.name == selectedNames[0] }
                // A name absent from FORMATS falls through to 0x0.
                if (selectedFormat != null) {
                    // Example: YTVideo alone gives its own 1280x720, while FBPost alone (ratio 4)
                    // gives 1920x1080, not 1080x1080.
                    when (selectedFormat.aspectRatio) {
                        // 單選任一定義了比例的 item（aspectRatio != 0，例如 FBPost 1:1）→ 使用 1920x1080
                        0 -> return Pair(selectedFormat.width, selectedFormat.height)
                        else -> return Pair(RESOLUTIONS[3].width, RESOLUTIONS[3].height) // 使用 1920x1080
                    }
                }
                return Pair(0, 0)
            }
            // 多選且勾選了 1280x720 類型項目 → 用 1280x720
            val isIn16x9Set = selectedNames.contains(App.getResString(R.string.workspace_YTThumbnail)) ||
                    selectedNames.contains(App.getResString(R.string.workspace_YTVideo)) ||
                    selectedNames.contains(App.getResString(R.string.workspace_Animoto))
            // Any one of the three 1280x720 items wins in a multi-selection. For example, YTVideo
            // plus PowerPnt gives 1280x720, even though PowerPnt is 1920x1080.
            if (isIn16x9Set) return Pair(RESOLUTIONS[2].width, RESOLUTIONS[2].height) // 1280x720

            // 其他情形 → 使用 1920x1080
            return Pair(RESOLUTIONS[3].width, RESOLUTIONS[3].height)
        }
        // 專案比例為 1:1 → 用 1:1 解析度
        if (mainAspectRatio == 4) {
            // The RESOLUTIONS indices depend on that list's order: 0 is 1:1, 1 is 9:16, 2 is
            // 1280x720 and 3 is 1920x1080.
            return Pair(RESOLUTIONS[0].width, RESOLUTIONS[0].height)
        }
        // 專案比例為 9:16 → 用 9:16 解析度
        if (mainAspectRatio == 2) {
            return Pair(RESOLUTIONS[1].width, RESOLUTIONS[1].height)
        }

        // 其他比例 → 使用該 ratio 對應的解析度
        val mediaRatio = RatioFormatItemManager.getRatioFormatSize(mainSettings.aspectRatio)
        // Any ratio other than 0, 2 or 4 takes its size from RatioFormatItemManager, converted
        // with toInt().
        return Pair(mediaRatio.width.toInt(), mediaRatio.height.toInt())
    }
}
