/*
 * Contract for values that build a keyframe animation and report staticness.
 */
package app.animation;

import keyframe.KeyframeAnimation;

import java.util.List;

public interface AnimatableValue {

    KeyframeAnimation createValue();

    List getKeyframes();

    boolean isStatic();

}
