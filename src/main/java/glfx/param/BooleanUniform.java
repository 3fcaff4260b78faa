package glfx.param;

import android.opengl.GLES20;

/**
 * Passes a boolean parameter to a shader as a float uniform, 1 for true and 0 for false.
 */
public class BooleanUniform extends ParamBinding {

    /**
     * The owning parameter.
     */
    public final BooleanParameter owner;

    /**
     * The value.
     */
    public float value;

    /**
     * Class constructor.
     *
     * @param owner The owning parameter.
     * @param name  The name.
     */
    public BooleanUniform(BooleanParameter owner, String name) {
        super(name);
        this.owner = owner;
        value = owner.value ? 1f : 0f;
    }

    @Override
    public final void release() {
        // Nothing to do.
    }

    @Override
    public final void bind(int program) {
        // The location is looked up on every bind. A missing uniform gives -1, and GLES ignores
        // uniform calls to location -1.
        int loc = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform1f(loc, value);
    }

    @Override
    public final void load(boolean checkTexture) {
        // Nothing to do.
    }

    @Override
    public final void unbind() {
        // The value is refreshed from the owner after unbinding, so the next bind uses the latest
        // parameter value.
        value = owner.value ? 1f : 0f;
    }
}
