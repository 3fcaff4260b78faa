package glfx.param;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.glrenderer.RenderObject;
import com.torletro.cesar.movie.Cut;

import sytevo.ui.CommonUtils;
import app.files.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GLFX effect with parameters.
 */
public class GlfxEffect implements Cloneable {
    // Effect name, such as Brightness, Contrast, etc ...
    private String mName = null;

    // Effect ID
    private String mID = null;

    // Effect category, such as ColorEffects.
    private String mCategory = null;

    // The package name where the effect is loaded
    private String mPackageName = null;

    // The package directory where the effect is loaded
    private String mPackageDir = null;

    // GLFX's resource contains shader code, texture, ...
    private Resources mResources = null;

    // GLFX file path in package(APK)
    private String mFilePath = null;

    // GLFX folder id .
    private String mFolderId = null;

    // What glue code the renderer needs to use when rendering this effect.
    private Class<? extends RenderObject> mForeignClass = null;

    // The render modes that this effect supports
    private String mSupportMode = null;

    // Transition category, such as Basic and Advanced.
    private String mTxCategory = null;

    /**
     * Fixed at construction; the copy constructor and clone() both carry it over unchanged.
     */
    private final boolean mIsLocal;

    // The parameters of this effect.
    private LinkedHashMap<String, EffectParam> mParameterList = null;

    // A list of pointers to cuts this GlFx is linked to.
    private ArrayList<Cut> mLinkedCutList = null;
    /**
     * Guards mParameterList and mLinkedCutList on the paths that lock it. getParameter,
     * getParameterList, getParameterSize and getParameters read the map without taking it.
     */
    private Object mGLFXLock = new Object();

    // SharedResource shared between GlfxEffect instances during runtime.
    // clone() does not copy this map, so cloned instances share it by reference.
    private HashMap<String, SharedResource> mSharedResourcesMap = new HashMap<>();

    // Script location, shown in toString()
    private String mScriptLocation = null;

    /**
     * Set and read through setSkip/isSkip only; clone() and copy() carry it over, the copy
     * constructor starts it at false.
     */
    private boolean mIsSkip = false;

    /**
     * Like mIsSkip, these flags are copied by clone() but reset to false by the copy constructor.
     */
    private boolean mIsSegmentation = false;
    private boolean mIsMLKitFaceEffect = false;
    private boolean mIsBeatEffect = false;

    // Shared resource - is reference counted with addSharedResource and removeSharedResource.
    public class SharedResource {
        /**
         * Fixed for the life of the entry; a later addSharedResource with a different object only
         * logs and bumps the count, it never replaces this value.
         */
        public final Object value;
        /**
         * Starts at 1 for the first add. The map entry is dropped when it reaches 0 through
         * removeSharedResource.
         */
        public final AtomicInteger refCount;

        /**
         * Inner (non-static) class, so each instance also holds a reference to the GlfxEffect that
         * created it.
         */
        public SharedResource(Object v) {
            this.value = v;
            this.refCount = new AtomicInteger(1);
        }
    }

    /**
     * Class constructor.
     *
     * @param mID      Identifier of the effect.
     * @param category Category of the effect.
     * @param name     Name of the effect.
     */
    public GlfxEffect(String name, String mID, String category, String mPackageName,
                      String mPackageDir, Resources mResources,
                      Class<? extends RenderObject> mForeignClass, String mFilePath,
                      String mFolderId, String mSupportMode, String mTxCategory, boolean isLocal) {
        mName = name;
        this.mID = mID;
        mCategory = category;
        this.mPackageName = mPackageName;
        this.mPackageDir = mPackageDir;
        this.mResources = mResources;
        this.mForeignClass = mForeignClass;
        this.mFilePath = mFilePath;
        this.mFolderId = mFolderId;
        this.mSupportMode = mSupportMode;
        this.mTxCategory = mTxCategory;
        mIsLocal = isLocal;
        // Insertion-ordered so getParameter(int) and describe output follow the order parameters
        // were added.
        mParameterList = new LinkedHashMap<>();
        mLinkedCutList = new ArrayList<>();
    }

