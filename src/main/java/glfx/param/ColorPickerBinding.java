package glfx.param;

import android.opengl.GLES20;

public class ColorPickerBinding extends ParamBinding {
	// host parameter want to extract data from
	public final ColorPickerParam srcParam;
	// fetched data of srcParam
	public float alpha;
	public float red;
	public float green;
	public float blue;

	public ColorPickerBinding(ColorPickerParam param, String name) {
		super(name);

		this.srcParam = param;
		// Snapshot of the color scaled to 0..1, for example alpha 255 gives 1.0.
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
		// Sends the cached floats, which are refreshed only in the constructor and in unbind.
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
