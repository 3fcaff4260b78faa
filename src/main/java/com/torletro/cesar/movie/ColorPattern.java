/*
 * Describes a solid, linear-gradient or radial-gradient fill as a set of color stops plus
 * geometry. Colors are kept in a map sorted by position, so getColors and getPositions return
 * parallel arrays in ascending position order, ready to be passed together to a gradient
 * constructor. The geometry fields are shared: the start point of a linear gradient and the center
 * of a radial one are the same two fields. Every setter that changes colors, geometry or type
 * raises attributeUpdated. A consumer polls isAttributeUpdated and then calls
 * clearAttributeUpdatedStatus once it has applied the new values.
 */
package com.torletro.cesar.movie;

import android.graphics.Color;

import util.SharedHelpers;

import sytevo.ui.CommonUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 顏色圖樣物件。
 */
public class ColorPattern  {
    /**
     * Values stored by setType. toString chooses its format from these three and returns null for
     * any other value.
     */
    public final static int TYPE_SOLID = 1;
    public final static int TYPE_LINEAR_GRADIENT = 2;
    public final static int TYPE_RADIAL_GRADIENT = 3;

    private final static int ASPECT_RATIO_WIDTH = 16;
    private final static int ASPECT_RATIO_HEIGHT = 9;

    private int patternType = TYPE_SOLID;
    /**
     * A TreeMap keeps keys ascending, so both array getters walk the stops in the same order.
     * Putting a color at a position that already exists replaces the old color instead of adding a
     * stop.
     */
    protected SortedMap<Float, Integer> colorList = new TreeMap<Float, Integer>();

    /**
     * positionX1 and positionY1 are written by both setPosition and setCenter, so getStartX and
     * getCenterX return the same value. The 0.5 defaults place each point at the middle.
     */
    private float positionX1 = 0.5F;
    private float positionY1 = 0.5F;
    private float positionX2 = 0.5F;
    private float positionY2 = 0.5F;
    private float radius = 0.5F;

    private int aspectRatioWidth = ASPECT_RATIO_WIDTH;
    private int aspectRatioHeight = ASPECT_RATIO_HEIGHT;

    /**
     * Becomes true once any stored color has alpha below 255. It stays true until clearColors,
     * even if that color is later overwritten by an opaque one.
     */
    private boolean mHasAlpha = false;

    /**
     * Starts true, so a new pattern reports itself as updated before anything reads it.
     */
    private boolean attributeUpdated = true;

    /**
     * 確認此物件的屬性是否已被更新。
     * @return 如果屬性已被更新，則為true。
     */
    public boolean isAttributeUpdated() {
        return attributeUpdated;
    }

    /**
    * 將attributeUpdated設為false，表示屬性尚未被更新。
    */
    public void clearAttributeUpdatedStatus() {
        attributeUpdated = false;
    }

    /**
     * 設定顏色圖樣長寬比的寬。
     * @param aspectRatioWidth 寬。
     */
    public void setAspectRatioWidth(int aspectRatioWidth) {
        // Only stores the value. Neither aspect-ratio setter changes attributeUpdated.
        this.aspectRatioWidth = aspectRatioWidth;
    }

    public void setAspectRatioHeight(int aspectRatioHeight) {
        this.aspectRatioHeight = aspectRatioHeight;
    }

    public int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    /**
     * 設定顏色圖樣的背景色。
     * @param color 顏色的ARGB值
     */
    public void setBackgroundColor(int color) {
        attributeUpdated = true;
        // The background is the stop at position 0.0 and replaces any color already there. For
        // example, after addColor(0.5f, red) and then setBackgroundColor(blue), getColors gives
        // [blue, red] and getPositions gives [0.0, 0.5].
        colorList.put(0.0f, color);
        if(Color.alpha(color) < 255)
        {
            mHasAlpha = true;
        }
    }

    /**
     * 加入顏色圖樣的漸層色在相對座標處。
     * @param position 顏色所在座標。
     * @param color 顏色的ARGB值。
     */
    public void addColor(float position, int color) {
        attributeUpdated = true;
        // The position is not range-checked, so any float becomes a stop key.
        colorList.put(position, color);
        if(Color.alpha(color) < 255)
        {
            mHasAlpha = true;
        }
    }

    /**
     * 設定色彩圖樣的進行方向。
     * @param position1 起始位置的x座標。
     * @param position2 起始位置的y座標。
     * @param position3 結束位置的x座標。
     * @param position4 結束位置的y座標。
     */
    public void setPosition(float position1, float position2, float position3, float position4) {
        attributeUpdated = true;

        this.positionX1 = position1;
        this.positionY1 = position2;
        this.positionX2 = position3;
        this.positionY2 = position4;
    }

    /**
     * 設定輻射圖樣的中心點。
     * @param centerX 輻射圖樣中心點的x座標。
     * @param centerY 輻射圖樣中心點的y座標。
     */
    public void setCenter(float centerX, float centerY) {
        attributeUpdated = true;

        this.positionX1 = centerX;
        this.positionY1 = centerY;
    }

    /**
     * 設定輻射圖樣的半徑。
     * @param aRadius 輻射圖樣的中心點到邊的距離。
     */
    public void setRadius(float aRadius) {
        attributeUpdated = true;

        this.radius = aRadius;
    }

