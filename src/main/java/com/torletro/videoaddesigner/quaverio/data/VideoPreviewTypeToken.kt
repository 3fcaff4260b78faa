package com.torletro.videoaddesigner.quaverio.data

import com.google.gson.reflect.TypeToken

/**
 * Type token for Gson to parse List<String> videoPreview.
 */
class VideoPreviewTypeToken : TypeToken<List<String>>()
