package com.si.ambajitemple.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose hint is set together with a font from the assets.
 */
public class SiEditText extends EditText {

    public SiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomHint(int nResId, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setHint(nResId);
    }
}
