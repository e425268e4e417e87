/*
 * Lists Place entries in a RecyclerView, each as a framed image with a name, an HTML description
 * and a read-more button. Each view holder sizes its frame, image and divider from the screen
 * width when it is created. onBindViewHolder fills the text with a language-dependent font and
 * loads the image with Glide. Both the row and the read-more button open PlaceDetailActivity with
 * the place's id, name and description. The view holder also sets the shared context field that
 * binding and the click handlers use.
 */
package com.si.ambajitemple.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.si.ambajitemple.PlaceDetailActivity;
import com.si.ambajitemple.R;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Place;
import com.si.ambajitemple.classes.SiButton;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.MyViewHolder> {
    private List<Place> placeList;
    Place place;
    Context context;
    SimpleDateFormat simpleDateFormat;
    Calendar calander;
    String sCurrentTime;
    int nCurrentTime;

    public PlaceListAdapter() {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView ivPlaces;
        ImageView ivFrame;
        SiTextView tvName;
        SiTextView tvDescription;
        ImageView ivDevider;
        SiButton btnReadMore;

        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            ivPlaces = (ImageView) view.findViewById(R.id.row_place_iv_thumbnail);
            ivFrame = (ImageView) view.findViewById(R.id.row_place_iv_frame);
            tvName = (SiTextView) view.findViewById(R.id.row_place_tv_name);
            tvDescription = (SiTextView) view.findViewById(R.id.row_place_tv_description);
            ivDevider = (ImageView) view.findViewById(R.id.row_place_iv_devider);
            btnReadMore =  (SiButton) view.findViewById(R.id.row_place_btn_read_more);
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw ClassCastException.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivFrame.getLayoutParams();
            // The frame takes half the screen width at a 1080:790 aspect. On a 1080 px wide screen
            // that is 540 by 395 px, with integer division truncating the height.
            param.width = displayMetrics.widthPixels / 2;
            param.height = (param.width * 790) / 1080;

            RelativeLayout.LayoutParams paramImage = (RelativeLayout.LayoutParams) ivPlaces.getLayoutParams();
            // The photo sits inside the frame. Its width is half the screen minus the _10sdp
            // dimension, and its height applies the same 790/1080 ratio to that width and then
            // subtracts the dimension again. With 540 px and a 20 px dimension: width 520, height
            // 520*790/1080 = 380, minus 20 = 360.
            paramImage.width = (displayMetrics.widthPixels / 2) - (int) context.getResources().getDimension(R.dimen._10sdp);
            paramImage.height = ((paramImage.width * 790) / 1080) - (int) context.getResources().getDimension(R.dimen._10sdp);

            RelativeLayout.LayoutParams paramDevider = (RelativeLayout.LayoutParams) ivDevider.getLayoutParams();
            paramDevider.width = displayMetrics.widthPixels;
            // The divider spans the full width at a 1080:34 ratio, so it is 34 px tall on a 1080
            // px screen.
            paramDevider.height = (paramDevider.width * 34) / 1080;
        }
    }
    public PlaceListAdapter(List<Place> placeList) {
        this.placeList = placeList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        simpleDateFormat = new SimpleDateFormat("kk");
        calander = Calendar.getInstance();
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_place_listing_night, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        place = placeList.get(position);
        // Falls back to 1 when no language is saved; only id 2 selects shrutib for the name,
        // description and button.
        int nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if(nLanguageId == 2) {
            viewHolder.tvName.setSimpleCustomText(place.getS_name(), "webkit/shrutib.ttf");
            // The description goes through the HTML setter while the name uses the plain one, so
            // markup in the description text is rendered.
            viewHolder.tvDescription.setCustomHTMLText(place.getS_description(), "webkit/shrutib.ttf");
            viewHolder.btnReadMore.setCustomText(R.string.read_more, "webkit/shrutib.ttf");
        } else {
            viewHolder.tvName.setSimpleCustomText(place.getS_name(), "webkit/Fondamento-Regular.ttf");
            viewHolder.tvDescription.setCustomHTMLText(place.getS_description(), "webkit/MuktaVaani-Regular.ttf");
            viewHolder.btnReadMore.setCustomText(R.string.read_more, "webkit/Fondamento-Regular.ttf");
        }

        // DiskCacheStrategy.RESULT caches the transformed image on disk rather than the original
        // data, so a row scrolled back into view can reuse the sized result.
        Glide.with(context).load(place.getS_image_name()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.ivPlaces);

        // no divider after the last row
        if (position == place.getN_total_size() - 1 && position != 0) {
            // The position != 0 test keeps the divider on a lone row: with a total size of 1,
            // position 0 equals total - 1 but stays visible. With a total of 5, only position 4
            // hides it. The total is read from the Place object, not from placeList.
            viewHolder.ivDevider.setVisibility(View.GONE);
        } else {
            // Resets the divider to visible because a recycled holder may have hidden it for a
            // last row.
            viewHolder.ivDevider.setVisibility(View.VISIBLE);
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's current adapter position, since the position captured at bind
                // time can be stale after the list changes.
                place = placeList.get(viewHolder.getAdapterPosition());
                context.startActivity(new Intent(context, PlaceDetailActivity.class)
                        .putExtra("id_place", place.getN_id_place())
                        .putExtra("name", place.getS_name())
                        .putExtra("desc", place.getS_description())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        // Performs the same navigation as the row click, so the button and the rest of the row
        // open the same detail screen with identical extras.
        viewHolder.btnReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                place = placeList.get(viewHolder.getAdapterPosition());
                context.startActivity(new Intent(context, PlaceDetailActivity.class)
                        .putExtra("id_place", place.getN_id_place())
                        .putExtra("name", place.getS_name())
                        .putExtra("desc", place.getS_description())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }
    @Override
    public int getItemCount() {
        return placeList.size();
    }
}
