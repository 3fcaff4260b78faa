/*
 * Continues a template download once APNG parsing ends. On success it hands the template metadata
 * to MissingFontUtil and starts fetching missing fonts for the downloaded file. On failure it
 * shows the exception text in the activity's layout.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.APNGUtils
import com.torletro.videoaddesigner.util.MissingFontUtil

class MissingFontParseListener(private val source: TemplateDownloadCallback) : APNGUtils.OnParseListener {
    override fun onParsing(progress: Int) {}
    override fun onParsed() {
        val metaData = source.templateInfo
        val defaultAspectRatio = metaData.metadata.defaultAspectRatio
        MissingFontUtil.metaData = metaData
        MissingFontUtil.downloadMissingFonts(source.activity, defaultAspectRatio, source.file.absolutePath)
    }

    override fun onError(e: Exception) {
        App.setViewTextWithResult(source.activity.binding.rootLayout, source.activity.binding.contentLayout,e.toString())
    }
}
