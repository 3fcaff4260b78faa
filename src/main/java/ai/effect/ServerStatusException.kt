package ai.effect

import magicdesigner.ServerStatusCode

/**
 * Thrown with the ServerStatusCode of a request that ended in a non-success status.
 */
class ServerStatusException(val status: ServerStatusCode): Exception()
