package common

/**
 * Common base of the prompt editor's suggestion data (items, tab groups and the group list), which
 * Gson reads from and writes to the stored prompt suggestions.
 */
open class PromptBase
