/*
 * Maps motion-graphics layer data onto the renderer's scene and measures where layers land on
 * screen. Layer2 records carry ids and text style; applyToChildren and propagateValues look up the
 * matching CLGTextLayer items under root by id and push text, font, alignment and colors into them
 * through applyProperties and applyOverrides. The region methods gather a list of ids, ask
 * renderer.clGraphics for bound paths at a given time, scale those paths from the output profile's
 * logical size to texture pixels and union them into a Region. buildChildIds rewrites a layer's id
 * lists once and caches the result. root and renderer must be set before these methods run.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MotionGraphicsController {

    /**
     * One layer's description: id and name, id lists that buildChildIds reconciles, group and root
     * flags fixed at construction, and the text style and two three-entry color arrays pushed onto
     * the renderer.
     */
    public static class Layer2 {
        public final int id;
        public final String name;
        public final ArrayList<Integer> sourceIds;
        public final ArrayList<Integer> linkedIds;
        public final ArrayList<Integer> childIds;
        public ArrayList<Integer> cachedChildIds;
        public boolean dirty;
        public final ArrayList<Integer> extraIds;
        public final boolean groupFlag;
        public final boolean rootFlag;
        public final float[] fillColor;
        public final float[] strokeColor;
        public String text;
        public String family;
        public String fontPath;
        public Typeface typeface;
        public FontStyle fontStyle;
        public FontWeight fontWeight;
        public int baseSize;
        public MotionText.HAlign hAlign;
        public MotionText.VAlign vAlign;

        /**
         * The child cache starts null so the first buildChildIds call builds it; the id lists
         * start empty.
         */
        public Layer2(int id1, String name1, boolean group1, boolean root1) {
            this.fillColor = new float[3];
            this.strokeColor = new float[3];
            this.id = id1;
            this.name = name1;
            this.sourceIds = new ArrayList();
            this.linkedIds = new ArrayList();
            this.childIds = new ArrayList();
            this.cachedChildIds = null;
            this.dirty = true;
            this.extraIds = new ArrayList();
            this.groupFlag = group1;
            this.rootFlag = root1;
        }

        // Moves every source id that is also in linkedIds and childIds into the cached child list.
        public final ArrayList<Integer> buildChildIds() {
            // The cache is built only while cachedChildIds is null and this method never resets
            // it, so ids added to the lists after the first call are not picked up. Example:
            // sourceIds [4, 7], linkedIds [7], childIds [7, 9] leave sourceIds [4], linkedIds [],
            // childIds [9] and a cache of [7].
            if (this.cachedChildIds == null) {
                if (this.cachedChildIds == null) {
                    this.cachedChildIds = new ArrayList();
                }
                this.cachedChildIds.clear();
                // Iterates over an array copy because matching ids are removed from sourceIds
                // inside the loop, which would make an iterator over the list itself throw
                // ConcurrentModificationException.
                for (Integer sourceId : this.sourceIds.toArray(new Integer[this.sourceIds.size()])) {
                    int curSourceId = sourceId;
                    linkLoop:
                    for (Integer curLinkId : this.linkedIds) {
                        // An id qualifies only when found in linkedIds and then in childIds; if
                        // the childIds scan below runs out, break linkLoop moves on to the next
                        // source id with nothing changed.
                        if (curSourceId == curLinkId.intValue()) {
                            Iterator<Integer> childIterator = this.childIds.iterator();
                            do {
                                if (!childIterator.hasNext()) {
                                    break linkLoop;
                                }
                            } while (curSourceId != childIterator.next().intValue());
                            // Passing the Integer object selects remove(Object), so the value is
                            // removed rather than the element at that index.
                            this.sourceIds.remove(sourceId);
                            this.linkedIds.remove(sourceId);
                            this.childIds.remove(sourceId);
                            this.cachedChildIds.add(sourceId);
                            // Leaving the linkedIds loop at once is required, since linkedIds was
                            // just changed and advancing its iterator would throw.
                            break;
                        }
                    }
                }
            }
            return this.cachedChildIds;
        }

        /**
         * Copies the first three entries into fillColor; arrays shorter than three are ignored
         * without error and extra entries are dropped.
         */
        public final void setPosition(float[] position) {
            if (position.length >= 3) {
                this.fillColor[0] = position[0];
                this.fillColor[1] = position[1];
                this.fillColor[2] = position[2];
            }
        }

        /**
         * Same rule as setPosition, writing into strokeColor.
         */
        public final void setScale(float[] scale) {
            if (scale.length >= 3) {
                this.strokeColor[0] = scale[0];
                this.strokeColor[1] = scale[1];
                this.strokeColor[2] = scale[2];
            }
        }
    }

    /**
     * Scene root searched by id when properties are applied.
     */
    public CLGItem root;
    /**
     * Supplies outputProfile, the logical size used for scaling, and clGraphics, which produces
     * the bound paths; the region methods dereference it directly.
     */
    public CLGraphicsRenderer renderer;
    public final ArrayList<Layer2> layers = new ArrayList();
    /**
     * Holds positions into layers, not layer ids; getIndexedRegion uses each value directly as a
     * layers index.
     */
    public final ArrayList<Integer> layerIndexes = new ArrayList();
    public final HashMap<Integer, Integer> idMap = new HashMap();
    /**
     * In region queries each run adds its kind and its runs entries as ids; extraRuns add only
     * their kind.
     */
    public final ArrayList<TextRun> textRuns = new ArrayList();
    public final ArrayList<TextRun> extraRuns = new ArrayList();

    /**
     * Sets the text first and returns E_INVALIDARG if the layer has none, leaving font, size,
     * alignment and colors untouched. The font source is chosen in order: typeface, then font file
     * path, then the family name resolved by setFontFamily. Size and alignment are set even if
     * that family lookup failed, while colors are applied only on success, each only if the text
     * source allows it; the returned code is that of the last step run.
     */
    public static ResultCode applyProperties(CLGTextLayer textLayer, Layer2 layer) {
        ResultCode result = ResultCode.S_OK;
        if (layer.text == null) {
            result = ResultCode.E_INVALIDARG;
        } else {
            textLayer.textSource.userText = layer.text;
            textLayer.needsRebuild = true;
            result = ResultCode.S_OK;
        }
        if (!ResultCode.isFailure(result)) {
            if (layer.typeface != null) {
                MotionText style = textLayer.textSource;
                style.typeface = layer.typeface;
                style.fontStyle = MotionText.describeStyle(layer.fontStyle, layer.fontWeight);
                textLayer.needsRebuild = true;
                result = ResultCode.S_OK;
            } else if (layer.fontPath != null) {
                MotionText style = textLayer.textSource;
                style.fontPath = layer.fontPath;
                style.fontStyle = MotionText.describeStyle(layer.fontStyle, layer.fontWeight);
                String test = textLayer.textSource.fontPath;
                textLayer.needsRebuild = true;
                result = ResultCode.S_OK;
            } else {
                result = textLayer.setFontFamily(layer.family, layer.fontStyle, layer.fontWeight);
            }
            textLayer.baseSize = layer.baseSize;
            MotionText alignStyle = textLayer.textSource;
            alignStyle.horizontalAlign = layer.hAlign;
            alignStyle.verticalAlign = layer.vAlign;
            if (!ResultCode.isFailure(result)) {
                if (textLayer.textSource.textModifiable) {
                    result = textLayer.setFillColor(layer.fillColor);
                }
                if (textLayer.textSource.fontModifiable) {
                    result = textLayer.setStrokeColor(layer.strokeColor);
                }
            }
        }
        return result;
    }

    /**
     * Applies only the two colors under the same textModifiable and fontModifiable gates as
     * applyProperties; returns S_OK when neither gate is open.
     */
    public static ResultCode applyOverrides(CLGTextLayer textLayer, Layer2 layer) {
        ResultCode result = ResultCode.S_OK;
        if (textLayer.textSource.textModifiable) {
            result = textLayer.setFillColor(layer.fillColor);
        }
        if (textLayer.textSource.fontModifiable) {
            result = textLayer.setStrokeColor(layer.strokeColor);
        }
        return result;
    }

    /**
     * Targets the first non-null of shape, rectangle and ellipse and gives it the run's fill, then
     * stroke color, each only if the layer has that paint. A paint with all three targets null
     * gives E_FAIL, and a failed fill returns before the stroke is tried.
     */
    public static ResultCode evaluateKeyframe(ShapeLayer shapeLayer, TextRun testRun) {
        ResultCode result = ResultCode.S_OK;
        BaseShape localBaseShape;
        if (shapeLayer.hasFill()) {
            float[] fillColor = testRun.fillColor;
            if (shapeLayer.shape != null) {
                localBaseShape = shapeLayer.shape;
                result = localBaseShape.setFillColor(fillColor);
            } else if (shapeLayer.rectangle != null) {
                localBaseShape = shapeLayer.rectangle;
                result = localBaseShape.setFillColor(fillColor);
            } else if (shapeLayer.ellipse != null) {
                localBaseShape = shapeLayer.ellipse;
                result = localBaseShape.setFillColor(fillColor);
            } else {
                result = ResultCode.E_FAIL;
            }
        }
        if (ResultCode.isFailure(result)) {
            return result;
        }
        if (shapeLayer.hasStroke()) {
            float[] strokeColor = testRun.strokeColor;
            if (shapeLayer.shape != null) {
                localBaseShape = shapeLayer.shape;
                result = localBaseShape.setStrokeColor(strokeColor);
            } else if (shapeLayer.rectangle != null) {
                localBaseShape = shapeLayer.rectangle;
                result = localBaseShape.setStrokeColor(strokeColor);
            } else if (shapeLayer.ellipse != null) {
                localBaseShape = shapeLayer.ellipse;
                result = localBaseShape.setStrokeColor(strokeColor);
            } else {
                result = ResultCode.E_FAIL;
            }
            ResultCode.isFailure(result);
        }
        return result;
    }

    /**
     * Returns null when findLayerIndex finds nothing, so callers must null-check.
     */
    public final Layer2 getLayerById(int id) {
        int index = findLayerIndex(id);
        Layer2 curLayer = null;
        if (index >= 0) {
            curLayer = this.layers.get(index);
        }
        return curLayer;
    }

    /**
     * A direct id match anywhere in layers wins over a source-id match; only if no layer has the
     * id does the second pass return the first layer listing it in sourceIds. Ids that
     * buildChildIds has moved out of sourceIds no longer match this fallback.
     */
    public final int findLayerIndex(int id) {
        int index = -1;
        boolean foundFlag = false;

        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).id == id) {
                foundFlag = true;
                index = i;
                break;
            }
        }
        if (!foundFlag) {
            for (int i = 0; i < this.layers.size(); i++) {
                if (this.layers.get(i).sourceIds.contains(Integer.valueOf(id))) {
                    foundFlag = true;
                    index = i;
                    break;
                }
            }
        }
        return foundFlag ? index : -1;
    }

    /**
     * Measures one text run, using its kind and its runs entries as the id list. An out-of-range
     * index, no output profile, no clGraphics or an empty path all give an empty region.
     */
    public final Region getShapeRegion(float time, int index, int textureWidth, int textureHeight, int frame) {
        Region result = new Region();
        result.setEmpty();
        if ((index >= 0) && (index < this.textRuns.size())) {
            TextRun curRun = this.textRuns.get(index);
            Object runIds = new ArrayList();
            ((ArrayList) runIds).add(Integer.valueOf(curRun.kind));
            Iterator<Integer> localIterator = curRun.runs.iterator();
            while (localIterator.hasNext()) {
                Integer subIndex = localIterator.next();
                ((ArrayList) runIds).add(subIndex);
            }
            OutputProfile logicSize = this.renderer.outputProfile;
            if (logicSize == null) {
                return result;
            }
            // Per-axis factors from logical output units to texture pixels; a 1920x1080 texture
            // over a 960x540 profile gives 2 on both axes.
            float textureScale = (float) textureWidth / logicSize.width;
            float textureScaleY = (float) textureHeight / logicSize.height;
            // Like the layer variants, logicSize is null-checked above.
            float textureOffset = frame / textureScale;
            Path curPath = null;
            if (this.renderer.clGraphics != null) {
                curPath = this.renderer.clGraphics.getLayerBoundPath(time, (ArrayList) runIds, textureOffset);
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(textureScale, textureScaleY);
            if ((curPath != null) && (!curPath.isEmpty())) {
                // The path from clGraphics is transformed in place into texture pixels.
                curPath.transform(scaleMatrix);
                Region curRegion = new Region();
                RectF curBounds = new RectF();
                curPath.computeBounds(curBounds, false);
                // Region.setPath needs a clip region; the bounds are rounded outward with floor
                // and ceil so partly covered pixels stay inside, e.g. bounds 10.4 to 20.6 give a
                // clip of 10 to 21.
                curRegion.setPath(curPath, new Region((int) Math.floor(curBounds.left), (int) Math.floor(curBounds.top), (int) Math.ceil(curBounds.right), (int) Math.ceil(curBounds.bottom)));
                result.op(curRegion, Region.Op.UNION);
            }
        }
        return result;
    }

    /**
     * Measures one layer by its id plus its cached child ids; buildChildIds here builds the cache
     * and rewrites the layer's id lists on first use. clGraphics returns a list of paths, and each
     * non-empty one is scaled and unioned into the result while null entries are skipped.
     */
    public final Region getLayerRegion(float time, int index, int textureWidth, int textureHeight, int frame) {
        Region result = new Region();
        result.setEmpty();
        if ((index >= 0) && (index < this.layers.size())) {
            Layer2 curLayer = this.layers.get(index);
            Object runIds = new ArrayList();
            ((ArrayList) runIds).add(Integer.valueOf(curLayer.id));
            Iterator<Integer> localIterator = curLayer.buildChildIds().iterator();
            while (localIterator.hasNext()) {
                Integer subIndex = localIterator.next();
                ((ArrayList) runIds).add(subIndex);
            }
            OutputProfile logicSize = this.renderer.outputProfile;
            if (logicSize == null) {
                return result;
            }
            float textureScale = (float) textureWidth / logicSize.width;
            float textureScaleY = (float) textureHeight / logicSize.height;
            float textureOffset = frame / textureScale;
            List<Path> paths = null;
            if (this.renderer.clGraphics != null) {
                paths = this.renderer.clGraphics.getLayerBoundsList(time, (ArrayList) runIds, textureOffset);
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(textureScale, textureScaleY);
            if (paths != null) {
                for (Path curPath : paths) {
                    if ((curPath != null) && (!curPath.isEmpty())) {
                        curPath.transform(scaleMatrix);
                        Region curRegion = new Region();
                        RectF curBounds = new RectF();
                        curPath.computeBounds(curBounds, false);
                        curRegion.setPath(curPath, new Region((int) Math.floor(curBounds.left), (int) Math.floor(curBounds.top), (int) Math.ceil(curBounds.right), (int) Math.ceil(curBounds.bottom)));
                        result.op(curRegion, Region.Op.UNION);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Like getLayerRegion, but index selects an entry of layerIndexes whose value must be a valid
     * position in layers, since only the outer index is range-checked; the layer's extraIds follow
     * its children in the id list.
     */
    public final Region getIndexedRegion(float time, int index, int textureWidth, int textureHeight, int frame) {
        Region result = new Region();
        result.setEmpty();
        if ((index >= 0) && (index < this.layerIndexes.size())) {
            int layerIndex = this.layerIndexes.get(index).intValue();
            Layer2 srcLayer = this.layers.get(layerIndex);
            Object runIds = new ArrayList();
            ((ArrayList) runIds).add(Integer.valueOf(srcLayer.id));
            Iterator<Integer> localIterator = srcLayer.buildChildIds().iterator();
            while (localIterator.hasNext()) {
                Integer subIndex = localIterator.next();
                ((ArrayList) runIds).add(subIndex);
            }
            localIterator = srcLayer.extraIds.iterator();
            while (localIterator.hasNext()) {
                Integer extraId = localIterator.next();
                ((ArrayList) runIds).add(extraId);
            }
            OutputProfile logicSize = this.renderer.outputProfile;
            if (logicSize == null) {
                return result;
            }
            float textureScale = (float) textureWidth / logicSize.width;
            float textureScaleY = (float) textureHeight / logicSize.height;
            float textureOffset = frame / textureScale;
            List<Path> paths = null;
            if (this.renderer.clGraphics != null) {
                paths = this.renderer.clGraphics.getLayerBoundsList(time, (ArrayList) runIds, textureOffset);
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(textureScale, textureScaleY);
            if (paths != null) {
                for (Path curPath : paths) {
                    if ((curPath != null) && (!curPath.isEmpty())) {
                        curPath.transform(scaleMatrix);
                        Region curRegion = new Region();
                        RectF curBounds = new RectF();
                        curPath.computeBounds(curBounds, false);
                        curRegion.setPath(curPath, new Region((int) Math.floor(curBounds.left), (int) Math.floor(curBounds.top), (int) Math.ceil(curBounds.right), (int) Math.ceil(curBounds.bottom)));
                        result.op(curRegion, Region.Op.UNION);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds one id list covering every text run with its runs, every extra run's kind and every
     * layer with its cached children, then asks clGraphics for a single combined path; the
     * buildChildIds calls may rewrite each layer's id lists on first use.
     */
    public final Region getCombinedRegion(float time, int textureWidth, int textureHeight, int frame) {
        Region result = new Region();
        result.setEmpty();
        Object runIds = new ArrayList();
        for (TextRun curRun : this.textRuns) {
            ((ArrayList) runIds).add(Integer.valueOf(curRun.kind));
            for (Integer subIndex : curRun.runs) {
                ((ArrayList) runIds).add(subIndex);
            }
        }
        for (TextRun curRun : this.extraRuns) {
            ((ArrayList) runIds).add(Integer.valueOf(curRun.kind));
        }
        for (Layer2 curLayer : this.layers) {
            ((ArrayList) runIds).add(Integer.valueOf(curLayer.id));
            for (Integer subIndex : curLayer.buildChildIds()) {
                ((ArrayList) runIds).add(subIndex);
            }
        }
        OutputProfile logicSize = this.renderer.outputProfile;
        if (logicSize == null) {
            return result;
        }
        // Equals frame over the horizontal scale factor, as in the other region methods: frame 10,
        // width 960, texture 1920 gives 10 * 960 / 1920 = 5.
        float textureOffset = (float) frame * logicSize.width / (float) textureWidth;
        Path curPath = null;
        if (this.renderer.clGraphics != null) {
            curPath = this.renderer.clGraphics.getLayerBoundPath(time, (ArrayList) runIds, textureOffset);
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale((float) textureWidth / logicSize.width, (float) textureHeight / logicSize.height);
        if ((curPath != null) && (!curPath.isEmpty())) {
            curPath.transform(scaleMatrix);
            Region curRegion = new Region();
            RectF curBounds = new RectF();
            curPath.computeBounds(curBounds, false);
            curRegion.setPath(curPath, new Region((int) Math.floor(curBounds.left), (int) Math.floor(curBounds.top), (int) Math.ceil(curBounds.right), (int) Math.ceil(curBounds.bottom)));
            result.op(curRegion, Region.Op.UNION);
        }
        return result;
    }

    /**
     * Pushes the layer's full text properties onto its own scene item, then onto each cached child
     * item. It returns if the layer's item is missing or not a text layer, or if applying to it
     * fails; in the loop a missing or non-text child ends the call, and a failed apply stops at
     * that child. Children receive the source layer's properties, not their own.
     */
    public final void applyToChildren(Layer2 srcLayer) {
        ResultCode result = ResultCode.S_OK;
        CLGItem curItem = this.root.getChildById(srcLayer.id);
        if (curItem == null) {
            return;
        }
        CLGTextLayer curTextLayer = null;
        if ((curItem instanceof CLGTextLayer)) {
            curTextLayer = (CLGTextLayer) curItem;
        }
        if (curTextLayer == null) {
            return;
        }
        ResultCode testResult = applyProperties(curTextLayer, srcLayer);
        if (ResultCode.isFailure(testResult)) {
            return;
        }
        // Uses the cached child list, so the first call here may move ids out of the layer's
        // source, linked and child lists.
        ArrayList<Integer> childIds = srcLayer.buildChildIds();
        childIds.size();
        for (int j = 0; j < childIds.size(); j++) {
            childIds.get(j);
            curItem = this.root.getChildById(childIds.get(j).intValue());
            if (curItem == null) {
                return;
            }
            CLGTextLayer childTextLayer = null;
            if ((curItem instanceof CLGTextLayer)) {
                childTextLayer = (CLGTextLayer) curItem;
            }
            if (childTextLayer == null) {
                return;
            }
            testResult = applyProperties(childTextLayer, srcLayer);
            if (ResultCode.isFailure(testResult)) {
                break;
            }
        }
    }

    /**
     * Pushes only the source layer's colors onto each child item listed in childIds and mirrors
     * them into the matching Layer2 records. childIds is read directly, so ids already moved into
     * the cache by buildChildIds are not reached. The loop stops at the first child whose item is
     * missing, not a text layer or rejects the colors; earlier children keep their updates.
     */
    public final void propagateValues(Layer2 srcLayer) {
        ResultCode result = ResultCode.S_OK;
        ArrayList<Integer> childIds = srcLayer.childIds;
        for (int j = 0; j < childIds.size(); j++) {
            int childId = childIds.get(j).intValue();
            CLGItem curItem = this.root.getChildById(childId);
            if (curItem == null) {
                break;
            }
            CLGTextLayer curTextLayer = null;
            if ((curItem instanceof CLGTextLayer)) {
                curTextLayer = (CLGTextLayer) curItem;
            }
            if (curTextLayer == null) {
                break;
            }
            ResultCode testResult = applyOverrides(curTextLayer, srcLayer);
            if (ResultCode.isFailure(testResult)) {
                break;
            }
            // Copies into every layer with that id, not just the first, keeping the controller's
            // records in step with the scene.
            for (int i = 0; i < this.layers.size(); i++) {
                Layer2 testLayer = this.layers.get(i);
                if (testLayer.id == childId) {
                    testLayer.fillColor[0] = srcLayer.fillColor[0];
                    testLayer.fillColor[1] = srcLayer.fillColor[1];
                    testLayer.fillColor[2] = srcLayer.fillColor[2];

                    testLayer.strokeColor[0] = srcLayer.strokeColor[0];
                    testLayer.strokeColor[1] = srcLayer.strokeColor[1];
                    testLayer.strokeColor[2] = srcLayer.strokeColor[2];
                }
            }
        }
    }
}
