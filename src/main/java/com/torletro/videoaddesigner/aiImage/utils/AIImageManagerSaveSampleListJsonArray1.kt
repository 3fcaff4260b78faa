/*
 * Gson TypeToken that captures List<AIImageSample> when saving the sample list.
 */
package com.torletro.videoaddesigner.aiImage.utils

import ai.style.AIImageSample
import com.google.gson.reflect.TypeToken

class AIImageManagerSaveSampleListJsonArray1 : TypeToken<List<AIImageSample>>()
