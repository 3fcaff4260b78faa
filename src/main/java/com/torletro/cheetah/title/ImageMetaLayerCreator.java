package com.torletro.cheetah.title;

import android.graphics.Rect;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the MetaLayer of an exported title template that shows one image file (the title's
 * background texture, written beside the template) at its pixel size.
 */
public class ImageMetaLayerCreator {
    private final Document mDoc;
    private final String mFileName; // Image file name, relative to the template's folder
    private final Rect mRect;

    public ImageMetaLayerCreator(Document doc, String fileName, Rect rect) {
        mDoc = doc;
        mFileName = fileName;
        mRect = rect;
    }

    /**
     * MetaLayer(Type "Image") { Image(Src, Left, Top, Width, Height) }
     */
    public Element create() {
        Element tag = mDoc.createElement("MetaLayer");
        tag.setAttribute("Type", "Image");
        Element imageTag = mDoc.createElement("Image");
        imageTag.setAttribute("Src", mFileName);
        imageTag.setAttribute("Left", String.valueOf(mRect.left));
        imageTag.setAttribute("Top", String.valueOf(mRect.top));
        imageTag.setAttribute("Width", String.valueOf(mRect.width()));
        imageTag.setAttribute("Height", String.valueOf(mRect.height()));
        tag.appendChild(imageTag);
        return tag;
    }
}
