package com.torletro.videoaddesigner.bratevex.data

/**
 * Slot identifier for the outfit-set input mode.
 */
enum class OutfitSlot {
    /**
     * Declaration order gives the ordinal used by any ordering of slots.
     */
    TOP,
    BOTTOM,
    SHOES
}
