/*
 * Combines separate x and y path values into one animatable value. createValue builds both path
 * animations and joins them in an ExtendImageMultipartImpl, and the pair counts as static only
 * when both halves are.
 */
package app.animation;

import keyframe.ExtendImageMultipartImpl;
import keyframe.KeyframeAnimation;
import keyframe.PathKeyframeAnimation;

import java.util.List;

public final class SplitDimensionPathValue implements AnimatableValue {

    ///////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////

    public SplitDimensionPathValue(PathValueFactory x, PathValueFactory y) {
        xValue = x;
        yValue = y;
    }

    ///////////////////////////////////////////
    // 方法
    ///////////////////////////////////////////

    @Override
    public final KeyframeAnimation createValue() {
        KeyframeAnimation xKeyframes = xValue.createValue();
        KeyframeAnimation yKeyframes = yValue.createValue();
        // These casts hold because PathValueFactory.createValue always returns a
        // PathKeyframeAnimation.
        PathKeyframeAnimation x = (PathKeyframeAnimation) xKeyframes;
        PathKeyframeAnimation y = (PathKeyframeAnimation) yKeyframes;
        return new ExtendImageMultipartImpl(x, y);
    }

    @Override
    public final List getKeyframes() {
        // The pair keeps no combined keyframe list, so every call throws.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isStatic() {
        // A single animated axis makes the whole value non-static.
        return xValue.isStatic() && yValue.isStatic();
    }

    ///////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////

    public final PathValueFactory xValue;
    public final PathValueFactory yValue;

}
