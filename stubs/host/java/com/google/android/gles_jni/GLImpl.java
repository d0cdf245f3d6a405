// A stand-in for the device's GL driver (no natives). See the class comment.
package com.google.android.gles_jni;

/**
 * A stand-in for Android's GLImpl (the GPU driver's GL binding), which the JVM cannot load: its
 * static initialiser is native. android-all's EGLContextImpl builds one for EGL10.EGL_NO_CONTEXT;
 * the GL that EGLImpl's contexts hand out is EGLImpl's no-op GL10.
 */
public class GLImpl {
}
