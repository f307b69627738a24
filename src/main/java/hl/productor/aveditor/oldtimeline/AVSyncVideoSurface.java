/*
 * Owns a Surface for an IjkMediaPlayer to decode into, backed by a SurfaceTexture that is attached
 * on demand to the GL texture of whichever AVSyncTextureHelper is rendering it. Callers share the
 * surface through a reference count. Retaining it creates the surface, and the last release either
 * frees it at once or parks it under its player until releaseOldSurface. onFrameAvailable marks a
 * frame as pending, and updateTexImage consumes it on the GL side after attaching the texture if
 * needed. Every state change happens under lock.
 */
package hl.productor.aveditor.oldtimeline;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import hl.productor.ijk.media.player.IjkMediaPlayer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AVSyncVideoSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Counts retainSurface calls not yet matched by releaseSurface; two retains followed by one
     * release keep the surface alive.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    private Object lock = new Object();
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set when a frame arrives and cleared once updateTexImage latches it. hasValidTexture stays
     * true until the surface is released.
     */
    private volatile boolean hasPendingTexture = false;
    private volatile boolean hasValidTexture = false;
    private IjkMediaPlayer mIjkPlayer;
    /**
     * Surfaces parked by a deferred release, keyed by the player that drew into them, so
     * releaseOldSurface can free them later.
     */
    private HashMap<IjkMediaPlayer, Surface> mOldSurfaces = new HashMap<IjkMediaPlayer, Surface>();
    private HashMap<IjkMediaPlayer, SurfaceTexture> mOldSurfaceTextures = new HashMap<IjkMediaPlayer, SurfaceTexture>();

    AVSyncTextureHelper textureHelper;

    public AVSyncVideoSurface() {
    }

    private Surface doCreateSurface_l(IjkMediaPlayer ijkPlayer) {
        // Returns the existing surface unchanged while one exists. A new surface is built only
        // when there is none and the player differs from the recorded one.
        if (mSurface == null && mIjkPlayer != ijkPlayer) {
            doReleaseSurface_l(true);
            mIjkPlayer = ijkPlayer;
            mSurfaceTexture = new SurfaceTexture(0);
            // Starts detached so that attachToGLContext_l can later bind it to the texture name of
            // whichever helper renders it.
            mSurfaceTexture.detachFromGLContext();
            mSurface = new Surface(mSurfaceTexture);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            hasPendingTexture = false;
            hasValidTexture = false;
        }

        return mSurface;
    }

    private void releaseSurfaceOld_l(IjkMediaPlayer ijkPlayer) {
        Surface surface;
        SurfaceTexture surfaceTexture;
        if (mOldSurfaces.containsKey(ijkPlayer)) {
            surface = mOldSurfaces.remove(ijkPlayer);
            surface.release();
        }

        if (mOldSurfaceTextures.containsKey(ijkPlayer)) {
            surfaceTexture = mOldSurfaceTextures.remove(ijkPlayer);
            surfaceTexture.release();
        }

        if (mIjkPlayer == ijkPlayer) {
            doReleaseSurface_l(true);
        }
    }

    private void doReleaseSurface_l(boolean asyncIfNeeded) {
        // With asyncIfNeeded true, or with no owning player, the surface and texture are freed
        // now. Otherwise they are moved into the old maps and the fields are cleared, so a later
        // create can proceed.
        if (asyncIfNeeded || mIjkPlayer == null) {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            mIjkPlayer = null;
        } else {
            mOldSurfaces.put(mIjkPlayer, mSurface);
            mOldSurfaceTextures.put(mIjkPlayer, mSurfaceTexture);
            mSurface = null;
            mSurfaceTexture = null;
            mIjkPlayer = null;
        }

        textureHelper = null;
        hasPendingTexture = false;
        hasValidTexture = false;
    }

    private Surface retainSurface_l(IjkMediaPlayer ijkPlayer) {
        Surface retSur = doCreateSurface_l(ijkPlayer);
        refCount.incrementAndGet();
        return retSur;
    }

    private void releaseSurface_l(boolean asyncIfNeeded) {
        // Only the release that brings the count to zero frees anything; earlier releases only
        // decrement it.
        if (refCount.decrementAndGet() == 0) {
            doReleaseSurface_l(asyncIfNeeded);
        }
    }

    public Surface retainSurface(IjkMediaPlayer ijkPlayer) {
        synchronized (lock) {
            return retainSurface_l(ijkPlayer);
        }
    }

    public void releaseSurface(boolean asyncIfNeeded) {
        synchronized (lock) {
            releaseSurface_l(asyncIfNeeded);
        }
    }

    public void releaseOldSurface(IjkMediaPlayer ijkPlayer) {
        synchronized (lock) {
            releaseSurfaceOld_l(ijkPlayer);
        }
    }

    private boolean attachToGLContext_l(AVSyncTextureHelper textureHelper, /*inout*/float[] matrix) {
        // Already attached to this helper, so nothing is rebound and the transform matrix is left
        // as it is.
        if (textureHelper == this.textureHelper && mSurfaceTexture != null) {
            return true;
        }

        if (mSurfaceTexture == null) {
            this.textureHelper = null;
            return false;
        }


        // A texture can belong to only one GL texture at a time, so the previous helper is
        // detached and notified before the new helper takes it.
        if (this.textureHelper != null) {
            try {
                mSurfaceTexture.detachFromGLContext();

                this.textureHelper.onTextureDetached();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        this.textureHelper = textureHelper;
        try {
            mSurfaceTexture.attachToGLContext(this.textureHelper.getTexName());
        } catch (Exception ex) {
            ex.printStackTrace();
            this.textureHelper = null;
            return false;
        }

        // If a frame arrived before this attach, it is latched immediately so the new texture
        // shows content and matrix holds its transform.
        if (hasValidTexture) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(matrix);
        }

        return true;
    }

    public void detachFromGLContext(AVSyncTextureHelper ijkPlayerTextureHelper) {
        synchronized (lock) {
            if (textureHelper == ijkPlayerTextureHelper && ijkPlayerTextureHelper.isTextureAvail() && mSurfaceTexture != null) {
                mSurfaceTexture.detachFromGLContext();
                ijkPlayerTextureHelper.onTextureDetached();
            }

            this.textureHelper = null;
        }
    }

    public boolean updateTexImage(AVSyncTextureHelper ijkPlayerTextureHelper, /*inout*/float[] matrix) {
        synchronized (lock) {
            if (attachToGLContext_l(ijkPlayerTextureHelper, matrix)) {
                // Returns true only when a new frame was latched; a successful attach with no
                // pending frame returns false.
                if (hasPendingTexture) {
                    mSurfaceTexture.updateTexImage();
                    mSurfaceTexture.getTransformMatrix(matrix);
                    hasPendingTexture = false;
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        synchronized (lock) {
            // Frames from parked old textures are ignored; only the current texture marks a frame
            // as pending.
            if (surface == mSurfaceTexture) {
                hasPendingTexture = true;
                hasValidTexture = true;
            }
        }
    }

    public boolean isFramePending() {
        // Stays true after the frame is consumed, because hasValidTexture is cleared only on
        // release.
        return (hasPendingTexture | hasValidTexture);
    }

    public boolean isAttachToGLContext(AVSyncTextureHelper ijkPlayerTextureHelper) {
        return (ijkPlayerTextureHelper == textureHelper);
    }
}
