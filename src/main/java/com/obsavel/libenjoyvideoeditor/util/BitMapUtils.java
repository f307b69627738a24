/*
 * Copies, encodes and decodes Android bitmaps for the video editor, and renders text entities into
 * transparent PNG files under the app's U3D text picture directory. The three text renderers share
 * one path: build a hashed cache file name, size a bitmap from the entity's size fields and the
 * screen or video width, set up a paint, shrink the font until a StaticLayout fits the bitmap
 * height, draw, compress to PNG and record the result on the entity. The subtitle renderer can
 * draw an outline pass before the fill pass on the same canvas, and both passes use gradient lines
 * from getBorder. Each renderer returns false when an exception is caught, and its finally block
 * closes the stream and recycles its bitmaps.
 */
package com.obsavel.libenjoyvideoeditor.util;

import app.info.AppVersionInfo;
import app.info.ScreenSizeInfo;
import cache.ImageCacheNames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.config.GLFont;
import com.obsavel.libenjoyvideoeditor.database.entity.FxTextEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectTextEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.TextManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyBitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.reflect.AppStatics;
import kotlin.text.StringsKt;

/**
 * Stateless static helpers; of the bitmaps a caller passes in, only the one given to
 * saveDrawToSdCard is recycled here.
 */
public class BitMapUtils {

