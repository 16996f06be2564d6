/*
 * Scaling is redone after every layout and every scroll callback, so the view mode needs only each
 * child's current position and never tracks earlier scales. The setters only store values and
 * trigger nothing. A mode set after the first layout shows on the next layout or scroll.
 * initChildScroll must come after setAdapter, because it reads getAdapter. The snap's smooth
 * scroll fires onScrolled as it moves, so children are rescaled all the way to the centre.
 */
package com.lannoro.launchergallery.scalerecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal strip whose children are scaled by the view mode whenever it scrolls or is laid
 * out. With center force, the child nearest the centre is scrolled to it when a scroll comes to
 * rest; with loop, initChildScroll starts a looping adapter in the middle of its count.
 */
public class ScaleRecyclerView extends RecyclerView {

    private ScaleXViewMode viewMode;
    private boolean needCenterForce;
    private boolean needLoop;

    public ScaleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMode(ScaleXViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        this.needCenterForce = needCenterForce;
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    /**
     * A looping adapter reports Integer.MAX_VALUE items; starting at the middle of that count lets
     * the strip scroll both ways. Any other adapter stays where it is.
     */
    public void initChildScroll() {
        Adapter adapter = getAdapter();
        if (needLoop && adapter != null && adapter.getItemCount() == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE is 2147483647, so integer halving gives position 1073741823, far
            // from both ends.
            scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so each child already has its final left and right edges.
        scaleChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scaleChildren();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (needCenterForce && state == SCROLL_STATE_IDLE) {
            int nearestOffset = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Positive when the child sits right of centre. For example, with width 800 and a
                // child from 450 to 650, its centre is 550 and the offset is 150;
                // smoothScrollBy(150) then moves it to 400.
                int offset = (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
                // The first child seeds the minimum. With no children, nearestOffset stays 0 and
                // nothing scrolls. The strict comparison keeps the earlier child on a tie.
                if (i == 0 || Math.abs(offset) < Math.abs(nearestOffset)) {
                    nearestOffset = offset;
                }
            }
            // The smooth scroll ends in another idle state, which runs this method again; only a
            // zero offset ends that cycle.
            if (nearestOffset != 0) {
                smoothScrollBy(nearestOffset, 0);
            }
        }
    }

    private void scaleChildren() {
        // Without a mode, children keep whatever scale they last had.
        if (viewMode == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            viewMode.applyToView(getChildAt(i), this);
        }
    }
}
