/*
 * Builds and uploads a random "broken TV" displacement map and supplies a fragment shader that
 * uses it to warp and tint frames. generateBroken fills m_BrokenData with a neutral RGBA pattern,
 * then paints one to three rectangles whose red and green bytes encode a pull toward the image
 * centre and whose alpha byte picks a colour tint. If a texture name exists, it uploads the result
 * to m_BrokenTexture[0]. The shader samples this map as u_broken and averages u_sampleCount
 * displaced samples of u_texture0, each scaled by its own u_distortionProgress entry.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * Output video stream with broken distorted TV like frames.
 */
public class GlitchEffect_Broken extends GlitchEffect_Tearing {
    /**
     * Map red and green minus 0.50196 (128/255) give the UV offset, so a 0x80 byte means no shift.
     * Map alpha picks a tint: below 0.1 gives grey with contrast stretched 1.3 times around 0.5;
     * the next three bands add 0.2 to red, green or blue and take 0.2 from the other two; anything
     * else leaves the colour unchanged. Distortion runs only when entry 0 or 1 of
     * u_distortionProgress is positive, and u_sampleCount must stay within the 30-element arrays.
     */
    protected static final String FRAGMENT_BROKEN =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_broken;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "\n" +
            "void main(){\n" +
            "    if ( u_sampleCount > 0 ) {\n" +
            "        if (( u_distortionProgress[0] > 0.0 ) || ( u_distortionProgress[1] > 0.0 )) {\n" +
            "            vec4 broken = texture2D(u_broken, v_texCoords);\n" +
            "            vec4 color = vec4(0.0);\n" +
            "            for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "                if ( u_distortionProgress[i] > 0.0 ) {\n" +
            "                    vec2 texCoords = v_texCoords + vec2(broken.r-0.50196, broken.g-0.50196) * u_distortionProgress[i];\n" +
            "                    vec4 srcColor = texture2D(u_texture0, texCoords);\n" +
            "                    if (broken.a < 0.1) {\n" +
            "                        float colorLightness = 0.299 * srcColor.r + 0.587 * srcColor.g + 0.114 * srcColor.b;\n" +
            "                        colorLightness = ( colorLightness - 0.5 ) * 1.3 + 0.5;\n" +
            "                        color += vec4(colorLightness, colorLightness, colorLightness, 1.0);\n" +
            "                    } else if (broken.a < 0.2) {\n" +
            "                        color += vec4(srcColor.r+0.2, srcColor.g-0.2, srcColor.b-0.2, 1.0);\n" +
            "                    } else if (broken.a < 0.3) {\n" +
            "                        color += vec4(srcColor.r-0.2, srcColor.g+0.2, srcColor.b-0.2, 1.0);\n" +
            "                    } else if (broken.a < 0.4) {\n" +
            "                        color += vec4(srcColor.r-0.2, srcColor.g-0.2, srcColor.b+0.2, 1.0);\n" +
            "                    } else {\n" +
            "                        color += srcColor;\n" +
            "                    }\n" +
            "                } else {\n" +
            "                    color += texture2D(u_texture0, v_texCoords);\n" +
            "                }\n" +
            "            }\n" +
            "            color /= float(u_sampleCount);\n" +
            "            gl_FragColor = color;\n" +
            "\n" +
            "        } else {\n" +
            "            gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
            "        }\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
            "    }\n" +
            "}";

    /**
     * Matches the four layouts chosen in generateBroken: 0, 1, 2 and the final else.
     */
    private static int TYPE_COUNT = 4;

    public GlitchEffect_Broken(Map<String, Object> parameters) {
        super(parameters);
    }

    @Override
    public void generateBroken() {
        // Neutral background: red and green 0x80 give a zero offset, and alpha 128/255 ≈ 0.502
        // falls in the shader's untinted branch.
        Arrays.fill(m_BrokenData, (byte)0x80);
        int[] brokenXs = new int[4];
        int[] brokenYs = new int[4];
        int[] brokenWs = new int[4];
        int[] brokenHs = new int[4];
        // A repeat of the previous layout is bumped to the next one, wrapping, so the same layout
        // never appears twice in a row. For example, previous 3 and a draw of 3 give 0, which
        // makes previous+1 twice as likely as the others.
        int brokenType = m_Random.nextInt(TYPE_COUNT);
        if (brokenType == m_nPrevType) {
            brokenType ++;
            brokenType = brokenType % TYPE_COUNT;
        }
        m_nPrevType = brokenType;
        int brokenCount;
        // Layout 0 paints a single rectangle; the arrays hold four slots, but at most three are
        // used.
        if (brokenType == 0) {
            brokenCount = 1;
            brokenXs[0] = m_Random.nextInt(m_nBrokenWidth) / 9;
            int rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 4, rand , 16);
            rand = m_Random.nextInt(m_nBrokenWidth);
            brokenWs[0] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 7, rand, 9);
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenHs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 5, rand , 16);
        } else if (1 == brokenType) {
            // Layout 1: the first rectangle starts at the top row, and the second runs to the
            // bottom edge.
            brokenCount = 2;
            int rand = m_Random.nextInt(m_nBrokenWidth);
            brokenXs[0] = (rand + m_nBrokenWidth) / 18;
            brokenYs[0] = 0;
            rand = m_Random.nextInt(m_nBrokenWidth);
            brokenWs[0] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 6, rand , 18);
            rand = m_Random.nextInt(m_nBrokenHeight * 4);
            brokenHs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 8, rand , 16);

            rand = m_Random.nextInt(m_nBrokenWidth);
            brokenXs[1] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 9, rand , 18);
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[1] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 4, rand , 16);
            rand = m_Random.nextInt(m_nBrokenWidth);
            brokenWs[1] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 6, rand , 18);
            // Height is taken from the remaining rows, so this rectangle ends exactly at the last
            // row.
            brokenHs[1] = m_nBrokenHeight - brokenYs[1];
        } else if (2 == brokenType) {
            // Layout 2: the first rectangle starts at column 0, and the second runs to the right
            // edge.
            brokenCount = 2;
            brokenXs[0] = 0;
            int rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 8, rand , 16);
            rand = m_Random.nextInt(m_nBrokenWidth * 2);
            brokenWs[0] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 6, rand , 9);
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenHs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 2, rand , 8);

            rand = m_Random.nextInt(m_nBrokenWidth * 2);
            brokenXs[1] = (rand + m_nBrokenWidth) / 9;
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[1] = (rand + m_nBrokenHeight) / 16;
            // Width is taken from the remaining columns, so this rectangle ends exactly at the
            // last column.
            brokenWs[1] = m_nBrokenWidth - brokenXs[1];
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenHs[1] = (rand + m_nBrokenHeight * 2) / 8 -1;
        } else {
            // Layout 3: three rectangles; the second reaches the bottom edge and the third reaches
            // the right edge.
            brokenCount = 3;
            brokenXs[0] = 0;
            int rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[0] = (rand + m_nBrokenHeight) / 16;
            rand = m_Random.nextInt(m_nBrokenWidth * 2);
            brokenWs[0] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 6, rand , 9);
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenHs[0] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 3, rand , 16);

            rand = m_Random.nextInt(m_nBrokenWidth * 2);
            brokenXs[1] = (rand + m_nBrokenWidth) / 18;
            rand = m_Random.nextInt(m_nBrokenHeight);
            brokenYs[1] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 8, rand , 16);
            rand = m_Random.nextInt(m_nBrokenWidth * 3);
            brokenWs[1] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 2, rand , 18);
            brokenHs[1] = m_nBrokenHeight - brokenYs[1];

            rand = m_Random.nextInt(m_nBrokenWidth);
            brokenXs[2] = GlfxUtils.mulAddDivide(m_nBrokenWidth, 9, rand , 18);
            rand = m_Random.nextInt(m_nBrokenHeight * 2);
            brokenYs[2] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 7, rand , 16);
            brokenWs[2] = m_nBrokenWidth - brokenXs[2];
            rand = m_Random.nextInt(m_nBrokenHeight * 3);
            brokenHs[2] = GlfxUtils.mulAddDivide(m_nBrokenHeight, 4, rand , 16);
        }

        int center;
        for (int j = 0; j < brokenCount; j ++) {
            // Gives alpha 0x00, 0x20, 0x40 or 0x60, which is 0, about 0.125, 0.251 or 0.376 in the
            // shader. These pick grey, red, green or blue tinting, with one tint shared by the
            // whole rectangle.
            byte signFlag = (byte)(m_Random.nextInt(4) * 0x20);
            int row = brokenYs[j];
            // Byte offset of the row in the tightly packed RGBA buffer: 4 bytes per pixel and
            // width pixels per row.
            int rowStart = row * m_nBrokenWidth * 4;
            while (row < brokenYs[j] + brokenHs[j]) {
                // Set before g is computed on each row, because the column loop below reuses
                // center for the width.
                center = m_nBrokenHeight >> 1;
                // Encodes a vertical pull toward the middle of one fifth of the distance from
                // center. For example, height 100, center 50, row 0: (-40 + 50 - 0) * 128 / 50 =
                // 25 (integer), giving byte 153. The offset is then 153/255 - 0.50196 ≈ +0.098.
                byte g = (byte) ((((row - center ) * 4 / 5 + center) - row ) * 128 / center + 128);
                int pixel = brokenXs[j] * 4 + rowStart;
                for (int col = brokenXs[j]; col < brokenXs[j] + brokenWs[j]; col ++) {
                    center = m_nBrokenWidth >> 1;
                    // Same scheme horizontally. For example, width 100, column 99: (39 + 50 - 99)
                    // * 128 / 50 = -25, giving byte 103, which shifts the sample left toward the
                    // centre. Values stay within about 128 ± 26, so the byte cast never wraps.
                    byte r = (byte) ((((col - center) * 4 / 5 + center) - col) * 128 / center + 128);
                    m_BrokenData[pixel] = r;
                    m_BrokenData[pixel + 1] = g;
                    // Blue is always 0x80; the shader never reads it.
                    m_BrokenData[pixel + 2] = (byte) (0xFF & 0x80);
                    // Alpha carries the tint code chosen for this rectangle.
                    m_BrokenData[pixel + 3] = signFlag;
                    pixel += 4;
                }
                row ++;
                rowStart += m_nBrokenWidth * 4;
            }
        }

        // Uploads only when a texture name exists, leaving the CPU-side data prepared either way.
        // The shader reads the pattern at v_texCoords, within 0..1, so the edges are clamped,
        // which GL ES 2.0 allows at any size. Nearest filtering stops the tint codes in alpha from
        // being blended between regions.
        if (m_BrokenTexture[0] > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_BrokenTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nBrokenWidth,
                    m_nBrokenHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_BrokenData));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        }
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_BROKEN;
    }

    @Override
    public void init() {
        super.init();
        // Assigned after super.init(), so this seed is the one in place when init returns,
        // whatever the parent's init set.
        m_nSeed = 8200;
    }
}
