/*
 * Handles the end of trimming a cloud clip. It clears the shared thumbnail clip, closes the trim
 * screen, fixes a 15,000,000 µs window on the clip and applies any crop region. It then launches
 * ProjectOpenCoroutine on the IO dispatcher to open the scene.
 */
package app.launcher

import util.LibraryFunctions
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher
import app.pip.SceneEditor
import com.torletro.cesar.movie.Cut
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager

class TrimAndCropCallback(
    private val fragment: CloudPreviewFragment,
    private val movie: VideoClip,
    private val scene: SceneEditor,
    private val path: String) : TrimAndCropFragment.TrimAndCropListener {
    override fun onDestroy() {}

    override fun onTrimAndCropCompleted(timeUs: Long, values: FloatArray?) {
        val manager = TrimThumbnailsManager.getInstance()
        manager.clip = null

        val fragmentManager = fragment.parentFragmentManager
        fragmentManager.popBackStack()

        // The out point is always 15,000,000 after the chosen start, so a start of 2,000,000 gives
        // an out time of 17,000,000.
        movie.setInTime(timeUs)
        movie.setOutTime(timeUs + 15000000)

        // Fewer than four values leave the crop untouched; values beyond the fourth are ignored,
        // and one ROI serves as both arguments.
        if (values != null && values.size >= 4) {
            val roi = Cut.ROIEffect.ROI(
                values[0],
                values[1],
                values[2],
                values[3]
            )
            movie.setRoiEffect(Cut.ROIEffect(0, roi, roi))
        }

        val clip = MovieEffectClip()
        clip.setTimelineClip(movie)
        clip.setBeginUs(0)
        clip.setEndUs(15000000)
        clip.setUserRotate(Cut.UserRotation.USER_ROTATION_0.getDegree())
        val viewLifecycleOwner = fragment.viewLifecycleOwner

        CoroutineLauncher.launch(
            LibraryFunctions.lifecycleScope(viewLifecycleOwner),
            Dispatchers.IO, null,
            ProjectOpenCoroutine(scene, clip, fragment, path), 2)
    }


}
