/*
 * Reads a template's background-audio settings from an XML title file into public fields, which
 * callers read after calling parseAudio. The file is TitleTemplate.xml in the folder built from
 * templateDir and templateName. If that file is absent, the File passed to the other constructor
 * is used instead. The first Audio element supplies the audio path, resolved against the folder
 * holding the XML, plus the trim, start, offset, repeat count and start mode. If neither file
 * exists, or no Audio element is found, every field keeps its initial value.
 */
package app.background;


import sytevo.ui.CommonUtils;

import util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import util.SharedHelpers;

/**
 * 封装范本音乐所需的资料
 */
public class AudioTemplateInfo {

    public File file;
    public String templateDir;
    public String templateName;
    public String audioPath = null;
    public long trimStartMs = 0;
    public long trimStopMs = 0;
    public long startMs = 0;
    public long endOffsetMs = 0;
    public int playTimes = 1;
    public int startType = 0;

    public AudioTemplateInfo(File audiofile) {
        file = audiofile;
    }

    public AudioTemplateInfo(String dir, String name) {
        templateDir = dir;
        templateName = name;
    }

    public final void parseAudio() throws IOException, ParserConfigurationException, SAXException {
        String reflateStrPath = PathUtils.join(new StringBuilder().append(templateDir).append(File.separator), templateName, File.separator);
        File titleFile = new File(CommonUtils.concatTwo(reflateStrPath, "TitleTemplate.xml"));

        // The given file is used only when the built path has no title file. The audio path is
        // then resolved against that file's own folder, kept with its trailing separator so a file
        // name can be appended directly.
        if (!titleFile.exists() && file != null) {
            titleFile = file;
            String strPath = titleFile.getAbsolutePath();
            final int index = strPath.lastIndexOf(File.separator);
            if (index > 0)
                reflateStrPath = strPath.substring(0, index + 1);
        }

        /* XML Parser */
        if (titleFile.exists()) {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // These features turn off external entity expansion where the parser supports
                // them. An unsupported feature is ignored and parsing still goes ahead.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // not every parser supports these features
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc;
            try (InputStream is = new FileInputStream(titleFile)) {
                doc = docBuilder.parse(is);
            }

            // get root element
            Element rootEle = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so the first Audio element anywhere
            // under the root is used. On an empty list item(0) returns null, which skips the
            // attribute parsing.
            NodeList nodes = rootEle.getElementsByTagName("Audio");
            Element audioEle = null;
            if (nodes != null) {
                audioEle = (Element) nodes.item(0);
            }
            if (audioEle != null) {
                String audioFileName = audioEle.getAttribute("Src");
                // Src may hold a backslash-separated path, and only the part after the last
                // backslash is kept. For example, "media\song.mp3" resolves to the folder plus
                // "song.mp3".
                int index = audioFileName.lastIndexOf('\\');
                if (index > 0) {
                    audioPath = SharedHelpers.newBuilder(reflateStrPath).append(audioFileName.substring(index + 1)).toString();
                } else {
                    audioPath = CommonUtils.concatTwo(reflateStrPath, audioFileName);
                }

                // Each time attribute is divided by 10 with integer division, so "12345" becomes
                // 1234. A missing attribute gives an empty string, and parseLong then throws an
                // unchecked NumberFormatException, leaving the fields assigned before it already
                // changed.
                trimStartMs = Long.parseLong(audioEle.getAttribute("TrimStart")) / 10;
                trimStopMs = Long.parseLong(audioEle.getAttribute("TrimStop")) / 10;
                startMs = Long.parseLong(audioEle.getAttribute("Start")) / 10;
                endOffsetMs = Long.parseLong(audioEle.getAttribute("EndOffset")) / 10;
                playTimes = Integer.parseInt(audioEle.getAttribute("PlayTimes"));
                String audioInAnimationStartType = audioEle.getAttribute("StartTypeForInAnimation");
                // The match ignores case. Any other value, including a missing attribute, maps to
                // 0.
                if (audioInAnimationStartType.equalsIgnoreCase("begin")) {
                    startType = 1;
                } else if (audioInAnimationStartType.equalsIgnoreCase("end")) {
                    startType = 2;
                } else {
                    startType = 0;
                }
            }

        }
    }
}
