package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageStyle
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken capturing List<AIImageStyle> for reading style content.
 */
class AIImageManagerGetStyleContentList1 : TypeToken<List<AIImageStyle>>()
