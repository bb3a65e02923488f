/*
 * A grid adapter for the user's saved work. Each item's file name is looked up in the all_frame
 * folder on external storage and drawn by Glide as a square cell a third of the screen wide.
 * Tapping a cell records its path and "MyWork" as the last activity in FrameUtil, then opens
 * DeleteShare.
 */
package com.qualavan.treephotoframe;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class MyWorkCustomGrid extends BaseAdapter{
	private Context context;
	private ArrayList<String> items;
	public static String mywork_uri;
	int columnWidth;

	public MyWorkCustomGrid(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
		// One third of the screen width in pixels. For example, 1080 gives 360, and each cell is
		// then 354 square after the 6-pixel margin.
		this.columnWidth = this.context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			View grid = inflater.inflate(R.layout.list_item,null);
			grid.setLayoutParams(new AbsListView.LayoutParams(columnWidth-6, columnWidth-6));
			convertView = grid;
		}
		// a recycled cell is bound again to its new position
		ImageView imageView = (ImageView) convertView.findViewById(R.id.row_imageview);
		// Only the item's file name is kept, and the directory is replaced by the fixed folder
		// under external storage.
		File file  = new File(Environment.getExternalStorageDirectory().toString()+"/TreeCollageMakers/all_frame/"+new File(items.get(position)).getName());
		Glide.with(context)
				.load(file)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(150, 150)
				.into(imageView);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the item's original path, not the rebuilt one used for the thumbnail.
				FrameUtil.save_final_image_path=items.get(position);
				FrameUtil.last_activity="MyWork";
				Intent intent = new Intent(context, DeleteShare.class);
				// NEW_TASK lets the start succeed from a non-Activity Context, and CLEAR_TOP
				// reuses an existing DeleteShare lower in the stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
