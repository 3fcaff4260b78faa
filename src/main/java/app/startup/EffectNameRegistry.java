/*
 * Translates effect and transition identifiers into short effect names, and back from names to
 * identifiers, using two shared lookup tables that are filled once when the class initializes.
 * Each table is a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, so every key lookup ignores
 * letter case. resolveFxName tries the caller's identifier as given and then retries with a
 * trimmed, normalized key. findPluginKey and findAliasKey go the other way, scanning entries for a
 * matching value. Some plugin-table values, such as "Passing_time", also appear as alias-table
 * values, so one name can be traced back to both a plugin key and a display alias.
 */
package app.startup;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only static members, so every caller sees the same two tables through the public fields.
 */
public class EffectNameRegistry {
    /**
     * Identifier-to-name table; most keys look like "<dll>\\<entry>", but many have no backslash
     * at all, and because the comparator ignores case, "ces_plugin.dll\\dsp_vi_skip" finds the
     * same entry as "CES_PlugIn.dll\\DSP_VI_Skip" and yields "SkipFx".
     */
    public static final PluginNameMap pluginNames = new PluginNameMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Display-alias table with the same case-insensitive ordering; it is declared as a plain
     * TreeMap, so callers see only TreeMap methods on it.
     */
    public static final TreeMap<String, String> aliasNames = new AliasNameMap(String.CASE_INSENSITIVE_ORDER);


    /**
     * Returns the mapped name, or null when neither lookup matches; a null argument throws
     * NullPointerException, either from the comparator during get or from toLowerCase.
     */
    public static String resolveFxName(String uniqueName) {
        // The first lookup uses the identifier unchanged, so any key, including ones that start
        // with "Ces_" or contain a dll prefix, can match here.
        String fxName = pluginNames.get(uniqueName);
        // Returning here skips the normalization below, which would otherwise strip characters
        // that the stored key needs.
        if (fxName != null) return fxName;

        // Retry with the "ces_" prefixes removed and only the part after the last backslash
        String key = uniqueName.toLowerCase().replace("ces_", "");
        // Lowercasing first lets replace remove "CES_", "Ces_" and "ces_" alike, and it removes
        // every occurrence, even one inside a longer word. Example: "CES_X.dll\\SimpleStyle_03"
        // becomes "x.dll\\simplestyle_03", and the cut below leaves "simplestyle_03", which
        // resolves to "SimpleStyleTransition_03".
        int idx = key.lastIndexOf("\\");
        // The second condition keeps a trailing backslash from producing an empty key. For
        // "abc\\", idx is 3 and the length is 4, so the key stays "abc\\"; with no backslash idx
        // is -1 and the key is used whole.
        if (idx > -1 && idx + 1 < key.length()) {
            key = key.substring(idx + 1);
        }
        // Only stored keys that have no dll prefix and no "ces_" can match the stripped key. For
        // example, "Some.dll\\DSP_Tr_PaperTear_01" reduces to "dsp_tr_papertear_01" and yields
        // "PaperTearTransition_01"; on a miss, get returns null.
        return pluginNames.get(key);
    }

    /**
     * Reverse lookup: returns the first key, in the table's case-insensitive key order, whose name
     * matches, or null. A null name returns null, because containsValue finds no null value in the
     * table.
     */
    public static String findPluginKey(String fxName) {
        // containsValue compares with equals, so case counts in this check. "GlowFx" passes, but
        // "glowfx" fails here and returns null even though the loop below would have matched it;
        // the table is walked twice on a hit.
        if (pluginNames.containsValue(fxName)) {
            // Entries come back in ascending case-insensitive key order, so when a name is shared,
            // the key that sorts first wins. For "StripLeft", "DSP_Tr_3D_Strip_Left2Right" sorts
            // before "...Right2Left" because 'l' precedes 'r', so it is the key returned.
            for (Map.Entry<String, String> k : pluginNames.entrySet()) {
                // The loop check ignores case, but it runs only after the exact-case check above
                // has passed.
                if (fxName.equalsIgnoreCase(k.getValue())) {
                    return k.getKey();
                }
            }
        }

        // Reached when no value matches exactly, including for null input.
        return null;
    }

