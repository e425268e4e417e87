/*
 * Each method loads a Typeface from the app's assets by path, applies it, in some overloads with a
 * style flag, and then sets the text. The text comes from a string resource id, an HTML string
 * parsed by Html.fromHtml, or a plain string.
 */
package com.si.ambajitemple.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is set together with a font from the assets (e.g. "webkit/shrutib.ttf").
 */
public class SiTextView extends TextView {

    public SiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(int nResId, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setText(nResId);
    }

    public void setCustomText(int nResId, String sFont, int nStyle) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont), nStyle);
        setText(nResId);
    }

    /**
     * Resolves the resource into a string first and delegates, so the text is parsed as HTML and
     * no style flag is applied.
     */
    public void setCustomHTMLText(int nResId, String sFont) {
        setCustomHTMLText(getContext().getString(nResId), sFont);
    }

    public void setCustomHTMLText(String sText, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setText(Html.fromHtml(sText));
    }

    /**
     * Same as the two-argument resource form, but nStyle goes to setTypeface along with the asset
     * font.
     */
    public void setCustomHTMLText(int nResId, String sFont, int nStyle) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont), nStyle);
        setText(Html.fromHtml(getContext().getString(nResId)));
    }

    public void setSimpleCustomText(String sText, String sFont) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont));
        setText(sText);
    }

    public void setSimpleCustomText(String sText, String sFont, int nStyle) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), sFont), nStyle);
        setText(sText);
    }
}
