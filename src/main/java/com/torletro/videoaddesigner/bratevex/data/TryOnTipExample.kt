package com.torletro.videoaddesigner.bratevex.data

/**
 * Example image for try-on tips: a drawable resource, its label string
 * resource and whether it is a recommended example.
 */
data class TryOnTipExample(
    val drawableRes: Int,
    val labelRes: Int,
    val isRecommended: Boolean
)
