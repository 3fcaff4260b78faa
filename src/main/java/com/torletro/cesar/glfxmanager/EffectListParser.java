/*
 * Reads effect catalogs stored as XML assets and turns them into folder and effect objects grouped
 * by category. loadEffectFoldersFromXML and loadEffectsFromXML each open one list under the
 * Effects asset directory and parse it with getDocument. Each element that parses to a non-null
 * result goes into a caller-supplied map, keyed first by category and then by folder id or effect
 * name. Building an effect resolves its package's resources and data directory, and may load a
 * rendering class through either the package's class loader or a DexClassLoader over a jar copied
 * from assets. It then reads that effect's ParameterList.xml to attach typed parameters, with
 * toInt, toFloat and toBoolean turning missing or malformed text into 0, 0.0f or false instead of
 * failing.
 */
package com.torletro.cesar.glfxmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import glfx.param.GlfxEffect;
import glfx.param.BooleanParameter;
import glfx.param.BoundingBoxParam;
import glfx.param.ColorParam;
import glfx.param.ColorPickerParam;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.PositionParam;
import glfx.param.SelectionParam;
import glfx.param.TextureParam;
import glfx.param.EffectParam;
import com.torletro.cesar.glrenderer.RenderObject;

import effectconfig.EffectFolder;
import app.files.StreamUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The utilities for parsing effect folder, effect and parameter list xml's to feed the Effect Manager with effects. Also provides functions to laod xml files from assets directly.
 */
class EffectListParser {
    private static final String        TAG                       = "EffectListParser";
    private static final boolean       DEBUG                     = false;
    /**
     * general
     */    
    private static final String        EFFECT_XML                = "EffectList.xml";
    /**
     * Both list files sit under EFFECT_FOLDER in the assets, so the folder list resolves to
     * Effects/EffectFolderList.xml and the effect list to Effects/EffectList.xml.
     */
    private static final String        EFFECT_FOLDER_XML         = "EffectFolderList.xml";
    private static final String        EFFECT_FOLDER             = "Effects";
    /**
     * Asset name of the plugin jar. prepareDex copies it into the private dex directory under the
     * same name, and loadForeignClass only copies it when that file does not exist yet, so later
     * calls reuse the copy.
     */
    private static final String        PLUGIN_DEX_NAME           = "plugin_dex.jar";
    /**
     * parseTexture appends this fixed name to the effect's getFilePath(), so every texture
     * parameter of one effect points at the same file.
     */
    private static final String        EFFECT_TEXTURE            = "texture.png";
    /**
     * Read from the effect's getFilePath() through the AssetManager of the effect's resources, so
     * each effect has its own parameter list.
     */
    private static final String        PARAMETER_XML             = "ParameterList.xml";
    /**
     * Chunk size for the copy loop in prepareDex; each read moves at most this many bytes.
     */
    private static final int           BUF_SIZE                  = 8192;
    /**
     * EffectFolderList.xml tags
     */
    private static final String        FOLDER_ID                 = "folder_id";
    private static final String        FOLDER_NAME               = "folder_name";
    /**
     * Shared by both list files. It is required for folders and effects alike and becomes the
     * outer key of the result maps.
     */
    private static final String        EFFECT_CATEGORY           = "effect_category";
    /**
     * Optional, like the video URL below; a missing tag leaves the value null in the EffectFolder.
     */
    private static final String        FOLDER_SKU                = "folder_sku";
    private static final String        FOLDER_VIDEO_URL          = "folder_video_url";

    /**
     * EffectList.xml tags
     */
    private static final String        EFFECT_NAME               = "effect_name";
    private static final String        EFFECT_ID                 = "effect_id";
    /**
     * Optional. When absent or empty, parseEffect uses the app's own package name, which also
     * switches the effect into lib mode.
     */
    private static final String        EFFECT_PACKAGE            = "effect_package";
    /**
     * Fully qualified class name handed to loadForeignClass. When the tag is absent or empty, no
     * class is loaded and the effect gets a null class.
     */
    private static final String        EFFECT_CLASSNAME          = "foreign_class";
    private static final String        EFFECT_FOLDERID           = "effect_folder_id";
    /**
     * Optional, like the tag below; either value is passed to GlfxEffect as-is, and is null when
     * missing.
     */
    private static final String        EFFECT_ONLY_SUPPORT       = "effect_only_support";
    private static final String        TX_CATEGORY               = "transiiton_category";
    
    
    /**
     * ParamaterList.xml tags
     */
    private static final String        EFFECT_PARAMETER          = "effect_parameter";
    private static final String        PARAMETER_NAME            = "parameter_name";
    /**
     * Label looked up in EffectParam.ParamType.labelMap to pick the parse method that builds the
     * parameter.
     */
    private static final String        PARAMETER_TYPE            = "parameter_type";
    private static final String        GLSL_NAME                 = "glsl_name";
    /**
     * Only the text UNIFORM, in any letter case, gives GlType.UNIFORM; every other text gives
     * NONE.
     */
    private static final String        GLSL_TYPE                 = "glsl_type";
    /**
     * When absent, the parameter gets the string form of ProgressMode.NONE.
     */
    private static final String        PROGRESS_MODE             = "progress_mode";
    private static final String        PROGRESS_CYCLE            = "progress_cycle";

