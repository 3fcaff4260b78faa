/*
 * Action run after an activity result that opens the static sticker panel. It sets up the shared
 * add-sticker fragment with the static group, whether a scene is selected, its title and a
 * StickerToolHandler bound to both providers. It then posts a UiActionRunnable to the root view so
 * the fragment is shown on a later pass of the main thread.
 */
package app.pip

import android.content.Intent
import androidx.viewbinding.ViewBinding
import app.editing.commands.StickerToolHandler
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager
import app.launcher.UiActionRunnable
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider

class StickerToolLauncher(
    resultCode: Int,
    data: Intent?,
    private val sceneProvider: ToolListenerSceneProvider,
    val activityProvider: ToolListenerActivityProvider<ViewBinding>
) : ActivityResultAction() {

    public override fun run() {
        val fragment: StickerFragment = ToolFragmentManager.getAddStickerFragment()
        val currentScene = sceneProvider.sceneEditor.hasCurrentScene()
        fragment.stickerGroup = "G_STATIC"
        fragment.hasCurrentScene = currentScene
        fragment.title = App.instance.getString(R.string.general_sticker_toolbar)
        fragment.toolListener = StickerToolHandler(sceneProvider, activityProvider)
        // The panel still open (its AI page's entry opened the generator) is not put over itself: it reads its list again.
        if (fragment.isAdded) return fragment.viewModel.loadData(fragment.isStaticGroup)
        // Showing the panel goes through the root view's message queue rather than running
        // directly in run, so it happens after the current call returns.
        activityProvider.viewBinding.root.post(
            UiActionRunnable(
                10,
                this@StickerToolLauncher, fragment
            )
        )
    }
}
