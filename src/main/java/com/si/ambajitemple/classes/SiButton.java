package com.si.ambajitemple.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text is set together with a font from the assets.
 */
public class SiButton extends Button {

    public SiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(int nResId, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setText(nResId);
    }
}
