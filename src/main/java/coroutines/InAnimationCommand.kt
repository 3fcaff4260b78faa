package coroutines

/**
 * The AI image generation ended without an image for the description; ResultFlowCallback shows
 * the "no image" message for it.
 */
class InAnimationCommand(message: String? = null) : Exception(message)
