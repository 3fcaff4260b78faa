/*
 * Receives a uuid taken from history, or an error message instead.
 */
package com.torletro.videoaddesigner.credit

interface UniqueIdFromHistoryCallBack {
  fun onComplete(uuid: String)

  fun onError(errorMsg: String)
}
