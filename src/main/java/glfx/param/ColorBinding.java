package glfx.param;

import android.opengl.GLES20;

public class ColorBinding extends ParamBinding {
	// host parameter want to extract data from
	public final ColorParam srcParam;
	// fetched data of srcParam
	public float alpha;
	public float red;
	public float green;
	public float blue;

	public ColorBinding(ColorParam param, String name) {
		super(name);

		this.srcParam = param;
		// Caches the color as floats in 0..1, for example 255 becomes 1.0 and 128 becomes about
		// 0.502.
		this.alpha = (float) param.value.alpha / 255.0f;
		this.red = (float) param.value.red / 255.0f;
		this.green = (float) param.value.green / 255.0f;
		this.blue = (float) param.value.blue / 255.0f;
	}

	@Override
	public final void release() {
	}

	@Override
	public final void bind(int program) {
		// upload the stored color as RGBA
		int location = GLES20.glGetUniformLocation(program, this.name);
		// Uploads the cached floats, which may lag behind the source until unbind refreshes them.
		GLES20.glUniform4f(location, this.red, this.green, this.blue, this.alpha);
	}

	@Override
	public final void load(boolean linked) {
		// nothing to do
	}

	@Override
	public final void unbind() {
		// store new value from srcParam
		this.alpha = (float) this.srcParam.value.alpha / 255.0f;
		this.red = (float) this.srcParam.value.red / 255.0f;
		this.green = (float) this.srcParam.value.green / 255.0f;
		this.blue = (float) this.srcParam.value.blue / 255.0f;
	}
}
