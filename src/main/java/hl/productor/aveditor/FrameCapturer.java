/*
 * Turns RGBA pixels from a byte array or from the current OpenGL framebuffer into an upright
 * Bitmap. Both paths end in flipToBitmap, which copies the rows into a bitmap and mirrors it top
 * to bottom. The GPU path reuses one static direct buffer and one static viewport array across
 * calls and needs a GL context current on the calling thread.
 */
package hl.productor.aveditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import androidx.annotation.Keep;


import java.nio.ByteBuffer;
import java.nio.ByteOrder;


public class FrameCapturer
{
    public static final int[] viewport = new int[4];
    public static ByteBuffer pixelBuffer;

    @Keep
    public static void captureFromBuffer(int width, int height, byte[] data)
    {
        ByteBuffer buf = ByteBuffer.wrap(data);
        Bitmap b = flipToBitmap(buf, width, height);

        if(!b.isRecycled())
        {
            b.recycle();
        }
    }

    public static Bitmap flipToBitmap(ByteBuffer buf, int width, int height)
    {
        Bitmap outBmp = null;
        if(buf != null)
        {
            // put pixel buffer to bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if(bitmap != null)
            {
                bitmap.copyPixelsFromBuffer(buf);

                // flip
                Matrix flip = new Matrix();
                // Scaling x by -1 and then rotating 180 degrees maps (x, y) to (x, -y), a vertical
                // flip that turns glReadPixels' bottom-up rows upright.
                flip.postScale(-1f, 1f);
                flip.postRotate(180f);
                outBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, true);
                if(!bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
        return outBmp;
    }

    public static Bitmap readPixelsToBitmap(int x, int y, int reqWidth, int reqHeight)
    {
        // round the requested size down to even values
        int width = (reqWidth / 2) * 2, height = (reqHeight / 2) * 2;
        // Reallocates only when the need reaches capacity; for example, 640x480 needs 1,228,800
        // bytes and gets 1,228,928 with the 128 spare.
        if(pixelBuffer==null || width*height*4>=pixelBuffer.capacity())
        {
            pixelBuffer=null;
            pixelBuffer = ByteBuffer.allocateDirect(width * height*4+128).order(ByteOrder.nativeOrder());
        }
        pixelBuffer.position(0);

        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        // Reads and clears the GL error flag so a read failure does not linger for later GL calls.
        GLES20.glGetError();

        return flipToBitmap(pixelBuffer, width, height);
    }

    @Keep
    public static void captureFromGPU(int x, int y, int width, int height)
    {
        if (width <= 0 || height <= 0)
        {
            // A non-positive size falls back to the full viewport's width and height, while x and
            // y are kept.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            width = viewport[2];
            height = viewport[3];
        }

        Bitmap b = readPixelsToBitmap(x, y, width, height);

        if(!b.isRecycled())
        {
            b.recycle();
        }
    }
}
