/*
 * Holds template lists per category and fills them either by launching background loads or by
 * reading a cached response from Realm. Results are published through LiveData as (category id,
 * templates) pairs. loadTemplates is the entry point: it posts a cached list directly, or goes
 * through loadIfNeeded to loadCategory, which records the id in loadingCategoryIds so the same
 * category is not started twice. The favorite category has its cache cleared and is reloaded on
 * every request. The companion's semaphore guards changes to templatesByCategory, and its Realm
 * helpers read the category list and derive favorite category ids.
 */
package com.torletro.videoaddesigner.shareable

import android.app.Application
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import coroutines.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import util.PathUtils
import io.realm.Realm
import app.log.LogHelper
import app.template.model.ShareableCategoryResponse as ShareableCategoryRecord
import app.template.model.ShareableTemplateResponseRealmObject as ShareableTemplateResponse
import kotlinx.coroutines.sync.Mutex
import app.settings.SettingsPrefs
import app.shareable.ShareableCategoryResponse
import app.shareable.ShareableTemplateInfo
import app.shareable.ShareableTemplateResponse as TemplateListResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

class ShareableTemplateViewModel(
    application: Application,
) : AndroidViewModel(application) {

    val tag = "ShareableTemplateViewModel"

    var primaryCategoryId: Long = 0
    /** All (-1) is known before the templates page indexes the categories: the home's panel asks for it first. */
    var specialCategories: LinkedHashMap<String, Long>? = linkedMapOf("special_All" to -1L)

    val categoriesLiveData = MutableLiveData<Any>()
    val templatesLiveData = MutableLiveData<Pair<Long, List<ShareableTemplateInfo>>>()
    val errorLiveData = MutableLiveData<Exception>()

    /**
     * Reset to 0 before each load that loadTemplates starts, and raised by one for each completed
     * load reported to callback.
     */
    var pendingCount = 1
    /**
     * Ids are added before a load is launched; loadIfNeeded skips any id found here unless it is
     * the favorite category.
     */
    val loadingCategoryIds: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val templatesByCategory: MutableMap<Long, MutableList<ShareableTemplateInfo>> =
        HashMap()
    /**
     * The callback reloads a finished category only if it has an entry here, and loadTemplates
     * sets that entry for the favorite.
     */
    val categoryMarkers: MutableMap<Long, String> = HashMap()
    val selectedTemplateIds: MutableSet<String> = LinkedHashSet()

    val defaultAspect: String = ""

    /**
     * Only the thumbnail special category gets "16:9", and only when it is not also the primary
     * category; every other id, the favorite included, gets "".
     */
    fun aspectRatioFor(categoryId: Long): String {
        val favoriteCategoryId = specialCategories?.get("special_Favorite")
        if (favoriteCategoryId != null && categoryId == favoriteCategoryId) return ""
        if (categoryId != primaryCategoryId &&
            categoryId == specialCategories?.get("special_set_yt_thumbnail")
        ) {
            return "16:9"
        }
        return ""
    }

    /**
     * Marks the category as loading and starts loading it in the background.
     */
    fun loadCategory(categoryId: Long, callback: ShareableManager.ShareableCallBack?) {
        loadingCategoryIds.add(categoryId)
        // The token is copied into ShareableManager before the launch so the background loader
        // sends the current access token.
        ShareableManager.authToken = App.instance.cseMobile.accessToken
        CoroutineLauncher.launch(
            viewModelScope,
            Dispatchers.IO,
            null,
            { TemplateListLoader(this@ShareableTemplateViewModel, categoryId, callback)() },
            2
        )
    }

    /**
     * Posts the cached templates of the category, or starts loading them when none are cached.
     * The favorite category is always reloaded.
     *
     * @param categoryId Shareable Template category id.
     */
    fun loadTemplates(categoryId: Long) {
        LogHelper.debug(tag, "getTemplates of categoryId $categoryId")
        // Selection is cleared each time a category is requested, so ids selected in the previous
        // category do not carry over.
        selectedTemplateIds.clear()
        val favoriteCategoryId = specialCategories?.get("special_Favorite")
        if (favoriteCategoryId != null && categoryId == favoriteCategoryId) {
            templatesByCategory[categoryId]?.clear()
            categoryMarkers[categoryId] = ""
            pendingCount = 0
            loadIfNeeded(categoryId)
        } else {
            val list = templatesByCategory[categoryId]
            if (list != null) {
                // setValue delivers immediately and must be called on the main thread.
                templatesLiveData.setValue(Pair(categoryId, list))
            } else {
                pendingCount = 0
                loadIfNeeded(categoryId)
            }
        }
    }

    /**
     * Starts loading the category unless it is already loading; the favorite category is
     * loaded every time.
     */
    fun loadIfNeeded(categoryId: Long) {
        // With no favorite entry the default 0 is used, so category 0 is then treated as the
        // favorite and always loaded. A null specialCategories falls through to the normal check.
        val favoriteCategoryId = specialCategories?.getOrDefault("special_Favorite", 0L)
        if (favoriteCategoryId == null || categoryId != favoriteCategoryId) {
            if (loadingCategoryIds.contains(categoryId)) return
        }
        loadCategory(categoryId, callback)
    }

    /**
     * Reloads a marked category when a load completes while pendingCount stays below one.
     */
    val callback: ShareableManager.ShareableCallBack = object : ShareableManager.ShareableCallBack {
        override fun onInit() {}
        override fun onQuery(response: String) {
            ResponseUtils.validateResponse(response)
        }
        override fun onComplete(result: Any?) {
            // Only a Long result is handled, and it is read as the id of the category that
            // finished.
            if (result !is Long) return
            // loadTemplates sets the count to 0, so the first completion after it raises it to 1
            // and the reload below is skipped.
            pendingCount++
            if (pendingCount < 1) {
                if (categoryMarkers[result] == null) return
                loadIfNeeded(result)
            }
        }
        override fun onFailure(e: Exception?) {}
    }

    fun readFromRealm(categoryId: Long) {
        val config = App.createShareableRealmConfig()
        val cachedResponse: ShareableTemplateResponse? = if (config == null) {
            null
        } else {
            val realm = App.openRealm(config)!!
            val query = realm.where(ShareableTemplateResponse::class.java)
            query.equalTo("source_categoryId", categoryId.toString())
            val result = query.findFirst()
            // The match is copied out of Realm before the close so its fields stay readable
            // afterwards.
            val copy = if (result != null) realm.copyFromRealm(result) else null
            realm.close()
            copy
        }

        val errorData = errorLiveData
        // A missing config, a missing record and an empty template list each end in the same "No
        // data" error. A list that comes out empty after conversion posts nothing.
        if (cachedResponse != null) {
            val templateList = cachedResponse.templateList
            if (templateList != null && !templateList.isEmpty()) {
                // The Realm object is written to JSON with Gson and parsed back as the plain
                // response type, so fields map by their JSON names.
                val response3 = PathUtils.fromJson(
                    TemplateListResponse::class.java,
                    Gson().toJson(cachedResponse, ShareableTemplateResponse::class.java)
                )!!
                if (response3.templateList != null && !response3.templateList.isEmpty()) {
                    // New templates are appended after any already held for the category, under a
                    // permit shared by every instance through the companion.
                    lock.acquire()
                    val value = templatesByCategory[categoryId]
                    if (value != null) {
                        value.addAll(response3.templateList)
                    } else {
                        templatesByCategory[categoryId] = response3.templateList.toMutableList()
                    }
                    val value2 = templatesByCategory[categoryId]
                    LogHelper.debug(tag, "post categoryId $categoryId count: ${value2?.size}")
                    lock.release()
                    val output = templatesByCategory[categoryId] ?: ArrayList()
                    // postValue lets this run off the main thread, and the list object held in the
                    // map is the one posted.
                    templatesLiveData.postValue(Pair(categoryId, output))
                }
            } else {
                LogHelper.debug(tag, "readFromRealmData no data")
                errorData.postValue(Exception("No data"))
            }
        } else {
            errorData.postValue(Exception("No data"))
        }
    }

    companion object {

        const val EMPTY_TEXT: String = ""
        const val EMPTY_LABEL: String = ""

        /**
         * One permit shared by all instances, taken in readFromRealm while templatesByCategory is
         * changed.
         */
        val lock = Semaphore(1)

        val mutex: Mutex = Mutex()

        /**
         * Returns null when no record with that id exists; otherwise the managed record is copied
         * out and converted to the plain category response through JSON.
         */
        fun queryCategoryList(realm: Realm): ShareableCategoryResponse? {
            val query = realm.where(ShareableCategoryRecord::class.java)
            query.equalTo("_id", "category_list")
            val response = query.findFirst()

            return if (response != null) {
                PathUtils.fromJson(
                    ShareableCategoryResponse::class.java,
                    Gson().toJson(realm.copyFromRealm(response), ShareableCategoryRecord::class.java)
                )
            } else null
        }

        @WorkerThread
        fun queryFavoriteIds(): ArrayList<String> {
            val favorite_ids: ArrayList<String> = ArrayList<String>()

            val favoritePrimaryCategories = SettingsPrefs.getPersonalizedCategories()
            var categoryResponse: ShareableCategoryResponse?
            val config = App.createShareableRealmConfig()
            if (config == null) return favorite_ids
            var realm = App.openRealm(config)!!
            categoryResponse = queryCategoryList(realm)
            // Falls back to the asset Realm when the shareable one holds no category list.
            if (categoryResponse == null) {
                realm.close()
                realm = App.openRealm(
                    App.createAssetRealmConfig()
                )!!
                categoryResponse = queryCategoryList(realm)
            }
            realm.close()

            val primary_category_ids = ArrayList<Long>()
            if (categoryResponse != null) {
                for (category in categoryResponse.categoryList) {
                    val metadata = category.metadata
                    if (metadata != null && metadata.usefor != null) {
                        // A category counts only when its metadata marks it for
                        // "IndustryPreferences" and its guid is among the personalized categories
                        // from settings.
                        if (metadata.usefor.contains("IndustryPreferences") &&
                            favoritePrimaryCategories.contains(metadata.guid)
                        ) {
                            primary_category_ids.add(category.id)
                        }
                    }
                }
            }

            // Ids are sorted as numbers before becoming strings, so 42 and 7 give "7", "42".
            val sortedCategoryIds = primary_category_ids.sorted()
            val ids = ArrayList<String>(sortedCategoryIds.size)
            for (id in sortedCategoryIds) {
                ids.add(id.toString())
            }
            favorite_ids.addAll(ids)
            return favorite_ids
        }
    }
}
