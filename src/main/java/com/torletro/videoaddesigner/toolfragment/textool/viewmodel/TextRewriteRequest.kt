/*
 * Carries a text rewrite's mutable result, mode, tone and language; sourceText isn't stored.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

class TextRewriteRequest
        (
        sourceText: String,
        var resultText: String,
        val mode: String,
        val tone: String,
        val language: String,

        )
