/*
 * Emits, for each video frame from AudioVideoPreProcessing, the list of face rectangles the face
 * cascade finds. Subscribing adds a listener and starts native preprocessing. Each frame's luma
 * plane is rotated by the device orientation plus the frame rotation, scaled by 0.9, and scanned,
 * and the result goes to onNext on the preprocessing worker thread. Unsubscribing stops
 * preprocessing and releases the reused Mats.
 */
package io.agora.rx;

import com.galbeto.party.base.PartyApp;

import io.agora.MyOrientationManager;
import io.agora.OpencvConfig;
import io.agora.YuvData;
import io.agora.ex.AudioVideoPreProcessing;

import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class FaceRecognitionOnSubscribe implements Observable.OnSubscribe<List<Rect>> {

    /**
     * 0 means not yet computed; it is set from the first frame and then kept.
     */
    private int mAbsoluteFaceSize = 0;

    private Mat mYuvMat, mGray;
    private CascadeClassifier mJavaDetector;

    private AudioVideoPreProcessing mPreProcessing;

    public FaceRecognitionOnSubscribe(AudioVideoPreProcessing preProcessing) {
        mPreProcessing = preProcessing;
        init();
    }

    private void init() {
        mJavaDetector = OpencvConfig.getFaceCascadeClassifier(PartyApp.getContext());
    }

    @Override
    public void call(final Subscriber<? super List<Rect>> subscriber) {
        mPreProcessing.setListener(new AudioVideoPreProcessing.Listener() {
            @Override
            public void onSendPCMData(byte[] data) {

            }

            @Override
            public void onSendVideoData(YuvData data) {
                if (subscriber.isUnsubscribed() || data == null) {
                    return;
                }
                int w = data.getWidth();
                int h = data.getHeight();
                byte[] array = data.getData();
                int rotate = data.getRotate();
                if (mYuvMat == null) {
                    // Holds a 4:2:0 frame as one byte plane: h rows of luma, then h/2 rows of
                    // chroma. For example, 640x480 gives 720 rows by 640 columns. It is sized from
                    // the first frame and reused.
                    mYuvMat = new Mat(h + h / 2, w, CvType.CV_8UC1);
                }
                mYuvMat.put(0, 0, array);
                MatOfRect faces = new MatOfRect();
                // The top h rows are the luma plane, used directly as the grayscale image.
                mGray = mYuvMat.submat(0, h, 0, w);

                Mat matrix;
                // For example, a device at 90 and a frame rotation of 270 give 360, a full turn.
                final double degree = MyOrientationManager.sOrientation + rotate;
                // For multiples of 90 degrees, both an even number of quarter turns (0, 180, 360)
                // and an odd number turn about the image's center (cols/2, rows/2). A scale of
                // 0.9 shrinks the image by 10%.
                if (((int) ((degree % 90) + Math.round(degree / 90)) % 2 == 0)) {
                    matrix = Imgproc.getRotationMatrix2D(new Point(mGray.cols() / 2, mGray.rows() / 2), degree, 0.9);
                } else {
                    matrix = Imgproc.getRotationMatrix2D(new Point(mGray.cols() / 2, mGray.rows() / 2), degree, 0.9);
                }
                Mat rotateMat = new Mat();
                Imgproc.warpAffine(mGray, rotateMat, matrix, rotateMat.size());

                if (mAbsoluteFaceSize == 0) {
                    int height = rotateMat.rows();
                    // realSize only guards against a zero result; the stored size comes from the
                    // rotated image's rows, so 480 rows give round(96.0) = 96 pixels.
                    int realSize = Math.round(h * OpencvConfig.RELATIVE_IMAGE_SIZE);
                    if (realSize > 0) {
                        mAbsoluteFaceSize = Math.round(height * OpencvConfig.RELATIVE_IMAGE_SIZE);
                    }
                }

                if (mJavaDetector != null) {
                    // Uses minimum neighbors 2 and a square minimum window of mAbsoluteFaceSize;
                    // the empty maximum Size sets no upper limit.
                    mJavaDetector.detectMultiScale(rotateMat, faces, OpencvConfig.FACE_SCALE_FACTOR, 2, Objdetect.CASCADE_SCALE_IMAGE,
                            new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());
                }

                List<Rect> result = faces.toList();

                // An empty list is sent when no face is found or the classifier failed to load.
                subscriber.onNext(result);

                faces.release();
                matrix.release();
                rotateMat.release();
            }
        });

        // The listener is added before registration so the first forwarded frame already reaches
        // it.
        mPreProcessing.registerPreProcessing();

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                if (mPreProcessing != null) {
                    mPreProcessing.deregisterPreProcessing();
                }
                if (mYuvMat != null) {
                    mYuvMat.release();
                }
                if (mGray != null) {
                    mGray.release();
                }
                mJavaDetector = null;
            }
        });
    }
}
