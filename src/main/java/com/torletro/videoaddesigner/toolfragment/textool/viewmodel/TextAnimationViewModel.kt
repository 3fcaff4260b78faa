package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.textanimation.TextAnimationCategoryResponse
import app.textanimation.TextAnimationContentResponse
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import java.io.File

class TextAnimationViewModel : ViewModel(){
    /**
     * A single ETag is sent by both the category and the content requests.
     */
    var etag = ""
    var categoryCache : TextAnimationCategoryResponse? = null
    var contentCache : TextAnimationContentResponse? = null

    @JvmField
    val categoriesLiveData = MutableLiveData<ArrayList<Any>>()
    /**
     * Filled in place by the fetch actions, and this same instance is posted to LiveData.
     */
    val categories = ArrayList<Any>()

    val contentsLiveData = MutableLiveData<ArrayList<Any>>()
    val contents = ArrayList<Any>()

    /** The fragment's name for [etag]. */
    var eTag: String by this::etag

    fun getCategoriesLiveData(): MutableLiveData<ArrayList<Any>> = categoriesLiveData

    /**
     * Loads the categories, then the animations; a 304 answer reuses the cached content list,
     * read from its file the first time.
     */
    suspend fun fetchCategories() {
        FetchCategoriesAction(this)()
        if (contentCache == null && contentCacheFile.exists()) {
            try {
                contentCache = contentCacheFile.bufferedReader().use {
                    Gson().fromJson(it, TextAnimationContentResponse::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        FetchContentsAction(this)()
    }

    companion object {
        // Fixed paths under App.getBaseStorageDir(), resolved once when the companion object is first
        // used.
        val categoryCacheFile = File(
            "${App.getBaseStorageDir()}${File.separator}textAnimationCategoryList.json"
        )
        val contentCacheFile = File(
            "${App.getBaseStorageDir()}${File.separator}textAnimationContentList.json"
        )
    }
}
