/*
 * Groups child clips (text and picture-in-picture layers) into one template clip, built either
 * from an XML file or by adding clips one by one. The XML constructor reads each MetaLayer under
 * the first LayerList and creates a child for each supported LayerMediaType, passing it the file
 * path and layer index. In and out times set on the template are pushed to every child. Clone
 * deep-copies the children and rebuilds titleClips from the copies. After construction, access to
 * clipList is serialized by locking the list itself.
 */
package com.torletro.cheetah.movie;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimelineTemplateClip extends MovieClip2 {
    /**
     * Child clips in layer order. Every accessor and both time setters lock on this list.
     */
    @SerializedName("clipList")
    private ArrayList<MovieClip2> clipList;
    /**
     * Transient, so Gson skips it. Clone refills it with the copied TextClip children only when
     * the source value is non-null.
     */
    public transient ArrayList titleClips;

    @SerializedName("linkedTitleClipIndexList")
    private ArrayList<Integer> linkedTitleClipIndexes;

    /**
     * Transform defaults are no rotation, center 0.5 and scale 0.5. The reset methods below
     * restore exactly these values.
     */
    @SerializedName("rotateAngle")
    private float rotateAngle = 0.0f;

    @SerializedName("centerX")
    private float centerX = 0.5f;

    @SerializedName("centerY")
    private float centerY = 0.5f;

    @SerializedName("scaleX")
    private float scaleX = 0.5f;

    @SerializedName("scaleY")
    private float scaleY = 0.5f;

    @SerializedName("useRewardAd")
    private boolean useRewardAd = false;

    public TimelineTemplateClip() {
        super();
        setType(64);
        clipList = new ArrayList<MovieClip2>();
    }

    public final void addClip(MovieClip2 clip) {
        synchronized (clipList) {
            clipList.add(clip);
        }
    }

    public final MovieClip2 getClip(int index) {
        synchronized (clipList) {
            return clipList.get(index);
        }
    }

    public final int getClipCount() {
        synchronized (clipList) {
            return clipList.size();
        }
    }

    /**
     * The template's own time is set first, then each child gets the same in time. setOutTimeUs
     * below does the same for out times.
     */
    @Override
    public final void setInTimeUs(long inTimeUs) {
        super.setInTimeUs(inTimeUs);
        synchronized (clipList) {
            for (MovieClip2 clip : clipList) {
                clip.setInTimeUs(inTimeUs);
            }
        }
    }

    @Override
    public final void setOutTimeUs(long outTimeUs) {
        super.setOutTimeUs(outTimeUs);
        synchronized (clipList) {
            for (MovieClip2 clip : clipList) {
                clip.setOutTimeUs(outTimeUs);
            }
        }
    }

    /**
     * Failures are logged, not thrown, so the object may end up holding only the children created
     * before the failure.
     */
    public TimelineTemplateClip(String xmlPath, float targetRatio) {
        this();
        try {
            Element rootElement = parseRootElement(xmlPath);
            if (rootElement == null) {
                Log.e(logTag(), "TimelineTemplateClip, cannot find rootElement");
                return;
            }

            // With no LayerList, item(0) is null and the next call throws, which the catch below
            // logs.
            Element layerListNode =
                    (Element) rootElement.getElementsByTagName("LayerList").item(0);
            final NodeList metaLayerItems = layerListNode.getElementsByTagName("MetaLayer");
            if (metaLayerItems == null) {
                return;
            }

            // The loop position among MetaLayer elements is passed to each child along with the
            // path and ratio. For LayerMediaType values "1", "", "2", "3" it creates a TextClip
            // for layer 0 and a TimelinePiPClip for layer 2, and skips layers 1 and 3.
            for (int layerIndex = 0, layerCount = metaLayerItems.getLength();
                    layerIndex < layerCount;
                    ++layerIndex) {
                Element metaLayerElement = (Element) metaLayerItems.item(layerIndex);
                String mediaTypeStr = metaLayerElement.getAttribute("LayerMediaType");
                if (TextUtils.isEmpty(mediaTypeStr)) {
                    continue;
                }

                // A non-numeric value throws NumberFormatException, which ends the loop and leaves
                // later layers unread.
                final int mediaType = Integer.parseInt(mediaTypeStr);
                if (1 == mediaType) { // Text
                    TextClip textClip = new TextClip(xmlPath, layerIndex, targetRatio);
                    clipList.add(textClip);
                } else if (2 == mediaType) { // PIP
                    TimelinePiPClip timelinePiPClip =
                            new TimelinePiPClip(xmlPath, layerIndex, targetRatio);
                    clipList.add(timelinePiPClip);
                }
            }
        } catch (Exception e) {
            Log.e(
                    logTag(),
                    "TimelineTemplateClip, exception " + e.getMessage(),
                    e); // not throw exception
        }
    }

    /**
     * The ratio lookup runs before the delegated constructor's try block, so an out-of-range
     * ratioIndex throws to the caller.
     */
    public TimelineTemplateClip(String xmlPath, int ratioIndex) {
        this(xmlPath, MovieEdit.aspectRatios[ratioIndex]);
    }

    /**
     * Each child is cloned, so the copy shares no clip objects with the original. titleClips must
     * be rebuilt from the copy's list, because super.clone leaves it pointing at the original's
     * list.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        TimelineTemplateClip copy = (TimelineTemplateClip) super.clone();
        if (clipList != null) {
            copy.clipList = new ArrayList<>(clipList.size());
            for (MovieClip2 clip : clipList) {
                copy.clipList.add((MovieClip2) clip.clone());
            }
        }

        // Sync data members with attribute clipList
        if (titleClips != null) {
            copy.titleClips = new ArrayList<>();
            for (MovieClip2 clip : copy.clipList) {
                if (clip instanceof TextClip) {
                    copy.titleClips.add((TextClip) clip);
                }
            }
        }

        return copy;
    }

    /**
     * Returns null if the file cannot be opened or parsed. Once opened, the stream is closed in
     * the finally block on both success and parse failure.
     */
    public static Element parseRootElement(String xmlPath) {
        DocumentBuilder dBuilder;
        Document document;
        final File targetFile = new File(xmlPath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(targetFile);
        } catch (Exception e) {
            Log.e(
                    "B",
                    String.format(
                            Locale.US,
                            "getRootElement(%s), exception at create FileInputStream: %s",
                            xmlPath,
                            e));
            return null;
        }

        Element rootElement = null;
        try {
            dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = dBuilder.parse(inputStream);
            rootElement = document.getDocumentElement();
        } catch (Exception e) {
            Log.e("B", "getRootElement, exception " + e.getMessage(), e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootElement;
    }

    /**
     * Appends hashCode so that log lines from different templates can be told apart.
     */
    public final String logTag() {
        return "B" + " [" + hashCode() + "]";
    }

    public final void resetRotateAngle() {
        this.rotateAngle = 0.0f;
    }

    public final void resetCenterX() {
        this.centerX = 0.5f;
    }

    public final void resetCenterY() {
        this.centerY = 0.5f;
    }

    public final void resetScaleX() {
        this.scaleX = 0.5f;
    }

    public final void resetScaleY() {
        this.scaleY = 0.5f;
    }
}
