/*
 * Reads effect configuration from XML: parseDocument turns a stream into a normalized DOM,
 * loadParameters opens an effect's ParameterList.xml asset and feeds each effect_parameter element
 * to parseParameter, and parseFolder turns a folder element into an EffectFolder. Lookups go
 * through getElementText, which takes the first matching descendant's text, and through parseInt
 * and parseFloat, which map null or malformed text to zero instead of throwing. Bad or incomplete
 * entries are logged and dropped by returning null rather than failing the whole file, so callers
 * must check for null results.
 */
package effectconfig;

import util.PathUtils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.files.StreamUtils;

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
import glfx.param.TextureParam;

import util.SharedHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EffectXmlParser {
    public static Throwable lastError;

    private EffectXmlParser() {
    }

    /**
     * Each failure is logged under tag "c" and yields null rather than an exception, so callers
     * such as loadParameters must check the result before use.
     */
    public static Document parseDocument(InputStream inputStream) {
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        if (newInstance == null) {
            Log.e("c", "DocumentBuilderFactory create fail");
            return null;
        }
        // Keep external entities from being resolved where the parser supports it.
        try {
            newInstance.setFeature("http://xml.org/sax/features/external-general-entities", false);
            newInstance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Rejecting either feature is not fatal: the warning is logged and the builder is
            // still created.
            Log.w("c", "disable external entities fail: " + e);
        }
        try {
            documentBuilder = newInstance.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.e("c", "newDocumentBuilder fail: " + e);
        }
        // newDocumentBuilder's exception is caught above, so a null builder here is the only sign
        // of that failure.
        if (documentBuilder == null) {
            Log.e("c", "newDocumentBuilder fail");
            return null;
        }
        Document document = null;
        try {
            document = documentBuilder.parse(inputStream);
        } catch (SAXException e2) {
            Log.e("c", "parse fail: " + e2);
        } catch (IOException e3) {
            Log.e("c", "parse fail: " + e3);
        }
        if (document == null) {
            Log.e("c", "Document parse fail");
            return null;
        }
        // normalize merges adjacent text nodes across the tree before any lookups, so later reads
        // see one text node per run of text.
        document.getDocumentElement().normalize();
        return document;
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, so the first match
     * in document order wins, which may be a deeper element with the same tag. Returns null when
     * no element has the tag.
     */
    public static String getElementText(Element element, String tagName) {
        NodeList elementsByTagName = element.getElementsByTagName(tagName);
        if (elementsByTagName == null || elementsByTagName.getLength() <= 0) {
            return null;
        }
        return elementsByTagName.item(0).getTextContent();
    }

    /**
     * An element that exists but has empty text counts as missing: for <range></range> this
     * returns defaultText, e.g. "1" in the integer branch of parseParameter.
     */
    public static String getElementTextOrDefault(Element element, String tagName, String defaultText) {
        String elementText = getElementText(element, tagName);
        return !TextUtils.isEmpty(elementText) ? elementText : defaultText;
    }

    /**
     * The asset path is the effect's file path plus the separator and ParameterList.xml. An
     * IOException from opening the asset propagates to the caller; a document that fails to parse
     * returns silently with no parameters added.
     */
    public static void loadParameters(GlfxEffect glfxEffect) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = glfxEffect.getResources().getAssets().open(glfxEffect.getFilePath() + File.separator + "ParameterList.xml");
            Document document = parseDocument(inputStream);
            if (document == null) {
                return;
            }
            NodeList elementsByTagName = document.getElementsByTagName("effect_parameter");
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                Node item = elementsByTagName.item(i);
                // Node type 1 is Node.ELEMENT_NODE; parameters are added in document order and any
                // entry parseParameter rejects is skipped without stopping the loop.
                if (item.getNodeType() == 1) {
                    EffectParam parseParameter = parseParameter(glfxEffect, (Element) item);
                    if (parseParameter != null) {
                        glfxEffect.addParameter(parseParameter);
                    }
                }
            }
        } finally {
            // Runs on every exit, including the early return for an unparsable document.
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * folder_name, effect_category and folder_id are required, and any missing or empty one yields
     * null; folder_sku and folder_video_url may be null in the result. baseDir only matters for
     * Transition folders.
     */
    public static EffectFolder parseFolder(Element element, String baseDir) {
        String folderName = getElementText(element, "folder_name");
        if (TextUtils.isEmpty(folderName)) {
            return null;
        }
        String category = getElementText(element, "effect_category");
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        String folderId = getElementText(element, "folder_id");
        if (TextUtils.isEmpty(folderId)) {
            return null;
        }
        String sku = getElementText(element, "folder_sku");
        String videoUrl = getElementText(element, "folder_video_url");
        ArrayList<String> arrayList = new ArrayList<>();
        NodeList elementsByTagName = element.getElementsByTagName("folder_thumbnail");
        for (int i = 0; i < elementsByTagName.getLength(); i++) {
            Node item = elementsByTagName.item(i);
            if (item.getNodeType() == 1) {
                String textContent = item.getTextContent();
                // For Transition folders the thumbnail text is replaced by a local path: its third
                // slash-separated segment, e.g. "b" from "x/a/b", is combined by the builder
                // helpers with baseDir (or a fixed folder under external storage when baseDir is
                // null), "Transition", that segment and "animationThumbnail". Text with fewer than
                // three segments makes the index throw ArrayIndexOutOfBoundsException.
                if ("Transition".equals(category)) {
                    String transitionFolder = textContent.split("/")[2];
                    File powerDirectorDir = new File(Environment.getExternalStorageDirectory(), "PowerDirector");
                    StringBuilder u = SharedHelpers.newBuilder(baseDir == null ? powerDirectorDir.getAbsolutePath() : baseDir);
                    String separator = File.separator;
                    SharedHelpers.appendAll(u, separator, "Transition", separator, transitionFolder);
                    textContent = PathUtils.join(u, separator, "animationThumbnail");
                }
                arrayList.add(textContent);
            }
        }
        return new EffectFolder(folderName, folderId, category, sku, arrayList, videoUrl);
    }

    /**
     * Builds one EffectParam from an effect_parameter element in two stages: a type-specific
     * constructor chosen by parameter_type, then shared fields that also require non-empty
     * glsl_name and glsl_type. Returns null when the name, type, required values or GLSL fields
     * are missing or the type label is unknown; a missing data_type becomes 0 through parseInt.
     */
    public static EffectParam parseParameter(GlfxEffect glfxEffect, Element element) {
        EffectParam effectParam;
        String parameterName = getElementText(element, "parameter_name");
        if (TextUtils.isEmpty(parameterName)) {
            return null;
        }
        String parameterType = getElementText(element, "parameter_type");
        if (parameterType == null) {
            Log.e("c", "No parameter type for effect: " + glfxEffect.getName());
            effectParam = null;
        } else {
            // The label is looked up in ParamType.labelMap, and the switch then branches on the
            // constant's ordinal, so the case numbers follow the declaration order of ParamType;
            // reordering or inserting constants changes which branch handles each label.
            EffectParam.ParamType byLabel = EffectParam.ParamType.labelMap.get(parameterType);
            if (byLabel != null) {
                switch (byLabel.ordinal()) {
                    case 0:
                        String intValueText = getElementText(element, "value");
                        if (TextUtils.isEmpty(intValueText)) {
                            effectParam = null;
                            break;
                        } else {
                            // range defaults to "1" and offset to "0"; e.g. value 5 with no range
                            // or offset elements gives IntParam(1, 0, 5, data_type).
                            effectParam = new IntParam(parseInt(getElementTextOrDefault(element, "range", "1")), parseInt(getElementTextOrDefault(element, "offset", "0")), parseInt(intValueText), parseInt(getElementText(element, "data_type")));
                            break;
                        }
                    case 1: {
                        // Red, green and blue are each required, checked in that order, while
                        // alpha defaults to "1"; this branch and the next differ only in building
                        // ColorParam versus ColorPickerParam.
                        String redText = getElementText(element, "red_value");
                        if (TextUtils.isEmpty(redText)) {
                            effectParam = null;
                            break;
                        } else {
                            String greenText = getElementText(element, "green_value");
                            if (TextUtils.isEmpty(greenText)) {
                                effectParam = null;
                                break;
                            } else {
                                String blueText = getElementText(element, "blue_value");
                                if (TextUtils.isEmpty(blueText)) {
                                    effectParam = null;
                                    break;
                                } else {
                                    int parseInt = parseInt(getElementTextOrDefault(element, "alpha_value", "1"));
                                    int parseInt2 = parseInt(redText);
                                    int parseInt3 = parseInt(greenText);
                                    int parseInt4 = parseInt(blueText);
                                    int parseInt5 = parseInt(getElementText(element, "data_type"));
                                    effectParam = new ColorParam(parseInt, parseInt2, parseInt3, parseInt4, parseInt5);
                                    break;
                                }
                            }
                        }
                    }
                    case 2: {
                        String redText = getElementText(element, "red_value");
                        if (TextUtils.isEmpty(redText)) {
                            effectParam = null;
                            break;
                        } else {
                            String greenText = getElementText(element, "green_value");
                            if (TextUtils.isEmpty(greenText)) {
                                effectParam = null;
                                break;
                            } else {
                                String blueText = getElementText(element, "blue_value");
                                if (TextUtils.isEmpty(blueText)) {
                                    effectParam = null;
                                    break;
                                } else {
                                    int parseInt = parseInt(getElementTextOrDefault(element, "alpha_value", "1"));
                                    int parseInt2 = parseInt(redText);
                                    int parseInt3 = parseInt(greenText);
                                    int parseInt4 = parseInt(blueText);
                                    int parseInt5 = parseInt(getElementText(element, "data_type"));
                                    effectParam = new ColorPickerParam(parseInt, parseInt2, parseInt3, parseInt4, parseInt5);
                                    break;
                                }
                            }
                        }
                    }
                    case 3:
                        // Texture parameters need no value element; the texture path is always
                        // texture.png inside the effect's file path, set after construction.
                        TextureParam textureParam = new TextureParam(glfxEffect.getResources(), glfxEffect.getName(), parseInt(getElementText(element, "data_type")));
                        effectParam = textureParam;
                        textureParam.path = PathUtils.join(new StringBuilder().append(glfxEffect.getFilePath()), File.separator, "texture.png");
                        break;
                    case 4:
                        String floatValueText = getElementText(element, "value");
                        if (TextUtils.isEmpty(floatValueText)) {
                            effectParam = null;
                            break;
                        } else {
                            // Same defaults as the integer case, parsed as floats; e.g. value
                            // "0.5" with range "2" gives range 2.0, offset 0.0 and value 0.5.
                            effectParam = new FloatParam(parseFloat(getElementTextOrDefault(element, "range", "1")), parseFloat(getElementTextOrDefault(element, "offset", "0")), parseFloat(floatValueText), parseInt(getElementText(element, "data_type")));
                            break;
                        }
                    case 5:
                        String booleanValueText = getElementText(element, "value");
                        if (TextUtils.isEmpty(booleanValueText)) {
                            effectParam = null;
                            break;
                        } else {
                            // Boolean.parseBoolean accepts "true" in any letter case and maps
                            // every other text to false, so "yes" or "1" give false.
                            boolean booleanValue = false;
                            if (booleanValueText != null) {
                                try {
                                    booleanValue = Boolean.parseBoolean(booleanValueText);
                                } catch (NumberFormatException e) {
                                    Log.e("c", e.toString());
                                }
                            }
                            effectParam = new BooleanParameter(booleanValue, parseInt(getElementText(element, "data_type")));
                            break;
                        }
                    case 6:
                        String selectionValueText = getElementText(element, "value");
                        if (TextUtils.isEmpty(selectionValueText)) {
                            effectParam = null;
                            break;
                        } else {
                            // The selected index comes from value and the option labels from every
                            // selection descendant, in document order; at least one selection is
                            // required, e.g. value "1" with options A, B, C gives index 1 and
                            // three labels.
                            NodeList elementsByTagName = element.getElementsByTagName("selection");
                            if (elementsByTagName == null || elementsByTagName.getLength() <= 0) {
                                effectParam = null;
                                break;
                            } else {
                                String[] strArr = new String[elementsByTagName.getLength()];
                                for (int i = 0; i < elementsByTagName.getLength(); i++) {
                                    strArr[i] = elementsByTagName.item(i).getTextContent();
                                }
                                effectParam = new SelectionParam(parseInt(selectionValueText), strArr, parseInt(getElementText(element, "data_type")));
                                break;
                            }
                        }
                    case 7:
                        // All four edges are optional, defaulting to a box from 0,0 to 1,1.
                        effectParam = new BoundingBoxParam(parseFloat(getElementTextOrDefault(element, "left_value", "0")), parseFloat(getElementTextOrDefault(element, "top_value", "0")), parseFloat(getElementTextOrDefault(element, "right_value", "1")), parseFloat(getElementTextOrDefault(element, "bottom_value", "1")), parseInt(getElementText(element, "data_type")));
                        break;
                    case 8:
                        // Missing coordinates default to 0.
                        String elementTextOrDefault = getElementTextOrDefault(element, "x_value", "0");
                        String elementTextOrDefault2 = getElementTextOrDefault(element, "y_value", "0");
                        effectParam = new PositionParam(parseFloat(elementTextOrDefault), parseFloat(elementTextOrDefault2), parseInt(getElementText(element, "data_type")));
                        break;
                    case 9:
                        // Label known to labelMap but with no parser here; logged and dropped like
                        // an unknown label.
                        Log.e("c", "Unsupported parameter type: " + byLabel.label);
                        effectParam = null;
                        break;
                    default:
                        Log.e("c", "Invalid parameter type: " + byLabel.label);
                        effectParam = null;
                        break;
                }
            } else {
                Log.e("c", "Invalid parameter type: " + parameterType);
                effectParam = null;
            }
        }
        if (effectParam == null) {
            return null;
        }
        // The GLSL fields are checked after the object is built, so a valid type-specific value is
        // still discarded when glsl_name or glsl_type is missing or empty.
        String glslName = getElementText(element, "glsl_name");
        if (TextUtils.isEmpty(glslName)) {
            return null;
        }
        String glslType = getElementText(element, "glsl_type");
        if (TextUtils.isEmpty(glslType)) {
            return null;
        }
        effectParam.name = parameterName;
        effectParam.glName = glslName;
        EffectParam.GlType glType = EffectParam.GlType.NONE;
        // Only "UNIFORM", compared ignoring case, selects GlType.UNIFORM; any other text, such as
        // "attribute", gives NONE.
        effectParam.glType = "UNIFORM".equalsIgnoreCase(glslType) ? EffectParam.GlType.UNIFORM : glType;
        String progressMode = getElementText(element, "progress_mode");
        // An absent progress_mode falls back to ProgressMode.NONE's text, but an empty element is
        // kept as the empty string because only null is tested.
        if (progressMode == null) {
            effectParam.progressMode = EffectParam.ProgressMode.NONE.toString();
        } else {
            effectParam.progressMode = progressMode;
        }
        parseFloat(getElementText(element, "progress_cycle"));
        // getAttribute returns an empty string for a missing attribute, so adjustable and linked
        // are true only for the exact lowercase text "true".
        effectParam.adjustable = "true".equals(element.getAttribute("adjustable"));
        effectParam.linked = "true".equals(element.getAttribute("is_link"));
        // Visual limits are read only for adjustable int or float parameters and only when both
        // min and max attributes are non-empty; otherwise visualMin and visualMax keep whatever
        // the constructors set.
        if (effectParam.adjustable) {
            if ((effectParam instanceof IntParam) || (effectParam instanceof FloatParam)) {
                String attribute = element.getAttribute("min");
                String attribute2 = element.getAttribute("max");
                if (!TextUtils.isEmpty(attribute) && !TextUtils.isEmpty(attribute2)) {
                    if (effectParam instanceof IntParam) {
                        IntParam intParam = (IntParam) effectParam;
                        int parseInt6 = parseInt(attribute);
                        int parseInt7 = parseInt(attribute2);
                        intParam.visualMin = parseInt6;
                        intParam.visualMax = parseInt7;
                    } else if (effectParam instanceof FloatParam) {
                        FloatParam floatParam = (FloatParam) effectParam;
                        int parseInt8 = parseInt(attribute);
                        int parseInt9 = parseInt(attribute2);
                        floatParam.visualMin = parseInt8;
                        floatParam.visualMax = parseInt9;
                    }
                }
            }
            // The link target is read but not used.
            element.getAttribute("link_parameter");
        }
        return effectParam;
    }

    /**
     * Returns 0.0f for null or unparsable text, logging only the latter; e.g. "1.5" gives 1.5f and
     * "abc" gives 0.0f, so a zero result does not by itself show that parsing succeeded.
     */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            Log.e("c", "parse float fail: " + e);
            return 0.0f;
        }
    }

    /**
     * Same contract as parseFloat for integers: null and malformed text such as "1.5" or values
     * beyond int range give 0, the latter two after a logged NumberFormatException.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            Log.e("c", "parse int fail: " + e);
            return 0;
        }
    }
}
