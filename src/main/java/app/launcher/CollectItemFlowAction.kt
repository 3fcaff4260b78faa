/*
 * Loads the item, then reloads it each time the library events flow emits the item's uuid.
 */
package app.launcher

class CollectItemFlowAction(private val fragment: CloudPreviewFragment) {
    suspend fun execute() {
        fragment.loadItem()
        this.fragment.libraryViewModel.eventsEmitter.collect(ItemMatchCollector(this.fragment))
    }
}
