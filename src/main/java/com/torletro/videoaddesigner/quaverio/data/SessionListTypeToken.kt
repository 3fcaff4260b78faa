package com.torletro.videoaddesigner.quaverio.data

import app.data.SessionApplyResult
import com.google.gson.reflect.TypeToken

/**
 * Type token for Gson to parse List<SessionApplyResult> from JSON string.
 */
class SessionListTypeToken : TypeToken<List<SessionApplyResult>>()
