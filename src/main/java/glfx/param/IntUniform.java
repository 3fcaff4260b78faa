package glfx.param;

import android.opengl.GLES20;

/**
 * Holds a reference of a precompiled int-typed shader parameter, and binds its
 * value to a shader program in different Effects (GLFX nodes).
 * </p>
 * Corresponds to <code>int</code>-typed shader variables.
 * </p>
 * Draws required binding data from a {@link IntParam} instance.
 *
 * @see	IntParam
 * @see	FloatUniform
 * @see	Vec2Uniform
 * @see	TextureUniform
 */
public class IntUniform extends ParamBinding
{
	//=========================================================================
	/**
	 * Used as a reference for determining final value.
	 */
	public final IntParam param;

	/**
	 * Int value to be bound to the shader program.
	 */
	public int value;

	/**
	 * Constructor
	 *
	 * @param	param	Precompiled shader parameter
	 * @param	name	Name of the data
	 */
	public IntUniform(final IntParam param, final String name)
	{
		super(name);

		this.param = param;

		// Copy the current value of the parameter.
		this.value = param.value;
	}

	/**
	 * Nothing is allocated for an int uniform, so release has nothing to do.
	 */
	@Override
	public final void release()
	{
		// Do nothing
	}

	@Override
	public final void bind(int programObjectId)
	{
		// The location is looked up on every bind; a name the program lacks gives -1, which
		// glUniform silently ignores.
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
		// Unbind resyncs the cached value from the parameter for the next bind.
		this.value = param.value;
	}
}
