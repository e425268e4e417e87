package com.si.ambajitemple.classes;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns each finished gesture (finger down, then up) into exactly one call: onSwipeTop,
 * onSwipeLeft or onSwipeRight for a swipe in that direction, onTouch for anything else (a tap or
 * a downward swipe).
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private final int nTouchSlop;
    private float fDownX, fDownY;

    public OnSwipeTouchListener(Context context) {
        nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fDownX = event.getX();
            fDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float fDiffX = event.getX() - fDownX;
            float fDiffY = event.getY() - fDownY;
            if (Math.abs(fDiffX) > nTouchSlop && Math.abs(fDiffX) > Math.abs(fDiffY)) {
                if (fDiffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
            } else if (fDiffY < -nTouchSlop && Math.abs(fDiffY) >= Math.abs(fDiffX)) {
                onSwipeTop();
            } else {
                onTouch(event);
            }
        }
        return true;
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onTouch(MotionEvent event) {
    }
}
