/*
 * Reads a particle template XML file, either directly or through the script file it names, and
 * pushes its settings into the shared ResourceLoader. resolveScriptPath picks the file and calls
 * parseTemplate. parseTemplate records the file's folder, applies the EngineAttrib values and
 * hands the first MetaLayer to ParticleEmitter.parseEmitters. Exceptions are caught and logged,
 * not thrown to the caller.
 */
package app.particle;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class ParticleTemplateParser {
    public final ResourceLoader loader;

    /**
     * This is the parent directory of the last file parseTemplate opened;
     * ResourceLoader.enqueueResource copies it into each queued resource's directory.
     */
    public String folder = null;

    public ParticleTemplateParser(ResourceLoader resourceLoader) {
        loader = resourceLoader;
    }

    public final void logError(String format, Object... formatArgs) {
        Log.e("r[" + hashCode() + "]", String.format(format, formatArgs));
    }

    public final void resolveScriptPath(String templatePath) {
        FileInputStream fileInputStream = null;
        String scriptPath = null;
        File file = new File(templatePath);
        try {
            fileInputStream = new FileInputStream(file);
            String scriptName =
                    ((Element) ((Element)
                            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(fileInputStream).getDocumentElement()
                            .getElementsByTagName("TEMPLATE_LIST").item(0))
                    .getElementsByTagName("TEMPLATE").item(0))
                    .getAttribute("SCRIPTNAME");
            // An empty or absent SCRIPTNAME (DOM getAttribute returns an empty string) leaves
            // scriptPath null, so the template file itself is parsed.
            if (!TextUtils.isEmpty(scriptName)) {
                scriptPath = file.getParent() + "/" + scriptName;
            }
        } catch (Exception e) {
            logError("getScriptFileFromTitleTemplate, exception at process FileInputStream: %s", e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e2) {
                logError("getScriptFileFromTitleTemplate, exception at process FileInputStream: %s", e2);
            }
        }
        if (scriptPath != null) {
            parseTemplate(scriptPath);
        } else {
            parseTemplate(templatePath);
        }
    }

    public final void parseTemplate(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // folder is set before parsing, so it changes even when the XML later fails to parse.
            folder = file.getParent();
            Element root =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(fis)
                            .getDocumentElement();
            Element layerList = (Element) root.getElementsByTagName("LayerList").item(0);
            Element metaLayer = (Element) layerList.getElementsByTagName("MetaLayer").item(0);
            // Engine attributes are applied before the emitters are parsed, so an exception in
            // applyEngineAttributes skips parseEmitters entirely.
            applyEngineAttributes(metaLayer);
            ParticleEmitter.parseEmitters(metaLayer, loader);

        } catch (Exception e) {
            logError("parseParticleTemplate, Exception at process FileInputStream: %s", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
                logError("parseParticleTemplate, Exception at process FileInputStream: %s", e2);
            }
        }
    }
    public final void applyEngineAttributes(Element metaLayer) {
        Element engineAttrib = (Element) metaLayer.getElementsByTagName("EngineAttrib").item(0);

        // Each value is parsed only when present. Malformed text throws NumberFormatException,
        // which parseTemplate catches, and loader.updateFps then keeps its previous value.
        String cacheTime = engineAttrib.getAttribute("CacheInterval");
        if(!TextUtils.isEmpty(cacheTime)){Long.parseLong(cacheTime);
        }

        String playBackSpeed = engineAttrib.getAttribute("PlaybackSpeed");
        if(!TextUtils.isEmpty(playBackSpeed)){Float.parseFloat(playBackSpeed);
        }

        String updateFPS = engineAttrib.getAttribute("UpdateFPS");
        // A missing UpdateFPS falls back to 30.0.
        float fps = TextUtils.isEmpty(updateFPS) ? 30.0f : Float.parseFloat(updateFPS);

        String randomAccess = engineAttrib.getAttribute("RandomAccess");
        if(!TextUtils.isEmpty(randomAccess)){Integer.parseInt(randomAccess);
        }
        this.loader.updateFps = fps;
    }

}
