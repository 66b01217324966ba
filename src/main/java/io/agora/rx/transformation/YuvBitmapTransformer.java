package io.agora.rx.transformation;

import android.graphics.Bitmap;

import com.galbeto.party.constant.Constants;

import io.agora.YuvData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;

/**
 * Saves each frame as a JPEG in the room's photo directory and gives its path (null when it
 * could not be written).
 */
public class YuvBitmapTransformer implements Observable.Transformer<YuvData, String> {

    @Override
    public Observable<String> call(Observable<YuvData> source) {
        return source.compose(new Yuv420SPTransformer()).map(YuvBitmapTransformer::save);
    }

    private static String save(Bitmap bitmap) {
        File dir = new File(Constants.mPhotoFile);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
