/*
 * Lists all images in a grid through MyPickImagesForFrame. The selection state lives in
 * FrameUtil.list_select_unselect, with one entry per grid position: the image path when selected,
 * "0" otherwise. The done button collects the entries that are not "0", in grid order.
 */
package com.velvifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualavan.treephotoframe.FrameUtil;
import com.qualavan.treephotoframe.ImageDataModel;
import com.qualavan.treephotoframe.MyPickImagesForFrame;
import com.qualavan.treephotoframe.PickImagesForFrameAdapter;
import com.qualavan.treephotoframe.R;

import java.util.ArrayList;

/**
 * Chooses the photos of the mix photo editor: a tap selects or unselects one, "done" hands the
 * chosen paths to ImageEditingActivity through Const.horizontalList.
 */
public class GalleryView extends AppCompatActivity {
    GridView gridView;
    PickImagesForFrameAdapter adapter;
    ArrayList<ImageDataModel> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        // the editor loads its main photo through Universal Image Loader
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Cleared so earlier choices don't carry over; the click handler indexes it by grid
        // position, so it must hold an entry for every image.
        FrameUtil.list_select_unselect.clear();
        // Reset to an empty list before the images are gathered again.
        MyPickImagesForFrame.allImages = new ArrayList<>();
        images = MyPickImagesForFrame.gettAllImages(getApplicationContext());
        adapter = new PickImagesForFrameAdapter(this, images);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getImagePath();
                // An entry equal to the path means selected. Example: tapping position 3 twice
                // sets it to its path, then back to "0".
                boolean selected = FrameUtil.list_select_unselect.get(position).equals(path);
                FrameUtil.list_select_unselect.set(position, selected ? "0" : path);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.horizontalList.clear();
                // horizontalList follows grid order, not the order of the taps.
                for (String path : FrameUtil.list_select_unselect) {
                    if (!path.equals("0")) {
                        Const.horizontalList.add(path);
                    }
                }
                // With nothing selected, the user stays here and sees a toast.
                if (Const.horizontalList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select Images", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getApplicationContext(), ImageEditingActivity.class));
                }
            }
        });
    }
}
