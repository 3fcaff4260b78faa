package com.torletro.videoaddesigner.activity

import android.webkit.ValueCallback
import app.log.LogHelper

/** [ValueCallback] for bridge scripts whose answer the screen does not use; it is only logged. */
class SimpleValueCallback(val caseId: Int) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        LogHelper.debug("evaluateJavascript", "case $caseId: $value")
    }
}
