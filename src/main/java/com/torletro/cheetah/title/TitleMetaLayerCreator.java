/*
 * Builds one MetaLayer element of type "Title" from the MediaTitle's TitleData. It holds a Text
 * element that carries the string, alignment and opacities, with Font and Position children. Float
 * settings are written through toText and integer ones through String.valueOf. The element is
 * created in the given Document but not attached; the caller appends it.
 */
package com.torletro.cheetah.title;

import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.title.TitleData;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the MetaLayer of an exported title template that holds the title's text: its font, face
 * opacity, alignment and placement, as TitleXMLCreator set them on the MediaTitle.
 */
public class TitleMetaLayerCreator {
    private final Document mDoc;
    private final MediaTitle mTitle;

    public TitleMetaLayerCreator(Document doc, MediaTitle title) {
        mDoc = doc;
        mTitle = title;
    }

    /**
     * Locale.US keeps the decimal separator a dot on any device locale, and six decimals are
     * always written: 0.5f gives "0.500000", where a German locale would give "0,500000".
     */
    private static String toText(float value) {
        return String.format(Locale.US, "%.6f", value);
    }

    /**
     * MetaLayer(Type "Title") { Text(...) { Font(...) Position(...) } }
     */
    public Element create() {
        // Every attribute below is read from this TitleData, so the title must carry one or
        // create() throws.
        final TitleData titleData = mTitle.getTitleData();
        Element tag = mDoc.createElement("MetaLayer");
        tag.setAttribute("Type", "Title");

        Element textTag = mDoc.createElement("Text");
        textTag.setAttribute("String", titleData.getTitle());
        textTag.setAttribute("Alignment", String.valueOf(titleData.getTextAlignment()));
        textTag.setAttribute("Opacity", toText(titleData.getOpacity()));
        textTag.setAttribute("FaceOpacity", toText(titleData.getFaceOpacity()));

        Element fontTag = mDoc.createElement("Font");
        fontTag.setAttribute("Family", titleData.getFontFamily());
        fontTag.setAttribute("Style", String.valueOf(titleData.getFontStyle()));
        fontTag.setAttribute("Size", toText(titleData.getFontSize()));
        textTag.appendChild(fontTag);

        Element positionTag = mDoc.createElement("Position");
        positionTag.setAttribute("X", toText(titleData.getPosX()));
        positionTag.setAttribute("Y", toText(titleData.getPosY()));
        positionTag.setAttribute("Width", toText(titleData.getOriginalWidth()));
        positionTag.setAttribute("Height", toText(titleData.getOriginalHeight()));
        positionTag.setAttribute("Rotation", toText(titleData.getRotation()));
        positionTag.setAttribute("HorizontalAlign", String.valueOf(titleData.getHorizontalAlignment()));
        positionTag.setAttribute("VerticalAlign", String.valueOf(titleData.getVerticalAlignment()));
        textTag.appendChild(positionTag);

        // Only Text goes under the MetaLayer; Font and Position sit inside Text.
        tag.appendChild(textTag);
        return tag;
    }
}
