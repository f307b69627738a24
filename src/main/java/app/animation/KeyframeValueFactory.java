/*
 * Wraps a keyframe list and builds a new animation on each createValue call. The animation class
 * and its second argument are chosen by the integer type given at construction.
 */
package app.animation;

import keyframe.KeyframeAnimation;
import keyframe.ListKeyframeAnimation;
import keyframe.TypedKeyframeAnimation;
import keyframe.VariantKeyframeAnimation;
import app.timeline.ListBackedItem;

import java.util.List;

public final class KeyframeValueFactory extends ListBackedItem {

    ///////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////

    public KeyframeValueFactory(List value, int type) {
        // The superclass always receives 2 here, whatever the type; type is kept in its own field
        // for createValue.
        super(value, 2);
        this.type = type;
    }

    ///////////////////////////////////////////
    // 方法
    ///////////////////////////////////////////

    @Override
    public final KeyframeAnimation createValue() {
        // For example, type 3 yields a VariantKeyframeAnimation with second argument 1 and type 5
        // a ListKeyframeAnimation. Any value outside 0 to 5, negatives included, yields a
        // TypedKeyframeAnimation with 2.
        switch (type) {
            case 0:
                return new TypedKeyframeAnimation((List) values, 0);

            case 1:
                return new VariantKeyframeAnimation((List) values, 0);

            case 2:
                return new TypedKeyframeAnimation((List) values, 1);

            case 3:
                return new VariantKeyframeAnimation((List) values, 1);

            case 4:
                return new VariantKeyframeAnimation((List) values, 2);

            case 5:
                return new ListKeyframeAnimation((List) values);

            default:
                return new TypedKeyframeAnimation((List) values, 2);
        }
    }

    ///////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////

    public final int type;

}
