/*
 * Converts a glfx effect into a Gson JSON tree holding its name, category and script location,
 * plus a "params" array built from its adjustable parameters. serialize creates the root object
 * and hands it to appendEffectParameters, which switches on each parameter's type. Each matched
 * type has two static helpers: one writes the current value and one writes the key frames. The
 * helpers share no state. Each returns a fresh JsonElement, or null when it has nothing to add,
 * and the caller turns those nulls into omitted fields.
 */
package com.torletro.cheetah.Serialization;

import glfx.param.GlfxEffect;
import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;
import glfx.param.EffectParam;
import glfx.param.KeyFrameTimeline;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson serializer for GlfxEffect, registered with a GsonBuilder as a type adapter. It holds no
 * instance state, so one instance can serve any number of effects.
 */
public class GLFXSerializer implements JsonSerializer<GlfxEffect> {

    private final static String TAG = "GLFXSerializer";
    private final static boolean DEBUG = false;
    private final static boolean DEBUG_LOG = false;
    /**
     * The body is empty, so every debugLog call in this class still evaluates its arguments but
     * writes nothing.
     */
    private static void debugLog(final String msg, final Object ... objs) {}

    /**
     * Every *KeyFrames helper follows the same pattern. It reads getKeyFrameCount, then builds one
     * object per index with "progress", "data" and six easing fields, in index order. For example,
     * a parameter with two key frames at progress 0.0 and 1.0 yields a two-element array whose
     * first object has "progress": 0.0.
     */
    private static JsonElement addBooleanKeyFrames(final BooleanParameter p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final boolean data   = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , new JsonPrimitive(data    ));

