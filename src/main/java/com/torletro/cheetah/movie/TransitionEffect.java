/*
 * Wraps a GlfxEffect together with a duration in microseconds and an optional AudioSegment, and
 * offers a static lookup that turns external effect identifiers into internal names. The
 * constructor looks in the effect's script folder, parses the first JSON file it finds there and,
 * when that file holds an audio object with a file name and a positive duration, builds the sound
 * segment from it. Three case-insensitive tables, searched in a fixed order by findEffectName,
 * carry the name mapping. Equality, hashing and cloning all centre on the glfx field, while
 * duration and sound are carried through Gson under their serialized names.
 */
package com.torletro.cheetah.movie;

import android.util.Log;

import util.SharedHelpers;

import com.google.gson.annotations.SerializedName;

import glfx.param.GlfxEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cloneable so that copy and clone can hand out instances with their own GlfxEffect
 * copy. The class is not final, but equals, hashCode, clone and the accessors are, and equals
 * compares runtime classes, so an instance of a subclass never equals a plain TransitionEffect.
 */
public class TransitionEffect implements Cloneable {
    /**
     * Resolves an identifier in two passes over effectNameMaps, each pass visiting effectNames,
     * transitionNames and videoFxNames in that order and returning from the first map that
     * contains the key. Every map orders keys with String.CASE_INSENSITIVE_ORDER, so
     * "ces_plugin.dll\\dsp_tr_box" matches the key written "CES_PlugIn.dll\\DSP_TR_Box" and yields
     * "Box". Keys are quoted here as they are written in source, where "\\" stands for one
     * backslash. The result is null only when both passes miss; a key stored with an empty value
     * returns that empty string and ends the search. esName must be non-null, because it goes
     * straight to the comparator-based lookup and then to toLowerCase.
     */
    public static String findEffectName(String esName) {
        // First pass: the exact identifier, ignoring case only. The loop order is the precedence
        // order, so a key held by more than one map resolves from the earliest:
        // "CES_PlugIn.dll\\DSP_VI_Skip" gives "SkipFx" from effectNames, not "Skip" from
        // videoFxNames.
        for (Map<String, String> map : effectNameMaps) {
            // containsKey followed by get, rather than get plus a null test, makes any stored
            // entry count as a hit, including one whose value is empty, so such an entry stops the
            // search instead of letting later maps answer.
            if (map.containsKey(esName))
                return map.get(esName);
        }

        // Retry with the lower-cased name, without "ces_" and without everything up to the last backslash
        String tempName = esName.toLowerCase().replace("ces_", "");
        // Worked example of the reduction: "CES_PlugIn.dll\\DSP_TR_Box" lower-cases to
        // "ces_plugin.dll\\dsp_tr_box", loses every "ces_" to become "plugin.dll\\dsp_tr_box", and
        // lastIndexOf then finds the single backslash at index 10, right after the ten characters
        // of "plugin.dll".
        int last = tempName.lastIndexOf("\\");
        // The prefix is cut only when a backslash exists and at least one character follows it.
        // For the example above, last becomes 11 and substring(11) leaves "dsp_tr_box". For a name
        // such as abc followed by one trailing backslash, last is 3, the increment makes it 4,
        // which equals the length 4, so the text is kept whole, backslash included.
        if (last > -1)
            if (++last < tempName.length())
                tempName = tempName.substring(last);
        // Second pass over the same maps in the same order, using the reduced text. It reaches
        // bare keys that carry neither a prefix nor "Ces_": "Pack\\DSP_Tr_PaperTear_01" misses in
        // the first pass, reduces to "dsp_tr_papertear_01" and then matches the key
        // "DSP_Tr_PaperTear_01", returning "PaperTearTransition_01". The reduced "dsp_tr_box" from
        // the earlier example finds nothing here, because the Box keys all keep their prefix.
        for (Map<String, String> map : effectNameMaps) {
            if (map.containsKey(tempName))
                return map.get(tempName);
        }

        // null means no table knows either the raw or the reduced name, which callers can tell
        // apart from a hit on a key stored with an empty value.
        return null;
    }

