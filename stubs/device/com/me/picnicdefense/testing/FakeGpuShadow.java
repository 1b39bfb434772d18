// Device stand-in (tests only): Robolectric has no GPU; this answers the GL calls libGDX makes.
package com.me.picnicdefense.testing;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The GPU stand-in. Under Robolectric every GLES20 native is a no-op returning 0; Robolectric's own
 * ShadowGLES20 (inherited here) hands out non-zero ids from glCreateShader/glCreateProgram/glGenTextures
 * and reports success through the int[] variants only. libGDX's AndroidGL20 asks through IntBuffer,
 * so ShaderProgram saw "not compiled" and SpriteBatch threw. These two methods answer "yes";
 * glGetString must not be null (Texture asks GL_EXTENSIONS for anisotropic filtering).
 */
@Implements(GLES20.class)
public class FakeGpuShadow extends ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }
}