                // The easing control points come from a separate full-data call at the same index,
                // so progress, data and easing must all describe the same frame i.
                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        // Null rather than an empty array when there are no key frames. appendEffectParameters
        // reads null as "no timeline", and then writes neither "keyFrames" nor "progressMode".
        return arr;
    }

    /**
     * A boolean parameter's current value is written as a bare JSON true or false, not wrapped in
     * an object.
     */
    private static JsonElement addBooleanValue(final BooleanParameter p) {
        final boolean value = p.getValue();
        debugLog("  addBooleanValue, value %b", value);

        // Add serialization data.
        return new JsonPrimitive(value);
    }

    /**
     * Same layout as the other key frame helpers. Here "data" is a nested object holding the four
     * box edges taken from the frame's BoundingBox.
     */
    private static JsonElement addBoundingBoxKeyFrames(final BoundingBoxParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final BoundingBoxParam.BoundingBox data = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject dataObject = new JsonObject();
                dataObject.add("bottom", new JsonPrimitive(data.bottom));
                dataObject.add("right" , new JsonPrimitive(data.right ));
                dataObject.add("top"   , new JsonPrimitive(data.top   ));
                dataObject.add("left"  , new JsonPrimitive(data.left  ));

                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , dataObject);

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * Reads the four current edges through separate getters and writes them under the same four
     * keys that key frame data uses, so a frame and the current value have the same shape.
     */
    private static JsonElement addBoundingBoxValue(final BoundingBoxParam p) {
        final float left   = p.getLeft();
        final float top    = p.getTop();
        final float right  = p.getRight();
        final float bottom = p.getBottom();
        debugLog("  addBoundingBoxValue, value (%f, %f) ~ (%f, %f)", left, top, right, bottom);

        // Add serialization data.
        JsonObject object = new JsonObject();
        object.add("bottom", new JsonPrimitive(bottom));
        object.add("right" , new JsonPrimitive(right ));
        object.add("top"   , new JsonPrimitive(top   ));
        object.add("left"  , new JsonPrimitive(left  ));
        return object;
    }

    /**
     * Color key frames store their channels in a ColorValue. They are written as "r", "g", "b",
     * "a", the same keys the current color value uses.
     */
    private static JsonElement addColorKeyFrames(final ColorParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final ColorParam.ColorValue data = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject dataObject = new JsonObject();
                dataObject.add("r", new JsonPrimitive(data.red  ));
                dataObject.add("g", new JsonPrimitive(data.green));
                dataObject.add("b", new JsonPrimitive(data.blue ));
                dataObject.add("a", new JsonPrimitive(data.alpha));

                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , dataObject);

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * Structurally identical to addColorKeyFrames, but it reads ColorPickerValue fields. The two
     * parameter types produce JSON of the same shape.
     */
    private static JsonElement addColorPickerKeyFrames(final ColorPickerParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final ColorPickerParam.ColorPickerValue data = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject dataObject = new JsonObject();
                dataObject.add("r", new JsonPrimitive(data.red  ));
                dataObject.add("g", new JsonPrimitive(data.green));
                dataObject.add("b", new JsonPrimitive(data.blue ));
                dataObject.add("a", new JsonPrimitive(data.alpha));

                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , dataObject);

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * The current picker color is read as four int channels and written as an object with keys
     * "r", "g", "b", "a", in that order.
     */
    private static JsonElement addColorPickerValue(final ColorPickerParam p) {
        final int alpha = p.getAlpha();
        final int red   = p.getRed  ();
        final int green = p.getGreen();
        final int blue  = p.getBlue ();
        debugLog("  addColorPickerValue, value (R%d, G%d, B%d, A%d)", alpha, red, green, blue);

        // Add serialization data.
        JsonObject object = new JsonObject();
        object.add("r", new JsonPrimitive(red  ));
        object.add("g", new JsonPrimitive(green));
        object.add("b", new JsonPrimitive(blue ));
        object.add("a", new JsonPrimitive(alpha));
        return object;
    }

    /**
     * Same output shape as addColorPickerValue, taken from a ColorParam's int channel getters.
     */
    private static JsonElement addColorValue(final ColorParam p) {
        final int alpha = p.getAlpha();
        final int red   = p.getRed  ();
        final int green = p.getGreen();
        final int blue  = p.getBlue ();
        debugLog("  addColorValue, value (R%d, G%d, B%d, A%d)", alpha, red, green, blue);

        // Add serialization data.
        JsonObject object = new JsonObject();
        object.add("r", new JsonPrimitive(red  ));
        object.add("g", new JsonPrimitive(green));
        object.add("b", new JsonPrimitive(blue ));
        object.add("a", new JsonPrimitive(alpha));
        return object;
    }

    /**
     * Float key frames put the raw float straight into "data", with no nested object.
     */
    private static JsonElement addFloatKeyFrames(final FloatParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final float data     = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , new JsonPrimitive(data    ));

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * Written as a bare JSON number.
     */
    private static JsonElement addFloatValue(final FloatParam p) {
        final float value = p.getValue();
        debugLog("  addFloatValue, value %f", value);

        // Add serialization data.
        return new JsonPrimitive(value);
    }

    /**
     * Int key frames store a plain int in "data", as float frames do.
     */
    private static JsonElement addIntKeyFrames(final IntParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final int   data     = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , new JsonPrimitive(data    ));

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    private static JsonElement addIntValue(final IntParam p) {
        final int value = p.getValue();
        debugLog("  addIntValue, value %d", value);

        // Add serialization data.
        return new JsonPrimitive(value);
    }

    /**
     * Position frames nest "data" as an object with "x" and "y", taken from the PositionValue's
     * posX and posY.
     */
    private static JsonElement addPositionKeyFrames(final PositionParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final PositionParam.PositionValue data = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject dataObject = new JsonObject();
                dataObject.add("x", new JsonPrimitive(data.posX));
                dataObject.add("y", new JsonPrimitive(data.posY));

                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , dataObject);

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * The current position uses the same "x"/"y" object shape as the key frame data.
     */
    private static JsonElement addPositionValue(final PositionParam p) {
        final float x = p.getX();
        final float y = p.getY();
        debugLog("  addPositionValue, value (%f, %f)", x, y);

        // Add serialization data.
        JsonObject object = new JsonObject();
        object.add("x", new JsonPrimitive(x));
        object.add("y", new JsonPrimitive(y));
        return object;
    }

    /**
     * Selection key frames store an int per frame in "data". The current value, by contrast, is
     * written as the selected name by addSelectionValue, so the two are not in the same form.
     */
    private static JsonElement addSelectionKeyFrames(final SelectionParam p) {
        JsonArray arr = null;
        final int count = p.getKeyFrameCount();
        if (count != 0) {
            arr = new JsonArray();
            for (int i=0; i<count; ++i) {
                final float progress = p.getKeyFrameProgress(i);
                final int   data     = p.getKeyFrameData(i);

                // Add serialization data.
                JsonObject object = new JsonObject();
                object.add("progress", new JsonPrimitive(progress));
                object.add("data"    , new JsonPrimitive(data    ));

                KeyFrameTimeline.KeyFrame fullData = p.getKeyFrameFullData(i);
                object.add("easeInEnabled"     , new JsonPrimitive(fullData.easeInEnabled));
                object.add("easeInCtrlValueX"  , new JsonPrimitive(fullData.easeInX));
                object.add("easeInCtrlValueY"  , new JsonPrimitive(fullData.easeInY));
                object.add("easeOutEnabled"    , new JsonPrimitive(fullData.easeOutEnabled));
                object.add("easeOutCtrlValueX" , new JsonPrimitive(fullData.easeOutX));
                object.add("easeOutCtrlValueY" , new JsonPrimitive(fullData.easeOutY));
                arr.add(object);
            }
        }
        return arr;
    }

    /**
     * Writes getSelectedName as a JSON string rather than an index, unlike the int data in the
     * selection key frames.
     */
    private static JsonElement addSelectionValue(final SelectionParam p) {
        final String value = p.getSelectedName();
        debugLog("  addSelectionValue, value %s", value);

        // Add serialization data.
        return new JsonPrimitive(value);
    }

    /**
     * Builds the "params" array and attaches it to root only when at least one parameter produced
     * a value. It walks getAdjustableParameters in list order, so the output keeps that order.
     */
    private static void appendEffectParameters(final JsonObject root, final GlfxEffect glfx) {
        final List<EffectParam> list = glfx.getAdjustableParameters();
        // With no parameters, root gets no "params" key at all, not an empty array.
        if (list.isEmpty()) return;
        JsonArray arr = new JsonArray();

        for (EffectParam p : list) {
            debugLog("appendEffectParameters, Param %s", p.getName());
            // Parse out value and key-frame list depending upon type.
            JsonElement value = null;
            JsonElement frames = null;
            // The cast in each case relies on getType matching the concrete class. A parameter
            // that reports INT but is not an IntParam would throw ClassCastException here.
            switch (p.getType()) {

                case INT:
                    // The local variable shares its type's name. Within this case block the
                    // identifier refers to the variable; the helper calls resolve by static type.
                    IntParam IntParam = (IntParam) p;
                    value = addIntValue(IntParam);
                    frames = addIntKeyFrames(IntParam);
                    break;

                case COLOR:
                    ColorParam ColorParam = (ColorParam) p;
                    value = addColorValue(ColorParam);
                    frames = addColorKeyFrames(ColorParam);
                    break;

                case COLORPICKER:
                    ColorPickerParam ColorPickerParam = (ColorPickerParam) p;
                    value = addColorPickerValue(ColorPickerParam);
                    frames = addColorPickerKeyFrames(ColorPickerParam);
                    break;

                case FLOAT:
                    FloatParam FloatParam = (FloatParam) p;
                    value = addFloatValue(FloatParam);
                    frames = addFloatKeyFrames(FloatParam);
                    break;

                case BOOLEAN:
                    BooleanParameter BooleanParam = (BooleanParameter) p;
                    value = addBooleanValue(BooleanParam);
                    frames = addBooleanKeyFrames(BooleanParam);
                    break;

                case SELECTION:
                    SelectionParam SelectionParam = (SelectionParam) p;
                    value = addSelectionValue(SelectionParam);
                    frames = addSelectionKeyFrames(SelectionParam);
                    break;

                case POSITION:
                    PositionParam PositionParam = (PositionParam) p;
                    value = addPositionValue(PositionParam);
                    frames = addPositionKeyFrames(PositionParam);
                    break;

                case BOUNDINGBOX:
                    BoundingBoxParam BoundingBoxParam = (BoundingBoxParam) p;
                    value = addBoundingBoxValue(BoundingBoxParam);
                    frames = addBoundingBoxKeyFrames(BoundingBoxParam);
                    break;
            }

            // An object is emitted only when a value was produced. It holds "name", "value" and
            // "isLink", and appends "progressMode" and "keyFrames" last, only for parameters that
            // have key frames.
            if (value != null) {
                JsonObject object = new JsonObject();
                object.addProperty("name", p.getName());
                object.add("value", value);
                object.addProperty("isLink", p.isLink());
                // progressMode is written only together with keyFrames. A parameter without key
                // frames has no "progressMode" field.
                if (frames != null) {
                    // Link key frames to progress mode
                    object.addProperty("progressMode",p.getProgressMode());
                    object.add("keyFrames", frames);
                }
                arr.add(object);
            }
        }
        // Only add parameter set if non-empty.
        if (arr.size() > 0) root.add("params", arr);
    }

    /**
     * Gson calls this for every GlfxEffect it meets. The context and type arguments are not used,
     * so nested values are built directly rather than through other registered adapters.
     */
    @Override
    public JsonElement serialize(GlfxEffect src, Type type, JsonSerializationContext context) {
        // Root keys come out in the order name, category, scriptLocation, params, because Gson
        // keeps insertion order.
        JsonObject root = new JsonObject();
        root.addProperty("name",           src.getName());
        root.addProperty("category",       src.getCategory());
        root.addProperty("scriptLocation", src.getScriptLocation());

        debugLog("serialize Fx %s, category %s", src.getName(), src.getCategory());
        // This may add "params" to root. It must run after the three header properties so that
        // params stays the last key.
        appendEffectParameters(root, src);

        return root;
    }

}
