/*
 * Holds one AnimatableValue, two KeyframeValueFactory instances, five PathValueFactory instances
 * and an a_2 reference as a ContentModel. Every field is final and is set only by the constructor.
 */
package app.animation;

import cn.thinkingdata.strategy.task.a_2;
import com.airbnb.lottie.u_2;
import content.Content;
import layer.Layer;
import shape.ContentModel;

public final class KeyframeBinder implements ContentModel {

    /**
     * Arguments are stored by position, not by name: anchor goes to positionValue, position to
     * scaleValue, scale to rotationValue, rotation to opacityValue and opacity to anchorValue, so
     * callers order values by the field they target.
     */
    public KeyframeBinder(a_2 task, AnimatableValue anchor, KeyframeValueFactory position, PathValueFactory scale, KeyframeValueFactory rotation, PathValueFactory opacity, PathValueFactory stroke, PathValueFactory trim, PathValueFactory dash) {
        this.task = task;
        this.positionValue = anchor;
        this.scaleValue = position;
        this.rotationValue = scale;
        this.opacityValue = rotation;
        this.anchorValue = opacity;
        this.strokeValue = stroke;
        this.trimValue = trim;
        this.dashValue = dash;
    }

    @Override
    public final Content createContent(u_2 lottieDrawable, Layer baseLayer) {
        return null;
    }

    public final a_2 task;
    public final AnimatableValue positionValue;
    public final KeyframeValueFactory scaleValue;
    public final PathValueFactory rotationValue;
    public final KeyframeValueFactory opacityValue;
    public final PathValueFactory anchorValue;
    public final PathValueFactory strokeValue;
    public final PathValueFactory trimValue;
    public final PathValueFactory dashValue;

}
