package com.si.ambajitemple.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used as a button; its text is set together with a font from the assets.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(int nResId, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setText(nResId);
    }
}
