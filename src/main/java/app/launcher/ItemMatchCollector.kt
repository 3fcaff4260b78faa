/*
 * Reloads the fragment's item whenever an emitted string equals its resource uuid and ignores
 * every other value.
 */
package app.launcher

import kotlinx.coroutines.flow.FlowCollector

class ItemMatchCollector(private val fragment: CloudPreviewFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value == fragment.item.resourceUuid) {
            fragment.loadItem()
        }
    }
}
