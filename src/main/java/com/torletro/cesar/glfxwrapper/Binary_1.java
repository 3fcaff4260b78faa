/*
 * Sets up one crop-only shape and registers an extra uniform texture parameter, ftexture, that
 * points to texture.png in the effect's own folder, so the effect's shader can sample that image.
 * No drawing code is overridden here.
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

public class Binary_1 extends GLRenderHandlerFx {
    public Binary_1( final Map<String, Object> extFilterDescription) {
        super( extFilterDescription );
        final List<GLShape> glShapeList = mGLShapeList;
        final ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        // Built directly from the builder, so unlike the rotating effects this shape has no
        // rotation parameters.
        glShapeList.add(builder.build());

        TextureParam textureParam = new TextureParam(mGLFX.getResources(), mGLFX.getName());
        textureParam.glType = EffectParam.GlType.UNIFORM;
        // The texture path is the effect's file path joined with the platform separator and
        // texture.png.
        textureParam.path = PathUtils.join(new StringBuilder().append(mGLFX.getFilePath()), File.separator, "texture.png");
        textureParam.glName = "ftexture";
        textureParam.name = "Texture";
        mGLFX.addParameter(textureParam);
    }
}
