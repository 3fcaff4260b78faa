package com.torletro.videoaddesigner.toolfragment.toollistenerimp

private const val MIME_TYPE_STICKER = "image/sticker"
/**
 * Grid size 3.
 */
private const val GRID_SIZE = 3
/**
 * Random range runs from 0.3 to 0.7.
 */
private const val RANDOM_MIN = 0.3f
private const val RANDOM_MAX = 0.7f
