/*
 * Turns a raw camera frame into a downsized JPEG in the app cache directory and emits its path.
 * compressImg wraps the bytes with size, format and mode in a YuvData, runs it through
 * Yuv420SPTransformer to get a Bitmap, drops null bitmaps, shrinks it with compress, and writes it
 * with createFile after the RxUtil thread transformer. Every call writes the same file name, so a
 * later image replaces the earlier one at the same path.
 */
package com.galbeto.party.identify;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.utils.RxUtil;

import io.agora.YuvData;
import io.agora.rx.transformation.Yuv420SPTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import rx.Observable;
import rx.functions.Func1;


public class CompressUitls {
    /**
     * Resolved once when the class loads, so the application context must already exist; it is the
     * fixed JPEG base name.
     */
    private static final String IMAGE_NAME = PartyApp.getContext().getResources().getString(R.string.app_name);

    /**
     * 将 byte 转成文件路径并返回。带压缩。
     *
     * @param data
     *         数据源。
     */
    public static Observable<String> compressImg(byte[] data, final int size, final int format, final int mode) {
        return Observable.just(data).map(new Func1() {
            @Override
            public Object call(Object o) {
                return new YuvData((byte[]) o, size, format, mode);
            }
        }).compose(new Yuv420SPTransformer()).filter(new Func1() {
            @Override
            public Object call(Object o) {
                // A null bitmap is dropped here, and the stream then completes without emitting
                // any path.
                return (Bitmap) o != null;
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return compress((Bitmap) o);
            }
        }).compose(RxUtil.computationThreadAndMainThread()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return createFile((Bitmap) o);
            }
        });
    }


    //压缩方法只压缩图片尺寸,不压缩质量
    private static Bitmap compress(Bitmap bitmap) {
        // About 447.2 pixels; a 400x300 bitmap is returned as is, while one with any side above
        // this is scaled so both sides fit and its area stays under 200000 pixels.
        double value = Math.sqrt(200000.0);
        if (bitmap.getWidth() > value || bitmap.getHeight() > value) {
            Matrix matrix = new Matrix();
            // The smaller ratio fits the longer side to about 447. For example, 1280x720 gives
            // min(0.349, 0.621) = 0.349, which makes about 447x251.
            double scale = Math.min(value / bitmap.getWidth(), value / bitmap.getHeight());
            matrix.postScale((float) scale, (float) scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static String createFile(Bitmap bitmap) {
        File dir = getDiskCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String path;
        File file = new File(dir + File.separator + IMAGE_NAME + ".jpg");

        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            // Quality 50; on IOException the emitted path is null rather than an error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOut);
            fileOut.flush();
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    private static File getDiskCacheDir() {
        File cacheDir;
        // Uses the external cache when storage is mounted or not removable, else the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = PartyApp.getContext().getExternalCacheDir();
        } else {
            cacheDir = PartyApp.getContext().getCacheDir();
        }
        return cacheDir;
    }
}
