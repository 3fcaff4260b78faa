/*
 * Hands the project item held in the shared reference to the scene player with -1 as the second
 * argument; the cast throws if the element is null or not a ProjectItem.
 */
package app.alderix.result

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import kotlin.jvm.internal.Ref

class RemoveItemCoroutine(private val player: ScenePlayer, private val itemRef: Ref.ObjectRef<*>) {
    suspend operator fun invoke() {
        player.setProject(itemRef.element as ProjectItem, -1)
    }
}
