/*
 * Holds a GL render object for a background cut. Apart from that it only supplies an empty detail
 * list and a hash-based label.
 */
package com.torletro.cesar.movie;

import com.torletro.cesar.glrenderer.GLRendererObj;

import java.util.ArrayList;
import java.util.List;

public class CutBackground extends Cut {
    private GLRendererObj mBackgroundObj;

    public GLRendererObj getBackgroundRenderObj() {
        return mBackgroundObj;
    }

    public void setBackgroundRenderObj(GLRendererObj obj) {
        // Stores the reference as given; null is accepted.
        mBackgroundObj = obj;
    }

    /**
     * @param aId
     *            目前無用。
     * @return 空的list，list內沒有任何元素。
     */
    @Override
    public List<String> detailedInformation(int aId) {
        return new ArrayList<String>();
    }

    @Override
    public String  toString() {
        return "[CutBackground " + hashCode() + "]";
    }
}
