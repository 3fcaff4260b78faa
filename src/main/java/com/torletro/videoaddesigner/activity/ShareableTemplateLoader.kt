/*
 * Parses the JSON reply into ShareableTemplateInfo, then updates the adapter's entry, or removes
 * the row at owner.selectedIndex when the reply carries an error.
 */
package com.torletro.videoaddesigner.activity

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import app.shareable.ShareableTemplateInfo

class ShareableTemplateLoader(val json: String,
                              val owner: ShareableSearchFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val info: ShareableTemplateInfo? = Gson().fromJson(
                json, ShareableTemplateInfo::class.java)
        if (info!!.error == null) {
            owner.templateAdapter.updateTemplate(info)
        } else {
            owner.templateAdapter.removeAt(owner.selectedIndex)
        }
    }
}
