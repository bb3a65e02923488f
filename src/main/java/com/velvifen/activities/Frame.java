/*
 * Wraps one drawable resource id; it cannot change after construction.
 */
package com.velvifen.activities;

public class Frame {
    private int image;

    public Frame(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
