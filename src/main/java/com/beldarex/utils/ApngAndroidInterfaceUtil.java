/*
 * Decodes an APNG file into a list of frame bitmaps with per-frame delays for preview.
 * getApngFrames either decodes at full size on every call, or decodes a shrunk copy once and keeps
 * that list in a shared LRU cache keyed by path. decodeApngAllBitmaps reads frames in order,
 * renders each, copies or shrinks the result, then rewrites the stored durations once all frames
 * are read; readStream and compress are its helpers. A cached list is handed out as the same
 * instance to every caller, so recycling its bitmaps affects every holder.
 */
package com.beldarex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.LruCache;

import com.EditorApp;
import com.apng.ApngACTLChunk;
import com.apng.ApngFrame;
import com.apng.ApngFrameRender;
import com.apng.ApngReader;
import com.apng.FormatNotSupportException;
import com.apng.entity.ApngFrameData;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdLog;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * apngdroid bitmap预览处理类
 */
public class ApngAndroidInterfaceUtil {
    private final static String TAG = "ApngdroidInterfaceUtil";
    /**
     * When true, decoding writes each frame's raw and finished images as PNGs into a dump folder
     * named after the APNG, clearing that folder first.
     */
    private static boolean saveApngToSdcard = false;

    /**
     * apng在预览界面的最大显示尺寸
     */
    private final static float MAX_DISPLAY_APNG_SCALE = Math.max(40, Math.min(100, DeviceUtil.getScreenWidth(EditorApp.Companion.getApp()) / 10));

    //------------------------------start cache--------------------------------//

    /**
     * 内存缓存空间，可用内存的1/8，限制在20MB到80MB之间
     */
    private final static LruCache<String, ArrayList<ApngFrameData>> apngFramesRefMap = new LruCache<String, ArrayList<ApngFrameData>>((int) Math.max(1024 * 1024 * 20L,
            Math.min(1024 * 1024 * 80L, DeviceUtil.getAvailMemoryByte() / 8L))) {
        @Override
        protected int sizeOf(String key, ArrayList<ApngFrameData> value) {
            // Weighed at insertion as the sum of every frame bitmap's byte count, matching the
            // byte budget above.
            int size = 0;
            for (ApngFrameData frameData : value) {
                size += frameData.image.getByteCount();
            }
            return size;
        }
    };

    /**
     * 根据apng路径获取帧数组对象
     *
     * @param apngPath  apng文件的绝对路径
     * @param isCompres 是否根据缩略图占位的最大值来压缩处理,危险：尽可能可以重用内存池数据
     */
    public static ArrayList<ApngFrameData> getApngFrames(String apngPath, boolean isCompres) {
        // When FileUtil.isFile rejects the path, a fresh empty list is returned and nothing is
        // cached.
        if (!FileUtil.isFile(apngPath)) { //如果传进来的不是文件直接返回空列表
            return new ArrayList<>();
        }
        // Full-size frames bypass the cache both ways: each call decodes anew and the result is
        // never stored.
        if (!isCompres) {
            //必须不用从内存池获取数据，且返回的bitmap必须不是内存池重用对象
            return decodeApngAllBitmaps(apngPath, false);
        }
        // On a hit the cached list itself is returned; on a miss the decode stores its list before
        // returning it. A null from decoding is passed back as is and not cached, so the next call
        // decodes again.
        ArrayList<ApngFrameData> frameDatas = apngFramesRefMap.get(apngPath);
        if (frameDatas == null) {
            //必须压缩，则使用内存池的帧只能调用一次
            frameDatas = decodeApngAllBitmaps(apngPath, true);
        }
        return frameDatas;
    }

    /**
     * 根据apng路径获取帧数组对象
     *
     * @param apngPath apng文件的绝对路径
     */
    public static ArrayList<ApngFrameData> getApngFrames(String apngPath) {
        // Defaults to the uncached full-size path.
        return getApngFrames(apngPath, false);
    }
    //------------------------------end cache--------------------------------//


    //------------------------------start apng decode--------------------------------//

