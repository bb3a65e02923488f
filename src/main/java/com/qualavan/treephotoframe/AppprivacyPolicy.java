/*
 * Loads the privacy policy page into a WebView and shows a short toast saying internet access is
 * needed. One handler leaves by starting MainActivity and the other by finishing.
 */
package com.qualavan.treephotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class AppprivacyPolicy extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appprivacy_policy);
		WebView view = (WebView) this.findViewById(R.id.webview);
		view.loadUrl("http://www.frame-maker.example/privacypolicys/indexs.html");
		Toast.makeText(getApplicationContext(), "Internet Connection require",Toast.LENGTH_SHORT).show();
		
	}


	// homepage
		public void homepage(View view){
			// Starts MainActivity on top of this screen without finishing it.
			Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);		
		}
		
		// backpage 
			public void backpage(View view){
				finish();
		}
}
