/*
 * Horizontal RecyclerView that paints an overlay in onDrawForeground: time labels placed relative
 * to screen centre and shifted by offsetX, a rounded highlight box when a video fragment is
 * checked in EDITOR category, and in SOUND category a toggle icon with its caption.
 * dispatchTouchEvent inspects each event before normal handling. In SOUND category a press inside
 * the last drawn soundRect flips soundControlOn, release reports the new state to the listener,
 * and cancel reverts it. Labels come from setDatas and the category from setCategory.
 */
package com.obsavel.videoeditor.timelineview.view;

import com.obsavel.videoeditor.timelineview.R;

import app.timeline.IndexedLabel;
import app.timeline.TimelineScale;
import app.timeline.TimelineViewItem;

import callbacks.EmptyCallback;
import callbacks.SoundEditCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.u_2;
import androidx.recyclerview.widget.RecyclerView;

import timeline.listeners.SoundEditCallbackImpl;

import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;

import kotlin.reflect.AppStatics;

public class TimeLineRecyclerView extends RecyclerView {

    public Paint textPaint;
    public Context context;
    public Paint strokePaint;
    /**
     * Pixel height from time_line_height, also used as a horizontal margin when deciding which
     * labels are on screen.
     */
    public int timeLineHeight = 0;
    /**
     * Scroll distance in pixels subtracted from label positions and from the sound toggle's right
     * edge; larger values move both left.
     */
    public int offsetX = 0;
    /**
     * Font metrics bottom minus top, so it spans the full text extent including descent.
     */
    public float labelHeight = 0;
    public int screenWidth = 0;
    public boolean videoFragmentChecked = false;

    public List<TimelineScale> fragments;
    public List<IndexedLabel> labels;

    public int frameMarginTop = 0;
    public int frameHeight = 0;
    /**
     * Both start at screen centre, so the highlight box has zero width until these public fields
     * are changed.
     */
    public int highlightLeft = 0;
    public int highlightRight = 0;

    public float labelTopOffset = 0;

    /**
     * Vertical centre of the frame strip, used to centre the sound toggle.
     */
    public int centerY = 0;

    public BaseEffectViewGroup.Category category;
    public boolean soundControlOn = true;
    /**
     * Rebuilt on every SOUND-category draw and hit-tested on touch down; it stays null until the
     * first such draw, so earlier presses never toggle.
     */
    public RectF soundRect;
    public Bitmap soundNormalBitmap, soundSelectedBitmap;
    public DisplayMetrics displayMetrics;
    /**
     * Marks that this gesture's down flipped soundControlOn, so up reports the flip and cancel
     * undoes it.
     */
    public boolean soundToggleTouched = false;
    public SoundEditCallback soundControlListener;

    public TimeLineRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TimeLineRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setVideoFragments(List<TimelineScale> fragments) {
        this.fragments = fragments;

        if (fragments != null && fragments.size() > 0 ) {
            u_2.x(fragments.get(0));
            throw null;
        }
    }

