/*
 * Translates between title animation names and path identifiers in both directions, with one table
 * each for In, Out and Loop animations. The companion object builds each table once as a map from
 * name to path and never changes it. The lookup functions scan a table's entries with find.
 * inName, outName and loopName take a path and return its name, and inPath and outPath take a name
 * and return its path. Every lookup returns its argument unchanged when nothing matches, so a
 * caller always gets a string back and tells a hit from a miss only by comparing the result with
 * what it passed.
 */
package app.textanimation

/**
 * Holds no instance state; all tables and lookups live in the companion object, so they are called
 * as TitleAnimations.inName and the like without creating an instance.
 */
class TitleAnimations {
    /**
     * The three tables are built when the companion object is first accessed and only read
     * afterwards. Only loopPaths is public, so the In and Out tables can be reached only through
     * the lookup functions below.
     */
    companion object {
        /**
         * Maps each In animation entry to the path identifier used for it. The keys are passed
         * through trim() before use, so lookups by name must pass the trimmed form of the name, not
         * the literal here. Each path value appears once, so the reverse lookup in inName finds
         * exactly one entry per path.
         */
        private val inPaths = mapOf(
            "Promeo_TitleAnimation_No_Effect" to "PATH_NOEFFECT",
            "pdrm_TitleAnimation_In_Down_Insert" to "PATH_DOWN_DIR_INSERT",
            "pdrm_TitleAnimation_In_Left_Insert" to "PATH_LEFT_DIR_INSERT",
            "pdrm_TitleAnimation_In_Right_Insert" to "PATH_RIGHT_DIR_INSERT",
            "pdrm_TitleAnimation_In_Up_Insert" to "PATH_UP_DIR_INSERT",

            "pdrm_TitleAnimation_In_Fade" to "PATH_FADE",
            "pdrm_TitleAnimation_In_Bound" to "PATH_WAVEIN04",
            "pdrm_TitleAnimation_In_Motion" to "PATH_TYPEWRITERPOPSOUT",
            "pdrm_TitleAnimation_In_Magnify" to "PATH_ZOOMOUT01",
            "pdrm_TitleAnimation_In_Pop_up_01" to "PATH_POPUP1",
            "pdrm_TitleAnimation_In_Flicker" to "PATH_FLICKER",
            "pdrm_TitleAnimation_In_Leap" to "PATH_WAVEIN02",
            "pdrm_TitleAnimation_In_Emerge" to "PATH_FADEIN",
            "pdrm_TitleAnimation_In_Flash" to "PATH_FLICKERFADE",
            "pdrm_TitleAnimation_In_Surge" to "PATH_WAVEIN01",
            "pdrm_TitleAnimation_In_Bump" to "PATH_WAVEIN05",
            "pdrm_TitleAnimation_In_Grow" to "PATH_GROW",
            "pdrm_TitleAnimation_In_Ripple" to "PATH_WAVEIN03",
            "pdrm_TitleAnimation_In_Pop_up_02" to "PATH_POPUP2",
            "pdrm_TitleAnimation_In_Pop_up_03" to "PATH_POPUP3",
            "pdrm_TitleAnimation_In_Bounce_01" to "PATH_BOUNCE01",
            "pdrm_TitleAnimation_In_Bounce_02" to "PATH_BOUNCE02",
            "pdrm_TitleAnimation_In_Typewriter" to "PATH_TYPEWRITER",
            "pdrm_TitleAnimation_In_Glitter" to "PATH_GLITTER",
            "pdrm_TitleAnimation_In_Magnets_01" to "PATH_MAGNETS1",
            "pdrm_TitleAnimation_In_Magnets_02" to "PATH_MAGNETS2",
            "pdrm_TitleAnimation_In_Pop" to "PATH_POP",
            "pdrm_TitleAnimation_In_Pop_Slow" to "PATH_POPSLOW",
            "pdrm_TitleAnimation_In_Squeeze" to "PATH_SQUEEZE",
            "pdrm_TitleAnimation_In_Stomp" to "PATH_STOMP",
            "pdrm_TitleAnimation_In_Flocking" to "PATH_FLOCKING",

            "pdrm_TitleAnimation_In_Scroll_Left" to "PATH_SCROLLLEFT",
            "pdrm_TitleAnimation_In_Double_Vision_Vertical" to "PATH_DOUBLEVISIONV",
            "pdrm_TitleAnimation_In_Shift" to "PATH_SHIFT",
            "pdrm_TitleAnimation_In_Merge" to "PATH_MERGE",
            "pdrm_TitleAnimation_In_Scroll_Right" to "PATH_SCROLLRIGHT",
            "pdrm_TitleAnimation_In_Zoom" to "PATH_ZOOM",
            "pdrm_TitleAnimation_In_Wipe_Right" to "PATH_WIPERIGHT",
            "pdrm_TitleAnimation_In_Wipe_Left" to "PATH_WIPELEFT",
            "pdrm_TitleAnimation_In_Trance_Center" to "PATH_TRANCECENTER",
            "pdrm_TitleAnimation_In_Trance_Left" to "PATH_TRANCELEFT",

            "pdrm_TitleAnimation_In_Trance_Right" to "PATH_TRANCERIGHT",
            "pdrm_TitleAnimation_In_Flip" to "PATH_FLIP",
            "pdrm_TitleAnimation_In_Unite" to "PATH_UNITE",
            "pdrm_TitleAnimation_In_Hide_Right" to "PATH_HIDERIGHT",
            "pdrm_TitleAnimation_In_Hide_Left" to "PATH_HIDELEFT",
            "pdrm_TitleAnimation_In_Wave" to "PATH_WAVE",
            "pdrm_TitleAnimation_In_Scroll_Up" to "PATH_SCROLLUP",
            "pdrm_TitleAnimation_In_Scroll_Down" to "PATH_SCROLLDOWN",
            "pdrm_TitleAnimation_In_Roller_Coaster_Left" to "PATH_ROLLERCOASTERLEFT",
            "pdrm_TitleAnimation_In_Roller_Coaster_Right" to "PATH_ROLLERCOASTERRIGHT",

            "pdrm_TitleAnimation_In_Balloon" to "PATH_HIDEUP",
            "pdrm_TitleAnimation_In_Balloon_Deflated" to "PATH_HIDEDOWN",
            "pdrm_TitleAnimation_In_Amplify_Verticle" to "PATH_AMPLIFYV",
            "pdrm_TitleAnimation_In_Amplify_Horizontal" to "PATH_AMPLIFYH",
            "pdrm_TitleAnimation_In_Assembly_Line" to "PATH_ASSEMBLY",
            "pdrm_TitleAnimation_In_Slide_Up" to "PATH_SLIDEUP",
            "pdrm_TitleAnimation_In_Slide_Down" to "PATH_SLIDEDOWN",
            "pdrm_TitleAnimation_In_Icicles" to "PATH_ICICLES",
            "pdrm_TitleAnimation_In_Trance_Up" to "PATH_TRANCEUP",
            "pdrm_TitleAnimation_In_Trance_Down" to "PATH_TRANCEDOWN",

            "pdrm_TitleAnimation_In_Trance_Clockwise" to "PATH_TRANCECW",
            "pdrm_TitleAnimation_In_Trance_Counterclockwise" to "PATH_TRANCECCW",
            "pdrm_TitleAnimation_In_Double_Vision_Horizontal" to "PATH_DOUBLEVISIONH",
            "pdrm_TitleAnimation_In_Rolling_Left" to "PATH_ROLLINGLEFT",
            "pdrm_TitleAnimation_In_Rolling_Right" to "PATH_ROLLINGRIGHT",
            "pdrm_TitleAnimation_In_Wipe_Down" to "PATH_WIPEDOWN",
            "pdrm_TitleAnimation_In_Wipe_Up" to "PATH_WIPEUP",
            "pdrm_TitleAnimation_In_Solo_Fall" to "PATH_SOLODOWN",
            "pdrm_TitleAnimation_In_Solo_Left" to "PATH_SOLOLEFT",
            "pdrm_TitleAnimation_In_Solo_Jump" to "PATH_SOLOUP",

            "pdrm_TitleAnimation_In_Solo_Right" to "PATH_SOLORIGHT",
            "pdrm_TitleAnimation_In_Twinkle" to "PATH_TWINKLE",
            "pdrm_TitleAnimation_In_Slide_Left" to "PATH_SLIDELEFT",
            "pdrm_TitleAnimation_In_Slide_Right" to "PATH_SLIDERIGHT",

            "pdrm_TitleAnimation_In_Rotate_In" to "PATH_ROTATEINWARDS",
            "pdrm_TitleAnimation_In_Rotate_Out" to "PATH_ROTATEOUTWARDS",
            "pdrm_TitleAnimation_In_Spiral" to "PATH_SPIRAL",
            "pdrm_TitleAnimation_In_Windshield_Right" to "PATH_WINDSHIELDRIGHT",
            "pdrm_TitleAnimation_In_Windshield_Left" to "PATH_WINDSHIELDLEFT",
            "pdrm_TitleAnimation_In_Swirl" to "PATH_SWIRL",
            "pdrm_TitleAnimation_In_Swarm_Left" to "PATH_SWARMLEFT",
            "pdrm_TitleAnimation_In_Swarm_Right" to "PATH_SWARMRIGHT",
            "pdrm_TitleAnimation_In_Shake" to "PATH_SHAKY",
            "pdrm_TitleAnimation_In_March" to "PATH_MARCH",
            "pdrm_TitleAnimation_In_Rotate_Clockwise" to "PATH_ROTATECW",
            "pdrm_TitleAnimation_In_Rotate_Counterclockwise" to "PATH_ROTATECCW",
        ).mapKeys {
            // mapKeys keeps the last entry when two keys map to the same result, so if trim() gives
            // the same result for two names, the earlier entry is silently lost. The entry order
            // written here is kept, and that is the order the find calls in the lookup functions
            // scan.
            it.key.trim()
        }

        /**
         * Out counterpart of inPaths, with keys also passed through trim(). Several Out entries use
         * a path with an OUT suffix where the In entry with the same name has none, for example
         * Bound maps to PATH_WAVEIN04OUT here and to PATH_WAVEIN04 in inPaths. Others share the
         * same path as In, such as PATH_FADE. So In and Out paths cannot be mixed across the two
         * maps.
         */
        private val outPaths = mapOf(
            "Promeo_TitleAnimation_No_Effect" to "PATH_NOEFFECT",
            "pdrm_TitleAnimation_Out_Down_Insert" to "PATH_DOWN_DIR_INSERT",
            "pdrm_TitleAnimation_Out_Left_Insert" to "PATH_LEFT_DIR_INSERT",
            "pdrm_TitleAnimation_Out_Right_Insert" to "PATH_RIGHT_DIR_INSERT",
            "pdrm_TitleAnimation_Out_Up_Insert" to "PATH_UP_DIR_INSERT",

            "pdrm_TitleAnimation_Out_Fade" to "PATH_FADE",
            "pdrm_TitleAnimation_Out_Bound" to "PATH_WAVEIN04OUT",
            "pdrm_TitleAnimation_Out_Motion" to "PATH_TYPEWRITERPOPSOUTOUT",
            "pdrm_TitleAnimation_Out_Magnify" to "PATH_ZOOMOUT01OUT",
            "pdrm_TitleAnimation_Out_Pop_up_01" to "PATH_POPUP1",
            "pdrm_TitleAnimation_Out_Flicker" to "PATH_FLICKER",
            "pdrm_TitleAnimation_Out_Leap" to "PATH_WAVEIN02OUT",
            "pdrm_TitleAnimation_Out_Emerge" to "PATH_FADEINOUT",
            "pdrm_TitleAnimation_Out_Flash" to "PATH_FLICKERFADE",
            "pdrm_TitleAnimation_Out_Surge" to "PATH_WAVEIN01OUT",
            "pdrm_TitleAnimation_Out_Bump" to "PATH_WAVEIN05OUT",
            "pdrm_TitleAnimation_Out_Grow" to "PATH_GROW",
            "pdrm_TitleAnimation_Out_Ripple" to "PATH_WAVEIN03OUT",
            "pdrm_TitleAnimation_Out_Pop_up_02" to "PATH_POPUP2",
            "pdrm_TitleAnimation_Out_Pop_up_03" to "PATH_POPUP3",
            "pdrm_TitleAnimation_Out_Bounce_01" to "PATH_BOUNCE01OUT",
            "pdrm_TitleAnimation_Out_Bounce_02" to "PATH_BOUNCE02OUT",
            "pdrm_TitleAnimation_Out_Typewriter" to "PATH_TYPEWRITEROUT",
            "pdrm_TitleAnimation_Out_Glitter" to "PATH_GLITTER",
            "pdrm_TitleAnimation_Out_Magnets_01" to "PATH_MAGNETS1",
            "pdrm_TitleAnimation_Out_Magnets_02" to "PATH_MAGNETS2",
            "pdrm_TitleAnimation_Out_Pop" to "PATH_POPOUT",
            "pdrm_TitleAnimation_Out_Pop_Slow" to "PATH_POPSLOWOUT",
            "pdrm_TitleAnimation_Out_Squeeze" to "PATH_SQUEEZE",
            "pdrm_TitleAnimation_Out_Stomp" to "PATH_STOMP",
            "pdrm_TitleAnimation_Out_Flocking" to "PATH_FLOCKING",

            "pdrm_TitleAnimation_Out_Scroll_Left" to "PATH_SCROLLLEFT",
            "pdrm_TitleAnimation_Out_Double_Vision_Vertical" to "PATH_DOUBLEVISIONV",
            "pdrm_TitleAnimation_Out_Shift" to "PATH_SHIFT",
            "pdrm_TitleAnimation_Out_Merge" to "PATH_MERGE",
            "pdrm_TitleAnimation_Out_Scroll_Right" to "PATH_SCROLLRIGHT",
            "pdrm_TitleAnimation_Out_Zoom" to "PATH_ZOOM",
            "pdrm_TitleAnimation_Out_Wipe_Right" to "PATH_WIPERIGHT",
            "pdrm_TitleAnimation_Out_Wipe_Left" to "PATH_WIPELEFT",
            "pdrm_TitleAnimation_Out_Trance_Center" to "PATH_TRANCECENTER",
            "pdrm_TitleAnimation_Out_Trance_Left" to "PATH_TRANCELEFT",

            "pdrm_TitleAnimation_Out_Trance_Right" to "PATH_TRANCERIGHT",
            "pdrm_TitleAnimation_Out_Flip" to "PATH_FLIP",
            "pdrm_TitleAnimation_Out_Unite" to "PATH_UNITE",
            "pdrm_TitleAnimation_Out_Hide_Right" to "PATH_HIDERIGHT",
            "pdrm_TitleAnimation_Out_Hide_Left" to "PATH_HIDELEFT",
            "pdrm_TitleAnimation_Out_Wave" to "PATH_WAVE",
            "pdrm_TitleAnimation_Out_Scroll_Up" to "PATH_SCROLLUP",
            "pdrm_TitleAnimation_Out_Scroll_Down" to "PATH_SCROLLDOWN",
            "pdrm_TitleAnimation_Out_Roller_Coaster_Left" to "PATH_ROLLERCOASTERLEFT",
            "pdrm_TitleAnimation_Out_Roller_Coaster_Right" to "PATH_ROLLERCOASTERRIGHT",

            "pdrm_TitleAnimation_Out_Balloon" to "PATH_HIDEUP",
            "pdrm_TitleAnimation_Out_Balloon_Deflated" to "PATH_HIDEDOWN",
            "pdrm_TitleAnimation_Out_Amplify_Verticle" to "PATH_AMPLIFYV",
            "pdrm_TitleAnimation_Out_Amplify_Horizontal" to "PATH_AMPLIFYH",
            "pdrm_TitleAnimation_Out_Assembly_Line" to "PATH_ASSEMBLY",
            "pdrm_TitleAnimation_Out_Slide_Up" to "PATH_SLIDEUP",
            "pdrm_TitleAnimation_Out_Slide_Down" to "PATH_SLIDEDOWN",
            "pdrm_TitleAnimation_Out_Icicles" to "PATH_ICICLES",
            "pdrm_TitleAnimation_Out_Trance_Up" to "PATH_TRANCEUP",
            "pdrm_TitleAnimation_Out_Trance_Down" to "PATH_TRANCEDOWN",

            "pdrm_TitleAnimation_Out_Trance_Clockwise" to "PATH_TRANCECW",
            "pdrm_TitleAnimation_Out_Trance_Counterclockwise" to "PATH_TRANCECCW",
            "pdrm_TitleAnimation_Out_Double_Vision_Horizontal" to "PATH_DOUBLEVISIONH",
            "pdrm_TitleAnimation_Out_Rolling_Left" to "PATH_ROLLINGLEFT",
            "pdrm_TitleAnimation_Out_Rolling_Right" to "PATH_ROLLINGRIGHT",
            "pdrm_TitleAnimation_Out_Wipe_Down" to "PATH_WIPEDOWN",
            "pdrm_TitleAnimation_Out_Wipe_Up" to "PATH_WIPEUP",
            "pdrm_TitleAnimation_Out_Solo_Fall" to "PATH_SOLODOWN",
            "pdrm_TitleAnimation_Out_Solo_Left" to "PATH_SOLOLEFT",
            "pdrm_TitleAnimation_Out_Solo_Jump" to "PATH_SOLOUP",

            "pdrm_TitleAnimation_Out_Solo_Right" to "PATH_SOLORIGHT",
            "pdrm_TitleAnimation_Out_Twinkle" to "PATH_TWINKLE",
            "pdrm_TitleAnimation_Out_Slide_Left" to "PATH_SLIDELEFT",
            "pdrm_TitleAnimation_Out_Slide_Right" to "PATH_SLIDERIGHT",

            "pdrm_TitleAnimation_Out_Rotate_In" to "PATH_ROTATEINWARDS",
            "pdrm_TitleAnimation_Out_Rotate_Out" to "PATH_ROTATEOUTWARDS",
            "pdrm_TitleAnimation_Out_Spiral" to "PATH_SPIRAL",
            "pdrm_TitleAnimation_Out_Windshield_Right" to "PATH_WINDSHIELDRIGHT",
            "pdrm_TitleAnimation_Out_Windshield_Left" to "PATH_WINDSHIELDLEFT",
            "pdrm_TitleAnimation_Out_Swirl" to "PATH_SWIRL",
            "pdrm_TitleAnimation_Out_Swarm_Left" to "PATH_SWARMLEFT",
            "pdrm_TitleAnimation_Out_Swarm_Right" to "PATH_SWARMRIGHT",
            "pdrm_TitleAnimation_Out_Shake" to "PATH_SHAKY",
            "pdrm_TitleAnimation_Out_March" to "PATH_MARCH",
            "pdrm_TitleAnimation_Out_Rotate_Clockwise" to "PATH_ROTATECW",
            "pdrm_TitleAnimation_Out_Rotate_Counterclockwise" to "PATH_ROTATECCW",
        ).mapKeys {
            // Same rule as for inPaths: if trim() maps two names to one key, the later entry
            // replaces the earlier one.
            it.key.trim()
        }

        /**
         * Loop counterpart of inPaths and outPaths, and the one table that is not private. There
         * is no loopPath function, so a forward lookup from a Loop name reads this map directly.
         * For example, loopPaths["pdrm_TitleAnimation_Loop_Spin"] gives "PATH_FOLD02". Unlike
         * inPath and outPath, get returns null on a miss rather than the argument. The only path
         * it shares with the In and Out tables is PATH_NOEFFECT, which all three map from the same
         * No_Effect name.
         */
        val loopPaths = mapOf(
            "Promeo_TitleAnimation_No_Effect" to "PATH_NOEFFECT",

            "pdrm_TitleAnimation_Loop_Scale" to "PATH_ENTIREBOUNCE",
            "pdrm_TitleAnimation_Loop_Flash" to "PATH_FLASH",
            "pdrm_TitleAnimation_Loop_Scream" to "PATH_SCREAM",
            "pdrm_TitleAnimation_Loop_Wobbly" to "PATH_WOBBLY",
            "pdrm_TitleAnimation_Loop_Random_Flash" to "PATH_RANDOMFLASH",
            "pdrm_TitleAnimation_Loop_Fold" to "PATH_FOLD01",
            "pdrm_TitleAnimation_Loop_Spin" to "PATH_FOLD02",
            "pdrm_TitleAnimation_Loop_Rotate" to "PATH_SQUEEZEFLIP",
            "pdrm_TitleAnimation_Loop_Scroll" to "PATH_SCROLLLOOPRIGHT",
            "pdrm_TitleAnimation_Loop_Jump" to "PATH_JUMP",
            "pdrm_TitleAnimation_Loop_Shake_01" to "PATH_SHAKE01",
            "pdrm_TitleAnimation_Loop_Shake_02" to "PATH_SHAKE02",
            "pdrm_TitleAnimation_Loop_Shake_03" to "PATH_SHAKE03",
            "pdrm_TitleAnimation_Loop_Wiggle" to "PATH_WIGGLE",
            "pdrm_TitleAnimation_Loop_Loading_01" to "PATH_LOADING01",
            "pdrm_TitleAnimation_Loop_Loading_02" to "PATH_LOADING02",
            "pdrm_TitleAnimation_Loop_Enlarge_Letter" to "PATH_ENLARGELETTER",
            "pdrm_TitleAnimation_Loop_Swing" to "PATH_SWING",
            "pdrm_TitleAnimation_Loop_3D_Flip_01" to "PATH_3DFLIP01",
            "pdrm_TitleAnimation_Loop_3D_Flip_02" to "PATH_3DFLIP02",
            "pdrm_TitleAnimation_Loop_3D_Flip_03" to "PATH_3DFLIP03",
            "pdrm_TitleAnimation_Loop_3D_Flip_04" to "PATH_3DFLIP04",
            "pdrm_TitleAnimation_Loop_Rotating" to "PATH_ROTATING",
        ).mapKeys {
            // Keys pass through trim() here too, so loopName returns a name in the same form as
            // inName and outName.
            it.key.trim()
        }

        /**
         * Reverse lookup from an In path to its name. The comparison is exact and case-sensitive,
         * and the argument is not trimmed, so a path with a leading space misses and comes back as
         * passed. For example, inName("PATH_WAVEIN04") stops at the Bound entry and returns
         * "pdrm_TitleAnimation_In_Bound". A path found only in outPaths, such as
         * "PATH_WAVEIN04OUT", matches nothing here and is returned as is. PATH_NOEFFECT returns
         * the shared No_Effect name.
         */
        fun inName(guid: String): String {
            return inPaths.entries.find { it.value == guid }?.key ?: guid
        }

        /**
         * Reverse lookup over loopPaths, with the same exact match and fallback as inName.
         * loopName("PATH_FOLD02") returns "pdrm_TitleAnimation_Loop_Spin". An In path such as
         * "PATH_FADE" finds no Loop entry and comes back unchanged. No name in these tables equals
         * a path, so the result differs from the argument exactly when a Loop entry matched.
         */
        fun loopName(guid: String): String {
            return loopPaths.entries.find { it.value == guid }?.key ?: guid
        }

        /**
         * Reverse lookup over outPaths. Many Out entries share their path with the In entry of the
         * same animation, so one path can give two names. outName("PATH_FADE") returns
         * "pdrm_TitleAnimation_Out_Fade", while inName("PATH_FADE") returns
         * "pdrm_TitleAnimation_In_Fade". The direction of the returned name therefore depends on
         * which function is called, not on the path alone. Paths with the OUT suffix, such as
         * PATH_POPOUT, are only found by this function.
         */
        fun outName(guid: String): String {
            return outPaths.entries.find { it.value == guid }?.key ?: guid
        }

        /**
         * Forward lookup from a name to its path. The name must already be in trimmed form to match
         * a key. It scans the entries instead of using get, but gives the same result because keys
         * are unique. An unknown name is returned unchanged rather than null, so the result can be
         * either a path or the original name.
         */
        fun inPath(guid: String): String {
            // The match uses ==, so it is exact and case-sensitive, and the argument is not
            // trimmed before comparing. inPath("pdrm_TitleAnimation_In_Bound") gives
            // "PATH_WAVEIN04", and inName on that result returns the same name, so any name in
            // this table survives a round trip through both functions. An Out name passed here
            // matches no key and comes back unchanged, still a name rather than a path.
            return inPaths.entries.find { it.key == guid }?.value ?: guid
        }

        /**
         * Forward lookup over outPaths, matching and falling back the same way as inPath.
         * outPath("pdrm_TitleAnimation_Out_Bound") returns "PATH_WAVEIN04OUT", a path that inPath
         * never gives for the In name of the same animation. "Promeo_TitleAnimation_No_Effect"
         * returns "PATH_NOEFFECT" here and in inPath alike, because every other In key contains
         * _In_ and every other Out key contains _Out_. Passing an In name returns that name
         * unchanged.
         */
        fun outPath(guid: String): String {
            return outPaths.entries.find { it.key == guid }?.value ?: guid
        }
    }
}
