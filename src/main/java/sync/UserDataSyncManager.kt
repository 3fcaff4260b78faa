package sync

import android.content.Context
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.UnsyncLikeQueueRemover
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After sign-in, sends what the user did that the server has not heard yet: the favorites and the
 * likes ShareableManager keeps queued. A queued like is sent as a like or an unlike by the signed-in
 * user's saved like state.
 */
class UserDataSyncManager private constructor(private val context: Context) {

    suspend fun sync() = withContext(Dispatchers.IO) {
        ShareableManager.syncFavorites(null)
        val email = PreferenceManager.getDefaultSharedPreferences(context).getString("user_email", "")
        val liked = ShareableManager.likeIds[email].orEmpty()
        for (id in ShareableManager.unsyncLikeQueue.toList()) {
            if (id in liked) {
                ShareableManager.queueLike(id, UnsyncLikeQueueRemover(id))
            } else {
                ShareableManager.queueUnlike(id, UnsyncLikeQueueRemover(id))
            }
        }
    }

    companion object {
        @Volatile
        private var instance: UserDataSyncManager? = null

        @JvmStatic
        fun getInstance(context: Context): UserDataSyncManager =
            instance ?: synchronized(this) {
                instance ?: UserDataSyncManager(context.applicationContext).also { instance = it }
            }
    }
}
