package com.torletro.videoaddesigner.activity

/**
 * The home screen's template pages (pages.HomeFragment and pages.TemplateFragment), which the
 * category and template observers look up among the activity's fragments by their class names.
 */
class TemplatePagesController(val activity: ProjectSelectionActivity)