    /**
     * Class constructor.
     *
     * @param mID        Identifier of the effect.
     * @param category   Category of the effect.
     * @param name       Name of the effect.
     * @param scriptPath Script file path
     */
    public GlfxEffect(String name, String mID, String category, String mPackageName,
                      String mPackageDir, Resources mResources,
                      Class<? extends RenderObject> mForeignClass, String mFilePath,
                      String mFolderId, String mSupportMode, String mTxCategory, boolean isLocal,
                      String scriptPath) {
        this(name, mID, category, mPackageName, mPackageDir, mResources, mForeignClass, mFilePath,
             mFolderId, mSupportMode, mTxCategory, isLocal);
        // Set after delegation because the delegated constructor has no script argument and leaves
        // this null.
        mScriptLocation = scriptPath;
    }

    /**
     * Deep-copies parameters via EffectParam.copy(), but starts with no linked cuts, a fresh
     * shared-resource map and all runtime flags (skip, segmentation, face, beat) false.
     */
    public GlfxEffect(GlfxEffect otherGlfxEffect) {
        this(otherGlfxEffect.mName, otherGlfxEffect.mID, otherGlfxEffect.mCategory,
             otherGlfxEffect.mPackageName, otherGlfxEffect.mPackageDir,
             otherGlfxEffect.mResources, otherGlfxEffect.mForeignClass,
             otherGlfxEffect.mFilePath, otherGlfxEffect.mFolderId, otherGlfxEffect.mSupportMode,
             otherGlfxEffect.mTxCategory,
             otherGlfxEffect.mIsLocal, otherGlfxEffect.mScriptLocation);
        // Copy the parameters into this new GLFX effect.
        synchronized (mGLFXLock) {
            for (EffectParam p : otherGlfxEffect.mParameterList.values()) {
                mParameterList.put(p.name, p.copy());
            }
        }
    }

    /**
     * Add a parameter to the effect.
     *
     * @param param The parameter to be added.
     */
    public void addParameter(EffectParam param) {
        // Null is ignored silently. A parameter whose name already exists replaces the old one but
        // keeps its original position in the order.
        if (param == null) {
            return;
        }

        synchronized (mGLFXLock) {
            mParameterList.put(param.name, param);
        }
    }

    /**
     * Returns a parameter
     *
     * @param aParamName The name of the parameter.
     * @return The paramter on success, NULL on failure.
     */
    public EffectParam getParameter(String aParamName) {
        return mParameterList.get(aParamName);
    }

    /**
     * Returns a parameter
     *
     * @param i The index of the parameter.
     * @return The parameter at the given index.
     */
    public EffectParam getParameter(int i) {
        // Builds a full array on every call, so indexed access costs O(n); an index outside
        // 0..size-1 throws ArrayIndexOutOfBoundsException.
        return (EffectParam) mParameterList.values().toArray()[i];
    }

    /**
     * Returns a parameter's name
     *
     * @return The list of the parameter names
     */
    public List<String> getParameterList() {
        // Returns a snapshot; changing it does not affect the effect's parameters.
        return new ArrayList<>(mParameterList.keySet());
    }

    /**
     * Get the parameter size.
     *
     * @return size of parameters.
     */
    public int getParameterSize() {
        return mParameterList.size();
    }

    /**
     * Get the localized name of this effect
     *
     * @return The localized name
     */
    public String getLocalizedName() {
        if (mResources == null) {
            return mName;
        }
        // A resource id of 0 means no string named after the effect exists in the package, so the
        // raw name is used.
        int resId = mResources.getIdentifier(mName, "string", mPackageName);
        if (resId == 0) {
            return mName;
        } else {
            return mResources.getString(resId);
        }
    }

    /**
     * Get the localized name of this effect, optionally looked up under a mapped resource name
     *
     * @return The localized name
     */
    public String getLocalizedName(boolean isMapName) {

        if (mResources == null) {
            return mName;
        }

        if (!isMapName) {
            return getLocalizedName();
        }

        // A few effect names are looked up under a different resource key, e.g.
        // "Default_with_Fade" under "Fade", and any name containing "3DFlip" under the same name
        // with a leading underscore.
        String name = mName;
        if ("Default_with_Fade".equals(mName)) {
            name = "Fade";
        } else if ("Ending_Credits_001".equals(mName)) {
            name = "Credits";
        } else if (mName != null && mName.contains("3DFlip")) {
            name = "_" + mName;
        }

        int resId = mResources.getIdentifier(name, "string", mPackageName);
        if (resId == 0) {
            // Falls back to the unmapped mName, not the mapped key, when the lookup fails.
            return mName;
        } else {
            return mResources.getString(resId);
        }
    }

