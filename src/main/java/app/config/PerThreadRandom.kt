/*
 * Gives each thread its own lazily created java.util.Random through a ThreadLocal.
 */
package app.config

import java.util.Random

internal class PerThreadRandom : AbstractRandom() {
    private val holder = RandomHolder()

    private class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun getRandom(): Random = holder.get()
}