    /**
     * Same two-pass scan over the alias table, mapping a name back to its display alias. For
     * example, "Evaporate_Ripple" gives "Evaporate - Ripple", and "Evaporate_Ripple_2" gives
     * "Evaporate - Ripple 2".
     */
    public static String findAliasKey(String fxName) {
        // As with findPluginKey, this check is case-sensitive, so "sift_1" returns null while
        // "Sift_1" returns "Sift 1".
        if (aliasNames.containsValue(fxName)) {
            for (Map.Entry<String, String> k : aliasNames.entrySet()) {
                if (fxName.equalsIgnoreCase(k.getValue())) {
                    return k.getKey();
                }
            }
        }

        return null;
    }

    /**
     * Private subclass whose constructor fills the table, so pluginNames is fully populated as
     * soon as the static field is initialized. A later put with a key that differs only in case
     * would replace the earlier entry rather than add a second one.
     */
    private static class PluginNameMap extends TreeMap<String, String> {
        PluginNameMap(Comparator<? super String> comparator) {
            // The comparator is installed before any put, so every entry below is sorted and
            // matched without regard to case.
            super(comparator);

            // Entries in this run map to names ending in "Fx"; the dll part of each key differs,
            // so resolveFxName needs the full "<dll>\\<entry>" string to reach them through the
            // direct lookup.
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_VStretch", "VStretchFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HStretch", "HStretchFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HSqueeze", "SqueezeFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HMirror", "HMirrorFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_TriStretch", "TriStretchFx");
            // Keys group by their dll prefix only for readability; TreeMap order is set by the
            // comparator, not by the order of insertion.
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ColorPainting", "ColorPaintingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_PenInk", "PenInkFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ChinesePainting", "ChinesePaintingFx");
            put("CES_PlugIn_2.dll\\DSP_VI_OldMovie", "OldMovieFx");
            put("CES_PlugIn_2.dll\\DSP_VI_RadialBlur", "RadialBlurFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_ColorCrayon", "ColorCrayonFx");
            put("CES_PlugIn_2.dll\\Ces_Dsp_Vi_GaussianBlur", "GaussianBlurFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_BlackAndWhite", "BlackAndWhiteFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_GrainNoise", "GrainNoiseFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_Sepia", "SepiaFx");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_Dreamy", "DreamyFx");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_LightRay", "LightRayFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_BrokenGlass", "BrokenGlassFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_FishEye", "FishEyeFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_MoonLight", "MoonLightFx");
            put("CES_PlugIn_4.dll\\Dsp_Vi_PencilSketch", "PencilSketchFx");
            // These keys use the dll name with no numeric suffix, and their entries are spelled
            // "DSP_VI_"; the comparator still ignores case in both parts.
            put("CES_PlugIn.dll\\DSP_VI_Skip", "SkipFx");
            put("CES_PlugIn.dll\\DSP_VI_Spotlight", "SpotlightFx");
            put("CES_PlugIn.dll\\DSP_VI_Swing", "SwingFx");
            put("CES_PlugIn.dll\\DSP_VI_Threshold", "ThresholdFx");
            put("CES_PlugIn.dll\\DSP_VI_TvWall", "TVWallFx");
            put("CES_PlugIn.dll\\DSP_VI_XRay", "XRayFx");
            put("CES_PlugIn.dll\\DSP_VI_ColorBalance", "ColorBalanceFx");
            put("CES_PlugIn.dll\\DSP_VI_ColorFocus", "ColorFocusFx");
            put("CES_PlugIn.dll\\DSP_VI_Delay", "DelayFx");
            put("CES_PlugIn.dll\\DSP_VI_Edge", "EdgeFx");
            put("CES_PlugIn.dll\\DSP_VI_Emboss", "EmbossFx");
            put("CES_PlugIn.dll\\DSP_VI_Focus", "FocusFx");
            put("CES_PlugIn.dll\\DSP_VI_Grid", "GridFx");
            put("CES_PlugIn.dll\\DSP_VI_Mosaic", "MosaicFx");
            put("CES_PlugIn.dll\\DSP_VI_Posterize", "PosterizeFx");
            put("CES_PlugIn.dll\\DSP_VI_Ripple", "RippleFx");
            put("CES_PlugIn.dll\\DSP_VI_ZoomIn", "ZoomInFx");
            put("CES_PlugIn.dll\\DSP_VI_ZoomOut", "ZoomOutFx");
            put("CES_PlugIn.dll\\DSP_VI_FilterColor", "FilterColorFx");
            put("CES_PlugIn.dll\\DSP_VI_ReplaceColor", "ReplaceColorFx");
            // Effects from this dll appear in two separate runs; the order of insertion has no
            // effect on lookups.
            put("CES_PlugIn_4.dll\\DSP_VI_Abstractionism", "AbstractionismFx");
            put("CES_PlugIn_4.dll\\DSP_VI_BumpMap", "BumpMapFx");
            put("CES_PlugIn_4.dll\\DSP_VI_ColorEdge", "ColorEdgeFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Glass", "GlassFx");
            put("CES_PlugIn_4.dll\\DSP_VI_GlassTile", "GlassTileFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Halftone", "HalftoneFx");
            put("CES_PlugIn_4.dll\\DSP_VI_HalftoneColor", "HalftoneColorFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_Kaleidoscope", "KaleidoscopeFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Solarize", "SolarizeFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Tiles", "TilesFx");
            put("CES_PlugIn_4.dll\\DSP_VI_TVSimulator", "TVSimulatorFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Wave", "WaveFx");
            put("CES_PlugIn_4.dll\\DSP_VI_Woodcut", "WoodcutFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ContinuousShooting", "ContinuousShootingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Beating", "BeatingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Rocking", "RockingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Glow", "GlowFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_DoubleFishEye", "DoubleFishEyeFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Drain", "DrainFx");
            put("CES_PlugIn_6.dll\\DSP_VI_Laser", "LaserFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Square", "SquareFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Sshape", "SshapeFx");
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_Bloom", "BloomFx");
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_GammaCorrection", "GammaCorrectionFx");
            put("CES_PlugIn_7.dll\\DSP_VI_ChinesePainting2", "ChinesePainting2Fx");
            put("CES_PlugIn_8.dll\\Ces_Dsp_Vi_Lomo", "LomoFx");
            put("CES_PlugIn_8.dll\\Ces_DSP_Vi_Quake", "QuakeFx");
            put("CES_PlugIn_8.dll\\Dsp_Vi_PopArt", "PopArtFx");
            put("CES_PlugIn_8.dll\\DSP_VI_PopArtTvWall", "PopArtWallFx");
            put("CES_PlugIn_8.dll\\DSP_VI_Magnifier", "MagnifierFx");
            put("CES_PlugIn_8.dll\\DSP_VI_WaterReflection", "WaterReflectionFx");
            put("CES_PlugIn_8.dll\\DSP_VI_Backlight", "BackLightFx");


