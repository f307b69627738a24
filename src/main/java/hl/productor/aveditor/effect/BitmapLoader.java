/*
 * Decodes images or opens raw resources on request and hands each result to native code through
 * nOnBitmapCreated or nOnRawDataReaded, tagged with the caller's ptr. The methods are private and
 * kept, and nothing in this class calls them. Each bitmap is recycled as soon as the native call
 * returns, so its pixels are usable only during that call; the raw resource descriptor is likewise
 * closed right after nOnRawDataReaded.
 */
package hl.productor.aveditor.effect;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.Keep;

import app.sdk.helper.AppContext;

import hl.productor.aveditor.R;

import java.io.IOException;

class BitmapLoader {

    @Keep
    private static void loadBitmap(long ptr, String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks the decode: a size of 2 gives half the width and half the height,
        // and values of 1 or less decode at full size.
        options.inSampleSize = size;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // A missing or undecodable file yields null, and in that case native is never called.
        if (bitmap != null) {
            nOnBitmapCreated(ptr, bitmap, bitmap.isPremultiplied());
            bitmap.recycle();
        }
    }

    @Keep
    private static void loadFilterImage(long ptr, int filterId, boolean bNeedTransfer) {
        int resId = -1;
        // Filter ids 0 to 34 each map to a drawable, with 1 and 13 sharing overlay_map; any other
        // id keeps -1, and nothing is decoded or sent.
        switch (filterId) {
            case 1:
                resId = R.drawable.overlay_map;
                break;
            case 33:
                resId = R.drawable.dissolve_mosaics_pic;
                break;
            case 2:
                resId = R.drawable.amaro_map;
                break;
            case 3:
                resId = R.drawable.brannan_process_brannan_blowout_contrast_luma_screen;
                break;
            case 4:
                resId = R.drawable.mosaics_baiyechuang;
                break;
            case 5:
                resId = R.drawable.dissolve_heart;
                break;
            case 6:
                resId = R.drawable.vignette_map;
                break;
            case 7:
                resId = R.drawable.early_bird_curves_overlay_map_blowout_earlybird_map;
                break;
            case 8:
                resId = R.drawable.map_1977;
                break;
            case 9:
                resId = R.drawable.edge_burn_hefe_soft_light;
                break;
            case 10:
                resId = R.drawable.hefe_map_hefe_gradient_map;
                break;
            case 11:
                resId = R.drawable.hefe_metal;
                break;
            case 12:
                resId = R.drawable.hudson_background;
                break;
            case 13:
                resId = R.drawable.overlay_map;
                break;
            case 14:
                resId = R.drawable.hudson_map;
                break;
            case 15:
                resId = R.drawable.lomo_map;
                break;
            case 16:
                resId = R.drawable.lookup_amatorka;
                break;
            case 17:
                resId = R.drawable.kelvin_map;
                break;
            case 18:
                resId = R.drawable.nashville_map;
                break;
            case 19:
                resId = R.drawable.rise_map;
                break;
            case 20:
                resId = R.drawable.sierra_vignette;
                break;
            case 21:
                resId = R.drawable.sierra_map;
                break;
            case 22:
                resId = R.drawable.vignette_map_sutro_metal;
                break;
            case 23:
                resId = R.drawable.soft_light_sutro_edge_burn;
                break;
            case 24:
                resId = R.drawable.sutro_curves;
                break;
            case 25:
                resId = R.drawable.toaster_metal_toaster_soft_light;
                break;
            case 26:
                resId = R.drawable.toaster_curves_toaster_color_shift;
                break;
            case 27:
                resId = R.drawable.toaster_overlay_map_warm;
                break;
            case 28:
                resId = R.drawable.tonecurve256;
                break;
            case 29:
                resId = R.drawable.valencia_map;
                break;
            case 30:
                resId = R.drawable.valencia_gradient_map;
                break;
            case 31:
                resId = R.drawable.walden_map;
                break;
            case 32:
                resId = R.drawable.xpro_map;
                break;
            case 34:
                resId = R.drawable.dissolve_round_reverse;
                break;
            case 0:
                resId = R.drawable.blackboard_1024;
                break;
        }

        if (resId >= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding without premultiplication keeps the color channels independent of alpha,
            // and the flag passed to native reports which form the bitmap actually ended up in.
            options.inPremultiplied = false;
            AppContext.checkInit();
            Bitmap bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), resId, options);
            if (bitmap == null) {
                //fall back to default decode options
                AppContext.checkInit();
                bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), resId);
            }

            if (bNeedTransfer && bitmap != null) {
                Matrix matrix = new Matrix();
                // Scaling y by -1 flips the image vertically, so the top row becomes the bottom
                // row; the unflipped source is recycled and replaced.
                matrix.preScale(1.0f, -1.0f);
                Bitmap transferedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                bitmap.recycle();
                bitmap = transferedBitmap;
            }

            if (bitmap != null) {
                nOnBitmapCreated(ptr, bitmap, bitmap.isPremultiplied());
                bitmap.recycle();
            }
        }
    }

    @Keep
    private static void loadResBitmap(long ptr, int resId, boolean bNeedTransfer) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        AppContext.checkInit();
        // Unlike loadFilterImage, this uses default options with no premultiplication override and
        // does not retry when the decode returns null.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), resId, options);

        if (bNeedTransfer && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(1.0f, -1.0f);
            Bitmap transferedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            bitmap.recycle();
            bitmap = transferedBitmap;
        }

        if (bitmap != null) {
            nOnBitmapCreated(ptr, bitmap, bitmap.isPremultiplied());
            bitmap.recycle();
        }
    }

    @Keep
    private static void readRawData(long ptr, int type) {
        int resId = -1;
        // Types 0 to 3 pick a raw resource; any other type leaves -1, so openRawResourceFd throws,
        // the exception is printed and native is not called.
        switch (type) {
            case 0:
                resId = R.raw.heart_sdf;
                break;
            case 1:
                resId = R.raw.heart_sdf16;
                break;
            case 2:
                resId = R.raw.star_sdf;
                break;
            case 3:
                resId = R.raw.star_sdf16;
                break;
        }

        AssetFileDescriptor afd = null;

        try {
            AppContext.checkInit();
            afd = AppContext.context.getResources().openRawResourceFd(resId);
            // Native receives the file descriptor plus the resource's start offset and declared
            // length, because the resource data is a slice within a larger file rather than a file
            // of its own.
            nOnRawDataReaded(ptr, afd.getParcelFileDescriptor().getFd(), afd.getStartOffset(), afd.getDeclaredLength());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed in finally whether or not the native call succeeded, so the
            // fd stays open only for the duration of that call.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static native void nOnBitmapCreated(long ptr, Bitmap bitmap, boolean isPremultiplied);
    private static native void nOnRawDataReaded(long ptr, int fd, long offset, long length);
}
