/*
 * GlMatrix's native math on 4x4 float matrices held in direct buffers, column-major as OpenGL
 * keeps them.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

/* out = a x b; out may be a or b. */
static void multiply(float *out, const float *a, const float *b) {
    float r[16];
    for (int col = 0; col < 4; col++) {
        for (int row = 0; row < 4; row++) {
            float sum = 0;
            for (int k = 0; k < 4; k++) sum += a[k * 4 + row] * b[col * 4 + k];
            r[col * 4 + row] = sum;
        }
    }
    memcpy(out, r, sizeof r);
}

JNIEXPORT void JNICALL Java_ro_jalmelin_android_opengl_common_GlMatrix_identity(JNIEnv *env, jclass cls, jobject buffer) {
    float *m = (*env)->GetDirectBufferAddress(env, buffer);
    memset(m, 0, 16 * sizeof(float));
    m[0] = m[5] = m[10] = m[15] = 1;
}

/* Multiplies the matrix by a rotation of angle degrees about (x, y, z), as glRotatef does. */
JNIEXPORT void JNICALL Java_ro_jalmelin_android_opengl_common_GlMatrix_rotate(JNIEnv *env, jclass cls, jobject buffer,
        jfloat angle, jfloat x, jfloat y, jfloat z) {
    float *m = (*env)->GetDirectBufferAddress(env, buffer);
    float length = sqrtf(x * x + y * y + z * z);
    if (length == 0) return;
    x /= length;
    y /= length;
    z /= length;
    float a = angle * (float) M_PI / 180, c = cosf(a), s = sinf(a), t = 1 - c;
    float r[16] = {
        t * x * x + c,     t * x * y + s * z, t * x * z - s * y, 0,
        t * x * y - s * z, t * y * y + c,     t * y * z + s * x, 0,
        t * x * z + s * y, t * y * z - s * x, t * z * z + c,     0,
        0,                 0,                 0,                 1 };
    multiply(m, m, r);
}

/* buffer1 = buffer2 x buffer1 */
JNIEXPORT void JNICALL Java_ro_jalmelin_android_opengl_common_GlMatrix_premultiply(JNIEnv *env, jclass cls, jobject buffer1,
        jobject buffer2) {
    float *m = (*env)->GetDirectBufferAddress(env, buffer1);
    multiply(m, (*env)->GetDirectBufferAddress(env, buffer2), m);
}
