/*
 * Gson TypeToken that captures List<AIImageSample> when reading history content.
 */
package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageSample
import com.google.gson.reflect.TypeToken

class AIImageManagerGetHistoryContentList1 : TypeToken<List<AIImageSample>>()
