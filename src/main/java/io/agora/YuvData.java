/*
 * Read-only holder for one camera frame's YUV bytes, with its width, height and the rotation in
 * degrees to apply, as AudioVideoPreProcessing builds it for its listeners.
 */
package io.agora;

import java.util.Arrays;

/**
 * Yuv格式的数据
 */
public final class YuvData {
    private byte[] data;
    private int width;
    private int height;
    private int rotate;

    public YuvData(byte[] data,int width,int height,int rotate) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YuvData yuvData = (YuvData) o;

        // The byte array is compared by reference, matching hashCode, which uses the array's
        // identity hash; two frames with equal contents in different arrays are unequal.
        return data == yuvData.data && width == yuvData.width && height == yuvData.height && rotate == yuvData.rotate;
    }

    @Override
    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + rotate;
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so a full frame yields a very long string.
        return "YuvData{" +
                "data=" + Arrays.toString(data) +
                ", width=" + width +
                ", height=" + height +
                ", rotate=" + rotate +
                '}';
    }
}
