/*
 * Bundles one reading of brightness, face state and sound level together with a file path, and
 * passes it between components as a Parcelable. Values arrive through the four-argument
 * constructor or through the setters. The parcel form writes a float, an int, a double and then a
 * string, and the Parcel constructor reads them in exactly that order, so a new field must go in
 * the same position in both. toString prints the three measurements but leaves out the file path.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EnvModel implements Parcelable {


    private float brightness;// 亮度
    private int face;// 人脸状态
    private double decibel; // 分贝
    private String filePath;

    public EnvModel() {
    }

    public EnvModel(float brightness, int face, double decibel, String filePath) {
        this.brightness = brightness;
        this.face = face;
        this.decibel = decibel;
        this.filePath = filePath;
    }

    protected EnvModel(Parcel in) {
        brightness = in.readFloat();
        face = in.readInt();
        decibel = in.readDouble();
        filePath = in.readString();
    }

    public static final Creator<EnvModel> CREATOR = new Creator<EnvModel>() {
        @Override
        public EnvModel createFromParcel(Parcel in) {
            return new EnvModel(in);
        }

        @Override
        public EnvModel[] newArray(int size) {
            return new EnvModel[size];
        }
    };

    /**
     * 获取亮度
     *
     * @return
     */
    public float getBrightness() {
        return brightness;
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * 获取人脸状态
     *
     * @return
     */
    public int getFace() {
        return face;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 设置人脸状态
     *
     * @param face
     */
    public void setFace(int face) {
        this.face = face;
    }

    /**
     * 获取分贝
     *
     * @return
     */
    public double getDecibel() {
        return decibel;
    }

    /**
     * 设置分贝
     *
     * @param decibel
     */
    public void setDecibel(double decibel) {
        this.decibel = decibel;
    }

    /**
     * Used for logging. The empty string literal adds nothing, so face's value runs straight into
     * the next label, e.g. decibel 40.5, face 1 and brightness 0.8 give "decibel:40.5   face1
     * brightness:0.8".
     */
    @Override
    public String toString() {
        return "decibel:" + decibel + "   face" + face + "" + "  brightness:" + brightness;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(brightness);
        dest.writeInt(face);
        dest.writeDouble(decibel);
        dest.writeString(filePath);
    }
}