    /**
     * 解码apng的所有帧，
     * 危险：尽可能可以重用内存池数据
     *
     * @param path apng文件的绝对路径
     */
    private static ArrayList<ApngFrameData> decodeApngAllBitmaps(String path, boolean loadReuse) {
        ArrayList<ApngFrameData> apngFrameDatas = new ArrayList<ApngFrameData>();//长度是帧数
        try {
            ApngReader apngReader = new ApngReader(path);
            ApngACTLChunk actLChunk = apngReader.getACTL();//播放次数和帧数的数据块。
            ApngFrame currentFrame;
            ApngFrameRender apngFrameRender = null;
            String saveApngPngPath = null;
            if (saveApngToSdcard) {
                String apngName = FileUtil.getFileNameByPath(path);
                String endName = FileUtil.getFileNameNoEx(apngName);
                saveApngPngPath = VidFileManager.getDumpPath("anpg") + endName + File.separator;
                FileUtil.deleteAll(saveApngPngPath);
                FileUtil.mkdirs(saveApngPngPath);
            }
            int totalDuration = 0;
            // The loop count comes from the ACTL header, but a frame whose copy comes back null is
            // skipped, so list positions can lag behind i; setIndex keeps the header index.
            for (int i = 0; i < actLChunk.getNumFrames(); i++) {
                currentFrame = apngReader.nextFrame();
                if (currentFrame == null) {
                    // A missing frame abandons the whole decode and returns null, dropping the
                    // frames already collected.
                    return null;
                }
                byte[] buffer = readStream(currentFrame.getImageStream());
                if (buffer == null) {
                    continue;
                }

                //当前帧的原始图片
                Bitmap currentBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                // The renderer is created once, sized from the first frame, and reused for every
                // later frame.
                if (apngFrameRender == null) {
                    apngFrameRender = new ApngFrameRender();
                    apngFrameRender.prepare(currentFrame.getWidth(), currentFrame.getHeight());
                }

                Bitmap newCurrentBitmap = apngFrameRender.render(currentFrame, currentBitmap);
                if (saveApngToSdcard) {
                    FileUtil.saveBitmapToSdCardPNG(currentBitmap, saveApngPngPath + i + "_pre.png", 100, 0);
                }
                //释放原始图片
                if (!currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }
                currentBitmap = newCurrentBitmap;
                //当前帧的puzzle后的图片，根据自己的需求加工即可
                Bitmap puzzleBitmap;
                if (loadReuse) {
                    puzzleBitmap = compress(currentBitmap);
                } else {
                    if (!currentBitmap.isRecycled()) {
                        puzzleBitmap = Bitmap.createBitmap(currentBitmap);
                    } else {
                        puzzleBitmap = null;
                    }
                }
                if (puzzleBitmap != null) {
                    // The delay is converted to milliseconds; for example 1/10 gives 100. A zero
                    // denominator is treated as 100, as the format defines.
                    int delayDen = currentFrame.getDelayDen() == 0 ? 100 : currentFrame.getDelayDen();
                    int curDuration = currentFrame.getDelayNum() * 1000 / delayDen;
                    totalDuration += curDuration;
                    ApngFrameData frameData = new ApngFrameData(puzzleBitmap, curDuration);
                    frameData.setIndex(i);
                    // Set to the header count, which can exceed the list size when frames were
                    // skipped.
                    frameData.setFrameCounter(actLChunk.getNumFrames());
                    if (saveApngToSdcard) {
                        FileUtil.saveBitmapToSdCardPNG(puzzleBitmap, saveApngPngPath + i + ".png", 100, 0);
                    }
                    apngFrameDatas.add(frameData);
                }
            }
            //除最后一帧外，每帧记录总时长
            for (int i = 0, size = apngFrameDatas.size() - 1; i < size; i++) {
                ApngFrameData frameData = apngFrameDatas.get(i);
                frameData.setDuration(totalDuration);
            }
            if (loadReuse) {
                // Stored only after the loop finishes, so a decode cut short by an exception is
                // never cached.
                apngFramesRefMap.put(path, apngFrameDatas);
            }
        } catch (IOException e) {
            e.printStackTrace();
            EdLog.e(TAG, "decodeApngAllBitmaps path = " + path + " " + e.getLocalizedMessage());//记录异常日志
        } catch (FormatNotSupportException e) {
            e.printStackTrace();
            EdLog.e(TAG, "decodeApngAllBitmaps path = " + path + " " + e.getLocalizedMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            EdLog.e(TAG, "decodeApngAllBitmaps path = " + path + ", OutOfMemoryError");
        } catch (Throwable e) {
            e.printStackTrace();
            EdLog.e(TAG, "decodeApngAllBitmaps path = " + path + " " + e.getLocalizedMessage());
        }
        return apngFrameDatas;
    }

    /**
     * 压缩图片处理
     *
     * @return 按最大显示尺寸缩小后的新图片，原图已回收时返回null
     */
    private static Bitmap compress(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return null;
        }
        // The check and the scale both use height, so the image is never scaled up.
        if (bitmap.getHeight() < MAX_DISPLAY_APNG_SCALE) {
            return Bitmap.createBitmap(bitmap);
        }
        // A height of 200 with a 100-pixel target gives scale 0.5, so a 300x200 frame becomes
        // 150x100; width uses the same factor to keep the aspect ratio.
        float scale = MAX_DISPLAY_APNG_SCALE / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * Counts zero-length reads over the whole stream, not in a row, so the third such read ends
     * reading even if data would still follow.
     */
    private final static int MAX_ZERO_NUM = 3;//最多允许3次0读入

    /**
     * 普通的读流工具方法
     *
     * @throws Exception
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        // Reads in 1024-byte chunks until the end of the stream, then closes both streams; the
        // result may be empty but is never null.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        int zeroCounter = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
            if (len == 0 && ++zeroCounter >= MAX_ZERO_NUM) {
                break;
            }
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    //------------------------------end apng decode--------------------------------//
}
