package com.torletro.videoaddesigner.shareable

import com.torletro.videoaddesigner.templatexml.network.NetworkException
import app.log.LogHelper
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Like-id callback that merges the server's like ids with the local like session.
 *
 * ## Outcome
 * - [complete]: Stores the merged set in [ShareableManager.likeIds] under the session key, using
 *   [ShareableUserLikeSession.getLikeSet] / [ShareableUserLikeSession.getUnLikeSet] for local
 *   reconciliation. Then invokes [onResult] and unregisters [callable] from
 *   [ShareableManager.pendingCallables]. The local session file is kept.
 * - [error]: Stores empty set under the session key and invokes [onResult].
 */
internal class ShareableLikeIdRegistrationCallback(
    private val sessionKey: String, private val onResult: (Boolean, Boolean, HashSet<Long>?) -> Unit,
    private val callable: ShareableGetAllLikeIdCallable,
) : ShareableGetAllLikeIdCallable.ShareableGetAllLikeIdCallback {
    /**
     * Server ids are unioned with local likes, then local unlikes are removed, so local changes
     * override the server. Example: server {1,2}, liked {3}, unliked {2} gives {1,3}.
     */
    override fun complete(templateIds: List<Long>, last: Boolean, forAll: Boolean) {
        val likeSet =
            ConcurrentHashMap.newKeySet<Long>()

        // With no server ids only the local session's like/unlike operations are stored.
        likeSet.addAll(templateIds)

        // Merge the session's local like/unlike operations.
        ShareableManager.likeSession.getLikeSet(sessionKey)?.let { likeSet.addAll(it) }
        ShareableManager.likeSession.getUnLikeSet(sessionKey)?.let { likeSet.removeAll(it) }

        ShareableManager.likeIds[sessionKey] = likeSet
        // The caller gets a copy, so later changes to the stored concurrent set do not reach
        // it.
        onResult(false, true, ShareableManager.likeIds[sessionKey]?.toHashSet())
        // The callable is unregistered only on completion; error leaves it registered.
        ShareableManager.pendingCallables.remove(callable)
    }

    /**
     * On error the stored set is cleared and onResult gets error=true.
     */
    override fun error(exception: NetworkException) {
        LogHelper.debug("tag", "error: $exception")
        ShareableManager.likeIds[sessionKey] = ConcurrentHashMap.newKeySet()
        onResult(true, true, ShareableManager.likeIds[sessionKey]?.toHashSet())
    }
}
