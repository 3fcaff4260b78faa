package com.torletro.videoaddesigner.aiImage.utils

import ai.style.ImageStyle
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken capturing List<ImageStyle> when saving the style list.
 */
class AIImageManagerSaveStyleListJsonArray1 : TypeToken<List<ImageStyle>>()
