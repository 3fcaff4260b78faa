/*
 * Gson type token for deserializing an ArrayList of FeatureCreditInfo entries.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.FeatureCreditInfo
import com.google.gson.reflect.TypeToken

class FeatureCreditListTypeToken : TypeToken<ArrayList<FeatureCreditInfo>>()
