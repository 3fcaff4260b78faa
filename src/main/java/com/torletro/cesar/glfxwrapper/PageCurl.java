/*
 * Draws two shapes, a cropped page shape and a CurlShape, each with its own shader program.
 * rendering calls the base rendering twice, with indices (0,0) and then (1,1). Between the two
 * calls it sets NoClearBackGround in env, so the second pass sees the flag and the first does not.
 * The flag stays in env after rendering returns.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.CurlShape;
import com.torletro.cesar.glrenderer.ShaderRenderer;
import com.torletro.cesar.glrenderer.ShaderSource;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.Map;

public class PageCurl extends ShaderRenderer {

    private static final String VERTEX_CURL_SHADER = "vertex_Curl";
    private static final String FRAGMENT_CURL_SHADER = "fragment_Curl";

    public PageCurl(Map<String, Object> env) {
        super(env);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // Index 0 is the cropped page, and index 1, added next, is the curl shape.
        mGLShapeList.add(builder.build());
        new CurlShape.Builder();
        mGLShapeList.add(new CurlShape(0));
    }

    @Override
    public void buildPrograms() {
        ShaderSource defaultShader = new ShaderSource("vertex", "fragment");
        ShaderSource curlShader = new ShaderSource(VERTEX_CURL_SHADER, FRAGMENT_CURL_SHADER);
        // Programs are passed in shape order: the default shader first, then the curl shader.
        buildPrograms(defaultShader, curlShader);
    }

    @Override
    public void rendering(Map<String, Object> env) {
        //re-write rendering function for draw direct on frame buffer
        rendering(env, 0, 0);

        // This is set after the first pass and before the second, so only the second call receives
        // it.
        env.put("NoClearBackGround", new Boolean(true));

        rendering(env, 1, 1);
    }

}
