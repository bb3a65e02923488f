/*
 * Shows the frame images stored in the app's assets as square grid thumbnails, each a third of the
 * screen wide. A tap on a thumbnail starts a new frame session. It resets the ten shared AppHome
 * matrices and records the chosen position in the static item_pos and in the "MyPref" preferences.
 * It then decodes the full asset into FrameUtil.selected_frame_bitmap and opens MainActivity,
 * which reads that shared state.
 */
package com.qualavan.treephotoframe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AllFrameCustomGridAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<String> frameList ;
    /**
     * Position of the last tapped frame. It is shared statically and also saved under "frame_pos".
     */
    public static int item_pos;
    /**
     * Set to "all" only when the tapped asset's name contains "all". Nothing here clears it, so
     * other taps keep the earlier value.
     */
    public static String scale_direction;
    int columnWidth;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AssetManager  assetManager;
    public AllFrameCustomGridAdapter(Context context,ArrayList<String> list){

        this.context = context;
        frameList = list;

        // One third of the screen width. For example, 1080 px gives 360, and each cell becomes 354
        // by 354 once 6 is taken off.
        columnWidth = context.getResources().getDisplayMetrics().widthPixels/3;

    }
    @Override
    public int getCount() {

        return frameList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout params are set only when a view is inflated. Recycled views already carry the
        // square size.
        if (view == null) {

            view = inflater.inflate(R.layout.list_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth - 6, columnWidth - 6));

        }

        ImageView imageView = (ImageView) view.findViewById(R.id.row_imageview);


        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + frameList.get(position)))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(100, 100)
                .into(imageView);

        // The listener is attached again on every bind, so a recycled view always captures the
        // position it now shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the photo transforms left from the previous frame before the new one is
                // edited.
                AppHome.matrix0.reset();
                AppHome.matrix1.reset();
                AppHome.matrix2.reset();
                AppHome.matrix3.reset();
                AppHome.matrix4.reset();
                AppHome.matrix5.reset();
                AppHome.matrix6.reset();
                AppHome.matrix7.reset();
                AppHome.matrix8.reset();
                AppHome.matrix9.reset();

                item_pos = position;
                FrameUtil.last_activity = "PickFrame";
                assetManager = context.getAssets();

                try {
                    // The name is one-based, so position 0 gives "frame1".
                    String frameName = "frame" + Integer.toString(item_pos + 1);

                    prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("frame_pos", item_pos);
                    prefsEditor.putString("frame", frameName);
                    // commit writes synchronously, so the values are stored before MainActivity
                    // starts.
                    prefsEditor.commit();
                    // Decodes the full-size asset, not the thumbnail. On IOException the shared
                    // bitmap keeps its earlier value and MainActivity is still started.
                    InputStream input1 = assetManager.open(frameList.get(position));
                    FrameUtil.selected_frame_bitmap = BitmapFactory.decodeStream(input1);
                    input1.close();
                } catch (IOException e) {
                    String message = e.getMessage();
                    Log.e("message: ", message);
                }
                if(frameList.get(position).contains("all"))
                {
                    scale_direction = "all";
                }
                Intent intent = new Intent(context, MainActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        return view;
    }
}
