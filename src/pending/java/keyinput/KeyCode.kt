package keyinput

import androidx.compose.ui.text.android.p_2
import com.torletro.cesar.glfxwrapper.GlfxUtils

/**
 * Wraps a raw key number as a Long without a runtime object, so it costs no more than a plain
 * number.
 */
@JvmInline
value class KeyCode(val value: Long) {
    /**
     * Kotlin runs these init blocks and property initializers once, top to bottom, on first access
     * to the companion. Moving a val changes where its p_2.a call falls among the other calls.
     */
    companion object {
        /**
         * These results are discarded; only the call and its order relative to the later calls are
         * kept.
         */
        init {
            p_2.a(0)
            p_2.a(1)
            p_2.a(2)
            p_2.a(3)
        }

        /**
         * Only a few codes are kept as named constants; every other code here is passed in without
         * being stored.
         */
        val BACK = p_2.a(4)

        init {
            // Each initKeys call takes five codes, and the codes are not in numeric order. Keep
            // the grouping and order as written, since reordering changes the call sequence.
            GlfxUtils.initKeys(259, 260, 261, 262, 263)
            GlfxUtils.initKeys(280, 281, 282, 283, 5)
            p_2.a(6)
        }

        val DPAD_UP = p_2.a(19)
        val DPAD_DOWN = p_2.a(20)
        val DPAD_LEFT = p_2.a(21)
        val DPAD_RIGHT = p_2.a(22)
        val DPAD_CENTER = p_2.a(23)

        init {
            GlfxUtils.initKeys(268, 269, 270, 271, 24)
            GlfxUtils.initKeys(25, 26, 27, 28, 7)
            GlfxUtils.initKeys(8, 9, 10, 11, 12)
            GlfxUtils.initKeys(13, 14, 15, 16, 81)
            GlfxUtils.initKeys(69, 17, 70, 18, 29)
            GlfxUtils.initKeys(30, 31, 32, 33, 34)
            GlfxUtils.initKeys(35, 36, 37, 38, 39)
            GlfxUtils.initKeys(40, 41, 42, 43, 44)
            GlfxUtils.initKeys(45, 46, 47, 48, 49)
            GlfxUtils.initKeys(50, 51, 52, 53, 54)
            GlfxUtils.initKeys(55, 56, 57, 58, 59)
            // A lone leftover code goes through p_2.a because it does not fill a group of five.
            p_2.a(60)
        }

        val TAB = p_2.a(61)

        init {
            p_2.a(62)
            p_2.a(63)
            p_2.a(64)
            p_2.a(65)
        }

        val ENTER = p_2.a(66)

        init {
            p_2.a(67)
            p_2.a(112)
        }

        val ESCAPE = p_2.a(111)

        init {
            GlfxUtils.initKeys(113, 114, 115, 116, 117)
            GlfxUtils.initKeys(118, 119, 120, 121, 122)
            GlfxUtils.initKeys(123, 124, 277, 278, 279)
            GlfxUtils.initKeys(68, 71, 72, 76, 73)
            GlfxUtils.initKeys(74, 75, 77, 78, 79)
            p_2.a(80)
            p_2.a(82)
            p_2.a(83)
            p_2.a(84)
        }

        val PAGE_UP = p_2.a(92)
        val PAGE_DOWN = p_2.a(93)

        init {
            GlfxUtils.initKeys(94, 95, 96, 97, 98)
            GlfxUtils.initKeys(99, 100, 101, 102, 103)
            GlfxUtils.initKeys(104, 105, 106, 107, 108)
            GlfxUtils.initKeys(109, 110, 188, 189, 190)
            GlfxUtils.initKeys(191, 192, 193, 194, 195)
            GlfxUtils.initKeys(196, 197, 198, 199, 200)
            GlfxUtils.initKeys(201, 202, 203, 125, 131)
            GlfxUtils.initKeys(132, 133, 134, 135, 136)
            GlfxUtils.initKeys(137, 138, 139, 140, 141)
            GlfxUtils.initKeys(142, 143, 144, 145, 146)
            GlfxUtils.initKeys(147, 148, 149, 150, 151)
            GlfxUtils.initKeys(152, 153, 154, 155, 156)
            p_2.a(157)
            p_2.a(158)
            p_2.a(159)
        }

        val NUMPAD_ENTER = p_2.a(160)

        init {
            GlfxUtils.initKeys(161, 162, 163, 126, 127)
            GlfxUtils.initKeys(85, 86, 130, 87, 88)
            GlfxUtils.initKeys(89, 90, 128, 222, 129)
            GlfxUtils.initKeys(226, 272, 273, 274, 275)
            GlfxUtils.initKeys(91, 164, 165, 166, 167)
            GlfxUtils.initKeys(168, 169, 170, 171, 172)
            GlfxUtils.initKeys(173, 174, 175, 176, 177)
            GlfxUtils.initKeys(178, 179, 180, 181, 182)
            GlfxUtils.initKeys(183, 184, 185, 186, 187)
            GlfxUtils.initKeys(204, 205, 206, 207, 208)
            GlfxUtils.initKeys(209, 210, 211, 212, 213)
            GlfxUtils.initKeys(214, 215, 216, 217, 218)
            GlfxUtils.initKeys(219, 220, 221, 223, 224)
            GlfxUtils.initKeys(276, 225, 229, 230, 231)
            GlfxUtils.initKeys(232, 233, 234, 235, 236)
            GlfxUtils.initKeys(237, 238, 239, 240, 241)
            GlfxUtils.initKeys(242, 243, 244, 245, 246)
            GlfxUtils.initKeys(247, 248, 249, 250, 251)
            GlfxUtils.initKeys(252, 253, 254, 255, 256)
            GlfxUtils.initKeys(257, 258, 264, 265, 266)
            GlfxUtils.initKeys(267, 284, 285, 286, 287)
            p_2.a(288)
        }
    }

    /**
     * Only the raw number is shown, with no key name. An example is "Key code: 66".
     */
    override fun toString(): String {
        return "Key code: $value"
    }
}
