/*
 * Runs a photo editing screen: the first path in Const.horizontalList is shown half transparent
 * over a background tiled at random from thumbnails of every path in that list. The user can
 * change the photo's opacity, the tile size and a border frame, and can add text stickers, before
 * imageLayout is captured and handed to SaveAndShareActivity. onCreate must bind views first, then
 * fills the tiled background after a 2.5 second delay; later rebuilds run through TileBuildTask
 * when the size slider is released. loadThumbnails and buildTiledBackground share the thumbnails
 * list, imagePaths, tileCount, tileStep and progressValue, and both lock the activity while doing
 * so. onClick hides other bottom panels before toggling the one tied to the pressed view, and
 * banner and interstitial ads are loaded on create and shown at a few button presses.
 */
package com.velvifen.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavan.treephotoframe.AppprivacyPolicy;
import com.qualavan.treephotoframe.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sticker_text.StickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Display size in pixels, filled in onCreate from the default display; being static, they hold
     * the last values set by any instance.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * The sticker currently in edit mode, or null before the first text sticker is added;
     * setActiveSticker and onEdit swap it.
     */
    private StickerView activeSticker;
    private Activity activity = this;
    LinearLayout pickButton;
    LinearLayout sizeButton;
    LinearLayout opacityButton;
    LinearLayout saveButton;
    LinearLayout frameSelectButton;
    ImageView mainImage;
    RelativeLayout parentLayout;
    RelativeLayout imageLayout;
    LinearLayout sizeLayout;
    LinearLayout opacityLayout;
    RelativeLayout seekBarLayout;
    SeekBar opacitySeekBar;
    SeekBar sizeSeekBar;

    RelativeLayout borderLayout;

    Animation slideUpAnim;
    Animation slideDownAnim;
    RelativeLayout imageFitLayout;
    RelativeLayout textSeekBarLayout;
    LinearLayout textPanel;
    EditText textInput;
    private LinearLayout mirrorFrameLayout;


    private AdRequest adRequest;
    /**
     * Tiles per row used to size the grid, and the pixel distance between tile origins on the 1000
     * pixel canvas; tileStep is recomputed as 1000 / tileCount wherever tileCount is set.
     */
    public int tileCount;
    public int tileStep;

    DisplayMetrics displayMetrics;
    /**
     * One 200 x 200 thumbnail per photo path, appended by loadThumbnails and drawn from by
     * buildTiledBackground.
     */
    ArrayList<Bitmap> thumbnails;
    String[] imagePaths;
    int shadowColor = Color.BLACK;
    /**
     * Size slider position plus 5, set on each slider change. It stays 0 until the user first
     * moves the slider, because the initial setProgress call runs before the listener is attached.
     * cropCenter reads it to pick the tile crop size.
     */
    int progressValue = 0;
    /**
     * Current opacity of the main photo, 0 to 1; starts at 0.5 and follows the opacity slider.
     */
    float imageAlpha = 0.5f;
    /**
     * Shadow settings passed to addTextView, applied to the text input before it is captured as a
     * sticker.
     */
    float shadowDx = 0.5f;

    /**
     * Frame choices for the frame strip; initViews replaces this list with
     * DataBinder.fetchMirrorFrame(), and index 0 stands for no frame.
     */
    ArrayList<Frame> frames = new ArrayList<>();
    float shadowDy = 0.05f;
    float shadowRadius = 0.5f;
    private InputMethodManager inputMethodManager;
    private CustomViewPager textViewPager;
    final int defaultValue = 1;
    ArrayList<View> viewList = new ArrayList<View>();
    ArrayList<String> imageList = new ArrayList<String>();
    boolean saving = false;
    int selectedFrame = 0;
    private FrameAdapter frameAdapter;
    private RecyclerView frameRecycler;
    /**
     * Scratch bitmap and canvas written by loadBitmapFromView; static, so each call replaces what
     * the previous one stored.
     */
    private static Bitmap snapshotBitmap;
    private static Canvas snapshotCanvas;
    /**
     * Text stickers currently on the image, in the order onTop keeps; onDeleteClick removes
     * entries.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Installs the layout's toolbar as the action bar with a custom back arrow; pressing that
     * arrow lands in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Mix Photo Maker");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.appprivacypolicy, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back arrow does what the back key does, which here is finish().
                onBackPressed();
                break;
            case R.id.more:
                // Opens the developer's store listing in whatever app handles the view intent.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                break;
            case R.id.share:
                // Shares a plain text store link to this app through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject test");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share via"));
                break;
            case R.id.rate:
                // Opens this app's own store page.
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                break;
            case R.id.pravacypolicy:
                startActivity(new Intent(this, AppprivacyPolicy.class));
                break;
            // Unknown ids return false so default handling runs; each handled id returns true
            // below.
            default:
                return false;
        }

        return true;
    }


    /**
     * Interstitial created in loadInterAds and shown by adsshow.
     */
    InterstitialAd interstitialAd;

    /**
     * Creates the interstitial and starts its first load; the listener below reloads after each
     * close and after each failed load. Exceptions are only printed.
     */
    public void loadInterAds() {
        try {
            interstitialAd = new InterstitialAd(ImageEditingActivity.this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A new request after each close prepares the next interstitial for adsshow.
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load retries at once with the last request built.
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only once it has finished loading; otherwise the call does nothing.
     * It relies on loadInterAds having assigned interstitialAd, which onCreate does first.
     */
    public void adsshow() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.e("load", "adsshow()");
        }
    }

    /**
     * Adds a smart banner into the layout's ad container and loads it; any exception is ignored,
     * so a failure leaves the screen without a banner.
     */
    private void loadBannerAd() {
        try {

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adView);
            relativeLayout.addView(adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception ignored) {

        }

    }

    /**
     * Sets up the screen in an order the calls need: the content view first, since the ad
     * container, toolbar and every field bound in initViews are found in it, and the slider
     * listeners last, since they use views bound in initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mosiac_activity_image_editing);
        loadInterAds();
        loadBannerAd();
        setupToolbar();
        initViews();
        initTextPanel();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The photo list must have at least one entry; its first path becomes the main image,
        // decoded for a 500 x 500 target size and center cropped in the view.
        imageList = Const.horizontalList;

        mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + imageList.get(0),
                new ImageSize(500, 500)));

        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mainImage.setAlpha(imageAlpha);

        // The size slider runs 0..50 and starts at 25. Its listener is attached later, so this
        // setProgress fires no callback and progressValue keeps 0.
        sizeSeekBar.setMax(50);
        sizeSeekBar.setProgress(25);

        // imagePaths is an array copy of the list; its length bounds the random thumbnail index in
        // buildTiledBackground.
        imagePaths = imageList.toArray(new String[]{});
        thumbnails = new ArrayList<>();
        // The first grid uses 10 tiles, so tileStep is 100 pixels.
        tileCount = 10;
        tileStep = 1000 / tileCount;
        // The first thumbnail load and tiling run 2.5 seconds later on the main thread through a
        // Handler; any exception is dropped, leaving the background as it was.
        new Handler().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                try {
                    loadThumbnails();
                    buildTiledBackground();

                } catch (Exception ignored) {

                }

            }
        }, 2500);


        // The opacity slider runs 0..255 and maps linearly to view alpha; for example progress 125
        // gives 125 / 255, about 0.49. Its start position is set before the listener, so
        // imageAlpha stays 0.5 until the user drags.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(125);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("imageAlpha", "..." + imageAlpha);
                imageAlpha = (float) progress / 255;
                mainImage.setAlpha(imageAlpha);
            }
        });


        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Turns the slider position into tile count and spacing. progressValue runs 5..55,
                // so tileCount runs 5..17. At the starting progress of 25, progressValue is 30,
                // tileCount is 11 and tileStep is 1000 / 11 = 90 pixels.
                tileCount = progressValue / 4 + 4;
                tileStep = 1000 / tileCount;
                // Each release reloads thumbnails in the background and rebuilds the tiles
                // afterwards through TileBuildTask.
                TileBuildTask tileBuildTask = new TileBuildTask();
                tileBuildTask.execute();

                Log.d("Progress...", "tileCount: " + tileCount + "tileStep: " + tileStep + "Progress: " + progressValue);
            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the 0..50 slider range to 5..55, the range the tile count formula and
                // cropCenter work with.
                progressValue = progress + 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Binds every view field, wires click handlers to onClick, loads the slide animations and
     * fills the horizontal frame strip. It must run after setContentView and before anything that
     * touches these fields.
     */
    private void initViews() {
        frames.clear();
        frames = DataBinder.fetchMirrorFrame();
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewMirrorFrame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(activity, frames);
        frameRecycler.setAdapter(frameAdapter);
        mirrorFrameLayout = (LinearLayout) findViewById(R.id.layout_mirror_frame);
        opacityButton = (LinearLayout) findViewById(R.id.img_opacity);
        pickButton = (LinearLayout) findViewById(R.id.img_pick);
        sizeButton = (LinearLayout) findViewById(R.id.img_size);
        frameSelectButton = (LinearLayout) findViewById(R.id.frameselection);
        frameSelectButton.setOnClickListener(this);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        opacityLayout = (LinearLayout) findViewById(R.id.seekbarLay);
        sizeLayout = (LinearLayout) findViewById(R.id.seekbarLaySize);
        seekBarLayout = (RelativeLayout) findViewById(R.id.seekbarlayout);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbarSize);
        imageFitLayout = (RelativeLayout) findViewById(R.id.imageFitlayout);
        textSeekBarLayout = (RelativeLayout) findViewById(R.id.seekbarlayoutforText);
        saveButton = (LinearLayout) findViewById(R.id.save);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_rel);
        borderLayout = (RelativeLayout) findViewById(R.id.borderRelative);
        opacityButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        imageFitLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // the first item removes the frame
                        if (position == 0) {
                            borderLayout.setBackgroundResource(R.drawable.transparent_background);
                        } else {
                            // Other items set that frame's drawable resource as the border layout
                            // background.
                            borderLayout.setBackgroundResource(frames.get(position).getImage());
                        }
                        // The adapter is told the selected position as a string, then redrawn so
                        // the highlight moves.
                        frameAdapter.selection(String.valueOf(position));
                        frameAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Each case first hides other bottom panels, then shows or toggles the one tied to the
        // pressed view.
        switch (v.getId()) {
            // Shows the frame strip and hides the text and seekbar panels; the size panel ends
            // hidden in both branches, with a different animation in each.
            case R.id.frameselection: {
                if (mirrorFrameLayout.getVisibility() == View.INVISIBLE)
                    mirrorFrameLayout.setVisibility(View.VISIBLE);
                if (textSeekBarLayout.getVisibility() == View.VISIBLE)
                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideUpAnim);
                } else {

                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }

                break;
            }
            // Tapping the image area closes every open bottom panel with the slide down animation;
            // the mainImage and parent_rel cases below do the same.
            case R.id.imageFitlayout:
                if (textSeekBarLayout.getVisibility() == View.VISIBLE) {
                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                    textSeekBarLayout.startAnimation(slideDownAnim);
                }

                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }
                break;
            // The opacity button toggles its panel; closing it also tries to show an interstitial.
            case R.id.img_opacity:

                if (textSeekBarLayout.getVisibility() == View.VISIBLE)
                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                if (seekBarLayout.getVisibility() == View.VISIBLE)
                    seekBarLayout.setVisibility(View.INVISIBLE);
                if (mirrorFrameLayout.getVisibility() == View.VISIBLE)
                    mirrorFrameLayout.setVisibility(View.INVISIBLE);
                sizeLayout.setVisibility(View.INVISIBLE);
                if (opacityLayout.getVisibility() == View.INVISIBLE) {

                    opacityLayout.startAnimation(slideUpAnim);
                    opacityLayout.setVisibility(View.VISIBLE);
                } else {

                    opacityLayout.startAnimation(slideDownAnim);
                    opacityLayout.setVisibility(View.INVISIBLE);
                    adsshow();
                }
                break;
            case R.id.img_pick:

                if (textSeekBarLayout.getVisibility() == View.VISIBLE)
                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                }
                opacityLayout.setVisibility(View.INVISIBLE);
                sizeLayout.setVisibility(View.INVISIBLE);

                // Opens the gallery picker; request code 1 is what onActivityResult checks for.
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1, 1);
                adsshow();
                break;
            // The size button toggles the size panel and reapplies the current alpha to the main
            // photo.
            case R.id.img_size:

                if (textSeekBarLayout.getVisibility() == View.VISIBLE)
                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                if (mirrorFrameLayout.getVisibility() == View.VISIBLE) {
                    mirrorFrameLayout.setVisibility(View.INVISIBLE);
                }
                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);

                }
                if (sizeLayout.getVisibility() == View.INVISIBLE) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    sizeLayout.startAnimation(slideUpAnim);
                } else {

                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }
                mainImage.setAlpha(imageAlpha);
                opacityLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.mainImage:
                if (textSeekBarLayout.getVisibility() == View.VISIBLE) {

                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                    textSeekBarLayout.startAnimation(slideDownAnim);
                }

                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }
                break;
            case R.id.parent_rel:
                if (textSeekBarLayout.getVisibility() == View.VISIBLE) {

                    textSeekBarLayout.setVisibility(View.INVISIBLE);
                    textSeekBarLayout.startAnimation(slideDownAnim);
                }

                if (seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.INVISIBLE);
                    seekBarLayout.startAnimation(slideDownAnim);
                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDownAnim);
                }
                if (sizeLayout.getVisibility() == View.VISIBLE) {
                    sizeLayout.setVisibility(View.INVISIBLE);
                    sizeLayout.startAnimation(slideDownAnim);
                }
                break;
            case R.id.save:
                saving = true;

                if (textSeekBarLayout.getVisibility() == View.VISIBLE)
                    textSeekBarLayout.setVisibility(View.INVISIBLE);


                // The active sticker leaves edit mode before the layout is captured, so the
                // capture is drawn with no sticker in edit mode.
                if (activeSticker != null)
                    activeSticker.setInEdit(false);

                saveEditedImage();


                adsshow();
                break;
        }
    }

    /**
     * Captures imageLayout's drawing cache, writes it to a temporary file through CompressImage
     * and opens SaveAndShareActivity with that file's path and the save name string resource.
     */
    private void saveEditedImage() {
        // The drawing cache must be enabled before getDrawingCache is called. The same cached
        // bitmap goes to Utils.editedBitmap and to CompressImage.
        imageLayout.setDrawingCacheEnabled(true);
        Utils.editedBitmap = imageLayout.getDrawingCache();

        File tempFile = CompressImage.tempImage(getApplicationContext(), imageLayout.getDrawingCache());
        Intent i = new Intent(getApplicationContext(), SaveAndShareActivity.class);
        i.putExtra(LibConst.INT_IMAGEPATH, tempFile.getAbsolutePath());
        i.putExtra(LibConst.INT_STOREPATH, getResources().getString(R.string.save_image_name_2));
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    /**
     * Registers a JPEG file path in the shared image collection so gallery apps can list it; the
     * taken date is set to the current time.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Back ends this screen directly through finish(), without calling super.
     */
    public void onBackPressed() {
        finish();

    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only the main image changes here; imagePaths and thumbnails keep the original list.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();

            // The path is read from the file path column of the query's first row.
            String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
            Cursor query = getContentResolver().query(data, filePathColumn, null, null, null);

            assert query != null;

            query.moveToFirst();
            imagePath = query.getString(query.getColumnIndex(filePathColumn[0]));
            // The picked photo replaces the main image at the same 500 x 500 target size used in
            // onCreate; the current alpha stays on the view.
            mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + imagePath, new ImageSize(500, 500)));
            query.close();
        }
    }

    /**
     * Filesystem path of the last photo picked in onActivityResult.
     */
    String imagePath;

    /**
     * Decodes an image from the app's assets; on an IOException it prints the trace and returns
     * null.
     */
    public static Bitmap getbitmapfromsticker(Context context, String filepath) {
        Bitmap bitmap = null;

        try {
            InputStream open = context.getAssets().open(filepath);
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // fills a 1000x1000 bitmap with randomly chosen thumbnails and uses it as background
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private synchronized void buildTiledBackground() {
        try {


            // The canvas is fixed at 1000 x 1000, and tileStep is 1000 / tileCount so the grid is
            // sized to this edge.
            Bitmap b = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            Random random = new Random();
            Canvas canvas = new Canvas(b);
            // Draws (tileCount + 5) squared tiles at tileStep intervals. With the initial tileCount
            // of 10 that is 15 x 15 tiles at 100 pixel steps, spanning 1500 pixels. The canvas clips
            // whatever lands past 1000.
            for (int h = 0; h < tileCount + 5; h++) {
                for (int w = 0; w < tileCount + 5; w++) {
                    // Each tile is a random thumbnail, index 0 to imagePaths.length - 1, center
                    // cropped by cropCenter to a size set by progressValue and drawn with its
                    // top-left corner at the grid point.
                    canvas.drawBitmap(this.cropCenter(this.thumbnails.get(random.nextInt(this.imagePaths.length))),
                            tileStep * w, tileStep * h, null);
                }
            }
            // View.setBackground needs API 16, which is why this method carries the Jelly Bean
            // annotation.
            imageFitLayout.setBackground(new BitmapDrawable(getResources(), b));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs loadThumbnails in doInBackground after the size slider is released, then
     * buildTiledBackground in onPostExecute, on the thread that owns the views. Exceptions are
     * swallowed.
     */
    private class TileBuildTask extends AsyncTask<Void, Void, Void> {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected Void doInBackground(Void... params) {

            try {
                loadThumbnails();
            } catch (Exception ignored) {

            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after doInBackground returns, so the tiles are built once the new thumbnails
            // are in the list.
            buildTiledBackground();
        }
    }


    /**
     * Appends one 200x200 thumbnail per entry of imagePaths, in order. The list is not cleared
     * here. It holds the activity's lock, as buildTiledBackground does, since a TileBuildTask
     * appends off the main thread while the main thread may be reading.
     */
    private synchronized void loadThumbnails() {
        for (String path : imagePaths) {
            final BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int dstWidth = bounds.outWidth;
            int dstHeight = bounds.outHeight;
            // Halves both sides until each fits in 200 pixels, doubling the sample size each time.
            // For a 4000 x 3000 photo: 2000 x 1500, 1000 x 750, 500 x 375, 250 x 187, 125 x 93, so
            // div is 32.
            int div = 1;
            while (dstWidth > 200 || dstHeight > 200) {
                dstWidth /= 2;
                dstHeight /= 2;
                div *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = div;
            // Decodes at that sample size, then scales and center crops to exactly 200 x 200.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, opts), 200, 200);
            this.thumbnails.add(thumbnail);
        }


    }

    /**
     * Crops the square middle of a bitmap, its side chosen from progressValue: the short side for
     * 5..15, two thirds for 16..25, a third for 45 and up, and half otherwise, including the 0
     * held before the slider first moves. For a 200 x 200 thumbnail that is 200, 133, 66 or 100
     * pixels. At startup the half size gives 100 pixel tiles on a 100 pixel step, so tiles meet
     * edge to edge.
     */
    public Bitmap cropCenter(Bitmap bitmap) {

        int dimen = Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Log.d("dimen", "dimen : " + dimen + " Progress: " + progressValue);
        if (progressValue >= 5 && progressValue <= 15)
            dimen = Math.min(bitmap.getWidth(), bitmap.getHeight());
        else if (progressValue >= 16 && progressValue <= 25) {
            dimen = Math.min(bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3);
            Log.d("dimen", "under if.. : " + dimen + " Progress: " + progressValue);
        } else if (progressValue >= 45) {

            dimen = Math.min(bitmap.getWidth() / 3, bitmap.getHeight() / 3);

        }

        return ThumbnailUtils.extractThumbnail(bitmap, dimen, dimen);
    }

    /**
     * Builds the text sticker panel: inflates the pager layout into its tab container before
     * looking up the pager, since the pager lives in that inflated layout, then gives the tab
     * strip one icon per position and turns paging off on the pager.
     */
    private void initTextPanel() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);


        textInput = (EditText) findViewById(R.id.addTxtEditText);

        // full layout of the text-adding panel
        textPanel = (LinearLayout) findViewById(R.id.textFullLayout);

        ViewGroup tabAddText = (ViewGroup) findViewById(R.id.tabTextSticker);
        tabAddText.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabAddText, false));
        textViewPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);

        // tab strip of the text sticker pager
        SmartTabLayout viewPagerTabAddText = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        textViewPager.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTabAddText.getContext());
        viewPagerTabAddText.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                ImageView tabIcon = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
                // Positions 0 to 3 get the keyboard, font style, font color and adjust icons; any
                // other position throws, so the adapter must hold at most four pages.
                switch (position) {
                    case 0: {
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_btn));
                        break;
                    }
                    case 1:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_style_btn));
                        break;

                    case 2:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_color_btn));
                        break;
                    case 3:
                        tabIcon.setImageDrawable(getResources().getDrawable(R.drawable.adjust_btn));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabIcon;
            }
        });


        FragmentPagerItems pages = new FragmentPagerItems(activity);

        textViewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        viewPagerTabAddText.setViewPager(textViewPager);

        // The panel opens on page 1; addTextSticker returns to the same page when it closes the
        // panel.
        textViewPager.setCurrentItem(1, true);
        textViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Turns the typed text into a sticker: sizes viewBG to the input's measured size, reapplies
     * the text with the current shadow, snapshots the input's drawing cache through a detached
     * ImageView, trims transparent edges and places the result on imageLayout as a new
     * StickerView. Empty text adds nothing; either way the text panel is hidden if shown. The View
     * argument is not read.
     */
    public void addTextSticker(View v) {
        View viewBG = findViewById(R.id.viewBG);
        int width = textInput.getMeasuredWidth();
        int height = textInput.getMeasuredHeight();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        params2.height = height;
        params2.width = width;
        viewBG.setLayoutParams(params2);
        viewBG.requestLayout();
        if (!textInput.getText().toString().equals("")) {
            addTextView(textInput.getText().toString(), shadowRadius, shadowDx, shadowDy);
            // The preview ImageView is never attached, so its measured height is 0 and
            // loadBitmapFromView measures and lays it out itself.
            ImageView preview = new ImageView(getApplicationContext());
            textInput.buildDrawingCache();
            preview.setImageBitmap(textInput.getDrawingCache());
            preview.setVisibility(View.GONE);
            Utils.textBitmap = ImageEditingActivity.loadBitmapFromView(preview);
            Utils.textBitmap = trimTransparent(Utils.textBitmap);
            final StickerView sticker = new StickerView(this);
            sticker.setBitmap(Utils.textBitmap);

            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Deleting drops the sticker from both the list and the layout.
                    stickerViews.remove(sticker);
                    imageLayout.removeView(sticker);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    // Moves edit mode from the old active sticker to the one being edited.
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    activeSticker.setInEdit(true);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // Moves the sticker to the end of stickerViews unless it is already last; for
                    // [a, b, c], onTop(a) leaves [b, c, a]. Only the list is reordered here.
                    int position = stickerViews.indexOf(stickerView);
                    if (position == stickerViews.size() - 1) {
                        return;
                    }
                    StickerView stickerTemp = (StickerView) stickerViews.remove(position);
                    stickerViews.add(stickerViews.size(), stickerTemp);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
            // addView applies the params passed to it, so the sticker ends up with these
            // match-parent params rather than the 200 x 200 centered ones set just above.
            imageLayout.addView(sticker, params);
            stickerViews.add(sticker);
            setActiveSticker(sticker);
        }
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.setVisibility(View.GONE);
            textViewPager.setCurrentItem(1);
        }
    }

    /**
     * Draws a view into a new ARGB bitmap and returns it, also storing it and its canvas in the
     * static scratch fields. An unmeasured view is measured and laid out at the origin at its own
     * size first; a measured one is drawn at its current width and height.
     */
    public static Bitmap loadBitmapFromView(View view) {

        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            snapshotBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            snapshotCanvas = new Canvas(snapshotBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(snapshotCanvas);
            return snapshotBitmap;
        } else {
            snapshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(snapshotCanvas);
            return snapshotBitmap;
        }
    }

    /**
     * Puts the text in the input and applies the given shadow with shadowColor, so the later
     * snapshot includes it.
     */
    public void addTextView(String textToAdd, float shadowRadius, float shadowDx, float shadowDy) {
        textInput.setText(textToAdd);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    // crops the bitmap to the bounds of its non-transparent pixels, or returns null if it has none
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int smallY = imgHeight;
        // largeX and largeY start at -1 and smallX and smallY at the bitmap size, so with no
        // visible pixel the check below fails and null is returned.
        int largeX = -1;
        int largeY = -1;

        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x++) {
                // Alpha is the top byte of the ARGB color int; any value above 0 counts as
                // visible.
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) { // Pixel is not blank
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        // Example: in a 10 x 10 bitmap with visible pixels only at (2, 3) and (5, 7), the crop
        // starts at (2, 3) and is 4 wide and 5 high.
        if (largeX >= smallX && largeY >= smallY) {
            return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);
        } else {
            return null;
        }
    }

    /**
     * Clears edit mode on the previous active sticker, then sets it on the new one, so this path
     * leaves one sticker in edit mode.
     */
    private void setActiveSticker(StickerView sticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = sticker;
        sticker.setInEdit(true);
    }

}
