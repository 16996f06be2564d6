/*
 * Applies one linear scale to both axes of a child, taken from the gap between its centre and its
 * parent's centre.
 */
package com.lannoro.launchergallery.scalerecyclerview;

import android.view.View;

/**
 * Scales a child of a horizontal strip by its distance from the strip's centre: 1 at the centre,
 * falling by scaleRatio per pixel away from it.
 */
public class ScaleXViewMode {

    private final float scaleRatio;

    public ScaleXViewMode(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    void applyToView(View child, View parent) {
        float distance = Math.abs(parent.getWidth() / 2f - (child.getLeft() + child.getRight()) / 2f);
        // No lower bound is applied. With ratio 0.001, a child 200px off centre gets 0.8 and one
        // 1000px off gets 0.
        float scale = 1 - scaleRatio * distance;
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
