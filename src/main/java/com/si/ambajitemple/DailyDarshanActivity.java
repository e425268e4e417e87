/*
 * Fetches a day's darshan images from a web service, shows them in a swipeable pager, and lets the
 * user pick an earlier date or save or set the current image as wallpaper, while a looping audio
 * asset plays. onCreate binds the views into static fields, wires the pager, the arrows and the
 * calendar, then starts GetImages when the application's network flag is set, or shows a warning
 * when it is not. GetImages and DatePickerFragment are static nested classes that reach the screen
 * only through those static fields and the static dd reference, so onCreate must have run before
 * either is used. The static bitmap holds the image Glide last decoded for the selected page, and
 * the menu's wallpaper and download tasks read it. formattedDate carries a picked date from
 * onDateSet into the next request and is reset to empty after each response.
 */
package com.si.ambajitemple;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.adapter.DarshanAdapter;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.CustomViewPager;
import com.si.ambajitemple.classes.ServiceHandler;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyDarshanActivity extends ParentActivity {
    /**
     * formattedDate is empty when the default day should be requested, or holds the picked date as
     * MMddyy; GetImages reads it in the background and clears it in onPostExecute.
     */
    static String sCurrentDay = "", formattedDate = "";
    static RelativeLayout rlLine, rlWarning;
    static RelativeLayout rlProgressBar, rlMain, rlDrawerView, rlCalender;
    static SiTextView tvMessage;
    static ImageView ivCalendar, ivRightArrow, ivLeftArrow;
    /**
     * Filled asynchronously by Glide for the selected page; it stays null until the first decode
     * finishes, and the menu tasks then answer "Image not available."
     */
    static Bitmap bitmap;
    /**
     * Set in onCreate; the static nested classes use it as the Glide context, the adapter context
     * and the target of runOnUiThread.
     */
    static DailyDarshanActivity dd;
    static CustomViewPager vpImage;
    /**
     * aImages and aImageNames are parallel lists, so one index names one record; both are replaced
     * on every non-empty response.
     */
    static ArrayList<String> aImages;
    static ArrayList<String> aImageNames;
    static DarshanAdapter mAdapter;
    static String sImagePath = "", sCurrenMonth = "", sCurrentYear = "";
    /**
     * Read from preferences with a default of 1; the value 2 picks the shrutib font, and any other
     * value picks the other fonts.
     */
    static int nLanguageId;
    /**
     * Created and prepared in onStart and released and set to null in onStop; onPause and onResume
     * use it in between.
     */
    MediaPlayer mpPlayer = null;
    AssetFileDescriptor afDescriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nCurrentTime >= 6 && nCurrentTime <= AmbajiTempleApplication.nNightTime) {
            setContentView(R.layout.activity_daily_darshan_night);
        } else {
            setContentView(R.layout.activity_daily_darshan_night);
        }
        trackGoogleAnalytics();
        // Must be assigned before GetImages completes, because onPostExecute hands dd to Glide and
        // to the adapter.
        dd = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        SiTextView tvTitle = (SiTextView) findViewById(R.id.ddarshan_tv_title);
        nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (nLanguageId == 2) {
            tvTitle.setCustomText(R.string.daily_darshan, "webkit/shrutib.ttf");
        } else {
            tvTitle.setCustomText(R.string.daily_darshan, "webkit/BalooBhai-Regular.ttf");
        }
        // Must run before the listeners below are attached, since it assigns vpImage and the arrow
        // and calendar views they are attached to.
        intialization();
        // For example, a current date formatted as "03-07-24" splits into month "03", day "07" and
        // year "24".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");
        String currentDateandTime = sdf.format(new Date());
        String[] aCurrentDateTime = currentDateandTime.split("-");
        sCurrentYear = aCurrentDateTime[2];
        sCurrenMonth = aCurrentDateTime[0];
        sCurrentDay = aCurrentDateTime[1];
        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only the arrow visibility depends on the branch; each one also stores the
                // selected image URL. With three images, position 1 shows both arrows, because the
                // last index 2 is greater than 1, and position 2 hides the right arrow, because it
                // equals size - 1.
                if (position == 0) {
                    sImagePath = aImages.get(position);
                    ivLeftArrow.setVisibility(View.INVISIBLE);
                    // With a single image the right arrow is left as it was; onPostExecute has
                    // already hidden it in that case.
                    if ((aImages.size() - 1) > 0) {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                } else if (position == 1) {
                    sImagePath = aImages.get(position);
                    ivLeftArrow.setVisibility(View.VISIBLE);
                    if ((aImages.size() - 1) > 1) {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sImagePath = aImages.get(position);
                    ivLeftArrow.setVisibility(View.VISIBLE);
                    if (position == (aImages.size() - 1)) {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
                // The load is asynchronous, so bitmap keeps the previous page's image until
                // onResourceReady runs for the new one.
                Glide.with(DailyDarshanActivity.this)
                        .load(sImagePath)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                bitmap = resource;
                            }
                        });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the requested item to the adapter's range; the arrows are also
                // hidden at the two ends.
                vpImage.setCurrentItem(vpImage.getCurrentItem() - 1, true);
            }
        });
        ivRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpImage.setCurrentItem(vpImage.getCurrentItem() + 1, true);
            }
        });
        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePickerFragment extends the framework android.app.DialogFragment, so it is
                // shown with getFragmentManager and not the support manager.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });
        // The same endpoint serves both the default day and a picked date; formattedDate is still
        // empty here unless a static value remains from an earlier pick.
        if (AmbajiTempleApplication.bNetworkStatus) {
            new GetImages().execute("http://api.darshan.example/darshan/deletethirtydays");
        } else {
            // Offline, the calendar and the line are hidden along with the content, so only the
            // warning is left; the failed-response states further down keep the calendar visible.
            rlMain.setVisibility(View.GONE);
            rlCalender.setVisibility(View.GONE);
            rlLine.setVisibility(View.GONE);
            rlWarning.setVisibility(View.VISIBLE);
            if (nLanguageId == 2) {
                tvMessage.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
            } else {
                tvMessage.setCustomText(R.string.title_internet_warning, "webkit/MuktaVaani-Regular.ttf");
            }
        }
    }

    /**
     * Binds every view that the listeners and the static nested classes touch; each lookup gives
     * null if the id is absent from the layout set in onCreate.
     */
    private void intialization() {
        rlProgressBar = (RelativeLayout) findViewById(R.id.ddarshan_rl_progressbar);
        rlMain = (RelativeLayout) findViewById(R.id.ddarshan_rl_main_content);
        rlWarning = (RelativeLayout) findViewById(R.id.ddarshan_rl_main_warning);
        rlDrawerView = (RelativeLayout) findViewById(R.id.ddarshan_rl_drawer_view);
        rlLine = (RelativeLayout) findViewById(R.id.ddarshan_rl_down_arrow);
        rlCalender = (RelativeLayout) findViewById(R.id.ddarshan_rl_darshan_date);
        tvMessage = (SiTextView) findViewById(R.id.ddarshan_tv_unload_message);
        ivCalendar = (ImageView) findViewById(R.id.ddarshan_iv_calendar);
        ivLeftArrow = (ImageView) findViewById(R.id.daily_darshan_iv_left_arrow);
        ivRightArrow = (ImageView) findViewById(R.id.daily_darshan_iv_right_arrow);
        vpImage = (CustomViewPager) findViewById(R.id.daily_darshan_view_pager_image);
    }

    /**
     * Limits picking to the last thirty days up to today and reloads the pager for the chosen day.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        /**
         * Builds a Date from the given fields and keeps the current time of day, so passing
         * today's fields gives the present moment as the upper bound.
         */
        public static Date getMaxDate(int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            return calendar.getTime();
        }

        // Earliest selectable date: 30 days before the given date
        public static Date getMinDate(int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // add moves across month and year boundaries; day 10 of a month that follows a 30-day
            // month becomes day 10 of that earlier month.
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            return calendar.getTime();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today, which is also the upper bound.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), R.style.AppCompatAlertDialogStyle, this, year, month, day);
            // Before Lollipop the dialog window gets a transparent background, leaving only the
            // picker's own drawing visible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Both bounds are computed from the same year, month and day, so the selectable window
            // spans exactly thirty days back from today.
            dateDialog.getDatePicker().setMinDate(getMinDate(year, month, day).getTime());
            dateDialog.getDatePicker().setMaxDate(getMaxDate(year, month, day).getTime());
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            // cal.set does not touch milliseconds, so zeroing the time first makes the chosen Date
            // fall exactly at midnight.
            cal.setTimeInMillis(0);
            cal.set(year, month, day, 0, 0, 0);
            Date chosenDate = cal.getTime();
            // month is zero-based, while MM prints it one-based; month index 2 and day 7 give
            // "0307" followed by the two-digit year.
            formattedDate = new SimpleDateFormat("MMddyy").format(chosenDate);
            if (AmbajiTempleApplication.bNetworkStatus) {
                // onDateSet runs on the UI thread, so the task can be started directly from here.
                new GetImages().execute("http://api.darshan.example/darshan/deletethirtydays");
            } else {
                dd.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlMain.setVisibility(View.GONE);
                        rlCalender.setVisibility(View.GONE);
                        rlLine.setVisibility(View.GONE);
                        rlWarning.setVisibility(View.VISIBLE);
                        if (nLanguageId == 2) {
                            tvMessage.setCustomText(R.string.title_internet_warning, "webkit/shrutib.ttf");
                        } else {
                            tvMessage.setCustomText(R.string.title_internet_warning, "webkit/MuktaVaani-Regular.ttf");
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts to the given URL in the background and then rebuilds the pager, or shows a warning, on
     * the UI thread through the static views.
     */
    public static class GetImages extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            String url = sUrl[0];
            String sResponse = "";
            // With no picked date the request carries no parameters; otherwise it sends
            // current_date as MMddyy.
            if (!formattedDate.equalsIgnoreCase("")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("current_date", formattedDate);
                sResponse = new ServiceHandler().makeWebServiceCall(url, ServiceHandler.POST, params);
            } else {
                sResponse = new ServiceHandler().makeWebServiceCall(url, ServiceHandler.POST);
            }
            return sResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress overlay stays visible until onPostExecute hides it, whatever the
            // outcome.
            rlProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String sResponse) {
            super.onPostExecute(sResponse);
            rlProgressBar.setVisibility(View.GONE);
            // Both arrows start hidden, so only a successful non-empty response can show the right
            // arrow again.
            ivRightArrow.setVisibility(View.INVISIBLE);
            ivLeftArrow.setVisibility(View.INVISIBLE);
            // The else branch treats an empty response the same way as a parse failure: it shows
            // the warning and keeps the calendar available.
            if (sResponse != "") {
                try {
                    JSONObject jObject = new JSONObject(sResponse);
                    String status = jObject.getString("responseCode");
                    // For any responseCode other than "1", no branch runs; the screen keeps its
                    // previous content with the arrows hidden.
                    if (status.equalsIgnoreCase("1")) {
                        JSONObject jObjetctTemp = jObject.getJSONObject("mediaListing");
                        JSONArray jsonArray = jObjetctTemp.getJSONArray("records");
                        if (jsonArray.length() > 0) {
                            // Fresh lists are created for each response, so the new adapter never
                            // shares lists with the previous one.
                            aImages = new ArrayList<String>();
                            aImageNames = new ArrayList<String>();
                            rlMain.setVisibility(View.VISIBLE);
                            rlWarning.setVisibility(View.GONE);
                            rlCalender.setVisibility(View.VISIBLE);
                            rlLine.setVisibility(View.GONE);
                            // Each record must have media_name and image_name; if one is missing,
                            // getString throws, and the catch block overrides the visibilities set
                            // above with the warning state.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                String Img = jsonObj.getString("media_name");
                                String ImgName = jsonObj.getString("image_name");
                                aImages.add(Img);
                                aImageNames.add(ImgName);
                            }
                            // The first image is loaded here so the menu actions have a bitmap for
                            // page 0 before any swipe.
                            sImagePath = aImages.get(0);
                            Glide.with(dd)
                                    .load(sImagePath)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bitmap = resource;
                                        }
                                    });
                            if (aImages.size() > 1) {
                                ivRightArrow.setVisibility(View.VISIBLE);
                            } else {
                                ivRightArrow.setVisibility(View.INVISIBLE);
                            }
                            // Setting a new adapter replaces the previous day's pages.
                            mAdapter = new DarshanAdapter(dd, aImages, aImageNames);
                            vpImage.setAdapter(mAdapter);
                        } else {
                            // An empty record list keeps the calendar visible, so the user can
                            // pick another date straight from the warning screen.
                            rlMain.setVisibility(View.GONE);
                            rlWarning.setVisibility(View.VISIBLE);
                            rlCalender.setVisibility(View.VISIBLE);
                            rlLine.setVisibility(View.VISIBLE);
                            if (nLanguageId == 2) {
                                tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/shrutib.ttf");
                            } else {
                                tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/MuktaVaani-Regular.ttf");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rlMain.setVisibility(View.GONE);
                    rlWarning.setVisibility(View.VISIBLE);
                    rlCalender.setVisibility(View.VISIBLE);
                    rlLine.setVisibility(View.VISIBLE);
                    if (nLanguageId == 2) {
                        tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/shrutib.ttf");
                    } else {
                        tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/MuktaVaani-Regular.ttf");
                    }
                }
                // Clearing the date means a later request asks for the default day unless the user
                // picks a date again.
                formattedDate = "";
            } else {
                formattedDate = "";
                rlMain.setVisibility(View.GONE);
                rlWarning.setVisibility(View.VISIBLE);
                rlCalender.setVisibility(View.VISIBLE);
                rlLine.setVisibility(View.VISIBLE);
                if (nLanguageId == 2) {
                    tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/shrutib.ttf");
                } else {
                    tvMessage.setCustomText(R.string.title_darshan_warning, "webkit/MuktaVaani-Regular.ttf");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily_darshan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new SiSlideDrawer is built on each home tap around rlDrawerView. The wallpaper and
        // download items pass the current static bitmap, which may still be null.
        int id = item.getItemId();
        SiSlideDrawer siSlideDrawer;
        switch (id) {
            case R.id.action_home:
                Intent ii = new Intent(this, LandingActivity.class);
                // CLEAR_TOP finishes the activities above an existing LandingActivity in the task
                // instead of stacking another copy on top.
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                break;
            case android.R.id.home:
                siSlideDrawer = new SiSlideDrawer(this, rlDrawerView);
                siSlideDrawer.toggleDrawer();
                break;
            case R.id.action_wallpapers:
                if (AmbajiTempleApplication.bNetworkStatus) {
                    new setWallpaper().execute(bitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "Internet not avaliable.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_download:
                if (AmbajiTempleApplication.bNetworkStatus) {
                    new downloadWallpaper().execute(bitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "Internet not avaliable.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // True is returned for every id, including ones no case handles, so the selection is
        // always reported as consumed.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics records the visible span of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        try {
            // The player reads the asset through its offset and length inside the descriptor,
            // which is how an entry of the packaged assets is addressed.
            afDescriptor = getAssets().openFd("webkit/aarti.ogg");
            mpPlayer = new MediaPlayer();
            mpPlayer.setDataSource(afDescriptor.getFileDescriptor(), afDescriptor.getStartOffset(), afDescriptor.getLength());
            // The player keeps its own copy of the descriptor.
            afDescriptor.close();
            mpPlayer.setLooping(true);
            mpPlayer.setVolume(100, 100);
            // prepare blocks until the local asset is ready, after which start plays it in a loop.
            mpPlayer.prepare();
            mpPlayer.start();
        } catch (IOException e) {
            // If opening or preparing fails, the exception is only printed and the screen
            // continues without audio.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Because onStart creates a new player, returning to this screen builds and prepares a
        // fresh one.
        mpPlayer.stop();
        mpPlayer.release();
        mpPlayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the player is playing; a paused player can then be restarted from
        // onResume.
        if (mpPlayer.isPlaying())
            mpPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onStart, so the player created there is restarted here after a pause.
        if (mpPlayer.isPlaying() == false || mpPlayer == null) {
            mpPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a normal onStop the field is already null, so this block only runs when onStop did
        // not release the player.
        if (mpPlayer != null) {
            try {
                mpPlayer.stop();
                mpPlayer.release();
            } finally {
                // The reference is cleared even if stop or release throws, so nothing later uses a
                // released player.
                mpPlayer = null;
            }
        }
    }

    /**
     * doInBackground only passes the bitmap through; the JPEG compression and the file write both
     * run in onPostExecute on the UI thread.
     */
    private class downloadWallpaper extends AsyncTask<Bitmap, Void, Bitmap> {
        Bitmap bitmapResponse = null;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            bitmapResponse = bitmaps[0];
            return bitmapResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rlProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                File root = Environment.getExternalStorageDirectory();
                File f = new File(root.getAbsolutePath() + "/DailyDarshan");
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The millisecond timestamp gives each save its own file name in the DailyDarshan
                // folder under the external storage root.
                File file = new File(f, "DARSHAN" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fileOutputStream = null;
                boolean bSaved = false;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG setting; the whole image is compressed into
                    // memory before one write to the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.close();
                    bSaved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing again after a successful close does nothing.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bSaved) {
                    // The media-scanner broadcast lets gallery apps index the new file right after
                    // it is saved.
                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
                    Toast.makeText(getApplicationContext(), "Downloaded your image.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Image not available.", Toast.LENGTH_SHORT).show();
            }
            // The overlay is hidden on every path, including a null bitmap or a failed write.
            rlProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the current bitmap as the system wallpaper. doInBackground passes the bitmap through,
     * and the WallpaperManager call runs in onPostExecute.
     */
    private class setWallpaper extends AsyncTask<Bitmap, Void, Bitmap> {
        Bitmap bitmapResponse = null;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            bitmapResponse = bitmaps[0];
            return bitmapResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rlProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(getApplicationContext(), "Set As Wallpaper", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // On an IOException only the stack trace is printed; no toast is shown, and
                    // the overlay below is still hidden.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Image not available.", Toast.LENGTH_SHORT).show();
            }
            rlProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one screen-view hit named DailyDarshanActivity through the application's APP_TRACKER;
     * it is called once from each onCreate.
     */
    private void trackGoogleAnalytics() {
        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("DailyDarshanActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
