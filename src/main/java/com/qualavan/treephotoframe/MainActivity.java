/*
 * Builds the frame editor. onResume loads the chosen frame bitmap and that frame's slot list from
 * frames.json. If the number of picked photos differs from the number of slots, it goes back to
 * the photo picker; otherwise showFrame lays out one ImageView per slot and puts the frame on top.
 * Each photo's placement lives in AppHome's per-slot matrix, which showFrame seeds on first
 * display and SlotTouch updates while dragging, so placements outlast trips to the picker or crop
 * screen. Saving renders the whole layout to a PNG and hands its path to DeleteShare through
 * FrameUtil.save_final_image_path.
 */
package com.qualavan.treephotoframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * The frame editor: photo i of FrameUtil.selected_image_list sits in slot i of the chosen frame,
 * under the frame. The slots of each frame are rectangles [x, y, width, height] in the frame
 * image's pixels, kept in assets/frames.json under the frame's name.
 */
public class MainActivity extends AppCompatActivity {
	/**
	 * Holds the slot views first and the frame view last; its children are rebuilt on every
	 * resume.
	 */
	FrameLayout frameLayout;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
		// The same "MyPref" file carries the frame name, frame_pos, json_length and
		// selected_imageview_id.
		prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

		findViewById(R.id.change_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before startActivity so the value is in place when the next screen starts.
				FrameUtil.last_activity = "MainActivity";
				startActivity(new Intent(getApplicationContext(), AppPickFrmae.class));
			}
		});
		findViewById(R.id.change_photos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameUtil.last_activity = "MainActivity";
				startActivity(new Intent(getApplicationContext(), MyPickImagesForFrame.class));
			}
		});
		findViewById(R.id.save_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFrame();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Before any frame was chosen, the first one is taken.
			if (FrameUtil.selected_frame_bitmap == null) {
				String[] frames = getAssets().list("thumb");
				FrameUtil.selected_frame_bitmap = BitmapFactory.decodeStream(
						getAssets().open("thumb/" + frames[prefs.getInt("frame_pos", 0)]));
			}
			Scanner scanner = new Scanner(getAssets().open("frames.json"));
			// The "\\A" delimiter makes next() return the whole stream as one token; an empty file
			// would throw NoSuchElementException.
			String json = scanner.useDelimiter("\\A").next();
			scanner.close();
			// Slots are looked up by the stored frame name, default frame1; a name absent from
			// frames.json throws JSONException.
			JSONArray slots = new JSONObject(json).getJSONArray(prefs.getString("frame", "frame1"));
			// Stored before the count check, so it is saved even when the activity leaves for the
			// picker below.
			prefs.edit().putInt("json_length", slots.length()).commit();
			// Example: frame2 has three slots, so with two or four photos nothing is drawn, the
			// picker starts and this screen finishes; showFrame therefore never indexes past the
			// photo list.
			if (FrameUtil.selected_image_list.size() != slots.length()) {
				startActivity(new Intent(getApplicationContext(), MyPickImagesForFrame.class));
				finish();
				return;
			}
			showFrame(slots);
		} catch (Exception e) {
			// Any asset or JSON failure crashes the activity instead of showing a partial frame.
			throw new RuntimeException(e);
		}
	}

	private void showFrame(JSONArray slots) throws Exception {
		Bitmap frame = FrameUtil.selected_frame_bitmap;
		// The frame is scaled to the screen width and every slot uses the same factor. Example: a
		// 1080 px screen and a 540 px frame give scale 2, so slot [10, 20, 100, 150] becomes
		// 200x300 at margins 20, 40.
		float scale = (float) getResources().getDisplayMetrics().widthPixels / frame.getWidth();
		// Clearing first keeps exactly one view per slot when onResume runs again after the picker
		// or the crop screen.
		frameLayout.removeAllViews();
		// The height keeps the frame's aspect ratio, so the FIT_XY frame view below fills the
		// layout without distortion.
		frameLayout.getLayoutParams().height = Math.round(frame.getHeight() * scale);
		for (int i = 0; i < slots.length(); i++) {
			JSONArray slot = slots.getJSONArray(i);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					Math.round(slot.getInt(2) * scale), Math.round(slot.getInt(3) * scale));
			params.leftMargin = Math.round(slot.getInt(0) * scale);
			params.topMargin = Math.round(slot.getInt(1) * scale);
			// decodeFile yields null for an unreadable path; the view then stays empty and the
			// seeding below is skipped.
			Bitmap photo = BitmapFactory.decodeFile(FrameUtil.selected_image_list.get(i));
			ImageView photoView = new ImageView(this);
			photoView.setImageBitmap(photo);
			photoView.setScaleType(ImageView.ScaleType.MATRIX);
			// An identity matrix means the slot was never placed. Example: a 200x300 slot and a
			// 400x400 photo give fill = max(0.5, 0.75) = 0.75, so the photo is 300x300, shifted by
			// (-50, 0), and the overflow is cut equally on both sides.
			if (AppHome.get_current_matrix(i).isIdentity() && photo != null) {
				// First placement: the photo fills its slot, centred.
				float fill = Math.max((float) params.width / photo.getWidth(), (float) params.height / photo.getHeight());
				Matrix matrix = new Matrix();
				matrix.setScale(fill, fill);
				matrix.postTranslate((params.width - photo.getWidth() * fill) / 2, (params.height - photo.getHeight() * fill) / 2);
				AppHome.set_currentmatrix(i, matrix);
			}
			photoView.setImageMatrix(AppHome.get_current_matrix(i));
			// Each listener keeps its slot index, so drags and taps reach that slot's matrix and
			// photo.
			photoView.setOnTouchListener(new SlotTouch(i));
			frameLayout.addView(photoView, params);
		}
		// Added last so it draws over the photos; an ImageView is not clickable by default, so
		// touches pass through it to the photo views beneath.
		ImageView frameView = new ImageView(this);
		frameView.setImageBitmap(frame);
		frameView.setScaleType(ImageView.ScaleType.FIT_XY);
		frameLayout.addView(frameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** A drag moves the photo inside its slot; a tap opens the slot's photo in AppImageCrop. */
	private class SlotTouch implements View.OnTouchListener {
		final int index;
		/**
		 * Raw screen coordinates: last* holds the previous event for step-by-step deltas, down*
		 * holds the gesture start for tap detection.
		 */
		float downX, downY, lastX, lastY;

		SlotTouch(int index) {
			this.index = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = lastX = event.getRawX();
					downY = lastY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Copies the stored matrix and adds the move since the last event. Example:
					// down at (10, 10), then a move to (40, 30), shifts the photo by (30, 20).
					Matrix matrix = new Matrix(AppHome.get_current_matrix(index));
					matrix.postTranslate(event.getRawX() - lastX, event.getRawY() - lastY);
					AppHome.set_currentmatrix(index, matrix);
					((ImageView) v).setImageMatrix(matrix);
					lastX = event.getRawX();
					lastY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// A total x+y travel under 10 px counts as a tap: 4 + 5 = 9 opens the crop
					// screen, 6 + 5 = 11 is a drag and opens nothing.
					if (Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY) < 10) {
						// commit() writes synchronously, so the index is stored before the crop
						// screen starts.
						prefs.edit().putInt("selected_imageview_id", index).commit();
						startActivity(new Intent(getApplicationContext(), AppImageCrop.class));
					}
					break;
			}
			// Always consumes the event so this view keeps getting the MOVE and UP events of the
			// gesture.
			return true;
		}
	}

	private void saveFrame() {
		// Uses the layout's current size, so it must already be laid out; a zero width or height
		// makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
		frameLayout.draw(new Canvas(picture));
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/TreeCollageMakers/all_frame", "frame_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		FrameUtil.save_final_image_path = file.getAbsolutePath();
		FrameUtil.last_activity = "DeleteShare";
		startActivity(new Intent(getApplicationContext(), DeleteShare.class));
	}
}
