package com.torletro.cheetah.title;

import android.graphics.Rect;
import android.util.Log;

import com.torletro.cheetah.movie.TimelinePiPClip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the template file of one picture PiP for an exported project, the PiP counterpart of
 * TitleXMLCreator: a CTemplate whose one layer shows the PiP's image. The image is copied beside
 * the template and the copy is recorded in the updated attachments map.
 */
public class PipXMLCreator extends AbsXMLCreator {
    private static final String TAG = PipXMLCreator.class.getSimpleName();
    public static final String PIT_FILENAME_TEMPLATE = "pipTemplate_(ID).pit";
    private final TimelinePiPClip mClip;
    private final File mProjectDir; // For exported project info.
    private final int mSerialNum;

    /**
     * Index comes before serial, e.g. serialNum 7 and index 2 give "pipTemplate_2_7.pit".
     */
    public static String getFileName(int serialNum, int index) {
        return PIT_FILENAME_TEMPLATE.replace("(ID)", "" + index + "_" + serialNum);
    }

    public PipXMLCreator(
            TimelinePiPClip clip,
            File projectDir, // Output project root directory
            int serialNum, // Serial number
            int index
    ) {
        super(new File(projectDir, getFileName(serialNum, index)));
        mClip = clip;
        mProjectDir = projectDir;
        mSerialNum = serialNum;
    }

    private Element createElements() {
        Element tag = mDoc.createElement("CTemplate");
        tag.setAttribute("Version", "1.0");
        Element header = mDoc.createElement("Header");
        Element infoTag = mDoc.createElement("Information");
        infoTag.setAttribute("Creator", "CES_Template Exported XML");
        header.appendChild(infoTag);
        tag.appendChild(header);
        tag.appendChild(createLayerList());
        return tag;
    }

    private Node createLayerList() {
        Element tag = mDoc.createElement("LayerList");
        final String filePath = mClip.getFilePath();
        if (filePath == null) {
            return tag;
        }
        final File source = new File(filePath);
        if (!source.exists()) {
            Log.e(TAG, "PiP image does not exist: " + filePath);
            return tag;
        }
        // The copy is named by the serial number, so two PiPs with the same file get one copy each.
        final String filename = "pip_" + mSerialNum + "_" + source.getName();
        final File target = new File(mProjectDir, filename);
        if (!copy(source, target)) {
            return tag;
        }
        mUpdatedAttachmentsMap.put(source.getAbsolutePath(), target.getAbsolutePath());
        Rect rect = new Rect(0, 0, mClip.getWidth(), mClip.getHeight());
        tag.appendChild(new ImageMetaLayerCreator(mDoc, filename, rect).create());
        return tag;
    }

    private static boolean copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void build() {
        mDoc = mDocBuilder.newDocument();
        mDoc.appendChild(createElements());
        printDOM();
    }
}
