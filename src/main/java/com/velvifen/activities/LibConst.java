/*
 * Intent extra keys: the picture's file path, and the folder to store it in, relative to external
 * storage.
 */
package com.velvifen.activities;

public class LibConst {
    // extras read by SaveAndShareActivity
    public static final String INT_IMAGEPATH = "image_path";
    public static final String INT_STOREPATH = "store_path";
}
