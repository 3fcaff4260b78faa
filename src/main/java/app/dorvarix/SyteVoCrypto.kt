package app.dorvarix

/**
 * Stand-in for the AI product-background server's key store (SyteVo), whose keys are hidden data
 * the tree does not show and which are not decoded: it holds no key, and loading one does nothing.
 */
class SyteVoCrypto {
    /** The key point the server's requests are signed with: none without the server. */
    var keyPoint: String? = null
        private set

    /** Loads the key point; nothing to load without the server. */
    fun loadKeyPoint() {
        keyPoint = null
    }
}
