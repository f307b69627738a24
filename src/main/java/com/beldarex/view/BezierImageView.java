/*
 * Moves the view itself along a quadratic Bezier curve from a start point to an end point,
 * repeating without end. startBeizerAnimation builds a control point above the midpoint and runs a
 * ValueAnimator over Point values through BezierEvaluator. Each update writes the point into the
 * view's x and y. Both positions must be set before starting, and stopAnimation or detaching from
 * the window ends the loop.
 */
package com.beldarex.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;

public class BezierImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

    protected Point startPosition, endPosition;

    /**
     * Taken from the biv_image_res attribute and used as the view's background.
     */
    private final Drawable mDrawable;

    protected Paint mPaint;

    private ValueAnimator anim;

    protected Context mContext;

    public BezierImageView(Context context) {
        this(context, null);
    }

    public BezierImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BezierImageView, defStyle, 0);

        mDrawable = a.getDrawable(R.styleable.BezierImageView_biv_image_res);

        a.recycle();

        int sdk_version = Build.VERSION.SDK_INT;
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (sdk_version >= 16) {
            this.setBackground(mDrawable);
        } else {
            this.setBackgroundDrawable(mDrawable);
        }
    }

    public void setStartPosition(Point startP) {
        // Raises the given point by 10 pixels in place, so the caller's Point object changes as
        // well.
        startP.y -= 10;
        startPosition = startP;
    }

    public void setEndPosition(Point endP) {
        endPosition = endP;
    }

    public void startBeizerAnimation(int duration) {
        if (startPosition == null || endPosition == null) return;
        // The control point sits at the midpoint raised by 100dp; start (0,400), end (200,0) and
        // 100dp = 300px give (100,-100).
        int x = (startPosition.x + endPosition.x) / 2;
        int y = (startPosition.y + endPosition.y) / 2 - DensityTools.dp2px(mContext, 100);
        Point pointF1 = new Point(x, y);
        // Cancels any earlier run before the field is replaced.
        stopAnimation();
        anim = ValueAnimator.ofObject(new BezierEvaluator(pointF1), startPosition, endPosition);
        anim.addUpdateListener(this);// 给ValueAnimator设置了一个监听器，监听器是在其内部实现的
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each cycle jumps back to the start point and runs again.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        this.setX(point.x);
        this.setY(point.y);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    static public class BezierEvaluator implements TypeEvaluator<Point> {
        //二阶贝塞尔曲线的控制点
        private Point controllPoint;

        public BezierEvaluator(Point pointControll) {
            this.controllPoint = pointControll;
        }

        @Override
        public Point evaluate(final float p, final Point pointA, final Point pointB) {

            // Computes (1-p)²A + 2p(1-p)C + p²B per axis; with p = 0.5, A.x = 0, C.x = 100 and B.x
            // = 200 this gives 0 + 50 + 50 = 100, and the int cast truncates fractions.
            int x = (int) ((1 - p) * (1 - p) * pointA.x + 2 * p * (1 - p) * controllPoint.x + p * p * pointB.x);

            int y = (int) ((1 - p) * (1 - p) * pointA.y + 2 * p * (1 - p) * controllPoint.y + p * p * pointB.y);

            return new Point(x, y);
        }
    }

    /**
     * 动画停止
     */
    public void stopAnimation() {
        if (anim != null) {
            // Listeners go first so no further positions reach the view, and nulling the field
            // makes repeated calls do nothing.
            anim.removeAllUpdateListeners();
            anim.cancel();
            anim = null;
        }
    }


}
