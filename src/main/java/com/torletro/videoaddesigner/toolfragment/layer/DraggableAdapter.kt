package com.torletro.videoaddesigner.toolfragment.layer

/**
 * Drag contract for a list adapter: one onItemDrag, then any number of onItemMove calls, then
 * onItemUpdate when the gesture ends.
 */
interface DraggableAdapter {
    /**
     * Triggered when an item starts being dragged.
     *
     * @param position The position from which the item is being dragged.
     */
    fun onItemDrag(position: Int)

    /**
     * Triggered when an item is being moved to a new position in the list.
     *
     * @param fromPosition The current position of the item being moved.
     * @param toPosition The target position where the item should be moved to.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int, updateData: Boolean)

    /**
     * Triggered when an item finishes moving to a new position.
     */
    fun onItemUpdate()
}
