// Stand-in for uCrop's CropImageView (com.yalantis:ucrop is not served): an ImageView that fits
// the loaded bitmap into itself and keeps a crop rectangle over it, with only the members the
// free crop calls (their short field names are the ones the calling code reads).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /** Target aspect ratio meaning "the source image's own". */
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;

    /** Pending wrap-bounds and zoom animations (posted runnables the caller removes). */
    public final Runnable u = () -> { };
    public final Runnable v = () -> { };
    /** The crop rectangle, in view coordinates. */
    public final RectF p = new RectF();
    /** The shown image's corners (x0,y0 .. x3,y3), in view coordinates. */
    public final float[] a_4 = new float[8];
    /** Largest result width / height (0: no limit). */
    public int y;
    public int z;

    private final Matrix imageMatrix = new Matrix();
    private float targetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private boolean wrapCropBounds;
    private Bitmap bitmap;
    private String imageInputPath;
    private String imageOutputPath;
    private int exifInfo;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTargetAspectRatio(float ratio) { targetAspectRatio = ratio; }

    public void setImageToWrapCropBounds(boolean wrap) { wrapCropBounds = wrap; }

    public int getMaxBitmapSize() {
        android.util.DisplayMetrics m = getResources().getDisplayMetrics();
        return Math.max(m.widthPixels, m.heightPixels) * 2;
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public String getImageInputPath() { return imageInputPath; }

    public String getImageOutputPath() { return imageOutputPath; }

    public int getExifInfo() { return exifInfo; }

    public Bitmap getViewBitmap() { return bitmap; }

    /** What the bitmap load hands over: the decoded bitmap, its paths and EXIF rotation. */
    public void onBitmapLoaded(Bitmap bitmap, int exifDegrees, String inputPath, String outputPath) {
        this.bitmap = bitmap;
        this.exifInfo = exifDegrees;
        this.imageInputPath = inputPath;
        this.imageOutputPath = outputPath;
        setImageBitmap(bitmap);
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** The crop frame moved (free-style crop): the new rectangle, kept inside the image. */
    public void setCropRect(RectF rect) {
        RectF image = new RectF(a_4[0], a_4[1], a_4[4], a_4[5]);
        p.set(Math.max(rect.left, image.left), Math.max(rect.top, image.top),
                Math.min(rect.right, image.right), Math.min(rect.bottom, image.bottom));
    }

    /** Fits the bitmap into the view (centred) and sets the crop rectangle over the whole image. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(left, top);
        setImageMatrix(imageMatrix);
        float[] corners = {left, top, left + w, top, left + w, top + h, left, top + h};
        System.arraycopy(corners, 0, a_4, 0, 8);
        float ratio = targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO ? w / h : targetAspectRatio;
        float cw = Math.min(w, h * ratio), ch = cw / ratio;
        p.set(left + (w - cw) / 2f, top + (h - ch) / 2f, left + (w + cw) / 2f, top + (h + ch) / 2f);
        if (getParent() instanceof UCropView) ((UCropView) getParent()).getOverlayView().setCropViewRect(p);
    }
}
