/*
 * Access-ordered key-value map; the copy constructor re-inserts each entry of another cache into
 * one with default sizing.
 */
package app.cache2

class LruCache2 constructor(initialCapacity: Int = 16, loadFactor: Float = 0.75f) {
    /**
     * The true flag selects access order, so each get or put moves the entry to the end.
     */
    private val map : LinkedHashMap<Any, Any> = LinkedHashMap(initialCapacity, loadFactor, true)

    constructor(original: LruCache2) : this() {
        for (e in original.map) {
            this.put(e.key, e.value)
        }
    }
    fun put(key: Any, value: Any): Any? {
        return map.put(key, value)
    }

}
