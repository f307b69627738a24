/*
 * Blends two keyframe shapes into one and turns the result into an Android Path. getValue reads
 * the start and end ShapeData from a keyframe and mixes every initial point, control point and
 * vertex by the given progress. It writes them into the reused interpolatedShape, then rebuilds
 * the reused path field from that shape. The same ShapeData and Path objects come back on every
 * call, so the next call overwrites a Path a caller got earlier. The path-building step also
 * writes to the static scratch point MiscUtils.tempPoint.
 */
package app.animation.keyframe;

import android.graphics.Path;
import android.graphics.PointF;

import model.CubicCurveData;
import content.ShapeData;
import common.Logger;
import utils.MiscUtils;
import value.Keyframe;

import java.util.ArrayList;
import java.util.List;

public final class ShapePathInterpolator extends BaseKeyframeAnimation {

    /**
     * Output shape reused across calls; its curve list is grown or shrunk to the curve count of
     * each blend, so its CubicCurveData objects are reused.
     */
    public final ShapeData interpolatedShape = new ShapeData();
    public final Path path = new Path();

    public ShapePathInterpolator(List list) {
        super(list);
    }

    @Override
    public final Object getValue(Keyframe keyframe, float progress) {
        ShapeData startShape = (ShapeData) keyframe.startValue;
        ShapeData endShape = (ShapeData) keyframe.endValue;
        ShapeData interpolated = this.interpolatedShape;
        if (interpolated.initialPoint == null) {
            interpolated.initialPoint = new PointF();
        }
        // The result is closed when either end shape is closed.
        interpolated.closed = startShape.closed || endShape.closed;
        ArrayList startCurves = startShape.curves;
        ArrayList endCurves = endShape.curves;
        // A mismatch only logs a warning; the blend goes on using the shorter curve count.
        if (startCurves.size() != endCurves.size()) {
            Logger.warning("Curves must have the same number of control points. Shape 1: " + startCurves.size() + "\tShape 2: " + endCurves.size());
        }
        // For example, a start shape with 4 curves and an end shape with 3 gives 3, and the fourth
        // start curve is ignored.
        int shapeSize = Math.min(startCurves.size(), endCurves.size());
        ArrayList interpolatedCurves = interpolated.curves;
        // Brings the reused list to exactly shapeSize entries, adding fresh curves or removing
        // from the end, so the index loop below stays within all three lists.
        if (interpolatedCurves.size() < shapeSize) {
            for (int i = interpolatedCurves.size(); i < shapeSize; i++) {
                interpolatedCurves.add(new CubicCurveData());
            }
        } else if (interpolatedCurves.size() > shapeSize) {
            for (int i = interpolatedCurves.size() - 1; i >= shapeSize; i--) {
                interpolatedCurves.remove(interpolatedCurves.size() - 1);
            }
        }
        PointF initialPoint1 = startShape.initialPoint;
        PointF initialPoint2 = endShape.initialPoint;
        float startX = initialPoint1.x;
        float endX = initialPoint2.x;
        float newX = MiscUtils.lerp(startX, endX, progress);
        float newY = MiscUtils.lerp(initialPoint1.y, initialPoint2.y, progress);
        if (interpolated.initialPoint == null) {
            interpolated.initialPoint = new PointF();
        }
        interpolated.initialPoint.set(newX, newY);
        // Each index is blended on its own, so the loop can run backwards; control point 1,
        // control point 2 and the vertex are each mixed per coordinate through MiscUtils.lerp.
        for (int i = interpolatedCurves.size() - 1; i >= 0; i--) {
            CubicCurveData startCurve = (CubicCurveData) startCurves.get(i);
            CubicCurveData endCurve = (CubicCurveData) endCurves.get(i);
            CubicCurveData interpolatedCurve = (CubicCurveData) interpolatedCurves.get(i);
            PointF controlPoint1 = startCurve.controlPoint1;
            PointF controlPoint2 = endCurve.controlPoint1;
            float newControlPoint1X = MiscUtils.lerp(controlPoint1.x, controlPoint2.x, progress);
            float newControlPoint1Y = MiscUtils.lerp(controlPoint1.y, controlPoint2.y, progress);
            interpolatedCurve.controlPoint1.set(newControlPoint1X, newControlPoint1Y);
            PointF controlPoint3 = startCurve.controlPoint2;
            PointF controlPoint4 = endCurve.controlPoint2;
            float newControlPoint2X = MiscUtils.lerp(controlPoint3.x, controlPoint4.x, progress);
            float newControlPoint2Y = MiscUtils.lerp(controlPoint3.y, controlPoint4.y, progress);
            interpolatedCurve.controlPoint2.set(newControlPoint2X, newControlPoint2Y);
            PointF vertex1 = startCurve.vertex;
            PointF vertex2 = endCurve.vertex;
            float newVertexX = MiscUtils.lerp(vertex1.x, vertex2.x, progress);
            float newVertexY = MiscUtils.lerp(vertex1.y, vertex2.y, progress);
            interpolatedCurve.vertex.set(newVertexX, newVertexY);
        }
        Path outPath = this.path;
        // The path is cleared first, because the same Path object is rebuilt on every call.
        outPath.reset();
        PointF initialPoint = interpolated.initialPoint;
        outPath.moveTo(initialPoint.x, initialPoint.y);
        // Tracks the end of the previous segment, starting at the initial point.
        PointF currentPoint = MiscUtils.tempPoint;
        currentPoint.set(initialPoint.x, initialPoint.y);
        for (int i = 0; i < interpolatedCurves.size(); i++) {
            CubicCurveData curve = (CubicCurveData) interpolatedCurves.get(i);
            PointF controlPoint1 = curve.controlPoint1;
            PointF controlPoint2 = curve.controlPoint2;
            PointF vertex = curve.vertex;
            // When the first control point sits on the previous end and the second sits on the
            // vertex, the segment is drawn as a straight lineTo instead of a cubic.
            if (controlPoint1.equals(currentPoint) && controlPoint2.equals(vertex)) {
                outPath.lineTo(vertex.x, vertex.y);
            } else {
                outPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, vertex.x, vertex.y);
            }
            currentPoint.set(vertex.x, vertex.y);
        }
        // Closing is applied only after all segments have been added.
        if (interpolated.closed) {
            outPath.close();
        }
        return outPath;
    }
}
