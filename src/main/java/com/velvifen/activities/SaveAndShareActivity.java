package com.velvifen.activities;

import android.os.Bundle;
import android.os.Environment;

import com.qualavan.treephotoframe.DeleteShare;
import com.qualavan.treephotoframe.FrameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores the editor's picture as a new file in the folder named by LibConst.INT_STOREPATH under
 * external storage, registers it with the gallery and shows it with DeleteShare's delete and share.
 */
public class SaveAndShareActivity extends DeleteShare {

    /**
     * The copy is made only on a first creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a screen recreated after a rotation shows the copy it stored before
        if (savedInstanceState == null) {
            File folder = new File(Environment.getExternalStorageDirectory(),
                    getIntent().getStringExtra(LibConst.INT_STOREPATH));
            // mkdirs also creates missing parents; its false result when the folder already exists
            // is ignored.
            folder.mkdirs();
            File stored = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = new FileInputStream(getIntent().getStringExtra(LibConst.INT_IMAGEPATH));
                OutputStream out = new FileOutputStream(stored);
                byte[] buffer = new byte[8192];
                // Stops when read returns -1 at end of stream; each pass writes only the n bytes
                // read, so the last block isn't padded.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // Registered only after both streams are closed, so the gallery sees the complete
                // file.
                ImageEditingActivity.addImageToGallery(stored.getAbsolutePath(), this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            FrameUtil.save_final_image_path = stored.getAbsolutePath();
        }
        // Called last because the stored path has to be set before DeleteShare's onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
