/*
 * Loads a motion-graphics title from a template XML file, draws it frame by frame into an ARGB
 * bitmap, and passes title, shape and transform queries on to an ElegantTitle helper. load() reads
 * the script path from the template, then loadMotionGraphicsTemplateScript() parses that script
 * into a CLGScriptProject. setOutputProfile() copies a new size into the profile object it owns
 * and wakes any thread waiting for a size. render() creates the bitmap and canvas on first use,
 * clears them and has the project draw the frame for a given second. Two monitors coordinate
 * threads: the profile object guards the size and the bitmap's lifetime, while m_syncRender with
 * m_isRendering lets getResult() wait until a render in progress has finished.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.Log;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.ICLGraphics;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.IElegantTitle;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rendering and loading are handled here, while every IElegantTitle query and setter is passed
 * straight to m_ELGTitle, which receives this instance through initElegantTitle().
 */
public class CLGraphics implements ICLGraphics, IElegantTitle
{
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_DUMP = false;
    private static final boolean DEBUG_RENDER = false;
    private static final boolean DEBUG_RENDER_BOUNDARY = false;
    private static final String TAG = CLGraphics.class.getSimpleName();

    /**
     * Created once in the constructor and never reassigned; setOutputProfile() overwrites its
     * fields instead. That keeps one object as the lock and wait target shared by
     * allocateBitmapAndCanvas(), render() and setOutputProfile().
     */
    private CLGOutputProfile m_outputProfile;
    private CLGScriptProject m_project;

    /**
     * Created together with m_outputCanvas on first render and dropped together with it when the
     * output size changes.
     */
    private Bitmap m_outputBitmap;      // output result
    private Canvas m_outputCanvas;      // use the m_outputBitmap as destination bitmap
    private ElegantTitle m_ELGTitle;

    /**
     * Lock guarding m_isRendering, which is true for the whole of render(); getResult() waits on
     * this lock while the flag is set.
     */
    private Object m_syncRender;
    private Boolean m_isRendering;

    /**
     * No bitmap exists until the first render() call allocates one at the profile's size.
     */
    public CLGraphics()
    {
        m_outputProfile = new CLGOutputProfile();
        m_outputBitmap = null;
        m_outputCanvas = null;
        m_ELGTitle = new ElegantTitle();

        m_syncRender = new Object();
        m_isRendering = false;
    }

    /**
     * Does nothing if both bitmap and canvas exist. Otherwise, under the profile lock, it waits
     * until width and height are both positive. When called from render(), which already holds
     * this monitor, wait() releases it completely, so setOutputProfile() can still enter and
     * deliver the size. With a 1280x720 profile, ARGB_8888 gives 1280 * 720 * 4 = 3,686,400 bytes.
     */
    private void allocateBitmapAndCanvas()
    {
        if (m_outputBitmap != null && m_outputCanvas != null)
            return ;

        synchronized(m_outputProfile)
        {
            final int outWidth = m_outputProfile.getWidth();
            final int outHeight = m_outputProfile.getHeight();
            debugLog("allocateBitmapAndCanvas(), size %dx%d", outWidth, outHeight);

            while (m_outputProfile.getWidth() <= 0 || m_outputProfile.getHeight() <= 0)
            {
                try {
                    // Blocks until setOutputProfile() stores a size and calls notifyAll() on this
                    // same profile object. If it wakes early or is interrupted while the size is
                    // still zero, it waits again.
                    m_outputProfile.wait();
                    final int outWidth2 = m_outputProfile.getWidth();
                    final int outHeight2 = m_outputProfile.getHeight();
                    debugError("allocateBitmapAndCanvas(), size %dx%d (try again)", outWidth2, outHeight2);
                } catch (Exception e) {
                    debugError(e, "allocateBitmapAndCanvas(), exception at m_outputProfile.wait(): %s", e.getMessage());
                }
            }
            // The size is read again here, not taken from outWidth/outHeight, so that a size
            // delivered while waiting is the one used.
            m_outputBitmap = Bitmap.createBitmap(m_outputProfile.getWidth(),
                    m_outputProfile.getHeight(),
                    Bitmap.Config.ARGB_8888);
            m_outputCanvas = new Canvas(m_outputBitmap);
        }
    }

    private void debugDump(String format, Object ... args)
    {
    }

