/*
 * Home screen of the app. It initialises ads, asks for storage and camera permissions on newer
 * Android versions, creates the two storage folders and clears the shared FrameUtil selection
 * state and the ten static matrices. It then routes taps to frame picking, saved works and
 * GalleryView. When a network is up, an AsyncTask downloads an XML ad feed into the
 * AppConstantSever arrays off the main thread, then fills the ad grid on the UI thread. Tapping an
 * ad asks for confirmation before opening a Play Store page. The matrices are shared transforms,
 * indexed 0 to 9 through get_current_matrix and set_currentmatrix.
 */
package com.qualavan.treephotoframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.velvifen.activities.GalleryView;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppHome extends AppCompatActivity {

    LinearLayout selectFrameLayout,myCreationLayout,pipLayout;
    GridView adsGrid;
    /**
     * Static, so these transforms outlive any single activity. They are reset whenever this screen
     * is created and whenever a frame is tapped in AllFrameCustomGridAdapter.
     */
    public static Matrix matrix0 = new Matrix();
    public static Matrix matrix1 = new Matrix();
    public static Matrix matrix2 = new Matrix();
    public static Matrix matrix3 = new Matrix();
    public static Matrix matrix4 = new Matrix();
    public static Matrix matrix5 = new Matrix();
    public static Matrix matrix6 = new Matrix();
    public static Matrix matrix7 = new Matrix();
    public static Matrix matrix8 = new Matrix();
    public static Matrix matrix9 = new Matrix();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }

    /**
     * Requires a layout that contains R.id.toolbar, so it must run after setContentView.
     * getSupportActionBar is non-null once setSupportActionBar has run.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appprivacypolicy, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for the handled items. Unknown ids return false so the framework can keep
        // handling them.
        switch (item.getItemId()) {

            case R.id.share:
                Intent sharingIntent = new Intent(
                        Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Subject test");
                // The shared text is the store page of this app, built from its own package name.
                String message = "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sharingIntent,
                        "Share via"));
                break;
            case R.id.more:


                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(in);


                break;
            case R.id.pravacypolicy:
                Intent inten = new Intent(this, AppprivacyPolicy.class);
                startActivity(inten);
                break;

            case R.id.rate:

                String link = "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(link));
                startActivity(intent1);

                break;
            // The toolbar's up arrow simply finishes this screen.
            case android.R.id.home:
                AppHome.this.finish();
                break;
            default:
                return false;
        }
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        MobileAds.initialize(getApplicationContext(),
                AppConstantSever.APPID);

        selectFrameLayout = (LinearLayout) findViewById(R.id.select_frame);
        myCreationLayout = (LinearLayout) findViewById(R.id.my_creation);
        setupToolbar();
        // Runtime permissions apply only from API 23. Only the write permission is checked, but
        // all four are requested together under code 124.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //runtime permission
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 124);
            }

        }

        adsGrid = (GridView) findViewById(R.id.adsgrid);
        // The grid only has items after showAd sets its adapter, and that happens once the feed
        // arrays have been allocated. The "url" entry at a position is passed as the store id to
        // showStoreDialog.
        adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                showStoreDialog(AppConstantSever.homeimagename[position], AppConstantSever.homeimageUrls[position]);
            }
        });
        // With no active network the feed is never fetched, and the grid is left without an
        // adapter.
        if (isNetworkConnected()) {
            new AdLoadTask().execute();
        }



        pipLayout = (LinearLayout) findViewById(R.id.slect_pip);

        pipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        GalleryView.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
            }
        });

        //initialize all Array list and bitmap to null
        FrameUtil.replace_selected_image_list.clear();
        FrameUtil.selected_image_list.clear();
        FrameUtil.list_select_unselect.clear();
        FrameUtil.selected_frame_bitmap = null;
        FrameUtil.save_final_image_path = "";
        FrameUtil.last_activity = "";
        FrameUtil.old_json_lenth = 0;
        // the folders that AppImageCrop writes into and AppMyWork lists
        new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/data").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/all_frame").mkdirs();


        // Resets the shared matrices to identity so no earlier transform carries over.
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


        selectFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh frame choice starts with empty image selections. "Home" marks where the
                // picker was opened from.
                FrameUtil.replace_selected_image_list.clear();
                FrameUtil.selected_image_list.clear();
                FrameUtil.list_select_unselect.clear();
                FrameUtil.last_activity = "Home";
                Intent intent = new Intent(getApplicationContext(), AppPickFrmae.class);
                startActivity(intent);
            }
        });
        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AppMyWork.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the live shared instance, not a copy, so any change to it changes the stored
     * transform. An index outside 0 to 9 returns a new identity matrix that is not stored
     * anywhere.
     */
    public static Matrix get_current_matrix(int i){
        Matrix mat1 = new Matrix();
        switch (i){

            case 0 : mat1 = AppHome.matrix0;
                break;
            case 1 : mat1 = AppHome.matrix1;
                break;
            case 2 : mat1 = AppHome.matrix2;
                break;
            case 3 : mat1 = AppHome.matrix3;
                break;
            case 4 : mat1 = AppHome.matrix4;
                break;
            case 5 : mat1 = AppHome.matrix5;
                break;
            case 6 : mat1 = AppHome.matrix6;
                break;
            case 7 : mat1 = AppHome.matrix7;
                break;
            case 8 : mat1 = AppHome.matrix8;
                break;
            case 9 : mat1 = AppHome.matrix9;
                break;
        }
        return mat1;
    }
    /**
     * Replaces the stored reference, so the caller and the slot share one object afterwards. An
     * index outside 0 to 9 is ignored.
     */
    public static void set_currentmatrix(int i,Matrix  mat){

        switch (i){

            case 0 : AppHome.matrix0 = mat;
                break;
            case 1 : AppHome.matrix1 = mat;
                break;
            case 2 : AppHome.matrix2 = mat;
                break;
            case 3 : AppHome.matrix3 = mat;
                break;
            case 4 : AppHome.matrix4 = mat;
                break;
            case 5 : AppHome.matrix5 = mat;
                break;
            case 6 : AppHome.matrix6 = mat;
                break;
            case 7 : AppHome.matrix7 = mat;
                break;
            case 8 : AppHome.matrix8 = mat;
                break;
            case 9 : AppHome.matrix9 = mat;
                break;
        }
    }
    /**
     * doInBackground runs the network download on a worker thread, and onPostExecute builds the
     * grid on the UI thread. Any exception thrown by showAd is swallowed.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected Void doInBackground(Void... params) {
            // store data in array
            getAdData(); // our method
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                showAd(); // our method

            } catch (Exception e) {
            }


        }

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Parses every imagelink element and reads its url, link and name children into three arrays
     * of the same length, so index i means the same entry in all three. For example, a feed with
     * three imagelink elements gives arrays of length 3. The arrays are allocated before the loop,
     * so a failure part way leaves the later slots null. Message 1 is sent on an exception, and
     * message 0 is always sent.
     */
    public void getAdData() {
        try {
            URL url = new URL(AppConstantSever.AD_MAIN);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new BufferedInputStream(urlConnection
                    .getInputStream()));
            Element root = doc.getDocumentElement();
            NodeList item = root.getElementsByTagName("imagelink");
            AppConstantSever.homeimageUrls = new String[item.getLength()];
            AppConstantSever.homemarketlink = new String[item.getLength()];
            AppConstantSever.homeimagename = new String[item.getLength()];
            if (item != null && item.getLength() > 0) {
                for (int i = 0; i < item.getLength(); i++) {
                    Element e = (Element) item.item(i);
                    String imageurl = getTagText(e, "url");
                    String playlink = getTagText(e, "link");
                    String name = getTagText(e, "name");
                    AppConstantSever.homeimageUrls[i] = imageurl;
                    AppConstantSever.homemarketlink[i] = playlink;
                    AppConstantSever.homeimagename[i] = name;

                }
            }
        } catch (Exception e) {
            messageHandler.sendMessage(messageHandler.obtainMessage(1));
            System.out.println("Exception : " + e.getMessage());
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(0));
    }

    /**
     * Created together with the activity, so it is bound to the main thread's looper. Both message
     * codes are handled as no-ops.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;

            }
        }
    };

    // show the loaded ad
    public void showAd() {
        // call adapter
        GridAdAdapter adapter = new GridAdAdapter(getApplicationContext());
        // The adapter reads the static arrays directly, so there is no list to pass in.
        adsGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * id is appended to the store details address. If no activity can handle the https link, the
     * same address is retried over http. The dialog cannot be cancelled, so the user must choose
     * Yes or No.
     */
    private void showStoreDialog(final String name, final String id) {

        AlertDialog.Builder buider =new AlertDialog.Builder(this);




        buider.setTitle(name);
        buider.setCancelable(false);
        buider.setMessage("Are you sure, you want to open " + name
                + " in Play Store?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent viewIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + id));
                            startActivity(viewIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent viewIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + id));
                            startActivity(viewIntent);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert =buider.create();
        alert.show();
    }


    /**
     * Takes the first matching descendant and returns the value of its first child node, trimmed.
     * It returns null when the tag is absent.
     */
    private String getTagText(Element e, String tag) {
        NodeList name_ = e.getElementsByTagName(tag);
        String text_ = null;
        if (name_ != null && name_.getLength() > 0) {
            text_ = ((Element) name_.item(0)).getFirstChild().getNodeValue();
        }
        return text_ == null ? null : text_.trim();
    }

    /**
     * Static, so it holds no reference to the activity. Every row reads the three AppConstantSever
     * arrays at its position.
     */
    public static class GridAdAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public GridAdAdapter(Context c) {

            context = c;

            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Returns 0 while the arrays are still null, because the resulting exception is
            // caught.
            int i = 0;
            try {
                i = AppConstantSever.homeimageUrls.length;
            } catch (Exception e) {
                i = 0;
            }
            return i;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // The view holder pattern: views are looked up once at inflation and reused through
            // the tag afterwards.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.homeads, null);
                holder = new ViewHolder();
                holder.app_img = (ImageView) convertView.findViewById(R.id.appicon);
                holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
                convertView.setTag(holder);
                holder.app_name.setSelected(true);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon is loaded from the feed's "link" entry and the label comes from its "name"
            // entry.
            Picasso.with(context).load(AppConstantSever.homemarketlink[position])
                    .into(holder.app_img);
            holder.app_name.setText(AppConstantSever.homeimagename[position]);
            return convertView;
        }

        public static class ViewHolder {
            public ImageView app_img;
            public TextView app_name;
        }

    }

}
