package magicdesigner

/** The final state the edit server gives a task that did not succeed, as its status text names it. */
enum class ServerStatusCode(val value: String) {
    ERROR("error"),
    BAD_WORDS("bad_words"),
    CANCELLED("cancelled"),
    TIMEOUT("timeout"),
    ABANDONED("abandoned")
}