            // Transition
            // PlugIn 4
            put("CES_PlugIn_4.dll\\DSP_TR_RotateCW", "RotateCW");

            // PlugIn 1
            put("CES_PlugIn.dll\\DSP_TR_Box", "Box");
            // Transition entries in this run map to names without the "Fx" suffix. "XRay" and
            // "Threshold" here are separate values from "XRayFx" and "ThresholdFx" above.
            put("CES_PlugIn.dll\\DSP_TR_Burn", "Burn");
            put("CES_PlugIn.dll\\DSP_TR_PageCurl", "PageCurl");
            put("CES_PlugIn.dll\\DSP_TR_PageRoll", "PageRoll");
            put("CES_PlugIn.dll\\DSP_TR_Shove", "Shove");
            put("CES_PlugIn.dll\\DSP_TR_3DMagicBlocksS", "MagicBlocks");
            put("CES_PlugIn.dll\\DSP_TR_3DSeism", "Seism");
            put("CES_PlugIn.dll\\DSP_TR_3DTyphoon", "Typhoon");
            put("CES_PlugIn.dll\\DSP_TR_WipeSoft", "WipeSoft");
            put("CES_PlugIn.dll\\DSP_TR_XRay", "XRay");
            put("CES_PlugIn.dll\\DSP_TR_BlizzardS", "Blizzard");
            put("CES_PlugIn.dll\\DSP_TR_3DFlip", "Flip");
            put("CES_PlugIn.dll\\DSP_TR_3DFragments", "Fragments");
            put("CES_PlugIn.dll\\DSP_TR_Cross", "Cross");
            put("CES_PlugIn.dll\\DSP_TR_Mirror", "Mirror");
            put("CES_PlugIn.dll\\DSP_TR_3DChainReact", "ChainReact");
            put("CES_PlugIn.dll\\DSP_TR_DissolveType", "Dissolve");
            put("CES_PlugIn.dll\\DSP_TR_3DDominotes", "Dominotes");
            put("CES_PlugIn.dll\\DSP_TR_WipeCenter", "WipeCenter");
            put("CES_PlugIn.dll\\DSP_TR_Fade", "Fade");
            put("CES_PlugIn.dll\\DSP_TR_FilmScroll", "FilmScroll");
            put("CES_PlugIn.dll\\DSP_TR_Shutter", "Shutter");
            put("CES_PlugIn.dll\\DSP_TR_Slices", "");
            put("CES_PlugIn.dll\\DSP_TR_Slide", "Slide");
            put("CES_PlugIn.dll\\DSP_TR_SlideSpin", "SlideSpin");
            put("CES_PlugIn.dll\\DSP_TR_Splices", "Splices");
            put("CES_PlugIn.dll\\DSP_TR_Threshold", "Threshold");
            put("CES_PlugIn.dll\\DSP_TR_Wave", "Wave");
            put("CES_PlugIn.dll\\DSP_TR_Wipe", "Wipe");

