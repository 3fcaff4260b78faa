/*
 * Loads, stores and reloads the list of shareable template categories. fetchCategories builds a
 * GET request from ShareableManager.baseUrl and enqueues it with a ShareableCallback, guarded by
 * the loading flag; without a base URL it asks ShareableManager to reload instead. parseResponse
 * turns the JSON into Realm ShareableCategory objects, accumulates them in cachedCategories and
 * opens a Realm transaction run by DispatchListener. loadCachedCategories reads the stored list
 * back into categories and categoryListLiveData, or posts an error. migratePreferences prunes
 * personalized category ids against categories, so it needs them loaded first.
 */
package com.torletro.videoaddesigner.shareable

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.background.LocaleUtils
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import app.pip.trim.DispatchListener
import io.realm.Realm
import io.realm.RealmList
import app.log.LogHelper
import app.template.model.I18nText
import app.template.model.ShareableCategory
import app.template.model.ShareableCategoryResponse as ShareableCategoryCache
import app.template.model.TemplateMetadata
import okhttp3.OkHttpClient
import okhttp3.Request
import app.settings.SettingsPrefs
import app.shareable.ShareableCallback
import app.shareable.ShareableCategoryMetaData
import app.shareable.ShareableCategoryResponse
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit
import util.PathUtils

class ShareableCategoryViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val LOG_TAG = "ShareableCategoryViewModel"
    }

    /**
     * Set when a request is enqueued; in this class it is cleared only on the missing-base-URL
     * path.
     */
    var loading = false

    /**
     * refresh re-posts this deque instead of fetching whenever it is non-empty, and
     * migratePreferences matches against it.
     */
    val categories = ConcurrentLinkedDeque<ShareableCategoryMetaData>()
    val categoryListLiveData: MutableLiveData<List<ShareableCategoryMetaData>> = MutableLiveData()

    /**
     * Receives Exception("no server") when the Realm cache holds no category list.
     */
    val errorLiveData = MutableLiveData<Exception>()
    /**
     * parseResponse appends each non-empty page to its results, so it holds every page parsed by
     * this instance.
     */
    val cachedCategories = ShareableCategoryCache()

    /**
     * Remove all previous personalized category ids that are not found in the
     * current category list.
     *
     * Removal should be executed only once.
     */
    fun migratePreferences(viewModel: ShareableCategoryViewModel) {
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(App.instance!!.applicationContext)
        val categoryList = SettingsPrefs.getPersonalizedCategories()
        PreferenceManager.getDefaultSharedPreferences(App.instance!!.applicationContext)
            .getBoolean("is_category_personalized", false)
        // Migration runs only while personalization is on and the has-migrated flag is still
        // false.
        if (PathUtils.getBoolean(App.instance, "is_category_personalized", false)) {
            if (!PathUtils.getBoolean(
                    App.instance,
                    "industry_preference_has_migrated",
                    false
                )
            ) {
                // If categories is still empty here, nothing matches and the else branch turns
                // personalization off.
                val currentCategoryList: MutableList<String> = ArrayList()
                // Keeps stored ids equal to some loaded category's metadata guid; e.g. stored a,
                // b, c against guids a, c keeps a and c. An id matching n categories is added n
                // times.
                for (categoryId in categoryList) {
                    for (metadata in viewModel.categories) {
                        val sub = metadata.metadata
                        if (categoryId == sub?.guid) {
                            currentCategoryList.add(categoryId)
                        }
                    }
                }
                // With at least one surviving id, the list is rewritten and migration is marked
                // done, all in one apply.
                if (currentCategoryList.isNotEmpty()) {
                    val editor = preferences.edit()
                    editor.remove("personalized_categories")
                    var resultString = ""
                    for (id in currentCategoryList) {
                        resultString = PathUtils.joinWithSeparator(resultString, id, ",")
                    }
                    editor.putString("personalized_categories", resultString)
                    editor.putBoolean("industry_preference_has_migrated", true)
                    editor.apply()
                } else {
                    val editor = PreferenceManager.getDefaultSharedPreferences(
                        App.instance!!.applicationContext
                    ).edit()
                    editor.putBoolean("is_category_personalized", false)
                    editor.apply()
                }
            }
        }
    }

    fun loadCachedCategories(viewModel: ShareableCategoryViewModel) {
        val realmConfig = App.createShareableRealmConfig()
        // Without a Realm config the method does nothing, posting neither data nor error.
        if (realmConfig != null) {
            val realm = App.openRealm(realmConfig)!!
            val realmResponse = realm.where(
                ShareableCategoryCache::class.java
            ).equalTo("_id", "category_list").findFirst()

            if (realmResponse != null) {
                // copyFromRealm detaches the record so it stays usable after close; the Gson round
                // trip relies on both classes sharing JSON field names.
                val response = PathUtils.fromJson(
                    ShareableCategoryResponse::class.java,
                    Gson().toJson(realm.copyFromRealm(realmResponse), ShareableCategoryCache::class.java)
                ) as ShareableCategoryResponse
                // Appends to whatever categories already holds rather than replacing it.
                viewModel.categories.addAll(response.categoryList)
                viewModel.categoryListLiveData.postValue(response.categoryList)
            } else {
                viewModel.errorLiveData.postValue(Exception("no server"))
            }
            realm.close()
        }
    }

    fun fetchCategories(pageToken: String) {
        // A call made while a request is pending returns at once, even with a different pageToken.
        if (loading) return
        loading = true

        val shareableBaseUrl = ShareableManager.baseUrl
        if (shareableBaseUrl != null) {
            val originalHttpClient = OkHttpClient()
            val httpClientBuilder = originalHttpClient.newBuilder()
            httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
            val customHttpClient = httpClientBuilder.build()
            val locale = LocaleUtils.localeTag()

            // With locale tag en-US and an empty pageToken, the query becomes
            // platform=Android&mediaType=SMB&categoryVer=5&locale=en-US&pageToken=.
            val uri = Uri.parse("$shareableBaseUrl/api/share/categories?platform=Android").buildUpon()
                .appendQueryParameter("mediaType", "SMB")
                .appendQueryParameter("categoryVer", "5")
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("pageToken", pageToken)
                .build()

            val httpRequestBuilder = Request.Builder()
            httpRequestBuilder.url(uri.toString())
            httpRequestBuilder.header("Content-Type", "application/json")
            httpRequestBuilder.header("Authorization", "CSE " + ShareableManager.authToken)

            val httpRequest = httpRequestBuilder.build()
            // enqueue returns immediately; ShareableCallback gets the result on an OkHttp thread.
            customHttpClient.newCall(httpRequest)
                .enqueue(
                    ShareableCallback(this)
                )
        } else {
            // Cleared before requesting a reload so a later fetchCategories call is not dropped by
            // the guard.
            loading = false
            ShareableManager.requestReload(ReloadOnFailureCallback(this))
        }
    }

    fun refresh() {
        // An empty deque starts from the first page (empty token); otherwise a copied snapshot is
        // re-posted.
        if (categories.isEmpty()) {
            fetchCategories("")
        } else {
            categoryListLiveData.postValue(categories.toMutableList())
        }
    }

    fun parseResponse(response: String) {
        // Malformed JSON, a null categoryList or any mapping error is only logged, leaving
        // cachedCategories and Realm untouched.
        try {
            val categories = RealmList<ShareableCategory>()
            val r = Gson().fromJson(response, ShareableCategoryResponse::class.java)

            for (res in r.categoryList) {
                // Each response entry is copied field by field into a Realm model; lang is always
                // cleared.
                val category = ShareableCategory()
                category.id = res.id
                category.type = res.type
                category.name = res.name
                category.ordinal = res.ordinal
                category.templateCount = res.templateCount

                category.lang = null
                val localization = res.i18n
                var i18n: I18nText? = null
                // i18n stays null when the response has no localization; otherwise the I18nText
                // takes the category's id.
                if (localization != null) {
                    i18n = I18nText()
                    i18n.id = res.id
                    i18n.de_DE = localization.de_DE
                    i18n.en_US = localization.en_US
                    i18n.es_ES = localization.es_ES
                    i18n.fr_FR = localization.fr_FR
                    i18n.id_ID = localization.id_ID
                    i18n.it_IT = localization.it_IT
                    i18n.ja_JP = localization.ja_JP
                    i18n.ko_KR = localization.ko_KR
                    i18n.ms_MY = localization.ms_MY
                    i18n.hi_IN = localization.hi_IN
                    i18n.pt_PT = localization.pt_PT
                    i18n.ru_RU = localization.ru_RU
                    i18n.th_TH = localization.th_TH
                    i18n.zh_CN = localization.zh_CN
                    i18n.zh_TW = localization.zh_TW
                }
                category.i18n = i18n
                val shareableCategoryMetadata = res.metadata
                var templateMetadata: TemplateMetadata? = null
                if (shareableCategoryMetadata != null) {
                    templateMetadata = TemplateMetadata()
                    templateMetadata.guid = shareableCategoryMetadata.guid
                    templateMetadata.parentId = shareableCategoryMetadata.parentId
                    templateMetadata.thumbnail = shareableCategoryMetadata.thumbnail
                    templateMetadata.thumbnailFileSize = shareableCategoryMetadata.thumbnailFileSize
                    templateMetadata.thumbnailMD5 = shareableCategoryMetadata.thumbnailMD5
                    val usefor = shareableCategoryMetadata.usefor
                    var realmUsefor: RealmList<String>? = null
                    // A null usefor stays null rather than becoming an empty RealmList.
                    if (usefor != null) {
                        val usefors = usefor.toTypedArray()
                        realmUsefor = RealmList(*usefors)
                    }
                    templateMetadata.usefor = realmUsefor
                }
                category.metadata = templateMetadata
                categories.add(category)
            }

            val isEmpty = categories.isEmpty()
            val cachedCategories = this.cachedCategories
            // Only a non-empty page is merged, appended to existing results or installed as the
            // first list.
            if (!isEmpty) {
                val results = cachedCategories.results
                if (results != null) {
                    results.addAll(categories)
                } else {
                    cachedCategories.results = categories
                }
            }
            val cachedResults = cachedCategories.results
            // The Realm write runs whenever accumulated results are non-empty, even if this page
            // added nothing; without a Realm config the method returns here.
            if (cachedResults != null && cachedResults.isNotEmpty()) {
                val realmConfig = App.createShareableRealmConfig() ?: return
                val realm = App.openRealm(realmConfig)
                // The transaction body comes from DispatchListener; the realm closes only after
                // executeTransaction returns.
                realm!!.executeTransaction(DispatchListener(4, realm, this))
                realm.close()
            }
        } catch (tr: Exception) {
            LogHelper.debug(LOG_TAG, "Exception: $tr")
        }
    }
}