    /**
     * Prefixes each message with this instance's hash code, so logs from several renderers can be
     * told apart, and formats with Locale.US so numbers print the same on every device. For
     * example, hash 42 and format "size %d" with 5 give "[42] size 5".
     */
    private void debugError(String format, Object ... args)
    {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    /**
     * Same format as the other overload, but also hands the throwable to Log.e so its stack trace
     * is logged.
     */
    private void debugError(Throwable tr, String format, Object ... args)
    {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args), tr);
    }

    private void debugLog(String format, Object ... args)
    {
    }

    private void debugRender(String format, Object ... args)
    {
    }

    /**
     * Each indent level adds "..", so indent 2 gives a "...." prefix. The project's own lines are
     * nested one level deeper between a start and an end marker. Needs m_project to be loaded.
     */
    private List<String> detailedInformation(int indent)
    {
        ArrayList<String> infoList = new ArrayList<String>();
        String indentSpace = "";
        for (int i = 0; i < indent; ++i)
        {
            indentSpace += "..";
        }
        infoList.add(indentSpace + "[CLGraphics " + hashCode() + "]\n");
        infoList.addAll(m_project.detailedInformation(indent+1));
        infoList.add(indentSpace + "[CLGraphics " + hashCode() + ", end]\n");
        return infoList;
    }

    /**
     * Parses the template XML and takes the FILENAME attribute of the first TEMPLATE inside the
     * first TEMPLATE_LIST. It resolves that name against the template's directory, so
     * "/titles/a/template.xml" with FILENAME="clg.xml" gives "/titles/a/clg.xml". A missing file,
     * bad XML or missing element throws inside the try and returns null after logging.
     */
    private String getScriptFileFromTitleTemplate(String filename)
    {
        debugLog("getScriptFileFromTitleTemplate(%s)", filename);
        String scriptFile = null;     // CLG script file path
        File commonFile = new File(filename);
        try (FileInputStream fileInputStream = new FileInputStream(commonFile))
        {
            if (fileInputStream != null)
            {
                Document document = DocumentBuilderFactory
                        .newInstance()
                        .newDocumentBuilder()
                        .parse(fileInputStream);

                Element rootElement = document.getDocumentElement();
                Element templateListElement = (Element)rootElement.getElementsByTagName("TEMPLATE_LIST").item(0);
                Element templateElement = (Element)templateListElement.getElementsByTagName("TEMPLATE").item(0);
                scriptFile = commonFile.getParent() + "/" + templateElement.getAttribute("FILENAME");
            };
        } catch (Exception e)
        {
            debugError(e, "getScriptFileFromTitleTemplate, exception at process FileInputStream");
        }
        debugLog("getScriptFileFromTitleTemplate, result %s", scriptFile);
        return scriptFile;
    }

    /**
     * Same layout as detailedInformation(), but nests the project's shorter description; also
     * needs m_project loaded.
     */
    private List<String> simplifiedInformation(int indent)
    {
        ArrayList<String> infoList = new ArrayList<String>();
        String indentSpace = "";
        for (int i = 0; i < indent; ++i)
        {
            indentSpace += "..";
        }
        infoList.add(indentSpace + "[CLGraphics " + hashCode() + "]\n");
        infoList.addAll(m_project.simplifiedInformation(indent+1));
        infoList.add(indentSpace + "[CLGraphics " + hashCode() + ", end]\n");
        return infoList;
    }

    /**
     * Returns null until render() has allocated the bitmap and canvas at least once; after that
     * the helper supplies the bounds.
     */
    @Override
    public float[] getBounds()
    {
        if (m_outputBitmap == null ||
                m_outputCanvas == null)
        {
            debugLog("getBounds(), not ready");
            return null;
        }
        return m_ELGTitle.getBounds();
    }

    /**
     * Unlike getBounds(), delegates without checking whether a bitmap exists yet.
     */
    public CLGCommonDefs.CLGRect<Float> getBoundsRect()
    {
        return m_ELGTitle.getBoundsRect();
    }

    public CLGOutputProfile getOutputProfile()
    {
        return m_outputProfile;
    }

    public CLGScriptProject getProject()
    {
        return m_project;
    }

    /**
     * Waits while render() has the flag set, then returns the same bitmap object render() draws
     * into. The result is null before the first render. If setOutputProfile() later changes the
     * size, it recycles this bitmap. On interrupt, the thread's interrupt status is restored.
     */
    public Bitmap getResult()
    {
        synchronized (m_syncRender)
        {
            while (m_isRendering)
            {
                try
                {
                    debugRender("getResult(), wait");
                    m_syncRender.wait();
                }
                catch (InterruptedException e)
                {
                    debugError("getResult(), Interrupted! (exception %s)", e, e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }
            debugRender("getResult()");
            return m_outputBitmap;
        }
    }

    /**
     * This and the other shorter overloads for text and visible bounds pass 0 as extraIndex.
     */
    @Override
    public Region getShapeBounds(float sec, int shapeIndex1, int dataIndex1, int levelIndex)
    {
        return m_ELGTitle.getShapeBounds(sec, shapeIndex1, dataIndex1, levelIndex, 0);
    }

    @Override
    public Region getShapeBounds(float sec, int shapeIndex1, int dataIndex1, int levelIndex, int extraIndex)
    {
        return m_ELGTitle.getShapeBounds(sec, shapeIndex1, dataIndex1, levelIndex, extraIndex);
    }

    @Override
    public int getShapeCount()
    {
        return m_ELGTitle.getShapeCount();
    }

    @Override
    public ElegantShapeInfo getShapeInfo(int shapeIndex1)
    {
        return m_ELGTitle.getShapeInfo(shapeIndex1);
    }

    @Override
    public Region getTextBounds(float sec, int shapeIndex1, int dataIndex1, int levelIndex0)
    {
        return m_ELGTitle.getTextBounds(sec, shapeIndex1, dataIndex1, levelIndex0, 0);
    }

    @Override
    public Region getTextBounds(float sec, int shapeIndex1, int dataIndex1, int levelIndex0, int extraIndex)
    {
        return m_ELGTitle.getTextBounds(sec, shapeIndex1, dataIndex1, levelIndex0, extraIndex);
    }

    @Override
    public int getTitleCount()
    {
        return m_ELGTitle.getTitleCount();
    }

    @Override
    public ElegantTitleInfo getTitleInfo(int titleIndex1)
    {
        return m_ELGTitle.getTitleInfo(titleIndex1);
    }

    @Override
    public ElegantTitleTransform getTransform()
    {
        return m_ELGTitle.getTransform();
    }

    @Override
    public Region getVisibleBounds(float sec, int layerIndex0, int dataIndex0)
    {
        return m_ELGTitle.getVisibleBounds(sec, layerIndex0, dataIndex0, 0);
    }

    @Override
    public Region getVisibleBounds(float sec, int layerIndex0, int dataIndex0, int extraIndex)
    {
        return m_ELGTitle.getVisibleBounds(sec, layerIndex0, dataIndex0, extraIndex);
    }

    /**
     * Passes this instance so the helper can reach the renderer it belongs to.
     */
    @Override
    public CLGCommonDefs.HRESULT initElegantTitle()
    {
        return m_ELGTitle.initElegantTitle(this);
    }

    /**
     * No setup is done here; it only reports S_OK.
     */
    @Override
    public CLGCommonDefs.HRESULT initialize()
    {
        debugLog("initialize()");
        return CLGCommonDefs.HRESULT.S_OK;
    }

    /**
     * A two-step load. When the template cannot be read, strClgFile is null, and
     * loadMotionGraphicsTemplateScript() then returns E_INVALIDARG instead of trying to open a
     * file.
     */
    public CLGCommonDefs.HRESULT load(String filename)
    {
        if (filename == null)
            return CLGCommonDefs.HRESULT.E_INVALIDARG;

        CLGCommonDefs.HRESULT result;
        debugLog("load(%s)", filename);

        String strClgFile;     // CLG script file path
        strClgFile = getScriptFileFromTitleTemplate(filename);
        result = loadMotionGraphicsTemplateScript(strClgFile);

        return result;
    }

    /**
     * Parses the script and builds a fresh CLGScriptProject from the first CLGraphics element inside the
     * first LayerList. Any exception gives E_FAIL.
     */
    public CLGCommonDefs.HRESULT loadMotionGraphicsTemplateScript(String filename)
    {
        if (filename == null)
            return CLGCommonDefs.HRESULT.E_INVALIDARG;

        CLGCommonDefs.HRESULT result = CLGCommonDefs.HRESULT.E_FAIL;
        debugLog("loadMotionGraphicsTemplateScript (%s)", filename);

        FileInputStream fileInputStream = null;
        // Tells a thrown open error, which is already logged, apart from an empty name. An empty
        // name leaves file and stream null and gets its own log line; both cases end with E_FAIL.
        boolean openFailed = false;
        try
        {
            File file = null;
            if ((filename != null) && (!filename.isEmpty()))
                file = new File(filename);
            if (file != null)
                fileInputStream = new FileInputStream(file);
        } catch (Exception e)
        {
            debugError(e, "load, exception at create FileInputStream");
            result = CLGCommonDefs.HRESULT.E_FAIL;
            openFailed = true;
        }
        if (fileInputStream == null)
        {
            if (!openFailed)
                debugError("load, fail to new FileInputStream");
            result = CLGCommonDefs.HRESULT.E_FAIL;
        }
        else
        {
            try
            {
                Document document = DocumentBuilderFactory
                        .newInstance()
                        .newDocumentBuilder()
                        .parse(fileInputStream);

                Element rootElement = document.getDocumentElement();
                // If LayerList is absent, item(0) is null and the next line throws a
                // NullPointerException, which the catch below turns into E_FAIL.
                Node layerListElement = rootElement.getElementsByTagName("LayerList").item(0);
                Element layerCLGElement = (Element)((Element)layerListElement).getElementsByTagName("CLGraphics").item(0);

                // The previous project is replaced only once parsing has reached this point. An
                // exception above keeps the old project, but a failing m_project.load() leaves the
                // new project assigned while E_FAIL or its error is returned.
                m_project = new CLGScriptProject();
                if (m_project == null)
                {
                    result = CLGCommonDefs.HRESULT.E_FAIL;
                }
                else
                {
                    result = m_project.load(layerCLGElement);
                    if (CLGCommonDefs.HRESULT.FAILED(result))
                    {
                    }
                }
            } catch (Exception e)
            {
                debugError(e, "load, Exception at parse script");
                result = CLGCommonDefs.HRESULT.E_FAIL;
            } finally
            {
                try
                {
                    fileInputStream.close();
                } catch (Exception e)
                {
                    // nothing more to do if closing fails
                }
            }
        }

        debugLog("loadMotionGraphicsTemplateScript(%s): %s", filename, result);
        if (CLGCommonDefs.HRESULT.SUCCEEDED(result) && false)
        {
            // dump structure
            List<String> infoList = simplifiedInformation(0);
            for (Iterator<String> i = infoList.iterator(); i.hasNext(); )
            {
                String str = i.next();
                debugDump("%s", str);
            }
        }

        return result;
    }

    /**
     * <b>Render the motion graphics content</b><br>
     * Render the motion graphics content at the specified time "sec" into the output bitmap.<br>
     *
     * @param sec The offset time in seconds.
     * @return <b>rendered successfully or failure</b><br>
     *   CLGCommonDefs.S_FALSE, no project is loaded.<br>
     *   otherwise the result of setting the resources or drawing the project.
     *
     * @see #getResult()
     */
    public CLGCommonDefs.HRESULT render(float sec)
    {
        // S_FALSE is what the caller gets when no project is loaded: the bitmap is still cleared,
        // but nothing is drawn.
        CLGCommonDefs.HRESULT result = CLGCommonDefs.HRESULT.S_FALSE;
        synchronized (m_syncRender)
        {
            // The flag is set before taking the profile lock, so a getResult() call that arrives
            // while this render is still waiting for a size also waits.
            m_isRendering = true;
        }

        try
        {
        // Holds the profile's monitor while drawing, so a size change waits until this frame is done.
        synchronized (m_outputProfile)
        {
        debugRender("render(%f)", sec);
        long startTime = System.currentTimeMillis();
        // May block here until setOutputProfile() supplies a positive size.
        allocateBitmapAndCanvas();

        // A fresh identity matrix is set each frame, so no transform from the previous frame's
        // drawing carries over.
        Matrix matrix = new Matrix();
        matrix.reset();
        // CLEAR mode with colour 0 makes every pixel fully transparent, so the last frame's pixels
        // cannot show through.
        m_outputCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        m_outputCanvas.setMatrix(matrix);
        if (m_project != null)
        {
            // Resources are rebound to the current canvas and profile on every frame, because the
            // canvas is replaced after a size change. Drawing is skipped if binding fails, and
            // that failure code is returned.
            result = m_project.setResources(m_outputCanvas, m_outputProfile);
            if (!CLGCommonDefs.HRESULT.FAILED(result))
            {
                result = m_project.draw(sec, matrix);
            }
        }

        long endTime = System.currentTimeMillis();
        debugRender("render(%f), result %s, time elapsed %dms", sec, result, endTime - startTime);
        }
        }
        finally
        {
            // Clears the flag and wakes every getResult() caller, even when drawing failed or threw.
            // Without notifyAll(), the waiting readers would block forever.
            synchronized (m_syncRender)
            {
                m_isRendering = false;
                m_syncRender.notifyAll();
            }
        }
        return result;
    }

    public CLGCommonDefs.HRESULT save(String filename)
    {
        return CLGCommonDefs.HRESULT.E_NOTIMPL;
    }

    /**
     * <b>Set the output profile</b><br>
     * Set the output size, aspect ratio, duration, frame-rate and view buffer rect.<br>
     *
     * @param outputProfile The output profile.
     * @return <b>set successfully or failure</b><br>
     * 	CLGCommonDefs.S_OK, set successfully.<br>
     * 	CLGCommonDefs.E_INVALIDARG, the parameter is null.<br>
     */
    public CLGCommonDefs.HRESULT setOutputProfile(CLGOutputProfile outputProfile)
    {
        if (outputProfile == null)
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        debugLog("setOutputProfile(), size %dx%d, aspectRatio %dx%d duration %f, frameRate %f",
                outputProfile.getWidth(), outputProfile.getHeight(),
                outputProfile.getAspectRatioWidth(), outputProfile.getAspectRatioHeight(),
                outputProfile.getDuration(), outputProfile.getFrameRate());

        synchronized (m_outputProfile)
        {
            // Only a size change drops the bitmap. Going from 1920x1080 to 1280x720 recycles it,
            // and the next render() allocates at the new size. A profile with the same size but a
            // new frame rate keeps the existing bitmap.
            if (m_outputBitmap != null)
            {
                if (m_outputProfile.getWidth() != outputProfile.getWidth() ||
                        m_outputProfile.getHeight() != outputProfile.getHeight())
                {
                    // release the output canvas and bitmap on size changing
                    debugLog("setOutputProfile(), release output canvas and bitmap for size-change");
                    m_outputCanvas = null;
                    if (m_outputBitmap != null)
                        m_outputBitmap.recycle();
                    m_outputBitmap = null;
                }
            }
            // Fields are written into the owned profile rather than swapping the reference,
            // because that object is the monitor other threads lock and wait on.
            m_outputProfile.setSize(outputProfile.getWidth(), outputProfile.getHeight());
            m_outputProfile.setAspectRatio(outputProfile.getAspectRatioWidth(), outputProfile.getAspectRatioHeight());
            m_outputProfile.setDuration(outputProfile.getDuration());
            m_outputProfile.setFrameRate(outputProfile.getFrameRate());
            m_outputProfile.setViewBufferRect(outputProfile.getViewBufferRect());

            // Wakes allocateBitmapAndCanvas() if it is waiting for a positive size.
            m_outputProfile.notifyAll();
        }
        return CLGCommonDefs.HRESULT.S_OK;
    }

    @Override
    public CLGCommonDefs.HRESULT setShapeInfo(int shapeIndex1, ElegantShapeInfo shapeInfo)
    {
        return m_ELGTitle.setShapeInfo(shapeIndex1, shapeInfo);
    }

    /**
     * Returns E_NOT_VALID_STATE until a script has been loaded; otherwise passes the flag on to
     * the project.
     */
    @Override
    public CLGCommonDefs.HRESULT setStillPreviewMode(boolean isStillPreview)
    {
        if (m_project == null)
        {
            debugError("getBounds(), not ready");
            return CLGCommonDefs.HRESULT.E_NOT_VALID_STATE;
        }

        m_project.setStillPreviewMode(isStillPreview);
        return CLGCommonDefs.HRESULT.S_OK;
    }

    @Override
    public CLGCommonDefs.HRESULT setTitleInfo(int titleIndex1, ElegantTitleInfo titleInfo)
    {
        return m_ELGTitle.setTitleInfo(titleIndex1, titleInfo);
    }

    @Override
    public CLGCommonDefs.HRESULT setTransform(ElegantTitleTransform transform)
    {
        return m_ELGTitle.setTransform(transform);
    }

    /**
     * Only the project is dropped; the profile and bitmap stay. A later render() therefore clears
     * the bitmap and returns S_FALSE, and the info dumps need another load() first.
     */
    public CLGCommonDefs.HRESULT unload()
    {
        CLGCommonDefs.HRESULT result = CLGCommonDefs.HRESULT.E_FAIL;
        debugLog("unload()");

        m_project = null;
        result = CLGCommonDefs.HRESULT.S_OK;
        return result;
    }
}