            // Plugin 5
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Glow", "Glow");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Mosaic", "Mosaic");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Blur", "BlurTransition");

            // This key and the next share the value "StripLeft". Neither has a dll prefix, so an
            // identifier such as "Any.dll\\DSP_Tr_3D_Strip_Right2Left" still reaches them through
            // the retry in resolveFxName.
            put("DSP_Tr_3D_Strip_Left2Right", "StripLeft");
            put("DSP_Tr_3D_Strip_Right2Left", "StripLeft");

            //Plugin 1
            put("CES_PlugIn.dll\\DSP_TR_3DFlipTwo", "FlipTwo");
            put("CES_PlugIn.dll\\DSP_TR_SpinHorizontal", "SpinHorizontal");
            put("CES_PlugIn.dll\\DSP_TR_WipeClock", "WipeClock");

            // A key with no backslash, reachable both directly and through the retry.
            put("DSP_Tr_3D_PDR12_Splice", "Splice3D");

            // Image-file keys whose values reappear in the alias table; for example,
            // "Passing_time" maps back to "DSP_Tr_Alpha_Passing_time.png" here and to "Passing
            // time" through findAliasKey.
            put("DSP_Tr_Alpha_Passing_time.png", "Passing_time");
            put("DSP_Tr_Alpha_Binary_1.png", "Binary_1");
            put("DSP_Tr_Alpha_Binary_2.png", "Binary_2");
            put("DSP_Tr_Alpha_Evaporate.png", "Evaporate");
            put("DSP_Tr_Alpha_Evaporate_Bubble.png", "Evaporate_Bubble");
            // The key keeps its space, while the value uses underscores, matching the alias
            // table's "Evaporate - Painted Lines" entry.
            put("DSP_Tr_Alpha_Evaporate_Painted Lines.png", "Evaporate_Painted_Lines");
            put("DSP_Tr_Alpha_Evaporate_Ripple.png", "Evaporate_Ripple");
            put("DSP_Tr_Alpha_Evaporate_Ripple_2.png", "Evaporate_Ripple_2");
            put("DSP_Tr_Alpha_Sift_1.png", "Sift_1");
            put("DSP_Tr_Alpha_Sift_2.png", "Sift_2");
            put("DSP_Tr_Alpha_Sift_3.png", "Sift_3");
            put("DSP_Tr_Alpha_Water_droplets.png", "Water_droplets");
            put("DSP_Tr_Alpha_Crystalize.png", "Crystalize");

