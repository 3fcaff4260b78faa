package app.alderix.result

import android.util.Size
import app.pip.SceneEditor
import app.thumbnail.ScenePositionState
import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider

/**
 * The scene provider the palette commands of a generated design work on: the design's scene
 * editor and the shared player. The result pages show no scene view, so there is no scene, item
 * size, highlight or layout to give, and nothing to stop or refresh.
 */
class SceneEditorPaletteTarget(private val editor: SceneEditor) : ToolListenerSceneProvider {
    override fun getSceneEditor(): SceneEditor = editor
    override fun getScenePlayer(): ScenePlayer = ScenePlayer.getInstance()
    override fun getCurrentSceneInfo(): ScenePositionState? = null
    override fun getSceneViewItemSize(): Size? = null
    override fun getHighlightItemController(): HighlightItemController? = null
    override fun getSceneViewLayoutInfoProvider(): SceneLayoutInfoProvider? = null
    override fun stopScenePlaying() {}
    override fun updateCurrentThumbnail() {}
}