    /**
     * Every constructor calls this; it builds both paints, reads dimension resources and decodes
     * icon bitmaps before any draw.
     */
    public final void init(Context context) {
        this.context = context;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        displayMetrics = context.getResources().getDisplayMetrics();
        textPaint.setStrokeWidth(displayMetrics.density * 2);
        // 10.67 sp is converted through the display metrics, so the label size follows the user's
        // font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.67f, context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(typeface);

        timeLineHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        labelHeight = metrics.bottom - metrics.top;
        screenWidth = displayMetrics.widthPixels;
        // Centres the text band inside the scale strip: a 40 px strip with 14 px text height gives
        // an offset of 13.
        labelTopOffset = (context.getResources().getDimensionPixelOffset(R.dimen.time_line_scale_height) - labelHeight) / 2;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(displayMetrics.density * 2);

        frameMarginTop = context.getResources().getDimensionPixelSize(R.dimen.time_line_frame_margintop);
        frameHeight = context.getResources().getDimensionPixelSize(R.dimen.time_line_frame_height);
        // Example: margin 20 and frame height 60 put centerY at 50.
        centerY = frameMarginTop + frameHeight / 2;
        highlightLeft = screenWidth / 2;
        highlightRight = screenWidth / 2;
        Bitmap transitionNormalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_transition_n);
        Bitmap transitionPressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_transition_s);
        // Both sound icons are decoded once here; the SOUND drawing code uses them directly.
        soundNormalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_music_original_n);
        soundSelectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_music_original_s);

    }

    /**
     * Needs at least two entries: index 1 supplies the labels, which stay unchanged when that
     * entry is null, and index 0 is read for its index. Fewer entries throw
     * IndexOutOfBoundsException. No redraw is requested here.
     */
    public void setDatas(List<TimelineViewItem> datas) {
        TimelineViewItem cutDatas = datas.get(1);
        if (cutDatas != null) {
            labels = cutDatas.items;
        }

        int width = datas.get(0).index;

    }

    public void setCategory(BaseEffectViewGroup.Category category) {
        this.category = category;
    }

    public void setVideoFragmentCheckedUI(boolean videoFragmentChecked) {
        this.videoFragmentChecked = videoFragmentChecked;
    }

    public void setSoundControlListener(SoundEditCallback soundControlListener) {
        this.soundControlListener = soundControlListener;
    }

    /**
     * Invalidates so the next draw shows the icon for the new state: the normal bitmap when on,
     * the selected bitmap when off.
     */
    public void setSoundControlOn(boolean soundControlOn) {
        this.soundControlOn = soundControlOn;
        this.invalidate();
    }

    public void setTransEditorListener(EmptyCallback emptyCallback) {

    }

    /**
     * Foreground is drawn after the children, so labels, highlight and sound toggle appear over
     * the item views.
     */
    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        if (labels != null) {
            int count = labels.size();

            for (int i = 0; i < count; i++) {

                IndexedLabel label = labels.get(i);

                if (label != null) {
                    int ms = label.order;
                    // scaleX is the value AppStatics.a returns for the label's order, less
                    // offsetX; a label whose value equals offsetX lands exactly at screen centre.
                    float scaleX = AppStatics.a(this.context, ms) - offsetX;
                    float currentX = screenWidth / 2.0f + scaleX;

                    float labelX = currentX + timeLineHeight;
                    // drawText takes a baseline, so the text sits at labelTopOffset + labelHeight,
                    // for example 13 + 14 = 27.
                    float labelY = labelTopOffset + labelHeight;

                    // Skips off-screen labels with a timeLineHeight margin on both sides: with
                    // screenWidth 1080 and timeLineHeight 60, a label is drawn only when currentX
                    // lies between -60 and 1140.
                    if (labelX >= 0 && currentX <= screenWidth + timeLineHeight) {
                        canvas.drawText(label.label, currentX, labelY, textPaint);
                    }
                }
            }
        }

        // The box runs from highlightLeft to highlightRight across the frame strip, inset 1 dp top
        // and bottom, with a 2 dp corner radius and a 2 dp white stroke.
        if (videoFragmentChecked && category == BaseEffectViewGroup.Category.EDITOR) {
            float mradius = 2 * displayMetrics.density;

            RectF rectHighLight = new RectF();
            rectHighLight.left = highlightLeft;
            rectHighLight.top = 1.0f * frameMarginTop + displayMetrics.density * 1;
            rectHighLight.right = highlightRight;
            rectHighLight.bottom = 1.0f * frameMarginTop + frameHeight - displayMetrics.density * 1;


            canvas.drawRoundRect(rectHighLight, mradius, mradius, strokePaint);
        }

        if (category == BaseEffectViewGroup.Category.EDITOR) {
            if (fragments != null && fragments.size() > 0 ) {
                for (int i = 1; i < fragments.size(); i++) {
                    u_2.x(fragments.get(i));
                }
            }
        }

        if (category == BaseEffectViewGroup.Category.SOUND) {
            String soundTxt = getResources().getString(R.string.original_sound);
            Rect rect = new Rect();
            // The caption is measured first so the toggle column can be as wide as the wider of
            // icon and caption.
            textPaint.getTextBounds(soundTxt, 0, soundTxt.length(), rect);

            int width = rect.width();
            int height = rect.height();
            soundRect = new RectF();
            // Both branches lay out identically; only the bitmap differs, normal when on and
            // selected when off.
            if (soundControlOn) {
                //截取图片矩形框
                Rect src = new Rect(0, 0, soundNormalBitmap.getWidth(), soundNormalBitmap.getHeight());
                // The right edge sits half an icon right of centre, moved 26 dp left and then by
                // offsetX: screen 1080, icon 60 px and density 3 give 540 + 30 - 78 = 492, minus
                // offsetX.
                soundRect.right = 1.0f * screenWidth / 2 + 1.0f * soundNormalBitmap.getWidth() / 2 - 26 * displayMetrics.density - offsetX;

                // Stacked height of caption, a 5 dp gap and the icon; the rectangle below is
                // centred on centerY with 1 dp of extra space above and below.
                int totalHeight = (int) (height + 5 * displayMetrics.density + soundNormalBitmap.getHeight());
                RectF dst = new RectF();
                // width becomes the wider of icon and caption, so the icon can be centred over the
                // caption in that column.
                if (soundNormalBitmap.getWidth() > width) {
                    soundRect.left = soundRect.right - soundNormalBitmap.getWidth();
                    width = soundNormalBitmap.getWidth();
                } else
                    soundRect.left = soundRect.right - width;
                soundRect.top = 1.0f * centerY - 1.0f * totalHeight / 2 - 1.0f * displayMetrics.density;
                soundRect.bottom = 1.0f * centerY + 1.0f * totalHeight / 2 + 1.0f * displayMetrics.density;
                // The icon is centred horizontally in the column and pinned to its top, leaving
                // the caption below it.
                dst.left = soundRect.left + 1.0f * width / 2 - 1.0f * soundNormalBitmap.getWidth() / 2;
                dst.right = soundRect.left + 1.0f * width / 2 + 1.0f * soundNormalBitmap.getWidth() / 2;
                dst.top = soundRect.top;
                dst.bottom = soundRect.top + soundNormalBitmap.getHeight();
                canvas.drawBitmap(soundNormalBitmap, src, dst, null);
            } else {
                //截取图片矩形框
                Rect src = new Rect(0, 0, soundSelectedBitmap.getWidth(), soundSelectedBitmap.getHeight());
                soundRect.right = 1.0f * screenWidth / 2 + 1.0f * soundSelectedBitmap.getWidth() / 2 - 26 * displayMetrics.density - offsetX;

                int totalHeight = (int) (height + 5 * displayMetrics.density + soundSelectedBitmap.getHeight());
                RectF dst = new RectF();
                if (soundSelectedBitmap.getWidth() > width) {
                    soundRect.left = soundRect.right - soundSelectedBitmap.getWidth();
                    width = soundSelectedBitmap.getWidth();
                } else
                    soundRect.left = soundRect.right - width;
                soundRect.top = 1.0f * centerY - 1.0f * totalHeight / 2 - 1.0f * displayMetrics.density;
                soundRect.bottom = 1.0f * centerY + 1.0f * totalHeight / 2 + 1.0f * displayMetrics.density;
                dst.left = soundRect.left + 1.0f * width / 2 - 1.0f * soundSelectedBitmap.getWidth() / 2;
                dst.right = soundRect.left + 1.0f * width / 2 + 1.0f * soundSelectedBitmap.getWidth() / 2;
                dst.top = soundRect.top;
                dst.bottom = soundRect.top + soundSelectedBitmap.getHeight();
                canvas.drawBitmap(soundSelectedBitmap, src, dst, null);
            }

            // textPaint is centre-aligned, so x is the column centre; the baseline sits half a
            // caption height above the rectangle's bottom.
            canvas.drawText(soundTxt, 1.0f * soundRect.left + 1.0f * width / 2, 1.0f * soundRect.bottom - 1.0f * height / 2, textPaint);
        }

    }

    /**
     * Every event is still passed on to RecyclerView, so scrolling keeps working and the result is
     * the superclass's.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (category == BaseEffectViewGroup.Category.EDITOR) {
                    float rawX = event.getRawX();
                    float rawY = event.getY();

                    if (fragments != null && fragments.size() > 0 ) {
                        for (int i = 0; i < fragments.size(); i++) {
                            u_2.x(fragments.get(i));
                        }
                    }
                } else if (category == BaseEffectViewGroup.Category.SOUND) {
                    // Uses view-local coordinates, matching soundRect, which is laid out in this
                    // view's drawing space.
                    float rawX = event.getX();
                    float rawY = event.getY();

                    // The flip happens at once on down but is reported only on up; for example, on
                    // turns off at down and applySoundState(false) is sent at up.
                    soundToggleTouched = false;
                    if (category == BaseEffectViewGroup.Category.SOUND) {
                        if (soundRect != null && soundRect.contains(rawX, rawY)) {
                            soundControlOn = !soundControlOn;
                            soundToggleTouched = true;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (category == BaseEffectViewGroup.Category.EDITOR) {

                } else if (category == BaseEffectViewGroup.Category.SOUND) {
                    // The listener must be a SoundEditCallbackImpl or the cast throws; invalidate
                    // redraws the icon for the new state.
                    if (soundControlListener != null && soundToggleTouched) {
                        ((SoundEditCallbackImpl) soundControlListener).applySoundState(soundControlOn);
                        invalidate();
                    }
                }
                // Reset after every up, in any category, so the next gesture starts clear.
                soundToggleTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture undoes the flip from its down, leaving soundControlOn as it
                // was and the listener never told.
                if (soundToggleTouched) {
                    soundControlOn = !soundControlOn;
                }
                soundToggleTouched = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
