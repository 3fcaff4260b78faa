/*
 * Loads a motion-graphics title project from XML, draws it into an ARGB bitmap, and exposes its
 * editable text layers, exposed shape colors and root transform. load reads a template list to
 * find the script file, and loadScript parses that script's CLGraphics element into a CLGProject.
 * initElegantTitle then walks the composite named "Main" and fills the controller's title,
 * index-map and shape-run collections, which every title and shape getter and setter reads and
 * writes, so it must run after a script loads and before those calls. render and setOutputProfile
 * share the bitmap: renderLock with the rendering flag, and the profile's own monitor, keep a
 * resize from recycling the bitmap during a draw.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class CLGraphicsRenderer implements ICLGraphics, IElegantTitle {

    /**
     * The loaded project. loadScript replaces it once parsing starts and unload clears it. render
     * then draws nothing, and the methods that need it return E_NOT_VALID_STATE or null.
     */
    public CLGProject clGraphics;
    /**
     * Created by the first setOutputProfile and later only updated in place. The same object can
     * therefore serve as the monitor that render waits on for a usable size.
     */
    public OutputProfile outputProfile = null;
    /**
     * Allocated lazily by render at the profile's size. setOutputProfile recycles it and sets it
     * to null when the size changes, so the next render allocates a bitmap at the new size.
     */
    public Bitmap outputBitmap = null;
    public Canvas outputCanvas = null;
    /**
     * Holds the selected root composite, the title entries, the keyframed index map and the shape
     * runs that initElegantTitle builds. Its renderer back-reference is set only by
     * initElegantTitle, and the bounds and transform methods reach the project through it.
     */
    public final MotionGraphicsController titleState = new MotionGraphicsController();
    /**
     * Monitor for the rendering flag. render sets the flag before drawing and clears it with
     * notifyAll afterwards. setOutputProfile waits here while the flag is set before it frees the
     * bitmap.
     */
    public final Object renderLock = new Object();
    public Boolean rendering = false;

    /**
     * Logs at error level with this instance's hash code as a prefix, so lines from several
     * renderers can be told apart. The message is formatted with Locale.US.
     */
    public final void logException(Exception e, String format, Object... args) {
        Log.e("Q", String.format(Locale.US, "[" + this.hashCode() + "] " + format, args), e);
    }

    public final void logMessage(String format, Object... args) {
        Log.e("Q", String.format(Locale.US, "[" + this.hashCode() + "] " + format, args));
    }

    /**
     * Parses the script file and loads its project. A null path gives E_INVALIDARG. An empty path
     * opens no stream and falls to the E_FAIL branch. Otherwise the result is whatever
     * CLGProject.load returns, or E_FAIL if parsing throws.
     */
    public final ResultCode loadScript(String path) {
        ResultCode ret;
        if (null == path)
            return ResultCode.E_INVALIDARG;
        FileInputStream script = null;
        try {
            // An empty path yields no File, so script stays null and the method reports failure
            // instead of trying to open it.
            File file = (false == path.isEmpty()) ? (new File(path)) : null;
            if (null != file)
                script = new FileInputStream(file);
        } catch (Exception e) {
            logException(e, "load, exception at create FileInputStream");
            return ResultCode.E_FAIL;
        }
        if (null != script)
        {
            try {
                // Takes the first LayerList element under the document root, then the first
                // CLGraphics element inside it. If there is no LayerList, the next lookup throws
                // on null, and the catch turns that into E_FAIL.
                Element layerList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(script).getDocumentElement();
                layerList = (Element)layerList.getElementsByTagName("LayerList").item(0);
                Element projectElement = (Element) layerList.getElementsByTagName("CLGraphics").item(0);
                // The new project is stored before load runs, so the field holds it even when load
                // returns a failure code.
                this.clGraphics = new CLGProject();
                ret = this.clGraphics.load(projectElement);
                ResultCode.isFailure(ret);
            } catch (Exception e) {
                logException(e, "load, Exception at parse script");
                ret = ResultCode.E_FAIL;
            } finally {
                try {
                    script.close();
                } catch (Exception e) {
                    logException(e, "load, Exception at close script");
                }
            }
        }
        else {
            logMessage("load, fail to new FileInputStream");
            ret = ResultCode.E_FAIL;
        }
        return ret;
    }

    /**
     * Returns the four corners of the selected composite, mapped onto the output frame and
     * normalized to 0..1. They come as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right. Example: root composite 1920x1080, output 960x540, first child at identity.
     * The corner (1920,1080) scales by 0.5 to (960,540), then normalizes to (1.0,1.0). It returns
     * null when there is no profile, no root, no matching composite or no first child.
     */
    @Override
    public final float[] getBounds() {
        if (null == this.outputProfile)
            return null;
        MotionGraphicsController controller = this.titleState;
        CLGItem current = controller.root;
        if (current == null)
            return null;
        // The root is the composite named "Main" that initElegantTitle chose, and its script size
        // is the rectangle being mapped.
        CompositeItem layerComposite = (CompositeItem) current;
        CLGraphicsRenderer renderer = controller.renderer;
        // Picks the project child whose frame size matches the output profile. Its script size
        // sets the scale from script units to output pixels.
        CompositeItem rootComposite = MotionGraphicsUtils.findChildByFrameSize(renderer.clGraphics, renderer.outputProfile);
        if (rootComposite == null)
            return null;
        float layerWidth = layerComposite.scriptWidth;
        float layerHeight = layerComposite.scriptHeight;
        float rootWidth = rootComposite.scriptWidth;
        float rootHeight = rootComposite.scriptHeight;
        OutputProfile profile = controller.renderer.outputProfile;
        float outputWidth = profile.width;
        float outputHeight = profile.height;
        AVLayer child = (AVLayer) rootComposite.getChild(0);
        if (child == null)
            return null;
        // Uses the child's transform at time zero, so the result describes the first frame.
        Matrix matrix = child.getTransformMatrix(0.0F);
        Matrix outputScale = new Matrix();
        // Scales script coordinates to output pixels, applied after the layer transform by
        // postConcat.
        outputScale.setScale(outputWidth / rootWidth, outputHeight / rootHeight);
        matrix.postConcat(outputScale);
        float[] points = new float[]{0.0F, 0.0F, layerWidth, 0.0F, 0.0F, layerHeight, layerWidth, layerHeight};
        matrix.mapPoints(points);
        // normalize the four corners to the output size
        for (int i = 0; i < 4; i++) {
            points[i * 2] /= outputWidth;
            points[i * 2 + 1] /= outputHeight;
        }
        return points;
    }

    /**
     * Builds the child's transform from its components at time zero instead of its matrix. The
     * order is: scale about the anchor, rotate about the anchor, translate so the anchor lands on
     * the position, then scale to output pixels. Only two corners are mapped, and the result stays
     * in output pixels, unlike getBounds. Example: anchor (100,50), position (960,540), scale
     * factors 1, rotation 0. The corner (0,0) moves to (860,490), then to (430,245) for a
     * 1920-wide root on a 960-wide output.
     */
    @Override
    public final TextLayout getBoundsRect() {
        MotionGraphicsController controller = this.titleState;
        CLGItem current = controller.root;
        if (current == null)
            return null;
        CompositeItem layerComposite = (CompositeItem) current;
        CLGraphicsRenderer renderer = controller.renderer;
        CompositeItem rootComposite = MotionGraphicsUtils.findChildByFrameSize(renderer.clGraphics, renderer.outputProfile);
        if (rootComposite == null)
            return null;
        float layerWidth = layerComposite.scriptWidth;
        float layerHeight = layerComposite.scriptHeight;
        float rootWidth = rootComposite.scriptWidth;
        float rootHeight = rootComposite.scriptHeight;
        OutputProfile profile = controller.renderer.outputProfile;
        float outputWidth = profile.width;
        float outputHeight = profile.height;
        CLGItem child = rootComposite.getChild(0);
        if (child == null)
            return null;
        ItemTransform itemTransform = child.getItemTransform(0.0F);
        if (itemTransform == null)
            return null;
        float[] anchor = itemTransform.anchorPoint;
        Matrix scale = new Matrix();
        scale.setScale(itemTransform.scale[0], itemTransform.scale[1], anchor[0], anchor[1]);
        Matrix rotate = new Matrix();
        rotate.setRotate(itemTransform.rotation[0], anchor[0], anchor[1]);
        Matrix translate = new Matrix();
        float[] position = itemTransform.position;
        // The translation is position minus anchor, so the anchor point ends up exactly at
        // position after scaling and rotating about it.
        translate.setTranslate(position[0] - anchor[0], position[1] - anchor[1]);
        Matrix outputScale = new Matrix();
        outputScale.setScale(outputWidth / rootWidth, outputHeight / rootHeight);
        Matrix matrix = new Matrix(scale);
        matrix.postConcat(rotate);
        matrix.postConcat(translate);
        matrix.postConcat(outputScale);
        float[] topLeft = {0.0F, 0.0F};
        float[] bottomRight = {layerWidth, layerHeight};
        matrix.mapPoints(topLeft);
        matrix.mapPoints(bottomRight);
        // Built from the mapped top-left x,y followed by the mapped bottom-right x,y. With
        // rotation these are the images of the two corners, not an axis-aligned enclosure.
        return new TextLayout(Float.valueOf(topLeft[0]), Float.valueOf(topLeft[1]), Float.valueOf(bottomRight[0]),
                Float.valueOf(bottomRight[1]));
    }

    /**
     * No setup is needed, so this returns S_OK.
     */
    @Override
    public final ResultCode initialize() {
        return ResultCode.S_OK;
    }

    /**
     * Reads a template list file, takes the FILENAME attribute of its first TEMPLATE element and
     * resolves it against the template's directory. Example: "/t/a/list.xml" with FILENAME
     * "title.xml" gives "/t/a/title.xml", which loadScript then loads. If anything here throws,
     * script stays null and loadScript returns E_INVALIDARG.
     */
    @Override
    public final ResultCode load(String path) {
        if (null == path)
            return ResultCode.E_INVALIDARG;
        File file = new File(path);
        String script = null;
        FileInputStream f = null;
        try {
            f = new FileInputStream(file);
            Element layerList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
            layerList = (Element) layerList.getElementsByTagName("TEMPLATE_LIST").item(0);
            Element item = (Element) layerList.getElementsByTagName("TEMPLATE").item(0);
            String fullScriptPath = file.getParent() + "/" + item.getAttribute("FILENAME");
            script = fullScriptPath;
        } catch (Exception e) {
            logException(e, "getScriptFileFromTitleTemplate, exception at process FileInputStream");
        } finally {
            try {
                if (null != f)
                    f.close();
            } catch (Exception e) {
                logException(e, "getScriptFileFromTitleTemplate, exception at process FileInputStream");
            }
        }
        return this.loadScript(script);
    }

    /**
     * Draws the project at renderTime into the output bitmap. It returns E_NOT_VALID_STATE without
     * a profile and S_FALSE when no project is loaded. Otherwise it returns the code from
     * setResources, or from draw when setResources succeeds.
     */
    @Override
    public final ResultCode render(float renderTime) {
        ResultCode ret;
        ret = ResultCode.S_FALSE;
        if (null == this.outputProfile){
            ret = ResultCode.E_NOT_VALID_STATE;
            return ret;
        }
        synchronized (this.renderLock)
        {
            // Marking the render as in progress lets setOutputProfile wait instead of recycling
            // the bitmap while it is being drawn.
            rendering = true;
        }
        try {
        System.currentTimeMillis();
        if ((null == this.outputBitmap) || (null == this.outputCanvas))
        {
            if (null != this.outputProfile)
            {
                // The bitmap is created under the profile's monitor, so it uses one consistent
                // width and height pair.
                synchronized (this.outputProfile)
                {
                    // Waits until setOutputProfile stores a positive width and height, and its
                    // notifyAll on this same profile wakes the loop. An interrupt is only logged,
                    // and the loop keeps waiting.
                    while ((this.outputProfile.width <= 0) || (this.outputProfile.height <= 0))
                    {
                        try
                        {
                            this.outputProfile.wait();
                            logMessage("allocateBitmapAndCanvas(), size %dx%d (try again)", this.outputProfile.width, this.outputProfile.height);
                        }
                        catch (Exception e)
                        {
                            logException(e, "allocateBitmapAndCanvas(), exception at m_outputProfile.wait(): %s", e.getMessage());
                        }
                    }
                    this.outputBitmap = Bitmap.createBitmap(this.outputProfile.width, this.outputProfile.height, Bitmap.Config.ARGB_8888);
                    this.outputCanvas = new Canvas(this.outputBitmap);
                }
            }
        }
        Matrix rendererMatrix = new Matrix();
        rendererMatrix.reset();
        // Clears every pixel to transparent with CLEAR mode, so nothing from the previous frame
        // shows through the new one.
        this.outputCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The canvas starts each frame with an identity matrix, and the same matrix is passed to
        // draw.
        this.outputCanvas.setMatrix(rendererMatrix);
        if (null != this.clGraphics)
        {
            // The project receives the canvas and profile before each draw, and draw runs only if
            // that succeeds.
            ret = this.clGraphics.setResources(this.outputCanvas, this.outputProfile);
            if (!ResultCode.isFailure(ret))
            {
                ret = this.clGraphics.draw(renderTime, rendererMatrix);
                ResultCode.isFailure(ret);
            }
        }
        System.currentTimeMillis();
        } finally {
        // Cleared even when drawing throws, so readers waiting on renderLock are not blocked forever.
        synchronized (this.renderLock)
        {
            rendering = false;
            this.renderLock.notifyAll();
        }
        }
        return ret;
    }

    /**
     * Saving is not supported, so this always returns E_NOTIMPL.
     */
    @Override
    public final ResultCode save(String path) {
        return ResultCode.E_NOTIMPL;
    }

    /**
     * Copies the caller's profile fields into the renderer's own profile object rather than
     * keeping the caller's object. A null profile gives E_INVALIDARG. Example: 1920x1080 to
     * 1280x720 frees the bitmap; 1920x1080 to 1920x1080 with a new frame rate keeps it.
     */
    @Override
    public final ResultCode setOutputProfile(OutputProfile profile) {
        if (null == profile)
            return ResultCode.E_INVALIDARG;

        if (null == this.outputProfile)
        {
            this.outputProfile = new OutputProfile();
        }
        synchronized (this.outputProfile) {
            // Only a change of width or height, while a bitmap exists, forces it to be freed. The
            // next render reallocates it at the new size.
            if ((this.outputBitmap != null)
                    && ((this.outputProfile.width != profile.width) || (this.outputProfile.height != profile.height))) {
                synchronized (this.renderLock) {
                    // Waits for an ongoing render to clear the flag before recycling, so the
                    // bitmap is never freed while a frame is being drawn into it.
                    while (this.rendering) {
                        try {
                            this.renderLock.wait();
                        } catch (InterruptedException e) {
                            logException(e, "setOutputProfile(), exception at renderLock.wait()");
                        }
                    }
                    this.outputCanvas = null;
                    if (null != this.outputBitmap)
                    {
                        this.outputBitmap.recycle();
                    }
                    this.outputBitmap = null;
                }
            }

            this.outputProfile.width = profile.width;
            this.outputProfile.height = profile.height;
            this.outputProfile.setAspectRatio(profile.aspectWidth, profile.aspectHeight);
            this.outputProfile.duration = profile.duration;
            this.outputProfile.bounds = profile.bounds;
            this.outputProfile.frameRate = profile.frameRate;
            // Wakes a render that is waiting for a positive size.
            this.outputProfile.notifyAll();
        }
        return ResultCode.S_OK;
    }

    /**
     * Sets the project's stillScript flag. It returns E_NOT_VALID_STATE when no project is loaded.
     */
    @Override
    public final ResultCode setStillPreviewMode(boolean stillPreview) {
        if (null == this.clGraphics)
        {
            logMessage("getBounds(), not ready");
            return ResultCode.E_NOT_VALID_STATE;
        }
        this.clGraphics.stillScript = stillPreview;
        return ResultCode.S_OK;
    }

    /**
     * Only the project reference is dropped. The title lists in titleState and the output bitmap
     * stay as they are.
     */
    @Override
    public final ResultCode unload() {
        this.clGraphics = null;
        return ResultCode.S_OK;
    }

    /**
     * Builds the editable title model from the loaded project. It finds the composite named "Main"
     * and turns its text layers into title entries and its visible shapes into shape runs. It then
     * groups those entries by version rules and fills the keyframed index list and index map. It
     * returns E_NOT_VALID_STATE without a project, and E_FAIL when there is no "Main" or a child
     * has an unexpected type.
     */
    @Override
    public final ResultCode initElegantTitle() {
        MotionGraphicsController motionGraphicsController = this.titleState;
        // Sets the back-reference that getBounds, getBoundsRect, getTransform and setTransform use
        // to reach the project and profile.
        motionGraphicsController.renderer = this;
        // The first list collects text-layer entries. The second collects visible shapes whose
        // names start with "Exposed". The third collects the other visible shapes.
        ArrayList arrayList1 = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        CLGProject cLGProject = motionGraphicsController.renderer.clGraphics;
        ResultCode resultCode1;
        if (cLGProject == null) {
            resultCode1 = ResultCode.E_NOT_VALID_STATE;
            return resultCode1;
        }
        ArrayList arrayList = motionGraphicsController.layers;
        // All five controller collections are emptied first, so calling this again rebuilds the
        // model instead of appending duplicates.
        arrayList.clear();
        ArrayList arrayList4 = motionGraphicsController.layerIndexes;
        arrayList4.clear();
        HashMap hashMap = motionGraphicsController.idMap;
        hashMap.clear();
        ArrayList arrayList5 = motionGraphicsController.textRuns;
        arrayList5.clear();
        ArrayList arrayList6 = motionGraphicsController.extraRuns;
        arrayList6.clear();
        // Converts the version to whole hundredths, so the 2.0 checks compare integers. Example:
        // 1.99 gives 199 and counts as older; 2.0 gives 200.
        int versionInHundredths = Math.round(cLGProject.version * 100.0F);
        resultCode1 = ResultCode.E_FAIL;
        // Searches the project's children in order for one named "Main", setting root to each
        // candidate as it goes. An empty list, a null child or a null name leaves E_FAIL.
        for (int i = 0; i < cLGProject.comps.size(); i++) {
            CLGItem child = cLGProject.getChild(i);
            motionGraphicsController.root = child;
            if (child == null) {
                resultCode1 = ResultCode.E_FAIL;
                break;
            }
            String childName = child.getName();
            if (childName == null) {
                resultCode1 = ResultCode.E_FAIL;
                break;
            }
            if (childName.equals("Main")) {
                resultCode1 = ResultCode.S_OK;
                break;
            }
        }

        if (ResultCode.isFailure(resultCode1)) {
            // On failure root is reset to null, so the bounds methods return null.
            motionGraphicsController.root = null;
            return resultCode1;
        }

        // Each child of "Main" is cast to CLGLayer. Text layers must actually be CLGTextLayer and
        // shape layers ShapeLayer; otherwise the walk stops with E_FAIL.
        int j = motionGraphicsController.root.getChildCount();
        for (int i = 0; i < j; i++) {
            CLGItem child = motionGraphicsController.root.getChild(i);
            if (child == null) {
                resultCode1 = ResultCode.E_FAIL;
                break;
            }
            CLGLayer cLGLayer = (CLGLayer) child;
            LayerType layerType = cLGLayer.getLayerType();
            if (LayerType.LT_TEXT == layerType) {
                CLGTextLayer cLGTextLayer = null;

                if (cLGLayer instanceof CLGTextLayer) {
                    cLGTextLayer = (CLGTextLayer) cLGLayer;
                }

                if (cLGTextLayer == null) {
                    resultCode1 = ResultCode.E_FAIL;
                    break;
                }
                // from version 2.0 on, text layers without any modifiable attribute are skipped
                if (versionInHundredths >= 200) {
                    MotionText motionText = cLGTextLayer.textSource;
                    if (!motionText.textAttributeModifiable && !motionText.fontAttributeModifiable
                            && !motionText.colorAttributeModifiable) {
                        continue;
                    }
                }
                MotionText motionText = cLGTextLayer.textSource;
                // textModifiable decides whether the text color is copied through setPosition or
                // fillColor is zeroed. fontModifiable decides the same for the outline color
                // through setScale and strokeColor.
                boolean bool2 = motionText.textModifiable;
                boolean bool3 = motionText.fontModifiable;
                MotionGraphicsController.Layer2 layer2 = new MotionGraphicsController.Layer2(cLGTextLayer.layerId, cLGTextLayer.layerName, bool2, bool3);
                int k1 = layer2.id;
                MotionText motionText2 = cLGTextLayer.textSource;
                layer2.text = motionText2.userText;
                layer2.family = motionText2.userFontFamily;
                layer2.fontPath = motionText2.fontPath;
                layer2.typeface = motionText2.typeface;
                if (bool2) {
                    float[] arrayOfFloat = motionText2.color;
                    layer2.setPosition(new float[]{arrayOfFloat[0], arrayOfFloat[1], arrayOfFloat[2]});
                } else {
                    layer2.fillColor[0] = 0.0F;
                    layer2.fillColor[1] = 0.0F;
                    layer2.fillColor[2] = 0.0F;
                }
                if (bool3) {
                    float[] arrayOfFloat = cLGTextLayer.textSource.outlineColor;
                    layer2.setScale(new float[]{arrayOfFloat[0], arrayOfFloat[1], arrayOfFloat[2]});
                } else {
                    layer2.strokeColor[0] = 0.0F;
                    layer2.strokeColor[1] = 0.0F;
                    layer2.strokeColor[2] = 0.0F;
                }
                String userFontStyle = cLGTextLayer.textSource.userFontStyle;
                // Style and weight are found by substring match, and "Black" wins over "Bold".
                // Example: "Bold Italic" gives italic and bold; "Black Italic" gives italic and
                // black; "Regular" gives normal and normal.
                FontStyle fontStyle = FontStyle.ETFS_NORMAL;
                if (userFontStyle.contains("Italic"))
                    fontStyle = FontStyle.ETFS_ITALIC;
                layer2.fontStyle = fontStyle;
                userFontStyle = cLGTextLayer.textSource.userFontStyle;
                FontWeight fontWeight = FontWeight.ETFW_NORMAL;
                if (userFontStyle.contains("Black")) {
                    fontWeight = FontWeight.ETFW_BLACK;
                } else if (userFontStyle.contains("Bold")) {
                    fontWeight = FontWeight.ETFW_BOLD;
                }
                layer2.fontWeight = fontWeight;
                // The base size is truncated toward zero, so 36.8 becomes 36.
                layer2.baseSize = (int) cLGTextLayer.baseSize;
                MotionText motionText4 = cLGTextLayer.textSource;
                layer2.hAlign = motionText4.defaultHAlign;
                layer2.vAlign = motionText4.defaultVAlign;
                // The text links are copied into sourceIds without the layer's own id, so a layer
                // never links to itself. Example: id 5 with links [5,7,9] gives [7,9]. The font
                // links go into linkedIds and the color links into childIds in the same way.
                ArrayList arrayList7 = motionText4.textLinks;
                ArrayList arrayList8 = layer2.sourceIds;
                arrayList8.clear();
                for (Integer integer2 : (ArrayList<Integer>) arrayList7) {
                    if (integer2.intValue() != k1)
                        arrayList8.add(integer2);
                }
                // Any cached child ids are cleared and set to null after each link list is
                // rebuilt. The pre-2.0 grouping below then starts from null.
                ArrayList arrayList9 = layer2.cachedChildIds;
                if (arrayList9 != null) {
                    arrayList9.clear();
                    layer2.cachedChildIds = null;
                }
                arrayList7 = cLGTextLayer.textSource.fontLinks;
                arrayList8 = layer2.linkedIds;
                arrayList8.clear();
                for (Integer integer2 : (ArrayList<Integer>) arrayList7) {
                    if (integer2.intValue() != k1)
                        arrayList8.add(integer2);
                }
                arrayList9 = layer2.cachedChildIds;
                if (arrayList9 != null) {
                    arrayList9.clear();
                    layer2.cachedChildIds = null;
                }
                arrayList7 = cLGTextLayer.textSource.colorLinks;
                arrayList8 = layer2.childIds;
                arrayList8.clear();
                for (Integer integer : (ArrayList<Integer>) arrayList7) {
                    if (integer.intValue() != k1) {
                        arrayList8.add(integer);
                    }
                }
                arrayList9 = layer2.cachedChildIds;
                if (arrayList9 != null) {
                    arrayList9.clear();
                    layer2.cachedChildIds = null;
                }
                arrayList1.add(layer2);
            } else if (LayerType.LT_SHAPE == layerType) {
                ShapeLayer shapeLayer = null;
                if (cLGLayer instanceof ShapeLayer) {
                    shapeLayer = (ShapeLayer) cLGLayer;
                }
                if (shapeLayer == null) {
                    resultCode1 = ResultCode.E_FAIL;
                    break;
                }
                // Invisible shapes get no run at all, so they appear in neither shape list.
                if (shapeLayer.visible) {
                    boolean bool2 = shapeLayer.hasFill();
                    boolean bool3 = shapeLayer.hasStroke();
                    TextRun textRun = new TextRun(shapeLayer.id, shapeLayer.name, bool2, bool3);
                    if (bool2) {
                        // The fill color comes from the first non-null of shape, rectangle and
                        // ellipse. If none exists, setFillColor receives null. The stroke color
                        // below follows the same order.
                        float[] arrayOfFloat = null;
                        BaseShape cLGShape = shapeLayer.shape;
                        if (cLGShape != null) {
                            arrayOfFloat = cLGShape.getFillColor();
                        } else {
                            cLGShape = shapeLayer.rectangle;
                            if (cLGShape != null) {
                                arrayOfFloat = cLGShape.getFillColor();
                            } else {
                                cLGShape = shapeLayer.ellipse;
                                if (cLGShape != null)
                                    arrayOfFloat = cLGShape.getFillColor();
                            }
                        }
                        textRun.setFillColor(arrayOfFloat);
                    } else {
                        textRun.fillColor[0] = 0.0F;
                        textRun.fillColor[1] = 0.0F;
                        textRun.fillColor[2] = 0.0F;
                    }
                    if (bool3) {
                        float[] arrayOfFloat = null;
                        BaseShape cLGShape = shapeLayer.shape;

                        if (cLGShape != null) {
                            arrayOfFloat = cLGShape.getStrokeColor();
                        } else {
                            cLGShape = shapeLayer.rectangle;
                            if (cLGShape != null) {
                                arrayOfFloat = cLGShape.getStrokeColor();
                            } else {
                                cLGShape = shapeLayer.ellipse;
                                if (cLGShape != null)
                                    arrayOfFloat = cLGShape.getStrokeColor();
                            }
                        }
                        textRun.setStrokeColor(arrayOfFloat);
                    } else {
                        textRun.strokeColor[0] = 0.0F;
                        textRun.strokeColor[1] = 0.0F;
                        textRun.strokeColor[2] = 0.0F;
                    }
                    // The name prefix decides the list. "Exposed" shapes end up in textRuns, which
                    // the shape getters and setters use. The others go unmerged into extraRuns.
                    if (shapeLayer.name.startsWith("Exposed")) {
                        arrayList2.add(textRun);
                    } else {
                        arrayList3.add(textRun);
                    }
                }
            }
        }

        // A failure in the walk returns before any controller list is filled, so those lists stay
        // empty.
        if (ResultCode.isFailure(resultCode1)) {
            return resultCode1;
        }
        // before version 2.0, text layers with the same name share one title entry
        label26:
        for (int i = 0; i < arrayList1.size(); i++) {
            // The first entry is always kept. Before 2.0, a later entry whose name matches a kept
            // one is added to that entry's cachedChildIds instead of being listed. Example:
            // "Title"(1), "Sub"(2), "Title"(3) gives entries 1 and 2, with entry 1 caching id 3.
            // From 2.0 on, every entry is kept.
            MotionGraphicsController.Layer2 layer21 = (MotionGraphicsController.Layer2) arrayList1.get(i);
            if (i == 0) {
                arrayList.add(layer21);
                continue;
            }
            if (versionInHundredths < 200) {
                for (int existingIndex = 0; existingIndex < arrayList.size(); existingIndex++) {
                    MotionGraphicsController.Layer2 layer22 = (MotionGraphicsController.Layer2) arrayList.get(existingIndex);
                    if (layer21.name.equals(layer22.name)) {
                        if (layer22.cachedChildIds == null) {
                            layer22.cachedChildIds = new ArrayList();
                        }
                        layer22.cachedChildIds.add(Integer.valueOf(layer21.id));
                        continue label26;
                    }
                }
            }
            arrayList.add(layer21);
        }
        if (versionInHundredths >= 200) {
            // layers linked by both text and font, but not by color, become overrides of the primary layer
            for (int i = 0; i < arrayList.size(); i++) {
                MotionGraphicsController.Layer2 layer22 = (MotionGraphicsController.Layer2) arrayList.get(i);
                // Only entries still marked dirty are considered. The candidates are ids present
                // in both sourceIds and linkedIds, minus any id that some candidate lists in its
                // childIds. Example: A links B and C by both text and font, and B's color links
                // hold C; the candidates reduce to [B]. B is then marked not dirty and added to
                // A's extraIds, so it gets no keyframed slot of its own.
                if (layer22.dirty) {
                    ArrayList arrayList1Tmp = new ArrayList();
                    for (Integer fillLink : layer22.sourceIds) {
                        int linkId = fillLink;
                        for (Integer strokeLink : layer22.linkedIds) {
                            if (linkId == strokeLink.intValue()) {
                                arrayList1Tmp.add(fillLink);
                                break;
                            }
                        }
                    }
                    ArrayList arrayList9 = new ArrayList(arrayList1Tmp);
                    for (int index = 0; index < arrayList9.size(); index++) {
                        arrayList1Tmp.removeAll(motionGraphicsController.getLayerById((Integer) arrayList9.get(index)).childIds);
                    }
                    if (!arrayList1Tmp.isEmpty()) {
                        for (Integer linkId : (ArrayList<Integer>) arrayList1Tmp) {
                            motionGraphicsController.getLayerById(linkId).dirty = false;
                            layer22.extraIds.add(linkId);
                        }
                    }
                }
            }
            // Each dirty entry gets the next keyframed index, and idMap maps its layer position to
            // that index. Each override's position, as findLayerIndex reports it, also maps to its
            // primary's index. Example: layers [A,B,C] with B folded into A gives layerIndexes
            // [0,2] and idMap {0→0, 1→0, 2→1}.
            for (int i = 0; i < arrayList.size(); i++) {
                MotionGraphicsController.Layer2 layer23 = (MotionGraphicsController.Layer2) arrayList.get(i);
                if (layer23.dirty) {
                    arrayList4.add(Integer.valueOf(i));
                    int index = arrayList4.indexOf(i);
                    hashMap.put(i, index);
                    for (Integer linkId : layer23.extraIds) {
                        hashMap.put(motionGraphicsController.findLayerIndex(linkId), index);
                    }
                }
            }
        } else {
            // Before 2.0 every entry is its own keyframed title. Example: three layers give
            // layerIndexes [0,1,2] and idMap {0→0, 1→1, 2→2}.
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList4.add(Integer.valueOf(i));
                hashMap.put(i, arrayList4.indexOf(i));
            }
        }
        // exposed shapes with the same name are merged into one entry
        for (int i = 0; i < arrayList2.size(); i++) {
            TextRun textRun1 = (TextRun) arrayList2.get(i);
            // A later exposed shape with the same content as a kept run only adds its kind to that
            // run's runs. The kept run takes over the fill or stroke color it lacked. Example: two
            // "Exposed Bar" shapes where only the second has a visible fill give one run with
            // visible set and the second's fill.
            if (i != 0) {
                int runIndex = 0;
                while (true) {
                    if (runIndex >= arrayList5.size()) {
                        arrayList5.add(textRun1);
                        break;
                    }
                    TextRun textRun2 = (TextRun) arrayList5.get(runIndex);
                    if (textRun1.content.equals(textRun2.content)) {
                        textRun2.runs.add(Integer.valueOf(textRun1.kind));
                        if (!textRun2.visible && textRun1.visible) {
                            textRun2.visible = true;
                            textRun2.setFillColor(textRun1.fillColor);
                        }
                        if (!textRun2.outlined && textRun1.outlined) {
                            textRun2.outlined = true;
                            textRun2.setStrokeColor(textRun1.strokeColor);
                        }
                        break;
                    }
                    runIndex++;
                }
            } else {
                arrayList5.add(textRun1);
            }
        }
        // Non-exposed shapes are copied in their original order without merging.
        for (int i = 0; i < arrayList3.size(); i++) {
            arrayList6.add((TextRun) arrayList3.get(i));
        }
        // Reaching here means the search and the walk both succeeded, so this is S_OK.
        return resultCode1;
    }


    /**
     * Delegates to the controller for the region of the given title layer at renderTime in a frame
     * of the given size.
     */
    @Override
    public final Region getTextBounds(float renderTime, int nFrameWidth, int nFrameHeight, int timeShift, int layerIndex) {
        return this.titleState.getLayerRegion(renderTime, nFrameWidth, nFrameHeight, timeShift, layerIndex);
    }

    /**
     * Same as the five-argument form for layer index 0.
     */
    @Override
    public final Region getTextBounds(float renderTime, int nFrameWidth, int nFrameHeight, int timeShift) {
        return this.titleState.getLayerRegion(renderTime, nFrameWidth, nFrameHeight, timeShift, 0);
    }

    /**
     * Delegates to the controller for the region of the given shape run.
     */
    @Override
    public final Region getShapeBounds(float renderTime, int nFrameWidth, int nFrameHeight, int timeShift, int shapeIndex) {
        return this.titleState.getShapeRegion(renderTime, nFrameWidth, nFrameHeight, timeShift, shapeIndex);
    }

    /**
     * Same as the five-argument form for shape index 0.
     */
    @Override
    public final Region getShapeBounds(float renderTime, int nFrameWidth, int nFrameHeight, int timeShift) {
        return this.titleState.getShapeRegion(renderTime, nFrameWidth, nFrameHeight, timeShift, 0);
    }

    /**
     * Delegates to the controller for the combined visible region.
     */
    @Override
    public final Region getVisibleBounds(float renderTime, int nFrameWidth, int nFrameHeight, int timeShift) {
        return this.titleState.getCombinedRegion(renderTime, nFrameWidth, nFrameHeight, timeShift);
    }

    /**
     * Same as the four-argument form with timeShift 0.
     */
    @Override
    public final Region getVisibleBounds(float renderTime, int nFrameWidth, int nFrameHeight) {
        return this.titleState.getCombinedRegion(renderTime, nFrameWidth, nFrameHeight, 0);
    }

    /**
     * Counts every title entry. From 2.0 on this includes overrides folded into a primary; before
     * 2.0 it excludes same-name duplicates.
     */
    @Override
    public final int getTitleCount() {
        return this.titleState.layers.size();
    }

    /**
     * Returns a new LayerBase built from the entry, or null for an index outside the list. Indexes
     * here address the layers list directly, not the keyframed order.
     */
    @Override
    public final LayerBase getTitleInfo(int index) {
        ArrayList titleLayers = this.titleState.layers;
        if (index >= 0 && index < titleLayers.size()) {
            return new LayerBase((MotionGraphicsController.Layer2) titleLayers.get(index));
        }
        return null;
    }

    /**
     * Writes every editable field into the entry at that layers index, then lets applyToChildren
     * push the changes on. An out-of-range index gives E_INVALIDARG.
     */
    @Override
    public final ResultCode setTitleInfo(int titleIndex, LayerBase newTitleInfo) {
        MotionGraphicsController controller = this.titleState;
        ArrayList titleLayers = controller.layers;
        if (titleIndex >= 0 && titleIndex < titleLayers.size()) {
            MotionGraphicsController.Layer2 layer = (MotionGraphicsController.Layer2) titleLayers.get(titleIndex);
            layer.text = newTitleInfo.text;
            layer.family = newTitleInfo.family;
            layer.fontPath = newTitleInfo.fontPath;
            layer.typeface = newTitleInfo.typeface;
            layer.setPosition(newTitleInfo.fillColor);
            layer.setScale(newTitleInfo.strokeColor);
            layer.fontWeight = newTitleInfo.fontWeight;
            layer.fontStyle = newTitleInfo.fontStyle;
            layer.baseSize = newTitleInfo.baseSize;
            layer.hAlign = newTitleInfo.hAlign;
            layer.vAlign = newTitleInfo.vAlign;
            controller.applyToChildren(layer);
            return ResultCode.S_OK;
        }
        return ResultCode.E_INVALIDARG;
    }

    /**
     * Counts keyframed titles. Before 2.0 this equals getTitleCount; from 2.0 on it counts only
     * dirty primaries.
     */
    @Override
    public final int getKeyframedTitleCount() {
        return this.titleState.layerIndexes.size();
    }

    /**
     * Looks up the keyframed index that initElegantTitle recorded for a layer position, including
     * override positions that map to their primary.
     */
    @Override
    public final int getV2IndexMapping(int v2Index) {
        return this.titleState.idMap.get(v2Index);
    }

    /**
     * Translates a keyframed index through layerIndexes to its entry and gathers the colors of its
     * overrides, one row per extraIds member. fillEnabled takes groupFlag and strokeEnabled takes
     * rootFlag. All four arrays stay null when there are no overrides. An out-of-range index logs
     * under tag "T" and returns null.
     */
    @Override
    public final KeyframedLayer getKeyframedTitleInfo(int titleIndex) {
        MotionGraphicsController controller = this.titleState;
        ArrayList titleOrder = controller.layerIndexes;
        if (titleIndex >= 0 && titleIndex < titleOrder.size()) {
            int layerIndex = (Integer) titleOrder.get(titleIndex);
            MotionGraphicsController.Layer2 layer = controller.layers.get(layerIndex);
            ArrayList overrides = layer.extraIds;
            int count = overrides.size();
            float[][] fillColors = null;
            boolean[] fillEnabled = null;
            float[][] strokeColors = null;
            boolean[] strokeEnabled = null;
            if (count > 0) {
                fillColors = new float[count][3];
                fillEnabled = new boolean[count];
                strokeColors = new float[count][3];
                strokeEnabled = new boolean[count];
                for (int i = 0; i < count; i++) {
                    MotionGraphicsController.Layer2 linked = controller.getLayerById((Integer) overrides.get(i));
                    float[] fill = linked.fillColor;
                    fillColors[i][0] = fill[0];
                    fillColors[i][1] = fill[1];
                    fillColors[i][2] = fill[2];
                    fillEnabled[i] = linked.groupFlag;
                    float[] stroke = linked.strokeColor;
                    strokeColors[i][0] = stroke[0];
                    strokeColors[i][1] = stroke[1];
                    strokeColors[i][2] = stroke[2];
                    strokeEnabled[i] = linked.rootFlag;
                }
            }
            return new KeyframedLayer(layer, count, fillColors, fillEnabled, strokeColors, strokeEnabled);
        }
        Log.e("T", String.format(Locale.US, "[" + controller.hashCode() + "] getTitleInfo2(%d), out-of-bound", titleIndex));
        return null;
    }

    /**
     * Applies a keyframed edit to the entry reached through layerIndexes, then pushes the text,
     * font and override colors to the linked layers in the project. Link failures are recorded in
     * the returned code without stopping the other links, except where noted below.
     */
    @Override
    public final ResultCode setKeyframedTitleInfo(int titleIndex, KeyframedLayer newTitleInfo) {
        MotionGraphicsController controller = this.titleState;
        ArrayList titleOrder = controller.layerIndexes;
        if (titleIndex < 0 || titleIndex >= titleOrder.size()) {
            return ResultCode.E_INVALIDARG;
        }
        ResultCode ret = ResultCode.S_OK;
        int layerIndex = (Integer) titleOrder.get(titleIndex);
        ArrayList titleLayers = controller.layers;
        MotionGraphicsController.Layer2 layer = (MotionGraphicsController.Layer2) titleLayers.get(layerIndex);
        layer.text = newTitleInfo.text;
        layer.family = newTitleInfo.family;
        layer.fontPath = newTitleInfo.fontPath;
        layer.typeface = newTitleInfo.typeface;
        layer.setPosition(newTitleInfo.fillColor);
        layer.setScale(newTitleInfo.strokeColor);
        layer.fontWeight = newTitleInfo.fontWeight;
        layer.fontStyle = newTitleInfo.fontStyle;
        layer.baseSize = newTitleInfo.baseSize;
        layer.hAlign = newTitleInfo.hAlign;
        layer.vAlign = newTitleInfo.vAlign;
        controller.applyToChildren(layer);

        // propagate the text to the text-linked layers
        ArrayList fillLinks = layer.sourceIds;
        // A missing or non-text target records E_FAIL and moves on to the next link. On success
        // the text is written into the layer, the layer is flagged for rebuild, and every title
        // entry with that id gets the same text.
        for (int i = 0; i < fillLinks.size(); i++) {
            int linkedId = (Integer) fillLinks.get(i);
            CLGItem item = controller.root.getChildById(linkedId);
            if (item == null) {
                ret = ResultCode.E_FAIL;
                continue;
            }
            CLGTextLayer textLayer = null;
            if (item instanceof CLGTextLayer) {
                textLayer = (CLGTextLayer) item;
            }
            if (textLayer == null) {
                ret = ResultCode.E_FAIL;
                continue;
            }
            String text = layer.text;
            ResultCode result;
            if (text == null) {
                result = ResultCode.E_INVALIDARG;
            } else {
                textLayer.textSource.userText = text;
                textLayer.needsRebuild = true;
                result = ResultCode.S_OK;
            }
            if (ResultCode.isFailure(result)) {
                ret = result;
                continue;
            }
            for (int k = 0; k < titleLayers.size(); k++) {
                MotionGraphicsController.Layer2 other = (MotionGraphicsController.Layer2) titleLayers.get(k);
                if (other.id == linkedId) {
                    other.text = layer.text;
                }
            }
        }

        // propagate the font to the font-linked layers
        ArrayList strokeLinks = layer.linkedIds;
        // Unlike the text links, a missing or non-text target stops this loop. Font precedence is
        // typeface, then fontPath, then setFontFamily with the family name.
        for (int i = 0; i < strokeLinks.size(); i++) {
            int linkedId = (Integer) strokeLinks.get(i);
            CLGItem item = controller.root.getChildById(linkedId);
            if (item == null) {
                break;
            }
            CLGTextLayer textLayer = null;
            if (item instanceof CLGTextLayer) {
                textLayer = (CLGTextLayer) item;
            }
            if (textLayer == null) {
                break;
            }
            Typeface typeface = layer.typeface;
            ResultCode result;
            if (typeface != null) {
                MotionText motionText = textLayer.textSource;
                motionText.typeface = typeface;
                motionText.userFontStyle = MotionText.describeStyle(layer.fontStyle, layer.fontWeight);
                textLayer.needsRebuild = true;
                result = ResultCode.S_OK;
            } else {
                String fontPath = layer.fontPath;
                if (fontPath != null) {
                    MotionText motionText = textLayer.textSource;
                    motionText.fontPath = fontPath;
                    motionText.userFontStyle = MotionText.describeStyle(layer.fontStyle, layer.fontWeight);
                    textLayer.needsRebuild = true;
                    result = ResultCode.S_OK;
                } else {
                    result = textLayer.setFontFamily(layer.family, layer.fontStyle, layer.fontWeight);
                }
            }
            // Size and alignment are written even when setting the font failed. Only the mirroring
            // into the title entries is skipped.
            textLayer.baseSize = layer.baseSize;
            MotionText motionText = textLayer.textSource;
            motionText.defaultHAlign = layer.hAlign;
            motionText.defaultVAlign = layer.vAlign;
            if (ResultCode.isFailure(result)) {
                ret = result;
                continue;
            }
            for (int k = 0; k < titleLayers.size(); k++) {
                MotionGraphicsController.Layer2 other = (MotionGraphicsController.Layer2) titleLayers.get(k);
                if (other.id == linkedId) {
                    other.typeface = layer.typeface;
                    other.fontPath = layer.fontPath;
                    other.family = layer.family;
                    other.baseSize = layer.baseSize;
                    other.hAlign = layer.hAlign;
                    other.vAlign = layer.vAlign;
                }
            }
        }
        controller.applyToChildren(layer);

        // apply the per-override colors
        int count = newTitleInfo.keyframeCount;
        // keyframeCount must not exceed the entry's extraIds size, because row i is paired with
        // extraIds[i]. positionValues rows become fill colors and scaleValues rows become stroke
        // colors.
        for (int i = 0; i < count; i++) {
            MotionGraphicsController.Layer2 linked = controller.getLayerById(layer.extraIds.get(i));
            float[] fill = linked.fillColor;
            float[] newFill = newTitleInfo.positionValues[i];
            fill[0] = newFill[0];
            fill[1] = newFill[1];
            fill[2] = newFill[2];
            float[] newStroke = newTitleInfo.scaleValues[i];
            float[] stroke = linked.strokeColor;
            stroke[0] = newStroke[0];
            stroke[1] = newStroke[1];
            stroke[2] = newStroke[2];
            CLGItem item = controller.root.getChildById(linked.id);
            if (item == null) {
                // Returns at once, and overrides already handled keep their new colors.
                return ResultCode.E_FAIL;
            }
            CLGTextLayer textLayer = null;
            if (item instanceof CLGTextLayer) {
                textLayer = (CLGTextLayer) item;
            }
            if (textLayer == null) {
                return ResultCode.E_FAIL;
            }
            MotionGraphicsController.applyOverrides(textLayer, linked);
            controller.applyToChildren(linked);
        }
        return ret;
    }

    /**
     * Returns the first child's transform at time zero, with anchor and position divided by the
     * composite's script size. Example: anchor (960,540) in 1920x1080 gives (0.5,0.5). Scale and
     * rotation pass through unchanged. Any failure gives null instead of a partial result.
     */
    @Override
    public final TransformData getTransform() {
        CLGraphicsRenderer renderer = this.titleState.renderer;
        CLGProject project = renderer.clGraphics;
        ResultCode ret;
        TransformData transform = null;
        if (project == null) {
            ret = ResultCode.E_NOT_VALID_STATE;
        } else {
            CompositeItem composite = MotionGraphicsUtils.findChildByFrameSize(project, renderer.outputProfile);
            if (composite == null) {
                ret = ResultCode.E_FAIL;
            } else {
                float width = composite.scriptWidth;
                float height = composite.scriptHeight;
                CLGItem child = composite.getChild(0);
                if (child == null) {
                    ret = ResultCode.E_FAIL;
                } else {
                    ItemTransform itemTransform = child.getItemTransform(0.0F);
                    if (itemTransform != null) {
                        transform = new TransformData();
                        float[] anchor = itemTransform.anchorPoint;
                        ret = transform.setValue(TransformTrack.TT_AnchorPoint, new float[]{anchor[0] / width, anchor[1] / height});
                        if (!ResultCode.isFailure(ret)) {
                            float[] position = itemTransform.position;
                            ret = transform.setValue(TransformTrack.TT_Position, new float[]{position[0] / width, position[1] / height});
                            if (!ResultCode.isFailure(ret)) {
                                ret = transform.setValue(TransformTrack.TT_Scale, itemTransform.scale);
                                if (!ResultCode.isFailure(ret)) {
                                    ret = transform.setValue(TransformTrack.TT_Rotation, itemTransform.rotation);
                                }
                            }
                        }
                    } else {
                        ret = ResultCode.E_FAIL;
                    }
                }
            }
        }
        return !ResultCode.isFailure(ret) ? transform : null;
    }

    /**
     * The inverse of getTransform: normalized anchor and position are multiplied by the
     * composite's script size. Example: (0.25,0.5) in 1920x1080 gives (480,540). All four tracks
     * are required, and a missing one gives E_FAIL before anything is applied. The result is
     * written to the child at time zero.
     */
    @Override
    public final ResultCode setTransform(TransformData input) {
        if (input == null) {
            return ResultCode.E_INVALIDARG;
        }
        CLGraphicsRenderer renderer = this.titleState.renderer;
        CLGProject project = renderer.clGraphics;
        if (project == null) {
            return ResultCode.E_NOT_VALID_STATE;
        }
        CompositeItem composite = MotionGraphicsUtils.findChildByFrameSize(project, renderer.outputProfile);
        if (composite == null) {
            return ResultCode.E_FAIL;
        }
        float width = composite.scriptWidth;
        float height = composite.scriptHeight;
        CLGItem child = composite.getChild(0);
        if (child == null) {
            return ResultCode.E_FAIL;
        }
        ItemTransform itemTransform = new ItemTransform();
        float[] anchor = input.getValue(TransformTrack.TT_AnchorPoint);
        if (anchor == null) {
            return ResultCode.E_FAIL;
        }
        itemTransform.anchorPoint[0] = anchor[0] * width;
        itemTransform.anchorPoint[1] = anchor[1] * height;
        float[] position = input.getValue(TransformTrack.TT_Position);
        if (position == null) {
            return ResultCode.E_FAIL;
        }
        itemTransform.position[0] = position[0] * width;
        itemTransform.position[1] = position[1] * height;
        float[] scale = input.getValue(TransformTrack.TT_Scale);
        if (scale == null) {
            return ResultCode.E_FAIL;
        }
        // Only the first three components of scale and rotation are copied.
        itemTransform.scale[0] = scale[0];
        itemTransform.scale[1] = scale[1];
        itemTransform.scale[2] = scale[2];
        float[] rotation = input.getValue(TransformTrack.TT_Rotation);
        if (rotation == null) {
            return ResultCode.E_FAIL;
        }
        itemTransform.rotation[0] = rotation[0];
        itemTransform.rotation[1] = rotation[1];
        itemTransform.rotation[2] = rotation[2];
        ResultCode ret = child.setItemTransform(0.0F, itemTransform);
        ResultCode.isFailure(ret);
        return ret;
    }

    /**
     * True when any title entry has text, font, color or override links. An empty title list gives
     * false.
     */
    @Override
    public final boolean hasLinkedLayers() {
        ArrayList titleLayers = this.titleState.layers;
        for (int i = 0; i < titleLayers.size(); i++) {
            MotionGraphicsController.Layer2 layer = (MotionGraphicsController.Layer2) titleLayers.get(i);
            if (layer.sourceIds.size() > 0 || layer.linkedIds.size() > 0 || layer.childIds.size() > 0
                    || layer.extraIds.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts merged exposed shape runs only; extraRuns is not included.
     */
    @Override
    public final int getShapeCount() {
        return this.titleState.textRuns.size();
    }

    /**
     * Returns a copy made by TextRun's copy constructor, or null for an index outside the list.
     */
    @Override
    public final TextRun getShapeInfo(int shapeIndex) {
        ArrayList shapeLayers = this.titleState.textRuns;
        if (shapeIndex >= 0 && shapeIndex < shapeLayers.size()) {
            return new TextRun((TextRun) shapeLayers.get(shapeIndex));
        }
        return null;
    }

    /**
     * Stores the new colors in the run, then applies them with evaluateKeyframe. The layer whose
     * id is the run's kind goes first, then each shape merged into it. The first failure returns
     * at once, and layers already updated keep the new colors.
     */
    @Override
    public final ResultCode setShapeInfo(int shapeIndex, TextRun newShapeInfo) {
        MotionGraphicsController controller = this.titleState;
        ArrayList shapeLayers = controller.textRuns;
        if (shapeIndex < 0 || shapeIndex >= shapeLayers.size()) {
            return ResultCode.E_INVALIDARG;
        }
        TextRun shape = (TextRun) shapeLayers.get(shapeIndex);
        shape.setFillColor(newShapeInfo.fillColor);
        shape.setStrokeColor(newShapeInfo.strokeColor);
        CLGItem item = controller.root.getChildById(shape.kind);
        if (item == null) {
            return ResultCode.E_FAIL;
        }
        ShapeLayer shapeLayer = null;
        if (item instanceof ShapeLayer) {
            shapeLayer = (ShapeLayer) item;
        }
        if (shapeLayer == null) {
            return ResultCode.E_FAIL;
        }
        ResultCode ret = MotionGraphicsController.evaluateKeyframe(shapeLayer, shape);
        if (ResultCode.isFailure(ret)) {
            return ret;
        }
        // apply the same colors to the merged shapes
        ArrayList runs = shape.runs;
        for (int i = 0; i < runs.size(); i++) {
            CLGItem linkedItem = controller.root.getChildById((Integer) runs.get(i));
            if (linkedItem == null) {
                return ResultCode.E_FAIL;
            }
            ShapeLayer linkedLayer = null;
            if (linkedItem instanceof ShapeLayer) {
                linkedLayer = (ShapeLayer) linkedItem;
            }
            if (linkedLayer == null) {
                return ResultCode.E_FAIL;
            }
            ret = MotionGraphicsController.evaluateKeyframe(linkedLayer, shape);
            if (ResultCode.isFailure(ret)) {
                return ret;
            }
        }
        return ret;
    }
}
