/*
 * Plays a bundled video on screen with a looping background track from the assets, and offers a
 * donation link plus header drawer and home buttons. The video is set up once in onCreate and
 * restarted muted and looping after it first completes. The audio player is created and started in
 * onStart, paused in onPause, restarted in onResume, and stopped and released in onStop and
 * onDestroy, so the pause and resume handlers work on the player made by the latest onStart. Title
 * and button fonts follow the saved language id.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.io.IOException;

/**
 * The <code>GabbarJyotActivity</code> class for live darshan of gabbar jyot.
 */
public class GabbarJyotActivity extends ParentActivity
{
	SiTextView tvDonationBox,tvTitle;
	VideoView vvGabbarJyot;
	RelativeLayout rlDrawerView;
	AssetFileDescriptor afDescriptor;
	int nLanguageId;
	ImageView ivDrawer,ivHome;
	MediaPlayer ring;
	/**
	 * This holds a live player between onStart and onStop and is null after onStop or onDestroy.
	 */
	MediaPlayer mpPlayer = null;

	/**
	 * called when the activity is first created.
	 * @param Bundle savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gabbar_jyot);
		// This runs first because applyTheme and the listeners below read the views it assigns.
		intialization();
		trackGoogleAnalytics();
		applyTheme();
		NightFunction();
		tvDonationBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)

			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The donation page opens in whichever app handles a VIEW intent for web links.
				intent.setData(Uri.parse("http://www.shrine.example/online_donation.php?current=8"));
				startActivity(intent);
			}
		});

		// After the first full play, the video starts again and its player is muted and set to
		// loop, so later passes repeat silently.
		vvGabbarJyot.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				vvGabbarJyot.start();
				mp.setVolume(0, 0);
				mp.setLooping(true);
			}

		});

		// The URI names this package literally and appends the raw resource id of the video.
		Uri video = Uri.parse("android.resource://com.si.ambajitemple/" + R.raw.gabbar_jyot);
		vvGabbarJyot.setVideoURI(video);
		vvGabbarJyot.requestFocus();
		vvGabbarJyot.start();
		// The drawer listener set in NightFunction reads this field only when clicked, so
		// assigning it after NightFunction still takes effect.
		rlDrawerView = (RelativeLayout) findViewById(R.id.gabbr_jyot_rl_drawer_view);
	}

	/**
	 * method to add click listener provided by night app.
	 */
	public void NightFunction()
	{
		ivDrawer = (ImageView) findViewById(R.id.gabbar_jyot_drawer_icon);
		ivHome = (ImageView) findViewById(R.id.gabbar_jyot_home_icon);
		ivDrawer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new SiSlideDrawer(GabbarJyotActivity.this, rlDrawerView).toggleDrawer();
			}
		});
		ivHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(GabbarJyotActivity.this, LandingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * method to start google analytics for GabbarJyotActivity.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		try
		{
			// openFd returns a descriptor into the packaged asset data, so the offset and length
			// passed below pick out just this file.
			afDescriptor = getAssets().openFd("webkit/ambaji_gabbar_jyot_backgroud_audio.mp3");
			mpPlayer = new MediaPlayer();
			mpPlayer.setDataSource(afDescriptor.getFileDescriptor(), afDescriptor.getStartOffset(), afDescriptor.getLength());
			// The player keeps its own copy of the descriptor.
			afDescriptor.close();

			mpPlayer.setLooping(true);
			mpPlayer.setVolume(100, 100);
			// prepare runs synchronously before start; an IOException at any step is printed and
			// skips the rest of this block.
			mpPlayer.prepare();
			mpPlayer.start();
			// This restarts the video, which may have stopped while the activity was not visible.
			vvGabbarJyot.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * method to stop google analytics for GabbarJyotActivity.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		mpPlayer.stop();
		mpPlayer.release();
		// Clearing the reference means the next onStart builds a fresh player rather than reusing
		// a released one.
		mpPlayer = null;
	}

	/**
	 * method to pause background audio of GabbarJyotActivity.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		// The player is paused only when it is playing.
		if (mpPlayer.isPlaying() == true)
		{
			mpPlayer.pause();
		}
	}

	/**
	 * method to resume background audio of GabbarJyotActivity.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Playback resumes when the player is not already playing.
		if (!mpPlayer.isPlaying() || mpPlayer == null)
		{
			mpPlayer.start();
		}
	}

	/**
	 * method to release media object of GabbarJyotActivity.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// onStop usually releases the player first, leaving it null, so this block runs only if
		// onStop did not.
		if (mpPlayer != null)
		{
			try
			{
				mpPlayer.stop();
				mpPlayer.release();
			}
			finally
			{
				mpPlayer = null;
			}
		}
	}

	/**
	 * method to track google analytics for GabbarJyotActivity.
	 */
	private void trackGoogleAnalytics()
	{
		// Get tracker.
		Tracker tracker = ((AmbajiTempleApplication)getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		tracker.setScreenName("GabbarJyotActivity");
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * method to initialize objects of GabbarJyotActivity.
	 */
	private void intialization()
	{
		tvDonationBox = (SiTextView) findViewById(R.id.gabbar_jyot_tv_donation_box);
		vvGabbarJyot = (VideoView) findViewById(R.id.vv_gabbar_jyot);
		tvTitle = (SiTextView) findViewById(R.id.gabbar_jyot_tv_title);
	}

	/**
	 * method to set theme as per language selection for GabbarJyotActivity.
	 */
	private void applyTheme()
	{
		nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
		// Id 2 uses shrutib for both views; every other id uses Fondamento for the title and
		// BalooBhai for the donation button.
		if (nLanguageId == 2)
		{
			tvTitle.setCustomText(R.string.gabbar_jyot_darshan, "webkit/shrutib.ttf");
			tvDonationBox.setCustomText(R.string.donation_box, "webkit/shrutib.ttf");
		}
		else
		{
			tvTitle.setCustomText(R.string.gabbar_jyot_darshan, "webkit/Fondamento-Regular.ttf");
			tvDonationBox.setCustomText(R.string.donation_box, "webkit/BalooBhai-Regular.ttf");
		}
	}
}