            // These keys start with "Ces_". The retry lowercases the identifier and strips "ces_",
            // which leaves "dsp_tr_d2d_t1.aep_dump", and that does not equal this key, so only the
            // exact identifier resolves.
            put("Ces_Dsp_Tr_D2D_T1.aep_Dump", "SlidingLinesHorizontal");
            put("Ces_Dsp_Tr_D2D_T2.aep_Dump", "SlidingLinesVeritcal");
            put("Ces_Dsp_Tr_D2D_T3.aep_Dump", "TwoTriangles");
            put("Ces_Dsp_Tr_D2D_T4.aep_Dump", "ExpandingRectangle");
            put("Ces_Dsp_Tr_D2D_T5.aep_Dump", "ExpandingSquares");
            put("Ces_Dsp_Tr_D2D_T6.aep_Dump", "SpinningSquares");
            put("Ces_Dsp_Tr_D2D_T7.aep_Dump", "TriangleWall");
            put("Ces_Dsp_Tr_D2D_T8.aep_Dump", "SlidingLinesBent");
            put("Ces_Dsp_Tr_D2D_T10.aep_Dump", "ExpandingCircles");
            put("Ces_Dsp_Tr_D2D_T11.aep_Dump", "DancingSquares");
            put("Ces_Dsp_Tr_D2D_T12.aep_Dump", "PerfectCircle");
            put("Ces_Dsp_Tr_D2D_T13.aep_Dump", "SquareStream");
            put("Ces_Dsp_Tr_D2D_T14.aep_Dump", "PeelingLines");
            put("Ces_Dsp_Tr_D2D_T15.aep_Dump", "Hexagons");
            put("Ces_Dsp_Tr_D2D_T16.aep_Dump", "SpinningRectangle");
            put("Ces_Dsp_Tr_D2D_T17.aep_Dump", "Pentagons");
            put("Ces_Dsp_Tr_D2D_T18.aep_Dump", "ExpandingLines");
            put("Ces_Dsp_Tr_D2D_T19.aep_Dump", "ExpandingCircles2");
            put("Ces_Dsp_Tr_D2D_T20.aep_Dump", "FlyingTriangles");
            put("Ces_Dsp_Tr_D2D_T21.aep_Dump", "ExpandingLines2");

            // These identifiers also carry the ".aep_Dump" suffix, so a caller must pass it for
            // the lookup to match.
            put("Ces_Dsp_Tr_D2D_line01.aep_Dump", "Interfere2");
            put("Ces_Dsp_Tr_D2D_line02.aep_Dump", "Momentum_Side");
            put("Ces_Dsp_Tr_D2D_line03.aep_Dump", "Momentum_Down");
            put("Ces_Dsp_Tr_D2D_line04.aep_Dump", "Momentum_Up");
            put("Ces_Dsp_Tr_D2D_line05.aep_Dump", "Squeezed");
            put("Ces_Dsp_Tr_D2D_line06.aep_Dump", "Slide2");

            // In this run of whip transitions, the rotation entries differ only by corner, turning
            // direction and elastic suffix, so each combination needs its own exact key.
            put("Ces_Dsp_Tr_D2D_wipe_room_in_out_back_ease.aep_Dump", "Whip_ZoomIn_Back");
            put("Ces_Dsp_Tr_D2D_wipe_room_in_out_ease.aep_Dump", "Whip_ZoomIn");
            put("Ces_Dsp_Tr_D2D_wipe_room_out_in_back_ease.aep_Dump", "Whip_ZoomOut_Back");
            put("Ces_Dsp_Tr_D2D_wipe_room_out_in_ease.aep_Dump", "Whip_ZoomOut");

            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_center_cw_ease.aep_Dump", "Whip_Rotation_BC_CW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_center_cw_elastic_ease.aep_Dump", "Whip_Rotation_BC_CW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_left_ccw_ease.aep_Dump", "Whip_Rotation_BL_CCW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_left_ccw_elastic_ease.aep_Dump", "Whip_Rotation_BL_CCW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_left_cw_ease.aep_Dump", "Whip_Rotation_BL_CW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_left_cw_elastic_ease.aep_Dump", "Whip_Rotation_BL_CW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_right_ccw_ease.aep_Dump", "Whip_Rotation_BR_CCW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_right_ccw_elastic_ease.aep_Dump", "Whip_Rotation_BR_CCW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_right_cw_ease.aep_Dump", "Whip_Rotation_BR_CW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_right_cw_elastic_ease.aep_Dump", "Whip_Rotation_BR_CW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_cw_ease.aep_Dump", "Whip_Rotation_Center_CW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_cw_elastic_ease.aep_Dump", "Whip_Rotation_Center_CW_Elastic");

