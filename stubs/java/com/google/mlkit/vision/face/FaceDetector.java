/*
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit, not served). It finds faces for real with
 * OpenCV (org.openpnp:opencv, whose natives load on x86-64 and Arm) and OpenCV's frontal-face Haar
 * cascade, read from the file named by the system property mlkit.face.cascade (default: Debian's
 * opencv-data copy). The result comes back as a Task, like ML Kit's.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector implements Closeable {
    private static final String DEFAULT_CASCADE =
            "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";
    private static CascadeClassifier classifier;

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    private static synchronized CascadeClassifier classifier() {
        if (classifier == null) {
            nu.pattern.OpenCV.loadLocally();
            CascadeClassifier loaded =
                    new CascadeClassifier(System.getProperty("mlkit.face.cascade", DEFAULT_CASCADE));
            if (loaded.empty()) throw new IllegalStateException("face cascade not found");
            classifier = loaded;
        }
        return classifier;
    }

    public Task<List<Face>> process(InputImage image) {
        try {
            return Tasks.forResult(detect(image));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private List<Face> detect(InputImage image) {
        CascadeClassifier cascade = classifier();
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        Mat mat = new Mat(height, width, CvType.CV_8UC1);
        mat.put(0, 0, gray);
        Imgproc.equalizeHist(mat, mat);
        MatOfRect found = new MatOfRect();
        int neighbours = options.performanceMode == FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE ? 6 : 4;
        cascade.detectMultiScale(mat, found, 1.1, neighbours, 0, new Size(24, 24), new Size());
        List<Face> faces = new ArrayList<>();
        for (org.opencv.core.Rect r : found.toArray()) {
            faces.add(new Face(new Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
        }
        mat.release();
        found.release();
        return faces;
    }

    @Override
    public void close() {
    }
}
