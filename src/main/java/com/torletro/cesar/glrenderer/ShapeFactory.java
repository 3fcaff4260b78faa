package com.torletro.cesar.glrenderer;

import android.opengl.Matrix;

import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.GlfxEffect;

/**
 * A quad shape over a crop rectangle of the surface. The crop (left, top, width, height) is in
 * fractions of the surface, top-left origin; the texture crop picks the part of the input texture
 * shown, in the same units; the rotation (degrees about X, Y and Z) turns the quad about its
 * center. Vertices are x, y, z, w in the -1..1 space of the default view, in triangle strip order
 * LT, LB, RT, RB.
 */
public class ShapeFactory extends GLShape {

    private float mCropLeft = 0.0f;
    private float mCropTop = 0.0f;
    private float mCropWidth = 1.0f;
    private float mCropHeight = 1.0f;
    private float mTexLeft = 0.0f;
    private float mTexTop = 0.0f;
    private float mTexWidth = 1.0f;
    private float mTexHeight = 1.0f;
    private float mRotateX = 0.0f;
    private float mRotateY = 0.0f;
    private float mRotateZ = 0.0f;
    // A disabled shape draws nothing.
    public boolean enabled = true;

    private ShapeFactory() {
        this.verticesCount = 4;
        this.basePositions = new float[16];
        this.vertexPositions = new float[16];
        this.texCoordData = new float[8];
    }

    /**
     * True when all four crop parameters are FloatParams and the rectangle has a size.
     */
    public static boolean isCropValid(EffectParam left, EffectParam top, EffectParam width, EffectParam height) {
        return left instanceof FloatParam && top instanceof FloatParam
                && width instanceof FloatParam && height instanceof FloatParam
                && ((FloatParam) width).value > 0.0f && ((FloatParam) height).value > 0.0f;
    }

    /**
     * Builds the shape with the rotation parameters of the effect: X and Y as given, Z the
     * effect's parameter of that name.
     */
    public static ShapeFactory createShape(GlfxEffect effect, String rotateZName, Builder builder, EffectParam rotateX, EffectParam rotateY) {
        return builder.setRotation(rotateX, rotateY, effect.getParameter(rotateZName)).build();
    }

    @Override
    public void bindAndDrawArrays(int programObject) {
        if (enabled) {
            super.bindAndDrawArrays(programObject);
        }
    }

    /**
     * Takes a new texture crop and rebuilds the shape.
     */
    public final void setTextureCrop(float left, float top, float width, float height) {
        mTexLeft = left;
        mTexTop = top;
        mTexWidth = width;
        mTexHeight = height;
        update();
    }

    /**
     * Takes a new crop rectangle and rebuilds the vertices.
     */
    public final void setCrop(float left, float top, float width, float height) {
        mCropLeft = left;
        mCropTop = top;
        mCropWidth = width;
        mCropHeight = height;
        update();
    }

    private void update() {
        float l = mCropLeft * 2.0f - 1.0f;
        float r = (mCropLeft + mCropWidth) * 2.0f - 1.0f;
        float t = 1.0f - mCropTop * 2.0f;
        float b = 1.0f - (mCropTop + mCropHeight) * 2.0f;
        float[] positions = {
                l, t, 0.0f, 1.0f,
                l, b, 0.0f, 1.0f,
                r, t, 0.0f, 1.0f,
                r, b, 0.0f, 1.0f};
        System.arraycopy(positions, 0, basePositions, 0, 16);
        System.arraycopy(positions, 0, vertexPositions, 0, 16);

        // Texture coordinates have their origin at the bottom left.
        float tl = mTexLeft;
        float tr = mTexLeft + mTexWidth;
        float tt = 1.0f - mTexTop;
        float tb = 1.0f - (mTexTop + mTexHeight);
        float[] coords = {tl, tt, tl, tb, tr, tt, tr, tb};
        System.arraycopy(coords, 0, texCoordData, 0, 8);

        initBuffers();

        // Rotation about the center of the crop rectangle.
        if (mRotateX != 0.0f || mRotateY != 0.0f || mRotateZ != 0.0f) {
            float cx = (l + r) * 0.5f;
            float cy = (t + b) * 0.5f;
            float[] m = new float[16];
            Matrix.setIdentityM(m, 0);
            Matrix.translateM(m, 0, cx, cy, 0.0f);
            Matrix.rotateM(m, 0, mRotateZ, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(m, 0, mRotateY, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(m, 0, mRotateX, 1.0f, 0.0f, 0.0f);
            Matrix.translateM(m, 0, -cx, -cy, 0.0f);
            setModelMatrix(m);
        }
    }

    /**
     * Collects the parameters of a shape; a parameter that is missing or not a FloatParam keeps
     * the default (full crop, no rotation).
     */
    public static class Builder {
        private EffectParam mCropLeft;
        private EffectParam mCropTop;
        private EffectParam mCropWidth;
        private EffectParam mCropHeight;
        private EffectParam mTexLeft;
        private EffectParam mTexTop;
        private EffectParam mTexWidth;
        private EffectParam mTexHeight;
        private EffectParam mRotateX;
        private EffectParam mRotateY;
        private EffectParam mRotateZ;
        // Whether the built shape draws; setting a crop enables it.
        public boolean enabled = true;

        public Builder setCrop(EffectParam left, EffectParam top, EffectParam width, EffectParam height) {
            enabled = true;
            mCropLeft = left;
            mCropTop = top;
            mCropWidth = width;
            mCropHeight = height;
            return this;
        }

        public Builder setTextureCrop(EffectParam left, EffectParam top, EffectParam width, EffectParam height) {
            mTexLeft = left;
            mTexTop = top;
            mTexWidth = width;
            mTexHeight = height;
            return this;
        }

        public Builder setRotation(EffectParam x, EffectParam y, EffectParam z) {
            mRotateX = x;
            mRotateY = y;
            mRotateZ = z;
            return this;
        }

        private static float valueOf(EffectParam param, float defaultValue) {
            return param instanceof FloatParam ? ((FloatParam) param).value : defaultValue;
        }

        public ShapeFactory build() {
            ShapeFactory shape = new ShapeFactory();
            shape.enabled = enabled;
            shape.mTexLeft = valueOf(mTexLeft, 0.0f);
            shape.mTexTop = valueOf(mTexTop, 0.0f);
            shape.mTexWidth = valueOf(mTexWidth, 1.0f);
            shape.mTexHeight = valueOf(mTexHeight, 1.0f);
            shape.mRotateX = valueOf(mRotateX, 0.0f);
            shape.mRotateY = valueOf(mRotateY, 0.0f);
            shape.mRotateZ = valueOf(mRotateZ, 0.0f);
            shape.setCrop(valueOf(mCropLeft, 0.0f), valueOf(mCropTop, 0.0f),
                    valueOf(mCropWidth, 1.0f), valueOf(mCropHeight, 1.0f));
            return shape;
        }
    }
}
