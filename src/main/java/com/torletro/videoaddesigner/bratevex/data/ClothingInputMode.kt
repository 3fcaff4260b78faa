package com.torletro.videoaddesigner.bratevex.data

/**
 * The two product-photo modes the try-on flow can run in.
 *
 * - [CLOTHING_ITEM]: a single garment image (e.g. a top only).
 * - [OUTFIT_SET]: a multi-slot outfit composition (top / bottom / shoes).
 */
enum class ClothingInputMode {
    /**
     * Single-garment mode, needing no slot.
     */
    CLOTHING_ITEM,
    OUTFIT_SET
}
