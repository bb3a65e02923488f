/*
 * Shows a grid of frame thumbnails read from the app's "thumb" asset folder, and loads a
 * full-screen ad when the screen is created. onCreate lists the assets into imagePaths and hands
 * that list to AllFrameCustomGridAdapter. The back arrow and the system back key both go through
 * onBackPressed, which may show the ad, then opens the screen named by FrameUtil.last_activity
 * before finishing.
 */
package com.qualavan.treephotoframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class AppPickFrmae extends AppCompatActivity
{
	GridView gridView;
	AssetManager assetManager;
	// Asset paths of all frame thumbnails.
	
	ArrayList<String> imagePaths = new ArrayList<String>();
	ImageView backButton;
	/**
	 * Loaded once in onCreate; onBackPressed only shows it if loading has finished, so an early
	 * back press skips the ad.
	 */
	private InterstitialAd interstitialAd; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_frmae);
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.cruisefull));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setTypeface(Typeface.createFromAsset(
				this.getAssets(), "font/1,5_Lato-Regular.ttf"));
		gridView = (GridView)findViewById(R.id.grid);
		backButton=(ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		assetManager = getAssets();
		try 
		{
			// list returns bare names relative to the folder, so each one gets the "thumb/" prefix
			// back, e.g. "f1.png" becomes "thumb/f1.png"; if listing throws, the list stays empty
			// and the grid shows nothing.
			String[] filePaths = assetManager.list("thumb");
			for (String filePath : filePaths) 
			{
				imagePaths.add("thumb/"+filePath);
			}
		} 
		catch (IOException e) 
		{
		}
		
		// connecting GridView
				AllFrameCustomGridAdapter adapter = new AllFrameCustomGridAdapter(getApplicationContext(),
						imagePaths);
				gridView = (GridView) findViewById(R.id.grid);
				gridView.setAdapter(adapter);
		}
			
			@Override
			public void onBackPressed() 
			{
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				// FrameUtil.last_activity must be set before this screen is left, since equals is
				// called on it; any value other than "Home" or "MainActivity" starts nothing and
				// just finishes.
				if (FrameUtil.last_activity.equals("Home")) 
					{
						Intent creater = new Intent(getApplicationContext(),AppHome.class);
						startActivity(creater);
					}
				if(FrameUtil.last_activity.equals("MainActivity")){
					Intent creater = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(creater);
				}
				// Runs after the next activity is started, so this screen is removed from the back
				// stack.
				super.onBackPressed();
			}
			}