    /**
     * Turns the checked CloneNotSupportedException of clone into a null result so callers need no
     * try block. Because the class implements Cloneable, Object.clone itself does not raise that
     * exception, but the null branch still has to be allowed for by anyone using the result.
     */
    public final TransitionEffect copy() {
        try {
            return (TransitionEffect) clone();
        }
        catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Duration in microseconds: 4000000, that is four seconds, unless setDurationUs or
     * deserialization changed it. The constructor never writes this field, even when the sound
     * description in the JSON file carries its own duration.
     */
    public final long getDurationUs() {
        return durationUs;
    }

    /**
     * Takes a field-by-field copy through Object.clone, then gives the copy its own glfx.copy() so
     * edits to one effect do not reach the other. durationUs is a primitive and is copied by
     * value; soundFx is a reference, so the original and the copy share the same AudioSegment
     * object.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        TransitionEffect obj = (TransitionEffect) super.clone();
        // The null test keeps an instance built from a null GlfxEffect cloneable; its clone also
        // has a null glfx and still equals the original, since equals treats two null effects as
        // equal.
        if (glfx != null) obj.glfx = glfx.copy();
        return obj;
    }

    /**
     * Returns the segment built by the constructor, or null when there was no usable script
     * folder, no JSON file, no audio object, no file name, a non-positive duration, or an I/O or
     * JSON failure. A clone returns the same instance as its original.
     */
    public final AudioSegment getSoundFx() {
        return soundFx;
    }

    /**
     * Stores glfx first, so that every early return still leaves it set, then tries to derive
     * soundFx from the effect's script folder in four stages: locate the folder, pick a JSON file,
     * read it whole as UTF-8, and parse its audio object. A stage that cannot proceed returns,
     * logging only I/O and JSON errors under the tag "TransitionEffect"; unchecked exceptions
     * thrown while reading propagate to the caller instead. In every path the field durationUs
     * keeps its 4000000 default.
     */
    public TransitionEffect(GlfxEffect glfx) {
        this.glfx = glfx;
        // A null effect gives an object with null glfx, the default duration and no sound; equals
        // and hashCode both handle that null explicitly.
        if (glfx == null)
            return;
        // The folder path comes from the effect; a null path or one for which the helper reports
        // no file ends construction with soundFx still null.
        String fxFolderPath = glfx.getScriptLocation();
        if (fxFolderPath == null || !SharedHelpers.fileExists(fxFolderPath)) return;
        File fxFolder = new File(fxFolderPath);
        // listFiles returns null when the path is not a directory or cannot be read, which the
        // next guard turns into an early return, and it lists entries in no guaranteed order.
        File[] files = fxFolder.listFiles();
        if (files == null) return;
        // projectFile is only overwritten when a matching entry is found; the existence test after
        // the loop decides whether anything is read at all.
        String projectFile = new String();
        for (File f : files) {
            // Takes the first regular file, in listing order, whose lower-cased name ends with
            // "json"; the test has no dot in it, so "scene.JSON" and "scenejson" both qualify, and
            // with several candidates the choice follows the order listFiles returned.
            if (f.isFile() && f.getName().toLowerCase().endsWith("json")) {
                // The path is the folder string, the platform separator and the bare file name,
                // e.g. folder "/fx/a" and file "p.json" give "/fx/a/p.json" on Android; the break
                // keeps that first match.
                projectFile = SharedHelpers.newBuilder(fxFolderPath).append(File.separator).append(f.getName()).toString();
                break;
            }
        }
        // Guards the read: when no entry matched, or the chosen path does not exist, the object
        // keeps its null soundFx.
        if (!SharedHelpers.fileExists(projectFile)) {
            return;
        }
        int size;
        byte[] buffer;
        // fileContent stays null unless the whole read succeeds; each failure path below returns
        // or throws before it is parsed.
        String fileContent = null;
        FileInputStream fin = null;
        try {
            File file = new File(projectFile);
            fin = new FileInputStream(file);
            // The buffer size comes from available() and one read call fills it. An empty file
            // gives size 0, a zero-length buffer and an empty string, which the JSONObject
            // constructor then rejects with a JSONException that is logged below.
            size = fin.available();
            buffer = new byte[size];
            fin.read(buffer);
            // The charset-name form of the String constructor declares
            // UnsupportedEncodingException, a subtype of IOException, which is one of the checked
            // types the catch below can rethrow.
            fileContent = new String(buffer, "UTF-8");
        } catch (Throwable t) {
            // Closes the stream before leaving, then rethrows the original failure inside the
            // nested try. Java's precise rethrow lets t be thrown as only the checked IOException
            // family the try block can raise, so an IOException from opening, reading or decoding
            // lands in the nested catch and is logged, while a RuntimeException or Error leaves
            // the constructor after the close.
            try {
                if(fin != null)
                    fin.close();
                throw t;
            } catch(IOException ex) {
                // Reached for a failed open, read or decode, and also when close itself fails; in
                // the latter case the log shows the close error rather than the original one.
                // Either way construction ends without a sound segment.
                Log.e("TransitionEffect", ex.toString());
                return;
            }
        }
        // Normal path: the stream is closed before parsing, and a failure of close here still ends
        // construction before the JSON is looked at, even though the content has been read.
        try {
            if(fin != null)
                fin.close();
        } catch (IOException ex) {
            Log.e("TransitionEffect", ex.toString());
            return;
        }
        JSONObject jsonObject;
        JSONObject jsonAudio;
        // This local durationUs shadows the field of the same name, so the value read from the
        // JSON only sizes the AudioSegment and never becomes the transition's own durationUs.
        long durationUs;
        String fileName;
        try {
            // Parses the whole file as one JSON object; a top-level array or malformed text throws
            // JSONException, handled below. Without an "audio" key nothing more happens and
            // soundFx stays null.
            jsonObject = new JSONObject(fileContent);
            if(jsonObject.has("audio")) {
                // Reset before reading the audio object, so an absent "duration" leaves 0 and
                // fails the positivity test further down.
                durationUs = 0L;
                // getJSONObject throws JSONException if "audio" exists but holds a string, number
                // or array instead of an object.
                jsonAudio = jsonObject.getJSONObject("audio");

                fileName = null;
                // The file name is resolved against the script folder: folder "/fx/a" with
                // "fileName": "hit.m4a" gives "/fx/a/hit.m4a". org.json's getString also turns a
                // non-string value such as a number into its text.
                if(jsonAudio.has("fileName"))
                    fileName = fxFolderPath + File.separator + jsonAudio.getString("fileName");
                // The value is scaled by one million with the cast truncating toward zero: 2.5
                // gives 2500000, 0.0000004 gives 0 and is then rejected. org.json's getDouble also
                // accepts a numeric string such as "1.5", giving 1500000.
                if(jsonAudio.has("duration"))
                    durationUs = (long)(jsonAudio.getDouble("duration") * 1E6);
                // Both parts are required; a negative duration, a zero after truncation or an
                // absent file name leaves soundFx null.
                if(fileName != null && durationUs > 0) {
                    // The only assignment of soundFx in the constructor; every other path through
                    // it leaves the field null.
                    soundFx = new AudioSegment(fileName, 0L, durationUs);
                }
            }
        } catch (JSONException ex) {
            // Logs with the exception attached and returns; since soundFx is assigned last, a
            // failure anywhere in the parse leaves it null.
            Log.e("TransitionEffect", "unexpected JSON exception", ex);
            return;
        }
    }

    /**
     * Stores the value as given, with no range check, so zero or a negative number is kept. equals
     * and hashCode ignore this field, so changing it does not move an instance within a hash-based
     * set or map.
     */
    public final void setDurationUs(long v) {
        durationUs = v;
    }

    /**
     * Identity short-cut first, then a class match, then a comparison of glfx alone: two
     * transitions with equal effects but durations of 2000000 and 4000000, or with different
     * sounds, are equal. Two instances built from a null effect both have null glfx and compare
     * equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof keeps the relation symmetric: a subclass
        // instance and a TransitionEffect with the same glfx compare unequal in both directions.
        if (o != null && getClass() == o.getClass()) {
            GlfxEffect otherGlfx = ((TransitionEffect) o).glfx;
            return glfx != null ? glfx.equals(otherGlfx) : otherGlfx == null;
        }
        return false;
    }

    /**
     * Mirrors equals by hashing glfx alone, with 0 for a null effect, so equal objects share a
     * hash code as long as GlfxEffect's own equals and hashCode agree with each other.
     */
    @Override
    public final int hashCode() {
        if (glfx == null)
            return 0;
        return glfx.hashCode();
    }

    /**
     * Search list used by findEffectName, filled once in the static block below. Arrays.asList
     * returns a fixed-size list, so add and remove throw UnsupportedOperationException, while set
     * and changes to the maps themselves are still possible and would change later lookups.
     */
    public static final List<Map<String, String>> effectNameMaps;

    static {
        // First and highest-precedence table. Each table is an anonymous TreeMap subclass filled
        // in its instance initializer; the String.CASE_INSENSITIVE_ORDER comparator makes both
        // ordering and key equality ignore case, so two puts whose keys differ only in case leave
        // one entry holding the later value. Keys come in two shapes: a prefix ending in ".dll"
        // joined to an effect id by one backslash, or a bare id that the second lookup pass can
        // also reach.
        Map<String, String> effectNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {{
            // The VStretch key also sits in videoFxNames with the value "VStretch"; because this
            // map is searched first, findEffectName("CES_PlugIn_6.dll\\Ces_Dsp_Vi_VStretch")
            // returns "VStretchFx".
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_VStretch", "VStretchFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HStretch", "HStretchFx");
            // A value need not echo its id: HSqueeze resolves to "SqueezeFx", and the "Squeeze"
            // stored for the same key in videoFxNames is not reached by the lookup.
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HSqueeze", "SqueezeFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HMirror", "HMirrorFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_TriStretch", "TriStretchFx");

            // Entries are grouped by prefix only for reading; a TreeMap keeps them in
            // case-insensitive key order, so the grouping and the order of the put calls affect
            // nothing except which value wins when the same key is put twice.
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ColorPainting", "ColorPaintingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_PenInk", "PenInkFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ChinesePainting", "ChinesePaintingFx");

            // Ids here use several spellings such as "DSP_VI_OldMovie" and "Dsp_Vi_Sepia", and any
            // casing of the input matches them: "ces_plugin_2.dll\\dsp_vi_sepia" returns
            // "SepiaFx".
            put("CES_PlugIn_2.dll\\DSP_VI_OldMovie", "OldMovieFx");
            put("CES_PlugIn_2.dll\\DSP_VI_RadialBlur", "RadialBlurFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_ColorCrayon", "ColorCrayonFx");
            put("CES_PlugIn_2.dll\\Ces_Dsp_Vi_GaussianBlur", "GaussianBlurFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_BlackAndWhite", "BlackAndWhiteFx");
            // GrainNoise maps to "GrainNoiseFx" here while videoFxNames maps the same key to
            // "FineNoise"; with this table searched first, the lookup returns "GrainNoiseFx".
            put("CES_PlugIn_2.dll\\Dsp_Vi_GrainNoise", "GrainNoiseFx");
            put("CES_PlugIn_2.dll\\Dsp_Vi_Sepia", "SepiaFx");
            
            // Two ids under the "CES_PlugIn_3.dll" prefix; the remaining keys with that prefix are
            // held only by videoFxNames.
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_Dreamy", "DreamyFx");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_LightRay", "LightRayFx");

            // A bare id never reaches these prefixed keys through the second pass:
            // "Pack\\Dsp_Vi_PencilSketch" reduces to "dsp_vi_pencilsketch", which no table holds
            // as a key, so the lookup returns null.
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_BrokenGlass", "BrokenGlassFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_FishEye", "FishEyeFx");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_MoonLight", "MoonLightFx");
            put("CES_PlugIn_4.dll\\Dsp_Vi_PencilSketch", "PencilSketchFx");

            // Keys with the unnumbered "CES_PlugIn.dll" prefix. The whole string, prefix included,
            // is the key, so these never collide with the same ids under "CES_PlugIn_2.dll" or any
            // other numbered prefix.
            put("CES_PlugIn.dll\\DSP_VI_Skip", "SkipFx");
            put("CES_PlugIn.dll\\DSP_VI_Spotlight", "SpotlightFx");
            put("CES_PlugIn.dll\\DSP_VI_Swing", "SwingFx");
            put("CES_PlugIn.dll\\DSP_VI_Threshold", "ThresholdFx");
            put("CES_PlugIn.dll\\DSP_VI_TvWall", "TVWallFx");
            put("CES_PlugIn.dll\\DSP_VI_XRay", "XRayFx");

            // Most ids from here down to ReplaceColor also sit in videoFxNames with a shorter
            // value: DSP_VI_Grid is "GridFx" here and "GridEfx" there, and DSP_VI_Mosaic is
            // "MosaicFx" here and empty there. Because this table answers first, lookups for these
            // keys return the values in this block.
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
            // For DSP_VI_FilterColor the lookup answers "FilterColorFx" from here, ahead of the
            // comma-separated value held for the same key in videoFxNames.
            put("CES_PlugIn.dll\\DSP_VI_FilterColor", "FilterColorFx");
            put("CES_PlugIn.dll\\DSP_VI_ReplaceColor", "ReplaceColorFx");

            // Kaleidoscope is the only id in this block written with the "Ces_Dsp_Vi_" spelling;
            // keys must match apart from case, so "CES_PlugIn_4.dll\\DSP_VI_Kaleidoscope" finds
            // nothing in either pass and returns null.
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

            // Video-effect ids under "CES_PlugIn_5.dll"; the same keys appear in videoFxNames
            // without the Fx suffix, and these values win.
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ContinuousShooting", "ContinuousShootingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Beating", "BeatingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Rocking", "RockingFx");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Glow", "GlowFx");

            // DSP_VI_Laser here is a video-effect key with value "LaserFx"; the transition keys
            // "CES_PlugIn.dll\\DSP_TR_Laser" and "CES_PlugIn_9.dll\\DSP_Tr_Laser" are separate
            // entries because prefix and id both differ.
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_DoubleFishEye", "DoubleFishEyeFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Drain", "DrainFx");
            put("CES_PlugIn_6.dll\\DSP_VI_Laser", "LaserFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Square", "SquareFx");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Sshape", "SshapeFx");

            // The numbered prefixes 7 and 8 share this block; each key still carries its own
            // prefix, so "CES_PlugIn_7.dll\\Ces_Dsp_Vi_Lomo" would not match the Lomo key filed
            // under prefix 8.
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_Bloom", "BloomFx");
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_GammaCorrection", "GammaCorrectionFx");
            put("CES_PlugIn_7.dll\\DSP_VI_ChinesePainting2", "ChinesePainting2Fx");
            put("CES_PlugIn_8.dll\\Ces_Dsp_Vi_Lomo", "LomoFx");
            put("CES_PlugIn_8.dll\\Ces_DSP_Vi_Quake", "QuakeFx");
            put("CES_PlugIn_8.dll\\Dsp_Vi_PopArt", "PopArtFx");
            // Values are not always the id plus a suffix: DSP_VI_PopArtTvWall gives
            // "PopArtWallFx".
            put("CES_PlugIn_8.dll\\DSP_VI_PopArtTvWall", "PopArtWallFx");
            put("CES_PlugIn_8.dll\\DSP_VI_Magnifier", "MagnifierFx");
            put("CES_PlugIn_8.dll\\DSP_VI_WaterReflection", "WaterReflectionFx");
            put("CES_PlugIn_8.dll\\DSP_VI_Backlight", "BackLightFx");
            // A transition key placed among the video effects; its position among the puts is
            // irrelevant, and transitionNames holds the same key with the same value "RotateCW",
            // so either map answers alike.
            put("CES_PlugIn_4.dll\\DSP_TR_RotateCW", "RotateCW");

            // Transition ids under the unnumbered prefix. Their values carry no Fx suffix, unlike
            // the video-effect values above, and transitionNames repeats these keys.
            put("CES_PlugIn.dll\\DSP_TR_Box", "Box");
            put("CES_PlugIn.dll\\DSP_TR_Burn", "Burn");
            put("CES_PlugIn.dll\\DSP_TR_PageCurl", "PageCurl");
            put("CES_PlugIn.dll\\DSP_TR_PageRoll", "PageRoll");
            put("CES_PlugIn.dll\\DSP_TR_Shove", "Shove");
            put("CES_PlugIn.dll\\DSP_TR_3DMagicBlocksS", "MagicBlocks");
            put("CES_PlugIn.dll\\DSP_TR_3DSeism", "Seism");
            put("CES_PlugIn.dll\\DSP_TR_3DTyphoon", "Typhoon");
            put("CES_PlugIn.dll\\DSP_TR_WipeSoft", "WipeSoft");
            // DSP_TR_XRay yields "XRay" while DSP_VI_XRay under the same prefix yields "XRayFx";
            // the keys differ in the TR and VI letters, which case-insensitive comparison still
            // tells apart.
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
            // Stored with an empty value; a hit returns that empty string at once, so the same key
            // in transitionNames is never consulted.
            put("CES_PlugIn.dll\\DSP_TR_Slices", "");
            put("CES_PlugIn.dll\\DSP_TR_Slide", "Slide");
            put("CES_PlugIn.dll\\DSP_TR_SlideSpin", "SlideSpin");
            put("CES_PlugIn.dll\\DSP_TR_Splices", "Splices");
            put("CES_PlugIn.dll\\DSP_TR_Threshold", "Threshold");
            put("CES_PlugIn.dll\\DSP_TR_Wave", "Wave");
            put("CES_PlugIn.dll\\DSP_TR_Wipe", "Wipe");
            
            // Transition ids of the "CES_PlugIn_5.dll" prefix; "Ces_DSP_TR_Mosaic" gives "Mosaic",
            // which is a different key from the prefixed "CES_PlugIn_Mosaic.dll" ids in
            // transitionNames.
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Glow", "GlowTransition");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Mosaic", "Mosaic");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Blur", "BlurTransition");

            // Bare keys without a prefix or backslash. They match input with exactly this text, or
            // input whose last backslash-separated part reduces to it:
            // "X\\DSP_Tr_3D_Strip_Left2Right" becomes "dsp_tr_3d_strip_left2right" in the second
            // pass and returns "StripLeft". Both direction keys hold the value "StripLeft".
            put("DSP_Tr_3D_Strip_Left2Right", "StripLeft");
            put("DSP_Tr_3D_Strip_Right2Left", "StripLeft");

            put("CES_PlugIn.dll\\DSP_TR_3DFlipTwo", "FlipTwo");
            put("CES_PlugIn.dll\\DSP_TR_SpinHorizontal", "SpinHorizontal");
            put("CES_PlugIn.dll\\DSP_TR_WipeClock", "WipeClock");
            // A bare id; the second pass carries "Pack\\Ces_Dsp_Tr_3D_PDR12_Splice" to
            // "dsp_tr_3d_pdr12_splice", which matches here and returns "Splice3D", the same value
            // transitionNames holds for the "Ces_" form.
            put("DSP_Tr_3D_PDR12_Splice", "Splice3D");

            // These keys include the ".png" extension, so "DSP_Tr_Alpha_Binary_1" without it finds
            // nothing, while "DSP_Tr_Alpha_Binary_1.PNG" matches because case is ignored.
            put("DSP_Tr_Alpha_Passing_time.png", "Passing_time");
            put("DSP_Tr_Alpha_Binary_1.png", "Binary_1");
            put("DSP_Tr_Alpha_Binary_2.png", "Binary_2");
            put("DSP_Tr_Alpha_Evaporate.png", "Evaporate");
            put("DSP_Tr_Alpha_Evaporate_Bubble.png", "Evaporate_Bubble");
            // The key contains a space in "Painted Lines" while the value uses an underscore;
            // input must carry the space to match.
            put("DSP_Tr_Alpha_Evaporate_Painted Lines.png", "Evaporate_Painted_Lines");
            put("DSP_Tr_Alpha_Evaporate_Ripple.png", "Evaporate_Ripple");
            put("DSP_Tr_Alpha_Evaporate_Ripple_2.png", "Evaporate_Ripple_2");
            put("DSP_Tr_Alpha_Sift_1.png", "Sift_1");
            put("DSP_Tr_Alpha_Sift_2.png", "Sift_2");
            put("DSP_Tr_Alpha_Sift_3.png", "Sift_3");
            put("DSP_Tr_Alpha_Water_droplets.png", "Water_droplets");
            put("DSP_Tr_Alpha_Crystalize.png", "Crystalize");

