/*
 * Gson type token for deserializing a map from string keys to string values.
 */
package com.torletro.videoaddesigner.cms

import com.google.gson.reflect.TypeToken

class GaiPromptCmsTypeToken : TypeToken<Map<String, String>>()
