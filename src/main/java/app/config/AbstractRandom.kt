package app.config

import java.util.Random

/**
 * A RandomSource drawing from the java.util.Random that the subclass supplies.
 */
abstract class AbstractRandom : RandomSource() {
    abstract fun getRandom(): Random

    override fun nextBits(bitCount: Int): Int = getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
