/*
 * Keeps an in-memory list of template responses that addToCache and updateLikeCount fill while
 * holding a single-permit semaphore, so only one caller edits the list at a time. Responses parsed
 * for the same category are merged into one entry, while each like-count update appends its own
 * one-template entry.
 */
package app.shareable

import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import io.realm.RealmList
import java.util.concurrent.Semaphore
import app.template.model.ShareableTemplateInfoRealmObject as ShareableTemplateInfo
import app.template.model.ShareableTemplateResponseRealmObject as ShareableTemplateResponse
import app.log.LogHelper

object ShareableRealmCacheManager {
    /**
     * Every read and write of this list happens while cacheLock is held.
     */
    private val cachedCategories = ArrayList<ShareableTemplateResponse>()
    private val cacheLock = Semaphore(1)

    fun addToCache(categoryId: Long, response: String) {
        cacheLock.acquire()
        try {
            val api = Gson().fromJson(response, ShareableTemplateResponse::class.java)
            // The id is stored as a string, so a second call for category 7 matches the entry
            // tagged "7" and appends its templates there instead of adding an entry; that path
            // releases the lock itself because the release at the end is skipped by the return.
            api.source_categoryId = "$categoryId"
            for (category in cachedCategories) {
                if (category.source_categoryId == api.source_categoryId) {
                    api.templateList?.let { category.templateList?.addAll(it) }
                    cacheLock.release()
                    return
                }
            }
            cachedCategories.add(api)
        } catch (e: Exception) {
            LogHelper.debug("ShareableRealmCacheManager", "Exception: $e")
        }
        cacheLock.release()
    }

    // Caches a detached copy of the stored template with its like count updated.
    fun updateLikeCount(likeCount: Int, templateId: Long) {
        val realm = App.openRealm(App.createShareableRealmConfig() ?: return)!!
        val responseFromRealm = realm
            .where(ShareableTemplateInfo::class.java)
            .equalTo("id", templateId)
            .findFirst()
        cacheLock.acquire()
        if (responseFromRealm != null) {
            var templateInfo = realm.copyFromRealm(responseFromRealm)
            templateInfo.templateStatsRealmObject?.likeCount = likeCount
            var response = ShareableTemplateResponse()
            response.templateList = RealmList(templateInfo)
            cachedCategories.add(response)
        }
        realm.close()
        cacheLock.release()
    }
}
