package renrozo

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import kotlin.jvm.internal.Ref

private suspend fun ProjectItemUpdater(
    player: ScenePlayer,
    itemRef: Ref.ObjectRef<ProjectItem?>
) {
    val newProjectItem = itemRef.element

    // Scene index -1 is passed to setProject; the item may be null if the ref was never set.
    player.setProject(newProjectItem, -1)
}
