package com.torletro.videoaddesigner.ui.ProjectSelection.viewmodel

import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.shareable.FavoriteTemplateStore

/**
 * The user's favorite templates, as FavoriteTemplateStore keeps them.
 */
class FavoriteTemplateViewModel : ViewModel() {
    companion object {
        /** A copy of the favorite template ids, newest first, taken under the store's lock. */
        @JvmStatic
        fun readFavorite(): List<String> {
            FavoriteTemplateStore.lock.acquire()
            try {
                return ArrayList(FavoriteTemplateStore.favoriteIds)
            } finally {
                FavoriteTemplateStore.lock.release()
            }
        }
    }
}
