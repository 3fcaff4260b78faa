/*
 * Keeps an ordered, in-memory list of favorite template ids, guarded by a one-permit semaphore,
 * and publishes changes through LiveData. The list is filled from shared preferences once, when
 * the object is first used. After that, any favorites still stored under the older preference key
 * are uploaded. moveToFront, replaceAll and remove hold the lock only while they change the list,
 * and post to observers after releasing it.
 */
package com.torletro.videoaddesigner.shareable

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.App
import util.PathUtils
import java.util.concurrent.Semaphore

object FavoriteTemplateStore {
    @JvmField
    val lock = Semaphore(1)
    @JvmField
    val favoriteIds: MutableList<String> = ArrayList()
    @JvmField
    val favoriteIdsLiveData = MutableLiveData<List<String>>()

    init {
        lock.acquire()
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        val savedFavoriteIds = preferences.getString("favorite_template_smb", null)
        if (savedFavoriteIds == null || savedFavoriteIds.length == 0) {
            lock.release()
        } else {
            // A saved "a,b" becomes ids a then b, so the order kept in preferences is the order of
            // the list.
            val orderedIds = savedFavoriteIds.split(",".toRegex()).toTypedArray()
            for (orderedId in orderedIds) {
                favoriteIds.add(orderedId)
            }
            favoriteIdsLiveData.postValue(orderedIds.toList())
            lock.release()
        }
        migrateToServer()
    }

    @JvmStatic
    fun moveToFront(id: String) {
        lock.acquire()
        // Removing first means each id appears at most once: moving an id that is already present
        // relocates it rather than adding a second copy.
        favoriteIds.remove(id)
        favoriteIds.add(0, id)
        lock.release()
        favoriteIdsLiveData.postValue(listOf(id))
    }

    @JvmStatic
    @Throws(InterruptedException::class)
    fun replaceAll(id: List<Long>) {
        lock.acquire()
        favoriteIds.clear()
        lock.release()
        // Each id is moved to the front, so input 1, 2, 3 leaves the list as "3", "2", "1", the
        // reverse of the order given.
        for (LID in id) {
            val guid = LID.toString()
            moveToFront(guid)
        }
    }

    /**
     * Uploads the favorites saved under the old preference key unless they were already migrated.
     */
    @JvmStatic
    fun migrateToServer() {
        // The flag skips the upload once set; the upload's callback sets it.
        if (PathUtils.getBoolean(App.instance, "favorite_cms_to_smb", false)) {
            return
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
        val savedFavoriteIds = preferences.getString("favorite_template_", null)
        if (savedFavoriteIds == null || savedFavoriteIds.length == 0) {
            return
        }

        val orderedIds = savedFavoriteIds.split(",".toRegex()).toTypedArray()
        val guidMutableList = mutableListOf<String>()
        for (orderedId in orderedIds) {
            guidMutableList.add(orderedId)
        }

        val favoriteCallback = CmsFavoriteFlagSaver(preferences)
        ShareableManager.upsertBatch(guidMutableList, favoriteCallback)
    }

    @JvmStatic
    fun remove(id: String) {
        lock.acquire()
        favoriteIds.remove(id)
        lock.release()
        favoriteIdsLiveData.postValue(listOf(id))
    }
}
