/*
 * Collects a user's email, name and feedback, checks them, and on success hands a prefilled email
 * to whichever app handles a mailto VIEW intent. onCreate sets the layout, sends an analytics
 * screen hit, wires the header drawer and home icons, looks up the fields, and only then applies
 * fonts and attaches the submit listener, because both of those read the fields that intialization
 * assigns. One failed validation shows one popup that lists every missing or malformed field.
 * Analytics activity start and stop are reported from onStart and onStop.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiEditText;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.util.regex.Pattern;

public class FeedbackActivity extends ParentActivity
{
	SiTextView tvSubmitFeedback,tvTitle;
	ImageView ivDrawer,ivHome;
	RelativeLayout rlDrawerView;
	SiEditText etUserEmail,etUserName,etUserFeedback;
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

	/**
	 * called when the activity is first created.
	 * @param Bundle savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_night);
		trackGoogleAnalytics();
		NightFunction();
		intialization();
		// This must follow intialization, since it sets fonts on the views found there.
		applyTheme();

		tvSubmitFeedback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// validation shows its own error popup when it returns false, so this listener
				// does nothing in that case.
				if (validation())
				{
					String sEmail = etUserEmail.getText().toString();
					String emailSubject = FeedbackActivity.this.getString(R.string.ambaji_temple_app_feedback);
					String userName = etUserName.getText().toString();
					String userMessage = etUserFeedback.getText().toString();
					// The recipients travel in the mailto URI, and the subject and body are added
					// as extras.
					Intent emailIntent = new Intent("android.intent.action.VIEW",Uri.parse("mailto:\"trust@shrine.example\", \"feedback@shrine.example\",\"support@developer.example\""));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, "User Name : " + userName + "\n \nUser Email : " + sEmail + "\n \nMessage : " + userMessage);
					startActivity(emailIntent);
				}
			}
		});
	}


	/**
	 * method to add click listener provided by night app.
	 */
	public void NightFunction()
	{
		ivDrawer = (ImageView) findViewById(R.id.feedback_drawer_icon);
		ivHome = (ImageView) findViewById(R.id.feedback_home_icon);
		ivDrawer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A fresh drawer helper is built on each click and toggles rlDrawerView.
				new SiSlideDrawer(FeedbackActivity.this, rlDrawerView).toggleDrawer();
			}
		});
		ivHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FeedbackActivity.this, LandingActivity.class);
				// CLEAR_TOP finishes any activities above an existing LandingActivity in the task
				// instead of stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 *	method to initialize all objects.
	 */
	public void intialization()
	{
		tvTitle = (SiTextView) findViewById(R.id.feedback_tv_title);
		rlDrawerView = (RelativeLayout) findViewById(R.id.feedback_rl_drawer_view);
		tvSubmitFeedback = (SiTextView) findViewById(R.id.feedback_tv_submit);
		etUserEmail = (SiEditText) findViewById(R.id.feedback_et_user_email);
		etUserName = (SiEditText) findViewById(R.id.feedback_et_user_name);
		etUserFeedback = (SiEditText) findViewById(R.id.feedback_et_user_feedback);
	}

	/**
	 * method to show messages for improper user inputs.
	 * @return true,if input is valid else return false
	 */
	public boolean validation()
	{
		boolean bIsValid = true;
		// The message starts with an HTML prompt, and each failed check appends its field label
		// followed by ", ".
		String notifyMessage = "<font color='black'>" + getString(R.string.please_enter)+"</font>";
		String sEmail = etUserEmail.getText().toString();
		if (sEmail.length() == 0)
		{
			notifyMessage += getString(R.string.email) + ", ";
			bIsValid = false;
		}

		// An empty email is reported only as missing, never also as invalid.
		if (sEmail.length() != 0 && !CheckEmail(sEmail))
		{
			notifyMessage += getString(R.string.email_invalid) + ", ";
			bIsValid = false;
		}

		if (etUserName.getText().toString().length() == 0)
		{
			notifyMessage += getString(R.string.name) + ", ";
			bIsValid = false;
		}
		if (etUserFeedback.getText().toString().length() == 0)
		{
			notifyMessage += getString(R.string.feedback) + ", ";
			bIsValid = false;

		}

		if (!bIsValid)
		{
			// This drops the trailing ", ". It is reached only after at least one label was
			// appended. For example, an empty name and empty feedback give "...</font>Name,
			// Feedback, ", which becomes "...</font>Name, Feedback".
			notifyMessage = notifyMessage.substring(0, notifyMessage.length() - 2);
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.custom_popup_night, null);
			// The popup fills the screen and is closed only by its OK button.
			final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			SiTextView tvPopupTitle = (SiTextView) popupView.findViewById(R.id.popup_tv_title);
			SiTextView tvPopupContent = (SiTextView) popupView.findViewById(R.id.popup_tv_content);
			SiTextView tvPopupOk = (SiTextView) popupView.findViewById(R.id.popup_tv_ok);
			int nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
			// Language id 2 uses shrutib for the title, content and OK; every other id uses
			// BalooBhai.
			if (nLanguageId == 2)
			{
				tvPopupTitle.setCustomText(R.string.error, "webkit/shrutib.ttf", Typeface.BOLD);
				tvPopupContent.setCustomHTMLText(notifyMessage, "webkit/shrutib.ttf");
				tvPopupOk.setCustomText(R.string.ok, "webkit/shrutib.ttf", Typeface.BOLD);
			}
			else
			{
				tvPopupTitle.setCustomText(R.string.error, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
				tvPopupContent.setCustomHTMLText(notifyMessage, "webkit/BalooBhai-Regular.ttf");
				tvPopupOk.setCustomText(R.string.ok, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
			}
			tvPopupOk.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					popupWindow.dismiss();

				}
			});
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		return bIsValid;
	}


	/**
	 * method to set theme as per language selection.
	 */
	public void applyTheme()
	{
		// For ids other than 2, the button, hints and title each get their own font rather than
		// one shared font.
		int nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);

		if (nLanguageId == 2)
		{
			tvSubmitFeedback.setCustomText(R.string.submit, "webkit/shrutib.ttf");
			etUserEmail.setCustomHint(R.string.email, "webkit/shrutib.ttf");
			etUserName.setCustomHint(R.string.name, "webkit/shrutib.ttf");
			etUserFeedback.setCustomHint(R.string.feedback, "webkit/shrutib.ttf");
			tvTitle.setCustomText(R.string.feedback, "webkit/shrutib.ttf");
		}

		else
		{
			tvSubmitFeedback.setCustomText(R.string.submit, "webkit/BalooBhai-Regular.ttf");
			etUserEmail.setCustomHint(R.string.email, "webkit/MuktaVaani-Regular.ttf");
			etUserName.setCustomHint(R.string.name, "webkit/MuktaVaani-Regular.ttf");
			etUserFeedback.setCustomHint(R.string.feedback, "webkit/MuktaVaani-Regular.ttf");
			tvTitle.setCustomText(R.string.feedback, "webkit/Fondamento-Regular.ttf");
		}
	}



	/**
	 *  method to start google analytics for feedback activity.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}


	/**
	 * method to stop google analytics for feedback activity.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * method to track google analytics for feedback activity.
	 */
	private void trackGoogleAnalytics()
	{
		// Get tracker.
		Tracker tracker = ((AmbajiTempleApplication)getApplication()).getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		tracker.setScreenName("FeedbackActivity");
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 *  method to check format of entered email.
	 * @param email
	 * @return true,if input is correct else return false
	 */
	private boolean CheckEmail(String email)
	{
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return EMAIL_PATTERN.matcher(email).matches();
	}
}
