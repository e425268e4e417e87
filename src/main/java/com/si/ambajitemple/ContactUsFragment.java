/*
 * Builds a contact screen by inflating its layout, making the card background white and putting
 * the contact_us string resource into one text view as HTML. The font for that text is picked from
 * the language id kept in the app's shared preferences. The current hour of day is also read and
 * stored in fields when the view is created.
 */
package com.si.ambajitemple;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The Class ContactUsFragment.
 */
public class ContactUsFragment extends Fragment {
	
	
	/** The calander. */
	Calendar calander;
	
	/** The s current time. */
	String sCurrentTime;

	/** The simple date format. */
	SimpleDateFormat simpleDateFormat;
	
	/** The n current time. */
	int nCurrentTime;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		// get current time in 24 hours
		calander=Calendar.getInstance();
		// The "kk" pattern gives hours 1 to 24, so a time of 00:30 gives "24" and nCurrentTime
		// becomes 24, not 0.
		simpleDateFormat = new SimpleDateFormat("kk");
		sCurrentTime = simpleDateFormat.format(calander.getTime());
		nCurrentTime = Integer.parseInt(sCurrentTime);
		
		View xmlView = inflater.inflate(R.layout.fragment_contact_us, container, false);
		
			CardView cardView = (CardView) xmlView
					.findViewById(R.id.contact_us_card_view);
			cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
		SiTextView tv = (SiTextView) xmlView.findViewById(R.id.contact_us_tv_content);
		// Only language id 2 picks the shrutib font; if no id is stored, the default of 1 takes
		// the other branch.
		if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt(
				"id_language", 1) == 2) {

			tv.setCustomHTMLText(R.string.contact_us, "webkit/shrutib.ttf");
		} else {

			tv.setCustomHTMLText(R.string.contact_us, "webkit/MuktaVaani-Regular.ttf");
		}
		return xmlView;
	}

}
