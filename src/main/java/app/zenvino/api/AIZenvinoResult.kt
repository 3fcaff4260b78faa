package app.zenvino.api

/**
 * Outcome of an effect request to the AI text service; the name is what a response's status
 * carries when the request did not go through.
 */
enum class AIZenvinoResult {
    SUCCESS,
    BAD_WORD,
    UNKNOWN
}
