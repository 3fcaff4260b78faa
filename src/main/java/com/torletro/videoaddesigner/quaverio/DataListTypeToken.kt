package com.torletro.videoaddesigner.quaverio

import app.data.QuaveRioPromptItem
import com.google.gson.reflect.TypeToken

/**
 * Keeps the full generic type List<QuaveRioPromptItem> for Gson, which a plain class literal
 * would lose to erasure.
 */
class DataListTypeToken : TypeToken<List<QuaveRioPromptItem>>()
