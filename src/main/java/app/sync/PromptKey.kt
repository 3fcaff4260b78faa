package app.sync

import app.feature.RemoteConfigHolder

/**
 * The prompts the app reads from the prompt CMS. Each prompt's guid (its id in the CMS list) is a
 * server value, given by the remote config under the key named here.
 */
enum class PromptKey(private val configKey: String) {
    AI_PRODUCT_ON_MODEL("ai_product_on_model_prompt_guid");

    val guid: String
        get() = RemoteConfigHolder.getString2(configKey)
}
