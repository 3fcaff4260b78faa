/*
 * Gson type token for reading an ArrayList of strings, visible only within this module.
 */
package com.torletro.videoaddesigner.credit

import com.google.gson.reflect.TypeToken

internal class BackupListTypeToken : TypeToken<ArrayList<String>>()
