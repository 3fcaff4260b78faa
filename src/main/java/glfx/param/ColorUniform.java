package glfx.param;

import android.opengl.GLES20;

/**
 * Passes a bounding-box parameter to a shader as an RGBA vec4.
 */
public class ColorUniform extends ParamBinding {

    /**
     * The owning parameter.
     */
    public final BoundingBoxParam owner;

    /**
     * The alpha channel.
     */
    public float alpha;

    /**
     * The blue channel.
     */
    public float blue;

    /**
     * The green channel.
     */
    public float green;

    /**
     * The red channel.
     */
    public float red;

    /**
     * Class constructor.
     *
     * @param owner The owning parameter.
     * @param name The name.
     */
    public ColorUniform(BoundingBoxParam owner, String name) {
        super(name);
        this.owner = owner;
        // The box fields are reused as colour channels: left is red, top is green, right is blue,
        // bottom is alpha.
        BoundingBoxParam.BoundingBox param = owner.value;
        this.alpha = param.bottom;
        this.blue = param.right;
        this.green = param.top;
        this.red = param.left;
    }

    @Override
    public final void release() {
        // Nothing to do.
    }

    @Override
    public final void bind(int program) {
        int location = GLES20.glGetUniformLocation(program, name);
        // Sent in RGBA order, which differs from the order the fields are read from the box.
        GLES20.glUniform4f(location, red, green, blue, alpha);
    }

    @Override
    public final void load(boolean force) {
        // Nothing to do.
    }

    @Override
    public final void unbind() {
        // Refreshed from the owner after unbinding, with the same field-to-channel mapping as the
        // constructor.
        BoundingBoxParam.BoundingBox box = owner.value;
        this.alpha = box.bottom;
        this.blue = box.right;
        this.green = box.top;
        this.red = box.left;
    }
}
