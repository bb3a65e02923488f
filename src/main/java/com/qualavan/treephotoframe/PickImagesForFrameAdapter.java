/*
 * Binds the picker's image list to square grid cells a third of the screen wide. A cell shows the
 * select icon when FrameUtil.list_select_unselect at the same position holds that image's path,
 * and the unselect icon otherwise. Glide loads the thumbnail at 150 pixels. The activity changes
 * the slots and calls notifyDataSetChanged to redraw the icons.
 */
package com.qualavan.treephotoframe;

import android.content.Context;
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

public class PickImagesForFrameAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ImageDataModel> items;
	int columnWidth;
	/**
	 * Holds only the holder of the cell currently being bound, and it is replaced on each getView
	 * call.
	 */
	ViewHolder holder;

	public PickImagesForFrameAdapter(Context context,ArrayList<ImageDataModel> items) {
		this.context = context;
		this.items = items;
		this.columnWidth = this.context.getResources().getDisplayMetrics().widthPixels / 3;
	}
	/**
	 * Kept in each cell's tag, so a recycled cell skips the three findViewById lookups.
	 */
	static class ViewHolder
	{
		ImageView thumbnail;
		ImageView selectIcon,unselectIcon;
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
			holder = new ViewHolder();
			View grid = inflater.inflate(R.layout.applist_item,null);
			// A square cell, the column width minus 6 pixels, e.g. 354 on a 1080-pixel screen.
			grid.setLayoutParams(new AbsListView.LayoutParams(columnWidth-6, columnWidth-6));
			holder.thumbnail = (ImageView) grid.findViewById(R.id.row_imageview);
			holder.selectIcon = (ImageView) grid.findViewById(R.id.iv_select);
			holder.unselectIcon = (ImageView) grid.findViewById(R.id.iv_unselect);
			grid.setTag(holder);
			convertView = grid;
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Positions must line up with list_select_unselect, which gettAllImages fills with one
		// slot per image in the same order.
		if(FrameUtil.list_select_unselect.get(position).equals(items.get(position).getImagePath()))
		{
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.unselectIcon.setVisibility(View.GONE);
		}else
		{
			holder.selectIcon.setVisibility(View.GONE);
			holder.unselectIcon.setVisibility(View.VISIBLE);
		}
		File file = new File(items.get(position).getImagePath());
		// Files that no longer exist get no image load, and a recycled cell drops its old one.
		if(file.exists()) {
			Glide.with(context)
					.load(file)
					.crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(150, 150)
					.into(holder.thumbnail);
		}else {
			Glide.clear(holder.thumbnail);
			holder.thumbnail.setImageDrawable(null);
		}
		return convertView;
	}
}
