/*
 * Crops one of the user's chosen photos to a square and writes the result back into the shared
 * selection. The slot index comes from "selected_imageview_id" in MyPref and indexes
 * FrameUtil.selected_image_list. Saving writes a PNG into TreeCollageMakers/data and replaces that
 * list entry with the new path. Both saving and going back return to MainActivity.
 */
package com.qualavan.treephotoframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class AppImageCrop extends AppCompatActivity {
    int selectedIndex;
    SharedPreferences prefs;
    CropImageView cropView;
    ImageView saveButton,backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"font/1,5_Lato-Regular.ttf");
        tv_title.setTypeface(typeFace);


        saveButton = (ImageView) findViewById(R.id.save_image);
        backButton = (ImageView) findViewById(R.id.iv_back);
        cropView = (CropImageView) findViewById(R.id.CropImageView);
        cropView.setGuidelines(2);
        /**
         * Reading Form shared Preferences
         */
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Defaults to 0 when the key is absent. The list must hold that index, otherwise the get
        // below throws.
        selectedIndex = prefs.getInt("selected_imageview_id", 0);

        File file1 = new File(FrameUtil.selected_image_list.get(selectedIndex));
        // A missing file leaves the crop view empty, but the screen still opens.
        if (file1.exists()) {
            cropView.setImageBitmap(BitmapFactory.decodeFile(FrameUtil.selected_image_list.get(selectedIndex)));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cropView.setFixedAspectRatio(true);
        // A fixed 4:4 ratio keeps the crop box square.
        cropView.setAspectRatio(4, 4);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Bitmap cropped = cropView.getCroppedImage();
                String store = Environment.getExternalStorageDirectory()
                        .toString() + "/TreeCollageMakers/data";// combine the name of image with path of sd card
                // Each slot has its own file name, so slot 2 gives image2.png, and cropping the
                // same slot again overwrites it. The folder is created by AppHome.
                final File newfile =new File(store,"image"+selectedIndex+".png");
                try {
                    FileOutputStream fs = new FileOutputStream(newfile);
                    try {

                        // PNG is lossless, so the quality value of 100 has no effect.
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, fs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If compression fails, this returns to MainActivity without changing the
                        // slot. The finally block still closes the stream.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;
                    } finally {
                        fs.close();
                    }
                    // the slot takes the crop only once it is written
                    FrameUtil.selected_image_list.set(selectedIndex, newfile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity instead of
                // stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity explicitly before this screen finishes.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

}
