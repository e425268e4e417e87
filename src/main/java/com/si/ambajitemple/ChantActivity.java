/*
 * Runs a bead-counting chant screen: each touch or swipe callback on the gesture area calls
 * doChant, which animates four bead images, adds one bead and, at 108 beads, turns the bead count
 * into one more completed mala. The counters live in three SharedPreferences held by
 * AmbajiTempleApplication and are mirrored in this activity's fields, which are reloaded from
 * storage after each write. At creation, when the network flag is set, the mala count that has not
 * yet been sent is posted to a web service on a background task, and a success reply subtracts the
 * sent amount from it. Starting the top-bead animation plays a sound and vibrates, and the share
 * icon saves a JPEG capture of the screen and hands it to a share chooser.
 */
package com.si.ambajitemple;

import static android.Manifest.permission.VIBRATE;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.OnSwipeTouchListener;
import com.si.ambajitemple.classes.ServiceHandler;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChantActivity extends ParentActivity {

	SiTextView tvTitle, tvChantTitle, tvChantValue, tvBeadTitle,
			tvBeadValue, tvShare;

	ImageView ivBeadCenter, ivBeadTop, ivBeadBottom, ivBeadFromBottomToCenter,
			ivDrawer, ivHome, ivShare;

	RelativeLayout rlMainGesture, rlChantCount, rlBeadCount, rlDrawerView, rlMain;

	/**
	 * nBeadCount runs from 0 to 107 between calls, because 108 is stored as 0. nChantCount is the
	 * total of completed malas, and nLastChantCount is the number of completed malas the server
	 * has not yet confirmed.
	 */
	int nBeadCount = 0, nChantCount = 0, nLastChantCount = 0;

	Vibrator vibrator;
	/**
	 * Both are replaced every time the top-bead animation starts, so each bead gets a new
	 * descriptor and a new player.
	 */
	AssetFileDescriptor afDescriptor;
	MediaPlayer mpPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chant_night);

		trackGoogleAnalytics();

		// A missing key reads as 0, so a first launch starts every counter at zero.
		nChantCount = AmbajiTempleApplication.chantSharedpreferences.getInt(
				"nChant", 0);
		nBeadCount = AmbajiTempleApplication.beadSharedpreferences.getInt(
				"nBead", 0);
		nLastChantCount = AmbajiTempleApplication.lastChantSharedpreferences
				.getInt("nLastChant", 0);

		if (AmbajiTempleApplication.bNetworkStatus) {
			// Pending and total are raised together in doChant and only the pending count is
			// lowered after a send, so the pending count normally stays at or below the total.
			// Example: with 3 pending and 10 in total, the request sends mala_count "3" and
			// real_mala_count "10".
			if (AmbajiTempleApplication.lastChantSharedpreferences.getInt(
					"nLastChant", 0) <= AmbajiTempleApplication.chantSharedpreferences
					.getInt("nChant", 0)) {
				TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE));

				String sIMEINo = telephonyManager.getDeviceId();
				String sEmailID = getEmail(getApplicationContext());

				// The varargs order is fixed, because doInBackground reads URL, device id, pending
				// count, email and total by index 0 to 4.
				new ArpanMalaAsyncTask()
						.execute(
								"https://api.mala-service.example/mala/updatemalacount",
								sIMEINo,
								String.valueOf(AmbajiTempleApplication.lastChantSharedpreferences
										.getInt("nLastChant", 0)), sEmailID,
								String.valueOf(nChantCount));
			}
		}

		// On M and above the vibrator is set here only when the permission is already held;
		// otherwise it is set later in onRequestPermissionsResult. Every later use on M and above
		// checks the permission again first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!checkPermissionForVibrate()) {
				requestPermissionForVibrate();
			} else {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
		} else {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		// The views must be looked up before applyTheme and setCount use them; NightFunctionality
		// finds its own icons.
		intialization();
		applyTheme();
		NightFunctionality();
		setCount(nChantCount, nBeadCount);

		// This animation is the one doChant starts directly on the top bead, and its listener
		// starts the sound and vibration for each counted bead.
		final Animation animMoveCenterToTop = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.center_to_top);
		animMoveCenterToTop.setInterpolator(new AccelerateDecelerateInterpolator());
		animMoveCenterToTop.setFillAfter(true);
		animMoveCenterToTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				try {
					// The asset is opened again for every bead, so the sound overlaps itself if
					// beads come faster than the clip plays.
					afDescriptor = getAssets()
							.openFd("webkit/om_sound.mp3");
					mpPlayer = new MediaPlayer();
					mpPlayer.setDataSource(afDescriptor.getFileDescriptor(),
							afDescriptor.getStartOffset(),
							afDescriptor.getLength());
					// The player keeps its own copy of the descriptor.
					afDescriptor.close();
					mpPlayer.setLooping(false);
					mpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mpPlayer.setVolume(100, 100);
					mpPlayer.prepare();
					mpPlayer.start();
					// Each player releases itself when its playback ends, so the players created
					// by quick successive beads each free their own resources.
					mpPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// vibrate only when the permission is available
					if (checkPermissionForVibrate()) {
						// onAnimationStart runs after doChant has already counted the bead, so a
						// count of 0 here means a mala was just completed and gets the double
						// pulse, two 200 ms pulses 100 ms apart. Pattern values alternate off and
						// on durations in milliseconds, and -1 plays the pattern once.
						if (nBeadCount == 0) {
							vibrator.vibrate(new long[] { 0, 200, 100, 200, 0 },
									-1);
						} else {
							vibrator.vibrate(new long[] { 0, 100, 0 }, -1);
						}
					}

				} else {
					if (nBeadCount == 0) {
						vibrator.vibrate(new long[] { 0, 200, 100, 200, 0 },
								-1);
					} else {
						vibrator.vibrate(new long[] { 0, 100, 0 }, -1);
					}
				}

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Cancelling at the end keeps a vibration pattern from outlasting the bead
				// movement.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkPermissionForVibrate()) {
						vibrator.cancel();
					}
				} else {
					vibrator.cancel();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		final Animation animZoomOut = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.zoom_out);
		animZoomOut.setInterpolator(new AccelerateDecelerateInterpolator());
		animZoomOut.setFillAfter(true);

		// The set plays the move and the zoom-out together; fillAfter with fillEnabled keeps the
		// bead at its end position and size after the set finishes.
		final AnimationSet animCenterToTop = new AnimationSet(false);
		animCenterToTop.addAnimation(animMoveCenterToTop);
		animCenterToTop.addAnimation(animZoomOut);
		animCenterToTop.setFillAfter(true);
		animCenterToTop.setFillEnabled(true);

		final Animation animBottomToCenter = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_to_center);
		final Animation animZoomIn = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.zoom_in);

		// Moves the next bead up from the bottom while it grows, so it takes the center place.
		final AnimationSet animZoomInBottomToCenter = new AnimationSet(false);
		animZoomInBottomToCenter.addAnimation(animBottomToCenter);
		animZoomInBottomToCenter.addAnimation(animZoomIn);
		animZoomInBottomToCenter.setFillAfter(true);
		animZoomInBottomToCenter.setFillEnabled(true);

		// This loads the same resource as animBottomToCenter but as a separate instance, because
		// one Animation object keeps one timing state and this one runs on a different view at the
		// same time.
		final Animation animBottomToBottom = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_to_center);

		// All four gesture callbacks do the same thing, so each one that fires counts one bead.
		rlMainGesture.setOnTouchListener(new OnSwipeTouchListener(this) {
			@Override
			public void onSwipeTop() {

				super.onSwipeTop();
				doChant(animCenterToTop, animZoomInBottomToCenter,
						animBottomToBottom, animMoveCenterToTop);
			}

			@Override
			public void onSwipeLeft() {

				super.onSwipeLeft();
				doChant(animCenterToTop, animZoomInBottomToCenter,
						animBottomToBottom, animMoveCenterToTop);
			}

			@Override
			public void onSwipeRight() {

				super.onSwipeRight();
				doChant(animCenterToTop, animZoomInBottomToCenter,
						animBottomToBottom, animMoveCenterToTop);
			}

			@Override
			public void onTouch(MotionEvent event) {

				super.onTouch(event);
				doChant(animCenterToTop, animZoomInBottomToCenter,
						animBottomToBottom, animMoveCenterToTop);
			}
		});

		rlChantCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		rlBeadCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Captures the main layout as a JPEG under AmbajiDarshan in external storage and returns the
	 * file for sharing, or null when it could not be saved.
	 */
	private File saveMalaToGallary() {

		// The background is set only while the drawing cache is read and is removed again right
		// after.
		if (nCurrentTime >= 6
				&& nCurrentTime <= AmbajiTempleApplication.nNightTime)
			rlMain.setBackgroundResource(R.drawable.image_1);
		else
			rlMain.setBackgroundResource(R.drawable.image_1);

		// create bitmap screen capture
		rlMain.setDrawingCacheEnabled(true);
		Bitmap bitmap = rlMain.getDrawingCache();

		rlMain.setBackgroundResource(0);
		rlMain.setBackground(null);

		File file = null;
		File extStorageDirectory = Environment.getExternalStorageDirectory();
		FileOutputStream outStream = null;
		File dir = new File(extStorageDirectory.getAbsolutePath()
				+ "/AmbajiDarshan");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The current time in milliseconds makes each file name new, so every share writes a new
		// file instead of replacing the last one.
		file = new File(dir, "Mala" + System.currentTimeMillis() + ".jpg");
		try {
			outStream = new FileOutputStream(file);
			ByteArrayOutputStream bytArrayOutputStream = new ByteArrayOutputStream();
			// The bitmap is compressed at full quality into memory first and then written to the
			// file in one call.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					bytArrayOutputStream);

			byte[] byteArray = bytArrayOutputStream.toByteArray();

			outStream.write(byteArray);
			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The media scanner broadcast makes the saved image show up in gallery apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(file)));

		return file;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_chant_actionbar, menu);
		return true;
	}

	/**
	 * Sets up the drawer, home and share icons. Each drawer click builds a new SiSlideDrawer on
	 * the drawer view and toggles it.
	 */
	public void NightFunctionality() {
		ivDrawer = (ImageView) findViewById(R.id.chant_drawer);
		ivShare = (ImageView) findViewById(R.id.chant_share_icon);
		ivHome = (ImageView) findViewById(R.id.chant_home_icon);

		ivDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SiSlideDrawer siSlideDrawer = new SiSlideDrawer(ChantActivity.this,rlDrawerView);
				siSlideDrawer.toggleDrawer();
			}
		});

		ivHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// FLAG_ACTIVITY_CLEAR_TOP returns to the landing screen and removes any activities
				// above it in the task.
				startActivity(new Intent(ChantActivity.this, LandingActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				File file = saveMalaToGallary();
				if (file == null) {
					Toast.makeText(ChantActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
					return;
				}

				// The chooser receives the image as a file URI in EXTRA_STREAM, with the store
				// listing link as text.
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
                intent.putExtra(android.content.Intent.EXTRA_STREAM,
                        android.net.Uri.fromFile(file));

                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.si.ambajitemple");
                startActivity(Intent.createChooser(intent, "Share Image"));
			}
		});
	}

	/**
	 * Only finds the views; it has to run before anything reads these fields.
	 */
	private void intialization() {

		tvTitle = (SiTextView) findViewById(R.id.chant_tv_title);
		ivBeadCenter = (ImageView) findViewById(R.id.chant_iv_center_bead);
		ivBeadFromBottomToCenter = (ImageView) findViewById(R.id.chant_iv_bottom_to_top_bead);
		ivBeadTop = (ImageView) findViewById(R.id.chant_iv_top_bead);
		ivBeadBottom = (ImageView) findViewById(R.id.chant_iv_bottom_bead);
		rlMainGesture = (RelativeLayout) findViewById(R.id.chant_rl_gesture);
		rlChantCount = (RelativeLayout) findViewById(R.id.chant_rl_chant_count);
		rlBeadCount = (RelativeLayout) findViewById(R.id.chant_rl_bead_count);
		rlDrawerView = (RelativeLayout) findViewById(R.id.chant_rl_drawer_view);
		rlMain = (RelativeLayout) findViewById(R.id.chant_rl_main);
		tvChantTitle = (SiTextView) findViewById(R.id.chant_tv_chant_count_title);
		tvChantValue = (SiTextView) findViewById(R.id.chant_tv_chant_count_value);
		tvBeadTitle = (SiTextView) findViewById(R.id.chant_tv_bead_count_title);
		tvBeadValue = (SiTextView) findViewById(R.id.chant_tv_bead_count_value);
		tvShare = (SiTextView) findViewById(R.id.chant_tv_share);
	}

	/**
	 * Only language id 2 uses the one font; any other value, including the default 1 when nothing
	 * is stored, uses the other two fonts.
	 */
	private void applyTheme() {

		// apply fonts for the selected language
		if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt(
				"id_language", 1) == 2) {
			tvTitle.setCustomText(R.string.mala_jap, "webkit/shrutib.ttf");
			tvChantTitle.setCustomText(R.string.total_mala, "webkit/shrutib.ttf", Typeface.BOLD);
			tvBeadTitle.setCustomText(R.string.bead,"webkit/shrutib.ttf", Typeface.BOLD);
			tvShare.setCustomText(R.string.share, "webkit/shrutib.ttf", Typeface.BOLD);
		} else {
			tvTitle.setCustomText(R.string.mala_jap, "webkit/Fondamento-Regular.ttf");
			tvChantTitle.setCustomText(R.string.total_mala, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
			tvBeadTitle.setCustomText(R.string.bead, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
			tvShare.setCustomText(R.string.share, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
		}
	}

	/**
	 * The numbers use the same font whatever language is selected.
	 */
	private void setCount(int nTempChantCount, int nTempBeadCount) {

		tvChantValue.setSimpleCustomText(String.valueOf(nTempChantCount), "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
		tvBeadValue.setSimpleCustomText(String.valueOf(nTempBeadCount), "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
	}

	/**
	 * Starts all four bead animations, then counts one bead and saves it. Example: at 107 beads, 5
	 * malas and 2 pending, the count reaches 108, the bead is stored as 0, the malas become 6 and
	 * pending becomes 3; the reread fields then show 6 and 0.
	 */
	private void doChant(Animation animCenterToTop,
			Animation animZoomInBottomToCenter, Animation animBottomToBottom,
			Animation animCenterToTopAgain) {

		ivBeadCenter.startAnimation(animCenterToTop);
		ivBeadFromBottomToCenter.startAnimation(animZoomInBottomToCenter);

		ivBeadFromBottomToCenter.setVisibility(View.VISIBLE);
		ivBeadBottom.startAnimation(animBottomToBottom);
		ivBeadTop.startAnimation(animCenterToTopAgain);

		nBeadCount++;

		// commit writes at once, so the count is kept even if the app stops right after the tap.
		SharedPreferences.Editor editor = AmbajiTempleApplication.beadSharedpreferences.edit();
		editor.putInt("nBead", nBeadCount);
		editor.commit();

		// a full mala is 108 beads
		if (nBeadCount == 108) {

			nLastChantCount++;
			nChantCount++;

			// The same editor is used again; this second commit replaces the 108 written above
			// with 0.
			editor.putInt("nBead", 0);
			editor.commit();

			editor = AmbajiTempleApplication.chantSharedpreferences.edit();
			editor.putInt("nChant", nChantCount);
			editor.commit();

			SharedPreferences.Editor lastChantSharedpreferencesEditor = AmbajiTempleApplication.lastChantSharedpreferences
					.edit();
			lastChantSharedpreferencesEditor.putInt("nLastChant",
					nLastChantCount);
			lastChantSharedpreferencesEditor.commit();

		}

		// Reading back from storage keeps the fields equal to what was committed, which is how a
		// stored 0 after 108 beads reaches nBeadCount.
		nChantCount = AmbajiTempleApplication.chantSharedpreferences.getInt(
				"nChant", 0);
		nBeadCount = AmbajiTempleApplication.beadSharedpreferences.getInt(
				"nBead", 0);

		setCount(nChantCount, nBeadCount);
	}

	private boolean checkPermissionForVibrate() {

		int result = ContextCompat.checkSelfPermission(getApplicationContext(),
				VIBRATE);

		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	private void requestPermissionForVibrate() {

		// Request code 1 is the case handled in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[] { VIBRATE }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// A denial asks again at once. A grant, or an empty result array, gets the vibrator;
			// later uses still check the permission on M and above.
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {

				requestPermissionForVibrate();

			} else {

				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
			break;
		}
		}
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Stop the activity in the Analytics.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	/**
	 * When there is no Google account, the literal placeholder text is sent to the server as the
	 * email instead of an address.
	 */
	private String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return "no email found";
		} else {
			return account.name;
		}
	}

	private Account getAccount(AccountManager accountManager) {
		// Takes the first account of type "com.google" in the order AccountManager returns them.
		Account[] accounts = accountManager.getAccountsByType("com.google");

		Account account;

		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}

		return account;
	}
	
	/**
	 * Sends one screen-view hit each time the activity is created.
	 */
	private void trackGoogleAnalytics() {

		Tracker tracker = ((AmbajiTempleApplication) this.getApplication())
				.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);

		tracker.setScreenName("ChantActivity");

		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// pass count, then execute
	class ArpanMalaAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * nSentMala keeps the pending count that this request sent, so a success subtracts exactly
		 * that amount.
		 */
		String sResponse = "";
		int nSentMala = 0;

		@Override
		protected String doInBackground(String... params) {
			String sURL = params[0];
			String sIMEI = params[1];
			String sNumberMala = params[2];
			String sEmailID = params[3];
			String sRealMala = params[4];
			// The value comes from String.valueOf of an int, so it always parses.
			nSentMala = Integer.parseInt(sNumberMala);

			HashMap<String, String> prams = new HashMap<String, String>();
			prams.put("device_id", sIMEI);
			prams.put("mala_count", sNumberMala);
			prams.put("email", sEmailID);
			prams.put("real_mala_count", sRealMala);

			ServiceHandler sh = new ServiceHandler();
			// The four form fields are posted to the URL through ServiceHandler, and its reply is
			// handed unchanged to onPostExecute.
			sResponse = sh.makeWebServiceCall(sURL, ServiceHandler.POST, prams);
			return sResponse;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			try {

				Log.e("Mala", response);

				JSONObject jsonObject = new JSONObject(response);
				// getString throws JSONException when the key is missing; the exception is caught
				// and the pending count stays as it is.
				String sResponseCode = jsonObject.getString("responseCode");

				// Only a responseCode of "1", in any letter case, clears the sent count. Any
				// other reply keeps it, so it is sent again on a later launch.
				if (sResponseCode.equalsIgnoreCase("1")) {

					// the server has the sent count; malas counted since the request stay unsent
					SharedPreferences.Editor lastChantSharedpreferencesEditor = AmbajiTempleApplication.lastChantSharedpreferences
							.edit();
					// Example: 3 were sent and 2 more malas were finished during the request, so 5
					// are stored; after the reply 5 - 3 = 2 remain pending.
					lastChantSharedpreferencesEditor.putInt("nLastChant", AmbajiTempleApplication.lastChantSharedpreferences
							.getInt("nLastChant", 0) - nSentMala);
					lastChantSharedpreferencesEditor.commit();

					// The field is reread from the stored value, so memory and storage agree.
					nLastChantCount = AmbajiTempleApplication.lastChantSharedpreferences
							.getInt("nLastChant", 0);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
}
