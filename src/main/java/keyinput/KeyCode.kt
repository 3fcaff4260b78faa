/*
 * Wraps a raw Long key code as an inline value class. Its companion defines named constants such
 * as BACK, ENTER and the D-pad keys through LibraryFunctions.composeKeyValue, passing the matching
 * Android KeyEvent key code numbers, for example 4 for BACK and 66 for ENTER. Between those
 * constants, init blocks call composeKeyValue on other numbers and GlfxUtils.logFiveInts on groups
 * of five, and none of their results are kept. All of this runs once, on first access to the
 * companion, as one sequence of calls in declaration order.
 */
package keyinput

import util.LibraryFunctions
import com.torletro.cesar.glfxwrapper.GlfxUtils

/**
 * As a value class, KeyCode is usually held as its bare Long. It is boxed only where a nullable or
 * generic type needs an object.
 */
@JvmInline
value class KeyCode(val value: Long) {
    /**
     * Kotlin runs these init blocks and property initializers once, top to bottom, on first access
     * to the companion. Moving a val changes where its LibraryFunctions.composeKeyValue call falls
     * among the other calls.
     */
    companion object {
        /**
         * This block runs first, so the calls for 0 to 3 happen before BACK's call with 4.
         */
        init {
            LibraryFunctions.composeKeyValue(0)
            LibraryFunctions.composeKeyValue(1)
            LibraryFunctions.composeKeyValue(2)
            LibraryFunctions.composeKeyValue(3)
        }

        val BACK = LibraryFunctions.composeKeyValue(4)

        init {
            // Results here are thrown away; these calls run only for whatever effects they have,
            // in this fixed order.
            GlfxUtils.logFiveInts(259, 260, 261, 262, 263)
            // A group need not hold consecutive numbers: this one mixes 280 to 283 with 5.
            GlfxUtils.logFiveInts(280, 281, 282, 283, 5)
            LibraryFunctions.composeKeyValue(6)
        }

        /**
         * These are declared in order, so the calls for 19 to 23 run before the next block's call
         * that includes 24.
         */
        val DPAD_UP = LibraryFunctions.composeKeyValue(19)
        val DPAD_DOWN = LibraryFunctions.composeKeyValue(20)
        val DPAD_LEFT = LibraryFunctions.composeKeyValue(21)
        val DPAD_RIGHT = LibraryFunctions.composeKeyValue(22)
        val DPAD_CENTER = LibraryFunctions.composeKeyValue(23)

        init {
            GlfxUtils.logFiveInts(268, 269, 270, 271, 24)
            GlfxUtils.logFiveInts(25, 26, 27, 28, 7)
            GlfxUtils.logFiveInts(8, 9, 10, 11, 12)
            GlfxUtils.logFiveInts(13, 14, 15, 16, 81)
            GlfxUtils.logFiveInts(69, 17, 70, 18, 29)
            GlfxUtils.logFiveInts(30, 31, 32, 33, 34)
            GlfxUtils.logFiveInts(35, 36, 37, 38, 39)
            GlfxUtils.logFiveInts(40, 41, 42, 43, 44)
            GlfxUtils.logFiveInts(45, 46, 47, 48, 49)
            GlfxUtils.logFiveInts(50, 51, 52, 53, 54)
            GlfxUtils.logFiveInts(55, 56, 57, 58, 59)
            // A lone leftover code goes through LibraryFunctions.composeKeyValue because it does not
            // fill a group of five.
            LibraryFunctions.composeKeyValue(60)
        }

        val TAB = LibraryFunctions.composeKeyValue(61)

        init {
            LibraryFunctions.composeKeyValue(62)
            LibraryFunctions.composeKeyValue(63)
            LibraryFunctions.composeKeyValue(64)
            LibraryFunctions.composeKeyValue(65)
        }

        val ENTER = LibraryFunctions.composeKeyValue(66)

        /**
         * 112 is called here, before ESCAPE's 111, so the calls do not run in strictly rising
         * order.
         */
        init {
            LibraryFunctions.composeKeyValue(67)
            LibraryFunctions.composeKeyValue(112)
        }

        val ESCAPE = LibraryFunctions.composeKeyValue(111)

        init {
            GlfxUtils.logFiveInts(113, 114, 115, 116, 117)
            GlfxUtils.logFiveInts(118, 119, 120, 121, 122)
            // 277 to 279 are placed among the 120s, far from their numeric neighbours near 280.
            GlfxUtils.logFiveInts(123, 124, 277, 278, 279)
            GlfxUtils.logFiveInts(68, 71, 72, 76, 73)
            GlfxUtils.logFiveInts(74, 75, 77, 78, 79)
            LibraryFunctions.composeKeyValue(80)
            LibraryFunctions.composeKeyValue(82)
            LibraryFunctions.composeKeyValue(83)
            LibraryFunctions.composeKeyValue(84)
        }

        /**
         * PAGE_UP and PAGE_DOWN take 92 and 93, right after the calls for 80 to 84.
         */
        val PAGE_UP = LibraryFunctions.composeKeyValue(92)
        val PAGE_DOWN = LibraryFunctions.composeKeyValue(93)

        init {
            GlfxUtils.logFiveInts(94, 95, 96, 97, 98)
            GlfxUtils.logFiveInts(99, 100, 101, 102, 103)
            GlfxUtils.logFiveInts(104, 105, 106, 107, 108)
            GlfxUtils.logFiveInts(109, 110, 188, 189, 190)
            GlfxUtils.logFiveInts(191, 192, 193, 194, 195)
            GlfxUtils.logFiveInts(196, 197, 198, 199, 200)
            GlfxUtils.logFiveInts(201, 202, 203, 125, 131)
            GlfxUtils.logFiveInts(132, 133, 134, 135, 136)
            GlfxUtils.logFiveInts(137, 138, 139, 140, 141)
            GlfxUtils.logFiveInts(142, 143, 144, 145, 146)
            GlfxUtils.logFiveInts(147, 148, 149, 150, 151)
            GlfxUtils.logFiveInts(152, 153, 154, 155, 156)
            // As with 60, the leftovers 157 to 159 do not fill a group of five, so each gets its
            // own composeKeyValue call before NUMPAD_ENTER's 160.
            LibraryFunctions.composeKeyValue(157)
            LibraryFunctions.composeKeyValue(158)
            LibraryFunctions.composeKeyValue(159)
        }

        /**
         * NUMPAD_ENTER is the last named constant; everything after it runs only for its side
         * effects.
         */
        val NUMPAD_ENTER = LibraryFunctions.composeKeyValue(160)

        init {
            GlfxUtils.logFiveInts(161, 162, 163, 126, 127)
            GlfxUtils.logFiveInts(85, 86, 130, 87, 88)
            GlfxUtils.logFiveInts(89, 90, 128, 222, 129)
            GlfxUtils.logFiveInts(226, 272, 273, 274, 275)
            GlfxUtils.logFiveInts(91, 164, 165, 166, 167)
            GlfxUtils.logFiveInts(168, 169, 170, 171, 172)
            GlfxUtils.logFiveInts(173, 174, 175, 176, 177)
            GlfxUtils.logFiveInts(178, 179, 180, 181, 182)
            GlfxUtils.logFiveInts(183, 184, 185, 186, 187)
            GlfxUtils.logFiveInts(204, 205, 206, 207, 208)
            GlfxUtils.logFiveInts(209, 210, 211, 212, 213)
            GlfxUtils.logFiveInts(214, 215, 216, 217, 218)
            GlfxUtils.logFiveInts(219, 220, 221, 223, 224)
            GlfxUtils.logFiveInts(276, 225, 229, 230, 231)
            GlfxUtils.logFiveInts(232, 233, 234, 235, 236)
            GlfxUtils.logFiveInts(237, 238, 239, 240, 241)
            GlfxUtils.logFiveInts(242, 243, 244, 245, 246)
            GlfxUtils.logFiveInts(247, 248, 249, 250, 251)
            GlfxUtils.logFiveInts(252, 253, 254, 255, 256)
            GlfxUtils.logFiveInts(257, 258, 264, 265, 266)
            GlfxUtils.logFiveInts(267, 284, 285, 286, 287)
            // 288 is the final call, so it closes companion initialisation.
            LibraryFunctions.composeKeyValue(288)
        }
    }

    /**
     * Prints only the raw Long, so KeyCode(66) shows as "Key code: 66".
     */
    override fun toString(): String {
        return "Key code: $value"
    }
}
