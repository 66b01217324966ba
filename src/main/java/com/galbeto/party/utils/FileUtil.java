/*
 * File helpers for a temporary directory, the app's cache directory and shrinking images before
 * use. getSmallBitmap first reads only the image size, then picks a power-of-two sample size,
 * decodes at that size and writes a JPEG into the directory given by getCachePath.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final int SMALL_SIZE = 480;

    public static void initTempFileDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories, and its result is not checked.
            file.mkdirs();
        }
    }

    /**
     * Deletes the files in dir and keeps dir itself.
     */
    public static void clearDirectory(String dir) {
        // listFiles returns null when dir is missing or is not a directory, and then nothing is
        // deleted.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first because File.delete does not remove a
                    // directory that still has entries.
                    clearDirectory(file.getPath());
                }
                file.delete();
            }
        }
    }

    public static File getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache directory can be null when shared storage is unavailable, so the
        // internal cache directory is used instead.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A JPEG copy of the image at path whose sides are at most about twice SMALL_SIZE. Returns the
     * original file when it cannot be read.
     */
    public static File getSmallBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both sides stay at 480 or more after the next halving. For a
        // 2000x1500 image, sample 2 passes (1000x750) and sample 4 fails (375 < 480), so the image
        // decodes at 1000x750; an unreadable file leaves outWidth at -1, so the loop never runs.
        while (options.outWidth / (sample * 2) >= SMALL_SIZE && options.outHeight / (sample * 2) >= SMALL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        // The name is small- plus the source file's name, so a later source with the same name
        // overwrites the earlier copy.
        File file = new File(getCachePath(context), "small-" + new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        }
        return file;
    }
}
