/*
 * Carries the generic type List<Tag> so Gson can deserialize such lists.
 */
package com.torletro.videoaddesigner.database.quaverio

import com.torletro.videoaddesigner.quaverio.data.CMS.Tag
import com.google.gson.reflect.TypeToken

class TagListTypeToken : TypeToken<List<Tag>>()
