/*
 * Gson TypeToken that captures List<AIImageSample> when saving a history JSON array.
 */
package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageSample
import com.google.gson.reflect.TypeToken

class AIImageManagerSaveHistoryJsonArray1 : TypeToken<List<AIImageSample>>()
