/*
 * Gson type token for a List<String>, keeping the generic element type at runtime.
 */
package com.torletro.videoaddesigner.util.mylibrary

import com.google.gson.reflect.TypeToken

class SourceDownloadListType : TypeToken<List<String>>()
