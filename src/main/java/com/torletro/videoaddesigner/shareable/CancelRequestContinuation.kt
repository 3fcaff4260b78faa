/*
 * Under the shared mutex, unmarks the category as loading, reports a null failure, then calls
 * readFromRealm for it.
 */
package com.torletro.videoaddesigner.shareable

import kotlinx.coroutines.sync.withLock

suspend fun ShareableTemplateViewModel.cancelRequest(
    categoryId: Long,
    listener: ShareableManager.ShareableCallBack?
): Unit = ShareableTemplateViewModel.mutex.withLock {
    loadingCategoryIds.remove(categoryId)
    listener?.onFailure(null)
    readFromRealm(categoryId)
}
