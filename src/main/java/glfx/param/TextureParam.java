/*
 * Supplies an image to a shader, either a bitmap set at run time or, failing that, an asset
 * decoded through resources. setBitmap bumps a version counter under the instance lock, and each
 * Binding compares that counter with the version it last uploaded, so bind reaches texImage2D only
 * when the image changed. A Binding owns its GL texture and any asset bitmap it decoded, while a
 * run-time bitmap stays with the parameter; release frees only what the binding owns. Progress
 * does not affect the value, and linkTo copies path and bitmap to the linked parameter.
 */
package glfx.param;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * A texture parameter: an image of the effect's package (path, read through the package's
 * resources) or a bitmap set at run time. Its binding uploads the image to a GL texture and gives
 * the shader sampler the next free texture unit.
 */
public class TextureParam extends EffectParam {
    private static final String TAG = "TextureParam";

    public final Resources resources;
    public final String effectName;

    // Asset path of the image in the effect's package.
    public String path = null;

    // Image set at run time; it replaces the image at path.
    private Bitmap mBitmap = null;
    // Bumped on every setBitmap so bindings know to upload again.
    private int mBitmapVersion = 0;

    public TextureParam(Resources resources, String effectName) {
        this(resources, effectName, ParamType.TEXTURE.code);
    }

    public TextureParam(Resources resources, String effectName, int dt) {
        super(dt);
        this.resources = resources;
        this.effectName = effectName;
    }

    public TextureParam(TextureParam other) {
        super(other);
        this.resources = other.resources;
        this.effectName = other.effectName;
        this.path = other.path;
        // Bitmap and version are read under the source's lock so the copy gets a matching pair;
        // the copy shares the same Bitmap object.
        synchronized (other) {
            this.mBitmap = other.mBitmap;
            this.mBitmapVersion = other.mBitmapVersion;
        }
    }

    public final synchronized void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // The bump happens even when the same bitmap is passed again, which makes bindings upload
        // its pixels once more.
        this.mBitmapVersion++;
        notifyLinks();
    }

    public final synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    final synchronized int getBitmapVersion() {
        return mBitmapVersion;
    }

    // Decodes the image at path, or null when there is none.
    final Bitmap decodeAsset() {
        if (resources == null || path == null) {
            return null;
        }
        InputStream input = null;
        try {
            // BitmapFactory returns null when the stream is not a decodable image; an IOException,
            // such as a missing asset, is logged and also gives null. The stream is closed in
            // every case.
            input = resources.getAssets().open(path);
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e(TAG, "decode " + path + " failed: " + e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public final EffectParam copy() {
        return new TextureParam(this);
    }

    @Override
    public final ParamType getType() {
        return ParamType.TEXTURE;
    }

    @Override
    public final ParamBinding createBinding() {
        return new Binding(this, glName);
    }

    // A texture does not follow the progress.
    @Override
    public final void applyProgress(float progress) {
    }

    @Override
    public final void linkTo(EffectParam param) {
        TextureParam toUpdate = (TextureParam) param;
        if (toUpdate != null) {
            toUpdate.path = this.path;
            // setBitmap bumps the linked parameter's version, so its bindings upload again even
            // when the bitmap is the same object.
            toUpdate.setBitmap(getBitmap());
        }
    }

    @Override
    public final List describeChildren(int nestLevel) {
        return null;
    }

    @Override
    public final String toText() {
        return toString();
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "[GLFXParamTexture %d %s, effect %s, path %s]",
                hashCode(), name, effectName, path);
    }

    /**
     * Uploads the parameter's image to its own texture and binds it as a sampler2D.
     */
    static final class Binding extends ParamBinding {
        private final TextureParam param;
        private final int[] mTexture = new int[]{0};
        /**
         * -1 matches no version, since versions start at 0, so the first bind that has an image
         * always uploads.
         */
        private int mUploadedVersion = -1;
        private Bitmap mAssetBitmap = null;

        Binding(TextureParam param, String name) {
            super(name);
            this.param = param;
        }

        @Override
        public void load(boolean blocking) {
            // An asset is decoded at most once per binding, and only while no run-time bitmap is
            // set; a bitmap set later still takes precedence in bind.
            if (param.getBitmap() == null && mAssetBitmap == null) {
                mAssetBitmap = param.decodeAsset();
            }
        }

        @Override
        public void bind(int programObject) {
            Bitmap bitmap = param.getBitmap();
            int version = param.getBitmapVersion();
            if (bitmap == null) {
                bitmap = mAssetBitmap;
            }
            // With no image, or a recycled one, bind returns before taking a texture unit and
            // leaves the sampler uniform unset.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // The texture is created on the first bind that has an image, so it belongs to the
            // context current on the thread doing the binds; resetting the version makes the new
            // texture receive an upload.
            if (mTexture[0] == 0) {
                GLES20.glGenTextures(1, mTexture, 0);
                mUploadedVersion = -1;
            }
            // Units come from a shared counter: if it stands at 2, this sampler uses GL_TEXTURE2
            // and the next binding gets 3.
            int unit = GLRendererBase.getTextureIndex();
            GLRendererBase.setTextureIndex(unit + 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
            // Filtering, clamping and the pixel upload run only when the version moved; otherwise
            // binding the already filled texture is enough. An asset image uses the parameter's
            // version, which stays 0 until setBitmap runs.
            if (mUploadedVersion != version) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                GLRendererBase.checkGlError("texImage2D %s", name);
                mUploadedVersion = version;
            }
            // The location is looked up and the unit set on every bind, because programObject can
            // differ between calls.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programObject, name), unit);
        }

        @Override
        public void unbind() {
        }

        @Override
        public void release() {
            // The run-time bitmap is left alone because the parameter holds it; only the decoded
            // asset is recycled. After release, an asset image shows again only once load decodes
            // it anew.
            if (mTexture[0] != 0) {
                GLES20.glDeleteTextures(1, mTexture, 0);
                mTexture[0] = 0;
            }
            if (mAssetBitmap != null) {
                mAssetBitmap.recycle();
                mAssetBitmap = null;
            }
            // Back to -1 so the next bind uploads into a freshly generated texture.
            mUploadedVersion = -1;
        }
    }
}
