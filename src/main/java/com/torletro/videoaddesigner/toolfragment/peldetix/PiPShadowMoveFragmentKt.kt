/*
 * Holds the argument keys, the degree and radian conversion factors, and the reference size for
 * shadow distance.
 */
@file:JvmName("PiPShadowMoveFragmentKt")

package com.torletro.videoaddesigner.toolfragment.peldetix

internal const val KEY_SCENE_INDEX = "SceneIndex"
internal const val KEY_PREVIEW_SIZE = "PreviewSize"
internal const val DEGREE_PER_RAD = 57.29578f
internal const val RAD_PER_DEGREE = 0.017453292f
internal const val DISTANCE_REF_SIZE = 320.0f
