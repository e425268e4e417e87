package com.si.ambajitemple.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.si.ambajitemple.R;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Daily Darshan pager adapter showing each image with its date
 */
public class DarshanAdapter extends PagerAdapter {

    //variable declaration
    Context mContext;
    /**
     * aImages and aImageNames are read with the same position. aImageNames must hold at least as
     * many entries as aImages, because getCount uses only aImages.
     */
    ArrayList<String> aImages;
    ArrayList<String> aImageNames;
    SimpleDateFormat simpleDateFormat;
    Calendar calander;
    String sCurrentTime;
    int nCurrentTime;

    /**
     * @param mContext   context
     * @param aImages    array list of images url
     * @param aImageNames array list of image date
     */
    public DarshanAdapter(Context mContext, ArrayList<String> aImages, ArrayList<String> aImageNames) {
        this.mContext = mContext;
        this.aImages = aImages;
        this.aImageNames = aImageNames;
    }

    /**
     * @return image array list size
     */
    @Override
    public int getCount() {
        return aImages.size();
    }

    /**
     * boolean for check view is from object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated row itself, so an identity check is
        // enough.
        return view == object;
    }

    /**
     * instantiate Item
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        //local variable
        final ImageView imgDisplay;
        final RelativeLayout rlDefaultImage, rlProgressBar;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // "kk" formats the hour of day as 1-24, so nCurrentTime is 1 at 00:xx-01:00 and 24 at
        // midnight, never 0.
        simpleDateFormat = new SimpleDateFormat("kk");
        calander = Calendar.getInstance();
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);

        View viewLayout = inflater.inflate(R.layout.row_daily_darshan_night, container, false);

        // mContext must be an Activity. The cast below throws ClassCastException for any other
        // Context.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rlDefaultImage = (RelativeLayout) viewLayout.findViewById(R.id.row_daily_darshan_rl_default_image);
        rlProgressBar = (RelativeLayout) viewLayout.findViewById(R.id.row_daily_darshan_rl_progressbar);

        SiTextView tvNumber = (SiTextView) viewLayout.findViewById(R.id.pager_daily_darshan_tv_date);

        //set image date on text view
        tvNumber.setSimpleCustomText(aImageNames.get(position), "webkit/BalooBhai-Regular.ttf");

        ImageView image = (ImageView) viewLayout.findViewById(R.id.row_daily_darshan_iv_default_image);

        //set image default width and height on view
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) image.getLayoutParams();
        param.width = displayMetrics.widthPixels;
        // The placeholder keeps a 685:960 aspect ratio. A width of 1080 gives 1080 * 960 / 685 =
        // 1513 after integer division.
        param.height = (displayMetrics.widthPixels * 960) / 685;

        imgDisplay = (ImageView) viewLayout.findViewById(R.id.image_daily_darshan);

        //set image width and height on view
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) imgDisplay.getLayoutParams();
        layout_params.width = displayMetrics.widthPixels;
        // The image keeps a 1080:1920 ratio. A width of 720 gives 1280. Multiplying before
        // dividing keeps the integer result from losing precision.
        layout_params.height = (displayMetrics.widthPixels * 1920) / 1080;
        //clear any previous glide load on the image view
        Glide.clear(imgDisplay);
        //load the image from url to image view with bitmap
        Glide.with(this.mContext).load(aImages.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
            // Only a successful load hides the placeholder and progress bar. If the load never
            // succeeds, both stay visible.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //show the loaded bitmap
                imgDisplay.setImageBitmap(resource);
                //hide placeholder image
                rlDefaultImage.setVisibility(View.GONE);
                //hide progressbar
                rlProgressBar.setVisibility(View.GONE);
            }
        });

        //add viewLayout to view
        container.addView(viewLayout);
        // The returned row is the key later passed to isViewFromObject and destroyItem.
        return viewLayout;
    }

    /**
     * method for destroy item in view pager
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);

    }
}
