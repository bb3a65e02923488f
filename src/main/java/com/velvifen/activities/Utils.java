/*
 * Static bitmap fields that keep whatever was last assigned until it is replaced or the process
 * ends.
 */
package com.velvifen.activities;

import android.graphics.Bitmap;

public class Utils {
    public static Bitmap textBitmap;
    public static Bitmap editedBitmap;
}
