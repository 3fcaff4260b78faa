package app.download

import app.background.RenvaVanCache

suspend fun runSyncTemplates() {
    // The template list is synced before the wait for the font sync.
    RenvaVanCache.syncTemplateList()

    RenvaVanCache.awaitSync()
}
