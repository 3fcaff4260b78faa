/*
 * Same setup as Binary_1: one shape cropped by the four crop parameters, plus a uniform texture
 * parameter, ftexture, loaded from texture.png in the effect's folder. No drawing code is
 * overridden here.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.TextureParam;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Binary_2 extends GLRenderHandlerFx {
    public Binary_2( final Map<String, Object> extFilterDescription) {
        super( extFilterDescription );
        final List<GLShape> glShapeList = mGLShapeList;
        final ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        // Plain builder output, so the shape takes only the crop and no rotation.
        glShapeList.add(builder.build());

        TextureParam textureParam = new TextureParam(mGLFX.getResources(), mGLFX.getName());
        textureParam.glType = EffectParam.GlType.UNIFORM;
        // texture.png must sit directly in the effect's file path for the parameter to resolve.
        textureParam.path = PathUtils.join(new StringBuilder().append(mGLFX.getFilePath()), File.separator, "texture.png");
        textureParam.glName = "ftexture";
        textureParam.name = "Texture";
        mGLFX.addParameter(textureParam);
    }
}
