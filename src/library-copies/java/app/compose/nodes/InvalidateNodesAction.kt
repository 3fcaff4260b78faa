/*
 * Drains two pending queues held by the tracker: layout entries and plain nodes, each paired by
 * index with its own callback list. Each pair whose node has w set goes to
 * NodeTracker.invalidateConsumers, which collects nodes into one shared set. Both queues and their
 * callback lists are then cleared, and each collected node gets m() exactly once.
 */
package app.compose.nodes

import java.util.HashSet

class InvalidateNodesAction(val tracker: NodeTracker) : () -> Unit {
    override fun invoke() {
        tracker.updatePending = false
        // Use a set to avoid invalidating the same node multiple times.
        val nodesToInvalidate = HashSet<androidx.compose.ui.node.b_2>()
        tracker.layoutNodes.apply {
            val nodes = content
            val callbacks = tracker.layoutCallbacks.content
            // Entry i of layoutNodes pairs with entry i of layoutCallbacks, so both lists must be
            // appended in step.
            for (i in 0 until size) {
                val node = (nodes[i] as androidx.compose.ui.node.e_2).N.e
                val callback = callbacks[i] as Callback2
                if (node.w) {
                    NodeTracker.invalidateConsumers(node, callback, nodesToInvalidate)
                }
            }
            clear()
        }
        tracker.layoutCallbacks.clear()

        tracker.nodes.apply {
            val nodes = content
            val callbacks = tracker.nodeCallbacks.content
            for (i in 0 until size) {
                val node = nodes[i] as androidx.compose.ui.node.b_2
                val callback = callbacks[i] as Callback2
                if (node.w) {
                    NodeTracker.invalidateConsumers(node, callback, nodesToInvalidate)
                }
            }
            clear()
        }
        tracker.nodeCallbacks.clear()

        // m() runs only after both queues are emptied.
        nodesToInvalidate.forEach { node ->
            node.m()
        }
    }
}
