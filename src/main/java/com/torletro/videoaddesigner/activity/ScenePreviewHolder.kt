package com.torletro.videoaddesigner.activity

/**
 * Holds the template preview screen for the dispatched step that puts the scene player into its
 * movie card (DispatchTask kind 16).
 */
class ScenePreviewHolder(val owner: TemplatePreviewActivity)