    /**
     * Returns a representation of this GLFX as a list of strings.
     *
     * @return Descriptive string.
     */
    public List<String> detailedInformation(int nestLevel) {
        List<String> result = new ArrayList<>();

        String myPadding = "";
        // Two dots per nesting level, e.g. nestLevel 2 gives a "...." prefix.
        for (int i = 0; i < nestLevel; i++) {
            myPadding = CommonUtils.concatTwo(myPadding, "..");
        }

        result.add(myPadding + toString());

        // Parameters of ColorMultiply are not listed
        Collection<EffectParam> parameters = getParameters();
        // mName must be non-null here or this throws NullPointerException.
        if (!mName.equalsIgnoreCase("ColorMultiply")) {
            // getParameters() returns the map's values view, which is never null after
            // construction, so the "No parameters" branch does not run from the shown
            // constructors.
            if (parameters != null) {
                result.add(myPadding + "-Parameter count " + parameters.size() + "\n");
                for (EffectParam p : parameters) {
                    result.addAll(p.describe(nestLevel + 1));
                }
            } else {
                GlfxUtils.addConcatenated(myPadding, "No parameters\n", result);
            }
        }
        result.add(myPadding + "[GLFX " + hashCode() + ", end]\n");

        return result;
    }

    /**
     * Associate this instance with a cut.
     *
     * @param aLinkedCut The cut to associate this instance with.
     */
    public void addLinkedCut(Cut aLinkedCut) {
        synchronized (mGLFXLock) {
            mLinkedCutList.add(aLinkedCut);
        }
    }

    public String getCategory() {
        return mCategory;
    }

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPackageDir() {
        return mPackageDir;
    }

    public Resources getResources() {
        return mResources;
    }

    public String getSupportMode() {
        return mSupportMode;
    }

    public String getScriptLocation() {
        return mScriptLocation;
    }

    public void setScriptLocation(String scriptLocation) {
        mScriptLocation = scriptLocation;
    }

    public Class<? extends RenderObject> getForeignClass() {
        return mForeignClass;
    }

