/*
 * Builds the analytics event for the generate button by copying the current example, style, prompt
 * and tag from the shared EventConstants state when the event is constructed. Those fields must
 * therefore be set before the event is created, because later changes do not reach an event that
 * already exists.
 */
package app.analytics.events

import app.analytics.constants.EventConstants

class GenerateEvent(eventName: String) : AnalyticsEventBase(eventName) {

    init {
        putParam(BUTTON_NAME, "generate")
        putParam(EXAMPLE, EventConstants.example)
        putParam(STYLE, EventConstants.style)
        putParam(PROMPT, EventConstants.prompt)
        putParam(TAG, EventConstants.tag)
        // Each modify flag is sent as "T" or "F"; for example, modifyPromptAftInspo = true sends
        // "T".
        putParam(MODIFY_PROMPT, if (EventConstants.modifyPromptAftInspo) "T" else "F")
        putParam(MODIFY_TAG, if (EventConstants.modifyTagAftInspo) "T" else "F")
        putParam(MODIFY_STYLE, if (EventConstants.modifyStyleAftInspo) "T" else "F")
        putParam(VER, "1")
    }

    companion object {
        // custom params
        private const val BUTTON_NAME = "btn_name"
        private const val EXAMPLE = "example"
        private const val STYLE = "style"
        private const val PROMPT = "prompt"
        private const val TAG = "tag"
        private const val MODIFY_PROMPT = "modify_prompt_aft_inspo"
        private const val MODIFY_TAG = "modify_tag_aft_inspo"
        private const val MODIFY_STYLE = "modify_style_aft_inspo"
        private const val VER = "ver"
    }

}
