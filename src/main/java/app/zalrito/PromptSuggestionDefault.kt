/*
 * Fixes the first two PromptSuggestionBase arguments; defaults are 1, 1, -1.
 */
package app.zalrito

class PromptSuggestionDefault(
    guid: String,
    publishDate: Long = 1,
    size: Long = 1,
    expireDate: Long = -1
) : PromptSuggestionBase(
    "prompt_suggestion",
    "1.0",
    publishDate,
    size,
    expireDate
) {

}
