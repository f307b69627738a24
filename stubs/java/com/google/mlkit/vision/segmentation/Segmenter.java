/*
 * Stand-in for ML Kit's selfie Segmenter (com.google.mlkit segmentation-selfie, not served). It
 * segments for real with OpenCV (org.openpnp:opencv): the person is taken to be around the largest
 * face the face-detection stand-in finds (widened to head and shoulders down to the bottom of the
 * image), or the middle of the image when there is none, and OpenCV's GrabCut separates them from
 * the background. The mask holds 1 for the person's pixels and 0 for the others.
 */
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class Segmenter implements Closeable {
    Segmenter() {
    }

    public Task<SegmentationMask> process(InputImage image) {
        try {
            return Tasks.forResult(segment(image));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private SegmentationMask segment(InputImage image) throws Exception {
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Face> faces = Tasks.await(FaceDetection.getClient().process(image));
        nu.pattern.OpenCV.loadLocally();

        org.opencv.core.Rect area;
        Face largest = null;
        for (Face f : faces) {
            if (largest == null || f.getBoundingBox().width() > largest.getBoundingBox().width()) largest = f;
        }
        if (largest != null) {
            Rect box = largest.getBoundingBox();
            int left = Math.max(1, box.left - box.width());
            int right = Math.min(width - 2, box.right + box.width());
            int top = Math.max(1, box.top - box.height() / 2);
            area = new org.opencv.core.Rect(left, top, Math.max(2, right - left), Math.max(2, height - 1 - top));
        } else {
            area = new org.opencv.core.Rect(width / 6, height / 10, width * 2 / 3, height * 9 / 10 - 1);
        }

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[width * height * 3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bgr[i * 3] = (byte) (p & 0xff);
            bgr[i * 3 + 1] = (byte) ((p >> 8) & 0xff);
            bgr[i * 3 + 2] = (byte) ((p >> 16) & 0xff);
        }
        Mat img = new Mat(height, width, CvType.CV_8UC3);
        img.put(0, 0, bgr);
        Mat mask = new Mat();
        Mat bgModel = new Mat();
        Mat fgModel = new Mat();
        Imgproc.grabCut(img, mask, area, bgModel, fgModel, 3, Imgproc.GC_INIT_WITH_RECT);
        // person: sure or probable foreground
        Mat fg = new Mat();
        Core.compare(mask, new Scalar(Imgproc.GC_PR_FGD), fg, Core.CMP_EQ);
        Mat sure = new Mat();
        Core.compare(mask, new Scalar(Imgproc.GC_FGD), sure, Core.CMP_EQ);
        Core.bitwise_or(fg, sure, fg);
        byte[] values = new byte[width * height];
        fg.get(0, 0, values);

        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        for (byte v : values) buffer.putFloat(v != 0 ? 1f : 0f);
        buffer.rewind();
        img.release();
        mask.release();
        bgModel.release();
        fgModel.release();
        fg.release();
        sure.release();
        return new SegmentationMask(buffer, width, height);
    }

    @Override
    public void close() {
    }
}
