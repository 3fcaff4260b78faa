package glfx.param;

import android.opengl.GLES20;

/**
 * Holds a reference of a precompiled Vector2-typed shader parameter, and binds
 * its value to a shader program in different Effects (GLFX nodes).
 * </p>
 * Corresponds to <code>vec2</code> typed shader variables.
 * </p>
 * Draws required binding data from a {@link PositionParam} instance.
 *
 * @see	PositionParam
 * @see	FloatUniform
 * @see	IntUniform
 * @see	TextureUniform
 */
public class Vec2Uniform extends ParamBinding
{
	//=========================================================================
	/**
	 * Used as a reference for determining final value.
	 */
	public final PositionParam param;

	/**
	 * Float value in the first channel to be bound to the shader program.
	 */
	public float valueX;

	/**
	 * Float value in the second channel to be bound to the shader program.
	 */
	public float valueY;

	/**
	 * Constructor
	 *
	 * @param	param	Precompiled shader parameter
	 * @param	name	Name of the data
	 */
	public Vec2Uniform(final PositionParam param, final String name)
	{
		super(name);

		this.param = param;

		// Copy the current value of the parameter.
		this.valueX = param.value.posX;
		this.valueY = param.value.posY;
	}

	/**
	 * Nothing is allocated for a vec2 uniform, so release has nothing to do.
	 */
	@Override
	public final void release()
	{
		// Do nothing
	}

	@Override
	public final void bind(int programObjectId)
	{
		// The vec2 location is resolved by name on each bind, so the binding is not tied to one
		// program.
		int location = GLES20.glGetUniformLocation(programObjectId, name);
		GLES20.glUniform2f(
		location, valueX, valueY);
	}

	@Override
	public final void load(boolean params)
	{
		// Do nothing
	}

	@Override
	public final void unbind()
	{
		// Both channels are read from the shared value object, which setValue and applyProgress
		// change in place.
		this.valueX = param.value.posX;
		this.valueY = param.value.posY;
	}
}
