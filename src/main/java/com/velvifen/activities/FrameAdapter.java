/*
 * Shows each Frame's drawable in a square ImageView. The chosen position gets a white background
 * and every other item gets dark gray. selection() only records the position, so the caller has to
 * notify the adapter before the highlight changes on screen.
 */
package com.velvifen.activities;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    private Activity activity;
    private ArrayList<Frame> frames;
    /**
     * Compared with String.valueOf(position), so "0" marks the first item until selection() is
     * called.
     */
    private String selected = "0";

    public FrameAdapter(Activity activity, ArrayList<Frame> frames) {
        this.activity = activity;
        this.frames = frames;
    }

    // marks the item at this position as the chosen one
    public void selection(String position) {
        selected = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        // Cells are square and sized to the parent's height; before layout that height is 0, so 64
        // px is used instead.
        int size = parent.getHeight() > 0 ? parent.getHeight() : 64;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setPadding(6, 6, 6, 6);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setImageResource(frames.get(position).getImage());
        // Example: with selected "2", only position 2 is white.
        holder.image.setBackgroundColor(selected.equals(String.valueOf(position)) ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
