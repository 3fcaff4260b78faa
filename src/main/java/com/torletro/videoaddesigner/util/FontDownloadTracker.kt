/*
 * Records each finished font guid and reports the group finished, with MissingFontUtil.metaData,
 * once the count of downloads equals the count expected.
 */
package com.torletro.videoaddesigner.util

class FontDownloadTracker(
    private val downloadedGuids: ArrayList<String>,
    private val expectedGuids: ArrayList<String>,
    private val progressCallback: MissingFontUtil.MissingFontProgressCallback,
    private val fontGroup: String
) : MissingFontUtil.FontDownloadCallback {

    override fun onFinish(guid: String) {
        this.downloadedGuids.add(guid)
        // Entries are counted, not distinct guids, so a repeated guid counts twice, and == fires
        // only at that exact size.
        if (this.downloadedGuids.size == this.expectedGuids.size) {
            this.progressCallback.finishDownload(this.fontGroup, MissingFontUtil.metaData)
        }
    }
}
