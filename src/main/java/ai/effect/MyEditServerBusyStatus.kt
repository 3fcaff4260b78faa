/*
 * Gson model of the busy flag; isBusy is false when absent.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class MyEditServerBusyStatus(@SerializedName("busy")
                                  var isBusy: Boolean = false)