    public Drawable getThumbnailDrawable() {
        InputStream input = null;

        try {
            try {
                // Tries a PNG thumbnail first and falls back to JPG only if opening the PNG
                // throws.
                input = mResources.getAssets().open(mFilePath + File.separator + "thumbnail.png");
            } catch (IOException exception) {
                input = mResources.getAssets().open(mFilePath + File.separator + "thumbnail.jpg");
            }

            // Returns null when neither file can be opened; the stream is closed in every case.
            return Drawable.createFromStream(input, null);
        } catch (IOException exception) {
            return null;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    public String getFragmentShaderCode(String resName) {
        // Fragment and vertex shaders are read the same way, from a file under the effect's asset
        // folder.
        return AssetTextCache.readAsset(mResources, mFilePath + File.separator + resName);
    }

    public String getVertexShaderCode(String resName) {
        return AssetTextCache.readAsset(mResources, mFilePath + File.separator + resName);
    }

    public String getTxCategory() {
        return mTxCategory;
    }

    public boolean isDefaultTitle() {
        return "Title".equals(this.mCategory) && "Default".equals(this.mName);
    }

    public boolean isLocalEffect() {
        return mIsLocal;
    }

    public boolean isPrivate() {
        return "private_".equals(this.mCategory);
    }

    public boolean isAdjustment() {
        return "Adjustment".equals(this.mName);
    }

    public boolean isColorAdj() {
        return "ColorAdj".equals(this.mName);
    }

    public boolean isColorPreset() {
        // The isEmpty check adds nothing after startsWith; an empty name fails startsWith anyway.
        return mName != null && !mName.isEmpty() && mName.startsWith("ColorPreset");
    }

    public boolean isColorLUT() {
        return mName != null && !mName.isEmpty() && mName.equals("LUT_Cube");
    }

    public boolean isDefaultPreset() {
        return mName != null && !mName.isEmpty() && ((mName.startsWith("Filter"))
                || (mName.startsWith("Default")));
    }

    public boolean isDistortion() {
        return mName != null && !mName.isEmpty() && mName.startsWith("Distortion_");
    }

    public boolean isGlitch() {
        return mName != null && !mName.isEmpty() && mName.startsWith("Glitch_");
    }

    public boolean isSepia() {
        return "Sepia".equals(this.mName);
    }

    public boolean isMorphing() {
        return mName != null && !mName.isEmpty() && mName.startsWith("MorphingTrans_");
    }

    public boolean isSnowTransition() {
        return mName != null && !mName.isEmpty() && mName.startsWith("SnowTransition_");
    }

    public boolean isWhip() {
        return mName != null && !mName.isEmpty() && mName.startsWith("Whip_");
    }

    public boolean isSeamless() {
        return mName != null && !mName.isEmpty() && mName.startsWith("Seamless");
    }

    public boolean isSparkleTransition() {
        return mName != null && !mName.isEmpty() && mName.startsWith("SparkleTransition_");
    }

    public boolean isLoveTransition() {
        return mName != null && !mName.isEmpty() && mName.startsWith("LoveTransition_");
    }

    public boolean isPreviewRollTrans() {
        return mName != null && !mName.isEmpty() && mName.startsWith("PreviewRollTrans_");
    }

    public boolean isChromaKey() {
        return "ChromaKey".equals(this.mName);
    }

    public boolean isReplaceColor() {
        return "ReplaceColor".equals(this.mName);
    }

    public boolean isHighlightEFx() {
        return "HighlightEfx".equals(this.mName);
    }

    public boolean isSharpness() {
        return "Sharpness".equals(this.mName);
    }

    public boolean isVideoFx() {
        return mName != null && !mName.isEmpty() && "VideoFx".equals(this.mName);
    }

    public boolean isOverlayFx() {
        return "OverlayFx".equals(this.mName);
    }

    public boolean isFx() {
        return "Fx".equals(mCategory);
    }

    public boolean isHue() {
        return "Hue".equals(this.mName);
    }

    public boolean isWhiteBalance() {
        return "ColorTemperature".equals(this.mName);
    }

    public boolean isSkinSmooth() {
        return "SkinSmooth".equals(this.mName);
    }

    public boolean isMosaicFx() {
        // Substring match, so any name containing "MosaicFx", including the "MosaicFx_" styles,
        // counts.
        return mName != null && mName.contains("MosaicFx");
    }

    public boolean isMosaicGarnoBex() {
        return mName != null && mName.contains("MosaicFx_");
    }

    public boolean isGaussianBlur() {
        return "GaussianBlur".equals(this.mName);
    }

    public boolean isEffectClip() {
        return isMosaicFx() || isHighlightEFx() || isGaussianBlur();
    }

    /**
     * Retrieve all the parameters of this effect.
     *
     * @return A collection with the parameters.
     */
    public Collection<EffectParam> getParameters() {
        return mParameterList.values();
    }

    /**
     * Return all GLFX parameters which support dynamic adjustment
     *
     * @return Parameters which support dynamic adjustment
     */
    public List<EffectParam> getAdjustableParameters() {
        List<EffectParam> result = new ArrayList<EffectParam>();
        synchronized (mGLFXLock) {
            for (EffectParam p : mParameterList.values()) {
                if (p.adjustable) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    /**
     * Dissociate from the cuts on which this instance is being applied.
     */
    public void unlinkAllCuts() {
        // Each cut is asked to drop this effect before the list is cleared; the lock is held
        // across those calls, so Cut.unlinkGLFX runs under it.
        synchronized (mGLFXLock) {
            for (Cut c : mLinkedCutList) {
                c.unlinkGLFX(this);
            }
            mLinkedCutList.clear();
        }
    }

    public void removeParameter(String paramName) {
        synchronized (mGLFXLock) {
            if (mParameterList.containsKey(paramName)) {
                mParameterList.remove(paramName);
            }
        }
    }

    /**
     * Add a shared resource
     *
     * @param key   Unique key to identify a shared resource
     * @param value Shared resource to be added
     * @return reference count to the specified resource. Note: when resource value is null, this
     * function will try to release the shared resource with the given key
     */
    public int addSharedResource(String key, Object value) {
        // A null value is treated as a release, so add(key, null) decrements rather than stores.
        if (value == null) {
            return removeSharedResource(key);
        }
        // The shared-resource map is not guarded by mGLFXLock; the AtomicInteger makes the count
        // atomic but the get-then-put here is not.
        SharedResource resource = mSharedResourcesMap.get(key);
        if (resource == null) {
            resource = new SharedResource(value);
            mSharedResourcesMap.put(key, resource);
        } else {
            // A mismatched object is only logged; the existing value stays and still gets one more
            // reference.
            if (!resource.value.equals(value)) {
                Log.e("GLFX", "addSharedResource: Key already exists with different object!" +
                        " Key: " + key +
                        ", Existing Object: " + resource.value +
                        ", New Object: " + value);
            }
            resource.refCount.incrementAndGet();
        }
        // Read separately from the increment, so under concurrent use this may not equal the value
        // just produced.
        return resource.refCount.get();
    }

    /**
     * Remove an existing shared resource
     *
     * @param key Key of the shared resource
     * @return reference count
     */
    public int removeSharedResource(String key) {
        SharedResource resource = mSharedResourcesMap.get(key);
        if (resource != null) {
            int refCount = resource.refCount.decrementAndGet();
            // The entry is removed exactly when the count reaches 0. If more removes arrive than
            // adds, the entry is already gone and 0 is returned.
            if (refCount == 0) {
                mSharedResourcesMap.remove(key);
            }
            return refCount;
        } else {
            return 0;
        }
    }

    /**
     * Get the shared resource for the given key
     *
     * @param key Unique key of the shared resource
     * @return The associated resource (can be an empty object), null if the key is never used
     */
    public Object getSharedResource(String key) {
        SharedResource resource = mSharedResourcesMap.get(key);
        return (resource != null) ? resource.value : null;
    }

    /**
     * Reference count the resource for the given key. The reference count starts at 1 when adding
     * a resource for the first time and is incremented each time this function is called.
     *
     * @param key Unique key of the shared resource
     * @return The updated reference count, 0 if the key is unused
     */
    public int increaseSharedResourceRefCount(String key) {
        SharedResource resource = mSharedResourcesMap.get(key);
        if (resource == null) {
            Log.e("GLFX", "increaseSharedResourceRefCount: with unused Key: " + key);
        } else {
            resource.refCount.incrementAndGet();
        }
        // An unknown key is not created here; it is logged and 0 is returned.
        return resource != null ? resource.refCount.get() : 0;
    }

    @Override
    public String toString() {
        String result = "[GLFX " + getName() + " " + hashCode();

        if (mScriptLocation != null) {
            result = result + ", script " + mScriptLocation;
        }

        return CommonUtils.concatTwo(result, "]");
    }

    public void setSkip(boolean isSkip) {
        this.mIsSkip = isSkip;
    }

    public boolean isSkip() {
        return mIsSkip;
    }

    public void setSegmentation(boolean isSegmentation) {
        this.mIsSegmentation = isSegmentation;
    }

    public boolean isSegmentation() {
        return mIsSegmentation;
    }

    public void setMLKitFaceEffect(boolean isMLKitFaceEffect) {
        this.mIsMLKitFaceEffect = isMLKitFaceEffect;
    }

    public boolean isMLKitFaceEffect() {
        return mIsMLKitFaceEffect;
    }

    public void setBeatEffect(boolean isBeatEffect) {
        this.mIsBeatEffect = isBeatEffect;
    }

    public boolean isBeatEffect() {
        return mIsBeatEffect;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies every field shallowly, including mSharedResourcesMap, which the
        // clone therefore shares with this instance.
        GlfxEffect cloneGL = (GlfxEffect) super.clone();

        // Clone the params, too.
        cloneGL.mParameterList = new LinkedHashMap<String, EffectParam>();
        // A new lock keeps the clone from contending with, or deadlocking on, the source's lock.
        cloneGL.mGLFXLock = new Object();
        synchronized (mGLFXLock) {
            for (EffectParam p : mParameterList.values()) {
                cloneGL.mParameterList.put(p.name, p.copy());
            }
        }

        // The clone starts without linked cuts.
        cloneGL.mLinkedCutList = new ArrayList<Cut>();

        return cloneGL;
    }

    /**
     * Returns null only if cloning throws, which cannot happen here because the class implements
     * Cloneable.
     */
    public GlfxEffect copy() {
        try {
            return (GlfxEffect) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
