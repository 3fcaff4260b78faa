/*
 * Sealed wrapper holding a callback that returns any value, possibly null.
 */
package app.compose.nodes

sealed class Callback2(val callback: () -> Any?)
