package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageStyle
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken capturing List<AIImageStyle> when saving the style list.
 */
class AIImageManagerSaveStyleListJsonArray1 : TypeToken<List<AIImageStyle>>()
