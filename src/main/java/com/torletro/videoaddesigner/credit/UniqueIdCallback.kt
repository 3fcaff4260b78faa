/*
 * Receives a unique id, or an error message when it cannot be obtained.
 */
package com.torletro.videoaddesigner.credit

interface UniqueIdCallback {
  fun onComplete(uniqueId: String)

  fun onError(errorMsg: String)
}
