package com.torletro.videoaddesigner.aiImage.utils

import ai.style.ImageStyle
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken capturing List<ImageStyle> for reading style content.
 */
class AIImageManagerGetStyleContentList1 : TypeToken<List<ImageStyle>>()
