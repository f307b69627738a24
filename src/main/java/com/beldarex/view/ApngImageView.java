/*
 * Plays an animated PNG by decoding its frames on a background thread into a shared synchronized
 * list, then stepping through them on the UI thread. A posted runnable calls setImageBitmap(null),
 * which the override treats as "advance one frame", and then reschedules itself after that frame's
 * delay. display() resets the index so playback starts at the first frame, and the attach, detach
 * and visibility callbacks start or stop the loop. The apngPath field marks which request is
 * current, so a decode that finishes after a newer request is discarded.
 */
package com.beldarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.apng.entity.ApngFrameData;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.utils.ApngAndroidInterfaceUtil;
import com.lornelio.colorpicker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 可播放动画的Imageview
 */

public class ApngImageView extends AppCompatImageView {

    private static final String TAG = "ApngImageView";

    /**
     * Starting tick interval in milliseconds; every frame that is advanced to replaces it with its
     * own delay.
     */
    private static final int DEFAULT_DELAY = 100;

    /**
     * Written by the decode thread and read on the UI thread; compound steps lock on the list
     * itself.
     */
    private final List<ApngFrameData> dataList = Collections.synchronizedList(new ArrayList<ApngFrameData>());

    /**
     * Set to -1 by display() so the first advance lands on index 0.
     */
    private int currentIndex = 0;

    private int currentBitmapDelay = DEFAULT_DELAY;

    private String apngPath;

    /**
     * Read only when a decode starts, so changing it affects later loads only.
     */
    private boolean compress = true;

    public ApngImageView(Context context) {
        super(context);
    }

    public ApngImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApngImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<ApngFrameData> getDataList() {
        // Hands out the live list, not a copy.
        return dataList;
    }

    public void displayByPath(String apngPath) {
        displayByPath(apngPath, null);
    }

    public void displayByPath(final String apngPath, final FinishCallback finishCallback) {
        // Same path with frames already loaded only restarts playback from the first frame;
        // nothing is decoded and finishCallback is not called.
        if (TextUtils.equals(apngPath, this.apngPath) && !dataList.isEmpty()) {
            display();
            return;
        }
        // Stops the old loop before its frames are cleared.
        removeCallbacks(runnable);
        // Clearing and setting the path under one lock means a running decode either adds before
        // the clear or later sees the new path and drops its frames.
        synchronized (dataList) {
            dataList.clear();
            this.apngPath = apngPath;
        }
        // A null or empty path shows the error icon and leaves the list empty.
        if (TextUtils.isEmpty(apngPath)) {
            this.apngPath = null;
            setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_error_outline_white_48dp));
            return;
        }
        ThreadUtil.getThreadPool(1).submit(() -> {
            final List<ApngFrameData> frameData = ApngAndroidInterfaceUtil.getApngFrames(apngPath, compress);
            synchronized (dataList) {
                // A newer path replaced this one while decoding, so these frames are dropped.
                if (!TextUtils.equals(apngPath, this.apngPath)) {
                    return;
                }
                dataList.addAll(frameData);
            }
            // No handler means the view is not attached; the frames stay loaded for
            // onAttachedToWindow to play, and the callback is not called.
            if (getHandler() == null) {
                return;
            }
            post(() -> {
                display();
                if (null != finishCallback) {
                    finishCallback.onFinish();
                }
            });
        });
    }


    public interface FinishCallback {
        void onFinish();
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hidden stops the loop; visible restarts it from the first frame.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            removeCallbacks(runnable);
        } else {
            display();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(runnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A real bitmap, or null with no frames, is shown as is; null with frames means advance
        // one frame, which is how the runnable drives playback.
        if (null != bm || dataList.isEmpty()) {
            super.setImageBitmap(bm);
        } else {
            // The index wraps, so with 3 frames it runs 0, 1, 2, 0 and so on.
            if (++currentIndex >= dataList.size()) {
                currentIndex = 0;
            }
            final ApngFrameData frameData = dataList.get(currentIndex);
            // Read before showing the frame, so the runnable's next postDelayed waits this frame's
            // delay.
            currentBitmapDelay = frameData.getDelay();
            final Bitmap image = frameData.image;
            if (null == image || image.isRecycled()) {
                // The recursive call passes a non-null bitmap, so it takes the first branch.
                setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_error_outline_white_48dp));
            } else {
                super.setImageBitmap(image);
            }
        }
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    private void display() {
        currentIndex = -1;
        if (!dataList.isEmpty()) {
            removeCallbacks(runnable);
            post(runnable);
        }
    }

    /**
     * Each tick advances one frame and reposts itself; only removeCallbacks(runnable) ends the
     * loop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setImageBitmap(null);
            postDelayed(this, currentBitmapDelay);
        }
    };
}
