/*
 * Holds one fixed payload and hands it to the context callback on every evaluation, ignoring
 * render info and percent, while progress always reads as complete.
 */
package app.result;

import cn.thinkingdata.strategy.core.result.a_2;

import app.render.RenderContext;

import java.util.Collections;

/**
 * 常量结果类，值不随进度变化
 * 在所有进度上都返回同一个值
 */
public final class ConstantResult extends ResultBase {
    public final Object payload;

    public ConstantResult(a_2 context, Object payload) {
        super(Collections.emptyList());
        setCallback(context);
        this.payload = payload;
    }

    @Override
    public final float getProgress() {
        return 1.0f;
    }

    @Override
    public final Object evaluate() {
        // The same payload is passed as both arguments to the callback.
        return callback.b(payload, payload);
    }

    @Override
    public final Object evaluateAt(RenderContext renderInfo, float percent) {
        return evaluate();
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public final void recycle() {
        if (callback != null) {
            super.recycle();
        }
    }
}
