/*
 * Relative layout that only stores a category id and a category name. Values are set and read by
 * outside code, and nothing in this class uses them.
 */
package com.si.ambajitemple.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Drawer row that carries the place category it opens.
 */
public class CustomView extends RelativeLayout {
    /**
     * Holds 0 until setIdCategory is called.
     */
    int nIdCategory;
    /**
     * Null until setCategoryName is called.
     */
    String sCategoryName;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIdCategory() {
        return nIdCategory;
    }

    public void setIdCategory(int nIdCategory) {
        this.nIdCategory = nIdCategory;
    }

    public String getCategoryName() {
        return sCategoryName;
    }

    public void setCategoryName(String sCategoryName) {
        this.sCategoryName = sCategoryName;
    }
}
