/*
 * Carries the generic type List<ActionIdInfo> so Gson can deserialize such lists.
 */
package com.torletro.videoaddesigner.database.quaverio

import com.torletro.videoaddesigner.quaverio.data.CMS.ActionIdInfo
import com.google.gson.reflect.TypeToken

class ActionIdInfoListTypeToken : TypeToken<List<ActionIdInfo>>()
