package com.torletro.videoaddesigner.quaverio.data

import app.data.MyPromptItem
import com.google.gson.reflect.TypeToken

/**
 * Type token for Gson to parse List<MyPromptItem> from JSON string.
 */
class PromptListTypeToken : TypeToken<List<MyPromptItem>>()
