package editor

import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.effect.VideoNormEffect

/**
 * Fits a clip into the preview for its clip normalising effect: from the view aspect, the source
 * aspect (turned by the clip rotation), the stored offset, zoom and fit mode it sets the effect's
 * scale and position and keeps the values written back to the clip. Fit mode 0 keeps the whole
 * picture inside the view (zoom at least 1 is the user's zoom); mode 1 fills the view (the zoom is
 * raised so no border is left).
 */
class ZoomTransform(private val effect: VideoNormEffect) {
    var zoom: Float = 1f
        private set
    var fitMode: Int = 0
        private set
    private var offset = Vec2(0f, 0f)

    fun configure(viewAspect: Float, sourceAspect: Float, position: Vec2, scale: Float, rotation: Int, mode: Int) {
        val turned = if (rotation % 180 != 0 && sourceAspect > 0f) 1f / sourceAspect else sourceAspect
        fitMode = mode
        zoom = if (scale > 0f) scale else 1f
        if (mode == 1 && turned > 0f && viewAspect > 0f) {
            val fill = if (turned > viewAspect) turned / viewAspect else viewAspect / turned
            zoom = maxOf(zoom, fill)
        }
        offset = Vec2(position.x, position.y)
        effect.setScale(Vec2(zoom, zoom))
        effect.setPosition(Vec3(offset.x, offset.y, 0f))
    }

    fun getNormalizedOffset(): Vec2 = offset
}
