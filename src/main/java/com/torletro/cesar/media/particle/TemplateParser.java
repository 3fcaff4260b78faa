/*
 * Loads a particle template from XML into a ParticleManager. loadTemplate first reads the given
 * file as a title template, where the first TEMPLATE under TEMPLATE_LIST names a script file in
 * the same directory. When that lookup yields a path, that script is parsed; otherwise the given
 * file itself is parsed as the particle script. Parsing a script records its directory in
 * mBasePath, applies the EngineAttrib update rate to the manager and hands the first MetaLayer
 * element to Emitter.parseEmitters. Read and parse errors are logged and swallowed rather than
 * thrown, so a failed load can leave the manager without emitters.
 */
package com.torletro.cesar.media.particle;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class TemplateParser
{
    /**
     * Receives the update rate and, through Emitter.parseEmitters, the emitters of each parsed
     * script.
     */
    private ParticleManager m_particleManager;
    /**
     * Directory of the last script parsed; stays null until a script file has been opened.
     */
    private String          mBasePath = null;

    public TemplateParser(ParticleManager particleMgr)
    {
        m_particleManager = particleMgr;
    }


    public String getBasePath()
    {
        return mBasePath;
    }


    /**
     * A file that is not a readable title template is parsed directly, because the lookup returns
     * null on every failure.
     */
    public void loadTemplate(final String filePath) throws IOException
    {
        String xmlFilePath = getScriptFileFromTitleTemplate(filePath);

        if (null != xmlFilePath)
            parseParticleTemplate(xmlFilePath);
        else
            parseParticleTemplate(filePath);

    }


    /**
     * Returns the parent directory joined to the SCRIPTNAME attribute. Returns null when the file
     * cannot be opened or parsed, or lacks the TEMPLATE_LIST or TEMPLATE element, because the
     * resulting null dereference is caught below.
     */
    private String getScriptFileFromTitleTemplate(final String filepath)
    {
        String scriptPath = null;
        FileInputStream fis = null;
        File file = new File(filepath);

        try
        {
            fis = new FileInputStream(file);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document metaDoc = db.parse(fis);

            org.w3c.dom.Element metaHeader = metaDoc.getDocumentElement();
            org.w3c.dom.Element layerList = (org.w3c.dom.Element)metaHeader.getElementsByTagName("TEMPLATE_LIST").item(0);
            org.w3c.dom.Element eleTemplate = (org.w3c.dom.Element)layerList.getElementsByTagName("TEMPLATE").item(0);

            String scriptName = eleTemplate.getAttribute("SCRIPTNAME");
            scriptPath = file.getParent() + "/" + scriptName;
        }
        catch (Exception ex)
        {
            debugError("getScriptFileFromTitleTemplate, exception at process FileInputStream: %s", ex);
        }
        finally
        {
            // The stream is closed here so it is released whether or not parsing succeeded.
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (Exception e)
            {
                debugError("getScriptFileFromTitleTemplate, exception at process FileInputStream: %s", e);
            }

        }

        debugLog("getScriptFileFromTitleTemplate, result %s", scriptPath);
        return scriptPath;
    }


    private void parseParticleTemplate(final String filepath)
    {
        File file = new File(filepath);
        debugLog("parseTemplate, %s", filepath);
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);
            // Set as soon as the file opens, so getBasePath reports this directory even if the XML
            // below fails to parse.
            mBasePath = file.getParent();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document metaDoc = db.parse(fis);

            org.w3c.dom.Element metaHeader = metaDoc.getDocumentElement();
            org.w3c.dom.Element layerList = (org.w3c.dom.Element)metaHeader.getElementsByTagName("LayerList").item(0);
            org.w3c.dom.Element eleMetaLayer = (org.w3c.dom.Element)layerList.getElementsByTagName("MetaLayer").item(0);

            // Runs before the emitters. A missing EngineAttrib element or a malformed number
            // throws out of this try, and then the emitters are never parsed.
            parseEngineAttrib(eleMetaLayer);
            Emitter.parseEmitters(eleMetaLayer, m_particleManager);
        }
        catch (Exception ex)
        {
            debugError("parseParticleTemplate, Exception at process FileInputStream: %s", ex);
        }
        finally
        {
            try
            {
                if (fis != null)
                    fis.close();
            }
            catch (Exception e)
            {
                debugError("parseParticleTemplate, Exception at process FileInputStream: %s", e);
            }
        }

        debugLog("parseParticleTemplate, done");
    }


    // Turns off external entity resolution where the parser supports it; unsupported features are ignored.
    private static void disableExternalEntities(DocumentBuilderFactory dbf)
    {
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        }
        catch (ParserConfigurationException ignored)
        {
        }

        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ignored)
        {
        }
    }


    /**
     * Reads four optional attributes, with defaults of 100, 1, 30 and true; an empty or absent
     * attribute keeps its default. Only updateFPS is passed to the manager; the other three values
     * are only logged.
     */
    private void parseEngineAttrib(org.w3c.dom.Element node)
    {
        org.w3c.dom.Element attrib = (org.w3c.dom.Element)node.getElementsByTagName("EngineAttrib").item(0);
        long cacheInterval = 100;
        float playSpeed = 1f;
        float updateFPS = 30f;
        boolean randomAccess = true;

        String value = attrib.getAttribute("CacheInterval");
        if (!TextUtils.isEmpty(value))
            cacheInterval = Long.parseLong(value);

        value = attrib.getAttribute("PlaybackSpeed");
        if (!TextUtils.isEmpty(value))
            playSpeed = Float.parseFloat(value);

        value = attrib.getAttribute("UpdateFPS");
        if (!TextUtils.isEmpty(value))
            updateFPS = Float.parseFloat(value);

        value = attrib.getAttribute("RandomAccess");
        // Any nonzero integer counts as true, so "2" gives true and "0" gives false; a non-integer
        // throws NumberFormatException up to the caller.
        if (!TextUtils.isEmpty(value))
            randomAccess = (0 != Integer.parseInt(value));

        m_particleManager.setUpdateFPS(updateFPS);
        debugLog("parseEngineAttrib, cacheInterval %d, playSpeed %f, updateFPS %f, randomAccess %b", cacheInterval, playSpeed, updateFPS, randomAccess);
    }

    // ==============================================================================
    // Debug
    // ==============================================================================

    private static final String TAG = "TemplateParser";
    private static final boolean DEBUG_LOG = false;

    /**
     * The hash code tells apart log lines from different parser instances.
     */
    private String tagString()
    {
        return TAG + "[" + hashCode() + "]";
    }


    private void debugError(String format, Object... args)
    {
        String msg = String.format(format, args);
        Log.e(tagString(), msg);
    }


    private void debugLog(String format, Object... args)
    {
    }
}
