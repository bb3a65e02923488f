/*
 * Runs the frame flow end to end under Robolectric. setUp opens the home screen, taps select_frame
 * and lands in AppPickFrmae. The helpers choose frame2, which has three slots, and pick three
 * photos to reach the editor. The tests cover the picker's count rule, placing, dragging and
 * cropping in the editor, saving then sharing and deleting, and coming back after changing the
 * frame or the photos. State passes through the "MyPref" preferences and FrameUtil's static
 * fields.
 */
package com.qualavan.treephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameTest {
    AppPickFrmae pick;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.photos();
        Robolectric.buildActivity(AppHome.class).setup().get().findViewById(R.id.select_frame).performClick();
        pick = TestHost.open(AppPickFrmae.class);
        prefs = pick.getSharedPreferences("MyPref", 0);
    }

    /** Taps frame2 (three slots) in the frame grid and lands in the photo picker. */
    private MyPickImagesForFrame chooseFrame2() {
        GridView frames = (GridView) pick.findViewById(R.id.grid);
        // Three frames are expected in the grid; frame2 is the second cell.
        assertEquals(3, frames.getAdapter().getCount());
        frames.getChildAt(1).findViewById(R.id.row_imageview).performClick();
        assertEquals("frame2", prefs.getString("frame", ""));
        assertNotNull(FrameUtil.selected_frame_bitmap);
        // The editor finishes at once because no photos are chosen yet for three slots, but
        // json_length is already stored.
        assertTrue(TestHost.open(MainActivity.class).isFinishing());
        assertEquals(3, prefs.getInt("json_length", 0));
        return TestHost.open(MyPickImagesForFrame.class);
    }

    private MainActivity editorWithThreePhotos() {
        MyPickImagesForFrame picker = chooseFrame2();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        for (int i = 0; i < 3; i++) {
            // Selects the first three cells, which makes the counter read "03/03".
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals("03/03", ((Button) picker.findViewById(R.id.next)).getText().toString());
        picker.findViewById(R.id.iv_next).performClick();
        return TestHost.open(MainActivity.class);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0; SlotTouch reads raw coordinates, and the assertions
        // check only the deltas between events.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickerNeedsExactlyTheFramesPhotoCount() {
        MyPickImagesForFrame picker = chooseFrame2();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Tapping 0, then 1, then 0 again leaves only cell 1 selected, hence "01/03" and image 1
        // as the first choice.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("01/03", ((Button) picker.findViewById(R.id.next)).getText().toString());
        picker.findViewById(R.id.iv_next).performClick();
        // With too few photos the picker shows a toast and stays open.
        assertEquals("Please select 3 images", ShadowToast.getTextOfLatestToast());
        assertEquals(MyPickImagesForFrame.allImages.get(1).getImagePath(), FrameUtil.selected_image_list.get(0));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // Back from the picker returns to AppPickFrmae and empties the selected list.
        assertEquals(AppPickFrmae.class.getName(), TestHost.nextIntent().getComponent().getClassName());
        assertTrue(FrameUtil.selected_image_list.isEmpty());
    }

    @Test
    public void editorPlacesMovesAndCropsPhotos() {
        MainActivity editor = editorWithThreePhotos();
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.frame_layout);
        // Three slot views plus the frame view.
        assertEquals(4, frame.getChildCount());
        View slot0 = frame.getChildAt(0);
        float[] before = new float[9], after = new float[9];
        AppHome.get_current_matrix(0).getValues(before);
        // Down at (10, 10) and a move to (40, 30) shift the matrix by (30, 20); the UP travels 30
        // + 20 = 50 px from the down point, so it is a drag and no crop screen opens.
        touch(slot0, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slot0, MotionEvent.ACTION_MOVE, 40, 30);
        touch(slot0, MotionEvent.ACTION_UP, 40, 30);
        AppHome.get_current_matrix(0).getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);

        View slot2 = frame.getChildAt(2);
        touch(slot2, MotionEvent.ACTION_DOWN, 20, 20);
        // Down and up at the same point travel 0 px, so it counts as a tap: slot 2's index is
        // stored and the crop screen opens.
        touch(slot2, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(2, prefs.getInt("selected_imageview_id", -1));
        AppImageCrop crop = TestHost.open(AppImageCrop.class);
        crop.findViewById(R.id.save_image).performClick();
        // Saving the crop writes image2.png and replaces the third photo path with it.
        File cropped = new File(Environment.getExternalStorageDirectory(), "TreeCollageMakers/data/image2.png");
        assertTrue(cropped.exists());
        assertEquals(cropped.getAbsolutePath(), FrameUtil.selected_image_list.get(2));
        // Cropping slot 2 leaves slot 0's matrix untouched, and the rebuilt editor still has four
        // children.
        assertEquals(after[Matrix.MTRANS_X], floatAt(AppHome.get_current_matrix(0)), 0.01);
        assertEquals(4, ((FrameLayout) TestHost.open(MainActivity.class).findViewById(R.id.frame_layout)).getChildCount());
    }

    /**
     * Reads only the x translation.
     */
    private static float floatAt(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void saveStoresPictureThenDeleteRemovesIt() {
        MainActivity editor = editorWithThreePhotos();
        editor.findViewById(R.id.save_frame).performClick();
        File saved = new File(FrameUtil.save_final_image_path);
        // The picture lands in all_frame, as MainActivity.saveFrame writes it.
        assertEquals("all_frame", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        DeleteShare share = TestHost.open(DeleteShare.class);
        share.findViewById(R.id.btn_share).performClick();
        // The share chooser carries the send intent in EXTRA_INTENT; its type is what gets
        // checked.
        assertEquals("image/jpeg", TestHost.nextIntent().<android.content.Intent>getParcelableExtra("android.intent.extra.INTENT").getType());
        share.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog has to delete the file and show the toast.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(saved.exists());
        assertEquals("Image successfully Deleted", ShadowToast.getTextOfLatestToast());
        TestHost.open(AppHome.class);
    }

    @Test
    public void changeFrameAndPhotosComeBackToTheEditor() {
        MainActivity editor = editorWithThreePhotos();
        editor.findViewById(R.id.change_frame).performClick();
        // change_frame records the editor as the caller before opening the frame picker.
        assertEquals("MainActivity", FrameUtil.last_activity);
        // Back from the frame picker leads to the editor again.
        TestHost.open(AppPickFrmae.class).onBackPressed();
        TestHost.open(MainActivity.class);
        editor.findViewById(R.id.change_photos).performClick();
        MyPickImagesForFrame picker = TestHost.open(MyPickImagesForFrame.class);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
