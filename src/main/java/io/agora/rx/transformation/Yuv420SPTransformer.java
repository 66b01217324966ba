/*
 * toBitmap converts the whole NV21 frame to RGBA with OpenCV and turns it upright by the frame's
 * own rotation through rotate, which the face detector shares. It then repacks each pixel's four
 * bytes into the int colours a Bitmap takes, and frees the Mats once the bitmap exists.
 */
package io.agora.rx.transformation;

import android.graphics.Bitmap;

import io.agora.YuvData;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import rx.Observable;

/**
 * Turns each NV21 (YUV420SP) frame into an upright ARGB bitmap.
 */
public class Yuv420SPTransformer implements Observable.Transformer<YuvData, Bitmap> {

    @Override
    public Observable<Bitmap> call(Observable<YuvData> source) {
        return source.map(Yuv420SPTransformer::toBitmap);
    }

    private static Bitmap toBitmap(YuvData data) {
        int w = data.getWidth();
        int h = data.getHeight();
        Mat yuv = new Mat(h + h / 2, w, CvType.CV_8UC1);
        yuv.put(0, 0, data.getData());
        Mat rgba = new Mat();
        Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21);
        Mat upright = rotate(rgba, data.getRotate());
        byte[] bytes = new byte[(int) upright.total() * 4];
        upright.get(0, 0, bytes);
        int[] colors = new int[(int) upright.total()];
        for (int i = 0; i < colors.length; i++) {
            // OpenCV keeps R, G, B, A bytes while the int wants A, R, G, B: bytes 10, 20, 30, 255
            // give 0xFF0A141E. The & 0xff stops negative bytes spreading sign bits.
            colors[i] = (bytes[i * 4 + 3] & 0xff) << 24 | (bytes[i * 4] & 0xff) << 16
                    | (bytes[i * 4 + 1] & 0xff) << 8 | (bytes[i * 4 + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, upright.cols(), upright.rows(), Bitmap.Config.ARGB_8888);
        yuv.release();
        rgba.release();
        upright.release();
        return bitmap;
    }

    /**
     * src turned counter-clockwise by degree, rounded to quarter turns (the sense of OpenCV's
     * rotation angles). A copy is returned even for no turn.
     */
    static Mat rotate(Mat src, double degree) {
        // Rounds, then wraps into 0..3: -90 gives -1 % 4 = -1, then 3, a clockwise quarter; 450
        // gives 5 and so 1.
        int quarters = (int) (((Math.round(degree / 90) % 4) + 4) % 4);
        Mat dst = new Mat();
        switch (quarters) {
            case 1:
                Core.rotate(src, dst, Core.ROTATE_90_COUNTERCLOCKWISE);
                break;
            case 2:
                Core.rotate(src, dst, Core.ROTATE_180);
                break;
            case 3:
                Core.rotate(src, dst, Core.ROTATE_90_CLOCKWISE);
                break;
            default:
                src.copyTo(dst);
                break;
        }
        return dst;
    }
}
