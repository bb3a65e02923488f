/*
 * Static list shared between screens; it lives as long as the process.
 */
package com.velvifen.activities;

import java.util.ArrayList;

public class Const {
    // paths of the photos chosen in GalleryView; the editor reads them
    public static ArrayList<String> horizontalList = new ArrayList<String>();
}
