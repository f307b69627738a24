/*
 * Draws and edits a horizontal timeline of text overlays: a right-aligned strip of thumbnails with
 * divider marks, one bar per text entity of the chosen kind, a centre playhead, and trim thumbs on
 * the selected text (curText). onTouchEvent is the controller. ACTION_DOWN decides between
 * scrolling (Mode.TOUCH) and dragging a thumb (Mode.SLIDE) via evalPressedThumb. ACTION_MOVE
 * either scrolls startTimeline or rewrites curText's millisecond bounds. ACTION_UP snaps a dragged
 * edge to intArray positions, or picks the text under the playhead or hands off to inertia, which
 * later calls back into refreshUI. startTimeline, curText, state, pressedThumb and dxTime are
 * shared across touch, drawing and the right-thumb auto-move callbacks, and every change is
 * reported through OnTimelineListener.
 */
package com.beldarex.view.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.beldarex.tool.EdLog;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.TextManagerKt;

import java.util.List;

public class TextTimelineViewNew extends BaseTimelineViewNew {
    /**
     * Values for textTimeLineType read in onDraw: STATIC draws only plain texts (no
     * fxDynalTextEntity, not cover, not mark), DYNALMIC only non-cover, non-mark texts that have
     * an fxDynalTextEntity, and any other value draws every non-stt text.
     */
    public static int TEXT_TYPE_STATIC = 0;
    public static int TEXT_TYPE_DYNALMIC = 1;
    private final String TAG = "TextTimelineViewNew";
    /**
     * True from ACTION_DOWN until the gesture is reported finished; while it is set,
     * seekRenderTime ignores playback positions so they cannot move the timeline under the finger.
     */
    public boolean isTouching = false;
    private OnTimelineListener mTimeListener;
    /**
     * curText is the selected text whose bounds thumbs edit; mvText is the text under the playhead
     * while scrolling and is cleared on every down and up.
     */
    private TextEntity curText;
    private TextEntity mvText;

    /**
     * Pixel delta since the last handled move event; edge auto-scroll adds to it, and
     * rightThumbMoveLogic reads it to judge drag speed.
     */
    private float disx;

    /**
     * TOUCH scrolls the timeline, SLIDE drags a thumb of curText; ACTION_MOVE treats CLICK the
     * same as TOUCH, and every ACTION_UP resets this to TOUCH.
     */
    private BaseTimelineViewNew.Mode state = BaseTimelineViewNew.Mode.TOUCH;
    private int textTimeLineType = TEXT_TYPE_STATIC;

    /**
     * When either isLock is true or isShowThumb is false, thumb drags do not change curText and
     * onDraw skips the selection outline and thumbs.
     */
    private boolean isLock = false;

    private boolean isShowThumb = true;

    public TextTimelineViewNew(Context context) {
        super(context);
        initThumbs("TextTimeline");
    }

