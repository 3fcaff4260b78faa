package ai.effect

/**
 * Thrown with the GenerationRequest that ended in a non-success status.
 */
class ServerStatusException(val status: GenerationRequest): Exception()
