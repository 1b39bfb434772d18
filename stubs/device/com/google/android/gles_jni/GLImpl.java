// Device stand-in (tests only): GL for the plain class loader, whose real static init is native.
package com.google.android.gles_jni;

/**
 * Test-classpath replacement, seen only by the plain class loader (Robolectric's sandbox reads android-all's
 * own copy). The EGL10 interface's constants build EGLContextImpl, which builds a GLImpl, whose static init
 * is native (UnsatisfiedLinkError). libGDX reads EGL10.EGL_DEFAULT_DISPLAY, so EGL10 must initialise.
 */
public class GLImpl implements javax.microedition.khronos.opengles.GL {
}
