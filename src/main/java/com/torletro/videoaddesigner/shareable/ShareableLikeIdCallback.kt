package com.torletro.videoaddesigner.shareable

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper
import java.io.File
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Like-id callback for session-based like IDs.
 *
 * ## Outcome
 * - [complete]: Stores the server data in [ShareableManager.likeIds] under the session key; when
 *   [last] is true it is reconciled with [ShareableUserLikeSession.getLikeSet] /
 *   [ShareableUserLikeSession.getUnLikeSet]. Deletes the local session JSON file if [forAll] is false.
 * - [error]: Stores empty set and invokes [onResult] with error=true.
 */
internal class ShareableLikeIdCallback(private val sessionKey: String?, private val onResult: (Boolean, Boolean, HashSet<Long>?) -> Unit) :
    ShareableGetAllLikeIdCallable.ShareableGetAllLikeIdCallback {
    override fun complete(templateIds: List<Long>, last: Boolean, forAll: Boolean) {
        val likeSet =
            ConcurrentHashMap.newKeySet<Long>()

        // Local like/unlike sets are merged only on the last page, after which local changes
        // override the server, e.g. server {5}, unliked {5} gives an empty set.
        if (templateIds.isEmpty()) {
            if (last) {
                ShareableManager.likeSession.getLikeSet(sessionKey)?.let { likeSet.addAll(it) }
                ShareableManager.likeSession.getUnLikeSet(sessionKey)?.let { likeSet.removeAll(it) }
            }
            // Each call replaces the stored set instead of appending to it, so the map holds only
            // the most recent page.
            ShareableManager.likeIds[sessionKey] = likeSet
            // The second flag is always false here, unlike the registration callback, which passes
            // true.
            onResult(false, false, likeSet.toHashSet())
        } else {
            val temp = ConcurrentHashMap.newKeySet<Long>()
            temp.addAll(templateIds)
            if (last) {
                ShareableManager.likeSession.getLikeSet(sessionKey)?.let { temp.addAll(it) }
                ShareableManager.likeSession.getUnLikeSet(sessionKey)?.let { temp.removeAll(it) }
            }
            ShareableManager.likeIds[sessionKey] = temp
            onResult(false, false, temp.toHashSet())
        }

        // The session file is deleted even when the merge above did not run because last was
        // false; null or empty keys skip deletion.
        if (!forAll) {
            if (sessionKey.isNullOrEmpty().not()) {
                val targetPath = App.getBaseStorageDir() + File.separator + "ShareableUserLike" + File.separator +
                        sessionKey
                val targetFile =
                    File(targetPath + File.separator + "shareableLikeSession.json")
                // Remove the local like session file.
                targetFile.delete()
            }
        }
    }

    /**
     * Any network error clears the stored ids for this key and reports an empty set with
     * error=true.
     */
    override fun error(exception: NetworkException) {
        LogHelper.debug("tag", "error: $exception")
        ShareableManager.likeIds[sessionKey] = ConcurrentHashMap.newKeySet()
        onResult(true, false, ShareableManager.likeIds[sessionKey]?.toHashSet())
    }
}
