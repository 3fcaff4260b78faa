/*
 * Exports a text clip as an XML title template file, named from an index and serial number, in the
 * project directory, plus an optional PNG of the clip's background texture. The constructor copies
 * the clip's text, font, color, alignment, opacity and position into a TitleData and wraps it in a
 * MediaTitle laid out at 1920x1080. build() then creates a fresh document whose CTemplate root
 * holds a header, fixed output settings and a layer list. Building the layer list writes the
 * texture file as a side effect, and its image layer is added before the text layer.
 */
package com.torletro.cheetah.title;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import glfx.param.GlfxEffect;
import glfx.param.TextureParam;
import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.title.TitleData;
import com.torletro.cheetah.movie.TextClip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TitleXMLCreator extends AbsXMLCreator {
    private static final String TAG = TitleXMLCreator.class.getSimpleName();
    /**
     * The (ID) token is replaced by getFileName, e.g. index 2 and serial 7 give
     * titleTemplate_2_7.clt.
     */
    public static final String CLT_FILENAME_TEMPLATE = "titleTemplate_(ID).clt";
    private final TextClip mClip; // Title clip object
    private final MediaTitle mTitle;
    private final File mProjectDir; // For exported project info.
    /**
     * Also names the texture PNG, whose name does not include the index.
     */
    private final int mSerialNum;

    public static String getFileName(int serialNum, int index) {
        return CLT_FILENAME_TEMPLATE.replace("(ID)",""+index+"_"+serialNum);
    }

    public TitleXMLCreator(
            TextClip clip,
            File projectDir, // Output project root directory
            int serialNum, // Serial number
            int index
    ) {
        // The template file sits directly under the project root.
        super(new File(projectDir, getFileName(serialNum, index)));
        mClip = clip;
        mProjectDir = projectDir;
        mSerialNum = serialNum;
        mTitle = new MediaTitle();
        GlfxEffect fx = new GlfxEffect[] {mClip.getGlfx()}[0];
        TitleData titleData = new TitleData(fx);
        titleData.setTitle(mClip.getText());
        titleData.setFontAttrs(mClip.getFontName(), mClip.getFontStyle(), mClip.getFontSize());
        titleData.setFontMetrics(mClip.getFontAscent(), mClip.getFontDescent(), mClip.getFontTop(), mClip.getFontBottom(), mClip.getFontLineSpace(), mClip.getFontTextSpace());
        titleData.setFaceColor(mClip.getFaceColor());
        titleData.setTextAlignment(mClip.getTextAlignment());
        titleData.setOpacity(mClip.getOpacity());
        TextClip.TextStyleInfo coordinate = mClip.getCoordinates();
        // Without coordinates the position stays as TitleData otherwise has it.
        if (coordinate != null) {
            titleData.setPos(coordinate.x,
                             coordinate.y,
                             coordinate.width,
                             coordinate.height,
                             coordinate.horizontalAlign,
                             coordinate.verticalAlign,
                             coordinate.rotateAngle);
        }
        mTitle.setTitleData(titleData);
        // The path is prepared for a 1920x1080 frame before the title is handed to
        // TitleMetaLayerCreator.
        mTitle.preparePath(1920, 1080);
        createXMLFactory$Builder();
    }

    private Element createElements() {
        // Children are appended in the order header, output info, layer list; building the layer
        // list also writes the texture PNG, so this step touches the file system.
        Element tag = mDoc.createElement("CTemplate");
        tag.setAttribute("Version","1.0");
        tag.appendChild(createHeader());
        tag.appendChild(createOutputInfo());
        tag.appendChild(createLayerList());
        return tag;
    }

    private Element createHeader() {
        Element tag = mDoc.createElement("Header");
        Element infoTag = mDoc.createElement("Information");
        infoTag.setAttribute("Creator","CES_Template Exported XML");
        tag.appendChild(infoTag);
        return tag;
    }

    /**
        LayerList {
            MetaLayer {
                Effects....
            }
            MetaLayer {
                Effects....
            }
        }
     */
    private Node createLayerList() {
        Element tag = mDoc.createElement("LayerList");
        // Output texture
        Bitmap bitmap = getBackgroundTexture();
        if (bitmap != null) {
            // The texture file sits beside the template, e.g. serial 7 gives texture_7.png.
            String filename = "texture_"+mSerialNum+".png";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(mProjectDir, filename));
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.toString());
                // Clearing the name keeps the image layer out when the file could not be opened.
                filename = null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            // The bitmap belongs to the clip's effect, which keeps using it, so it is not recycled.
            Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
            if (filename != null) {
                tag.appendChild(
                        new ImageMetaLayerCreator(mDoc, filename, rect)
                                .create()
                );
            }
        }
        // The text layer is always added, and always after the image layer when there is one.
        tag.appendChild(
                new TitleMetaLayerCreator(mDoc, mTitle)
                        .create()
        );
        return tag;
    }

    /**
        OutputInfo {
            DisplayMask { ... }
            MetaOutput { ... }
        }
     */
    private Node createOutputInfo() {
        Element tag = mDoc.createElement("OutputInfo");
        // Display Mask
        Element displayMaskTag = mDoc.createElement("DisplayMask");
        // The mask covers the full frame in normalized 0 to 1 units.
        displayMaskTag.setAttribute("Left","0.000000");
        displayMaskTag.setAttribute("Top","0.000000");
        displayMaskTag.setAttribute("Width","1.000000");
        displayMaskTag.setAttribute("Height","1.000000");
        tag.appendChild(displayMaskTag);
        // Meta output
        Element metaOutputTag = mDoc.createElement("MetaOutput");
        metaOutputTag.setAttribute("ScreenDiagonal","20");
        // 512:288 is a 16:9 ratio; the attribute names are kept exactly as written.
        metaOutputTag.setAttribute("ScreenAspectRationX","512");
        metaOutputTag.setAttribute("ScreenAspectRationY","288");
        metaOutputTag.setAttribute("OutputField","0");
        metaOutputTag.setAttribute("OutputQuality","1");
        metaOutputTag.setAttribute("OutputWorkingMode","0");
        tag.appendChild(metaOutputTag);
        return tag;
    }

    /**
     * Returns null when there is no title effect, no BackgroundTexture parameter, or no bitmap in
     * it; only the last case is logged.
     */
    private Bitmap getBackgroundTexture() {
        GlfxEffect titleGLFX = mTitle.getTitleData().getTitleGLFX();
        if (titleGLFX == null) {
            return null;
        }
        TextureParam paramTexture = (TextureParam) titleGLFX.getParameter("BackgroundTexture");
        if (paramTexture == null) {
            return null;
        }
        Bitmap bitmap = paramTexture.getBitmap();
        if (bitmap == null) {
            Log.e(TAG, "Cannot get bitmap from background texture");
            return null;
        }
        return bitmap;
    }

    @Override
    public void build() {
        // Each call starts a new document, so repeated builds do not accumulate elements.
        mDoc = mDocBuilder.newDocument();
        mDoc.appendChild( createElements() );
        printDOM();
    }

    /**
     * Searches the document from the most recent build().
     */
    public NodeList getElemenet(String tagName){
		return this.mDoc.getElementsByTagName(tagName);
	}
}
