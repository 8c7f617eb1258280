package ro.jalmelin.android.opengl.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A 4x4 float matrix held in a direct buffer and manipulated through native
 * code, so that its contents need not be copied between the GC heap and
 * native space.
 */
public class GlMatrix {

	public FloatBuffer mBuffer;

	public GlMatrix() {
		// Sixteen floats of four bytes each, 64 bytes.
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * Float.BYTES);
		// Native code reads these floats as raw memory, so the buffer must use the platform's byte
		// order, not Java's default big-endian.
		buffer.order(ByteOrder.nativeOrder());
		mBuffer = buffer.asFloatBuffer();
		identity(mBuffer);
	}

	public final void rotateBy(float angle, float x, float y) {
		rotate(mBuffer, angle, x, y, 0.0f);
	}

	public final void multiply(GlMatrix otherMatrix) {
		premultiply(mBuffer, otherMatrix.mBuffer);
	}

	/**
	 * Set the buffer to identity.
	 */
	private static native void identity(FloatBuffer buffer);

	private static native void rotate(FloatBuffer buffer, float angle,
			float x, float y, float z);

	private static native void premultiply(FloatBuffer buffer1,
			FloatBuffer buffer2);

	static {
		System.loadLibrary("opengl-math");
	}
}
