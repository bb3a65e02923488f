/*
 * Lists the files in TreeCollageMakers/all_frame, sorts their paths into descending string order
 * and shows them in a grid through MyWorkCustomGrid. The back button falls through to the default
 * back handling.
 */
package com.qualavan.treephotoframe;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi")
public class AppMyWork extends AppCompatActivity {

    ImageView backButton;
    GridView gridView;

    ArrayList<String> workPaths=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"font/1,5_Lato-Regular.ttf");
        tv_title.setTypeface(typeFace);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // the directory holding the saved works
        File file = new File(Environment
                .getExternalStorageDirectory().toString()
                + "/" + "TreeCollageMakers/all_frame");
        // listed once; null before the folder exists, so there is nothing to show
        File[] works = file.listFiles();
        // The last index to read. For example, three files give n = 2, so i runs from 0 to 2. A
        // null listing gives -1, so the loop does not run.
        int n = works == null ? -1 : works.length - 1;

        for (int i = 0; i <= n; i++) {
            workPaths.add(works[i].toString());

        }
        // sort the paths in reverse order
        Collections.sort(workPaths, Collections.reverseOrder());

        // The adapter receives the list that was just filled and sorted.
        MyWorkCustomGrid adapter = new MyWorkCustomGrid(this, workPaths);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
    }
}
