/*
 * Starts the template list sync, then suspends until awaitSync returns.
 */
package app.background

private suspend fun RenvaVanCache.templateSyncCoroutine() {
    syncTemplateList()
    awaitSync()
}
