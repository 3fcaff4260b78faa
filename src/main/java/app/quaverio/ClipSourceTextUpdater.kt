package app.quaverio

import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity

/** QuaveRioArtworkPreviewActivity
  * 更新信息文本
  */
class ClipSourceTextUpdater(
	val activity: QuaveRioArtworkPreviewActivity,
	val clipSource: SessionApplyResult
)
{
	/**
	 * Both labels come from the same prompt item (its name and creation date), so they always update together.
	 */
	fun run()
	{
		val textInfo = activity.binding.infoText
		textInfo.setText(clipSource.promptItem.displayName)
		activity.binding.countText.text = clipSource.promptItem.createDate
	}
}
