/*
 * Builds a new list on every call, holding the mirror frames as drawable resource ids, each
 * wrapped in a Frame.
 */
package com.velvifen.activities;

import com.qualavan.treephotoframe.R;

import java.util.ArrayList;

public class DataBinder {
    // item 0 stands for "no frame"
    public static ArrayList<Frame> fetchMirrorFrame() {
        ArrayList<Frame> frames = new ArrayList<Frame>();
        // Position 0 is the transparent background, which FrameAdapter marks as selected by
        // default.
        frames.add(new Frame(R.drawable.transparent_background));
        frames.add(new Frame(R.drawable.mirror_frame1));
        frames.add(new Frame(R.drawable.mirror_frame2));
        frames.add(new Frame(R.drawable.mirror_frame3));
        return frames;
    }
}