    public TextTimelineViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThumbs("TextTimeline");
    }

    public TextTimelineViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThumbs("TextTimeline");
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setTextTimeLineType(int type) {
        textTimeLineType = type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary-pointer events match no case, yet true is still
        // returned and the event is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                isTouchMoveLeftThumb = false;
                // Cancels any running inertia so a new touch starts from rest.
                initInertiaStatus();
                float x = event.getX();
                if (mTimeListener != null) {
                    mTimeListener.onTouchTimeline(this);
                }

                // Keeps the parent from stealing the horizontal drag; released at the end of
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastx = x;
                clickx = x;
                // Thumb hit-testing runs only with a selection, because evalPressedThumb reads
                // curText's bounds; without one the state stays TOUCH.
                if (curText != null) {
                    pressedThumb = evalPressedThumb(x);
                    if (pressedThumb == null) {
                        state = BaseTimelineViewNew.Mode.TOUCH;
                    } else {
                        state = BaseTimelineViewNew.Mode.SLIDE;
                    }
                }
                mvText = null;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRightThumbMoveParam();
                // A thumb drag finishes here only when a listener exists; otherwise the release
                // goes through the scroll branch below.
                if(state == Mode.SLIDE && curText!= null && mTimeListener!=null){
                    isTouching = false;
                    // 0 reports the left thumb, 1 the right.
                    mTimeListener.onTouchThumbUp(pressedThumb == Thumb.LEFT ? 0 : 1, curText);
                    state=Mode.TOUCH;
                    // The divider width, or 10 without its image, later adds half a divider of
                    // time to a snapped end.
                    int timeDividerWidth = 10;
                    if (timelineDividerImage != null) {  //竖线宽度
                        timeDividerWidth = timelineDividerImage.getWidth();
                    }
                    if (pressedThumb == Thumb.LEFT) {
                        // Snaps the whole text to any intArray value strictly within 200 ms of its
                        // start, shifting both ends by the same amount so its length is kept.
                        // Example: start 4.90 s, end 7.00 s, value 5000 gives start 5000 ms and
                        // end 7100 ms. Later values are compared against the already-moved start.
                        for (int i = 0; i < intArray.size(); i++) {
                            //当距离相差 200 毫秒内则进行吸附效果
                            if (curText != null && ((curText.startTime * 1000 < intArray.valueAt(i) && (intArray.valueAt(i) - curText.startTime * 1000) < 200)
                                    || (curText.startTime * 1000 > intArray.valueAt(i) && (curText.startTime * 1000 - intArray.valueAt(i)) < 200))) {//与起始位置距离比较近的时候
                                curText.gVideoStartTime = (int) (curText.gVideoStartTime + intArray.valueAt(i) - curText.startTime * 1000);
                                curText.gVideoEndTime = (int) (curText.gVideoEndTime + intArray.valueAt(i) - curText.startTime * 1000);
                                curText.startTime = (float) curText.gVideoStartTime / 1000;
                                curText.endTime = (float) curText.gVideoEndTime / 1000;
                                // After a snap the playhead shifts forward by 50 timeline units
                                // and the listener gets the new playhead time in seconds.
                                startTimeline = startTimeline + 50;
                                if (mTimeListener != null) {
                                    mTimeListener.onTouchTimelineUp(true, (float) (timelineToMsec(startTimeline)) / (1000.0f));
                                }
                                // Each snap that happens vibrates for 300 ms.
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(300);
                            }
                        }
                    } else if (pressedThumb == Thumb.RIGHT) {
                        // Only the end moves here. A value up to 200 ms after the end or up to 400
                        // ms before it pulls the end onto that value plus half a divider converted
                        // to ms. Example: end 4.85 s, value 5000 and divider 10 px give
                        // gVideoEndTime = 5000 + timelineToMsec(5).
                        for (int i = 0; i < intArray.size(); i++) {
                            try {
                                if (curText.endTime * 1000 < intArray.valueAt(i) && (intArray.valueAt(i) - curText.endTime * 1000 < 200)) {//与结束位置距离比较近的时候
                                    curText.gVideoEndTime = (int) (curText.gVideoEndTime + intArray.valueAt(i) - curText.endTime * 1000 + timelineToMsec(timeDividerWidth / 2));
                                    curText.endTime = (float) (curText.gVideoEndTime) / 1000;
                                    startTimeline = startTimeline - 50;
                                    if (mTimeListener != null) {
                                        mTimeListener.onTouchTimelineUp(true, (float) (timelineToMsec(startTimeline)) / (1000.0f));
                                    }
                                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(300);
                                } else if ((curText.endTime * 1000 > intArray.valueAt(i) && (curText.endTime * 1000 - intArray.valueAt(i) < 400))) {//与结束位置距离比较大的时候
                                    curText.gVideoEndTime = (int) (curText.gVideoEndTime + intArray.valueAt(i) - curText.endTime * 1000 + timelineToMsec(timeDividerWidth / 2));
                                    curText.endTime = (float) (curText.gVideoEndTime) / 1000;
                                    startTimeline = startTimeline - 50;
                                    if (mTimeListener != null) {
                                        mTimeListener.onTouchTimelineUp(true, (float) (timelineToMsec(startTimeline)) / (1000.0f));
                                    }
                                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(300);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }else{
                    // A tap or scroll release: fast flings start inertia and report 0, and the
                    // selection is settled later in refreshUI; otherwise the text under the
                    // playhead becomes the selection, possibly null.
                    lastx = 0;
                    x = event.getX();
                    pressedThumb=null;
                    state=Mode.TOUCH;
                    if(isNeedFastScroll()){
                        initInertiaOnUpHandler();
                        if (mTimeListener!=null) {
                            mTimeListener.onTouchTimelineUp(false,(float)0/1000.0f);
                        }
                    }else{
                        int mClickTimeline = timelineToMsec(startTimeline);
                        curText = findText(mClickTimeline);
                        if (mTimeListener!=null){
                            isTouching = false;
                            mTimeListener.onTouchTimelineUp(false,(float)(mClickTimeline)/1000.0f);
                        }
                    }
                }
                invalidate();
                mvText = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // With no media database, moves are ignored and lastx stays unchanged.
                if (mMediaDB == null) {
                    break;
                }
                float x_move = event.getX();
                disx = x_move - lastx;
                // Tiny deltas are skipped without updating lastx, so they add up into the next
                // handled move.
                if (Math.abs(disx) < 0.01) {
                    break;
                }
                initInertiaOnMoveHandler(disx);
                // Scrolling drops the selection and moves the content opposite to the finger,
                // clamped to [0, maxX].
                if ((state == BaseTimelineViewNew.Mode.TOUCH) || (state == Mode.CLICK)) {
                    curText = null;
                    startTimeline = startTimeline - disx;
                    if (startTimeline < 0.0f) {
                        startTimeline = 0.0f;
                    } else if (startTimeline > maxX) {
                        startTimeline = maxX;
                    }
                } else if (state == BaseTimelineViewNew.Mode.SLIDE && curText != null) {
                    // The break also skips updating lastx, so movement made while locked is
                    // measured from the last handled position.
                    if(isLock ||!isShowThumb){
                        break;
                    }
                    // 快速滑动时，指示界面往前滑动
                    if (x_move < scrollOffset && disx < 0) {
                        if (startTimeline>=scroll_step) {
                            disx = disx - scroll_step * ((scrollOffset - x_move) / scrollOffset);
                            startTimeline -= scroll_step * ((scrollOffset - x_move) / scrollOffset);
                        }else{
                            disx = disx - startTimeline;
                            startTimeline-=startTimeline;
                        }
                    } else if (x_move > dm.widthPixels - scrollOffset && disx > 0) { // 快速滑动时，指示界面往后滑动
                        //防止最后被来回拉长 避免越过结尾
                        if((startTimeline+scroll_step) > maxX) {
                            // A full step would pass maxX, so the scroll and disx are capped at
                            // the distance left to maxX.
                            disx += (maxX-startTimeline);
                            startTimeline+=(maxX-startTimeline);
                        } else {
                            // The factor is how far the finger is into the right margin: (x_move −
                            // (width − scrollOffset)) / scrollOffset.
                            disx += scroll_step * ((scrollOffset - dm.widthPixels + x_move) / scrollOffset);
                            startTimeline += scroll_step * ((scrollOffset - dm.widthPixels + x_move) / scrollOffset);
                        }
                    }
                    int msec = timelineToMsec(disx);
                    // The left thumb moves the whole text, since both ends shift by msec, once its
                    // start is above 0 or it is moving right from 0. Example: 1000–3000 ms with
                    // msec 200 gives 1200–3200, and dxTime is 2000.
                    if (pressedThumb == Thumb.LEFT) {
                        isTouchMoveLeftThumb = true;
                        if ((curText.gVideoStartTime > 0) || (curText.gVideoStartTime == 0 && msec > 0)) { //当前选择文字不为0时或者结束时间不超过最大值 同步改变结束时间
                            curText.gVideoEndTime += msec;
                            // If the end would pass durationMsec, it is pinned there and the start
                            // is placed dxTime before it, keeping the last length. Example: end
                            // 3200 with durationMsec 3100 gives 1100–3100.
                            if (curText.gVideoEndTime > durationMsec) { //结束时间大于视频总长度，则赋值为总长度
                                curText.gVideoEndTime = durationMsec;
                                curText.endTime = (float) (curText.gVideoEndTime) / 1000;
                                if (dxTime!=0){
                                    curText.gVideoStartTime = curText.gVideoEndTime-dxTime;
                                }
                            } else {
                                curText.gVideoStartTime += msec;
                                curText.endTime = (float) (curText.gVideoEndTime) / 1000;
                            }
                            dxTime = (int) (curText.gVideoEndTime - curText.gVideoStartTime);
                        }
                        //开始时间不能小于最短时间，小于则赋与最小值     开始时间最小为0，小于则等于0 将当前显示时间赋与开始时间
                        if (curText.gVideoStartTime > (int) (curText.gVideoEndTime - (this.CLIP_MIN_MSEC)))
                            curText.gVideoStartTime = (int) (curText.gVideoEndTime - (this.CLIP_MIN_MSEC));
                        // Clamping the start to 0 rebuilds the end from dxTime, so the length is
                        // kept at the left edge too.
                        if (curText.gVideoStartTime < 0) {
                            curText.gVideoStartTime = 0;
                            curText.gVideoEndTime = dxTime;
                            curText.endTime = (float) (curText.gVideoEndTime) / 1000;
                        }
                    } else {
                        // The right thumb changes only the end. The end is kept at least
                        // CLIP_MIN_MSEC after the start and at most the time of maxX, then
                        // auto-move is started or stopped by finger position.
                        curText.gVideoEndTime += msec;
                        //保证选择的最短时间
                        if (curText.gVideoEndTime < (int) (curText.gVideoStartTime + (this.CLIP_MIN_MSEC)))
                            curText.gVideoEndTime = (int) (curText.gVideoStartTime + (this.CLIP_MIN_MSEC));
                        //防止越过总长度
                        if (curText.gVideoEndTime > timelineToMsec(maxX))
                            curText.gVideoEndTime = timelineToMsec(maxX);
                        dxTime = (int) (curText.gVideoEndTime - curText.gVideoStartTime);
                        rightThumbMoveLogic(x_move);
                    }
                    if (mTimeListener != null) {
                        mTimeListener.onTouchThumbMv(pressedThumb == Thumb.LEFT ? 0 : 1, curText);
                    }
                }
                // Thumb drags report through onTouchThumbMv above; scrolling reports the playhead
                // time and the text under it.
                if (mTimeListener != null && state != Mode.SLIDE) {
                    mvText = findText(timelineToMsec(startTimeline));
                    mTimeListener.onTimeline(getTimeline());
                    mTimeListener.onCallback(mvText);
                }
                invalidate();
                // Updated only after a handled move, so disx is always measured from the last
                // position acted on.
                lastx = x_move;
                break;
        }
        return true;
    }

    public boolean isShowThumb() {
        return isShowThumb;
    }

    /**
     * Redraws so the thumbs appear or disappear at once; setLock below does not redraw.
     */
    public void setShowThumb(boolean showThumb) {
        isShowThumb = showThumb;
        invalidate();
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until there is data and a non-zero timeline and thumbnail width.
        if (mMediaDB == null || maxX == 0f || momentWidth == 0) return;
        int[] startEnd = calStartEnd(startTimeline);
        setPaint(5);
        // centerX is the playhead, so timeline position startTimeline sits at centerX. leftset
        // adds startEnd[0] frames of FRAME_WIDTH, and rightset is where maxX lands on screen.
        float leftset = centerX - startTimeline + startEnd[0] * FRAME_WIDTH;
        float rightset = centerX - startTimeline + maxX;
        if ((seekBitmapList != null) && (seekBitmapList.size() > 0)) {
            // Thumbnails are laid out from the end of seekBitmapList toward the left. Example:
            // width 1000, remainder 0, momentWidth 120, 10 bitmaps gives img_num 8, leftover 40
            // and start index 2. Bitmap 1 is then cropped to 40 px at leftset, and the full ones
            // begin 40 px later.
            int timeLineWidth = Math.round(rightset - leftset - maxX_remainder);
            int img_num = timeLineWidth / momentWidth;
            if (maxX_remainder > 0) {
                img_num++;
            }
            float moment_useless_Width = timeLineWidth % momentWidth;
            int startMomentNum = seekBitmapList.size() - img_num;
            // When no thumbnail fits (img_num ≤ 0), nothing more is drawn, including text bars and
            // thumbs.
            if (startMomentNum >= seekBitmapList.size()) {
                return;
            }
            int leftoverWidth = Math.round(moment_useless_Width);
            int i = startMomentNum;
            if (leftoverWidth > 0) {
                --i;
                if (i < 0) {
                    i = 0;
                }
                Bitmap src = seekBitmapList.get(i);
                if (src != null) {
                    Bitmap bitmap = getTimeLineLastBitmap(src, leftoverWidth);
                    if (bitmap != null)
                        canvas.drawBitmap(bitmap, leftset, top_offset + 0, null);
                }
                ++i;
            }
            if (i < 0) {
                i = 0;
            }
            int end = getLastIndex(leftset, rightset, i);
            for (int m = i; m < end; m++) {
                Bitmap src2 = seekBitmapList.get(m);
                if (src2 != null) {
                    canvas.drawBitmap(src2, (leftoverWidth + leftset + momentWidth * (m - i)), top_offset + 0, null);
                }
                // The divider for thumbnail key i−1 is drawn in the cropped leading area, placed
                // back by the rest of its second: 1000 minus its value mod 1000 ms.
                if (i > 0 && intArray.indexOfKey(i - 1) >= 0 && timelineDividerNew != null && !timelineDividerNew.isRecycled()) {
                    int lastTimeLineStartTimeTemp = intArray.valueAt(intArray.indexOfKey(i - 1)) % 1000;
                    getTimelineDividerNew();
                    canvas.drawBitmap(timelineDividerNew, leftoverWidth + leftset
                                    - msecToTimeline(1000 - lastTimeLineStartTimeTemp),
                            top_offset, null);
                }
                // intArray is looked up by thumbnail index; the value mod 1000 ms gives the
                // divider's offset inside that thumbnail, and dividers within 1 px of the timeline
                // end are skipped.
                if (intArray.indexOfKey(m) >= 0 && timelineDividerNew != null && !timelineDividerNew.isRecycled()) {
                    int timeLineStartTimeTemp = intArray.valueAt(intArray.indexOfKey(m)) % 1000;
                    float xSet = leftoverWidth + leftset + momentWidth * (m - i)
                            + msecToTimeline(timeLineStartTimeTemp);
                    if ((xSet) < rightset - 1) {
                        getTimelineDividerNew();
                        canvas.drawBitmap(timelineDividerNew, xSet, top_offset, null);
                    }
                }
            }
        }
        float minTxLeft = 0, maxTxRight = 0;
        if (mMediaDB != null) {
            List<TextEntity> list = mMediaDB.getTotalTextList();
            for (int i = 0; i < list.size(); i++) {
                TextEntity txEntity = list.get(i);
                // Speech-to-text entries never get a bar.
                if(txEntity != null && txEntity.isStt()) continue;
                if (textTimeLineType == TEXT_TYPE_DYNALMIC ? (txEntity.fxDynalTextEntity != null&&!txEntity.isCoverText&&!txEntity.isMarkText) :
                                ((textTimeLineType != TEXT_TYPE_STATIC) || (txEntity.fxDynalTextEntity == null&&!txEntity.isCoverText&&!txEntity.isMarkText))) {
                    // Milliseconds become pixels as ms × FRAME_WIDTH / msec_frame. Example:
                    // FRAME_WIDTH 50, msec_frame 100 and start 2000 ms put the bar 1000 px right
                    // of the timeline origin.
                    float lx = -startTimeline * 1 + centerX + (int) ((txEntity.gVideoStartTime * FRAME_WIDTH * 1.f) / msec_frame);
                    float rx = (int) ((txEntity.gVideoEndTime - txEntity.gVideoStartTime) * 1.f * FRAME_WIDTH / msec_frame) + lx;
                    // The loop stops at the first bar starting past the timeline end, so later
                    // entries in the list are not drawn.
                    if (lx > rightset) {
                        break;
                    }
                    // Clipping also writes the shortened gVideoEndTime back into the entity, so
                    // drawing trims stored ends to the timeline end.
                    if (rx > rightset) {
                        txEntity.gVideoEndTime = (int) ((rightset - lx) * msec_frame / FRAME_WIDTH) + txEntity.gVideoStartTime;
                        rx = rightset;
                    }
                    if (curText != null && txEntity.equals(curText)) {
                        setPaint(4);
                    } else {
                        setPaint(0);
                    }
                    canvas.drawRect(lx, top_offset + 0, rx, mHeight, mPaint);
                    // These keep the selected bar's edges; the selection lines below use them.
                    if (curText != null && txEntity.equals(curText)) {
                        maxTxRight = rx;
                        minTxLeft=lx;
                    }
                }
            }
        }
        // The playhead axis is hidden while a thumb is being dragged.
        if (state != BaseTimelineViewNew.Mode.SLIDE) {
            setPaint(2);
            canvas.drawBitmap(axisBitmap, null, axisRect, null);
            canvas.drawBitmap(axisTriangleBitmap, null, axisTriangleRect, null);
        }
        if(!isLock && isShowThumb){
            if (curText != null && !isDragSelect && (state == BaseTimelineViewNew.Mode.CLICK
                    || state == BaseTimelineViewNew.Mode.SLIDE
                    || state == BaseTimelineViewNew.Mode.TOUCH)) {
                mPaint.setColor(lineColor);
                canvas.drawRect(minTxLeft, top_offset + 0, maxTxRight, top_offset + 0 + 1, mPaint);
                canvas.drawRect(minTxLeft, mHeight - 1, maxTxRight, mHeight, mPaint);
                // The selection edges are recomputed from curText, capped at the timeline end, and
                // left never exceeds right.
                float left = -startTimeline * 1 + centerX + (int) ((curText.gVideoStartTime * FRAME_WIDTH * 1.f) / msec_frame);
                float right = (int) ((curText.gVideoEndTime - curText.gVideoStartTime) * 1.f * FRAME_WIDTH / msec_frame) + left;
                if (right > rightset) {
                    right = rightset;
                }
                if (left > right) {
                    left = right;
                }
                // The thumb drawn last is on top: the dragged one while sliding; otherwise the
                // left one only when it is outside the leftmost sixth of the view, matching the
                // hit priority in evalPressedThumb.
                if (state == BaseTimelineViewNew.Mode.SLIDE && pressedThumb == Thumb.LEFT) {
                    drawThumb(right, false, canvas, Thumb.RIGHT);
                    drawThumb(left, true, canvas, Thumb.LEFT);
                } else if (state == BaseTimelineViewNew.Mode.SLIDE && pressedThumb == Thumb.RIGHT) {
                    drawThumb(left, false, canvas, Thumb.LEFT);
                    drawThumb(right, true, canvas, Thumb.RIGHT);
                } else {
                    if (left <= mWidth / 6) {
                        drawThumb(left, false, canvas, Thumb.LEFT);
                        drawThumb(right, false, canvas, Thumb.RIGHT);
                    } else {
                        drawThumb(right, false, canvas, Thumb.RIGHT);
                        drawThumb(left, false, canvas, Thumb.LEFT);
                    }
                }
            }
        }
    }

    /**轻量级刷新
     * 清除当前选中文字
     */
    @Override
    public void invalidateLight(){
        curText=null;
        invalidate();
    }

    /**
     * Returns 0 when there is no database or text list; otherwise counts through TextManagerKt.
     */
    public int findTextEntityCount(int textType) {
        if (mMediaDB == null) {
            return 0;
        }
        if (mMediaDB.getTotalTextList() == null) {
            return 0;
        }
        return TextManagerKt.getTextCount(mMediaDB, textType);
    }

    /**
     * Speech-to-text entities cannot be selected; the call is ignored and the old selection stays.
     */
    public void setCurTextEntity(TextEntity curTextEntity) {
        if (curTextEntity != null && curTextEntity.isStt()) {
            return;
        }
        this.curText = curTextEntity;
        state = BaseTimelineViewNew.Mode.TOUCH;
        invalidate();
    }

    public TextEntity findText(int timeMS) {
        return findText(timeMS, false);
    }

    /**
     * Among non-dynamic, non-cover, non-mark, non-stt texts whose [startTime, endTime) in seconds
     * holds the time, the highest sort wins, and ties keep the earlier entry. Example: 2500 ms →
     * 2.5 s; A 2–3 s sort 1 and B 2.4–4 s sort 3 give B.
     */
    public TextEntity findText(int timeMS, boolean allowMarkText) {
        if (mMediaDB == null) {
            return null;
        }
        TextEntity finded = null;
        float time = (float) timeMS / 1000;
        for (TextEntity e : mMediaDB.getTotalTextList()) {
            if ((e.fxDynalTextEntity == null&&!e.isCoverText&&!e.isMarkText) && !e.isStt()&&time >= e.startTime && time < e.endTime) {
                if (finded == null || e.sort > finded.sort) {
                    finded = e;
                }
            }
        }
        return finded;
    }

    public TextEntity findTextById(int id) {
        if (mMediaDB == null) {
            return null;
        }
        return TextManagerKt.getTextById(mMediaDB, id);
    }

    public TextEntity findTextCell(int timeMS) {
        return findTextCell(timeMS, false);
    }

    /**
     * Same filter and highest-sort rule as findText.
     */
    public TextEntity findTextCell(int timeMS, boolean allowMarkText) {
        if (mMediaDB == null) {
            return null;
        }
        TextEntity finded = null;
        float time = (float) timeMS / 1000;
        for (TextEntity e : mMediaDB.getTotalTextList()) {
            if ((e.fxDynalTextEntity == null&&!e.isCoverText&&!e.isMarkText) && !e.isStt() && time >= e.startTime && time < e.endTime) {
                if (finded == null || e.sort > finded.sort) {
                    finded = e;
                }
            }
        }
        return finded;
    }

    /**
     * Derives millisecond bounds from the second fields by truncation (1.2345 s → 1234 ms),
     * selects the text and redraws; the result is always true.
     */
    public boolean addTextEntity(TextEntity textEntity) {
        textEntity.gVideoStartTime = (int)(textEntity.startTime * 1000);
        textEntity.gVideoEndTime = (int)(textEntity.endTime * 1000);
        curText = textEntity;
        invalidate();
        return true;
    }

    /**
     * Converts playback time to a timeline offset. Example: 3000 ms with msec_frame 100 and
     * FRAME_WIDTH 50 gives startTimeline 1500. Only with force is the listener told the time and
     * the text there.
     */
    public void seekRenderTime(int renderTime, boolean force) {
        if (isTouching) {
            return;
        }
        startTimeline = (int) ((float)renderTime * 1.0f / (float)msec_frame * (float)FRAME_WIDTH);
        invalidate();
        if (!force) return;
        if (mTimeListener != null) {
            TextEntity text = findText(renderTime);
            mTimeListener.onTimeline(getTimelineF());
            mTimeListener.onCallback(text);
        }
    }

    public void setOnTimelineListener(OnTimelineListener mTimeListener) {
        this.mTimeListener = mTimeListener;
    }


    /**
     * Bar edges are computed as in onDraw, and each thumb's hit zone is ±touchThumbWidth around
     * its edge. In the leftmost sixth of the view or past the right edge, the right thumb is
     * tested first and must also be right of the left edge; elsewhere the left thumb wins
     * overlaps. null means scroll.
     */
    @Override
    protected BaseTimelineViewNew.Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        float lx = -startTimeline * 1 + centerX + (int) ((curText.gVideoStartTime * FRAME_WIDTH * 1.f) / msec_frame);
        float rx = (int) ((curText.gVideoEndTime - curText.gVideoStartTime) * 1.f * FRAME_WIDTH / msec_frame) + lx;
        if (touchX <= mWidth / 6 || touchX >= rx) {
            // 靠近屏幕左侧或位于结尾之后时优先判断右侧滑块
            if (touchX > (lx) &&
                    (touchX > rx - touchThumbWidth && touchX < rx + touchThumbWidth)) {
                result = Thumb.RIGHT;
            } else if (touchX > (lx) - touchThumbWidth
                    && touchX < (lx) + touchThumbWidth) {
                result = Thumb.LEFT;
            }
        } else {
            if (touchX > (lx) - touchThumbWidth
                    && touchX < (lx) + touchThumbWidth) {
                result = Thumb.LEFT;
            } else if (touchX > (rx) - touchThumbWidth
                    && touchX < (rx) + touchThumbWidth) {
                result = Thumb.RIGHT;
            }
        }
        return result;
    }

    /**
     * Reports the playhead time and the text under it after inertia steps; upOrDown ends the
     * touch, and at the end of a fling also selects that text and reports the release.
     */
    @Override
    protected void refreshUI(boolean upOrDown) {
        if (mTimeListener!=null) {
            int mClickTimeline = timelineToMsec(startTimeline);
            TextEntity textEntity = findText(mClickTimeline);
            mTimeListener.onTimeline(getTimeline());
            mTimeListener.onCallback(textEntity);
            if (upOrDown) {
                isTouching = false;
            }
            EdLog.i(TAG,"TextTimelineViewNew.refreshUI isDoingInertiaMoving:"+isDoingInertiaMoving+" isUp:"+upOrDown);
            if (isDoingInertiaMoving&&upOrDown) {
                curText = textEntity;
                mTimeListener.onTouchTimelineUp(false,(float)(mClickTimeline)/1000.0f);
            }
        }
    }

    /**
     * 拖动右键逻辑处理
     * @param x_move
     */
    private void rightThumbMoveLogic(float x_move){
        if(x_move>=dm.widthPixels-rightErrorValue&&disx<=10) { //当按住的位置处于屏幕的最右端 同时手指处于正常的刷选速度区域
            isThumbMoveRight = true;
            rightThumbMoveHandler();
        } else if (x_move<rightErrorValue&&disx>=-10) { //当按住的位置处于屏幕的最左端 同时手指处于正常的刷选速度区域
            isThumbMoveRight = false;
            rightThumbMoveHandler();
        } else if(x_move<dm.widthPixels-rightErrorValue||x_move>rightErrorValue){ //当按住的位置移动时
            stopRightThumbMoveParam();
        }
    }

    /**
     * One auto-move step scrolls by velocityX, clamped to [0, maxX], and stops at maxX. It grows
     * curText's end by the same amount in ms, stopping once the minimum length is hit and capping
     * the end at maxX.
     */
    @Override
    protected void moveRightRefreshUI(int velocityX) {
        startTimeline = startTimeline + velocityX;
        if (startTimeline < 0.0f) {
            startTimeline = 0.0f;
        } else if (startTimeline > maxX) {
            startTimeline = maxX;
            stopRightThumbMoveParam();
        }
        int msec = timelineToMsec((float) velocityX);
        if(curText == null){
            return;
        }
        //保证选择的最短时间
        curText.gVideoEndTime += msec;
        if (curText.gVideoEndTime < (int) (curText.gVideoStartTime + (this.CLIP_MIN_MSEC))) {
            curText.gVideoEndTime = (int) (curText.gVideoStartTime + (this.CLIP_MIN_MSEC));
            stopRightThumbMoveParam();
        }
        //防止越过总长度
        if (curText.gVideoEndTime > timelineToMsec(maxX))
            curText.gVideoEndTime = timelineToMsec(maxX);
        dxTime = (int) (curText.gVideoEndTime - curText.gVideoStartTime);
        if (mTimeListener != null) {
            mTimeListener.onTouchThumbMv(1, curText);//1是向右或结尾（向左是开头）
        }
    }

    /**
     * 不允许移动
     */
    private void stopRightThumbMoveParam() {
        isStopMoveHandler = true;
    }

    /**
     * Callbacks from the touch and inertia paths above: timeline position, text under the
     * playhead, gesture start and end, and thumb drag and release on curText.
     */
    public interface OnTimelineListener {
        void onTimeline(float time);

        void onCallback(TextEntity textEntity);

        /**
         * @param action
         * @param mediaTotalTimeF 相对总时间的媒体的起始位置 单位为秒
         */
        void onTouchTimelineUp(boolean action, float mediaTotalTimeF);

        void onTouchTimeline(TextTimelineViewNew v);

        /**
         * @param leftOrRightTimeVal 0 左侧时间 1 右侧时间
         */
        void onTouchThumbMv(int leftOrRightTimeVal, TextEntity textEntity);

        void onTouchThumbUp(int leftOrRightTimeVal, TextEntity textEntity);
    }
}