    /**
     * 設定顏色圖樣的種類。
     * @param aPatternType 顏色圖樣的種類，如TYPE_SOLID、TYPE_LINEAR_GRADIENT和TYPE_RADIAL_GRADIENT。
     */
    public void setType(int aPatternType) {
        attributeUpdated = true;

        this.patternType = aPatternType;
    }

    /**
     * 提供顏色圖樣的種類。
     * @return 目前顏色圖樣的種類。
     */
    public int getType() {
        return patternType;
    }

    /**
     * 提供漸層顏色圖樣的中心x座標。
     *
     * @return 中心x座標。
     */
    public float getCenterX()
    {
        return positionX1;
    }

    /**
     * 提供漸層顏色圖樣的中心y座標。
     *
     * @return 中心y座標。
     */
    public float getCenterY()
    {
        return positionY1;
    }

    /**
     * 提供漸層顏色圖樣的結束x座標。
     *
     * @return 結束x座標。
     */
    public float getEndX()
    {
        return positionX2;
    }

    /**
     * 提供漸層顏色圖樣的結束y座標。
     *
     * @return 結束y座標。
     */
    public float getEndY()
    {
        return positionY2;
    }

    /**
     * 清除顏色圖樣的所有顏色。
     */
    public void clearColors()
    {
        attributeUpdated = true;

        colorList.clear();
        mHasAlpha = false;
    }

    /**
     * 提供漸層顏色圖樣的起始x座標。
     *
     * @return 起始x座標。
     */
    public float getStartX()
    {
        return positionX1;
    }

    /**
     * 提供漸層顏色圖樣的起始y座標。
     *
     * @return 起始y座標。
     */
    public float getStartY()
    {
        return positionY1;
    }

    /**
     * 提供漸層顏色圖樣的半徑。
     *
     * @return 半徑。
     */
    public float getRadius()
    {
        return radius;
    }

    /**
     * 提供漸層顏色圖樣的色彩陣列。
     *
     * @return 色彩陣列。
     */
    public int[] getColors()
    {
        // Each call builds a new array, sized from colorList at the time of the call.
        int colorArray[] = new int[ colorList.size()];

        int index = 0;
        Set<Map.Entry<Float, Integer>> entrys = colorList.entrySet();
        for(Map.Entry<Float, Integer> entry : entrys)
        {
            colorArray[ index] = entry.getValue();
            index++;
        }
        return colorArray;
    }

    /**
     * 提供漸層顏色圖樣各顏色的位置陣列。
     *
     * @return 位置陣列。
     */
    public float[] getPositions()
    {
        float[] positionArray = new float[ colorList.size()];
        int index = 0;
        Set<Map.Entry<Float, Integer>> entrys = colorList.entrySet();
        for(Map.Entry<Float, Integer> entry : entrys)
        {
            positionArray[index] = entry.getKey();
            index++;
        }
        return positionArray;
    }

    /**
     * 提供顏色圖樣的背景顏色（位置最前面的顏色）。
     *
     * @return 背景顏色；若沒有任何顏色則為0。
     */
    public int getBackgroundColor()
    {
        if(colorList.size() > 0) {
            // firstKey is the lowest position, so a stop added below 0.0 is returned here instead
            // of the color set by setBackgroundColor.
            return colorList.get(colorList.firstKey()).intValue();
        }
        else {
            return 0;
        }
    }

    public boolean hasAlpha()
    {
        return mHasAlpha;
    }

    @Override
    public String toString() {
        String buffer = null;
        if (TYPE_SOLID == patternType) {
            // Prints the color as eight hex digits, so the alpha byte is always visible.
            buffer = String.format(Locale.US, "[SolidColorPattern %d, color 0x%08X]", hashCode(), getBackgroundColor());
        }
        else if (TYPE_LINEAR_GRADIENT == patternType) {
            buffer = String.format(Locale.US, "[LinearGradientColorPattern %d, position (%f, %f) ~ (%f, %f), color", hashCode(), positionX1, positionY1, positionX2, positionY2);
            float[] positions = getPositions();
            int[] colors = getColors();
            // Appends one "(position, color)" pair per stop, using indexes shared by the two
            // parallel arrays.
            for(int i = 0 ; i < positions.length ; i++) {
                buffer = SharedHelpers.newBuilder(buffer).append(String.format(Locale.US, " (%f, color 0x%X)", positions[i], colors[i])).toString();
            }
            buffer = CommonUtils.concatTwo(buffer, "]");
        }
        else if (TYPE_RADIAL_GRADIENT == patternType) {
            buffer = String.format(Locale.US, "[RadialGradientColorPattern %d, center (%f, %f), radius %f, color", hashCode(), positionX1, positionY1, radius);
            float[] positions = getPositions();
            int[] colors = getColors();
            for(int i = 0 ; i < positions.length ; i++) {
                buffer = SharedHelpers.newBuilder(buffer).append(String.format(Locale.US, " (%f, color 0x%X)", positions[i], colors[i])).toString();
            }
            buffer = CommonUtils.concatTwo(buffer, "]");
        }
        // Null when patternType is none of the three known types.
        return buffer;
    }
}
