/*
 * Builds one ImageView per page when the pager asks for it, has Glide load that page's
 * "place_media" URL into it, and removes the view when the page is destroyed. The list is kept by
 * reference, so changing it requires notifyDataSetChanged on this adapter.
 */
package com.si.ambajitemple.classes;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of place images; each map holds the image URL under "place_media".
 */
public class ImageAdapter extends PagerAdapter {
    Context context;
    ArrayList<HashMap<String, String>> aImages;

    public ImageAdapter(Context context, ArrayList<HashMap<String, String>> aImages) {
        this.context = context;
        this.aImages = aImages;
    }

    @Override
    public int getCount() {
        return aImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and trims any part of the image that overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(aImages.get(position).get("place_media")).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
