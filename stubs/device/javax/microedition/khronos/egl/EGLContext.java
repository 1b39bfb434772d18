// Device stand-in (tests only): EGL for the plain class loader, whose real static init is native.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-classpath replacement for android-all's EGLContext (test-classes come first on Surefire's class path).
 * Robolectric never loads javax.* in its sandbox, so the real class came from the android-all jar on the plain
 * class path, and its getEGL() built com.google.android.gles_jni.EGLImpl there, whose static init is native
 * (UnsatisfiedLinkError). AndroidGraphics.checkGL20() needs eglChooseConfig to find one config; the rest of
 * libGDX's EGL use (onSurfaceCreated, logConfig) is fine with "nothing".
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                Class<?> r = method.getReturnType();
                return r == boolean.class ? false : r == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
