/*
 * Carries the generic type List<ModeInfo> so Gson can deserialize such lists.
 */
package com.torletro.videoaddesigner.database.quaverio

import com.torletro.videoaddesigner.quaverio.data.CMS.ModeInfo
import com.google.gson.reflect.TypeToken

class ModeInfoListTypeToken : TypeToken<List<ModeInfo>>()
