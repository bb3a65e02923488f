/*
 * Turns a bitmap into a cache file and returns that File whether or not the write succeeded; on
 * IOException the error is only printed, so the file may be missing or partial.
 */
package com.velvifen.activities;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImage {
    // writes the bitmap as a JPEG into the app's cache folder
    public static File tempImage(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 95 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
