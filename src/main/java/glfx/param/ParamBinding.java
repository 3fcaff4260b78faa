package glfx.param;

/**
 * Binds one effect parameter to the shader variable of the same name: load prepares what the
 * binding needs, bind uploads the value to the program in use, unbind takes the parameter's new
 * value for the next bind, release frees what load made.
 */
public abstract class ParamBinding {
    // Name of the shader variable.
    public final String name;

    public ParamBinding(String name) {
        this.name = name;
    }

    public abstract void load(boolean blocking);

    public abstract void bind(int programObject);

    public abstract void unbind();

    public abstract void release();
}