    /**
     * Read with getAttribute on the effect_parameter element itself, unlike the child-tag values.
     * Only the exact text true enables it.
     */
    private static final String        ADJUSTABLE                = "adjustable";
    private static final String        IS_LINK                   = "is_link";
    private static final String        LINK_PARAMETER            = "link_parameter";
    /**
     * Attributes of the parameter element. Both must be non-empty for parseNumberRangeAttribute to
     * set visual limits, and they are only read when adjustable is true.
     */
    private static final String        MINIMUM                   = "min";
    private static final String        MAXIMUM                   = "max";

    /**
     * Parameter value tags
     */    
    private static final String        DATA_TYPE                 = "data_type";
    /**
     * Required by the boolean, float, int and selection parsers. Missing or empty text makes them
     * return null, so the parameter is dropped.
     */
    private static final String        PARAMETER_VALUE           = "value";
    /**
     * Optional for int and float parameters, falling back to DEFAULT_RANGE and DEFAULT_OFFSET.
     */
    private static final String        PARAMETER_RANGE           = "range";
    private static final String        PARAMETER_OFFSET          = "offset";
    private static final String        PARAMETER_LOWER_BOUND     = "lower_bound";
    private static final String        PARAMETER_UPPER_BOUND     = "upper_bound";
    // Color picker
    private static final String        PARAMETER_RED_VALUE       = "red_value";
    private static final String        PARAMETER_GREEN_VALUE     = "green_value";
    private static final String        PARAMETER_BLUE_VALUE      = "blue_value";
    /**
     * Alpha is the only optional color channel; red, green and blue are each required.
     */
    private static final String        PARAMETER_ALPHA_VALUE     = "alpha_value";
    //Bounding Box
    private static final String        PARAMETER_LEFT_VALUE      = "left_value";
    /**
     * Every bounding box edge is optional and falls back to the DEFAULT_*_VALUE constants below.
     */
    private static final String        PARAMETER_RIGHT_VALUE     = "right_value";
    private static final String        PARAMETER_TOP_VALUE       = "top_value";
    private static final String        PARAMETER_BOTTOM_VALUE    = "bottom_value";
    
    // Position
    private static final String        PARAMETER_X_VALUE         = "x_value";
    private static final String        PARAMETER_Y_VALUE         = "y_value";

    // Selection spinner.
    private static final String        PARAMETER_SELECTION       = "selection";
    
    /**
     * tag default values
     */
    private static final String        DEFAULT_RANGE             = "1";
    /**
     * Defaults are strings because they replace missing or empty tag text and then go through the
     * same toInt or toFloat conversion as real text.
     */
    private static final String        DEFAULT_OFFSET            = "0";
    private static final String        DEFAULT_ALPHA             = "1";
    private static final String        DEFAULT_X_VALUE           = "0";
    private static final String        DEFAULT_Y_VALUE           = "0";
    private static final String        DEFAULT_LEFT_VALUE        = "0";
    /**
     * Together with the left and top defaults, an element with no edge tags yields the box from
     * 0,0 to 1,1.
     */
    private static final String        DEFAULT_RIGHT_VALUE       = "1";
    private static final String        DEFAULT_TOP_VALUE         = "0";
    private static final String        DEFAULT_BOTTOM_VALUE      = "1";

    /**
     * Every member is static, so the class is only used through its methods and never
     * instantiated.
     */
    private EffectListParser() {

    }

    /**
     * Parses a stream into a DOM document. It logs and returns null when the factory, the builder
     * or the parse fails, so callers only check for null. The stream is not closed here and stays
     * the caller's to close.
     */
    private static Document getDocument(InputStream is) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        if (documentBuilderFactory == null) {
            Log.e(TAG, "DocumentBuilderFactory create fail");
            return null;
        }

