/*
 * Holds the face-detection tuning constants and loads OpenCV Haar cascade classifiers from raw
 * resources, caching them by resource id in a static map. init() loads the native OpenCV library
 * and should run before any classifier is built. The face and eye getters copy their resource to a
 * private file, build the classifier from that path and return it, or null when it is empty.
 * clear() drops the cache so the next request rebuilds it.
 */
package io.agora;

import android.content.Context;
import android.support.annotation.RawRes;

import com.galbeto.party.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Scalar;
import org.opencv.objdetect.CascadeClassifier;

public class OpencvConfig {

    public static final String CASCADE_CLASSIFIER_PATH = "cascade.xml";
    // face-relate
    /**
     * 人脸识别时的缩放因子
     */
    public static final double FACE_SCALE_FACTOR = 1.1;
    /**
     * 人脸识别的最小尺寸比例(即小于这个尺寸不再识别)
     */
    public static final float RELATIVE_IMAGE_SIZE = 0.2f;

    // draw-relate
    public static final Scalar SCALAR_COLOR = new Scalar(0, 255, 0, 255);

    /**
     * Created lazily by getCascadeClassifier and set back to null by clear().
     */
    private static WeakHashMap<Integer, CascadeClassifier> sRefreshMap;

    public static void clear() {
        if (sRefreshMap != null) {
            sRefreshMap.clear();
            sRefreshMap = null;
        }
    }

    public static void init() {
        OpenCVLoader.initDebug();
    }

    /**
     * Returns the cached classifier for rawId or builds a new one from a file copy, because the
     * classifier constructor takes a file path; an IOException is only printed.
     */
    private static CascadeClassifier getCascadeClassifier(Context context, @RawRes int rawId) {
        if (sRefreshMap == null) {
            sRefreshMap = new WeakHashMap<>();
        }
        CascadeClassifier cascadeClassifier = sRefreshMap.get(rawId);
        if (cascadeClassifier == null) {
            try {
                InputStream is = context.getResources().openRawResource(rawId);
                File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
                // Every resource is written to the same file name, so each load replaces the
                // previous copy; the classifier reads the file when it is constructed.
                File cascadeFile = new File(cascadeDir, CASCADE_CLASSIFIER_PATH);
                FileOutputStream os = new FileOutputStream(cascadeFile);
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                cascadeClassifier = new CascadeClassifier(cascadeFile.getAbsolutePath());
                is.close();
                os.close();
                // An empty classifier means the cascade failed to load
                if (cascadeClassifier.empty()) {
                    return null;
                }
                sRefreshMap.put(rawId, cascadeClassifier);
                cascadeDir.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cascadeClassifier;
    }

    public static CascadeClassifier getFaceCascadeClassifier(Context context) {
        return getCascadeClassifier(context, R.raw.face);
    }

    public static CascadeClassifier getEyeCascadeClassicfier(Context context) {
        return getCascadeClassifier(context, R.raw.haarcascade_eye);
    }

}
