/*
 * Lets Gson deserialize into Map<String, Long>, keeping generic type information that erasure
 * drops.
 */
package com.torletro.videoaddesigner.syteVo

import com.google.gson.reflect.TypeToken

class DeletedLoadedTypeToken : TypeToken<Map<String, Long>>()
