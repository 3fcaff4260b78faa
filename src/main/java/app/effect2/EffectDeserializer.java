/*
 * Rebuilds a GlfxEffect from a saved JSON object for Gson. It reads "category" and "name", creates
 * the effect with GLFXManager.createEffect, and then copies saved parameter values, keyframes,
 * link flags and progress modes onto that new effect. For beat effects it also rebuilds the beat
 * list, including each beat's time warp and beat map. The pair category "Fx" with name
 * "SkinSmooth" takes its own path: it creates the "private_" effect of that name and rescales two
 * strength values, and it never touches beats. Each parameter is handled according to the type the
 * created parameter reports, so the saved "value" and keyframe "data" must have the shape that
 * type expects.
 */
package app.effect2;

import android.util.Log;

import com.torletro.cesar.glfxmanager.GLFXManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.effect.TimeWarp;
import glfx.param.BeatEffect;
import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;
import glfx.param.IntParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Has no fields, so nothing carries over from one deserialize call to the next; each call builds a
 * fresh effect from its own JSON.
 */
public class EffectDeserializer implements JsonDeserializer {

	/**
	 * Returns the created effect as an Object, or null when GLFXManager.createEffect returns null;
	 * typeOfT and context play no part in the result.
	 */
	@Override
	public final Object deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		// Starts as null so that, if effect creation fails, the method returns null.
		GlfxEffect	effect = null;
		final JsonObject obj = json.getAsJsonObject();

