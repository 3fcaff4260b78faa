package app.launcher

/** The project list is shown again (its view is started): the saved projects are read anew. */
internal suspend fun onStartedCoroutine(fragment: ProjectSelectionFragment) {
    fragment.refreshList()
}
