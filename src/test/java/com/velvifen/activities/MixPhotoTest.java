package com.velvifen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.qualavan.treephotoframe.AppHome;
import com.qualavan.treephotoframe.FrameUtil;
import com.qualavan.treephotoframe.R;
import com.qualavan.treephotoframe.TestHost;
import com.sticker_text.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, so getPixel in mainPixel returns drawn
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixPhotoTest {
    GalleryView gallery;
    File blue;

    @Before
    public void setUp() throws Exception {
        // Comes first so the provider and feed are in place before the home screen is built.
        TestHost.start();
        // Written before the home screen exists, so the photos are on disk when the gallery
        // queries the provider.
        blue = TestHost.photos();
        Robolectric.buildActivity(AppHome.class).setup().get().findViewById(R.id.slect_pip).performClick();
        gallery = TestHost.open(GalleryView.class);
    }

    /** Chooses the red and the green photo in the gallery and opens the editor. */
    private ImageEditingActivity openEditor() {
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Clicks every grid cell once, selecting all three photos; the position is also passed
            // as the item id.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // Assumes list_select_unselect holds paths in grid order. Clicking blue a second time
        // unselects it, leaving red and green, which the two asserts after done check.
        int bluePosition = FrameUtil.list_select_unselect.indexOf(blue.getAbsolutePath());
        grid.performItemClick(grid.getChildAt(bluePosition), bluePosition, bluePosition);
        gallery.findViewById(R.id.done).performClick();
        assertEquals(2, Const.horizontalList.size());
        assertFalse(Const.horizontalList.contains(blue.getAbsolutePath()));
        return TestHost.open(ImageEditingActivity.class);
    }

    private static int mainPixel(Activity editor) {
        // Pixel (5, 5) sits near the top-left corner, far from the white band, so it shows the
        // photo's own colour.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImage)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static void tap(View view, float x, float y) {
        // Down and, 10 ms later, up at the same point make a short tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doneNeedsAPhoto() {
        // Done is clicked before any photo has been chosen.
        gallery.findViewById(R.id.done).performClick();
        assertEquals("Select Images", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestHost.nextIntent().getComponent());
    }

    @Test
    public void editorShowsFirstPhotoWithOpacityAndTiles() throws Exception {
        ImageEditingActivity editor = openEditor();
        // The first photo depends on the order in which Const.horizontalList was filled, so the
        // expected colour is taken from its first path.
        int expected = Const.horizontalList.get(0).endsWith("red.jpg") ? Color.RED : Color.GREEN;
        // Keeping only the top four bits of each channel tolerates small JPEG and scaling shifts;
        // for example, 0xFE0000 and 0xF00000 both mask to 0xF00000.
        assertEquals(expected & 0xF0F0F0, mainPixel(editor) & 0xF0F0F0);
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(51);
        // Progress 51 must give alpha 0.2, which matches 51/255.
        assertEquals(0.2f, editor.findViewById(R.id.mainImage).getAlpha(), 0.001);
        View tiles = editor.findViewById(R.id.imageFitlayout);
        assertEquals(null, tiles.getBackground());
        // The tile background is not set at once; it must be a bitmap after 2.5 seconds of
        // simulated main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Drawable first = tiles.getBackground();
        assertTrue(first instanceof BitmapDrawable);
        editor.findViewById(R.id.img_size).performClick();
        // A tap at x = 250 on the size bar moves its progress to that point, which must produce a
        // new tile bitmap.
        tap(editor.findViewById(R.id.seekbarSize), 250, 20);
        // Real sleeps let work on other threads finish, and idle() runs whatever they post to the
        // main looper. The loop stops at the first change, or after 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && tiles.getBackground() == first; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tiles.getBackground() != first);
    }

    @Test
    public void mirrorFrameIsSetThenRemoved() {
        ImageEditingActivity editor = openEditor();
        RecyclerView frames = (RecyclerView) editor.findViewById(R.id.recyclerViewMirrorFrame);
        View border = editor.findViewById(R.id.borderRelative);
        View item1 = frames.getChildAt(1);
        // The tap goes to the RecyclerView at item 1's position plus 5 px, so the list's own touch
        // handling picks the item.
        tap(frames, item1.getX() + 5, item1.getY() + 5);
        assertTrue(border.getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0, at the top-left, must remove the frame, leaving a ColorDrawable of colour 0,
        // which is transparent.
        tap(frames, 5, 5);
        assertEquals(0, ((ColorDrawable) border.getBackground()).getColor());
    }

    @Test
    public void textStickerIsAddedMovedAndDeleted() {
        ImageEditingActivity editor = openEditor();
        EditText text = (EditText) editor.findViewById(R.id.addTxtEditText);
        text.setText("Hello");
        ((ViewGroup) text.getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup imageLayout = (ViewGroup) editor.findViewById(R.id.imageLayout);
        // The new sticker is the last child added to imageLayout.
        StickerView sticker = (StickerView) imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        Bitmap bitmap = Utils.textBitmap;
        // Assumes the text bitmap is drawn centred in the sticker; a 400×300 sticker with a 100×50
        // bitmap gives left 150 and top 125.
        float left = (sticker.getWidth() - bitmap.getWidth()) / 2f, top = (sticker.getHeight() - bitmap.getHeight()) / 2f;
        // A touch at (2, 2), outside the bitmap, must not be consumed.
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));
        float x = left + bitmap.getWidth() / 2f, y = top + bitmap.getHeight() / 2f;
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging from the bitmap centre by (60, 40) moves the sticker, so its corners shift by
        // the same amount.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x + 60, y + 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
        // A tap at the old top-left corner, which is now empty, leaves the sticker in place; a tap
        // at the moved corner must remove it from its parent.
        tap(sticker, left, top);
        assertTrue(sticker.getParent() != null);
        tap(sticker, left + 60, top + 40);
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void editorMenuIsAsOnHome() {
        ImageEditingActivity editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.rate);
        // Rate must start an intent whose data ends with the store details query for this package.
        assertTrue(TestHost.nextIntent().getDataString().endsWith("details?id=com.qualavan.treephotoframe"));
        shadowOf(editor).clickMenuItem(R.id.pravacypolicy);
        // Privacy policy must start AppprivacyPolicy; open() checks this.
        TestHost.open(com.qualavan.treephotoframe.AppprivacyPolicy.class);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void pickedPhotoReplacesMainImage() {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.img_pick).performClick();
        // The pick intent is captured rather than run; the test answers it below through
        // receiveResult.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Finds the provider's id for the blue photo by matching the DATA column, then builds the
        // content Uri a picker would return.
        Cursor cursor = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        Uri picked = null;
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals(blue.getAbsolutePath())) {
                picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        cursor.close();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.BLUE & 0xF0F0F0, mainPixel(editor) & 0xF0F0F0);
    }

    @Test
    public void saveStoresTheMixInTheGallery() {
        ImageEditingActivity editor = openEditor();
        editor.findViewById(R.id.save).performClick();
        // Save must open SaveAndShareActivity and record the written file in
        // FrameUtil.save_final_image_path.
        TestHost.open(SaveAndShareActivity.class);
        File stored = new File(FrameUtil.save_final_image_path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MixPhotoMaker"), stored.getParentFile());
        assertTrue(stored.length() > 0);
        // Saving must also have inserted the file into the provider, so its path appears in a
        // query.
        Cursor cursor = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        boolean listed = false;
        while (cursor.moveToNext()) {
            listed |= cursor.getString(0).equals(stored.getAbsolutePath());
        }
        cursor.close();
        assertTrue(listed);
    }
}