        // Both "category" and "name" are required: Gson's get returns null for a missing member,
        // so getAsString then throws a NullPointerException and no effect is returned.
        final String category = obj.get("category").getAsString();
        final String name = obj.get("name").getAsString();
        // Legacy "Fx" SkinSmooth settings are mapped onto the "private_" SkinSmooth effect.
        if("Fx".equals(category) && "SkinSmooth".equals(name))
        {
        	// Keeps the saved name but swaps the category to "private_". The getParameter calls
        	// below expect this call to return an effect.
        	effect = GLFXManager.createEffect("private_", name);
        	final JsonElement eParams = obj.get("params");
        	if(null != eParams) {
        		final JsonArray aParams = eParams.getAsJsonArray();
        		
        		// getAsJsonArray throws if "params" holds something other than an array. An empty
        		// array leaves every parameter at the value set by createEffect.
        		if (aParams != null && aParams.size() > 0) {
        			for(JsonElement each : aParams) {
        				final JsonObject eParam = (JsonObject) each;
        			
        				final String strParamName = eParam.get("name").getAsString();
        				final JsonElement eParamValue = eParam.get("value");
        				// Only the two strength parameters named below get a value on this path.
        				// Any other saved parameter here only has its isLink flag copied.
        				final EffectParam prm = effect.getParameter(strParamName);
        				// Worked examples for the color strength mapping: 0.8 gives (0.8 − 0.4) ×
        				// 0.5 + 0.2 = 0.4, 1.0 gives 0.5, and exactly 0.4 gives 0.2, so the two
        				// branches meet at 0.4. For the smooth strength, a saved 0.6 becomes 0.3.
        				if("IDS_Vi_Param_ColorStrength_Name".equals(strParamName)) {
        					// Values below 0.4 become 0.2; above that, the excess is halved and added to 0.2.
        					if(eParamValue.getAsFloat() < 0.4F) {
        						((FloatParam)prm).setValue(0.2F);
        					} else {
        						((FloatParam)prm).setValue((eParamValue.getAsFloat() - 0.4F) * 0.5F + 0.2F);
        					}
        				} else if("IDS_Vi_Param_SmoothStrength_Name".equals(strParamName)) {
        					// The legacy smooth strength is halved.
        					((FloatParam)prm).setValue(eParamValue.getAsFloat() * 0.5F);
        				}
        				
						// When "isLink" is missing, the linked flag keeps the value the created
						// effect gave it.
						final JsonElement eParamLinked = eParam.get("isLink");
						if (eParamLinked != null) {
							prm.linked = eParamLinked.getAsBoolean();
						}
        			}
        		}
        	}
        }
        else
        {
        	// Handles every other category and name pair. If createEffect returns null, the effect
        	// != null guards below and the instanceof test further down skip all restoration, so
        	// the method returns null.
        	effect = GLFXManager.createEffect(category, name);
        	
        	// The script location is copied only when the key exists; otherwise the effect keeps
        	// its own location.
        	if(effect != null && obj.has("scriptLocation")) {
            	effect.setScriptLocation(obj.get("scriptLocation").getAsString());
            }
                      
        	if (effect != null) {
				// Saved parameters are applied only for category "Fx", for the names listed here,
				// or for names containing "MosaicFx" or "ColorPreset". Any other effect keeps its
				// created defaults even when "params" is present, so a new effect whose saved
				// values must come back has to be added to this test.
				if ("Fx".equals(effect.getCategory()) || "ColorAdj".equals(effect.getName()) || "ColorTemperature".equals(effect.getName()) || "SkinSmooth".equals(effect.getName()) ||
						"ChromaKey".equals(effect.getName()) || "Sharpness".equals(effect.getName()) || "Hue".equals(effect.getName()) || "BlendingTransition".equals(effect.getName()) ||
						"MaskFx".equals(effect.getName()) || "TitleGLFX".equals(effect.getName()) || "InstaFill".equals(effect.getName()) || "Focus".equals(effect.getName()) ||
						"MosaicFx".equals(effect.getName()) || (effect.getName() != null && effect.getName().contains("MosaicFx")) || "HighlightEfx".equals(effect.getName()) || effect.getName().contains("ColorPreset") ||
						"LUT_Cube".equals(effect.getName()) || "HSVAdjust".equals(effect.getName())) {
					// Apply the saved parameter values; without "params" the defaults stay.
					final JsonElement eParams = obj.get("params");
					// A missing "params" gives a null array, which skips the loop.
					final JsonArray aParams = (eParams != null) ? eParams.getAsJsonArray() : null;

					if (aParams != null && aParams.size() > 0) {
						for(JsonElement each : aParams) {
							// Each entry must be a JSON object; any other element makes this cast
							// throw a ClassCastException.
							final JsonObject eParam = (JsonObject) each;

							final String strParamName = eParam.get("name").getAsString();
							final JsonElement eParamValue = eParam.get("value");
							// "keyFrames" is optional. Every case below sets the static value
							// first and then, if a track was saved, adds its keyframes.
							final JsonElement eParamKeyFrame = eParam.get("keyFrames");

							// The lookup uses the exact saved name, so if a parameter is renamed,
							// its saved data is dropped by the skip below.
							final EffectParam prm = effect.getParameter(strParamName);
							if (prm == null) {
								// Skip parameters the effect doesn't have.
								continue;
							}

							// The switch uses the created parameter's type, not the JSON. By type,
							// "value" must be: a boolean; an object with left, top, right and
							// bottom; an object with integer r, g, b and a; a float; an int; a
							// selection label; or an object with x and y. Any other type reaches
							// the default case and keeps only its link and progress settings.
							switch (prm.getType()) {
								case BOOLEAN:
								{
									final BooleanParameter booleanParam = (BooleanParameter)prm;
									boolean paramValue = eParamValue.getAsBoolean();
									booleanParam.setValue(eParamValue.getAsBoolean());

									// Each break here leaves only the switch, not the loop, so the
									// isLink and progressMode handling after the switch still runs
									// for this parameter.
									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										// Each keyframe must carry "progress" and "data". The six
										// easing members are optional.
										float fProgress = aKeyframe.get("progress").getAsFloat();
										boolean kFValue = aKeyframe.get("data").getAsBoolean();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										// When an easing member is absent, that easing is off and
										// its control values are 0.
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// Arguments go in this order: progress, value, the ease-in
										// flag and its X and Y, then the ease-out flag and its X
										// and Y. BooleanParameter names its track keyframes, with
										// a lower-case f.
										booleanParam.keyframes.putKeyFrame(fProgress, kFValue, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case BOUNDINGBOX:
								{
									final BoundingBoxParam boundingboxParam = (BoundingBoxParam)prm;
									JsonObject boxJsonObj = eParamValue.getAsJsonObject();

									float l = boxJsonObj.get("left").getAsFloat();
									float t = boxJsonObj.get("top").getAsFloat();
									float r = boxJsonObj.get("right").getAsFloat();
									float b = boxJsonObj.get("bottom").getAsFloat();

									// Writes the box fields directly and calls notifyLinks after
									// each one. Linked parameters are therefore told four times,
									// in the order bottom, right, top, left, and the first three
									// calls see a box that is only partly updated.
									boundingboxParam.value.bottom = b; boundingboxParam.notifyLinks();
									boundingboxParam.value.right = r; boundingboxParam.notifyLinks();
									boundingboxParam.value.top = t; boundingboxParam.notifyLinks();
									boundingboxParam.value.left = l; boundingboxParam.notifyLinks();

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										JsonObject aBBox = aKeyframe.get("data").getAsJsonObject();
										float fL = aBBox.get("left").getAsFloat();
										float fT = aBBox.get("top").getAsFloat();
										float fR = aBBox.get("right").getAsFloat();
										float fB = aBBox.get("bottom").getAsFloat();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// BoundingBox is an inner class, so it is built through
										// this parameter instance. Its constructor takes left,
										// top, right, bottom, the same order the values are read
										// in.
										BoundingBoxParam.BoundingBox bb = boundingboxParam.new BoundingBox(fL, fT, fR, fB);
										boundingboxParam.keyFrames.putKeyFrame(fProgress, bb, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case COLOR:
								{
									final ColorParam colorParam = (ColorParam) prm;
									JsonObject colorJsonObj = eParamValue.getAsJsonObject();
									int r = colorJsonObj.get("r").getAsInt();
									int g = colorJsonObj.get("g").getAsInt();
									int b = colorJsonObj.get("b").getAsInt();
									int a = colorJsonObj.get("a").getAsInt();
									// The channels are read as JSON ints. All four members must be
									// present, or getAsInt on a null element throws.
									colorParam.setRed(colorJsonObj.get("r").getAsInt());
									colorParam.setGreen(colorJsonObj.get("g").getAsInt());
									colorParam.setBlue(colorJsonObj.get("b").getAsInt());
									colorParam.setAlpha(colorJsonObj.get("a").getAsInt());

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										JsonObject eKFData = aKeyframe.get("data").getAsJsonObject();
										int kFR = eKFData.get("r").getAsInt();
										int kFG = eKFData.get("g").getAsInt();
										int kFB = eKFData.get("b").getAsInt();
										int kFA = eKFData.get("a").getAsInt();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// ColorValue takes alpha first. For example, data {r:255,
										// g:0, b:0, a:128} becomes ColorValue(128, 255, 0, 0).
										ColorParam.ColorValue cv = colorParam.new ColorValue(kFA, kFR, kFG, kFB);
										colorParam.keyFrames.putKeyFrame(fProgress, cv, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case COLORPICKER:
								{
									final ColorPickerParam colorpickerParam = (ColorPickerParam)prm;
									JsonObject colorJsonObj = eParamValue.getAsJsonObject();
									int r = colorJsonObj.get("r").getAsInt();
									int g = colorJsonObj.get("g").getAsInt();
									int b = colorJsonObj.get("b").getAsInt();
									int a = colorJsonObj.get("a").getAsInt();
									// Like the bounding box, each channel field is written
									// directly and then notifyLinks is called, in the order red,
									// green, blue, alpha.
									colorpickerParam.value.red = colorJsonObj.get("r").getAsInt(); colorpickerParam.notifyLinks();
									colorpickerParam.value.green = colorJsonObj.get("g").getAsInt(); colorpickerParam.notifyLinks();
									colorpickerParam.value.blue = colorJsonObj.get("b").getAsInt(); colorpickerParam.notifyLinks();
									colorpickerParam.value.alpha = colorJsonObj.get("a").getAsInt(); colorpickerParam.notifyLinks();

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										JsonObject eKFData = aKeyframe.get("data").getAsJsonObject();
										int kFR = eKFData.get("r").getAsInt();
										int kFG = eKFData.get("g").getAsInt();
										int kFB = eKFData.get("b").getAsInt();
										int kFA = eKFData.get("a").getAsInt();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// ColorPickerValue also takes alpha first, followed by
										// red, green and blue.
										ColorPickerParam.ColorPickerValue cpv = colorpickerParam.new ColorPickerValue(kFA, kFR, kFG, kFB);
										colorpickerParam.keyFrames.putKeyFrame(fProgress, cpv, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case FLOAT:
								{
									final FloatParam floatParam = (FloatParam) prm;
									float fParamValue = eParamValue.getAsFloat();
									// The saved float becomes the static value, and any keyframes
									// saved below are added to the track.
									floatParam.setValue(eParamValue.getAsFloat());

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										float kFValue = aKeyframe.get("data").getAsFloat();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										floatParam.keyFrames.putKeyFrame(fProgress, kFValue, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case INT:
								{
									final IntParam intParam = (IntParam) prm;
									int paramValue = eParamValue.getAsInt();
									// The saved int becomes the static value, and any keyframes
									// saved below are added to the track.
									intParam.setValue(eParamValue.getAsInt());

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										int kFValue = aKeyframe.get("data").getAsInt();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										intParam.keyFrames.putKeyFrame(fProgress, kFValue, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case SELECTION:
								{
									final SelectionParam selectionParam = (SelectionParam) prm;
									// The static value is saved as a selection label, not an
									// index. It is matched with equals against the selections
									// array, and the first match sets the index. For example,
									// selections {"A", "B"} with value "B" gives setSelection(1).
									// If no label matches, the current selection stays.
									String paramValue = eParamValue.getAsString();
									for(int i = 0; i < selectionParam.selections.length; ++i)
									{
										if(selectionParam.selections[i].equals(paramValue))
										{
											selectionParam.setSelection(i);
											break;
										}
									}

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										// Unlike the static value, keyframe "data" here is an int
										// index into selections.
										int kFValue = aKeyframe.get("data").getAsInt();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// Like BooleanParameter, SelectionParam names its track
										// keyframes, with a lower-case f.
										selectionParam.keyframes.putKeyFrame(fProgress, kFValue, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}
								case POSITION:
								{
									final PositionParam posParam = (PositionParam)prm;
									JsonObject posJsonObj = eParamValue.getAsJsonObject();
									float x = posJsonObj.get("x").getAsFloat();
									float y = posJsonObj.get("y").getAsFloat();
									// Sets x and then y, calling notifyLinks after each.
									posParam.value.posX = posJsonObj.get("x").getAsFloat(); posParam.notifyLinks();
									posParam.value.posY = posJsonObj.get("y").getAsFloat(); posParam.notifyLinks();

									if (eParamKeyFrame == null) break;
									final JsonArray keyframeArr = eParamKeyFrame.getAsJsonArray();
									if (keyframeArr == null || keyframeArr.size() == 0) break;

									for (JsonElement eachKF : keyframeArr) {
										JsonObject aKeyframe = (JsonObject) eachKF;
										float fProgress = aKeyframe.get("progress").getAsFloat();
										JsonObject aPosition = aKeyframe.get("data").getAsJsonObject();
										float fX = aPosition.get("x").getAsFloat();
										float fY = aPosition.get("y").getAsFloat();

										JsonElement eJsonFE = aKeyframe.get("easeInEnabled");
										boolean bEaseInEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeInCtrlValueX");
										float fEaseInCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeInCtrlValueY");
										float fEaseInCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutEnabled");
										boolean bEaseOutEnbaled = (eJsonFE != null)? eJsonFE.getAsBoolean() : false;

										eJsonFE = aKeyframe.get("easeOutCtrlValueX");
										float fEaseOutCtrlValueX = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										eJsonFE = aKeyframe.get("easeOutCtrlValueY");
										float fEaseOutCtrlValueY = (eJsonFE != null)? eJsonFE.getAsFloat() : 0;

										// PositionValue is an inner class built through this
										// parameter instance, taking x and then y.
										PositionParam.PositionValue cpv = posParam.new PositionValue(fX, fY);
										posParam.keyFrames.putKeyFrame(fProgress, cpv, bEaseInEnbaled, fEaseInCtrlValueX,
												fEaseInCtrlValueY, bEaseOutEnbaled, fEaseOutCtrlValueX, fEaseOutCtrlValueY);
									}
									break;
								}

								// For other parameter types, the saved value and keyframes are
								// ignored.
								default:
									break;
							}

							// Runs for every parameter that was found, whatever happened in the
							// switch.
							final JsonElement eParamLinked = eParam.get("isLink");
							if (eParamLinked != null) {
								prm.linked = eParamLinked.getAsBoolean();
							}

							// When the key is absent, progressMode is unchanged. Otherwise the
							// saved string is stored as is, without checking it against the
							// ProgressMode constants.
							final JsonElement eParamProgress = eParam.get("progressMode");
							if (eParamProgress != null) {
								final String strProgress = eParamProgress.getAsString();
								if(strProgress == null) {
									// Falls back to the string form of NONE, so progressMode stays
									// a string like the saved values.
									prm.progressMode = EffectParam.ProgressMode.NONE.toString();
								}else {
									prm.progressMode = strProgress;
								}
							}
						}

					}
				}
			}

			// Runs for any created BeatEffect, whether or not its name passed the parameter test
			// above. The legacy SkinSmooth path never reaches this point.
			if(effect instanceof BeatEffect) {
				BeatEffect beatEffect = (BeatEffect)effect;
				if(null != beatEffect){
					// Clears the list and resets nextBeat while holding the lock on the beats
					// list. The clear happens even when no "beatInfos" was saved, which leaves the
					// effect with an empty beat list.
					synchronized(beatEffect.beats){
						beatEffect.beats.clear();
						beatEffect.nextBeat = 0;
					}
					// JsonObject.getAsJsonArray returns null when "beatInfos" is missing, which
					// skips the rebuild.
					JsonArray beatInfosObj = obj.getAsJsonArray("beatInfos");
					if(null != beatInfosObj){
						int beatInfoNum = beatInfosObj.size();
						// Logs how many beat entries are about to be restored.
						Log.e("d", String.format(Locale.US, "restoreBeatInfos, beatInfo count %d", beatInfoNum));
						for(int i = 0; i < beatInfoNum; ++i){
							JsonElement eBeatInfo = beatInfosObj.get(i);
							if(null != eBeatInfo){
								JsonObject beatInfoObj = eBeatInfo.getAsJsonObject();
								if((null != beatInfoObj) && !beatInfoObj.isJsonNull()){
									// start time
									BeatEffect.BeatInfo beatInfoThis = new BeatEffect.BeatInfo();
									// startTime and endTime are optional; a missing one keeps the
									// value set by the BeatInfo constructor.
									JsonElement startTimeElement = beatInfoObj.get("startTime");
									if(null != startTimeElement) {
										beatInfoThis.startTime = startTimeElement.getAsLong();
									}
									// end time
									JsonElement endTimeElement = beatInfoObj.get("endTime");
									if(null != endTimeElement) {
										beatInfoThis.endTime = endTimeElement.getAsLong();
									}

									// time warp
									JsonElement timeWarpElement = beatInfoObj.get("timeWarp");
									if ((null != timeWarpElement) && !timeWarpElement.isJsonNull()) {
										// Times must be read before this step because duration
										// comes from them. It is zero or negative when endTime is
										// not after startTime.
										long duration = beatInfoThis.endTime - beatInfoThis.startTime;
										TimeWarp timeWarp = null;
										final JsonObject twObj = timeWarpElement.getAsJsonObject();
										if ((null != twObj) && !twObj.isJsonNull()) {

											JsonElement markInElement = twObj.get("markIn");
											// markIn and markOut default to 0 when missing or
											// null.
											long markIn = 0;
											if (null != markInElement && !markInElement.isJsonNull())
												markIn = markInElement.getAsLong();
											JsonElement markOutElement = twObj.get("markOut");
											long markOut = 0;
											if (null != markOutElement && !markOutElement.isJsonNull())
												markOut = markOutElement.getAsLong();

											timeWarp = new TimeWarp(markIn, markOut);

											// Speed sections, when present, define the time warp
											if (twObj.has("timeSpeedSections")) {
												JsonElement sectionsElement = twObj.get("timeSpeedSections");
												JsonArray sectionsObj = sectionsElement.getAsJsonArray();
												final int sectionNum = ((null != sectionsObj) && !sectionsObj.isJsonNull()) ? sectionsObj.size() : 0;
												for (int j = 0; j < sectionNum; ++j) {
													JsonElement eSection = sectionsObj.get(j);
													if ((null != eSection) && !eSection.isJsonNull()) {
														JsonObject sectionObj = eSection.getAsJsonObject();
														// If a section's type is missing or is not 1 to 6,
														// section stays null and is added to the list as
														// null.
														TimeWarp.TimeSection section = null;
														JsonElement eType = sectionObj.get("type");
														if ((null != eType) && !eType.isJsonNull()) {
															final int type = eType.getAsInt();
															// Type 1 reads its single speed from "speed" after
															// readFromJson. Types 2 to 6 read their speeds with
															// readSpeedsFromJson instead.
															if (1 == type) {
																TimeWarp.UniSpeedSection usSection = new TimeWarp.UniSpeedSection();
																usSection.readFromJson(sectionObj);
																eType = sectionObj.get("speed");
																if ((null != eType) && !eType.isJsonNull()) {
																	// The speed is overridden only when present;
																	// otherwise it keeps whatever readFromJson left.
																	usSection.speed = eType.getAsDouble();
																}
																section = usSection;
															} else if (2 == type) {
																TimeWarp.LinearSpeedSection lsSection = new TimeWarp.LinearSpeedSection();
																lsSection.readFromJson(sectionObj);
																lsSection.readSpeedsFromJson(sectionObj);
																section = lsSection;
															} else if (3 == type) {
																TimeWarp.CubicEaseInSpeedSection esSection = new TimeWarp.CubicEaseInSpeedSection();
																esSection.readFromJson(sectionObj);
																esSection.readSpeedsFromJson(sectionObj);
																section = esSection;
															} else if (4 == type) {
																TimeWarp.CubicEaseOutSpeedSection eoSection = new TimeWarp.CubicEaseOutSpeedSection();
																eoSection.readFromJson(sectionObj);
																eoSection.readSpeedsFromJson(sectionObj);
																section = eoSection;
															} else if (5 == type) {
																TimeWarp.CubicEaseInOutSpeedSection  eioSection = new TimeWarp.CubicEaseInOutSpeedSection();
																eioSection.readFromJson(sectionObj);
																eioSection.readSpeedsFromJson(sectionObj);
																section = eioSection;
															} else if (6 == type) {
																TimeWarp.BezierEasingSpeedSection beSection = new TimeWarp.BezierEasingSpeedSection();
																beSection.readFromJson(sectionObj);
																beSection.readSpeedsFromJson(sectionObj);
																section = beSection;
															}
														}
														timeWarp.sections.add(section);
													}
												}
												// Called once, after the list is complete, so it
												// sees every section that was added.
												timeWarp.updateUniSpeedFlag();
											} else {
												if (duration > 0) { // Without sections, build them from the easing flags
													// easing
													JsonElement eType = twObj.get("easeInEnabled");
													boolean inEasing = (null != eType) && !eType.isJsonNull() ? eType.getAsBoolean() : false;
													eType = twObj.get("easeOutEnabled");
													boolean outEasing = (null != eType) && !eType.isJsonNull() ? eType.getAsBoolean() : false;
													// For example, startTime 1000 and endTime 3000 pass
													// a duration of 2000, along with the saved easing
													// flags.
													timeWarp.updateEasingByDuration(duration, inEasing, outEasing);
												} else {
													// When duration is zero or negative, sections are
													// built from 1.0 with both easings turned off.
													timeWarp.updateSectionsByEasing(1.0, false, false);
												}
											}
										}
										// Assigned only when "timeWarp" is present and not JSON
										// null; otherwise the BeatInfo keeps its own time warp.
										beatInfoThis.timeWarp = timeWarp;
									}

									// beat map
									JsonArray beatMapElement = beatInfoObj.getAsJsonArray("beatMap");
									if(null != beatMapElement){
										int beatMapNum = beatMapElement.size();
										for(int j = 0; j < beatMapNum; ++j){
											JsonElement eBeat = beatMapElement.get(j);
											if((null != eBeat) && !eBeat.isJsonNull()){
												JsonObject beatObj = eBeat.getAsJsonObject();
												JsonElement beatPointElement = beatObj.get("beatPoint");
												// A missing "beatPoint" becomes −1, and the check
												// below drops that entry. A missing "beatNum" also
												// becomes −1 but is still stored. For example,
												// {"beatPoint":500} puts 500 → −1.
												long beatPoint = (null != beatPointElement)? beatPointElement.getAsLong() : -1;
												JsonElement beatNumElement = beatObj.get("beatNum");

												int beatNum = (null != beatNumElement)? beatNumElement.getAsInt() : -1;
												if(beatPoint >= 0){
													beatInfoThis.beatMap.put(beatPoint, beatNum);
												}
											}
										}
									}
									// Beats are appended in the order of the saved array, even
									// those with no times or beat map.
									beatEffect.beats.add(beatInfoThis);
								}
							}
						}
					}
				}
			}
        }

		// Returns the rebuilt effect, or null when createEffect returned null.
		return effect;
	}

}
