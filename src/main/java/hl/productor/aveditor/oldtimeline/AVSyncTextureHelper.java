/*
 * Owns one external OES texture name bound to the EGL context that was current when it was
 * created. getTexName creates it lazily on the calling GL thread. isTextureAvail and deleteTexture
 * treat it as usable only from that same context, and onTextureDetached marks it invalid so that
 * the next getTexName generates a new name without deleting the old one.
 */
package hl.productor.aveditor.oldtimeline;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class AVSyncTextureHelper {
    /**
     * Needs a current GL context; it uses clamp-to-edge wrapping and nearest filtering, and
     * records the current context as the texture's owner.
     */
    private void createTexture() {
        int []textures = new int[1];
        GLES20.glGenTextures(1,textures,0);
        int texture = textures[0];

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        texName = texture;
        EGL10 egl = (EGL10) EGLContext.getEGL();

        attachContext = egl.eglGetCurrentContext();
        texValid = true;

    }

    /**
     * The GL name is deleted only when the current context owns it and it is still valid;
     * otherwise, as after a detach or on another thread, the name is just forgotten. All state is
     * cleared either way.
     */
    private void deleteTexture() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLContext ctx = egl.eglGetCurrentContext();

        if(attachContext != EGL10.EGL_NO_CONTEXT && attachContext!=null &&  (attachContext == ctx || attachContext.equals(ctx) ) && texName > 0 && texValid) {
            int[] textures = {texName};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        texName = 0;
        attachContext = null;
        texValid = false;
    }

    /**
     * Creates a new texture when none exists or after a detach.
     */
    public int getTexName() {
        if(texName == 0 ||!texValid) {
            createTexture();
            Log.d("AVSync", this+" createTexture "+texName);
        }
        return texName;
    }

    public void releaseTexture() {
        deleteTexture();
        Log.d("AVSync", this+" releaseTexture "+texName);
    }

    public boolean isTextureAvail() {
        boolean ret = false;
        EGL10 egl;
        EGLContext ctx;

        if(texValid && texName > 0 && attachContext != null && attachContext != EGL10.EGL_NO_CONTEXT) {
            egl = (EGL10) EGLContext.getEGL();
            ctx = egl.eglGetCurrentContext();

            if(attachContext == ctx || attachContext.equals(ctx) )
            {
            ret =  true;
            }
        }

        return ret;
    }

    /**
     * Sets only the flag and keeps the name, so a later deleteTexture skips the GL delete.
     */
    public void onTextureDetached() {
        texValid = false;
    }

    private int texName = 0;
    private EGLContext attachContext = null;
    private boolean texValid = false;
}
