package com.si.ambajitemple.classes;

import android.os.Handler;
import android.widget.ImageView;

import com.si.ambajitemple.R;

/**
 * Slide show: shows the first slide, then moves to the next one after lDelay ms and every
 * nDuration ms after that, until close() is called.
 */
public class SceneAnimation {
    private static final int[] SLIDES = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3};
    private final ImageView ivSlide;
    private final int nDuration;
    private final Handler handler = new Handler();
    private int nSlide = 0;

    private final Runnable rNextSlide = new Runnable() {
        @Override
        public void run() {
            nSlide = (nSlide + 1) % SLIDES.length;
            ivSlide.setImageResource(SLIDES[nSlide]);
            handler.postDelayed(this, nDuration);
        }
    };

    public SceneAnimation(ImageView ivSlide, int nDuration, long lDelay) {
        this.ivSlide = ivSlide;
        this.nDuration = nDuration;
        ivSlide.setImageResource(SLIDES[0]);
        handler.postDelayed(rNextSlide, lDelay);
    }

    public void close() {
        handler.removeCallbacks(rNextSlide);
    }
}
