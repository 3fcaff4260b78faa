package platform

import app.config.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random source of the newer platforms: the calling thread's ThreadLocalRandom.
 */
internal class ModernCompat : AbstractRandom() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
