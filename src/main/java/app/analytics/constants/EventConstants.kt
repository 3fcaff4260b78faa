package app.analytics.constants

/**
 * What the AI generate screens last chose, kept for the generate event: the inspiration example,
 * style, prompt and tag, and whether the prompt, tag or style were changed after an inspiration
 * filled them in.
 */
object EventConstants {
    var example: String = ""
    var style: String = ""
    var prompt: String = ""
    var tag: String = ""
    var modifyPromptAftInspo: Boolean = false
    var modifyTagAftInspo: Boolean = false
    var modifyStyleAftInspo: Boolean = false
}
