/*
 * An activity for picking exactly as many gallery images as the current frame needs, where that
 * count is read from the "json_length" key of the "MyPref" preferences. gettAllImages fills the
 * static allImages list from MediaStore and appends one "0" per image to
 * FrameUtil.list_select_unselect, which the grid reads by the same position: a slot holds "0" when
 * unselected and the image path when selected. FrameUtil.selected_image_list keeps the chosen
 * paths in the order they were picked and feeds the horizontal strip of thumbnails. Tapping a grid
 * cell toggles it, and tapping a thumbnail's close icon removes it, and either way the slot, the
 * path list, the strip and the "selected/required" label on the next button are updated together.
 * Leaving the screen depends on FrameUtil.last_activity.
 */
package com.qualavan.treephotoframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class MyPickImagesForFrame extends AppCompatActivity {
	private LayoutInflater inflater;
	PickImagesForFrameAdapter adapter;
	GridView gridView;
	/**
	 * Static so that the static gettAllImages can fill it, and so the adapter's list is the same
	 * object.
	 */
	public static ArrayList<ImageDataModel> allImages;
	HorizontalScrollView scrollView;
	LinearLayout selectedLayout;
	ImageView backImage,nextImage;
	Button nextButton;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_for_frame);

		TextView titleTextView = (TextView)findViewById(R.id.tv_title);
		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"font/1,5_Lato-Regular.ttf");
		titleTextView.setTypeface(customFont);

		inflater = LayoutInflater.from(this);
		backImage = (ImageView)findViewById(R.id.iv_back);
		nextImage = (ImageView)findViewById(R.id.iv_next);

		gridView = (GridView) findViewById(R.id.grid);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_listview);
		selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);

		prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		// Cached required count, 0 when the key is absent. The label uses this cached value, while
		// the next and add checks read the preference again.
		FrameUtil.old_json_lenth=prefs.getInt("json_length",0);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count must match exactly. Fewer selections only show a toast naming the
				// required number.
				if(FrameUtil.selected_image_list.size() == prefs.getInt("json_length",0))
				{
					Intent intent = new Intent(getApplicationContext(),MainActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "Please select "+prefs.getInt("json_length",0)+" images", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The list must be created and filled before the trim below and before the adapter is
		// built, because both index into it and into list_select_unselect.
		allImages = new ArrayList<>();
		gettAllImages(getApplicationContext());
		// Drop selections beyond the number of images the current frame takes
		if(FrameUtil.old_json_lenth < FrameUtil.selected_image_list.size()) {
			// Every selection past the required count has its grid slot found by path and reset to
			// "0". For example, with 5 selected and 3 required, the paths at indices 3 and 4 are
			// unmarked, and then sublist(3, 5) is cleared.
			for (int i = 0; i < FrameUtil.selected_image_list.size(); i++) {
				if (i >= FrameUtil.old_json_lenth) {
					int index = FrameUtil.list_select_unselect
							.indexOf(FrameUtil.selected_image_list.get(i));
					FrameUtil.list_select_unselect.set(index, "0");
				}
			}
			FrameUtil.selected_image_list.subList(FrameUtil.old_json_lenth, FrameUtil.selected_image_list.size()).clear();
		}
		nextButton = (Button) findViewById(R.id.next);
		// Shows the count against the required number with a "0" prefix, e.g. 2 of 4 gives
		// "02/04".
		nextButton.setText("0"+Integer.toString(FrameUtil.selected_image_list.size())+"/"+"0"+FrameUtil.old_json_lenth);
		adapter = new PickImagesForFrameAdapter(MyPickImagesForFrame.this,allImages);
		gridView.setAdapter(adapter);
		// Rebuilds the strip from whatever selections survived the trim.
		referh_layout();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
				// A fresh strip cell is inflated on every tap, but it is added to the strip only
				// when an image becomes selected.
				final View items=inflater.inflate(R.layout.horizontal_listview, null);
				final ImageView backImageView = (ImageView)items.findViewById(R.id.back_image);
				final ImageView upperImage = (ImageView)items.findViewById(R.id.upper_image);
				upperImage.setImageResource(R.drawable.close_presed);
				items.setId(position);
				// A cell counts as selected when its slot holds that image's own path. Deselecting
				// removes the path, updates the label, rebuilds the strip, and then resets the
				// slot.
				if(FrameUtil.list_select_unselect.get(position).equals(allImages.get(position).getImagePath()))
				{
					FrameUtil.selected_image_list.remove(allImages.get(position).getImagePath());
					nextButton.setText("0"+Integer.toString(FrameUtil.selected_image_list.size())+"/"+"0"+FrameUtil.old_json_lenth);
					referh_layout();

					FrameUtil.list_select_unselect.set(position, "0");
					adapter.notifyDataSetChanged();
					gridView.invalidate();
				}else{
					// New picks are accepted only while the selection is below the required count.
					if(FrameUtil.selected_image_list.size() < prefs.getInt("json_length",0) || FrameUtil.selected_image_list.size() == 0)
					{
						// Paths whose file no longer exists are ignored without feedback.
						File file=new File(allImages.get(position).getImagePath());
						if(file.exists())
						{
							// Uses size()+1 because the path is only added to the list a few lines
							// below.
							nextButton.setText("0"+Integer.toString(FrameUtil.selected_image_list.size()+1)+"/"+"0"+FrameUtil.old_json_lenth);
							FrameUtil.list_select_unselect.set(position, allImages.get(position).getImagePath());
							adapter.notifyDataSetChanged();
							gridView.invalidate();

							FrameUtil.selected_image_list.add(allImages.get(position).getImagePath());
							Glide.with(getApplicationContext())
									.load(file)
									.crossFade()
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.override(150, 150)
									.into(backImageView);

							// The tag carries the path so the close listener can remove the entry
							// by value rather than by position.
							upperImage.setTag(allImages.get(position).getImagePath());
							selectedLayout.addView(items);
							selectedLayout.invalidate();
						}
					}

				}

				upperImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The label is computed before the path is removed, hence size()-1.
						nextButton.setText("0"+Integer.toString(FrameUtil.selected_image_list.size()-1)+"/"+"0"+FrameUtil.old_json_lenth);
						FrameUtil.list_select_unselect.set(position, "0");
						adapter.notifyDataSetChanged();
						gridView.invalidate();
						selectedLayout.removeView(items);
						FrameUtil.selected_image_list.remove(v.getTag());
					}
				});
			}
		});
	}

	/**
	 * Decodes a Base64 string into a Bitmap. BitmapFactory yields null for bytes it cannot decode,
	 * and any exception, such as malformed Base64, also gives null.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
	/**
	 * Clears allImages but not list_select_unselect, then reads the external and after it the
	 * internal MediaStore image tables. Each row becomes an ImageDataModel of display name and
	 * file path plus one "0" slot. Returns the same static list it fills.
	 */
	public static ArrayList<ImageDataModel> gettAllImages(Context context) {
		allImages.clear();
		String[] projection = new String[] {
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, };

		Cursor cursor1=context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		int column_index_data1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		int column_index_display_name1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		while (cursor1.moveToNext()) {
			String path1 = cursor1.getString(column_index_data1);
			ImageDataModel image=new ImageDataModel(cursor1.getString(column_index_display_name1), path1);
			allImages.add(image);
			FrameUtil.list_select_unselect.add("0");
		}
		cursor1.close();


		Cursor cursor2=context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
		int column_index_data2 = cursor2.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		int column_index_display_name2 = cursor2.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		while (cursor2.moveToNext()) {
			String path = cursor2.getString(column_index_data2);
			ImageDataModel image=new ImageDataModel(cursor2.getString(column_index_display_name2), path);
			allImages.add(image);
			FrameUtil.list_select_unselect.add("0");
		}
		cursor2.close();
		return allImages;
	}
	/**
	 * Collects the sorted, de-duplicated parent directories of every external image path, then
	 * lists each directory and adds the files whose names look like images. The path serves as
	 * both name and path of each model.
	 */
	public ArrayList<ImageDataModel> getFilePaths() {
		allImages.clear();
		Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor c = null;
		SortedSet<String> dirList = new TreeSet<String>();

		String[] directories = null;
		if (u != null) {
			c = managedQuery(u, projection, null, null, null);
		}

		if ((c != null) && (c.moveToFirst())) {
			do {
				String tempDir = c.getString(0);
				try{
					// A path with no "/" makes lastIndexOf return -1, so substring throws, and the
					// catch simply skips that row.
					tempDir= tempDir.substring(0,tempDir.lastIndexOf("/"));
					dirList.add(tempDir);
				}catch(Exception e){

				}
			}
			while (c.moveToNext());
			directories = new String[dirList.size()];
			dirList.toArray(directories);

		}

		// directories is only set when the cursor had rows. Otherwise dirList is empty and this
		// loop does not run.
		for (int i = 0; i < dirList.size(); i++)
		{
			File imageDir = new File(directories[i]);
			File[] imageList = imageDir.listFiles();
			if (imageList != null) {
				for (File imagePath : imageList) {
					try {

						if (imagePath.isDirectory()) {
							imagePath.listFiles();

						}
						// The extension text is matched anywhere in the name, not only at its end.
						if ( imagePath.getName().contains(".jpg")|| imagePath.getName().contains(".JPG")
								|| imagePath.getName().contains(".jpeg")|| imagePath.getName().contains(".JPEG")
								|| imagePath.getName().contains(".png") || imagePath.getName().contains(".PNG") ) {


							String path = imagePath.getAbsolutePath();

							allImages.add(new ImageDataModel(path,path));

						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return allImages;
	}

	/**
	 * Empties the strip and re-adds one cell per selected path whose file exists. Paths of missing
	 * files stay in the list but get no cell.
	 */
	public void referh_layout() {
		if (FrameUtil.selected_image_list.size() >= 0) {
			selectedLayout.removeAllViews();
			for (int i = 0; i < FrameUtil.selected_image_list.size(); i++) {
				File file = new File(FrameUtil.selected_image_list.get(i));
				if (file.exists()) {
					final View items=inflater.inflate(R.layout.horizontal_listview, null);
					final ImageView backImageView = (ImageView)items.findViewById(R.id.back_image);
					final ImageView upperImage = (ImageView)items.findViewById(R.id.upper_image);
					items.setId(i);
					// Each cell and its close icon get the list index as their id, and both are
					// tagged with the path.
					upperImage.setId(i);
					Glide.with(getApplicationContext())
							.load(file)
							.crossFade()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.override(200, 200)
							.into(backImageView);
					upperImage.setTag(FrameUtil.selected_image_list.get(i));
					items.setTag(FrameUtil.selected_image_list.get(i));
					selectedLayout.addView(items);
					upperImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextButton.setText("0"+Integer.toString(FrameUtil.selected_image_list.size()-1)+"/"+"0"+FrameUtil.old_json_lenth);
							// indexOf finds the first grid slot holding this path, which is the
							// slot that was marked on selection.
							int index = FrameUtil.list_select_unselect.indexOf(v.getTag());
							FrameUtil.list_select_unselect.set(index, "0");
							adapter.notifyDataSetChanged();
							gridView.invalidate();
							String path = v.getTag().toString();
							StringToBitMap(path);
							FrameUtil.selected_image_list.remove(v.getTag());
							selectedLayout.removeView(items);
							selectedLayout.invalidate();
						}
					});
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Coming from MainActivity, the screen cannot be left with nothing selected.
		if(FrameUtil.last_activity.equals("MainActivity"))
		{
			if(FrameUtil.selected_image_list.size() == 0)
			{
				Toast.makeText(getApplicationContext(), "Select Images", Toast.LENGTH_SHORT).show();
			}else{
				finish();
			}

		}else if(FrameUtil.last_activity.equals("PickFrame"))
		{
			// Coming from the frame picker, all shared selection state is cleared, since a new
			// frame may need a different count.
			FrameUtil.replace_selected_image_list.clear();
			FrameUtil.selected_image_list.clear();
			FrameUtil.list_select_unselect.clear();
			Intent intent = new Intent(getApplicationContext(),AppPickFrmae.class);
			startActivity(intent);
			// its grid reads the cleared list, so this picker must not be shown again
			finish();
		}else{
			finish();
		}
	}
}
