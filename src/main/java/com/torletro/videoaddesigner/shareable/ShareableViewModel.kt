package com.torletro.videoaddesigner.shareable

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.TemplateItem

/**
 * The home screen's template pages: the templates of a category arrive on templatesEvent as
 * (category id, templates), a failed load on errorEvent. categoryIdMap holds the ids of the
 * special categories by key; initialCategory is the category the templates page opens on.
 */
class ShareableViewModel : ViewModel() {
    var initialCategory: String? = null
    var categoryIdMap: Map<String, Long> = HashMap()
    val templatesEvent = MutableLiveData<Pair<Long, List<TemplateItem>>>()
    val errorEvent = MutableLiveData<Exception>()

    /** The YouTube thumbnail category shows wide cards; every other category tall ones. */
    fun getAspectRatio(categoryId: Long): String =
        if (categoryId == categoryIdMap["special_set_yt_thumbnail"]) "16:9" else "9:16"
}
