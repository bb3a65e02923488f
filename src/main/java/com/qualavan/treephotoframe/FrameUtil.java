/*
 * Holds app-wide state in static fields shared between screens, such as the chosen frame bitmap,
 * the saved image path and the name of the previous screen. It also has helpers that turn a bitmap
 * into Base64 text and back.
 */
package com.qualavan.treephotoframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FrameUtil {
public static Bitmap selected_frame_bitmap ;
public static ArrayList<Integer> old_all_select_image=new ArrayList<Integer>();
public static ArrayList<Float> matrix_dx=new ArrayList<Float>();
public static ArrayList<Float> matrix_dy=new ArrayList<Float>();
public static ArrayList<String> replace_selected_image_list=new ArrayList<String>();
public static int old_json_lenth=0;
public static String save_final_image_path ;
public static ArrayList<String> selected_image_list=new ArrayList<String>();
public static String last_activity ;
public static ArrayList<String> list_select_unselect=new ArrayList<String>();


static public String BitMapToString(Bitmap bitmap){
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the text can be turned back into the same image by StringToBitMap.
    bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
    byte [] arr=baos.toByteArray();
    String result= Base64.encodeToString(arr, Base64.DEFAULT);
    return result;
}
static public Bitmap StringToBitMap(String encodedString) {
    try {
        // Returns null when the text is not valid Base64 (decode throws, caught below) or when the
        // bytes are not a decodable image (decodeByteArray returns null itself).
        byte [] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
        Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        return bitmap;
    } catch(Exception e) {
        e.getMessage();
        return null;
    }
}
}
