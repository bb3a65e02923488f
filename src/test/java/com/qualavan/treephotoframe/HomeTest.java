/*
 * Checks the home screen under Robolectric: the title, the three entry buttons, the storage
 * permission request and the data folder made at start. It also checks the overflow menu's share,
 * more, rate and privacy entries, the promoted-apps grid once its items load, and My Creation's
 * list of saved works. Started intents are read back through the application shadow.
 */
package com.qualavan.treephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    AppHome home;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        home = Robolectric.buildActivity(AppHome.class).setup().get();
    }

    private Intent next() {
        // Each call takes one recorded start off the queue, so consecutive calls check consecutive
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsEntriesAndAsksForStorage() {
        assertEquals("Tree Photo Frame", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        for (int id : new int[]{R.id.select_frame, R.id.my_creation, R.id.slect_pip}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // Only the last permission request is inspected.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/data").isDirectory());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        shadowOf(home).clickMenuItem(R.id.share);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.qualavan.treephotoframe"));
        shadowOf(home).clickMenuItem(R.id.more);
        assertTrue(next().getDataString().contains("/store/apps/developer?id="));
        shadowOf(home).clickMenuItem(R.id.rate);
        assertTrue(next().getDataString().endsWith("details?id=com.qualavan.treephotoframe"));
        shadowOf(home).clickMenuItem(R.id.pravacypolicy);
        AppprivacyPolicy policy = TestHost.open(AppprivacyPolicy.class);
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacypolicys"));
        // homepage opens the editor, which finishes at once: no photos are chosen for the default
        // frame's two slots, hence json_length 2.
        policy.homepage(null);
        assertTrue(TestHost.open(MainActivity.class).isFinishing());
        assertEquals(2, policy.getSharedPreferences("MyPref", 0).getInt("json_length", 0));
        policy.backpage(null);
        assertTrue(policy.isFinishing());
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void promotedAppsGridListsFeedAndOpensStore() throws Exception {
        GridView grid = (GridView) home.findViewById(R.id.adsgrid);
        // Polls up to 50 rounds of about 100 ms each until at least two cells exist, because the
        // items arrive asynchronously.
        for (int i = 0; i < 50 && grid.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Sketch Pad", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Photo Notes", ((TextView) grid.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, you want to open Photo Notes in Play Store?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the store intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next().getDataString().endsWith("details?id=com.example.photonotes"));
    }

    @Test
    public void myCreationListsSavedWorksNewestFirst() throws Exception {
        // before anything is saved, the folder may not be there yet
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/all_frame").delete());
        home.findViewById(R.id.my_creation).performClick();
        assertEquals(0, ((GridView) TestHost.open(AppMyWork.class).findViewById(R.id.grid)).getAdapter().getCount());
        TestHost.photo("TreeCollageMakers/all_frame/frame_1.png", Color.ORANGE);
        // frame_2 is written last and is expected in the first cell.
        File newest = TestHost.photo("TreeCollageMakers/all_frame/frame_2.png", Color.CYAN);
        home.findViewById(R.id.my_creation).performClick();
        AppMyWork work = TestHost.open(AppMyWork.class);
        GridView grid = (GridView) work.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.row_imageview).performClick();
        assertEquals(newest.getCanonicalPath(), new File(FrameUtil.save_final_image_path).getCanonicalPath());
        TestHost.open(DeleteShare.class);
        // a recycled cell shows, and opens, the work of its new position
        grid.getAdapter().getView(1, grid.getChildAt(0), grid).findViewById(R.id.row_imageview).performClick();
        assertTrue(FrameUtil.save_final_image_path.endsWith("frame_1.png"));
    }
}
