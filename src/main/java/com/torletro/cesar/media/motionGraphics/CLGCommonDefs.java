/*
 * Shared constants and value types for the motion-graphics engine. It holds the enums for
 * keyframes, masks, layers, fonts and buffers, and an HRESULT-style result code with FAILED and
 * SUCCEEDED tests. It also holds the transform value holders, a generic rectangle, and the item,
 * layer, graphics and title interfaces that the engine classes implement. Results travel as
 * HRESULT values, and any code whose int value is negative counts as a failure, so callers test
 * with FAILED rather than comparing to S_OK. Items form a parent and child tree through CLGItem.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;
import java.util.List;

public class CLGCommonDefs {

    public enum EnElegantTitleFontWeight {
        ETFW_NORMAL,
        ETFW_BLACK,
        ETFW_BOLD
    }

    public enum EnElegantTitleFontStyle {
        ETFS_NORMAL,
        ETFS_ITALIC
    }
    
    public enum EnCLGBufferType {
        CLG_UNKNOW_BUFFER_TYPE,
        CLG_SYSTEM,
        CLG_D3D11TEXTURE2D
    }

    /**
     * Each constant carries a 32-bit code; codes with the high bit set become negative ints, and
     * FAILED and SUCCEEDED rely on exactly that sign.
     */
    public enum HRESULT {
        S_OK(0x00000000),
        S_FALSE(0x00000001),
        E_FAIL(0x80004005),
        E_NOTIMPL(0x80004001),
        E_INVALIDARG(0x80070057),
        E_NOT_VALID_STATE(0x8007139F);

        private final int value;

        HRESULT(int value) {
            this.value = value;
        }

        private int getValue() {
            return value;
        }

        /**
         * A failure is any negative code: E_FAIL's 0x80004005 is stored as -2147467259, so FAILED
         * returns true, while S_OK (0) and S_FALSE (1) are not failures; a null result throws
         * NullPointerException.
         */
        public static boolean FAILED(HRESULT result) {
            return (result.getValue() < 0);
        }

        /**
         * The exact complement of FAILED, so S_FALSE passes as well as S_OK.
         */
        public static boolean SUCCEEDED(HRESULT result) {
            return (result.getValue() >= 0);
        }

        /**
         * Overload taking an HRESULT that compares the stored codes; since every constant has a
         * distinct code this matches identity, and a null argument throws NullPointerException.
         */
        public boolean equals(HRESULT result) {
            return result.getValue() == this.getValue();
        }
    }

    /**
     * Mutable start and duration pair; both fields start at 0 and are read and written directly.
     */
    public static class TimeSlot {
        public float startTime = 0;
        public float duration = 0;
    }

    public enum EnCLGInterpolationType {
        IT_HOLD,
        IT_LINEAR,
        IT_BEZIER
    }

    public enum EnCLGKeyframeType {
        KT_UNKNOWN,
        KT_SHAPEOBJ,
        KT_COLOR,
        KT_OPACITY,
        KT_STROKEWIDTH,
        KT_ANCHORPOINT,
        KT_POSITION,
        KT_POSITIONX,
        KT_POSITIONY,
        KT_POSITIONZ,
        KT_SCALE,
        KT_ROTATION,
        KT_START,
        KT_END,
        KT_OFFSET,
        KT_SIZE,
        KT_ROUNDNESS,
        KT_MASKPATH,
        KT_MITERLIMIT,
        KT_SKEW,
        KT_SKEWAXIS
    }

    public enum EnCLGMaskMode {
        MM_NONE,
        MM_ADD,
        MM_SUBTRACT,
        MM_INTERSECT,
        MM_LIGHTEN,
        MM_DARKEN,
        MM_DIFFERENCE
    }

    public enum EnPathDirection {
        PD_REVERSE_OFF,
        PD_REVERSE_ON
    }

    public enum EnCLGTransformDataType {
        TT_AnchorPoint,
        TT_Position,
        TT_Scale,
        TT_Rotation
    }

    /**
     * Anchor point, position, scale and rotation as three-element float arrays, all zero on
     * construction.
     */
    public static class CLGTransformValue {
        public float[] fAnchorPoints = new float[3];
        public float[] fPositions = new float[3];
        public float[] fScales = new float[3];
        public float[] fRotation = new float[3];

        /**
         * Deep copy: each array is copied element by element into the new object's own arrays, so
         * edits to the copy never reach the source. The length copied is the new array's length
         * (3), so a source whose public array was replaced by a shorter one makes arraycopy throw.
         */
        public CLGTransformValue copy() {
            CLGTransformValue newObj = new CLGTransformValue();

            System.arraycopy(this.fAnchorPoints, 0, newObj.fAnchorPoints, 0, newObj.fAnchorPoints.length);
            System.arraycopy(this.fPositions, 0, newObj.fPositions, 0, newObj.fPositions.length);
            System.arraycopy(this.fRotation, 0, newObj.fRotation, 0, newObj.fRotation.length);
            System.arraycopy(this.fScales, 0, newObj.fScales, 0, newObj.fScales.length);

            return newObj;
        }

        /**
         * Returns one line per entry, each prefixed by two dots per indent level (indent 2 gives
         * "...."), between a header and an end line that both carry hashCode() so nested dumps can
         * be matched up.
         */
        public List<String> detailedInformation(int indent) {
            List<String> infoList = new ArrayList<String>();
            String markAll = "";
            for (int i = 0; i < indent; i++) {
                markAll += "..";
            }

            infoList.add(markAll + "[CLGTransformValue " + hashCode() + "]\n");
            infoList.add(markAll + "# AnchorPoint (" + fAnchorPoints[0] + ", " + fAnchorPoints[1] + ", " + fAnchorPoints[2] + ")\n");
            infoList.add(markAll + "# Position (" + fPositions[0] + ", " + fPositions[1] + ", " + fPositions[2] + ")\n");
            infoList.add(markAll + "# Scale (" + fScales[0] + ", " + fScales[1] + ", " + fScales[2] + ")\n");
            infoList.add(markAll + "# Rotation (" + fRotation[0] + ", " + fRotation[1] + ", " + fRotation[2] + ")\n");
            infoList.add(markAll + "[CLGTransformValue " + hashCode() + ", end]\n");

            return infoList;
        }
    }

    /**
     * Same layout as CLGTransformValue plus a three-element fOpacity array; CLGEllipse returns it
     * from its interpolated transform lookup, and it has no copy or dump method.
     */
    public static class NativeTransformValue {
        public float[] fAnchorPoints = new float[3];
        public float[] fPositions = new float[3];
        public float[] fScales = new float[3];
        public float[] fRotation = new float[3];
        public float[] fOpacity = new float[3];
    }

    public enum EnCLGLineCapType {
        LCT_FLAT,
        LCT_SQUARE,
        LCT_ROUND
    }

    public enum EnCLGLineJoinType {
        LJT_MITER,
        LJT_BEVEL,
        LJT_ROUND
    }

    public enum EnCLGMatteType {
        MT_NONE,
        MT_ALPHA,
        MT_ALPHAINV
    }

    public enum EnCLGLayerType {
        LT_NONE,
        LT_SHAPE,
        LT_TEXT,
        LT_AV,
    }

    public enum EnCLGSourceType {
        ST_NONE,
        ST_SOLID,
        ST_COMPITEM
    }

    public enum EnCLGMemoryUsageMode
    {
        CLG_MemoryUsage_Base,
        CLG_MemoryUsage_Peak,        
        CLG_MemoryUsage_Shared,
        
        CLG_GPU_MemoryUsage_Base,
        CLG_GPU_MemoryUsage_Peak,        
        CLG_GPU_MemoryUsage_Shared
    }

    /**
     * Generic rectangle whose fields and constructors are package-private, so only code in this
     * package can build or read one; the no-argument constructor leaves all four edges null.
     */
    public static class CLGRect<Type> {
        Type left;
        Type top;
        Type right;
        Type bottom;

        CLGRect() {
        }

        CLGRect(Type left, Type top, Type right, Type bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Item of the script engine whose calls answer HRESULT (CLGComposite, CLGShapeLayer,
     * CLGAVLayer). It has the same shape as the package's CLGItem, but takes a CLGOutputProfile and
     * a CLGTransformValue; the engine's classes import this one by name.
     */
    interface CLGItem {
        // Run-time
        HRESULT setResources(android.graphics.Canvas canvas, CLGOutputProfile profile);
        /**
         * CLGComposite returns null for an index outside 0..count-1 rather than throwing.
         */
        CLGItem getChild(int index);
        CLGItem getChildById(int id);
        int getChildCount();
        /**
         * CLGComposite rejects a null item with E_INVALIDARG and otherwise appends it, so the same
         * item can be added twice.
         */
        HRESULT addChild(CLGItem item);
        CLGItem getParent();
        HRESULT setParent(CLGItem parent);
        CLGTransformValue getItemTransform(float time);
        HRESULT setItemTransform(float time, CLGTransformValue value);
        android.graphics.Path getItemOutline(float time, android.graphics.Matrix matrix);
        /**
         * CLGComposite passes the time and matrix it receives unchanged to every child.
         */
        HRESULT draw(float time, android.graphics.Matrix matrix);

        // Debug / Load / Save / Info
        int getID();
        String getName();
        /**
         * Each returned string is one line ending in a newline, with children nested at indent +
         * 1.
         */
        List<String> detailedInformation(int indent);
        List<String> simplifiedInformation(int indent);
        /**
         * CLGComposite and CLGEllipse return E_INVALIDARG for a null element.
         */
        HRESULT load(org.w3c.dom.Element element);
        HRESULT save(org.w3c.dom.Element element);
    }

    /**
     * Layer of the HRESULT script engine: an item that also reports its layer type and its bound.
     */
    interface CLGLayer extends CLGItem {
        EnCLGLayerType getLayerType();
        android.graphics.Path getLayerBound(float time, float value);
    }

    /**
     * Setup, file I/O and rendering of the HRESULT script engine (CLGraphics).
     */
    interface ICLGraphics {
        // Design-time
        HRESULT setOutputProfile(CLGOutputProfile outputProfile);
        HRESULT initialize();
        HRESULT load(String fileName);
        HRESULT save(String fileName);
        HRESULT unload();

        // Run-time
        HRESULT render(float timeCode);
    }

    /**
     * Title and shape access of the HRESULT script engine (CLGraphics over ElegantTitle).
     */
    interface IElegantTitle {
        int getTitleCount();
        ElegantTitleInfo getTitleInfo(int index);
        HRESULT setTitleInfo(int index, ElegantTitleInfo info);

        int getShapeCount();
        ElegantShapeInfo getShapeInfo(int index);
        HRESULT setShapeInfo(int index, ElegantShapeInfo info);

        ElegantTitleTransform getTransform();
        HRESULT setTransform(ElegantTitleTransform transform);
        float[] getBounds();
        CLGRect<Float> getBoundsRect();

        android.graphics.Region getVisibleBounds(float time, int layerIndex, int dataIndex);
        android.graphics.Region getVisibleBounds(float time, int layerIndex, int dataIndex, int extraIndex);
        android.graphics.Region getTextBounds(float time, int shapeIndex, int dataIndex, int levelIndex);
        android.graphics.Region getTextBounds(float time, int shapeIndex, int dataIndex, int levelIndex, int extraIndex);
        android.graphics.Region getShapeBounds(float time, int shapeIndex, int dataIndex, int levelIndex);
        android.graphics.Region getShapeBounds(float time, int shapeIndex, int dataIndex, int levelIndex, int extraIndex);

        HRESULT initElegantTitle();
        HRESULT setStillPreviewMode(boolean isStillPreview);
    }

    /**
     * A static final false, so any code guarded by it never runs.
     */
    public static final boolean DEBUG_SCRIPT = false;
}
