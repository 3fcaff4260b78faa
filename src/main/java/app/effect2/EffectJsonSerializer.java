/*
 * Converts an effect into a Gson JSON tree holding its name, category, script location, adjustable
 * parameters and, for beat effects, its beat timing. serialize walks the adjustable parameters
 * once, and a switch on each parameter's type decides how its current value and its key-frame
 * timeline are written. Each case leaves a value element and an optional key-frame array in two
 * shared locals, which the code after the switch reads to build one parameter object. Key frames
 * whose progress, value or frame data come back null are logged and left out, and the rest of the
 * effect is still written. Beat data is appended last, only when the effect is a BeatEffect.
 */
package app.effect2;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import glfx.param.BeatEffect;
import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.IntParam;
import glfx.param.KeyFrameTimeline;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;
import app.effect.TimeWarp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Gson serializer for effect objects; it has no fields, so each call works only on its arguments.
 */
public class EffectJsonSerializer implements JsonSerializer {

    @Override
    public final JsonElement serialize(Object obj, Type theType, JsonSerializationContext context) {
        // These four locals are shared by every switch case; value and keyFramesJsonArray must be
        // assigned on each path before the code after the switch reads them, which Java's
        // definite-assignment rule enforces.
        JsonObject objectJsonElement;
        JsonElement value;
        JsonArray keyFramesJsonArray;
        KeyFrameTimeline autoKeyFrames;
        GlfxEffect d = (GlfxEffect) obj;
        // Root object; name, category and scriptLocation are added before any parameter work, so
        // an effect with no parameters still gets these three keys.
        JsonObject jSonContainer = new JsonObject();
        jSonContainer.addProperty("name", d.getName());
        jSonContainer.addProperty("category", d.getCategory());
        jSonContainer.addProperty("scriptLocation", d.getScriptLocation());
        d.getName();
        d.hashCode();
        d.getCategory();
        Collection<EffectParam> parameters = d.getAdjustableParameters();
        // With an empty parameter collection the whole block is skipped and the output has no
        // params key.
        if(!parameters.isEmpty()) {
            JsonArray paramsJsonArray = new JsonArray();
            // Parameters are handled one at a time in the collection's iteration order, and that
            // order becomes the order of the params array.
            for(EffectParam param : parameters) {
                String name = param.name;
                // Each case sets value to the parameter's current value as JSON. It sets
                // keyFramesJsonArray to null for an empty timeline, or else to an array with one
                // object per readable key frame, each holding progress, data and the six easing
                // fields easeInEnabled, easeInCtrlValueX, easeInCtrlValueY, easeOutEnabled,
                // easeOutCtrlValueX and easeOutCtrlValueY.
                switch(param.getType()) {
                    case INT:
                        IntParam intParam = (IntParam) param;
                        int intValue = intParam.value;

                        // INT: the current value is written as a plain JSON number, so a value of
                        // 5 becomes 5.
                        value = new JsonPrimitive(intValue);
                        autoKeyFrames = intParam.keyFrames;
                        int intKeyFrameCount = autoKeyFrames.size();
                        // An empty timeline gives null here, which later means the parameter gets
                        // neither a keyFrames nor a progressMode entry.
                        if(intKeyFrameCount == 0){
                            keyFramesJsonArray = null;
                        }
                        else{
                            keyFramesJsonArray = new JsonArray();
                            // Frames are read by index from 0 to size-1, and each of the three
                            // lookups below can skip the current frame. The array can therefore be
                            // shorter than the timeline; for example, three frames with a null
                            // value at index 1 give a two-element array.
                            for (int k = 0; k < intKeyFrameCount; k++) {
                                JsonObject jsonKeyFrame = new JsonObject();
                                // a null entry throws here and the key frame is skipped
                                Float progress;
                                try {
                                    progress = (Float) intParam.keyFrames.getKeyAt(k);
                                    progress.floatValue();
                                } catch (NullPointerException e) {
                                    Log.e("f", "addIntKeyFrames, got null progress!");
                                    continue;
                                }
                                // The value is unboxed through intValue, so a null value throws
                                // and skips the frame in the same way as a null progress.
                                Integer i;
                                try {
                                    i = intParam.keyFrames.getValue(k);
                                    i.intValue();
                                } catch (NullPointerException e) {
                                    Log.e("f", "addIntKeyFrames, got null data!");
                                    continue;
                                }
                                // Easing data is taken from the same timeline at the same index as
                                // the progress and value, so all three describe one key frame.
                                KeyFrameTimeline.KeyFrame keyFrameData2;
                                try {
                                    keyFrameData2 = autoKeyFrames.getKeyFrame(k);
                                } catch (NullPointerException e) {
                                    Log.e("f", "addIntKeyFrames, got null KeyFrameData!");
                                    continue;
                                }

                                // progress and data use the boxed values checked above, so neither
                                // can be null at this point.
                                jsonKeyFrame.add("progress", new JsonPrimitive(progress));
                                jsonKeyFrame.add("data", new JsonPrimitive(i));
                                jsonKeyFrame.add("easeInEnabled", new JsonPrimitive(keyFrameData2.easeInEnabled));
                                jsonKeyFrame.add("easeInCtrlValueX", new JsonPrimitive(keyFrameData2.easeInX));
                                jsonKeyFrame.add("easeInCtrlValueY", new JsonPrimitive(keyFrameData2.easeInY));
                                jsonKeyFrame.add("easeOutEnabled", new JsonPrimitive(keyFrameData2.easeOutEnabled));
                                jsonKeyFrame.add("easeOutCtrlValueX", new JsonPrimitive(keyFrameData2.easeOutX));
                                jsonKeyFrame.add("easeOutCtrlValueY", new JsonPrimitive(keyFrameData2.easeOutY));
                                // A frame is appended only after all three reads succeeded.
                                keyFramesJsonArray.add(jsonKeyFrame);
                            }
                        }
                        break;

                    // SELECTION: the current value is the selected entry's name as a JSON string,
                    // while each key frame's data is the Integer stored in the timeline, so value
                    // and key-frame data have different JSON types.
                    case SELECTION:
                        SelectionParam selectionParam = (SelectionParam) param;
                        selectionParam.getSelectedName();
                        // The selected name is wrapped once here, and both branches below reuse
                        // this primitive as value.
                        JsonPrimitive selectedNameJo = new JsonPrimitive(selectionParam.getSelectedName());
                        autoKeyFrames = selectionParam.keyframes;
                        int selectionKeyFrameCount = autoKeyFrames.size();
                        if(selectionKeyFrameCount == 0){
                            keyFramesJsonArray = null;
                            value = selectedNameJo;
                        }
                        else{
                            keyFramesJsonArray = new JsonArray();
                            for (int k = 0; k < selectionKeyFrameCount; k++) {
                                JsonObject selectionKeyFrameJsonObject = new JsonObject();
                                Float first;
                                try {
                                    first = (Float) autoKeyFrames.getKeyAt(k);
                                    // getClass on the cast result throws NullPointerException on a
                                    // null key, which is how a missing progress skips this frame.
                                    // A non-null key that is not a Float throws ClassCastException
                                    // instead, which none of these catches handle.
                                    first.getClass();
                                } catch (NullPointerException e) {
                                    Log.e("f", "addSelectionKeyFrames, got null progress!");
                                    continue;
                                }

                                Integer num;
                                try {
                                    // The data gets the same null check through getClass on the
                                    // Integer.
                                    num = (Integer) autoKeyFrames.getValue(k);
                                    num.getClass();
                                } catch (NullPointerException e) {
                                    Log.e("f", "addSelectionKeyFrames, got null data!");
                                    continue;
                                }

                                KeyFrameTimeline.KeyFrame keyFrameData3;
                                try {
                                    keyFrameData3 = autoKeyFrames.getKeyFrame(k);
                                } catch (NullPointerException e) {
                                    Log.e("f", "addSelectionKeyFrames, got null KeyFrameData!");
                                    continue;
                                }

                                selectionKeyFrameJsonObject.add("progress", new JsonPrimitive(first));
                                selectionKeyFrameJsonObject.add("data", new JsonPrimitive(num));
                                selectionKeyFrameJsonObject.add("easeInEnabled", new JsonPrimitive(keyFrameData3.easeInEnabled));
                                selectionKeyFrameJsonObject.add("easeInCtrlValueX", new JsonPrimitive(keyFrameData3.easeInX));
                                selectionKeyFrameJsonObject.add("easeInCtrlValueY", new JsonPrimitive(keyFrameData3.easeInY));
                                selectionKeyFrameJsonObject.add("easeOutEnabled", new JsonPrimitive(keyFrameData3.easeOutEnabled));
                                selectionKeyFrameJsonObject.add("easeOutCtrlValueX", new JsonPrimitive(keyFrameData3.easeOutX));
                                selectionKeyFrameJsonObject.add("easeOutCtrlValueY", new JsonPrimitive(keyFrameData3.easeOutY));
                                keyFramesJsonArray.add(selectionKeyFrameJsonObject);
                            }
                            // value is also set in the empty branch above, so the current
                            // selection is written whether or not key frames exist.
                            value = selectedNameJo;
                        }
                        break;
                    // FLOAT: unlike the other cases, progress and value come from accessors on the
                    // parameter itself as primitive floats. A null can therefore only surface as a
                    // NullPointerException thrown inside those accessors, and that skips the
                    // frame.
                    case FLOAT:
                        FloatParam floatParam = (FloatParam) param;
                        float currentVal = floatParam.value;
                        value = new JsonPrimitive(currentVal);
                        autoKeyFrames = floatParam.keyFrames;
                        int numKeyFrames = autoKeyFrames.size();
                        if(numKeyFrames == 0){
                            keyFramesJsonArray = null;
                        }
                        else{
                            keyFramesJsonArray = new JsonArray();
                            for (int k = 0; k < numKeyFrames; k++) {
                                JsonObject jsonKeyFrame = new JsonObject();
                                float FProgress2;
                                try {
                                    FProgress2 = floatParam.getKeyFrameProgress(k);
                                } catch (NullPointerException e) {
                                    Log.e("f", "addFloatKeyFrames, got null progress!");
                                    continue;
                                }
                                float FValue;
                                try {
                                    FValue = floatParam.getKeyFrameValue(k);
                                } catch (NullPointerException e) {
                                    Log.e("f", "addFloatKeyFrames, got null data!");
                                    continue;
                                }
                                KeyFrameTimeline.KeyFrame keyFrame3;
                                try {
                                    keyFrame3 = autoKeyFrames.getKeyFrame(k);
                                } catch (NullPointerException e) {
                                    Log.e("f", "addFloatKeyFrames, got null KeyFrameData!");
                                    continue;
                                }

                                // Progress and data are primitive floats here and are written as
                                // JSON numbers.
                                jsonKeyFrame.add("progress", new JsonPrimitive(FProgress2));
                                jsonKeyFrame.add("data", new JsonPrimitive(FValue));
                                // A null frame record does not throw, so it is checked here; when
                                // it is null the frame is left out of the array even though its
                                // progress and value were read.
                                if (keyFrame3 != null) {
                                    jsonKeyFrame.add("easeInEnabled", new JsonPrimitive(keyFrame3.easeInEnabled));
                                    jsonKeyFrame.add("easeInCtrlValueX", new JsonPrimitive(keyFrame3.easeInX));
                                    jsonKeyFrame.add("easeInCtrlValueY", new JsonPrimitive(keyFrame3.easeInY));
                                    jsonKeyFrame.add("easeOutEnabled", new JsonPrimitive(keyFrame3.easeOutEnabled));
                                    jsonKeyFrame.add("easeOutCtrlValueX", new JsonPrimitive(keyFrame3.easeOutX));
                                    jsonKeyFrame.add("easeOutCtrlValueY", new JsonPrimitive(keyFrame3.easeOutY));
                                    keyFramesJsonArray.add(jsonKeyFrame);
                                }
                            }
                        }
                        break;
                    // COLOR: the current colour becomes an object with r, g, b and a keys taken
                    // from the red, green, blue and alpha fields; each key frame's data nests the
                    // same shape.
                    case COLOR:
                        ColorParam colorParam = (ColorParam) param;
                        ColorParam.ColorValue objPS = colorParam.value;
                        int iAlpha = colorParam.value.alpha;

                        // objectJsonElement is reassigned to a fresh object in each case that uses
                        // it, so one parameter's fields never end up in another's value.
                        objectJsonElement = new JsonObject();
                        objectJsonElement.add("r", new JsonPrimitive(objPS.red));
                        objectJsonElement.add("g", new JsonPrimitive(objPS.green));
                        objectJsonElement.add("b", new JsonPrimitive(objPS.blue));
                        objectJsonElement.add("a", new JsonPrimitive(objPS.alpha));
                        value = objectJsonElement;
                        autoKeyFrames = colorParam.keyFrames;
                        int numKeyFrames2 = autoKeyFrames.size();
                        // Leaving the switch here with a null array skips the loop; value has
                        // already been set above.
                        if(numKeyFrames2 == 0){
                            keyFramesJsonArray = null;
                            break;
                        }

                        // From this point the case always produces a keyFrames array, even if
                        // every frame turns out to be skipped.
                        keyFramesJsonArray = new JsonArray();
                        for(int k = 0; k < numKeyFrames2; k++){
                            JsonObject colorJsonObject = new JsonObject();
                            Float colorProgress;
                            try{
                                colorProgress = (Float) autoKeyFrames.getKeyAt(k);
                                colorProgress.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addColorKeyFrames, got null progress!");
                                continue;
                            }
                            ColorParam.ColorValue cData;
                            try {
                                // The cast alone does not throw on null, so requireNonNull makes a
                                // null colour value throw here and skip the frame.
                                cData = (ColorParam.ColorValue) Objects.requireNonNull(autoKeyFrames.getValue(k));
                            } catch (NullPointerException e) {
                                Log.e("f", "addColorKeyFrames, got null data!");
                                continue;
                            }
                            KeyFrameTimeline.KeyFrame keyFrameData;
                            try {
                                keyFrameData = autoKeyFrames.getKeyFrame(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addColorKeyFrames, got null KeyFrameData!");
                                continue;
                            }
                            // The colour data is nested as its own object under data, not written
                            // as a single number as in the INT and FLOAT cases.
                            colorJsonObject.add("progress", new JsonPrimitive(colorProgress));
                            JsonObject colorDataJo = new JsonObject();
                            colorDataJo.add("r", new JsonPrimitive(cData.red));
                            colorDataJo.add("g", new JsonPrimitive(cData.green));
                            colorDataJo.add("b", new JsonPrimitive(cData.blue));
                            colorDataJo.add("a", new JsonPrimitive(cData.alpha));
                            colorJsonObject.add("data", colorDataJo);
                            colorJsonObject.add("easeInEnabled", new JsonPrimitive(keyFrameData.easeInEnabled));
                            colorJsonObject.add("easeInCtrlValueX", new JsonPrimitive(keyFrameData.easeInX));
                            colorJsonObject.add("easeInCtrlValueY", new JsonPrimitive(keyFrameData.easeInY));
                            colorJsonObject.add("easeOutEnabled", new JsonPrimitive(keyFrameData.easeOutEnabled));
                            colorJsonObject.add("easeOutCtrlValueX", new JsonPrimitive(keyFrameData.easeOutX));
                            colorJsonObject.add("easeOutCtrlValueY", new JsonPrimitive(keyFrameData.easeOutY));
                            keyFramesJsonArray.add(colorJsonObject);
                        }
                        break;
                    // COLORPICKER: written the same way as COLOR, with r, g, b and a keys both for
                    // the current value and for each key frame's data.
                    case COLORPICKER:
                        ColorPickerParam cpp = (ColorPickerParam) param;
                        ColorPickerParam.ColorPickerValue ss = cpp.value;
                        int cppalpha = cpp.value.alpha;
                        objectJsonElement = new JsonObject();
                        objectJsonElement.add("r", new JsonPrimitive(ss.red));
                        objectJsonElement.add("g", new JsonPrimitive(ss.green));
                        objectJsonElement.add("b", new JsonPrimitive(ss.blue));
                        objectJsonElement.add("a", new JsonPrimitive(ss.alpha));
                        value = objectJsonElement;
                        autoKeyFrames = cpp.keyFrames;
                        int ss2 = autoKeyFrames.size();
                        if(ss2 == 0){
                            keyFramesJsonArray = null;
                            break;
                        }
                        keyFramesJsonArray = new JsonArray();
                        for(int k = 0; k < ss2; k++){
                            JsonObject cppKj = new JsonObject();
                            Float cppProgress;
                            try{
                                cppProgress = (Float) autoKeyFrames.getKeyAt(k);
                                cppProgress.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addColorPickerKeyFrames, got null progress!");
                                continue;
                            }
                            ColorPickerParam.ColorPickerValue cppData;
                            try{
                                // requireNonNull turns a null value into a NullPointerException,
                                // so the catch below skips the frame.
                                cppData = (ColorPickerParam.ColorPickerValue) Objects.requireNonNull(autoKeyFrames.getValue(k));
                            } catch (NullPointerException e) {
                                Log.e("f", "addColorPickerKeyFrames, got null data!");
                                continue;
                            }
                            KeyFrameTimeline.KeyFrame cppKeyFrame;
                            try{
                                cppKeyFrame = autoKeyFrames.getKeyFrame(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addColorPickerKeyFrames, got null KeyFrameData!");
                                continue;
                            }
                            cppKj.add("progress", new JsonPrimitive(cppProgress));
                            JsonObject cppDataJo = new JsonObject();
                            cppDataJo.add("r", new JsonPrimitive(cppData.red));
                            cppDataJo.add("g", new JsonPrimitive(cppData.green));
                            cppDataJo.add("b", new JsonPrimitive(cppData.blue));
                            cppDataJo.add("a", new JsonPrimitive(cppData.alpha));
                            cppKj.add("data", cppDataJo);
                            cppKj.add("easeInEnabled", new JsonPrimitive(cppKeyFrame.easeInEnabled));
                            cppKj.add("easeInCtrlValueX", new JsonPrimitive(cppKeyFrame.easeInX));
                            cppKj.add("easeInCtrlValueY", new JsonPrimitive(cppKeyFrame.easeInY));
                            cppKj.add("easeOutEnabled", new JsonPrimitive(cppKeyFrame.easeOutEnabled));
                            cppKj.add("easeOutCtrlValueX", new JsonPrimitive(cppKeyFrame.easeOutX));
                            cppKj.add("easeOutCtrlValueY", new JsonPrimitive(cppKeyFrame.easeOutY));
                            keyFramesJsonArray.add(cppKj);
                        }
                        break;
                    // BOUNDINGBOX: the box is written with keys in the order bottom, right, top,
                    // left, and Gson's JsonObject keeps that insertion order in the output.
                    case BOUNDINGBOX:
                        BoundingBoxParam boundBox = (BoundingBoxParam) param;
                        BoundingBoxParam.BoundingBox bbb = boundBox.value;
                        float bbba = boundBox.value.left;
                        JsonObject boundBoxJo = new JsonObject();
                        boundBoxJo.add("bottom", new JsonPrimitive(bbb.bottom));
                        boundBoxJo.add("right", new JsonPrimitive(bbb.right));
                        boundBoxJo.add("top", new JsonPrimitive(bbb.top));
                        boundBoxJo.add("left", new JsonPrimitive(bbb.left));
                        value = boundBoxJo;
                        autoKeyFrames = boundBox.keyFrames;
                        int totalFrames = autoKeyFrames.size();
                        if(totalFrames == 0){
                            keyFramesJsonArray = null;
                            break;
                        }
                        keyFramesJsonArray = new JsonArray();
                        for(int k = 0; k < totalFrames; k++){
                            JsonObject boundBoxKj = new JsonObject();
                            Float boundBoxProgress;
                            try{
                                boundBoxProgress = (Float) autoKeyFrames.getKeyAt(k);
                                boundBoxProgress.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addBoundingBoxKeyFrames, got null progress!");
                                continue;
                            }
                            BoundingBoxParam.BoundingBox bBoxData;
                            try {
                                // This try has no explicit null check, so a null box is not caught
                                // here and is handled by the check further down.
                                bBoxData = (BoundingBoxParam.BoundingBox) boundBox.keyFrames.getValue(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addBoundingBoxKeyFrames, got null data!");
                                continue;
                            }
                            KeyFrameTimeline.KeyFrame bbKeyframe;
                            try {
                                bbKeyframe = autoKeyFrames.getKeyFrame(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addBoundingBoxKeyFrames, got null KeyFrameData!");
                                continue;
                            }
                            boundBoxKj.add("progress", new JsonPrimitive(boundBoxProgress));
                            // A null box or a null frame record leaves the whole frame out of the
                            // array; its progress was already put on boundBoxKj, but that object
                            // is then dropped.
                            if(bBoxData != null){
                                JsonObject boundBoxJo2 = new JsonObject();
                                boundBoxJo2.add("bottom", new JsonPrimitive(bBoxData.bottom));
                                boundBoxJo2.add("right", new JsonPrimitive(bBoxData.right));
                                boundBoxJo2.add("top", new JsonPrimitive(bBoxData.top));
                                boundBoxJo2.add("left", new JsonPrimitive(bBoxData.left));
                                boundBoxKj.add("data", boundBoxJo2);
                                if(bbKeyframe != null){
                                    boundBoxKj.add("easeInEnabled", new JsonPrimitive(bbKeyframe.easeInEnabled));
                                    boundBoxKj.add("easeInCtrlValueX", new JsonPrimitive(bbKeyframe.easeInX));
                                    boundBoxKj.add("easeInCtrlValueY", new JsonPrimitive(bbKeyframe.easeInY));
                                    boundBoxKj.add("easeOutEnabled", new JsonPrimitive(bbKeyframe.easeOutEnabled));
                                    boundBoxKj.add("easeOutCtrlValueX", new JsonPrimitive(bbKeyframe.easeOutX));
                                    boundBoxKj.add("easeOutCtrlValueY", new JsonPrimitive(bbKeyframe.easeOutY));
                                    keyFramesJsonArray.add(boundBoxKj);
                                }
                            }
                        }
                        break;
                    // BOOLEAN: the current value is written as JSON true or false, and each key
                    // frame's data is the Boolean stored in the timeline.
                    case BOOLEAN:
                        BooleanParameter boolpm = (BooleanParameter) param;
                        boolean binKeyFrame = boolpm.value;
                        JsonPrimitive binKeyFrameValue = new JsonPrimitive(binKeyFrame);
                        autoKeyFrames = boolpm.keyframes;
                        int boolpmKeyFrames = autoKeyFrames.size();
                        // With no key frames, value is set here before leaving the switch;
                        // otherwise it is set after the loop at the end of this case.
                        if(boolpmKeyFrames == 0){
                            value = binKeyFrameValue;
                            keyFramesJsonArray = null;
                            break;
                        }
                        keyFramesJsonArray = new JsonArray();
                        for(int k = 0; k < boolpmKeyFrames; k++){
                            JsonObject boolKj = new JsonObject();
                            Float boolProgress;
                            try {
                                boolProgress = (Float) autoKeyFrames.getKeyAt(k);
                                boolProgress.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addBooleanKeyFrames, got null progress!");
                                continue;
                            }
                            Boolean bmKeyFrameData;
                            try {
                                // getClass on the cast Boolean throws on null, so a missing value
                                // skips the frame.
                                bmKeyFrameData = (Boolean) autoKeyFrames.getValue(k);
                                bmKeyFrameData.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addBooleanKeyFrames, got null data!");
                                continue;
                            }
                            KeyFrameTimeline.KeyFrame keyFrameData4;
                            try {
                                keyFrameData4 = autoKeyFrames.getKeyFrame(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addBooleanKeyFrames, got null keyFrameData!");
                                continue;
                            }
                            boolKj.add("progress", new JsonPrimitive(boolProgress));
                            boolKj.add("data", new JsonPrimitive(bmKeyFrameData));
                            boolKj.add("easeInEnabled", new JsonPrimitive(keyFrameData4.easeInEnabled));
                            boolKj.add("easeInCtrlValueX", new JsonPrimitive(keyFrameData4.easeInX));
                            boolKj.add("easeInCtrlValueY", new JsonPrimitive(keyFrameData4.easeInY));
                            boolKj.add("easeOutEnabled", new JsonPrimitive(keyFrameData4.easeOutEnabled));
                            boolKj.add("easeOutCtrlValueX", new JsonPrimitive(keyFrameData4.easeOutX));
                            boolKj.add("easeOutCtrlValueY", new JsonPrimitive(keyFrameData4.easeOutY));
                            keyFramesJsonArray.add(boolKj);
                        }
                        // Set after the loop so that the current value is written next to the key
                        // frames.
                        value = binKeyFrameValue;
                        break;
                    // POSITION: the current value becomes an object with x and y, so posX 0.25 and
                    // posY 0.75 give {"x":0.25,"y":0.75}; each key frame nests the same shape
                    // under data.
                    case POSITION:
                        PositionParam positionParam = (PositionParam) param;
                        PositionParam.PositionValue posParamValue = positionParam.value;
                        float posParty = positionParam.value.posX;
                        objectJsonElement = new JsonObject();
                        objectJsonElement.add("x", new JsonPrimitive(posParamValue.posX));
                        objectJsonElement.add("y", new JsonPrimitive(posParamValue.posY));
                        value = objectJsonElement;
                        autoKeyFrames = positionParam.keyFrames;
                        int positionKeyFrames = autoKeyFrames.size();
                        if(positionKeyFrames == 0){
                            keyFramesJsonArray = null;
                            break;
                        }
                        keyFramesJsonArray = new JsonArray();
                        for(int k = 0; k < positionKeyFrames; k++){
                            JsonObject positionKj = new JsonObject();
                            Float positionValue;
                            try {
                                positionValue = (Float) autoKeyFrames.getKeyAt(k);
                                positionValue.getClass();
                            }
                            catch (NullPointerException e) {
                                Log.e("f", "addPositionKeyFrames, got null progress!");
                                continue;
                            }
                            PositionParam.PositionValue positionData;
                            try {
                                // As with colours, a null position value throws here and the frame
                                // is skipped.
                                positionData = (PositionParam.PositionValue) Objects.requireNonNull(autoKeyFrames.getValue(k));
                            } catch (NullPointerException e) {
                                Log.e("f", "addPositionKeyFrames, got null data!");
                                continue;
                            }
                            KeyFrameTimeline.KeyFrame keyFrameData5;
                            try {
                                keyFrameData5 = autoKeyFrames.getKeyFrame(k);
                            } catch (NullPointerException e) {
                                Log.e("f", "addPositionKeyFrames, got null KeyFrameData!");
                                continue;
                            }
                            // positionValue holds the progress key read above, and the position
                            // itself is in positionData.
                            positionKj.add("progress", new JsonPrimitive(positionValue));
                            JsonObject positionDataJo = new JsonObject();
                            positionDataJo.add("x", new JsonPrimitive(positionData.posX));
                            positionDataJo.add("y", new JsonPrimitive(positionData.posY));
                            positionKj.add("data", positionDataJo);
                            positionKj.add("easeInEnabled", new JsonPrimitive(keyFrameData5.easeInEnabled));
                            positionKj.add("easeInCtrlValueX", new JsonPrimitive(keyFrameData5.easeInX));
                            positionKj.add("easeInCtrlValueY", new JsonPrimitive(keyFrameData5.easeInY));
                            positionKj.add("easeOutEnabled", new JsonPrimitive(keyFrameData5.easeOutEnabled));
                            positionKj.add("easeOutCtrlValueX", new JsonPrimitive(keyFrameData5.easeOutX));
                            positionKj.add("easeOutCtrlValueY", new JsonPrimitive(keyFrameData5.easeOutY));
                            keyFramesJsonArray.add(positionKj);
                        }
                        break;

                    // A parameter type with no case here gets a null value, which drops it from
                    // the output below.
                    default:
                        value = null;
                        keyFramesJsonArray = null;
                        break;
                }
                // Only parameters with a value are written. Each becomes an object with name,
                // value and isLink, plus progressMode and keyFrames when a key-frame array was
                // built.
                if(value != null){
                    JsonObject paramJsonObject = new JsonObject();
                    paramJsonObject.addProperty("name", param.name);
                    paramJsonObject.add("value", value);
                    // linked is boxed so that addProperty writes it as a JSON boolean.
                    paramJsonObject.addProperty("isLink", Boolean.valueOf(param.linked));
                    // The array is non-null whenever the timeline had at least one frame, even if
                    // every frame was skipped, so keyFrames can appear as an empty array.
                    if(keyFramesJsonArray != null){
                        paramJsonObject.addProperty("progressMode", param.progressMode);
                        paramJsonObject.add("keyFrames", keyFramesJsonArray);
                    }
                    paramsJsonArray.add(paramJsonObject);
                }

            }
            // If the default case dropped every parameter, params is left out rather than written
            // as an empty array.
            if(paramsJsonArray.size() > 0){
                jSonContainer.add("params", paramsJsonArray);
            }
        }
        // Beat data is added for BeatEffect instances even when they have no adjustable
        // parameters, and beatInfos is written even when the beat list is empty.
        if(d instanceof BeatEffect){
            BeatEffect beat = (BeatEffect) d;
            // Beats are written in list order, each with startTime, endTime, an optional timeWarp
            // and a beatMap array.
            int bs = beat.beats.size();
            JsonArray jsonArray = new JsonArray();
            for(int k = 0; k < bs; k++){
                BeatEffect.BeatInfo beats = beat.beats.get(k);
                JsonObject beatJsonObject = new JsonObject();
                // startTime and endTime are boxed to Long so they are written as JSON numbers.
                beatJsonObject.addProperty("startTime", Long.valueOf(beats.startTime));
                beatJsonObject.addProperty("endTime", Long.valueOf(beats.endTime));
                TimeWarp warp = beats.timeWarp;
                // timeWarp is written only when the beat has one; it holds markIn and markOut from
                // the warp's start and end times, plus its sections.
                if(warp != null){
                    JsonObject timeWarpJo = new JsonObject();
                    timeWarpJo.addProperty("markIn", Long.valueOf(warp.startTime));
                    timeWarpJo.addProperty("markOut", Long.valueOf(warp.endTime));
                    ArrayList<TimeWarp.TimeSection> timeSpeedSections = warp.sections;
                    int ts = timeSpeedSections.size();
                    JsonArray timeSpeedSectionsJo = new JsonArray();
                    for(int bk = 0; bk < ts; bk++){
                        TimeWarp.TimeSection section = timeSpeedSections.get(bk);
                        // Each section produces its own JSON through toJson, so the section format
                        // is decided by TimeWarp.TimeSection and not here.
                        timeSpeedSectionsJo.add(section.toJson());
                    }
                    timeWarpJo.add("timeSpeedSections", timeSpeedSectionsJo);
                    beatJsonObject.add("timeWarp", timeWarpJo);
                }
                // The beat map becomes an array of objects with beatPoint and beatNum. Because it
                // is a HashMap, the array follows the map's iteration order, not insertion order
                // or key order.
                JsonArray jsonArray2 = new JsonArray();
                HashMap beatMap = beats.beatMap;
                beatMap.size();
                for(Map.Entry beatMapEntry : (Set<Map.Entry>) beatMap.entrySet()){
                    JsonObject beatJo = new JsonObject();
                    beatMapEntry.getKey();
                    beatMapEntry.getValue();
                    // Keys and values are cast to Number, so a map holding anything else throws
                    // ClassCastException out of serialize.
                    beatJo.addProperty("beatPoint", (Number) beatMapEntry.getKey());
                    beatJo.addProperty("beatNum", (Number) beatMapEntry.getValue());
                    jsonArray2.add(beatJo);
                }
                beatJsonObject.add("beatMap", jsonArray2);
                jsonArray.add(beatJsonObject);
            }
            // The beat list sits beside params in the root object under this key.
            jSonContainer.add("beatInfos", jsonArray);
        }
        // The finished root object is handed back to Gson as this effect's JSON.
        return jSonContainer;
    }
}
