package com.torletro.cheetah.title;

import android.util.Log;

import org.w3c.dom.Document;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Base of the exporters that write one XML file (a project, a title or a PiP template): build()
 * makes mDoc with mDocBuilder, and printDOM writes it to the file given at construction. Files the
 * exporter copies or writes beside it are listed in mUpdatedAttachmentsMap, old path to new path.
 */
public abstract class AbsXMLCreator {
    private static final String TAG = AbsXMLCreator.class.getSimpleName();

    protected final File mFile;
    protected final Map<String, String> mUpdatedAttachmentsMap = new HashMap<>();
    protected DocumentBuilder mDocBuilder;
    protected Document mDoc;

    protected AbsXMLCreator(File file) {
        mFile = file;
        createXMLFactory$Builder();
    }

    public abstract void build();

    /** Makes a new document builder; a builder that cannot be made leaves mDocBuilder null. */
    protected final void createXMLFactory$Builder() {
        try {
            mDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Cannot create document builder", e);
        }
    }

    /** Writes mDoc, indented, to the creator's file. */
    protected final void printDOM() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(mDoc), new StreamResult(mFile));
        } catch (TransformerException e) {
            Log.e(TAG, "Cannot write " + mFile, e);
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
    }

    public final Map<String, String> getUpdatedAttachmentsMap() {
        return mUpdatedAttachmentsMap;
    }
}