    /**
     * Returns a same-size ARGB_8888 copy made by drawing the source onto a new canvas, so the copy
     * is independent of the source's later recycling; a null or already recycled source gives
     * null.
     */
    public static Bitmap duplicateBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bmp2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bmp2 != null) {
            Canvas canvas = new Canvas(bmp2);
            Rect src = new Rect(0, 0, w, h);
            // Using one rect as both source and destination draws pixel for pixel with no scaling.
            canvas.drawBitmap(bitmap, src, src, null);
        }
        return bmp2;
    }

    /**
     * Always returns a max_w by max_h bitmap with the source drawn from the top-left; a dimension
     * larger than its bound is squeezed to fit rather than cropped, and a smaller one leaves
     * transparent space to the right or bottom.
     */
    public static Bitmap duplicateBitmap(Bitmap bitmap, int max_w, int max_h) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bmp2 = Bitmap.createBitmap(max_w, max_h, Bitmap.Config.ARGB_8888);
        if (bmp2 != null) {
            Canvas canvas = new Canvas(bmp2);
            Rect dst = new Rect();
            Rect src = new Rect(0, 0, w, h);
            // The four branches cover every combination of the two comparisons, so dst is always
            // set. Example: a 200x100 source with bounds 150x150 takes the width-only branch, dst
            // becomes 150x100 and all 200 source columns are scaled into 150.
            if (w <= max_w && h <= max_h) {
                dst.set(src);
            } else if (h > max_h && w <= max_w) {
                dst.set(0, 0, w, max_h);
            } else if (h <= max_h && w > max_w) {
                dst.set(0, 0, max_w, h);
            } else if (h > max_h && w > max_w) {
                dst.set(0, 0, max_w, max_h);
            }
            canvas.drawBitmap(bitmap, src, dst, null);
        }
        return bmp2;
    }

    /**
     * Encodes as PNG into memory; PNG is lossless, so the quality of 100 has no effect. Returns
     * null for a null bitmap or when closing the stream throws.
     */
    public static byte[] bitampToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            baos.close();
            return byteArray;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size chosen from the width alone, so a tall narrow image is not reduced for its height.
     */
    public static Bitmap decodeBitmapDrawMaterial(final String imgPath, final int maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        EnjoyBitmapFactory.decodeFile(imgPath, opts);
        // Example: a 3000-pixel-wide image with maxSize 1024 gives ceil(2.93) = 3; widths at or
        // below maxSize give 1 and leave inSampleSize at its default.
        int scale = (int) Math.ceil((float) opts.outWidth
                / (float) maxSize);
        if (scale > 1) {
            opts.inSampleSize = scale;
        }

        // Must be reset, or the second decode would again return only the bounds and no bitmap.
        opts.inJustDecodeBounds = false;

        Bitmap tempBitmap = null;
        tempBitmap = EnjoyBitmapFactory.decodeFile(imgPath, opts);
        return tempBitmap;
    }

    /**
     * Renders textEntity.title into a transparent PNG sized from the entity's subtitle width,
     * height and scale fields, then stores the file path in subtitleTextPath and appends it to the
     * shared text picture list. Returns true for an empty title without writing anything, and
     * false on any caught exception or a failed mirror copy. It also writes subtitleScale_init_new
     * and subtitleScale_size_new back onto the entity.
     */
    public static boolean getSubtitleStyleTextBitMap(
            final TextEntity textEntity,
            int outputWidth,
            final String appRootPath) {
        Bitmap bitmap = null;
        Bitmap mirrorBitmap = null;
        FileOutputStream fos = null;
        boolean isSuccess = true;
        try {
            if (TextUtils.isEmpty(textEntity.title)) {
                return true;
            } else {
                final String picDirPath = appRootPath + EnFileManager.U3D_TEXT_PIC_PATH;
                FileUtil.mkdirs(picDirPath);
                try {
                    // The outputWidth argument is replaced by the screen width here; the passed
                    // value survives only if this lookup throws.
                    outputWidth = ScreenSizeInfo.INSTANCE.getScreenWidth(AppStatics.context());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String fontPath = textEntity.subtitleU3dPath;
                // The current time is part of the hashed key, so every call gets a new file name,
                // even for identical text, and no earlier file is reused.
                final String picName = ImageCacheNames.getCacheName(fontPath + System.currentTimeMillis()
                        + textEntity.font_type
                        + textEntity.title
                        + textEntity.color
                        + outputWidth
                        + AppVersionInfo.INSTANCE.getSystemLanguage().startsWith("ar-")
                ) + ".png";
                final String picPath = picDirPath + picName;
                // Split only to count lines for the narrowest size tier below.
                final String[] titles = textEntity.title.split("\n");

                int textBitmapWidth = outputWidth;
                int textBitmapHeight = outputWidth;
                float textSize = 0f;
                // The base text size steps with width: 2048 and above gives 300, 1440 gives 200,
                // 1080 gives 120, and narrower widths give 60 for at most two lines and 20
                // characters, or 30 otherwise. It is multiplied by subtitleScale_size_new further
                // down.
                if (outputWidth >= 2048) {
                    textSize = 300f;
                } else if (outputWidth >= 1440) {
                    textSize = 200f;
                } else if (outputWidth >= 1080) {
                    textSize = 120f;
                } else {
                    if (titles.length <= 2 && textEntity.title.length() <= 20) {
                        textSize = 60f;
                    } else {
                        textSize = 30f;
                    }

                }
                // subtitleTextWidth cancels out, so the bitmap width becomes outputWidth *
                // subtitleInitScale * subtitleScale_size_new. Example: width 1080, initial scale
                // 0.5 and size ratio 1 give a scale of 2.7, so a 200x50 text box becomes a 540x135
                // bitmap.
                float textBitmapScaleSize = (float) textBitmapWidth * textEntity.subtitleInitScale
                        / textEntity.subtitleTextWidth;
                if (textEntity.subtitleScale_init_new == 0) {
                    //未设置初始缩放时以当前缩放为准
                    textEntity.subtitleScale_init_new = textEntity.subtitleScale;
                }
                // Ratio of the current scale to the initial one; it is 1 whenever no initial scale
                // had been recorded, because the lines above copy the current scale in.
                textEntity.subtitleScale_size_new = textEntity.subtitleScale / textEntity.subtitleScale_init_new;
                textBitmapWidth = Math.round(textEntity.subtitleTextWidth * textBitmapScaleSize
                        * textEntity.subtitleScale_size_new
                );
                textBitmapHeight = Math.round(textEntity.subtitleTextHeight * textBitmapScaleSize
                        * textEntity.subtitleScale_size_new
                );
                // createBitmap throws for a zero or negative size, which the catch below turns
                // into a false result.
                bitmap = Bitmap.createBitmap(textBitmapWidth, textBitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap);
                canvas1.drawColor(Color.TRANSPARENT);

                //color
                TextPaint mPaint1 = new TextPaint();
                mPaint1.setStyle(Paint.Style.FILL);
                mPaint1.setColor(textEntity.color);
                mPaint1.setAntiAlias(true);//设置抗锯齿(字体边缘平滑)

                //font_type
                if (textEntity.font_type != null) {
                    Typeface typeface = EnVideoEditor.fontTypeFaceMap.get(textEntity.font_type);
                    mPaint1.setTypeface(typeface);
                }
                mPaint1.setFakeBoldText(textEntity.isBold);//设置是否为粗体文字

                //isSkew
                int realWidth = textBitmapWidth;
                // Skewed glyphs lean past their advance on the right, so the wrapping width is
                // reduced by one glyph width. The "h" bounds are measured at the paint's default
                // text size, because setTextSize is called only inside the fitting loops below.
                if (textEntity.isSkew) {
                    //设置倾斜度
                    mPaint1.setTextSkewX(-0.25f);
                    //绘制倾斜效果后，会出现右侧被截断的情况，我们在bitmap绘制时预留出截部分的空间，算出 bitmap长度-单个文学宽度即可
                    Rect rect = new Rect();
                    mPaint1.getTextBounds("h",
                            0, 1, rect);
                    realWidth = textBitmapWidth - rect.width();//实际可供绘制宽度
                }
                //isShadow
                if (textEntity.isShadow) {
                    // The shadow radius uses the unscaled tier size: 120 gives 120 / 50 * 3 = 7.2,
                    // with half-transparent black and no offset.
                    mPaint1.setShadowLayer(textSize / 50f * 3, 0f, 0f, Color.parseColor("#7f000000"));//设置阴影
                }

                // Alpha is set again after every setColor in the loops below, because setColor
                // replaces the paint's alpha.
                mPaint1.setAlpha(textEntity.textAlpha);//设置透明度

                // Code 1 maps to ALIGN_NORMAL and code 3 to ALIGN_OPPOSITE, swapped when the
                // system language starts with "ar-"; code 2 and any unlisted code stay centered.
                Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
                //设置文本水平向左，居中，向右，
                if (textEntity.subtitleTextAlign == 1) {
                    if (AppVersionInfo.INSTANCE.getSystemLanguage().startsWith("ar-")) {
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        //对齐方式为向右时，绘制宽度缩减半个字宽
                        if (textBitmapWidth == realWidth) {
                            Rect rect = new Rect();
                            mPaint1.getTextBounds("h",
                                    0, 1, rect);
                            realWidth = realWidth - rect.width() / 2;//绘制宽度
                        }
                    } else {
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    }
                } else if (textEntity.subtitleTextAlign == 2) {
                    alignment = Layout.Alignment.ALIGN_CENTER;
                } else if (textEntity.subtitleTextAlign == 3) {
                    if (AppVersionInfo.INSTANCE.getSystemLanguage().startsWith("ar-")) {
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                    } else {
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        //对齐方式为向右时，绘制宽度缩减半个字宽
                        if (textBitmapWidth == realWidth) {
                            Rect rect = new Rect();
                            mPaint1.getTextBounds("h",
                                    0, 1, rect);
                            realWidth = realWidth - rect.width() / 2;//绘制宽度
                        }
                    }
                }

                // From here the size is the tier value times the scale ratio. The fitting loops
                // shrink maxSize, and the fill loop starts from whatever size the outline loop
                // settled on.
                float maxSize = textSize * textEntity.subtitleScale_size_new;
                textSize = maxSize;
                int outlineBmLimitWidth = 0;//描边绘制换行限制宽度
                // The outline pass runs only with a positive outline width and at least one
                // nonzero outline color; the fill pass tests the negation of this same condition
                // to know whether the canvas is already translated.
                if (textEntity.outline_width > 0
                        && (textEntity.outline_color != 0 || textEntity.outline_startcolor != 0
                        || textEntity.outline_endcolor != 0)) {
                    Rect rect = new Rect();
                    mPaint1.getTextBounds("h",
                            0, 1, rect);
                    //按描边宽度占比选择两侧留白
                    float padding = 0;
                    // Side padding, in glyph widths, comes from the outline width as a percentage
                    // of 24: 20 gives 83 and 4 widths, 14 gives 58 and 3 widths, and 12 gives
                    // exactly 50, which falls to 2 widths.
                    if (Math.round(textEntity.outline_width / 24f * 100) > 75) {
                        padding = rect.width() * 4;
                    } else if (Math.round(textEntity.outline_width / 24f * 100) > 50) {
                        padding = rect.width() * 3;
                    } else {
                        padding = rect.width() * 2;
                    }
                    // The padding is scaled by the size ratio and removed from both sides of the
                    // wrapping width.
                    outlineBmLimitWidth = (int) (padding * textEntity.subtitleScale_size_new);//描边线绘制时需要考虑画笔宽度的长度
                    realWidth -= (outlineBmLimitWidth * 2);//两侧
                    // Lowers the font by 1 while it is 6 or more and by 0.1 below that, until the
                    // wrapped layout fits the bitmap height; once the size is 0.1 or less it draws
                    // regardless. Example: a 160-pixel-high layout in a 135-high bitmap at size
                    // 120 retries at 119, then 118, and so on.
                    while (true) {
                        mPaint1.setTextSize(maxSize);
                        mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
                        mPaint1.setStrokeWidth(textEntity.outline_width * textEntity.subtitleScale_size_new);
                        mPaint1.setColor(textEntity.outline_color);
                        mPaint1.setAlpha(textEntity.textAlpha);
                        // The shader is rebuilt on each try because getBorder measures the title
                        // at the paint's current text size.
                        setTextBorderGradients(mPaint1, textEntity, textBitmapWidth, textBitmapHeight);
                        // Wraps at realWidth, so every reduction from skew, alignment or outline
                        // padding gives more lines and more shrinking.
                        StaticLayout layout = new StaticLayout(textEntity.title, mPaint1, realWidth, alignment, 1.0F, 0.0F, false);
                        int layoutHeight = layout.getHeight();
                        if (layoutHeight > textBitmapHeight && maxSize > 0.1f) {//文字超出高度时逐步缩小字号
                            if (maxSize < 6.0f) {
                                maxSize -= 0.1f;
                            } else {
                                maxSize -= 1.0f;
                            }
                        } else {
                            // Centers the layout vertically, then shifts it right by the padding;
                            // both translations stay on the canvas for the fill pass.
                            canvas1.translate(0f,
                                    Math.abs(layoutHeight - textBitmapHeight) / 2.0f);
                            // The draw filter clears no flags and sets anti-aliasing and bitmap
                            // filtering, forcing both on for this draw.
                            PaintFlagsDrawFilter paintDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            canvas1.setDrawFilter(paintDrawFilter);
                            canvas1.translate(outlineBmLimitWidth, 0);
                            layout.draw(canvas1);
                            break;
                        }
                    }
                }
                // Fill pass: the same fitting loop with a plain fill, zero stroke width and the
                // fill gradient.
                while (true) {
                    mPaint1.setTextSize(maxSize);
                    mPaint1.setStyle(Paint.Style.FILL);
                    mPaint1.setStrokeWidth(0f);
                    mPaint1.setColor(textEntity.color);
                    mPaint1.setAlpha(textEntity.textAlpha);
                    setTextGradients(mPaint1, textEntity, textBitmapWidth, textBitmapHeight);

                    StaticLayout layout = new StaticLayout(textEntity.title, mPaint1, realWidth, alignment, 1.0F, 0.0F, false);
                    int layoutHeight = layout.getHeight();
                    if (layoutHeight > textBitmapHeight && maxSize > 0.1f) {//文字超出高度时逐步缩小字号
                        if (maxSize < 6.0f) {
                            maxSize -= 0.1f;
                        } else {
                            maxSize -= 1.0f;
                        }
                    } else {
                        //这个函数的意思是：相当于把canvas进行平移, 不只是水平，垂直方向。
                        if (textEntity.outline_width <= 0 || (textEntity.outline_color == 0
                                && textEntity.outline_startcolor == 0 && textEntity.outline_endcolor == 0)) {
                            // Vertical centering happens here only when no outline was drawn;
                            // otherwise the canvas already holds the centering and padding shifts,
                            // so the fill lines up with the outline.
                            canvas1.translate(0f, Math.abs(layoutHeight - textBitmapHeight) / 2.0f);
                        } else {
                            canvas1.translate(0f, 0);
                        }
                        PaintFlagsDrawFilter paintDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        canvas1.setDrawFilter(paintDrawFilter);
                        layout.draw(canvas1);
                        break;
                    }
                }
                // Opened before the mirror branch; the finally block closes it on every exit.
                fos = new FileOutputStream(picPath);//写文件
                //需要镜像处理
                if (textEntity.mirrorType > 0) {
                    Matrix matrix = new Matrix();
                    if (textEntity.mirrorType == 1) {
                        matrix.postScale(-1, 1);   //镜像水平翻转
                    } else if (textEntity.mirrorType == 2) {
                        matrix.postScale(-1, -1);
                    } else if (textEntity.mirrorType == 3) {
                        matrix.postScale(1, -1);
                    }
                    if (!bitmap.isRecycled()) {
                        // Copies the whole bitmap through the matrix; createBitmap moves the
                        // transformed result back to the origin at the same size.
                        mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, textBitmapWidth, textBitmapHeight, matrix, false);
                        if (mirrorBitmap != null) {
                            mirrorBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    //释放bmp，更换path
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    textEntity.subtitleTextPath = picPath;
                    // Every written file path is appended to this shared list from TextManagerKt.
                    TextManagerKt.getTextPicAddList().add(textEntity.subtitleTextPath);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//写文件
                    textEntity.subtitleTextPath = picPath;
                    TextManagerKt.getTextPicAddList().add(textEntity.subtitleTextPath);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range direction index or an invalid bitmap size, ends
            // here and makes the result false.
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Runs on every exit, including the early true and false returns; each resource is
            // null-checked, so a partial run is handled.
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (null != mirrorBitmap && !mirrorBitmap.isRecycled()) {
                    mirrorBitmap.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return isSuccess;
    }


    /**
     * Sets the outline paint's shader: a two-color gradient from the start color to the end color
     * when both are set and outline_color is 0; otherwise a gradient whose two stops are both
     * outline_color, which paints one solid color.
     */
    private static void setTextBorderGradients(TextPaint paint, TextEntity textEntity, float w, float h) {
        // outline_direction indexes the enum in declaration order; an index out of range throws to
        // the caller's catch.
        float[] border = getBorder(FxTextEntity.GRADIENTS_DIRECTION.values()[textEntity.outline_direction], paint, textEntity, w, h);
        if (textEntity.outline_startcolor != 0 && textEntity.outline_endcolor != 0 && textEntity.outline_color == 0) {
            Shader mShader = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.outline_startcolor, textEntity.outline_endcolor},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        } else if (textEntity.outline_startcolor == 0 && textEntity.outline_endcolor == 0 && textEntity.outline_color != 0) {
            Shader mShader3 = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.outline_color, textEntity.outline_color}, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader3);
        } else {
            Shader mShader2 = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.outline_color, textEntity.outline_color}, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader2);
        }

    }

    /**
     * 设置字体渐变方向
     */
    private static void setTextGradients(TextPaint paint, TextEntity textEntity, float w, float h) {
        float[] border = getBorder(FxTextEntity.GRADIENTS_DIRECTION.values()[textEntity.direction], paint, textEntity, w, h);
        if (textEntity.startColor != 0 && textEntity.endColor != 0 && textEntity.color == 0) {
            Shader mShader = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.startColor, textEntity.endColor},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        } else if (textEntity.startColor == 0 && textEntity.endColor == 0 && textEntity.color != 0) {
            Shader mShader3 = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.color, textEntity.color}, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader3);
        } else {
            Shader mShader2 = new LinearGradient(border[0], border[1], border[2], border[3],
                    new int[]{textEntity.color, textEntity.color}, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader2);
        }

    }

    /**
     * Returns {startX, startY, endX, endY} for a gradient line centered on the entity offset,
     * mapped from the edit view's size onto w by h, and spanning the whole title's bounds at the
     * paint's current text size.
     */
    private static float[] getBorder(FxTextEntity.GRADIENTS_DIRECTION gradientDirection, TextPaint paint, TextEntity entity, float w, float h) {
        Rect rect = new Rect();
        paint.getTextBounds(entity.title, 0, entity.title.length(), rect);
        // Example: offset_x 300 in a 600-wide view gives 0.5, so with w 540 the center x is 270,
        // and a 200-wide title runs from 170 to 370 for LEFT_TO_RIGHT.
        float dx = entity.offset_x / entity.textModifyViewWidth;
        float dy = entity.offset_y / entity.textModifyViewHeight;
        float x = dx * w;
        float y = dy * h;
        // width and height are ints, so width / 2 truncates: a 201-wide bound gives 100.
        int width = rect.width();
        int height = rect.height();
        float start_x, end_x, start_y, end_y;
        switch (gradientDirection) {
            // Horizontal cases keep both y values at 0 and vertical cases keep both x values at 0;
            // for a linear gradient, only the component along the line matters.
            case LEFT_TO_RIGHT:// 向右，从左至右
                start_x = x - width / 2;
                start_y = 0;
                end_x = x + width / 2;
                end_y = 0;
                break;
            case TOP_TO_BOTTOM:// 向下，从上至下
                start_x = 0;
                start_y = (y - height / 2);
                end_x = 0;
                end_y = y + height / 2;
                break;
            case LEFTTOP_TO_RIGHTBOTTOM:// 向右下，从左上到右下
                start_x = x - width / 2;
                start_y = y - height / 2;
                end_x = x + width / 2;
                end_y = y + height / 2;
                break;
            case LEFTBOTTOM_TO_RIGHTTOP:// 向右上，从左下到右上
                start_x = x - width / 2;
                start_y = y + height / 2;
                end_x = x + width / 2;
                end_y = y - height / 2;
                break;
            case RIGHT_TO_LEFT:// 向左，从右至左
                start_x = x + width / 2;
                start_y = 0;
                end_x = x - width / 2;
                end_y = 0;
                break;
            case BOTTOM_TO_TOP:// 向上，从下至上
                start_x = 0;
                start_y = y + height / 2;
                end_x = 0;
                end_y = y - height / 2;
                break;
            case RIGHTTOP_TO_LEFTBOTTOM:// 向左下，从右上到左下
                start_x = x + width / 2;
                start_y = y - height / 2;
                end_x = x - width / 2;
                end_y = y + height / 2;
                break;
            case RIGHTBOTTOM_TO_LEFTTOP:// 向左上，从右下到左上
                start_x = x + width / 2;
                start_y = y + height / 2;
                end_x = x - width / 2;
                end_y = y - height / 2;
                break;
            // Any other value falls back to left to right.
            default:
                start_x = x - width / 2;
                start_y = 0;
                end_x = x + width / 2;
                end_y = 0;
                break;
        }
        return new float[]{start_x, start_y, end_x, end_y};
    }

    /**
     * 生成u3d主题素材的文字图片
     */
    public static boolean getThemeClipBitMap(final String appRootPath, final FxThemeU3DEffectEntity textEntity) {
        Bitmap textBitmap = null;
        FileOutputStream fosText = null;
        boolean isSuccess = true;
        try {
            if (TextUtils.isEmpty(textEntity.textTitle)) {//虚拟文字，不处理
                textEntity.textPath = "";
            } else {
                final String picDirPath = appRootPath + EnFileManager.U3D_TEXT_PIC_PATH;
                FileUtil.mkdirs(picDirPath);
                int size = 50;//自定义字体大小，不能由用户改变
                // No timestamp is in the key, so the same effect, app version and title always map
                // to the same file.
                String picName = ImageCacheNames.getCacheName(textEntity.u3dEffectPath
                        + AppVersionInfo.INSTANCE.getVersionName(AppStatics.context())
                        + textEntity.textTitle + "B") + ".png";
                String picPath = picDirPath + picName;
                if (FileUtil.isFile(picPath)) {
                    //文件存在，直接返回文件地址
                } else {
                    // Only wh[1] is used: it sets the height, and the width is that height divided
                    // by textWhRatio. Example: 60 with a ratio of 0.5 gives a 120x60 bitmap.
                    int[] wh = GLFont.getTextWidthHeightNew(textEntity.textTitle, size, null);
                    //设置背景图片大小
                    int w = Math.round((float) wh[1] / textEntity.textWhRatio);
                    int h = wh[1];
                    textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(textBitmap);
                    canvas1.drawColor(Color.TRANSPARENT);//清空背景色
                    Paint mPaint1 = new Paint();
                    mPaint1.setStyle(Paint.Style.FILL);
                    mPaint1.setColor(textEntity.textColor);
                    mPaint1.setTextSize(size);
                    mPaint1.setTextAlign(Paint.Align.CENTER);//对齐方式
                    mPaint1.setAntiAlias(true);//设置抗锯齿(字体边缘平滑)
                    String font_type = "font/Roboto-Black.ttf";
                    Typeface typeFace = Typeface.createFromAsset(AppStatics.context().getAssets(), font_type);
                    //设置字体
                    mPaint1.setTypeface(typeFace);
                    // With Align.CENTER, x is the horizontal center; the baseline sits 15 pixels
                    // below mid-height, and the text is neither wrapped nor shrunk to fit.
                    canvas1.drawText(textEntity.textTitle, w / 2, h / 2 + 15, mPaint1);
                    fosText = new FileOutputStream(picPath);//写文件
                    textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosText);
                }
                textEntity.textPath = picPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (null != fosText) {
                    fosText.close();
                }
                if (null != textBitmap && !textBitmap.isRecycled()) {
                    textBitmap.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Sizes the bitmap from the editor's video width and textScale, keeps the aspect of textHeight
     * to textWidth, shrinks the font until the wrapped title fits, and writes a PNG unless a file
     * with the same key exists. Unlike the clip version, it stores only the file name in textPath,
     * and an empty title leaves textPath unchanged while still returning true.
     */
    public static boolean getThemePipBitMap(final String appRootPath, final String dirType,
                                            final FxThemeU3DEffectTextEntity textEntity) {
        int videoWidth = EnVideoEditor.INSTANCE.getWidth();
        Bitmap textBitmap = null;
        FileOutputStream fosText = null;
        boolean isSuccess = true;
        try {
            if (TextUtils.isEmpty(textEntity.textTitle)) {
                //虚拟文字，不处理
            } else {
                final String picDirPath = appRootPath + EnFileManager.U3D_TEXT_PIC_PATH;
                FileUtil.mkdirs(picDirPath);
                // Uses the same width tiers as the subtitle renderer, but the size is not scaled
                // afterwards.
                float newSize = 30f;
                if (videoWidth >= 2048) {
                    newSize = 300f;
                } else if (videoWidth >= 1440) {
                    newSize = 200f;
                } else if (videoWidth >= 1080) {
                    newSize = 120f;
                } else {
                    final String[] titles = textEntity.textTitle.split("\n");
                    if (titles.length <= 2 && textEntity.textTitle.length() <= 20) {
                        newSize = 60f;
                    } else {
                        newSize = 30f;
                    }
                }
                // The key includes the directory type, video width, color, alignment, size fields,
                // app version and title, so a repeat call with the same values finds the existing
                // file.
                final String picName = ImageCacheNames.getCacheName(dirType + videoWidth
                        + textEntity.textColor
                        + textEntity.textAlign
                        + textEntity.textHeight
                        + textEntity.textScale
                        + textEntity.textWidth
                        + AppVersionInfo.INSTANCE.getVersionName(AppStatics.context())
                        + textEntity.textTitle) + ".png";
                final String picPath = picDirPath + picName;
                if (FileUtil.isFile(picPath)) {
                    //文件已存在，不再生成
                } else {
                    // Example: video width 1080 and textScale 0.5 give a width of 540, and a
                    // textHeight to textWidth ratio of 0.25 gives a height of 135.
                    int newTextWidth = Math.round((float) videoWidth * textEntity.textScale);
                    int newTextHeight = Math.round(newTextWidth * (textEntity.textHeight / textEntity.textWidth));
                    textBitmap = Bitmap.createBitmap(newTextWidth, newTextHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(textBitmap);
                    canvas1.drawColor(Color.TRANSPARENT);//清空背景色
                    TextPaint mPaint1 = new TextPaint();
                    mPaint1.setStyle(Paint.Style.FILL);
                    mPaint1.setColor(textEntity.textColor);
                    mPaint1.setAntiAlias(true);//设置抗锯齿(字体边缘平滑)

                    Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
                    //设置文本水平向左，居中，向右，
                    if (textEntity.textAlign == 1) {
                        // True when the language string is a substring of "ar-fa". Unlike the
                        // subtitle renderer, the half-glyph trim here is unconditional and is
                        // measured at the paint's default text size.
                        if ("ar-fa".contains(AppVersionInfo.INSTANCE.getSystemLanguage())) {
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            //对齐方式为向右时，绘制宽度缩减半个字宽
                            Rect rect = new Rect();
                            mPaint1.getTextBounds("h",
                                    0, 1, rect);
                            newTextWidth = newTextWidth - rect.width() / 2;//绘制宽度
                        } else {
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                        }
                    } else if (textEntity.textAlign == 2) {
                        alignment = Layout.Alignment.ALIGN_CENTER;
                    } else if (textEntity.textAlign == 3) {
                        if ("ar-fa".contains(AppVersionInfo.INSTANCE.getSystemLanguage())) {
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                        } else {
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            //对齐方式为向右时，绘制宽度缩减半个字宽
                            Rect rect = new Rect();
                            mPaint1.getTextBounds("h",
                                    0, 1, rect);
                            newTextWidth = newTextWidth - rect.width() / 2;//绘制宽度
                        }
                    }
                    // The same shrinking loop as the subtitle renderer: steps of 1 at 6 or more
                    // and 0.1 below, drawing once the layout fits or the size reaches 0.1.
                    while (true) {
                        mPaint1.setTextSize(newSize);
                        StaticLayout layout = new StaticLayout(textEntity.textTitle, mPaint1, newTextWidth, alignment, 1.0F, 0.0F, false);
                        int layoutHeight = layout.getHeight();
                        if (layoutHeight > newTextHeight && newSize > 0.1f) {//文字超出高度时逐步缩小字号
                            if (newSize < 6.0f) {
                                newSize -= 0.1f;
                            } else {
                                newSize -= 1.0f;
                            }
                        } else {
                            canvas1.translate(0f,
                                    Math.abs(layoutHeight - newTextHeight) / 2.0f);
                            PaintFlagsDrawFilter paintDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            canvas1.setDrawFilter(paintDrawFilter);
                            layout.draw(canvas1);
                            break;
                        }
                    }
                    fosText = new FileOutputStream(picPath);//写文件
                    textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosText);
                }
                // Stores picName rather than picPath, so only the file name is kept here.
                textEntity.textPath = picName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (null != fosText) {
                    fosText.close();
                }
                if (null != textBitmap && !textBitmap.isRecycled()) {
                    textBitmap.recycle();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Writes b as PNG to filePath and then recycles it, even when writing failed, so the caller
     * must not use b afterwards. A null bitmap or a null or empty path returns without writing or
     * recycling.
     */
    public static void saveDrawToSdCard(String filePath, Bitmap b) {
        if (b == null || filePath == null || filePath.equalsIgnoreCase("")) {
            return;
        }
        try {
            final File file = new File(filePath);
            final BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                // The inner finally closes the stream even when compress or flush throws; the
                // outer catches only log.
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }
}
