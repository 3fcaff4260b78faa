/*
 * Handles the preview screen's buttons, with the kind fixed at construction choosing the action:
 * close, toggle playback, add the video to a design, share it, confirm through a dialog, or open
 * feedback. Adding to a design either hands a ClipSourceInfo back to an existing editor or builds
 * and saves a new template project holding the video as one sized clip. Both paths then launch
 * VADEditActivity and finish. Each branch reads the activity's fields at click time rather than
 * caching them.
 */
package app.quaverio

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.util.SizeF
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.background.QuaveRioHelper
import app.background.SourceInfo
import app.data.ClipSourceInfo
import app.dialogs.FeedbackFragment
import app.pip.SceneEditor
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.shareTo.ShareToReceiver
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File
import java.util.HashMap
import util.PathUtils

/** QuaveRioArtworkPreviewActivity
  * 处理按钮点击
  */
class ImagePreviewClickListener(
	val activity: QuaveRioArtworkPreviewActivity,
	val kind: Int
) : View.OnClickListener
{
	override fun onClick(view: View)
	{
		// Kinds 0 to 5 map to fixed actions, and any other value opens the feedback panel.
		when (kind)
		{
			0 -> // close
			{
				activity.finish()
			}

			1 -> // play/pause
			{
				val playing = activity.binding.videoView.isPlaying()
				if (playing) activity.binding.videoView.pause()
				else activity.binding.videoView.start()
				// The button is given the state after toggling, so pausing a playing video passes
				// false.
				activity.updatePlayButton(!playing)
			}

			2 -> // add to Design
			{
				// Without a videoPath the click does nothing.
				if (activity.videoPath != null)
				{
					// When QuaveRioHelper.scanned is set, the video goes back to an existing
					// editor as a replacement clip; otherwise a new project is built from a
					// template.
					if (QuaveRioHelper.scanned)
					{
						val logAttrs = HashMap<LogAgentUtils.Parameter, String>()
						logAttrs[LogKey.video_destination] = "original_template"
						LogAgentUtils.logEvent(AppLogEvent.QuaveRioAddDesign, logAttrs)
						val creditSeconds = activity.binding.videoView.duration
						val clipSource = ClipSourceInfo()
						clipSource.sourcePath = activity.dataHolder?.sourcePath
						clipSource.path = activity.videoPath
						clipSource.mimeType = "video/mp4"
						clipSource.setDurationSeconds(creditSeconds * 1000L)
						clipSource.isPhoto = false
						val intent = Intent(activity, VADEditActivity::class.java)
						intent.putExtra("com.torletro.vad.FROM_REPLACE", true)
						intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", clipSource)
						// CLEAR_TOP with SINGLE_TOP reuses an editor already in the task:
						// activities above it are removed, and it receives this intent in
						// onNewIntent instead of being recreated.
						intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
						activity.startActivity(intent)
						activity.finish()
					}
					else
					{
						val logAttrs = HashMap<LogAgentUtils.Parameter, String>()
						logAttrs[LogKey.video_destination] = "new_template"
						LogAgentUtils.logEvent(AppLogEvent.QuaveRioAddDesign, logAttrs)
						val srcInfo = SourceInfo()
						srcInfo.isPhoto = false
						srcInfo.path = activity.videoPath
						srcInfo.loadMetadata()
						val width = srcInfo.width
						val height = srcInfo.height
						// The template ratio comes from the stored size, before the rotation swap
						// further down: 1920×1080 gives 16:9, 1080×1920 gives 9:16, and a square
						// gives 1:1.
						val aspectRatio = if (width > height) APPTemplateParser.AspectRatio.TAR_16_9
							else if (width < height) APPTemplateParser.AspectRatio.TAR_9_16
							else APPTemplateParser.AspectRatio.TAR_1_1
						val project = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), aspectRatio)
						project.projectName = ProjectManager.generateProjectId()
						project.smbType = "video"
						project.isProjectDirty = true
						val sceneEditor = SceneEditor(project, null)
						// The first scene's current length and the video's length are passed to a
						// duration command, which doCommand applies at once.
						val sceneDuration = sceneEditor.buildSceneItem(0, false, true).getSceneDuration()
						// VideoView reports milliseconds, so a 12,000 ms video gives 12,000,000
						// µs; this value also sets the clip's out time and original duration.
						val durationUs = activity.binding.videoView.duration * 1000.toLong()
						val cmd = sceneEditor.createSceneDurationCommand(sceneDuration, durationUs, null)
						cmd.doCommand()
						val timelineClip = TimelinePiPClip(activity.videoPath, "video/mp4", 0, 0, 0.5f, 0.5f, 0.5f, 0.5f, 0)
						timelineClip.setInTimeUs(0)
						timelineClip.setOutTimeUs(durationUs)
						timelineClip.setOriginalDurationUs(durationUs)
						val transform = timelineClip.getFirstTransform()
						// Codes 0, 2 and 4 of project.aspectRatio give canvas units of 16×9, 9×16
						// and 1×1, and any other code gives 16×9.
						val size = when (project.aspectRatio)
						{
							0 -> SizeF(16f, 9f)
							2 -> SizeF(9f, 16f)
							4 -> SizeF(1f, 1f)
							else -> SizeF(16f, 9f)
						}
						val mimeType = srcInfo.mimeType
						val isVideo = mimeType != null && mimeType.startsWith("video/")
						// For a video with an orientation of 90 or 270 degrees, width and height
						// are swapped, so a 1920×1080 file rotated 90 is treated as 1080×1920.
						val inW = if (isVideo && srcInfo.orientation % 180 != 0) srcInfo.height.toFloat() else srcInfo.width.toFloat()
						val inH = if (isVideo && srcInfo.orientation % 180 != 0) srcInfo.width.toFloat() else srcInfo.height.toFloat()
						// The video is fitted, keeping its ratio, into a square whose side is the
						// larger side of the transform in canvas units. The uniform scale divided
						// by each canvas side gives the clip size as fractions of the canvas. With
						// a 0.5×0.5 transform on 16:9, size1 is 8, and a 1080×1920 video scales by
						// 8/1920, giving 4.5/16 ≈ 0.28 wide and 8/9 ≈ 0.89 high.
						val size1 = Math.max(transform.width * size.width, transform.height * size.height)
						val srcRect = RectF(0f, 0f, inW, inH)
						val tarRect = RectF(0f, 0f, size1, size1)
						val m = Matrix()
						m.setRectToRect(srcRect, tarRect, Matrix.ScaleToFit.CENTER)
						val mv = FloatArray(9)
						m.getValues(mv)
						var width1 = inW * mv[Matrix.MSCALE_X] / size.width
						var height1 = inH * mv[Matrix.MSCALE_Y] / size.height
						// A zero width or height from the metadata yields a zero side, which is
						// replaced by 0.5 so the clip does not get a zero size.
						if (width1 == 0f) width1 = 0.5f
						if (height1 == 0f) height1 = 0.5f
						val clipSize = SizeF(width1, height1)
						val transform1 = timelineClip.getFirstTransform()
						transform1.setSize(clipSize.width, clipSize.height)
						timelineClip.setFirstTransform(transform1)
						timelineClip.syncEffectParams()
						val item = MovieEffectClip()
						item.timelineClip = timelineClip
						item.beginUs = 0
						item.endUs = timelineClip.durationUs
						val extra = ExtraProjectInfo.ClipExtraInfo()
						extra.setReplaceable(true)
						extra.setSourceFilePath(activity.videoPath)
						// The clip goes into scene 0 marked as replaceable, with its source path,
						// and is saved to disk before the editor is opened from projectPath.
						sceneEditor.addSubItem(0, item, extra, null, true)
						ProjectManager.instance.saveProjectFile(sceneEditor, activity)
						val projectPath = PathUtils.join(ProjectManager.instance.getProjectFilePath(project.projectName), File.separator, "project.json")
						// Start VADEditActivity to edit the project.
						val intent = Intent(activity, VADEditActivity::class.java)
						intent.putExtra("com.torletro.vad.PROJECT_PATH", projectPath)
						intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
						activity.startActivity(intent)
						activity.finish()
					}
				}
			}

			3 -> // share to
			{
				val videoPath = activity.videoPath
				if (videoPath != null)
				{
					// The authority string must match a FileProvider declared for the app; the
					// content URI and the read grant below let the receiving app open the file.
					val uri = FileProvider.getUriForFile(activity, "com.torletro.videoaddesigner.fileprovider", File(videoPath))
					ShareToReceiver()
					// The chooser is given this broadcast's IntentSender, so ShareToReceiver is
					// notified of the target the user picks.
					val pi = PendingIntent.getBroadcast(activity, 0, Intent(activity, ShareToReceiver::class.java), PendingIntent.FLAG_MUTABLE)
					val sendIntent = Intent(Intent.ACTION_SEND)
					sendIntent.setType("video/mp4")
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
					activity.startActivity(Intent.createChooser(sendIntent, activity.getString(2131757106), pi.intentSender))
				}
			}

			4 -> // confirmation dialog
			{
				val builder = AlertDialog.Builder(activity, 2131820553)
				builder.setTitle(2131756607)
				builder.setMessage(2131756617)
				// Only the positive button acts, through DialogActionListener action 0; the
				// negative button just dismisses.
				builder.setPositiveButton(2131756613, DialogActionListener(activity, 0))
				builder.setNegativeButton(2131756604, null)
				builder.show()
			}

			5 ->
			{
				activity.shareVideoFile()
			}

			else -> // feedback
			{
				// This branch does not check videoPath, so the panel may receive a null path.
				val outputPath = activity.outputPath
				val videoPath = activity.videoPath
				val aspectRatio = activity.aspectRatio
				val fragment = FeedbackFragment()
				val args = Bundle()
				args.putString("sourceImagePath", outputPath)
				args.putString("aiVideoPath", videoPath)
				args.putFloat("aspectRatio", aspectRatio)
				fragment.setArguments(args)
				val fm = activity.getSupportFragmentManager()
				val ft = GlfxUtils.createTransaction(fm,
					R.anim.overlay_enter, R.anim.overlay_exit,
					R.anim.overlay_enter, R.anim.overlay_exit)
				// The fragment is added over f_frame and put on the back stack, so Back removes
				// the panel.
				ft.add(R.id.f_frame, fragment)
				ft.addToBackStack(null) // back stack
				ft.commit()
			}
		}
	}
}
