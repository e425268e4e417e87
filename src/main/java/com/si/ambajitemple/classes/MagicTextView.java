package com.si.ambajitemple.classes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView used as a button; its text is set together with a font from the assets.
 */
public class MagicTextView extends SiTextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
