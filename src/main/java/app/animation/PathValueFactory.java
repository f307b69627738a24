/*
 * Passes its value and type straight to ListBackedItem and turns the stored values into a fresh
 * PathKeyframeAnimation on each createValue call.
 */
package app.animation;

import keyframe.KeyframeAnimation;
import keyframe.PathKeyframeAnimation;
import app.timeline.ListBackedItem;

import java.util.List;

public final class PathValueFactory extends ListBackedItem {

    ///////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////

    public PathValueFactory(Object value, int type) {
        super(value, type);
    }

    ///////////////////////////////////////////
    // 方法
    ///////////////////////////////////////////

    @Override
    public final KeyframeAnimation createValue() {
        // values must be a List here, otherwise the cast throws ClassCastException.
        return new PathKeyframeAnimation((List) values);
    }

}