            put("Ces_Dsp_Tr_D2D_wipe_slide_down_back_ease.aep_Dump", "Whip_Slide_Down_Bounce");
            put("Ces_Dsp_Tr_D2D_wipe_slide_down_ease.aep_Dump", "Whip_Slide_Down");
            put("Ces_Dsp_Tr_D2D_wipe_slide_left_back_ease.aep_Dump", "Whip_Slide_Left_Back");
            put("Ces_Dsp_Tr_D2D_wipe_slide_left_ease.aep_Dump", "Whip_Slide_Left");
            put("Ces_Dsp_Tr_D2D_wipe_slide_right_back_ease.aep_Dump", "Whip_Slide_Right_Back");
            put("Ces_Dsp_Tr_D2D_wipe_slide_right_ease.aep_Dump", "Whip_Slide_Right");

            // Unlike the runs above, these keys carry no ".aep_Dump" suffix and no dll prefix, but
            // they still begin with "Ces_", so only the direct lookup finds them.
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_01", "Geometric_Fade_01");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_02", "Geometric_Fade_02");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_03", "Geometric_Fade_03");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_04", "Geometric_Fade_04");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_05", "Geometric_Fade_05");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_06", "Geometric_Fade_06");
            put("Ces_Dsp_Tr_D2D_Ripple_01", "Ripple_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Ripple_02", "Ripple_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Ripple_03", "Ripple_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Ripple_04", "Ripple_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Ripple_05", "Ripple_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Ripple_06", "Ripple_Transitions_06");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_01", "Sliding_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_02", "Sliding_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_03", "Sliding_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_04", "Sliding_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_05", "Sliding_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_06", "Sliding_Transitions_06");

            //plugin 9
            put("CES_PlugIn_9.dll\\DSP_Tr_Blackout", "Glitch_Blackout");
            // All of these identifiers carry the "CES_PlugIn_9.dll" prefix; the entry part is
            // spelled both "DSP_Tr_" and "DSP_TR_", which the comparator treats as equal.
            put("CES_PlugIn_9.dll\\DSP_Tr_Flash", "Glitch_Flash");
            put("CES_PlugIn_9.dll\\DSP_Tr_Noise", "Glitch_Noise");
            put("CES_PlugIn_9.dll\\DSP_Tr_NoiseBW", "Glitch_Noise2");
            put("CES_PlugIn_9.dll\\DSP_Tr_Disturbance", "Glitch_Disturbance");
            put("CES_PlugIn_9.dll\\DSP_Tr_DisturbanceN", "Glitch_Disturbance2");
            put("CES_PlugIn_9.dll\\DSP_TR_Aberration", "Glitch_Aberration");
            put("CES_PlugIn_9.dll\\DSP_TR_Aberration2", "Glitch_Aberration2");
            put("CES_PlugIn_9.dll\\DSP_TR_Anaglyph", "Distortion_Anaglyph");
            put("CES_PlugIn_9.dll\\DSP_TR_Deform", "Distortion_Deform");
            put("CES_PlugIn_9.dll\\DSP_Tr_Explode", "Distortion_Explode");
            put("CES_PlugIn_9.dll\\DSP_Tr_Laser", "Distortion_Laser");
            put("CES_PlugIn_9.dll\\DSP_Tr_Magnify", "Distortion_Magnify");
            put("CES_PlugIn_9.dll\\DSP_Tr_Minify", "Distortion_Minify");
            put("CES_PlugIn_9.dll\\DSP_Tr_Minify2", "Distortion_Minify2");
            put("CES_PlugIn_9.dll\\DSP_Tr_Sink", "Distortion_Sink");
            put("CES_PlugIn_9.dll\\DSP_Tr_Swirl", "Distortion_Swirl");
            put("CES_PlugIn_9.dll\\DSP_Tr_Swirl2", "Distortion_Swirl_2");
            put("CES_PlugIn_9.dll\\DSP_Tr_BlurH", "Distortion_HorizontalBlur");
            put("CES_PlugIn_9.dll\\DSP_Tr_BlurV", "Distortion_VerticalBlur");
            put("CES_PlugIn_9.dll\\DSP_Tr_Magnify2", "Distortion_Magnify2");
            put("CES_PlugIn_9.dll\\DSP_Tr_MagnifyRotation", "Distortion_MagnifyRotation");
            put("CES_PlugIn_9.dll\\DSP_Tr_MagnifyShift", "Distortion_MagnifyShift");
            put("CES_PlugIn_9.dll\\DSP_Tr_SpinH", "Distortion_HorizontalSpin");
            put("CES_PlugIn_9.dll\\DSP_Tr_SpinV", "Distortion_VerticalSpin");
            put("CES_PlugIn_9.dll\\DSP_Tr_WarpH", "Distortion_HorizontalWarp");
            put("CES_PlugIn_9.dll\\DSP_Tr_WarpV", "Distortion_VerticalWarp");

            // These keys lack "Ces_" and a dll prefix, so the retry can find them. For example,
            // "X.dll\\DSP_Tr_D2D_Geometric_Fill" reduces to "dsp_tr_d2d_geometric_fill" and yields
            // "Geometric_Fill".
            put("DSP_Tr_D2D_Geometric_Diagonal_02", "Geometric_Diagonal_02");
            put("DSP_Tr_D2D_Geometric_Fan_02", "Geometric_Fan_02");
            put("DSP_Tr_D2D_Geometric_Fill", "Geometric_Fill");
            put("DSP_Tr_D2D_Geometric_Rocky", "Geometric_Rocky");
            put("DSP_Tr_D2D_Geometric_Split", "Geometric_Split");

            // Keys contain a space before the number, and both the "Basic" and "Overlapping" runs
            // feed one numbered sequence, 01 to 10, of result names.
            put("Ces_Dsp_Tr_D2D_Basic 01", "Geometric_PlainShape_01");
            put("Ces_Dsp_Tr_D2D_Basic 02", "Geometric_PlainShape_02");
            put("Ces_Dsp_Tr_D2D_Basic 03", "Geometric_PlainShape_03");
            put("Ces_Dsp_Tr_D2D_Basic 04", "Geometric_PlainShape_04");
            put("Ces_Dsp_Tr_D2D_Basic 05", "Geometric_PlainShape_05");
            put("Ces_Dsp_Tr_D2D_Overlapping 01", "Geometric_PlainShape_06");
            put("Ces_Dsp_Tr_D2D_Overlapping 02", "Geometric_PlainShape_07");
            put("Ces_Dsp_Tr_D2D_Overlapping 03", "Geometric_PlainShape_08");
            put("Ces_Dsp_Tr_D2D_Overlapping 04", "Geometric_PlainShape_09");
            put("Ces_Dsp_Tr_D2D_Overlapping 05", "Geometric_PlainShape_10");

            // These keys combine a dll prefix with a "Ces_" entry, so the retry strips the prefix
            // and the "Ces_" and finds no match; only the full identifier resolves.
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_01.aep_Dump", "BrushTransition_01");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_02.aep_Dump", "BrushTransition_02");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_03.aep_Dump", "BrushTransition_03");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_04.aep_Dump", "BrushTransition_04");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_05.aep_Dump", "BrushTransition_05");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_06.aep_Dump", "BrushTransition_06");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_07.aep_Dump", "BrushTransition_07");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_08.aep_Dump", "BrushTransition_08");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_09.aep_Dump", "BrushTransition_09");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_10.aep_Dump", "BrushTransition_10");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_11.aep_Dump", "BrushTransition_11");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_12.aep_Dump", "BrushTransition_12");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_13.aep_Dump", "BrushTransition_13");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_14.aep_Dump", "BrushTransition_14");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_15.aep_Dump", "BrushTransition_15");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_16.aep_Dump", "BrushTransition_16");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_17.aep_Dump", "BrushTransition_17");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_18.aep_Dump", "BrushTransition_18");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_19.aep_Dump", "BrushTransition_19");
            put("CES_PlugIn_Brush.dll\\Ces_Dsp_Tr_D2D_brush_20.aep_Dump", "BrushTransition_20");

            // Plain keys with no prefix; a dll-qualified identifier ending in one of them still
            // resolves through the retry.
            put("DSP_Tr_PaperTear_01", "PaperTearTransition_01");
            put("DSP_Tr_PaperTear_02", "PaperTearTransition_02");
            put("DSP_Tr_PaperTear_03", "PaperTearTransition_03");
            put("DSP_Tr_PaperTear_04", "PaperTearTransition_04");
            put("DSP_Tr_PaperTear_05", "PaperTearTransition_05");
            put("DSP_Tr_PaperTear_06", "PaperTearTransition_06");
            put("DSP_Tr_PaperTear_07", "PaperTearTransition_07");
            put("DSP_Tr_PaperTear_08", "PaperTearTransition_08");
            put("DSP_Tr_PaperTear_09", "PaperTearTransition_09");
            put("DSP_Tr_PaperTear_10", "PaperTearTransition_10");

            // Same plain-key form; for example, "Y.dll\\DSP_Tr_TransRoll_07" reduces to
            // "dsp_tr_transroll_07" and yields "PreviewRollTrans_Ease_07".
            put("DSP_Tr_TransRoll_01", "PreviewRollTrans_Ease_01");
            put("DSP_Tr_TransRoll_02", "PreviewRollTrans_Ease_02");
            put("DSP_Tr_TransRoll_03", "PreviewRollTrans_Ease_03");
            put("DSP_Tr_TransRoll_04", "PreviewRollTrans_Ease_04");
            put("DSP_Tr_TransRoll_05", "PreviewRollTrans_Ease_05");
            put("DSP_Tr_TransRoll_06", "PreviewRollTrans_Ease_06");
            put("DSP_Tr_TransRoll_07", "PreviewRollTrans_Ease_07");
            put("DSP_Tr_TransRoll_08", "PreviewRollTrans_Ease_08");
            put("DSP_Tr_TransRoll_09", "PreviewRollTrans_Ease_09");
            put("DSP_Tr_TransRoll_10", "PreviewRollTrans_Ease_10");

            // The shortest keys in the table. The example in resolveFxName shows how
            // "CES_X.dll\\SimpleStyle_03" is cut down to one of them.
            put("SimpleStyle_01", "SimpleStyleTransition_01");
            put("SimpleStyle_02", "SimpleStyleTransition_02");
            put("SimpleStyle_03", "SimpleStyleTransition_03");
            put("SimpleStyle_04", "SimpleStyleTransition_04");
            put("SimpleStyle_05", "SimpleStyleTransition_05");
            put("SimpleStyle_06", "SimpleStyleTransition_06");
            put("SimpleStyle_07", "SimpleStyleTransition_07");
            put("SimpleStyle_08", "SimpleStyleTransition_08");
            put("SimpleStyle_09", "SimpleStyleTransition_09");
            put("SimpleStyle_10", "SimpleStyleTransition_10");
            put("SimpleStyle_11", "SimpleStyleTransition_11");
            put("SimpleStyle_12", "SimpleStyleTransition_12");
            put("SimpleStyle_13", "SimpleStyleTransition_13");
            put("SimpleStyle_14", "SimpleStyleTransition_14");
            put("SimpleStyle_15", "SimpleStyleTransition_15");
            put("SimpleStyle_16", "SimpleStyleTransition_16");
            put("SimpleStyle_17", "SimpleStyleTransition_17");
            put("SimpleStyle_18", "SimpleStyleTransition_18");
        }
    }

    /**
     * Private subclass that fills aliasNames in its constructor with the same case-insensitive
     * comparator, so aliases like "sift 1" and "Sift 1" are the same key.
     */
    private static class AliasNameMap extends TreeMap<String, String> {
        AliasNameMap(Comparator<? super String> comparator) {
            super(comparator);
            // Keys are display names with spaces, and values are the same names joined with
            // underscores, matching the values of the plugin table's image-file entries.
            put("Passing time", "Passing_time");
            put("Binary 1", "Binary_1");
            put("Binary 2", "Binary_2");
            // This key and its value are identical, so findAliasKey("Evaporate") returns
            // "Evaporate" unchanged.
            put("Evaporate", "Evaporate");
            put("Evaporate - Painted Lines", "Evaporate_Painted_Lines");
            put("Evaporate - Bubble", "Evaporate_Bubble");
            put("Evaporate - Ripple", "Evaporate_Ripple");
            put("Evaporate - Ripple 2", "Evaporate_Ripple_2");
            put("Sift 1", "Sift_1");
            put("Sift 2", "Sift_2");
            put("Sift 3", "Sift_3");
            put("Water droplets", "Water_droplets");
            put("Crystalize", "Crystalize");
        }
    }
}
