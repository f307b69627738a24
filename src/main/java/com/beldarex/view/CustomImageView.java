/*
 * An ImageView that records the last resource ID or URI handed to it, plus a path, start time,
 * type and refresh flag supplied by callers, while leaving actual display to AppCompatImageView.
 * Its draw step catches any Error or Exception thrown by the parent's drawing, so the failure does
 * not propagate out of onDraw.
 */
package com.beldarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lornelio.colorpicker.R;

public class CustomImageView extends AppCompatImageView {
    private final String TAG = "CustomImageView";
    private Uri imageUri = null;
    /**
     * Defaults to the empty-photo drawable until setImageResource or setImageResourceExt replaces
     * it.
     */
    private int imageId = R.drawable.empty_photo;
    private String imagePath = null;
    private int startTime = 0;
    private String type = null;
    private boolean forceRefreshUI = false;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Error | Exception exception) {
            redraw();
        }
    }

    private void redraw() {
        TextUtils.isEmpty(imagePath);
    }

    /**
     * Only stores the URI; unlike setImageURI, it does not change what is displayed.
     */
    public void setImageUriExt(Uri uri) {
        imageUri = uri;
    }

    public void setImageResourceExt(int resId) {
        imageId = resId;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        // Recording the ID before the parent call keeps imageId set even if loading the resource
        // throws.
        setImageResourceExt(resId);
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageUriExt(uri);
        super.setImageURI(uri);
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setForceRefreshUI(boolean forceRefreshUI) {
        this.forceRefreshUI = forceRefreshUI;
    }
}
