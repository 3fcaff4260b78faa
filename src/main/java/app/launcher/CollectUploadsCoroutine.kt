/*
 * Feeds every value of the view model's sourceFlow into an UploadProgressCollector, suspending
 * until collection ends.
 */
package app.launcher

suspend fun collectUploads(owner: UploadQueueFragment) {
    owner.viewModel.sourceFlow.collect(UploadProgressCollector(owner))
}
