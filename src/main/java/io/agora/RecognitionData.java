/*
 * Carries one detection result: the rectangles found, which kind of target they mark, a
 * caller-chosen tag, and optional bitmaps and a file for the image before and after processing.
 * isVaildRecognition tells callers whether the result holds anything usable. Equality and hashing
 * look only at rects, type and tag, so the bitmaps and file never affect them.
 */
package io.agora;

import android.graphics.Bitmap;
import android.support.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.opencv.core.Rect;

/**
 * 识别的数据
 */
public class RecognitionData {

    /**
     * -1 marks a result whose kind is unknown, and isVaildRecognition rejects it.
     */
    public static final int TYPE_RECOGNITON_UNKNOWN = -1;
    public static final int TYPE_RECOGNITON_FRONTAL_FACE = 0;
    public static final int TYPE_RECOGNITON_EYES = 1;
    public static final int TYPE_RECOGNITON_PROFILE_FACE = 2;

    /**
     * Source-only IntDef: lint restricts setType arguments to the four constants, but nothing
     * checks values at runtime, and the constructor's type parameter carries no annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_RECOGNITON_EYES, TYPE_RECOGNITON_FRONTAL_FACE, TYPE_RECOGNITON_PROFILE_FACE, TYPE_RECOGNITON_UNKNOWN})
    public @interface Type {
    }

    private Bitmap recognitionPreBitmap;
    private Bitmap recognitionPostBitmap;
    private File recognitionPostFile;
    private List<Rect> rects;
    private int type;
    private String tag;


    public RecognitionData(List<Rect> rects, int type, String tag) {
        this.rects = rects;
        this.type = type;
        this.tag = tag;
    }

    public Bitmap getRecognitionPreBitmap() {
        return recognitionPreBitmap;
    }

    public void setRecognitionPreBitmap(Bitmap recognitionPreBitmap) {
        this.recognitionPreBitmap = recognitionPreBitmap;
    }

    public Bitmap getRecognitionPostBitmap() {
        return recognitionPostBitmap;
    }

    public void setRecognitionPostBitmap(Bitmap recognitionPostBitmap) {
        this.recognitionPostBitmap = recognitionPostBitmap;
    }

    public File getRecognitionPostFile() {
        return recognitionPostFile;
    }

    public void setRecognitionPostFile(File recognitionPostFile) {
        this.recognitionPostFile = recognitionPostFile;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public void setRects(List<Rect> rects) {
        this.rects = rects;
    }

    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    /**
     * True only for a known type with at least one rectangle. For example, type 0 with one Rect
     * gives true, while an empty or null list gives false.
     */
    public boolean isVaildRecognition() {
        return type != TYPE_RECOGNITON_UNKNOWN && rects != null && !rects.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecognitionData that = (RecognitionData) o;

        // Rect lists are compared by reference, not element by element, so results built from
        // separate lists with identical contents are unequal.
        return type == that.type && ((tag == null || tag.equals(that.tag)) && rects == that.rects);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination. A null tag leaves out the last step instead of
        // adding 0.
        int result = rects != null ? rects.hashCode() : 0;
        result = 31 * result + type;
        return tag != null ? 31 * result + tag.hashCode() : result;
    }

    @Override
    public String toString() {
        return "RecognitionData{" +
                "recognitionPreBitmap=" + recognitionPreBitmap +
                ", recognitionPostBitmap=" + recognitionPostBitmap +
                ", rects=" + rects +
                ", type=" + type +
                ", tag='" + tag + '\'' +
                '}';
    }
}
