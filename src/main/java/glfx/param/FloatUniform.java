package glfx.param;

import android.opengl.GLES20;

/**
 * Holds a reference of a precompiled float-typed shader parameter, and binds
 * its value to a shader program in different Effects (GLFX nodes).
 * </p>
 * Corresponds to <code>float</code> or <code>vec1</code> typed shader variables.
 * </p>
 * Draws required binding data from a {@link FloatParam} instance.
 *
 * @see	FloatParam
 * @see	IntUniform
 * @see	Vec2Uniform
 * @see	TextureUniform
 */
public class FloatUniform extends ParamBinding
{
	//=========================================================================
	/**
	 * Used as a reference for determining final value.
	 */
	public final FloatParam param;

	/**
	 * Float value to be bound to the shader program.
	 */
	public float value;

	/**
	 * Constructor
	 *
	 * @param	param	Precompiled shader parameter
	 * @param	name	Name of the data
	 */
	public FloatUniform(final FloatParam param, final String name)
	{
		super(name);

		this.param = param;

		// Copy the current value of the parameter.
		this.value = param.value;
	}

	/**
	 * Nothing is allocated for a plain float uniform, so there is nothing to free.
	 */
	@Override
	public final void release()
	{
		// Do nothing
	}

	@Override
	public final void bind(int programObjectId)
	{
		// The location is looked up on every bind, so the same binding works with any program; a
		// name the program lacks gives -1, which glUniform silently ignores.
		int location = GLES20.glGetUniformLocation(programObjectId, name);
		GLES20.glUniform1f(location, value);
	}

	@Override
	public final void load(boolean params)
	{
		// Do nothing
	}

	@Override
	public final void unbind()
	{
		// Unbind resyncs the cached value from the parameter, so changes made to the parameter
		// after binding reach the shader on the next bind.
		this.value = param.value;
	}
}