        // Do not resolve external entities; not every parser supports these features.
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // A parser without these features still proceeds, so parsing continues with its
            // default entity handling.
            Log.w(TAG, "disable external entities fail: " + e);
        }

        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "newDocumentBuilder fail: " + e);
        }

        // The builder is still null after a ParserConfigurationException; this check turns that
        // into a null result.
        if (documentBuilder == null) {
            Log.e(TAG, "newDocumentBuilder fail");
            return null;
        }

        Document document = null;
        try {
            document = documentBuilder.parse(is);
        } catch (SAXException e) {
            Log.e(TAG, "parse fail: " + e);
        } catch (IOException e) {
            Log.e(TAG, "parse fail: " + e);
        }

        // SAXException and IOException both leave document null, so malformed XML and stream
        // errors end here the same way.
        if (document == null) {
            Log.e(TAG, "Document parse fail");
            return null;
        }

        // Merges adjacent text nodes and drops empty ones before callers read tag values.
        document.getDocumentElement().normalize();

        return document;
    }

    /**
     * Returns the data directory of an installed package, or null when the package is not
     * installed; parseEffect passes that value on to GlfxEffect unchanged.
     */
    private static String getPackageDir(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.applicationInfo.dataDir;
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the resources of an installed package, or null when it is not installed; parseEffect
     * drops the effect in that case.
     */
    private static Resources getPackageResources(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getResourcesForApplication(packageName);
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A helper function to get the string belongs to the first tag in a tag list.
     */
    private static String getTextByTag(Element element, String tagName) {
        // getElementsByTagName searches all descendants, not only direct children, so the first
        // match in document order wins, even a deeper nested one. The result is null when nothing
        // matches; otherwise it is the tag's combined text, which may be empty.
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes == null || nodes.getLength() <= 0) {
            return null;
        }
        Node node = nodes.item(0);
        String text = node.getTextContent();

        return text;
    }

    /**
     * Like the two-argument form, but substitutes defaultText when the tag is missing or its text
     * is empty. Text made only of spaces is not empty and is kept.
     */
    private static String getTextByTag(Element element, String tagName, String defaultText) {
        String text = getTextByTag(element, tagName);
        if (TextUtils.isEmpty(text)) {
            text = defaultText;
        }
        return text;
    }

    /**
     * Get the default parameters of the given effect from ParameterList.xml.
     */
    private static void loadDefaultEffectParametersFromXML(GlfxEffect fx) throws IOException {
        // Load the parameters for the effect.
        InputStream is = null;
        // The stream is opened inside try so that finally closes it on every exit, including the
        // early return on a null document.
        try {
            AssetManager am = fx.getResources().getAssets();
            // For example, a file path of Effects/Filter/Blur gives
            // Effects/Filter/Blur/ParameterList.xml. A missing file makes open throw IOException,
            // which leaves this method; parseEffect catches it and keeps the effect without
            // parameters.
            String parameterPath = fx.getFilePath() + File.separator + PARAMETER_XML;
            is = am.open(parameterPath);

            Document document = getDocument(is);

            if (document == null)
                return;

            // Every effect_parameter element anywhere in the file is taken, in document order, and
            // added in that order.
            NodeList nodes = document.getElementsByTagName(EFFECT_PARAMETER);

            // Add all the parameters to the effect.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element element = (Element) node;

                // A parameter that fails validation comes back null and is skipped, so one bad
                // entry does not stop the others.
                EffectParam fxParam = parseParameter(fx, element);
                if (fxParam != null) {
                    fx.addParameter(fxParam);
                }
            }
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Load the effect folders from EffectFolderList.xml.
     */
    static boolean loadEffectFoldersFromXML(Context context, Map<String, HashMap<String, EffectFolder>> allFolders) {

        // A null context reports failure without touching the map, while a null map throws.
        if (context == null) {
        	return false;
        }

        if (allFolders == null)
            throw new IllegalArgumentException("No map arguments.");

        InputStream is = null;
        try {
            AssetManager am = context.getResources().getAssets();

            String folderXmlPath = EFFECT_FOLDER + File.separator + EFFECT_FOLDER_XML;
            is = am.open(folderXmlPath);

            Document document = getDocument(is);

            if (document == null)
                return false;

            // Each folder element is parsed on its own; ones missing a required tag come back null
            // and are skipped.
            NodeList nodes = document.getElementsByTagName("folder");

            // Get all the folders.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element element = (Element) node;

                EffectFolder folder = parseEffectFolder(context, element);
                if (folder != null) {
                    // Groups folders by category. The inner map is created with the first folder
                    // of a category, and a later folder with the same id in that category replaces
                    // the earlier one.
                    HashMap<String, EffectFolder> categoryList = allFolders.get(folder.mCategory);
                    if (categoryList == null) {
                        categoryList = new HashMap<String, EffectFolder>();
                        allFolders.put(folder.mCategory, categoryList);
                    }

                    categoryList.put(folder.mFolderId, folder);
                }
            }
        } catch (IOException e) {
            // Only opening the asset can throw here, because getDocument handles its own parse
            // errors. The loop has not run yet, so the map is unchanged when false is returned.
            return false;
        } finally {
            StreamUtils.closeQuietly(is);
        }
        
        // True even when no folder element was valid, so an empty result does not by itself mean
        // failure.
        return true;
    }

    /**
     * Load all the effects from the EffectList.xml
     */
    static boolean loadEffectsFromXML(Context context, Map<String, HashMap<String, GlfxEffect>> allEffects) {
        // Same contract as loadEffectFoldersFromXML: a null context gives false, and a null map
        // throws.
        if (context == null) {
        	return false;
        }

        if (allEffects == null)
            throw new IllegalArgumentException("No map arguments.");

        InputStream is = null;
        try {
        	AssetManager am = context.getResources().getAssets();

        	String effectXmlPath = EFFECT_FOLDER + File.separator + EFFECT_XML;
        	is = am.open(effectXmlPath);

        	Document document = getDocument(is);

        	if (document == null)
        		return false;

        	// Each effect element is parsed on its own. parseEffect may load classes and copy the
        	// plugin jar, so most of the work of this loop happens there.
        	NodeList nodes = document.getElementsByTagName("effect");

        	// Get all the effects.
        	for (int i = 0; i < nodes.getLength(); i++) {
        		Node node = nodes.item(i);
        		if (node.getNodeType() != Node.ELEMENT_NODE) {
        			continue;
        		}
        		Element element = (Element) node;

        		GlfxEffect fx = parseEffect(context, element);
        		if (fx != null) {
        			// Effects are keyed by category and then by name, not by id, so two effects
        			// with the same name in one category keep only the later one.
        			HashMap<String, GlfxEffect> categoryList = allEffects.get(fx.getCategory());
        			if (categoryList == null) {
        				categoryList = new HashMap<String, GlfxEffect>();
        				allEffects.put(fx.getCategory(), categoryList);
        			}

        			categoryList.put(fx.getName(), fx);
        		}
        	}
        } catch (IOException e) {
        	// As with folders, only opening the list can throw IOException; other failures surface
        	// as a false from a null document or a skipped entry.
        	return false;
        } finally {
        	StreamUtils.closeQuietly(is);
        }
        
        // True even when no effect was added.
        return true;
    }

    /**
     * Copies the plugin jar from the app's assets to the given file and reports whether the copy
     * loop finished; a missing asset or a write error returns false.
     */
    private static boolean prepareDex(Context context, File file) {
        InputStream brdIn = null;
        BufferedInputStream brIn = null;
        BufferedOutputStream brOut = null;

        try {
            // Copy dex to the dex folder.
            brdIn = context.getResources().getAssets().open(PLUGIN_DEX_NAME);
            brIn = new BufferedInputStream(brdIn);

            brOut = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[BUF_SIZE];
            int len;

            // Loops until read returns -1 at end of stream, writing exactly the number of bytes
            // each read delivered.
            while ((len = brIn.read(buf, 0, BUF_SIZE)) > 0) {
                brOut.write(buf, 0, len);
            }

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closing brOut also flushes its buffered bytes to the file.
            StreamUtils.closeQuietly(brOut);
            StreamUtils.closeQuietly(brIn);
            StreamUtils.closeQuietly(brdIn);
        }
    }

    /**
     * If the package is the same as the library, load it directly. Otherwise, load it via DexClassLoader.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends RenderObject> loadForeignClass(Context context, String packageName, String className, boolean isSamePackage) {
    	Class<?> foreignClass = null;
    	
        // Lib mode loads through a context of the named package, which in that mode is the app's
        // own package.
        if (isSamePackage) {
            // Library case
            ClassLoader loader = null;
            try {
                // CONTEXT_INCLUDE_CODE lets the package context's class loader load that package's
                // code, and CONTEXT_IGNORE_SECURITY allows this without the usual security checks.
                Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                loader = packageContext.getClassLoader();
            } catch (NameNotFoundException e) {
                loader = null;
            }
            
            if (loader == null)
                return null;

            try {
                // Passing true runs the class's static initializers as it loads. An unknown class
                // name leaves the result null.
                foreignClass = Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
            	foreignClass = null;
            }
        } else {
            // APK case
            File dexInternalStoragePath = context.getDir("dex", Context.MODE_PRIVATE);
            File file = new File(dexInternalStoragePath, PLUGIN_DEX_NAME);

            // Make sure the jar file for DexClassLoader is ready.
            if (!file.exists()) {
                boolean bPrepared = prepareDex(context, file);
                if (!bPrepared) {
                    // Unlike the other failures here, a jar that cannot be copied throws
                    // MissingResourceException. parseEffect does not catch it, and
                    // loadEffectsFromXML only catches IOException, so it leaves
                    // loadEffectsFromXML.
                    throw new MissingResourceException("Try to load " + className + ", but cannot find " + file.getAbsolutePath() + "!", className, className);
                }
            }

            File outdex = context.getDir("outdex", Context.MODE_PRIVATE);
            // The optimized output goes to a separate private "outdex" dir. The app's class loader
            // is the parent, so shared types such as RenderObject resolve to the
            // same class in both loaders.
            DexClassLoader classLoader = new DexClassLoader(file.getAbsolutePath(), outdex.getAbsolutePath(), null, context.getClassLoader());

            try {
                // Any failure, including a class missing from the jar, is logged and leaves the
                // result null, so the effect gets no class.
                foreignClass = classLoader.loadClass(className);
            } catch (Exception e) {
                Log.e(TAG, "load foreign class fail because exception happened: " + e);
            }
        }
        
        // The cast is unchecked. A class that does not implement RenderObject is
        // only caught later, when it is used.
        return (Class<? extends RenderObject>)foreignClass;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Parameter handling.

    private static void parseAdjustableAttribute(EffectParam fxParam, Element element) {
        // getAttribute returns an empty string for a missing attribute, so absence counts as
        // false, as does any text other than the exact, lower-case true.
        String adjustable = element.getAttribute(ADJUSTABLE);
        boolean bAdjustable = "true".equals(adjustable);

        // Always set the adjustable.
        fxParam.adjustable = bAdjustable;

        // Always set the is_link.
        String isLink = element.getAttribute(IS_LINK);
        boolean bIsLink = "true".equals(isLink);
        fxParam.linked = bIsLink;

        // Handle adjustable related parameters.
        if (bAdjustable) {
            // Only number parameters get min and max limits; other types ignore those attributes
            // even when adjustable.
            if (fxParam instanceof IntParam || fxParam instanceof FloatParam) {
                parseNumberRangeAttribute(fxParam, element);
            }

            String linkParameter = element.getAttribute(LINK_PARAMETER);
            // The link target is read but, as in EffectXmlParser, not kept.
        }
    }

    /**
     * Requires a value tag. Its text counts as true only for true in any letter case, and
     * data_type becomes 0 when absent.
     */
    private static EffectParam parseBoolean(Element element) {
        String value = getTextByTag(element, PARAMETER_VALUE);

        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new BooleanParameter(toBoolean(value), toInt(getTextByTag(element, DATA_TYPE)));
        }

    }

    /**
     * The constructor takes left, top, right, bottom, which differs from the order the edges are
     * read in. For example, only right_value 0.5 gives the box 0, 0, 0.5, 1.
     */
    private static EffectParam parseBoundingBox(Element element) {
        String bottomOffset = getTextByTag(element, PARAMETER_BOTTOM_VALUE, DEFAULT_BOTTOM_VALUE);
        String rightOffset = getTextByTag(element, PARAMETER_RIGHT_VALUE, DEFAULT_RIGHT_VALUE);
        String topOffset = getTextByTag(element, PARAMETER_TOP_VALUE, DEFAULT_TOP_VALUE);
        String leftOffset = getTextByTag(element, PARAMETER_LEFT_VALUE, DEFAULT_LEFT_VALUE);

        return new BoundingBoxParam(toFloat(leftOffset), toFloat(topOffset), toFloat(rightOffset), toFloat(bottomOffset), toInt(getTextByTag(element, DATA_TYPE)));

    }

    /**
     * Channels are parsed as integers. The constructor takes alpha first, so XML red 255, green 0,
     * blue 0 with no alpha tag gives ColorParam(1, 255, 0, 0, dataType).
     */
    private static EffectParam parseColor(Element element) {
        String redValue = getTextByTag(element, PARAMETER_RED_VALUE);
        if (TextUtils.isEmpty(redValue)) {
            return null;
        }

        String greenValue = getTextByTag(element, PARAMETER_GREEN_VALUE);
        if (TextUtils.isEmpty(greenValue)) {
            return null;
        }

        String blueValue = getTextByTag(element, PARAMETER_BLUE_VALUE);
        if (TextUtils.isEmpty(blueValue)) {
            return null;
        }

        String alphaValue = getTextByTag(element, PARAMETER_ALPHA_VALUE, DEFAULT_ALPHA);

        return new ColorParam(toInt(alphaValue), toInt(redValue), toInt(greenValue), toInt(blueValue), toInt(getTextByTag(element, DATA_TYPE)));
    }

    /**
     * Same required channels, alpha default and argument order as parseColor, producing a
     * ColorPickerParam instead.
     */
    private static EffectParam parseColorPicker(Element element) {
        String redValue = getTextByTag(element, PARAMETER_RED_VALUE);
        if (TextUtils.isEmpty(redValue)) {
            return null;
        }

        String greenValue = getTextByTag(element, PARAMETER_GREEN_VALUE);
        if (TextUtils.isEmpty(greenValue)) {
            return null;
        }

        String blueValue = getTextByTag(element, PARAMETER_BLUE_VALUE);
        if (TextUtils.isEmpty(blueValue)) {
            return null;
        }

        String alphaValue = getTextByTag(element, PARAMETER_ALPHA_VALUE, DEFAULT_ALPHA);

        return new ColorPickerParam(toInt(alphaValue), toInt(redValue), toInt(greenValue), toInt(blueValue), toInt(getTextByTag(element, DATA_TYPE)));
    }

    /**
     * Builds one effect from an effect element. It returns null when name, category or id is
     * missing or empty, or when the package's resources cannot be found; the class load and
     * parameter read only happen after those checks pass.
     */
    private static GlfxEffect parseEffect(Context context, Element element) {
        String name = getTextByTag(element, EFFECT_NAME);
        if (TextUtils.isEmpty(name))
            return null;

        String category = getTextByTag(element, EFFECT_CATEGORY);
        if (TextUtils.isEmpty(category))
            return null;
        String id = getTextByTag(element, EFFECT_ID);
        if (TextUtils.isEmpty(id))
            return null;

        // The folder is optional.
        String folderId = getTextByTag(element, EFFECT_FOLDERID);
        //The effect_only_support node is optional
        String onlySupport=getTextByTag(element,EFFECT_ONLY_SUPPORT);
        String category_tx=getTextByTag(element, TX_CATEGORY);
        //Get Package TAG
        String packageName = getTextByTag(element, EFFECT_PACKAGE);
        // Fall back to the own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }

        // Lib mode means the effect's package is this app's own package. It decides between the
        // package class loader and the DexClassLoader in loadForeignClass, and GlfxEffect also receives
        // it.
        boolean isLibMode = context.getPackageName().equals(packageName);

        // Resources are looked up for the effect's package and handed to GlfxEffect; a package
        // that is not installed drops the effect.
        Resources resources = getPackageResources(context, packageName);
        if (resources == null)
            return null;

        String packageDir = getPackageDir(context, packageName);

        Class<? extends RenderObject> foreignClass = null;
        String foreignClassName = getTextByTag(element, EFFECT_CLASSNAME);
        if (!TextUtils.isEmpty(foreignClassName)) {
            foreignClass = loadForeignClass(context, packageName, foreignClassName, isLibMode);
        }

        // Example: name Blur and category Filter give Effects/Filter/Blur as the path handed to
        // GlfxEffect.
        String effectPath = EFFECT_FOLDER + File.separator + category + File.separator + name;
        GlfxEffect fx = new GlfxEffect(name, id, category, packageName, packageDir, resources, foreignClass, effectPath, folderId, onlySupport, category_tx, isLibMode);
        
        // An IOException from opening the parameter list is ignored, so the effect is still
        // returned, just without parameters.
        try{
        	// Parse parameters
        	loadDefaultEffectParametersFromXML(fx);
        } catch (IOException e) {
        	
        }
        
        return fx;
    }

    /**
     * Requires folder_name, effect_category and folder_id. The sku and video URL stay null when
     * absent, and the thumbnail list may be empty.
     */
    private static EffectFolder parseEffectFolder(Context context, Element element) {
        String name = getTextByTag(element, FOLDER_NAME);
        if (TextUtils.isEmpty(name))
            return null;
        String category = getTextByTag(element, EFFECT_CATEGORY);
        if (TextUtils.isEmpty(category))
            return null;
        String id = getTextByTag(element, FOLDER_ID);
        if (TextUtils.isEmpty(id))
            return null;

        // optional
        String sku = getTextByTag(element, FOLDER_SKU);
        String videoURL = getTextByTag(element, FOLDER_VIDEO_URL);

        ArrayList<String> thumbnailPaths = new ArrayList<String>();
        // Every folder_thumbnail element under the folder is kept, in document order.
        NodeList nodes = element.getElementsByTagName("folder_thumbnail");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String path = node.getTextContent();
            // For the Transition category, the asset path is replaced by a file on external
            // storage. The path must have at least three slash-separated segments, and the third
            // one names the subfolder. For example, Effects/Transition/Fade/thumb.png becomes the
            // animationThumbnail file in the Fade folder under that directory's Transition folder.
            if ("Transition".equals(category)) {
            	String[] strArray = path.split("/");
            	String folderName = strArray[2];
            	File dir = new File(Environment.getExternalStorageDirectory(), "PowerDirector");
            	String filePath = dir.getAbsolutePath();
            	path = filePath + File.separator + "Transition" + File.separator + folderName + File.separator + "animationThumbnail";
            }
        		
            thumbnailPaths.add(path);
        }        
        
        EffectFolder folder = new EffectFolder(name, id, category, sku, thumbnailPaths, videoURL);
        
        return folder;
    }

    /**
     * The value is required; range defaults to 1 and offset to 0. For example, a bare value 0.5
     * gives FloatParam(1.0, 0.0, 0.5, dataType), in range, offset, value order.
     */
    private static EffectParam parseFloat(Element element) {
        String value = getTextByTag(element, PARAMETER_VALUE);
        if (TextUtils.isEmpty(value))
            return null;

        String range = getTextByTag(element, PARAMETER_RANGE, DEFAULT_RANGE);
        String offset = getTextByTag(element, PARAMETER_OFFSET, DEFAULT_OFFSET);
        return new FloatParam(toFloat(range), toFloat(offset), toFloat(value), toInt(getTextByTag(element, DATA_TYPE)));
    }

    /**
     * Same defaults and argument order as parseFloat, but text such as 2.5 is not an integer, so
     * toInt logs and uses 0.
     */
    private static EffectParam parseInteger(Element element) {
        String value = getTextByTag(element, PARAMETER_VALUE);
        if (TextUtils.isEmpty(value))
            return null;

        String range = getTextByTag(element, PARAMETER_RANGE, DEFAULT_RANGE);
        String offset = getTextByTag(element, PARAMETER_OFFSET, DEFAULT_OFFSET);
        return new IntParam(toInt(range), toInt(offset), toInt(value), toInt(getTextByTag(element, DATA_TYPE)));
    }

    private static void parseNumberRangeAttribute(EffectParam fxParam, Element element) {
        String minimum = element.getAttribute(MINIMUM);
        String maximum = element.getAttribute(MAXIMUM);

        // When either attribute is empty, the limits are left as the constructor set them.
        if (!TextUtils.isEmpty(minimum) && !TextUtils.isEmpty(maximum)) {
            if (fxParam instanceof IntParam) {
                ((IntParam) fxParam).visualMin = toInt(minimum);
                ((IntParam) fxParam).visualMax = toInt(maximum);
            } else if (fxParam instanceof FloatParam) {
                ((FloatParam) fxParam).visualMin = toInt(minimum);
                ((FloatParam) fxParam).visualMax = toInt(maximum);
            }
        }
    }

    /**
     * Name, type, GLSL name and GLSL type are required; progress mode, progress cycle and the
     * adjustable attributes are optional. The type-specific value is parsed before the GLSL tags
     * are checked, so a parameter missing either GLSL tag is discarded after being built.
     */
    private static EffectParam parseParameter(GlfxEffect fx, Element element) {
        // Parse parameter name
        String name = getTextByTag(element, PARAMETER_NAME);
        if (TextUtils.isEmpty(name))
            return null;

        EffectParam fxParam = parseParameterType(fx, element);
        if (fxParam == null)
            return null;

        String glName = getTextByTag(element, GLSL_NAME);
        if (TextUtils.isEmpty(glName))
            return null;

        String glType = getTextByTag(element, GLSL_TYPE);
        if (TextUtils.isEmpty(glType))
            return null;

        fxParam.name = name;
        fxParam.glName = glName;
        fxParam.glType = "UNIFORM".equalsIgnoreCase(glType) ? EffectParam.GlType.UNIFORM : EffectParam.GlType.NONE;
        String progressMode = getTextByTag(element, PROGRESS_MODE);
        fxParam.progressMode = progressMode != null ? progressMode : EffectParam.ProgressMode.NONE.toString();
        // A missing progress_cycle becomes 0 through toFloat.
        // EffectParam keeps no progress cycle: the value is only checked.
        toFloat(getTextByTag(element, PROGRESS_CYCLE));

        // Runs last because it needs the concrete type built above to decide whether min and max
        // apply.
        parseAdjustableAttribute(fxParam, element);

        return fxParam;
    }

    /**
     * Maps the parameter_type text to a ParamType through labelMap and dispatches to the matching
     * parse method. A missing or unknown label gives null, as does KEYFRAMELIST, which is a known
     * type without a parser.
     */
    private static EffectParam parseParameterType(GlfxEffect fx, Element element) {
        String parameterType = getTextByTag(element, PARAMETER_TYPE);
        if (parameterType == null) {
            Log.e(TAG, "No parameter type for effect: " + fx.getName());
            return null;
        }

        EffectParam.ParamType type = EffectParam.ParamType.labelMap.get(parameterType);
        if (type == null) {
            Log.e(TAG, "Invalid parameter type: " + parameterType);
            return null;
        }

        EffectParam fxParam = null;
        switch (type) {
        case INT:
            fxParam = parseInteger(element);
            break;
        case COLOR:
            fxParam = parseColor(element);
            break;
        case COLORPICKER:
            fxParam = parseColorPicker(element);
            break;
        case TEXTURE:
            fxParam = parseTexture(fx, element);
            break;
        case FLOAT:
            fxParam = parseFloat(element);
            break;
        case BOOLEAN:
            fxParam = parseBoolean(element);
            break;
        case SELECTION:
            fxParam = parseSelection(element);
            break;
        case KEYFRAMELIST:
        	Log.e(TAG, "Unsupported parameter type: " + type.label);
        	break;
        case BOUNDINGBOX:
            fxParam = parseBoundingBox(element);
            break;
        case POSITION:
            fxParam = parsePosition(element);
            break;
        default:
            Log.e(TAG, "Invalid parameter type: " + type.label);
            break;
        }
        return fxParam;
    }

    /**
     * Both coordinates are optional and default to 0, so this method never returns null.
     */
    private static EffectParam parsePosition(Element element) {
        String x = getTextByTag(element, PARAMETER_X_VALUE, DEFAULT_X_VALUE);
        String y = getTextByTag(element, PARAMETER_Y_VALUE, DEFAULT_Y_VALUE);

        return new PositionParam(toFloat(x), toFloat(y), toInt(getTextByTag(element, DATA_TYPE)));
    }

    /**
     * Needs a value tag and at least one selection tag. The value is parsed as an integer, and the
     * full text of each selection element becomes one entry.
     */
    private static EffectParam parseSelection(Element element) {
        String value = getTextByTag(element, PARAMETER_VALUE);
        if (TextUtils.isEmpty(value))
            return null;

        NodeList selectionList = element.getElementsByTagName(PARAMETER_SELECTION);
        if ((selectionList == null) || (selectionList.getLength() <= 0)) {
            return null;
        }
        // Sized from the same NodeList, so entries follow the selection tags one to one in
        // document order.
        String[] entries = new String[selectionList.getLength()];
        for (int i = 0; i < selectionList.getLength(); i++) {
            Node node = selectionList.item(i);
            entries[i] = node.getTextContent();
        }

        return new SelectionParam(toInt(value), entries, toInt(getTextByTag(element, DATA_TYPE)));
    }

    /**
     * Needs no value tags and never returns null; only data_type is read from the element.
     */
    private static EffectParam parseTexture(GlfxEffect fx, Element element) {
        TextureParam textureParameter = new TextureParam(fx.getResources(), fx.getName(), toInt(getTextByTag(element, DATA_TYPE)));
        // The texture is expected in the effect folder.
        textureParameter.path = (fx.getFilePath() + File.separator + EFFECT_TEXTURE);

        return textureParameter;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Type convertion helper function.
    private static boolean toBoolean(String v) {
        // Boolean.parseBoolean gives true only for true in any letter case; null and every other
        // text give false.
        if (v == null)
            return false;
        boolean result = false;
        try {
            result = Boolean.parseBoolean(v);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns 0.0f for null or unparsable text and logs the parse error. For example, 1,5 gives
     * 0.0f while 1.5 gives 1.5f.
     */
    private static float toFloat(String v) {
        if (v == null)
            return 0.0f;
        float result = 0.0f;
        try {
            result = Float.parseFloat(v);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parse float fail: " + e);
        }
        return result;
    }

    /**
     * Returns 0 for null or unparsable text and logs the parse error. For example, 7 gives 7,
     * while 7.0 or an empty string give 0.
     */
    private static int toInt(String v) {
        if (v == null)
            return 0;
        int result = 0;
        try {
            result = Integer.parseInt(v);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parse int fail: " + e);
        }
        return result;
    }

}
