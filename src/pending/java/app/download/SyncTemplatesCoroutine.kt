package app.download

suspend fun runSyncTemplates() {
    // Preparation finishes before templates are fetched.
    DesignerDataSource.prepare()

    DesignerDataSource.fetchTemplates()
}
