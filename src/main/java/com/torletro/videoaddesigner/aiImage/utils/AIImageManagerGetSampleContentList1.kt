/*
 * Gson TypeToken that captures List<AIImageSample> when reading sample content.
 */
package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageSample
import com.google.gson.reflect.TypeToken

class AIImageManagerGetSampleContentList1 : TypeToken<List<AIImageSample>>()
