package renrozo

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import kotlin.jvm.internal.Ref

private suspend fun ProjectItemUpdater(
    player: ScenePlayer,
    itemRef: Ref.ObjectRef<ProjectItem?>
) {
    val newProjectItem = itemRef.element

    // Position -1 is passed to insertItem; the item may be null if the ref was never set.
    player.insertItem(newProjectItem, -1)
}
