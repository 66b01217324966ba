/*
 * Each frame is handled on its own in recognize. Its NV21 bytes are wrapped as one byte-wide
 * plane, and the top h rows, the luma and already a grey image, are turned by the sum of the
 * device's and the frame's rotations. The cascade's face rectangles, in the turned image's
 * coordinates, become the result, and every Mat made for the frame is freed before it returns.
 */
package io.agora.rx.transformation;

import com.galbeto.party.base.PartyApp;

import io.agora.MyOrientationManager;
import io.agora.OpencvConfig;
import io.agora.RecognitionData;
import io.agora.YuvData;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

import rx.Observable;

/**
 * Finds frontal faces in each frame: its luma plane, turned upright for the device's orientation,
 * goes through the face cascade. A frame whose cascade cannot be loaded gives an unknown result.
 */
public class CombinationYuvRecognitionTransformer implements Observable.Transformer<YuvData, RecognitionData> {

    @Override
    public Observable<RecognitionData> call(Observable<YuvData> source) {
        return source.map(CombinationYuvRecognitionTransformer::recognize);
    }

    private static RecognitionData recognize(YuvData data) {
        CascadeClassifier classifier = OpencvConfig.getFaceCascadeClassifier(PartyApp.getContext());
        if (classifier == null) {
            return new RecognitionData(null, RecognitionData.TYPE_RECOGNITON_UNKNOWN, null);
        }
        int w = data.getWidth();
        int h = data.getHeight();
        // NV21 holds h rows of luma then h / 2 rows of interleaved chroma: a 640 x 480 frame fills
        // 720 rows of 640 bytes.
        Mat yuv = new Mat(h + h / 2, w, CvType.CV_8UC1);
        yuv.put(0, 0, data.getData());
        Mat gray = Yuv420SPTransformer.rotate(yuv.submat(0, h, 0, w), MyOrientationManager.sOrientation + data.getRotate());
        // Measured on the turned image, so the smallest face looked for follows its upright
        // height.
        int minSize = Math.round(gray.rows() * OpencvConfig.RELATIVE_IMAGE_SIZE);
        MatOfRect faces = new MatOfRect();
        classifier.detectMultiScale(gray, faces, OpencvConfig.FACE_SCALE_FACTOR, 2, Objdetect.CASCADE_SCALE_IMAGE,
                new Size(minSize, minSize), new Size());
        RecognitionData result = new RecognitionData(faces.toList(), RecognitionData.TYPE_RECOGNITON_FRONTAL_FACE, null);
        faces.release();
        gray.release();
        yuv.release();
        return result;
    }
}
