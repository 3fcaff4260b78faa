package com.torletro.videoaddesigner.activity

/**
 * Holds the music screen for the dispatched step that reaches it when a stock download fails
 * (ActivityDispatchRunnable kind 14: the message is shown and the loading view hidden).
 */
class MusicSelectionHolder(val activity: MusicSelectionActivity)
