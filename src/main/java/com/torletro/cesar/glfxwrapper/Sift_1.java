/*
 * Sets up one cropped shape and adds a texture parameter to the effect, marked as a uniform with
 * the GL name ftexture and the name Texture. The texture is taken from a file beside the effect's
 * own files. Drawing and preparation are inherited from GLRenderHandlerFx.
 */
package com.torletro.cesar.glfxwrapper;

import util.PathUtils;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.TextureParam;

import java.io.File;
import java.util.Map;

public class Sift_1 extends GLRenderHandlerFx {

    public Sift_1(Map<String, Object> parameters) {
        super(parameters);

        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(shapeBuilder.build());

        TextureParam textureParam = new TextureParam(mGLFX.getResources(), mGLFX.getName());
        textureParam.glType = EffectParam.GlType.UNIFORM;
        // The path joins the effect's file path, the platform separator and texture.png, giving
        // for example dir/texture.png.
        textureParam.path = PathUtils.join(new StringBuilder().append(mGLFX.getFilePath()), File.separator, "texture.png");
        textureParam.glName = "ftexture";
        textureParam.name = "Texture";
        mGLFX.addParameter(textureParam);
    }
}
