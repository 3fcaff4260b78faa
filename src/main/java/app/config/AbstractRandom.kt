package app.config

import java.util.Random

/**
 * A [RandomSource] that draws from a platform [Random] supplied by the subclass (per thread, or the
 * thread's ThreadLocalRandom).
 */
internal abstract class AbstractRandom : RandomSource() {
    abstract fun getRandom(): Random

    /** The top bitCount bits of a random int; 0 bits gives 0. */
    override fun nextBits(bitCount: Int): Int =
        getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextInt(until: Int): Int = getRandom().nextInt(until)

    override fun nextFloat(): Float = getRandom().nextFloat()
}
