/*
 * Gson model of an image-to-text status poll in which absent fields keep their defaults. Status is
 * compared ignoring case, so "DONE" counts as done, while a status such as "processing" is neither
 * done nor error.
 */
package ai.effect

import com.google.gson.annotations.SerializedName

data class ImageToTextQueryStatusResponse(@SerializedName("status")
                                          val status: String = "",
                                          @SerializedName("result")
                                          val result: ImageToTextResultData = ImageToTextResultData()) {

    fun isDone(): Boolean {
        return this.status.equals("done", ignoreCase = true)
    }

    fun isError(): Boolean {
        return this.status.equals("Error", ignoreCase = true)
    }
}
