/*
 * Previews the finished image whose path is in FrameUtil.save_final_image_path and lets the user
 * delete or share it. The delete and share buttons and the back press each show the interstitial
 * ad once it has loaded. Deleting asks for confirmation in a dialog, removes the file, has the
 * media scanner refresh that path, then goes back. Sharing hands a file Uri to a chooser.
 */
package com.qualavan.treephotoframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("NewApi")
public class DeleteShare extends AppCompatActivity {
	ImageView previewImage, deleteButton, backButton, shareButton;
	/**
	 * Built once in onCreate from the shared path and used by the preview, delete and share
	 * handlers, so save_final_image_path must be non-null when this screen opens.
	 */
	File savedImageFile;
	private InterstitialAd interstitialAd;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_share);
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.cruisefull));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"font/1,5_Lato-Regular.ttf"));
		previewImage = (ImageView) findViewById(R.id.iv1);
		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		shareButton = (ImageView) findViewById(R.id.btn_share);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		savedImageFile = new File(FrameUtil.save_final_image_path);
		try {
			// A missing file leaves the preview empty; decoding errors are swallowed by the catch
			// below.
			if (savedImageFile.exists()) {
				previewImage.setImageBitmap(BitmapFactory
						.decodeFile(savedImageFile.getAbsolutePath()));
			}
		} catch (Exception e) {

		}

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
					final Dialog dialog = new Dialog(DeleteShare.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_alert_dialog);
					dialog.setTitle("Pick Background Image");

					Button no = (Button) dialog.findViewById(R.id.no);
					Button yes = (Button) dialog.findViewById(R.id.yes);
					yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
							try {
								// Because of this check, a tap on yes after the file is already
								// gone does nothing, not even the toast or the back navigation.
								if (savedImageFile.exists()) {
									boolean delete = savedImageFile.delete();
									// The media store is notified about the path after deleting,
									// so galleries drop it from their listings.
									MediaScannerConnection.scanFile(
											getApplicationContext(),
											new String[] { savedImageFile
													.getAbsolutePath() }, null,
											new MediaScannerConnection.OnScanCompletedListener() {

												@Override
												public void onScanCompleted(
														String path, Uri uri) {
												}
											});
									// Also sends the scan-file broadcast for the same Uri, a
									// second way to tell media apps the path changed.
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.fromFile(savedImageFile)));

									// The toast only appears when delete returned true, but the
									// screen is left either way.
									if (delete) {
										Toast.makeText(
												getApplicationContext(),
												"Image successfully Deleted",
												Toast.LENGTH_SHORT).show();
									}
									onBackPressed();
								}

							} catch (Exception e) {

							}
						}

					});
					no.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} catch (Exception e) {
				}

			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				// The Uri points straight at the file path, and the type is declared as JPEG
				// whatever the file's real format.
				Uri screenshotUri = Uri.fromFile(savedImageFile);
				share.setType("image/jpeg");
				share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(share, "Share image using"));
			}
		});
	}

	@Override
	public void onBackPressed() 
	{
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
		// "DeleteShare" leads to AppHome and "MyWork" to AppMyWork, where CLEAR_TOP reuses an
		// AppMyWork already in the task and drops the activities above it; any other value just
		// finishes.
		if (FrameUtil.last_activity.equals("DeleteShare")) 
		{
			Intent creater = new Intent(getApplicationContext(), AppHome.class);
			startActivity(creater);
		}
		if (FrameUtil.last_activity.equals("MyWork")) {
			Intent creater = new Intent(getApplicationContext(),
					AppMyWork.class);
			creater.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(creater);

		}

		super.onBackPressed();
	}

}
