package glfx.param;

import android.opengl.GLES20;

/**
 * Holds a reference of a precompiled int-typed shader parameter, and binds
 * its value to a shader program in different Effects (GLFX nodes).
 * </p>
 * Draws required binding data from a {@link SelectionParam} instance.
 *
 * @see	SelectionParam
 * @see	FloatUniform
 * @see	IntUniform
 * @see	Vec2Uniform
 *
 */
public class TextureUniform extends ParamBinding
{
	//=========================================================================
	/**
	 * Used as a reference for determining final value.
	 */
	public final SelectionParam param;

	/**
	 * Selected index to be bound to the shader program.
	 */
	public int value;

	/**
	 * Constructor
	 *
	 * @param	param	Precompiled shader parameter
	 * @param	name	Name of the data
	 */
	public TextureUniform(final SelectionParam param, final String name)
	{
		super(name);

		this.param = param;

		// Copy the current selection of the parameter.
		this.value = param.selection;
	}

	/**
	 * Nothing is allocated for this uniform, so release has nothing to do.
	 */
	@Override
	public final void release()
	{
		// Do nothing
	}

	@Override
	public final void bind(int programObjectId)
	{
		// The location is looked up by name on every bind, so a name the program lacks gives -1,
		// which glUniform ignores.
		int location = GLES20.glGetUniformLocation(programObjectId, name);
		GLES20.glUniform1i(location, value);
	}

	@Override
	public final void load(boolean params)
	{
		// Do nothing
	}

	@Override
	public final void unbind()
	{
		// The selection is reread on unbind, so a changed choice is sent on the next bind.
		this.value = param.selection;
	}
}
