/*
 * Sealed contract for values keyed by Callback2: store, read and check membership.
 */
package app.compose.nodes

sealed class Slot{
    abstract operator fun set(callback: Callback2, value: Any)
    abstract operator fun get(callback: Callback2): Any?
    abstract operator fun contains(callback: Callback2): Boolean
}
