package com.velvifen.activities;

import android.graphics.Bitmap;

public class Utils {
    public static Bitmap txtBitmap2;
    public static Bitmap bitttu;
}