            // These keys begin with "Ces_", which the second pass removes, so they can only match
            // in the first pass: "Ces_Dsp_Tr_D2D_T3.aep_Dump" gives "TwoTriangles", but
            // "Pack\\Ces_Dsp_Tr_D2D_T3.aep_Dump" reduces to "dsp_tr_d2d_t3.aep_dump" and returns
            // null.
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
            // transitionNames holds the same six keys with the same values, so for these ids the
            // order of the maps does not change the result.
            put("Ces_Dsp_Tr_D2D_line01.aep_Dump", "Interfere2");
            put("Ces_Dsp_Tr_D2D_line02.aep_Dump", "Momentum_Side");
            put("Ces_Dsp_Tr_D2D_line03.aep_Dump", "Momentum_Down");
            put("Ces_Dsp_Tr_D2D_line04.aep_Dump", "Momentum_Up");
            put("Ces_Dsp_Tr_D2D_line05.aep_Dump", "Squeezed");
            put("Ces_Dsp_Tr_D2D_line06.aep_Dump", "Slide2");

            // Each key in this block appears in transitionNames with the same value;
            // transitionNames also lists the upward and counter-clockwise bottom-centre and centre
            // variants, all with empty values.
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

            // Same key-to-value pairs as in transitionNames, so either table gives the same
            // answer.
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_01", "Geometric_Fade_01");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_02", "Geometric_Fade_02");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_03", "Geometric_Fade_03");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_04", "Geometric_Fade_04");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_05", "Geometric_Fade_05");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_06", "Geometric_Fade_06");

            // Same key-to-value pairs as in transitionNames; the values add "Transitions" to the
            // id.
            put("Ces_Dsp_Tr_D2D_Ripple_01", "Ripple_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Ripple_02", "Ripple_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Ripple_03", "Ripple_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Ripple_04", "Ripple_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Ripple_05", "Ripple_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Ripple_06", "Ripple_Transitions_06");

            // Same key-to-value pairs as in transitionNames.
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_01", "Sliding_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_02", "Sliding_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_03", "Sliding_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_04", "Sliding_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_05", "Sliding_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_06", "Sliding_Transitions_06");

            // Most of these ids are written "DSP_Tr_" where transitionNames writes "DSP_TR_";
            // under case-insensitive comparison they are the same keys, and this table answers
            // first with matching values, e.g. "CES_PlugIn_9.dll\\DSP_TR_Noise" returns
            // "Glitch_Noise".
            put("CES_PlugIn_9.dll\\DSP_Tr_Blackout", "Glitch_Blackout");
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
            // The BlurH and BlurV ids map to directional names, "Distortion_HorizontalBlur" and
            // "Distortion_VerticalBlur".
            put("CES_PlugIn_9.dll\\DSP_Tr_BlurH", "Distortion_HorizontalBlur");
            put("CES_PlugIn_9.dll\\DSP_Tr_BlurV", "Distortion_VerticalBlur");
            put("CES_PlugIn_9.dll\\DSP_Tr_Magnify2", "Distortion_Magnify2");
            put("CES_PlugIn_9.dll\\DSP_Tr_MagnifyRotation", "Distortion_MagnifyRotation");
            put("CES_PlugIn_9.dll\\DSP_Tr_MagnifyShift", "Distortion_MagnifyShift");
            put("CES_PlugIn_9.dll\\DSP_Tr_SpinH", "Distortion_HorizontalSpin");
            put("CES_PlugIn_9.dll\\DSP_Tr_SpinV", "Distortion_VerticalSpin");
            put("CES_PlugIn_9.dll\\DSP_Tr_WarpH", "Distortion_HorizontalWarp");
            put("CES_PlugIn_9.dll\\DSP_Tr_WarpV", "Distortion_VerticalWarp");

            // Bare keys with no "Ces_", reachable by the second pass:
            // "Pack\\Ces_Dsp_Tr_D2D_Geometric_Fill" misses first, then reduces to
            // "dsp_tr_d2d_geometric_fill" and returns "Geometric_Fill". The unprefixed
            // "Ces_Dsp_Tr_D2D_Geometric_Fill" already matches transitionNames in the first pass
            // with the same value.
            put("DSP_Tr_D2D_Geometric_Diagonal_02", "Geometric_Diagonal_02");
            put("DSP_Tr_D2D_Geometric_Fan_02", "Geometric_Fan_02");
            put("DSP_Tr_D2D_Geometric_Fill", "Geometric_Fill");
            put("DSP_Tr_D2D_Geometric_Rocky", "Geometric_Rocky");
            put("DSP_Tr_D2D_Geometric_Split", "Geometric_Split");
            // Keys with a space before the number; the numbering of values continues from Basic
            // into Overlapping, so "Ces_Dsp_Tr_D2D_Overlapping 01" gives
            // "Geometric_PlainShape_06".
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

            // Prefixed brush keys; transitionNames repeats all twenty with identical values.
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

            // Bare paper-tear keys, reachable from any prefix by the second pass:
            // "Pack\\DSP_TR_PaperTear_07" reduces to "dsp_tr_papertear_07" and returns
            // "PaperTearTransition_07". transitionNames holds the prefixed
            // "CES_PlugIn_PaperTear.dll" form with the same values.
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

            // Bare roll keys; values are "PreviewRollTrans_Ease_" plus the same two-digit number,
            // matching the prefixed "CES_PlugIn_TransRoll.dll" keys in transitionNames.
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
        }};
        // Built but not part of effectNameMaps
        new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {{
            put("Ces_Dsp_Tr_D2D_wipe_room_out_in_ease.aep_Dump", "Whip_ZoomIn");
        }};
        // Second table in the search, consulted only for keys effectNames lacks. Many ids here map
        // to an empty value; a hit on such a key returns the empty string and stops the search, so
        // videoFxNames and the second pass are not reached for it.
        Map<String, String> transitionNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {{
            // "Ces_Dsp_Tr_3D" ids with empty values; like every "Ces_"-led key they can only match
            // in the first pass.
            put("Ces_Dsp_Tr_3D_Curve_C2O", "");
            put("Ces_Dsp_Tr_3D_Curve_O2C", "");
            put("Ces_Dsp_Tr_3D_DigiTrans_break", "");
            put("Ces_Dsp_Tr_3D_DigiTrans_restore", "");
            put("Ces_Dsp_Tr_3D_Flip_Horizontal", "");
            put("Ces_Dsp_Tr_3D_Flip_Vertical", "");
            put("Ces_Dsp_Tr_3D_FlipBox_Horizontal", "");
            put("Ces_Dsp_Tr_3D_FlipBox_Vertical", "");
            put("Ces_Dsp_Tr_3D_Glass_1", "");
            put("Ces_Dsp_Tr_3D_Glass_2", "");
            put("Ces_Dsp_Tr_3D_Glass_3", "");
            put("Ces_Dsp_Tr_3D_Paper_1", "");
            put("Ces_Dsp_Tr_3D_Paper_2", "");
            put("Ces_Dsp_Tr_3D_PaperAirplane_1", "");
            put("Ces_Dsp_Tr_3D_PaperAirplane_2", "");
            // Of the PDR12 ids only Splice has a non-empty value here, "Splice3D".
            put("Ces_Dsp_Tr_3D_PDR12_Break_Apart_2", "");
            put("Ces_Dsp_Tr_3D_PDR12_Break_Apart_3", "");
            put("Ces_Dsp_Tr_3D_PDR12_Falling_Down", "");
            put("Ces_Dsp_Tr_3D_PDR12_Splice", "Splice3D");
            // "Ces_"-prefixed counterparts of the bare Strip keys in effectNames; both direction
            // ids resolve to "StripLeft" in either form.
            put("Ces_Dsp_Tr_3D_Strip_Left2Right", "StripLeft");
            put("Ces_Dsp_Tr_3D_Strip_Right2Left", "StripLeft");
            put("Ces_Dsp_Tr_D2D_Basic 01", "Geometric_PlainShape_01");
            put("Ces_Dsp_Tr_D2D_Basic 02", "Geometric_PlainShape_02");
            put("Ces_Dsp_Tr_D2D_Basic 03", "Geometric_PlainShape_03");
            put("Ces_Dsp_Tr_D2D_Basic 04", "Geometric_PlainShape_04");
            put("Ces_Dsp_Tr_D2D_Basic 05", "Geometric_PlainShape_05");
            // Keys with spaces such as "Ces_Dsp_Tr_D2D_Drop Box"; they map to empty values.
            put("Ces_Dsp_Tr_D2D_Convergence", "");
            put("Ces_Dsp_Tr_D2D_Drop Box", "");
            put("Ces_Dsp_Tr_D2D_Stripe Wipe", "");
            put("Ces_Dsp_Tr_D2D_Tumbling Dice", "");
            put("Ces_Dsp_Tr_D2D_Zipper", "");
            // "Ces_" forms of the Geometric keys that effectNames holds in bare form; both forms
            // give the same value.
            put("Ces_Dsp_Tr_D2D_Geometric_Diagonal_02", "Geometric_Diagonal_02");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_01", "Geometric_Fade_01");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_02", "Geometric_Fade_02");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_03", "Geometric_Fade_03");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_04", "Geometric_Fade_04");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_05", "Geometric_Fade_05");
            put("Ces_Dsp_Tr_D2D_Geometric_Fade_06", "Geometric_Fade_06");
            put("Ces_Dsp_Tr_D2D_Geometric_Fan_02", "Geometric_Fan_02");
            put("Ces_Dsp_Tr_D2D_Geometric_Fill", "Geometric_Fill");
            put("Ces_Dsp_Tr_D2D_Geometric_Rocky", "Geometric_Rocky");
            put("Ces_Dsp_Tr_D2D_Geometric_Split", "Geometric_Split");
            put("Ces_Dsp_Tr_D2D_line01.aep_Dump", "Interfere2");
            put("Ces_Dsp_Tr_D2D_line02.aep_Dump", "Momentum_Side");
            put("Ces_Dsp_Tr_D2D_line03.aep_Dump", "Momentum_Down");
            put("Ces_Dsp_Tr_D2D_line04.aep_Dump", "Momentum_Up");
            put("Ces_Dsp_Tr_D2D_line05.aep_Dump", "Squeezed");
            put("Ces_Dsp_Tr_D2D_line06.aep_Dump", "Slide2");
            // A key held only by this table, giving "MaskTr".
            put("Ces_Dsp_Tr_D2D_mask.aep_Dump", "MaskTr");
            put("Ces_Dsp_Tr_D2D_Overlapping 01", "Geometric_PlainShape_06");
            put("Ces_Dsp_Tr_D2D_Overlapping 02", "Geometric_PlainShape_07");
            put("Ces_Dsp_Tr_D2D_Overlapping 03", "Geometric_PlainShape_08");
            put("Ces_Dsp_Tr_D2D_Overlapping 04", "Geometric_PlainShape_09");
            put("Ces_Dsp_Tr_D2D_Overlapping 05", "Geometric_PlainShape_10");
            put("Ces_Dsp_Tr_D2D_Ripple_01", "Ripple_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Ripple_02", "Ripple_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Ripple_03", "Ripple_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Ripple_04", "Ripple_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Ripple_05", "Ripple_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Ripple_06", "Ripple_Transitions_06");
            // Slide ids held only by this table; "Ces_Dsp_Tr_D2D_Slide_03.aep_Dump" gives
            // "Geometric_Slide_03".
            put("Ces_Dsp_Tr_D2D_Slide_01.aep_Dump", "Geometric_Slide_01");
            put("Ces_Dsp_Tr_D2D_Slide_02.aep_Dump", "Geometric_Slide_02");
            put("Ces_Dsp_Tr_D2D_Slide_03.aep_Dump", "Geometric_Slide_03");
            put("Ces_Dsp_Tr_D2D_Slide_04.aep_Dump", "Geometric_Slide_04");
            put("Ces_Dsp_Tr_D2D_Slide_05.aep_Dump", "Geometric_Slide_05");
            put("Ces_Dsp_Tr_D2D_Slide_06.aep_Dump", "Geometric_Slide_06");
            put("Ces_Dsp_Tr_D2D_Slide_07.aep_Dump", "Geometric_Slide_07");
            put("Ces_Dsp_Tr_D2D_Slide_08.aep_Dump", "Geometric_Slide_08");
            put("Ces_Dsp_Tr_D2D_Slide_09.aep_Dump", "Geometric_Slide_09");
            put("Ces_Dsp_Tr_D2D_Slide_10.aep_Dump", "Geometric_Slide_10");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_01", "Sliding_Transitions_01");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_02", "Sliding_Transitions_02");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_03", "Sliding_Transitions_03");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_04", "Sliding_Transitions_04");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_05", "Sliding_Transitions_05");
            put("Ces_Dsp_Tr_D2D_Sliding_Transitions_06", "Sliding_Transitions_06");
            // Eighteen "SS" ids, held only by this table, numbered 01 to 18 in both key and value.
            put("Ces_Dsp_Tr_D2D_SS_01.aep_Dump", "SimpleStyleTransition_01");
            put("Ces_Dsp_Tr_D2D_SS_02.aep_Dump", "SimpleStyleTransition_02");
            put("Ces_Dsp_Tr_D2D_SS_03.aep_Dump", "SimpleStyleTransition_03");
            put("Ces_Dsp_Tr_D2D_SS_04.aep_Dump", "SimpleStyleTransition_04");
            put("Ces_Dsp_Tr_D2D_SS_05.aep_Dump", "SimpleStyleTransition_05");
            put("Ces_Dsp_Tr_D2D_SS_06.aep_Dump", "SimpleStyleTransition_06");
            put("Ces_Dsp_Tr_D2D_SS_07.aep_Dump", "SimpleStyleTransition_07");
            put("Ces_Dsp_Tr_D2D_SS_08.aep_Dump", "SimpleStyleTransition_08");
            put("Ces_Dsp_Tr_D2D_SS_09.aep_Dump", "SimpleStyleTransition_09");
            put("Ces_Dsp_Tr_D2D_SS_10.aep_Dump", "SimpleStyleTransition_10");
            put("Ces_Dsp_Tr_D2D_SS_11.aep_Dump", "SimpleStyleTransition_11");
            put("Ces_Dsp_Tr_D2D_SS_12.aep_Dump", "SimpleStyleTransition_12");
            put("Ces_Dsp_Tr_D2D_SS_13.aep_Dump", "SimpleStyleTransition_13");
            put("Ces_Dsp_Tr_D2D_SS_14.aep_Dump", "SimpleStyleTransition_14");
            put("Ces_Dsp_Tr_D2D_SS_15.aep_Dump", "SimpleStyleTransition_15");
            put("Ces_Dsp_Tr_D2D_SS_16.aep_Dump", "SimpleStyleTransition_16");
            put("Ces_Dsp_Tr_D2D_SS_17.aep_Dump", "SimpleStyleTransition_17");
            put("Ces_Dsp_Tr_D2D_SS_18.aep_Dump", "SimpleStyleTransition_18");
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
            put("Ces_Dsp_Tr_D2D_wipe_room_in_out_back_ease.aep_Dump", "Whip_ZoomIn_Back");
            put("Ces_Dsp_Tr_D2D_wipe_room_in_out_ease.aep_Dump", "Whip_ZoomIn");
            put("Ces_Dsp_Tr_D2D_wipe_room_out_in_back_ease.aep_Dump", "Whip_ZoomOut_Back");
            put("Ces_Dsp_Tr_D2D_wipe_room_out_in_ease.aep_Dump", "Whip_ZoomOut");
            // Empty values sit next to named ones: "wipe_rotate_bottom_center_ccw_ease" returns an
            // empty string, while "wipe_rotate_bottom_left_ccw_ease" returns
            // "Whip_Rotation_BL_CCW".
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_center_ccw_ease.aep_Dump", "");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_bottom_center_ccw_elastic_ease.aep_Dump", "");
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
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_ccw_ease.aep_Dump", "");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_ccw_elastic_ease.aep_Dump", "");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_cw_ease.aep_Dump", "Whip_Rotation_Center_CW");
            put("Ces_Dsp_Tr_D2D_wipe_rotate_center_cw_elastic_ease.aep_Dump", "Whip_Rotation_Center_CW_Elastic");
            put("Ces_Dsp_Tr_D2D_wipe_slide_down_back_ease.aep_Dump", "Whip_Slide_Down_Bounce");
            put("Ces_Dsp_Tr_D2D_wipe_slide_down_ease.aep_Dump", "Whip_Slide_Down");
            put("Ces_Dsp_Tr_D2D_wipe_slide_left_back_ease.aep_Dump", "Whip_Slide_Left_Back");
            put("Ces_Dsp_Tr_D2D_wipe_slide_left_ease.aep_Dump", "Whip_Slide_Left");
            put("Ces_Dsp_Tr_D2D_wipe_slide_right_back_ease.aep_Dump", "Whip_Slide_Right_Back");
            put("Ces_Dsp_Tr_D2D_wipe_slide_right_ease.aep_Dump", "Whip_Slide_Right");
            // The two upward slide ids map to empty values.
            put("Ces_Dsp_Tr_D2D_wipe_slide_up_back_ease.aep_Dump", "");
            put("Ces_Dsp_Tr_D2D_wipe_slide_up_ease.aep_Dump", "");
            // Keys with a space before the number; values follow the pattern
            // "Transition_Item_Geometry_Overlay_" plus the same number.
            put("Ces_Dsp_Tr_Overlay_Geometry 01", "Transition_Item_Geometry_Overlay_01");
            put("Ces_Dsp_Tr_Overlay_Geometry 02", "Transition_Item_Geometry_Overlay_02");
            put("Ces_Dsp_Tr_Overlay_Geometry 03", "Transition_Item_Geometry_Overlay_03");
            put("Ces_Dsp_Tr_Overlay_Geometry 04", "Transition_Item_Geometry_Overlay_04");
            put("Ces_Dsp_Tr_Overlay_Geometry 05", "Transition_Item_Geometry_Overlay_05");
            put("Ces_Dsp_Tr_Overlay_Geometry 06", "Transition_Item_Geometry_Overlay_06");
            put("Ces_Dsp_Tr_Overlay_Geometry 07", "Transition_Item_Geometry_Overlay_07");
            put("Ces_Dsp_Tr_Overlay_Geometry 08", "Transition_Item_Geometry_Overlay_08");
            put("Ces_Dsp_Tr_Overlay_Geometry 09", "Transition_Item_Geometry_Overlay_09");
            put("Ces_Dsp_Tr_Overlay_Geometry 10", "Transition_Item_Geometry_Overlay_10");
            // The values themselves contain spaces, e.g. "Transition_Item_IDS_DSP_Tr_Overlay_Light
            // Leak 01"; callers receive them unchanged.
            put("Ces_Dsp_Tr_Overlay_Light Leak 01", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 01");
            put("Ces_Dsp_Tr_Overlay_Light Leak 02", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 02");
            put("Ces_Dsp_Tr_Overlay_Light Leak 03", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 03");
            put("Ces_Dsp_Tr_Overlay_Light Leak 04", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 04");
            put("Ces_Dsp_Tr_Overlay_Light Leak 05", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 05");
            put("Ces_Dsp_Tr_Overlay_Light Leak 08", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 08");
            put("Ces_Dsp_Tr_Overlay_Light Leak 09", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 09");
            put("Ces_Dsp_Tr_Overlay_Light Leak 10", "Transition_Item_IDS_DSP_Tr_Overlay_Light Leak 10");
            // The space in "Social media" is part of each key; the values drop it.
            put("Ces_Dsp_Tr_Overlay_Social media 01", "Transition_Item_Social_01");
            put("Ces_Dsp_Tr_Overlay_Social media 02", "Transition_Item_Social_02");
            put("Ces_Dsp_Tr_Overlay_Social media 03", "Transition_Item_Social_03");
            // Overlay transition ids mapped to empty values.
            put("Ces_Dsp_Tr_Overlay_Transition 01", "");
            put("Ces_Dsp_Tr_Overlay_Transition 03", "");
            // Transition ids under the unnumbered prefix in alphabetical order. Several, such as
            // DSP_TR_Door and DSP_TR_Ripple, appear only here with empty values, so the lookup
            // returns an empty string for them.
            put("CES_PlugIn.dll\\DSP_TR_3DChainReact", "ChainReact");
            put("CES_PlugIn.dll\\DSP_TR_3DDominotes", "Dominotes");
            put("CES_PlugIn.dll\\DSP_TR_3DFlip", "Flip");
            put("CES_PlugIn.dll\\DSP_TR_3DFlipTwo", "FlipTwo");
            put("CES_PlugIn.dll\\DSP_TR_3DFold", "");
            put("CES_PlugIn.dll\\DSP_TR_3DFragments", "Fragments");
            put("CES_PlugIn.dll\\DSP_TR_3DMagicBlocksS", "MagicBlocks");
            put("CES_PlugIn.dll\\DSP_TR_3DSeism", "Seism");
            put("CES_PlugIn.dll\\DSP_TR_3DTyphoon", "Typhoon");
            put("CES_PlugIn.dll\\DSP_TR_BlizzardS", "Blizzard");
            put("CES_PlugIn.dll\\DSP_TR_BlurLine", "");
            put("CES_PlugIn.dll\\DSP_TR_Box", "Box");
            put("CES_PlugIn.dll\\DSP_TR_BrokenGlass", "");
            put("CES_PlugIn.dll\\DSP_TR_Burn", "Burn");
            put("CES_PlugIn.dll\\DSP_TR_Center", "");
            put("CES_PlugIn.dll\\DSP_TR_Collapse", "");
            put("CES_PlugIn.dll\\DSP_TR_ColorSplit", "");
            put("CES_PlugIn.dll\\DSP_TR_Cross", "Cross");
            put("CES_PlugIn.dll\\DSP_TR_DirtyWipe", "");
            put("CES_PlugIn.dll\\DSP_TR_DissolveType", "Dissolve");
            put("CES_PlugIn.dll\\DSP_TR_Door", "");
            put("CES_PlugIn.dll\\DSP_TR_Drain", "");
            put("CES_PlugIn.dll\\DSP_TR_Fade", "Fade");
            put("CES_PlugIn.dll\\DSP_TR_FilmScroll", "FilmScroll");
            put("CES_PlugIn.dll\\DSP_TR_FullTwistS", "");
            put("CES_PlugIn.dll\\DSP_TR_Glare", "");
            put("CES_PlugIn.dll\\DSP_TR_GranulateS", "");
            put("CES_PlugIn.dll\\DSP_TR_Interfere", "");
            // Unlike "CES_PlugIn_9.dll\\DSP_TR_Laser", which gives "Distortion_Laser", this key
            // under the unnumbered prefix maps to an empty value.
            put("CES_PlugIn.dll\\DSP_TR_Laser", "");
            put("CES_PlugIn.dll\\DSP_TR_Mirror", "Mirror");
            put("CES_PlugIn.dll\\DSP_TR_NoEffect", "");
            put("CES_PlugIn.dll\\DSP_TR_PageCurl", "PageCurl");
            put("CES_PlugIn.dll\\DSP_TR_PageFold", "");
            put("CES_PlugIn.dll\\DSP_TR_PageRoll", "PageRoll");
            put("CES_PlugIn.dll\\DSP_TR_PinWheel", "");
            put("CES_PlugIn.dll\\DSP_TR_RainDropS", "");
            put("CES_PlugIn.dll\\DSP_TR_Ripple", "");
            put("CES_PlugIn.dll\\DSP_TR_Shove", "Shove");
            put("CES_PlugIn.dll\\DSP_TR_Shutter", "Shutter");
            put("CES_PlugIn.dll\\DSP_TR_Slices", "");
            put("CES_PlugIn.dll\\DSP_TR_Slide", "Slide");
            put("CES_PlugIn.dll\\DSP_TR_SlideSpin", "SlideSpin");
            put("CES_PlugIn.dll\\DSP_TR_SpinHorizontal", "SpinHorizontal");
            put("CES_PlugIn.dll\\DSP_TR_Splices", "Splices");
            put("CES_PlugIn.dll\\DSP_TR_Swap", "");
            put("CES_PlugIn.dll\\DSP_TR_Swing", "");
            put("CES_PlugIn.dll\\DSP_TR_Swinging", "");
            put("CES_PlugIn.dll\\DSP_TR_Threshold", "Threshold");
            put("CES_PlugIn.dll\\DSP_TR_Twist", "");
            put("CES_PlugIn.dll\\DSP_TR_Wave", "Wave");
            put("CES_PlugIn.dll\\DSP_TR_WaveWipe", "");
            put("CES_PlugIn.dll\\DSP_TR_Wipe", "Wipe");
            put("CES_PlugIn.dll\\DSP_TR_WipeCenter", "WipeCenter");
            put("CES_PlugIn.dll\\DSP_TR_WipeClock", "WipeClock");
            put("CES_PlugIn.dll\\DSP_TR_WipeSoft", "WipeSoft");
            put("CES_PlugIn.dll\\DSP_TR_WormHole", "");
            put("CES_PlugIn.dll\\DSP_TR_XRay", "XRay");
            // Ids under prefixes 2 to 7; most are empty, while RotateCW, Blur, Glow and Mosaic
            // carry names that effectNames also holds.
            put("CES_PlugIn_2.dll\\DSP_TR_Grid", "");
            put("CES_PlugIn_3.dll\\DSP_TR_AlphaTransition", "");
            put("CES_PlugIn_3.dll\\DSP_TR_TestAlpha", "");
            put("CES_PlugIn_4.dll\\DSP_TR_Flocking", "");
            put("CES_PlugIn_4.dll\\DSP_TR_RotateCW", "RotateCW");
            put("CES_PlugIn_4.dll\\DSP_TR_Spiral", "");
            put("CES_PlugIn_4.dll\\DSP_TR_WindshieldLeft", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Airplane", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Blur", "BlurTransition");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Tr_ColorCircle", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Tr_ColorLoveheart", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Tr_ColorStar", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Glow", "GlowTransition");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Mosaic", "Mosaic");
            put("CES_PlugIn_5.dll\\Ces_DSP_TR_Sparkle", "");
            put("CES_PlugIn_7.dll\\Ces_Dsp_Tr_Painting2", "");
            // Keys under "CES_PlugIn_9.dll", written "DSP_TR_"; effectNames holds them as
            // "DSP_Tr_" and, as the same keys, answers first.
            put("CES_PlugIn_9.dll\\DSP_TR_Aberration", "Glitch_Aberration");
            put("CES_PlugIn_9.dll\\DSP_TR_Aberration2", "Glitch_Aberration2");
            put("CES_PlugIn_9.dll\\DSP_TR_Anaglyph", "Distortion_Anaglyph");
            put("CES_PlugIn_9.dll\\DSP_TR_Blackout", "Glitch_Blackout");
            put("CES_PlugIn_9.dll\\DSP_TR_BlurH", "Distortion_HorizontalBlur");
            put("CES_PlugIn_9.dll\\DSP_TR_BlurV", "Distortion_VerticalBlur");
            put("CES_PlugIn_9.dll\\DSP_TR_Deform", "Distortion_Deform");
            put("CES_PlugIn_9.dll\\DSP_TR_Disturbance", "Glitch_Disturbance");
            put("CES_PlugIn_9.dll\\DSP_TR_DisturbanceN", "Glitch_Disturbance2");
            put("CES_PlugIn_9.dll\\DSP_TR_Explode", "Distortion_Explode");
            put("CES_PlugIn_9.dll\\DSP_TR_Flash", "Glitch_Flash");
            put("CES_PlugIn_9.dll\\DSP_TR_Laser", "Distortion_Laser");
            put("CES_PlugIn_9.dll\\DSP_TR_Magnify", "Distortion_Magnify");
            put("CES_PlugIn_9.dll\\DSP_TR_Magnify2", "Distortion_Magnify2");
            put("CES_PlugIn_9.dll\\DSP_TR_MagnifyRotation", "Distortion_MagnifyRotation");
            put("CES_PlugIn_9.dll\\DSP_TR_MagnifyShift", "Distortion_MagnifyShift");
            put("CES_PlugIn_9.dll\\DSP_TR_Minify", "Distortion_Minify");
            put("CES_PlugIn_9.dll\\DSP_TR_Minify2", "Distortion_Minify2");
            put("CES_PlugIn_9.dll\\DSP_TR_Noise", "Glitch_Noise");
            put("CES_PlugIn_9.dll\\DSP_TR_NoiseBW", "Glitch_Noise2");
            put("CES_PlugIn_9.dll\\DSP_TR_Sink", "Distortion_Sink");
            // The corner spin ids map to empty values, while the horizontal and vertical spins
            // give "Distortion_HorizontalSpin" and "Distortion_VerticalSpin".
            put("CES_PlugIn_9.dll\\DSP_TR_SpinBL_CW", "");
            put("CES_PlugIn_9.dll\\DSP_TR_SpinBR_CCW", "");
            put("CES_PlugIn_9.dll\\DSP_TR_SpinH", "Distortion_HorizontalSpin");
            put("CES_PlugIn_9.dll\\DSP_TR_SpinTC_CW", "");
            put("CES_PlugIn_9.dll\\DSP_TR_SpinV", "Distortion_VerticalSpin");
            put("CES_PlugIn_9.dll\\DSP_TR_Swirl", "Distortion_Swirl");
            put("CES_PlugIn_9.dll\\DSP_TR_Swirl2", "Distortion_Swirl_2");
            put("CES_PlugIn_9.dll\\DSP_TR_WarpH", "Distortion_HorizontalWarp");
            put("CES_PlugIn_9.dll\\DSP_TR_WarpV", "Distortion_VerticalWarp");
            // Only this table knows the "CES_PlugIn_Basic.dll" and "CES_PlugIn_BasicVol2.dll"
            // prefixes; their values end in "Tr", e.g. DSP_TR_Basic_Stretch01 gives "XStretchTr".
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Warp01", "WarpTr_01");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Warp02", "WarpTr_02");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Luminaire", "LuminaireTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Infinite", "InfiniteTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Flip01", "FlipTr_01");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Flip02", "FlipTr_02");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_HorUnveil", "HUnveilTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Pinch", "PinchTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Stretch01", "XStretchTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Stretch02", "YStretchTr");
            put("CES_PlugIn_Basic.dll\\DSP_TR_Basic_Breakin", "BreakInTr");
            put("CES_PlugIn_BasicVol2.dll\\DSP_TR_Basic_FlashFlip", "FlashFlipTr");
            put("CES_PlugIn_BasicVol2.dll\\DSP_TR_Basic_FlashZoomIn", "FlashZoomInTr");
            put("CES_PlugIn_BasicVol2.dll\\DSP_TR_Basic_GlitchDissolve", "GlitchDissolveTr");
            put("CES_PlugIn_BasicVol2.dll\\DSP_TR_Basic_TakeAPic", "TakePhotoTr");
            put("CES_PlugIn_BasicVol2.dll\\DSP_TR_Basic_TwistCamera", "TwistZoomInTr");
            // Blur transitions under their own prefix; they are different keys from
            // "CES_PlugIn_5.dll\\Ces_DSP_TR_Blur", which gives "BlurTransition".
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_Glow", "BlurTrans_Glow");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_Horizontal", "BlurTrans_Horizontal");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_Vertical", "BlurTrans_Vertical");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_LightMask_01", "BlurTrans_LightMask_01");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_LightMask_02", "BlurTrans_LightMask_02");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_LightMask_03", "BlurTrans_LightMask_03");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_LightMask_04", "BlurTrans_LightMask_04");
            put("CES_PlugIn_Blur.dll\\DSP_TR_Blur_LightMask_05", "BlurTrans_LightMask_05");
            // The same twenty brush keys and values as in effectNames, which answers first.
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
            // "DSP_TR_Camera_Shoot_01" gives "CameraTr_Shoot" without a number, and the Flash,
            // Blink and Record ids use "Transition_Item_" values.
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Camcorder", "CameraTr_Camcorder");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Polaroid_01", "CameraTr_Polaroid_01");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Polaroid_02", "CameraTr_Polaroid_02");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Shoot_01", "CameraTr_Shoot");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Focus_01", "CameraTr_Focus_01");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Focus_02", "CameraTr_Focus_02");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Flash_01", "Transition_Item_FlashLight01");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Flash_02", "Transition_Item_FlashLight02");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Flash_03", "Transition_Item_FlashLight03");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Blink", "Transition_Item_Blink");
            put("CES_PlugIn_Camera.dll\\DSP_TR_Camera_Record_01", "Transition_Item_Record01");
            // Values here do not follow the ids: DSP_TR_Cammove_Whirlwind gives "RotateTr_01" and
            // DSP_TR_Cammove_SlideLeft gives "SlidingTr_11".
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_FastRotBlur", "Transition_Item_IDS_DSP_Tr_Cammove_FastRotBlur_Name");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_BevelShake", "Transition_Item_IDS_DSP_Tr_Cammove_BevelShake_Name");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_FlashPincushion", "ZoomTr_02");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_ZoomIn", "ZoomTr_04");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_Whirlwind", "RotateTr_01");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_RadialBlur", "ZoomTr_03");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_PanLeft", "SlidingTr_01");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_PanRightBounce", "SlidingTr_02");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_SlideLeft", "SlidingTr_11");
            put("CES_PlugIn_Cammove.dll\\DSP_TR_Cammove_SlideRight", "SlidingTr_12");
            // Two runs of ten ids each, Love and Snow, numbered 01 to 10 in both key and value.
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_01", "LoveTransition_01");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_02", "LoveTransition_02");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_03", "LoveTransition_03");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_04", "LoveTransition_04");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_05", "LoveTransition_05");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_06", "LoveTransition_06");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_07", "LoveTransition_07");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_08", "LoveTransition_08");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_09", "LoveTransition_09");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Love_10", "LoveTransition_10");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_01", "SnowTransition_01");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_02", "SnowTransition_02");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_03", "SnowTransition_03");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_04", "SnowTransition_04");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_05", "SnowTransition_05");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_06", "SnowTransition_06");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_07", "SnowTransition_07");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_08", "SnowTransition_08");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_09", "SnowTransition_09");
            put("CES_PlugIn_D3DParticle.dll\\DSP_TR_Snow_10", "SnowTransition_10");
            // Some values reuse other families' names: DSP_TR_Dynamic_Erase gives
            // "BrushTransition_Zoom_01", and the two Tear ids give "PaperTearTransition_11" and
            // "PaperTearTransition_12", continuing after the 01 to 10 of the paper-tear keys.
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Strobe", "StrobeTr");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Minimize_01", "MinimizeTr_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Minimize_02", "MinimizeTr_02");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Screen", "ScreenTr");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Movie", "MovieTr_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Comparison_01", "ComparisonTr_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Comparison_02", "ComparisonTr_02");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Shift_01", "ShiftTr_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Shift_02", "ShiftTr_02");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Plump_01", "PlumpTr_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Plump_02", "PlumpTr_02");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Lens", "Transition_Item_Lens");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Erase", "BrushTransition_Zoom_01");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Tear_01", "PaperTearTransition_11");
            put("CES_PlugIn_Dynamic.dll\\DSP_TR_Dynamic_Tear_02", "PaperTearTransition_12");
            // Numbering in values can differ in shape from the ids: DSP_TR_Effect_Cloud1_01 gives
            // "Transition_Item_Cloud_01_01".
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Smoke_01", "Transition_Item_Smoke_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Smoke_02", "Transition_Item_Smoke_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Refresh", "RefreshTr");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Grain_01", "GrainTr_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Grain_02", "GrainTr_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Stripe_01", "StripeTr_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Stripe_02", "StripeTr_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Glass", "Transition_Item_Glass_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Lighting_01", "Transition_Item_Lightening_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Lighting_02", "Transition_Item_Lightening_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Fire_01", "Transition_Item_Fire_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Fire_02", "Transition_Item_Fire_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Wave_01", "Transition_Item_Wave_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Wave_02", "Transition_Item_Wave_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Cloud1_01", "Transition_Item_Cloud_01_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Cloud1_02", "Transition_Item_Cloud_01_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Cloud2_01", "Transition_Item_Cloud_02_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Magic_01", "Transition_Item_Magic_01");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Magic_02", "Transition_Item_Magic_02");
            put("CES_PlugIn_EffectPack.dll\\DSP_TR_Effect_Magic_03", "Transition_Item_Magic_03");
            // Ten frame-overlay ids, numbered 01 to 10 in both key and value.
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_01", "FrameOverlayTransition_01");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_02", "FrameOverlayTransition_02");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_03", "FrameOverlayTransition_03");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_04", "FrameOverlayTransition_04");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_05", "FrameOverlayTransition_05");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_06", "FrameOverlayTransition_06");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_07", "FrameOverlayTransition_07");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_08", "FrameOverlayTransition_08");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_09", "FrameOverlayTransition_09");
            put("CES_PlugIn_FrameOverlay.dll\\DSP_TR_FrameOverlay_10", "FrameOverlayTransition_10");
            // Ids contain spaces and a running number, e.g. "DSP_TR_06_Block Displacement_1", and
            // the value follows the running number: "GlitchTransition_Script_06".
            put("CES_PlugIn_Glitch.dll\\DSP_TR_01_Bad Signal_1", "GlitchTransition_Script_01");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_02_Bad Signal_2", "GlitchTransition_Script_02");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_03_Bad Signal_3", "GlitchTransition_Script_03");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_04_Bad Signal_4", "GlitchTransition_Script_04");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_05_Bad Signal_5", "GlitchTransition_Script_05");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_06_Block Displacement_1", "GlitchTransition_Script_06");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_07_Block Displacement_2", "GlitchTransition_Script_07");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_08_Block Displacement_3", "GlitchTransition_Script_08");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_09_Block Displacement_4", "GlitchTransition_Script_09");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_10_Wave Displacement_1", "GlitchTransition_Script_10");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_11_Wave Displacement_2", "GlitchTransition_Script_11");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_12_Wave Displacement_3", "GlitchTransition_Script_12");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_13_Wave Displacement_4", "GlitchTransition_Script_13");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_14_Wave Displacement_5", "GlitchTransition_Script_14");
            put("CES_PlugIn_Glitch.dll\\DSP_TR_15_Wave Displacement_6", "GlitchTransition_Script_15");
            // Twenty graphic ids, numbered 01 to 20 in both key and value.
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_01", "Transition_Item_Graphic_01");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_02", "Transition_Item_Graphic_02");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_03", "Transition_Item_Graphic_03");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_04", "Transition_Item_Graphic_04");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_05", "Transition_Item_Graphic_05");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_06", "Transition_Item_Graphic_06");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_07", "Transition_Item_Graphic_07");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_08", "Transition_Item_Graphic_08");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_09", "Transition_Item_Graphic_09");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_10", "Transition_Item_Graphic_10");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_11", "Transition_Item_Graphic_11");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_12", "Transition_Item_Graphic_12");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_13", "Transition_Item_Graphic_13");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_14", "Transition_Item_Graphic_14");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_15", "Transition_Item_Graphic_15");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_16", "Transition_Item_Graphic_16");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_17", "Transition_Item_Graphic_17");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_18", "Transition_Item_Graphic_18");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_19", "Transition_Item_Graphic_19");
            put("CES_PlugIn_Graphic.dll\\DSP_TR_Graphic_20", "Transition_Item_Graphic_20");
            // The "CES_PlugIn_Light.dll" prefix also carries DSP_TR_Camera_Shutter; values mix
            // "Transition_Item_" names with short ones such as "FlareTr" and "HaloTr".
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Beam01", "Transition_Item_Light_Beam01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Beam02", "Transition_Item_Light_Beam02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Flare", "FlareTr");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Flash", "FlashTr");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Gleam01", "Transition_Item_Light_Gleam01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Gleam02", "Transition_Item_Light_Gleam02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Glimmer", "Transition_Item_Light_Glimmer");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Halation", "Transition_Item_Light_Halation");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Halo", "HaloTr");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Leak01", "Transition_Item_Light_Leak01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Leak02", "Transition_Item_Light_Leak02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_LightLeak01", "Transition_Item_Light_LightLeak01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_LightLeak02", "Transition_Item_Light_LightLeak02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_LightSpot01", "Transition_Item_Light_LightSpot01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_LightSpot02", "Transition_Item_Light_LightSpot02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Particle01", "ParticleTr_01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Particle02", "ParticleTr_02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Retro01", "Transition_Item_Light_Retro01");
            put("CES_PlugIn_Light.dll\\DSP_TR_Light_Retro02", "Transition_Item_Light_Retro02");
            put("CES_PlugIn_Light.dll\\DSP_TR_Camera_Shutter", "Transition_Item_Camera_Shutter");
            // Upper-case ids such as "FADE_DARK" match input in any casing; values use mixed case,
            // e.g. "MorphingTrans_Fade_Dark".
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_FADE_DARK", "MorphingTrans_Fade_Dark");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_RIPPLE_DARK", "MorphingTrans_Ripple_Dark");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_TWIST_DARK", "MorphingTrans_Twist_Dark");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_WAVE_DARK", "MorphingTrans_Wave_Dark");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_ZOOM_DARK", "MorphingTrans_Zoom_Dark");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_FADE_LIGHT", "MorphingTrans_Fade_Light");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_RIPPLE_LIGHT", "MorphingTrans_Ripple_Light");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_TWIST_LIGHT", "MorphingTrans_Twist_Light");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_WAVE_LIGHT", "MorphingTrans_Wave_Light");
            put("CES_PlugIn_Morphing.dll\\DSP_TR_Morphing_ZOOM_LIGHT", "MorphingTrans_Zoom_Light");
            // Eight mosaic ids under their own prefix, numbered 01 to 08 in both key and value.
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_01", "MosaicTrans_01");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_02", "MosaicTrans_02");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_03", "MosaicTrans_03");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_04", "MosaicTrans_04");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_05", "MosaicTrans_05");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_06", "MosaicTrans_06");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_07", "MosaicTrans_07");
            put("CES_PlugIn_Mosaic.dll\\DSP_TR_Mosaic_08", "MosaicTrans_08");
            // Prefixed paper-tear keys that give the same values as the bare keys in effectNames.
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_01", "PaperTearTransition_01");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_02", "PaperTearTransition_02");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_03", "PaperTearTransition_03");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_04", "PaperTearTransition_04");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_05", "PaperTearTransition_05");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_06", "PaperTearTransition_06");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_07", "PaperTearTransition_07");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_08", "PaperTearTransition_08");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_09", "PaperTearTransition_09");
            put("CES_PlugIn_PaperTear.dll\\DSP_TR_PaperTear_10", "PaperTearTransition_10");
            // One prefix with two runs of ten ids, Sparkle and Sticker; the Sticker values read
            // "StickerCoverUpTr_" plus the number.
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_01", "SparkleTransition_01");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_02", "SparkleTransition_02");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_03", "SparkleTransition_03");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_04", "SparkleTransition_04");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_05", "SparkleTransition_05");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_06", "SparkleTransition_06");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_07", "SparkleTransition_07");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_08", "SparkleTransition_08");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_09", "SparkleTransition_09");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sparkle_10", "SparkleTransition_10");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_01", "StickerCoverUpTr_01");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_02", "StickerCoverUpTr_02");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_03", "StickerCoverUpTr_03");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_04", "StickerCoverUpTr_04");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_05", "StickerCoverUpTr_05");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_06", "StickerCoverUpTr_06");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_07", "StickerCoverUpTr_07");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_08", "StickerCoverUpTr_08");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_09", "StickerCoverUpTr_09");
            put("CES_PlugIn_ParticleSpray.dll\\DSP_TR_Sticker_10", "StickerCoverUpTr_10");
            // Black and white frame-roll ids in four directions; values use "B" and "W" for the
            // frame colour given in the id.
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_BLACK_FRAME_ROLL_DOWN", "PreviewRollTrans_EyeC_B_RollDown");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_BLACK_FRAME_ROLL_UP", "PreviewRollTrans_EyeC_B_RollUp");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_BLACK_FRAME_ROLL_LEFT", "PreviewRollTrans_EyeC_B_RollLeft");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_BLACK_FRAME_ROLL_RIGHT", "PreviewRollTrans_EyeC_B_RollRight");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_WHITE_FRAME_ROLL_DOWN", "PreviewRollTrans_EyeC_W_RollDown");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_WHITE_FRAME_ROLL_UP", "PreviewRollTrans_EyeC_W_RollUp");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_WHITE_FRAME_ROLL_LEFT", "PreviewRollTrans_EyeC_W_RollLeft");
            put("CES_PlugIn_PreviewRoll.dll\\DSP_TR_PreviewRoll_WHITE_FRAME_ROLL_RIGHT", "PreviewRollTrans_EyeC_W_RollRight");
            // Values keep the ids' corner and direction codes unchanged, e.g.
            // "DSP_TR_SeamlessRotate_LB_CW" gives "SeamlessRotation_LB_CW".
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_CC_CCW", "SeamlessRotation_CC_CCW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_CC_CW", "SeamlessRotation_CC_CW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_LB_CW", "SeamlessRotation_LB_CW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_LT_CW", "SeamlessRotation_LT_CW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_RB_CCW", "SeamlessRotation_RB_CCW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessRotate_RT_CCW", "SeamlessRotation_RT_CCW");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_CT", "SeamlessSliding_CT");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_CB", "SeamlessSliding_CB");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_RT", "SeamlessSliding_RT");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_RC", "SeamlessSliding_RC");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_RB", "SeamlessSliding_RB");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_LB", "SeamlessSliding_LB");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_LC", "SeamlessSliding_LC");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessSliding_LT", "SeamlessSliding_LT");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_CC_Out", "SeamlessZoom_CC_Out");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_CC_In", "SeamlessZoom_CC_In");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_LT_Out", "SeamlessZoom_LT_Out");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_LT_In", "SeamlessZoom_LT_In");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_LB_Out", "SeamlessZoom_LB_Out");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_LB_In", "SeamlessZoom_LB_In");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_RT_Out", "SeamlessZoom_RT_Out");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_RT_In", "SeamlessZoom_RT_In");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_RB_Out", "SeamlessZoom_RB_Out");
            put("CES_PlugIn_Seamless.dll\\DSP_TR_SeamlessZoom_RB_In", "SeamlessZoom_RB_In");
            // Fish-eye and panoramic sliding ids, plus two rotation ids, all under one prefix.
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingFishEye_01", "SeamlessSliding_FishEye_01");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingFishEye_02", "SeamlessSliding_FishEye_02");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingFishEye_03", "SeamlessSliding_FishEye_03");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingFishEye_04", "SeamlessSliding_FishEye_04");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingPanoramic_01", "SeamlessSliding_Panoramic_01");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingPanoramic_02", "SeamlessSliding_Panoramic_02");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingPanoramic_03", "SeamlessSliding_Panoramic_03");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_SlidingPanoramic_04", "SeamlessSliding_Panoramic_04");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_RotationFishEye_01", "SeamlessRotation_FishEye_01");
            put("CES_PlugIn_SeamlessFishEye.dll\\DSP_TR_RotationFishEye_02", "SeamlessRotation_FishEye_02");
            // The "_Shake" suffix of each id moves forward in its value:
            // "DSP_TR_SeamlessRotate_CC_CCW_Shake" gives "SeamlessRotation_Shake_CC_CCW".
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_CC_CCW_Shake", "SeamlessRotation_Shake_CC_CCW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_CC_CW_Shake", "SeamlessRotation_Shake_CC_CW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_LB_CW_Shake", "SeamlessRotation_Shake_LB_CW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_LT_CW_Shake", "SeamlessRotation_Shake_LT_CW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_RB_CCW_Shake", "SeamlessRotation_Shake_RB_CCW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessRotate_RT_CCW_Shake", "SeamlessRotation_Shake_RT_CCW");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessZoom_CC_In_Shake", "SeamlessZoom_Shake_CC_In");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessZoom_CC_Out_Shake", "SeamlessZoom_Shake_CC_Out");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_CT_Shake", "SeamlessSliding_Shake_CT");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_CB_Shake", "SeamlessSliding_Shake_CB");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_RT_Shake", "SeamlessSliding_Shake_RT");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_RC_Shake", "SeamlessSliding_Shake_RC");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_RB_Shake", "SeamlessSliding_Shake_RB");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_LB_Shake", "SeamlessSliding_Shake_LB");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_LC_Shake", "SeamlessSliding_Shake_LC");
            put("CES_PlugIn_SeamlessShake.dll\\DSP_TR_SeamlessSliding_LT_Shake", "SeamlessSliding_Shake_LT");
            // Eight sliding-zoom ids, numbered 01 to 08 in both key and value.
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_01", "SeamlessSlidingZoom_01");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_02", "SeamlessSlidingZoom_02");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_03", "SeamlessSlidingZoom_03");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_04", "SeamlessSlidingZoom_04");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_05", "SeamlessSlidingZoom_05");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_06", "SeamlessSlidingZoom_06");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_07", "SeamlessSlidingZoom_07");
            put("CES_PlugIn_SeamlessSlidingZoom.dll\\DSP_TR_SeamlessSlidingZoom_08", "SeamlessSlidingZoom_08");
            // Values are the ids with "DSP_TR_" replaced by "Seamless_":
            // "DSP_TR_Split_Horizontal_1x3_Open" gives "Seamless_Split_Horizontal_1x3_Open".
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_2x1_RD_LU", "Seamless_Split_Vertical_2x1_RD_LU");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_2x1_RU_LD", "Seamless_Split_Vertical_2x1_RU_LD");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x2_UL_DR", "Seamless_Split_Horizontal_1x2_UL_DR");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x2_UR_DL", "Seamless_Split_Horizontal_1x2_UR_DL");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Vertical_R_2x1_RD_LU", "Seamless_Split_Skew_Vertical_R_2x1_RD_LU");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Vertical_R_2x1_RU_LD", "Seamless_Split_Skew_Vertical_R_2x1_RU_LD");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Vertical_L_2x1_RD_LU", "Seamless_Split_Skew_Vertical_L_2x1_RD_LU");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Vertical_L_2x1_RU_LD", "Seamless_Split_Skew_Vertical_L_2x1_RU_LD");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Horizontal_L_1x2_UL_DR", "Seamless_Split_Skew_Horizontal_L_1x2_UL_DR");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Horizontal_L_1x2_UR_DL", "Seamless_Split_Skew_Horizontal_L_1x2_UR_DL");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Horizontal_R_1x2_UL_DR", "Seamless_Split_Skew_Horizontal_R_1x2_UL_DR");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Skew_Horizontal_R_1x2_UR_DL", "Seamless_Split_Skew_Horizontal_R_1x2_UR_DL");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x3_ML", "Seamless_Split_Horizontal_1x3_ML");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x3_MR", "Seamless_Split_Horizontal_1x3_MR");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x3_Open", "Seamless_Split_Horizontal_1x3_Open");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Horizontal_1x3_Close", "Seamless_Split_Horizontal_1x3_Close");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_3x1_MD", "Seamless_Split_Vertical_3x1_MD");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_3x1_MU", "Seamless_Split_Vertical_3x1_MU");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_3x1_Open", "Seamless_Split_Vertical_3x1_Open");
            put("CES_PlugIn_SplitBasic.dll\\DSP_TR_Split_Vertical_3x1_Close", "Seamless_Split_Vertical_3x1_Close");
            // Keys match only in full, never by prefix, so "DSP_TR_Split_Circle_Center_Lag" and
            // "DSP_TR_Split_Circle_Center_Lag_CW" are separate entries; the values write "4X" as
            // "4x".
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_4X_Cross_In", "Seamless_Split_4x_Cross_In");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_4X_Cross_Out", "Seamless_Split_4x_Cross_Out");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_Center_Lag_CW", "Seamless_Split_Circle_Center_Lag_CW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_Center_Lag_CCW", "Seamless_Split_Circle_Center_Lag_CCW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_Center_Lag", "Seamless_Split_Circle_Center_Lag");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_Center_NoLag", "Seamless_Split_Circle_Center_NoLag");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_LB_Lag_CCW", "Seamless_Split_Circle_LB_Lag_CCW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_LT_Lag_CW", "Seamless_Split_Circle_LT_Lag_CW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_RB_Lag_CCW", "Seamless_Split_Circle_RB_Lag_CCW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Circle_RT_Lag_CW", "Seamless_Split_Circle_RT_Lag_CW");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Vertical_Lag_2x1_LD_RD", "Seamless_Split_Vertical_Lag_2x1_LD_RD");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Vertical_Lag_2x1_LU_RU", "Seamless_Split_Vertical_Lag_2x1_LU_RU");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Horizontal_Lag_1x2_UL_DL", "Seamless_Split_Horizontal_Lag_1x2_UL_DL");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Horizontal_Lag_1x2_UR_DR", "Seamless_Split_Horizontal_Lag_1x2_UR_DR");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Vertical_Lag_3x1_RD_MD_LD", "Seamless_Split_Vertical_Lag_3x1_RD_MD_LD");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Vertical_Lag_3x1_RU_MU_LU", "Seamless_Split_Vertical_Lag_3x1_RU_MU_LU");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Horizontal_Lag_1x3_UR_MR_DR", "Seamless_Split_Horizontal_Lag_1x3_UR_MR_DR");
            put("CES_PlugIn_SplitAdvanced.dll\\DSP_TR_Split_Horizontal_Lag_1x3_UL_ML_DL", "Seamless_Split_Horizontal_Lag_1x3_UL_ML_DL");
            // Prefixed roll keys that give the same values as the bare roll keys in effectNames.
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_01", "PreviewRollTrans_Ease_01");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_02", "PreviewRollTrans_Ease_02");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_03", "PreviewRollTrans_Ease_03");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_04", "PreviewRollTrans_Ease_04");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_05", "PreviewRollTrans_Ease_05");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_06", "PreviewRollTrans_Ease_06");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_07", "PreviewRollTrans_Ease_07");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_08", "PreviewRollTrans_Ease_08");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_09", "PreviewRollTrans_Ease_09");
            put("CES_PlugIn_TransRoll.dll\\DSP_TR_TransRoll_10", "PreviewRollTrans_Ease_10");
        }};
        // Last table in the search and the only one with the "Ces_Dsp_Vi_3DPfx_" ids. Keys it
        // shares with effectNames are answered there, so only keys absent from both earlier tables
        // reach these values, e.g. "CES_PlugIn_7.dll\\Ces_DSP_Vi_ND" gives "NeutralDensity".
        Map<String, String> videoFxNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {{
            // These "Ces_"-led keys match only in the first pass; "Ces_Dsp_Vi_3DPfx_AfterImage_2"
            // gives "BodyMotionTrail" while AfterImage_1 gives an empty string.
            put("Ces_Dsp_Vi_3DPfx_AfterImage_1", "");
            put("Ces_Dsp_Vi_3DPfx_AfterImage_2", "BodyMotionTrail");
            put("Ces_Dsp_Vi_3DPfx_AfterImage_3", "BodyMotionTrailPulse1");            
            put("Ces_Dsp_Vi_3DPfx_AfterImage_4", "BodyMotionTrailPulse2");
            put("Ces_Dsp_Vi_3DPfx_AfterImage_5", "BodyMotionTrailPulse3");
            put("Ces_Dsp_Vi_3DPfx_Background_01", "BodyBackground01Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_02", "BodyBackground02Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_03", "BodyBackground03Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_04", "BodyBackground04Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_08", "BodyBackground08Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_10", "BodyBackground10Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_12", "BodyBackground12Fx");
            put("Ces_Dsp_Vi_3DPfx_Background_13", "BodyBackground13Fx");
            put("Ces_Dsp_Vi_3DPfx_BuddhaLight2", "BodyBackLight");
            put("Ces_Dsp_Vi_3DPfx_DemonGas", "");
            // Electric and Outline ids share values: both Electric_1 and Outline_1 give
            // "BodyLightSnake1".
            put("Ces_Dsp_Vi_3DPfx_Electric_1", "BodyLightSnake1");
            put("Ces_Dsp_Vi_3DPfx_Electric_2", "BodyLightSnake2");
            put("Ces_Dsp_Vi_3DPfx_Energy_1", "");
            put("Ces_Dsp_Vi_3DPfx_Energy_2", "");
            // Combo ids alternate between named values such as "BodyFairytale" and empty ones.
            put("Ces_Dsp_Vi_3DPfx_Aldo_Combo_002", "BodyFairytale");
            put("Ces_Dsp_Vi_3DPfx_Aldo_Combo_003", "");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_003", "");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_004", "BodyCircuitWave");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_005", "");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_007", "BodyGlitterDisco");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_008", "");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_009", "BodyBackgroundCombo09");
            put("Ces_Dsp_Vi_3DPfx_QJ_Combo_010", "");
            put("Ces_Dsp_Vi_3DPfx_Outline_1", "BodyLightSnake1");
            put("Ces_Dsp_Vi_3DPfx_Outline_2", "BodyLightSnake2");
            put("Ces_Dsp_Vi_3DPfx_Outline_3", "BodySilhouette");
            put("Ces_Dsp_Vi_3DPfx_Outline_4", "BodyContour1");
            put("Ces_Dsp_Vi_3DPfx_Outline_5", "BodyContour2");
            put("Ces_Dsp_Vi_3DPfx_Outline_6", "BodyMarchingAnts");
            put("Ces_Dsp_Vi_3DPfx_Bram_Combo_001", "BodySuperStar");
            put("Ces_Dsp_Vi_3DPfx_Bram_Combo_002", "");
            put("Ces_Dsp_Vi_3DPfx_Bram_Combo_003", "BodyBackgroundCombo03");
            put("Ces_Dsp_Vi_3DPfx_Bram_Combo_004", "");
            put("Ces_Dsp_Vi_3DPfx_Bram_Combo_007", "");
            put("Ces_Dsp_Vi_3DPfx_Shadow_1", "");
            put("Ces_Dsp_Vi_3DPfx_Stroke_1", "BodyGhost1");
            put("Ces_Dsp_Vi_3DPfx_Stroke_2", "BodyGhost2");
            put("Ces_Dsp_Vi_3DPfx_Wraparound_01", "BodyWraparound01Fx");
            put("Ces_Dsp_Vi_3DPfx_Wraparound_02", "BodyWraparound02Fx");
            put("Ces_Dsp_Vi_3DPfx_Wraparound_03", "BodyWraparound03Fx");
            put("Ces_Dsp_Vi_3DPfx_Wraparound_04", "BodyWraparound04Fx");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_001", "BodySweetheart");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_002", "BodyFrozen");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_003", "");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_004", "BodyBackgroundCombo04");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_006", "BodyPinkAura");
            put("Ces_Dsp_Vi_3DPfx_Lio_Combo_007", "BodyBackgroundCombo07");

            // DSP_CO_ColorAdj gives "ColorAdj" and is held only here; the DSP_PI ids that follow
            // map to empty values.
            put("CES_PlugIn.dll\\DSP_CO_ColorAdj", "ColorAdj");
            put("CES_PlugIn.dll\\DSP_PI_AlphaMask", "");
            put("CES_PlugIn.dll\\DSP_PI_Rotate", "");
            put("CES_PlugIn.dll\\DSP_PI_Script", "");
            put("CES_PlugIn.dll\\DSP_PI_Still", "");
            put("CES_PlugIn.dll\\DSP_VI_AutoContrast", "");
            put("CES_PlugIn.dll\\DSP_VI_AutoLevels", "");
            put("CES_PlugIn.dll\\DSP_VI_Blur", "");
            // effectNames also holds this key and answers "ColorBalanceFx", so "ColorBalance" here
            // is not what the lookup returns; the same holds for ColorFocus, Delay, Edge, Emboss
            // and Focus below.
            put("CES_PlugIn.dll\\DSP_VI_ColorBalance", "ColorBalance");
            put("CES_PlugIn.dll\\DSP_VI_ColorFocus", "ColorFocus");
            put("CES_PlugIn.dll\\DSP_VI_ContrastMask", "");
            put("CES_PlugIn.dll\\DSP_VI_Delay", "Delay");
            put("CES_PlugIn.dll\\DSP_VI_Edge", "Edge");
            put("CES_PlugIn.dll\\DSP_VI_Emboss", "Emboss");
            put("CES_PlugIn.dll\\DSP_VI_Equalize", "");
            // One value holding three comma-separated names; effectNames holds the same key with
            // "FilterColorFx" and, searched first, supplies the result.
            put("CES_PlugIn.dll\\DSP_VI_FilterColor", "FilterColorRed, FilterColorGreen, FilterColorBlur");
            put("CES_PlugIn.dll\\DSP_VI_FlipCanvas", "");
            put("CES_PlugIn.dll\\DSP_VI_Focus", "Focus");
            // For DSP_VI_Grid the lookup returns "GridFx" from effectNames rather than "GridEfx"
            // from here.
            put("CES_PlugIn.dll\\DSP_VI_Grid", "GridEfx");
            put("CES_PlugIn.dll\\DSP_VI_Mosaic", "");
            put("CES_PlugIn.dll\\DSP_VI_Noise", "");
            put("CES_PlugIn.dll\\DSP_VI_Posterize", "Posterize");
            put("CES_PlugIn.dll\\DSP_VI_ReplaceColor", "ReplaceColor");
            // DSP_VI_Ripple holds "RippleFx" both here and in effectNames, so the result is the
            // same whichever answers.
            put("CES_PlugIn.dll\\DSP_VI_Ripple", "RippleFx");
            put("CES_PlugIn.dll\\DSP_VI_RotateCanvas", "");
            put("CES_PlugIn.dll\\DSP_VI_Skip", "Skip");
            put("CES_PlugIn.dll\\DSP_VI_Spotlight", "Spotlight");
            put("CES_PlugIn.dll\\DSP_VI_Swing", "Swing");
            put("CES_PlugIn.dll\\DSP_VI_Threshold", "ThresholdFx");
            put("CES_PlugIn.dll\\DSP_VI_TvWall", "TvWall");
            put("CES_PlugIn.dll\\DSP_VI_XRay", "XRay");
            put("CES_PlugIn.dll\\DSP_VI_ZoomIn", "ZoomIn");
            put("CES_PlugIn.dll\\DSP_VI_ZoomOut", "ZoomOut");
            // All seven keys of this block also sit in effectNames, which answers with its own
            // values, e.g. "GaussianBlurFx" rather than "GaussianBlur".
            put("CES_PlugIn_2.dll\\Ces_Dsp_Vi_GaussianBlur", "GaussianBlur");
            put("CES_PlugIn_2.dll\\Dsp_Vi_BlackAndWhite", "BlackAndWhite");
            put("CES_PlugIn_2.dll\\Dsp_Vi_ColorCrayon", "ColorCrayon");
            put("CES_PlugIn_2.dll\\Dsp_Vi_GrainNoise", "FineNoise");
            put("CES_PlugIn_2.dll\\DSP_VI_OldMovie", "OldMovie");
            put("CES_PlugIn_2.dll\\DSP_VI_RadialBlur", "RadialBlur");
            put("CES_PlugIn_2.dll\\Dsp_Vi_Sepia", "Sepia");
            // Keys held only by this table, among them the temperature id giving
            // "ColorTemperature"; most of the others are empty.
            put("CES_PlugIn_3.dll\\Ces_Dsp_Co_Temperature", "ColorTemperature");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Co_WhiteBalance", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Pfx_Bubble", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Pfx_Fireworks", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Pfx_RefractiveBubble", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Pfx_WaterRipple", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Pi_Freeform", "");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_Dreamy", "Dreamy");
            put("CES_PlugIn_3.dll\\Ces_Dsp_Vi_LightRay", "LightRay");
            // A different key from "CES_PlugIn_4.dll\\Dsp_Vi_PencilSketch": both the prefix and
            // the trailing "2" differ, and this one maps to an empty value.
            put("CES_PlugIn_3.dll\\Dsp_Vi_PencilSketch2", "");
            // Shared keys in this block resolve from effectNames; Ces_Dsp_Vi_Shear and DSP_VI_Wind
            // are held only here and map to empty values.
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_BrokenGlass", "BrokenGlass");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_FishEye", "FishEye");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_Kaleidoscope", "Kaleidoscope");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_MoonLight", "MoonLight");
            put("CES_PlugIn_4.dll\\Ces_Dsp_Vi_Shear", "");
            put("CES_PlugIn_4.dll\\DSP_VI_Abstractionism", "Abstractionism");
            put("CES_PlugIn_4.dll\\DSP_VI_BumpMap", "BumpMap");
            put("CES_PlugIn_4.dll\\DSP_VI_ColorEdge", "ColorEdge");
            put("CES_PlugIn_4.dll\\DSP_VI_Glass", "Glass");
            put("CES_PlugIn_4.dll\\DSP_VI_GlassTile", "GlassTile");
            put("CES_PlugIn_4.dll\\DSP_VI_Halftone", "Halftone");
            put("CES_PlugIn_4.dll\\DSP_VI_HalftoneColor", "HalftoneColor");
            put("CES_PlugIn_4.dll\\Dsp_Vi_PencilSketch", "PencilSketch");
            put("CES_PlugIn_4.dll\\DSP_VI_Solarize", "Solarize");
            put("CES_PlugIn_4.dll\\DSP_VI_Tiles", "Tiles");
            put("CES_PlugIn_4.dll\\DSP_VI_TVSimulator", "TVSimulator");
            // For DSP_VI_Wave the lookup returns "WaveFx" from effectNames rather than "WaveEfx"
            // from here.
            put("CES_PlugIn_4.dll\\DSP_VI_Wave", "WaveEfx");
            put("CES_PlugIn_4.dll\\DSP_VI_Wind", "");
            put("CES_PlugIn_4.dll\\DSP_VI_Woodcut", "Woodcut");
            // The particle ids under prefix 5 map to empty values; the named video effects after
            // them are shared with effectNames.
            put("CES_PlugIn_5.dll\\Ces_Dsp_Pfx_Snow", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Pfx_Snow2", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Pfx_XMas", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Pfx_XMas2", "");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Beating", "Beating");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ChinesePainting", "ChinesePainting");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ColorPainting", "ColorPainting");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_ContinuousShooting", "ContinuousShooting");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Glow", "Glow");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_PenInk", "PenInk");
            put("CES_PlugIn_5.dll\\Ces_Dsp_Vi_Rocking", "Rocking");
            put("CES_PlugIn_5.dll\\Ces_DSP_Vi_TitleMaskBlur", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_Vi_TitleMaskSepia", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_Vi_TitleMaskSepia2", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_Vi_TitleMaskShear", "");
            put("CES_PlugIn_5.dll\\Ces_DSP_Vi_TitleMaskXRay", "");
            // Each key of this block also sits in effectNames, so the lookup returns the Fx values
            // from there, e.g. "DoubleFishEyeFx".
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_DoubleFishEye", "DoubleFishEye");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Drain", "Drain");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HMirror", "HMirror");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HSqueeze", "Squeeze");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_HStretch", "HStretch");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Square", "Square");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_Sshape", "Sshape");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_TriStretch", "TriStretch");
            put("CES_PlugIn_6.dll\\Ces_Dsp_Vi_VStretch", "VStretch");
            put("CES_PlugIn_6.dll\\DSP_VI_Laser", "Laser");
            // Ces_DSP_Vi_ND and Ces_Dsp_Vi_Painting are held only here; the first gives
            // "NeutralDensity", the second an empty string.
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_Bloom", "Bloom");
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_GammaCorrection", "GammaCorrection");
            put("CES_PlugIn_7.dll\\Ces_DSP_Vi_ND", "NeutralDensity");
            put("CES_PlugIn_7.dll\\Ces_Dsp_Vi_Painting", "");
            put("CES_PlugIn_7.dll\\DSP_VI_ChinesePainting2", "ChinesePainting2");
            // Named ids of prefix 8 are shared with effectNames; those held only here, such as
            // DSP_VI_TiltShift or Dsp_Co_HDR, map to empty values.
            put("CES_PlugIn_8.dll\\Ces_Dsp_Vi_Lomo", "Lomo");
            put("CES_PlugIn_8.dll\\Ces_DSP_Vi_Quake", "Quake");
            put("CES_PlugIn_8.dll\\Ces_DSP_Vi_TitleMaskTimeStamp", "");
            put("CES_PlugIn_8.dll\\Dsp_Co_ColorMatch", "");
            put("CES_PlugIn_8.dll\\Dsp_Co_HDR", "");
            put("CES_PlugIn_8.dll\\Dsp_Co_SplitTone", "");
            put("CES_PlugIn_8.dll\\DSP_VI_Backlight", "BackLight");
            put("CES_PlugIn_8.dll\\DSP_VI_LensFlare2", "");
            put("CES_PlugIn_8.dll\\DSP_VI_Magnifier", "Magnifier");
            put("CES_PlugIn_8.dll\\Dsp_Vi_PopArt", "PopArt");
            put("CES_PlugIn_8.dll\\DSP_VI_PopArtTvWall", "PopArtWall");
            put("CES_PlugIn_8.dll\\DSP_VI_TiltShift", "");
            put("CES_PlugIn_8.dll\\DSP_VI_WaterReflection", "WaterReflection");
            put("CES_PlugIn_8.dll\\DSP_UT_Matte", "");
            put("CES_PlugIn_8.dll\\DSP_VI_InstaFill", "");
            put("CES_PlugIn_8.dll\\Ces_Dsp_GPfx_Fireworks", "");
            put("CES_PlugIn_8.dll\\Ces_Dsp_GPfx_Startrek", "");
            put("CES_PlugIn_8.dll\\Ces_Dsp_GPfx_Startrek_D3D11", "");
            put("CES_PlugIn_8.dll\\Ces_Dsp_GPfx_Waterfall", "");
            // Prefix 9 video ids held only here, all with empty values.
            put("CES_PlugIn_9.dll\\Ces_Dsp_Vi_Face_Gaussian_D3D11", "");
            put("CES_PlugIn_9.dll\\Ces_Dsp_Vi_Face_Mosaic_D3D11", "");
            put("CES_PlugIn_9.dll\\Ces_Dsp_Vi_LUT_D3D11", "");
            // Keys held only by this table; values do not follow the ids, e.g. "DSP_Vi_Soul" gives
            // "Beating_03" and "DSP_Vi_RGBBorder" gives "ColorEdge_01".
            put("CES_PlugIn_BlurMotionEffect.dll\\DSP_Vi_RGBBorder", "ColorEdge_01");
            put("CES_PlugIn_BlurMotionEffect.dll\\DSP_Vi_Ripple2", "RippleFx_01");
            put("CES_PlugIn_BlurMotionEffect.dll\\DSP_Vi_Shake2", "Shake_01");
            put("CES_PlugIn_BlurMotionEffect.dll\\DSP_Vi_Soul", "Beating_03");
            put("CES_PlugIn_BlurMotionEffect.dll\\DSP_Vi_SpiralSpin", "SpiralSpin");
            // Second motion prefix: "DSP_Vi_NewBeat" and "DSP_Vi_NewBeat2" give "Beating_01" and
            // "Beating_02", joining the "Beating_03" of the first prefix.
            put("CES_PlugIn_BlurMotionEffect2.dll\\DSP_Vi_AfterImage", "AfterImage");
            put("CES_PlugIn_BlurMotionEffect2.dll\\DSP_Vi_EdgeBlur", "ZoomBlur_01");
            put("CES_PlugIn_BlurMotionEffect2.dll\\DSP_Vi_NewBeat", "Beating_01");
            put("CES_PlugIn_BlurMotionEffect2.dll\\DSP_Vi_NewBeat2", "Beating_02");
            put("CES_PlugIn_BlurMotionEffect2.dll\\DSP_Vi_Shake", "Shake_02");
            // Styled mosaic ids of both prefixes map to empty values, so a lookup returns an empty
            // string for each of them.
            put("CES_PlugIn_StyledMosaic.dll\\DSP_Vi_StyledMosaic_Circle", "");
            put("CES_PlugIn_StyledMosaic.dll\\DSP_Vi_StyledMosaic_Diamond", "");
            put("CES_PlugIn_StyledMosaic.dll\\DSP_Vi_StyledMosaic_Line", "");
            put("CES_PlugIn_StyledMosaic.dll\\DSP_Vi_StyledMosaic_Tiles", "");
            put("CES_PlugIn_StyledMosaic.dll\\DSP_Vi_StyledMosaic_Triangle", "");
            put("CES_PlugIn_StyledMosaic2.dll\\DSP_Vi_StyledMosaic_Glass2", "");
            put("CES_PlugIn_StyledMosaic2.dll\\Dsp_Vi_StyledMosaic_GlassTile", "");
            put("CES_PlugIn_StyledMosaic2.dll\\Dsp_Vi_StyledMosaic_MosaicBrush", "");
        }};
        // Built but not part of effectNameMaps
        new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {{
            put("Passing time", "Passing_time");
            put("Binary 1", "Binary_1");
            put("Binary 2", "Binary_2");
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
        }};
        // The list order is the lookup precedence; putting videoFxNames first would, for instance,
        // make "CES_PlugIn.dll\\DSP_VI_Grid" return "GridEfx" instead of "GridFx", and change
        // every other key held by more than one table.
        effectNameMaps = Arrays.asList(effectNames, transitionNames, videoFxNames);
    }

    /**
     * Public and mutable; equals and hashCode read it directly, so replacing it while an instance
     * sits in a hash-based set or map changes its hash. Gson reads and writes it under "glfx", and
     * clone gives each copy its own glfx.copy().
     */
    @SerializedName("glfx")
    public GlfxEffect glfx;

    /**
     * The 4000000 default, four seconds, applies whenever a constructor runs. When Gson creates an
     * instance without running a constructor, field initializers are skipped, so a JSON object
     * without "durationUs" leaves 0.
     */
    @SerializedName("durationUs")
    private long durationUs = 4000000L;

    /**
     * Null unless the constructor built a segment from the JSON audio entry or Gson restored one
     * under "soundFx"; clone shares this reference between copies.
     */
    @SerializedName("soundFx")
    private AudioSegment soundFx;

}
