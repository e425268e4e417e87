package com.evrolor.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Vertical layout whose children are shown only while it is expanded; collapsed, it is GONE.
 * Attributes: canExpand (default true), startExpanded (default false).
 */
public class ExpandableLayout extends LinearLayout {
    private boolean bCanExpand;
    private boolean bExpanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        bCanExpand = typedArray.getBoolean(R.styleable.ExpandableLayout_canExpand, true);
        boolean bStartExpanded = typedArray.getBoolean(R.styleable.ExpandableLayout_startExpanded, false);
        typedArray.recycle();
        setExpanded(bCanExpand && bStartExpanded, false);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        bExpanded = expanded;
        if (animate && expanded) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
        setVisibility(expanded ? VISIBLE : GONE);
    }

    /**
     * Flips the state; returns false, changing nothing, when the layout cannot expand.
     */
    public boolean toggleExpansion() {
        if (!bCanExpand) {
            return false;
        }
        setExpanded(!bExpanded, true);
        return true;
    }
}
