/*
 * Derives uniform ints and floats from one abstract bit generator; the Default companion sends
 * every call to an instance backed by kotlin.random.Random.
 */
package app.config

import java.io.Serializable

abstract class RandomSource {
    abstract fun nextBits(bitCount: Int): Int
    open fun nextInt(): Int = nextBits(32)
    open fun nextInt(until: Int): Int = nextIntUntil(until)
    /**
     * 24 bits fill a float's mantissa exactly, giving multiples of 2^-24 in [0, 1).
     */
    open fun nextFloat(): Float = nextBits(24) / (1 shl 24).toFloat()

    open fun nextIntUntil(until: Int): Int {
        require(until > 0) { "Random range is empty: [0, $until)." }

        // A power of two equals its lowest set bit; for example, 8 has 28 leading zeros, so
        // nextBits(3) yields 0..7.
        return if ((until and -until) == until) {
            nextBits(31 - until.countLeadingZeroBits())
        } else {
            var bs: Int
            // A 31-bit draw is retried when it lands in the final partial block, which shows as
            // the sum overflowing negative, so each residue is equally likely.
            do {
                bs = nextInt().ushr(1)
                val v = bs % until
            } while ((bs - v + (until - 1)) < 0)

            bs % until
        }
    }

    companion object Default : RandomSource(), Serializable {

        val defaultRandom: RandomSource = object : RandomSource() {
            override fun nextBits(bitCount: Int): Int = kotlin.random.Random.nextBits(bitCount)
        }

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)
        override fun nextInt(): Int = defaultRandom.nextInt()
        override fun nextInt(until: Int): Int = defaultRandom.nextInt(until)
        override fun nextFloat(): Float = defaultRandom.nextFloat()
        override fun nextIntUntil(until: Int): Int = defaultRandom.nextIntUntil(until)

    }
}
