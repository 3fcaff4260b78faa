package com.torletro.videoaddesigner.activity

/** The user's own projects as the home screen's project list shows them. */
class MyProjectState(val activity: ProjectSelectionActivity) {

    /** Whether the project list holds any project. */
    val hasProjects: Boolean
        get() = (app.launcher.ProjectSelectionFragment.gridAdapter?.itemCount ?: 0) > 0
}
