/*
 * Once the template has been parsed, downloads any missing fonts for the activity's aspect ratio
 * and template path. A parse error shows the exception text on the root view, and progress reports
 * are ignored.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.util.APNGUtils
import com.torletro.videoaddesigner.util.MissingFontUtil

class WebShareableParseListener(val activity: WebShareableActivity) : APNGUtils.OnParseListener {

    override fun onParsed() {
        activity.apply { MissingFontUtil.downloadMissingFonts(activity, aspectRatio, templatePath) }
    }

    override fun onError(e: Exception) {
        App.setViewTextWithResult(activity.binding.root, null, e.toString())
    }

    override fun onParsing(progress: Int) { }
}
