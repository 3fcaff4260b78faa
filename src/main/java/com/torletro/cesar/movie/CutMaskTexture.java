/*
 * Holds the GL render object and GLFX effect for a mask texture, together with a frame time
 * adjustment written into the inherited field. detailedInformation returns one line with the cut's
 * label, indented by the requested level.
 */
package com.torletro.cesar.movie;

import util.SharedHelpers;

import sytevo.ui.CommonUtils;

import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.GlfxEffect;

import java.util.ArrayList;
import java.util.List;

public class CutMaskTexture extends Cut {
    private GLRendererObj mMaskTextureRenderObj;
    private GlfxEffect mMaskFx = null;

    public GLRendererObj getMaskTextureRenderObj() {
        return mMaskTextureRenderObj;
    }

    public void setMaskGLFX(GlfxEffect glfx) {
        mMaskFx = glfx;
    }

    public GlfxEffect getMaskGLFX() {
        return mMaskFx;
    }

    public void setMaskTextureRenderObj(GLRendererObj obj) {
        mMaskTextureRenderObj = obj;
    }

    public void setFrameTimeAdjustment(long frameTimeUs){
        // Writes the field declared in the parent class, so any code reading mFrameTimeAdjustment
        // sees this value.
        mFrameTimeAdjustment = frameTimeUs;
    }

    @Override
    public String  toString() {
        return "[CutMaskTexture " + hashCode() + "]";
    }

    /**
     * @param aId
     *            縮排層級，每層前置".."。
     * @return 含一行此片段描述的list。
     */

    @Override
    public List<String> detailedInformation(int aId)
    {
        List<String> aDetailedInformation = new ArrayList<String>();

        String temporarySpace = "";
        // Adds two dots per level. For example, aId 2 gives "....[CutMaskTexture <hash>]" followed
        // by a newline, while zero or a negative value gives no prefix.
        for(int countIndex = 0 ; countIndex < aId ; countIndex++) {
            temporarySpace = CommonUtils.concatTwo(temporarySpace, "..");
        }
        aDetailedInformation.add(SharedHelpers.newBuilder(temporarySpace, "[CutMaskTexture ")
                        .append(hashCode()).append("]\n").toString()
        );
        return aDetailedInformation;
    }
}
