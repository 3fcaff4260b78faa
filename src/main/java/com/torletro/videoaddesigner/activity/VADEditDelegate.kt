package com.torletro.videoaddesigner.activity

/**
 * Holds the edit screen for the dispatched step that refreshes the changed scenes and snaps the
 * scene list back onto a scene (ActivityDispatchRunnable kind 21).
 */
class VADEditDelegate(val activity: VADEditActivity)
