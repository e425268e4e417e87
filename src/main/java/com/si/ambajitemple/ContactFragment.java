package com.si.ambajitemple;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The Class ContactFragment.
 */
public class ContactFragment extends Fragment {

	/** The s place address. */
	String sPlaceAddress = "";
	
	/** The s phone. */
	String sPhone = "";
	
	/** The s email. */
	String sEmail = "";
	
	/** The s website. */
	String sWebsite = "";
	
	/** The s time. */
	String sTime = "";
	
	/** The tv place address title. */
	SiTextView tvPlaceAddressTitle;
	
	/** The tv place address. */
	SiTextView tvPlaceAddress;
	
	/** The tv phone title. */
	SiTextView tvPhoneTitle;
	
	/** The tv phone. */
	SiTextView tvPhone;
	
	/** The tv email title. */
	SiTextView tvEmailTitle;
	
	/** The tv email. */
	SiTextView tvEmail;
	
	/** The tv website title. */
	SiTextView tvWebsiteTitle;
	
	/** The tv website. */
	SiTextView tvWebsite;
	
	/** The tv time title. */
	SiTextView tvTimeTitle;
	
	/** The tv time. */
	SiTextView tvTime;

	/** The simple date format. */
	SimpleDateFormat simpleDateFormat;
	
	/** The n current time. */
	int nCurrentTime;
	
	/** The calander. */
	Calendar calander;
	
	/** The sqlite. */
	SiCommon siSqlite;
	
	/** The s current time. */
	String sCurrentTime;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		// get current time in 24 hours

		calander = Calendar.getInstance();
		// "kk" gives the hour of day as 1 to 24, so 13:05 yields 13 and 00:30 yields 24, never 0.
		simpleDateFormat = new SimpleDateFormat("kk");
		sCurrentTime = simpleDateFormat.format(calander.getTime());
		// parseInt accepts the leading zero, so "09" becomes 9.
		nCurrentTime = Integer.parseInt(sCurrentTime);

			View xmlView = inflater.inflate(R.layout.contact_fragment_night,
					container, false);

			CardView cardView = (CardView) xmlView.findViewById(R.id.card_view);
			// The colour is set in code, so this white replaces whatever the night layout declares
			// for the card.
			cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

		
		// Without an "id_place" extra the id falls back to 0, and the query then looks up place 0.
		String nIdPlace= String.valueOf(getActivity().getIntent().getIntExtra("id_place", 0));
		// This must run before the setSimpleCustomText calls below, which read the fields it fills
		// in.
		showPlaceDetail(getPlaceDetailFromLocal(nIdPlace));
		tvPlaceAddressTitle = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_place_add);
		tvPlaceAddress = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_place_add_value);

		tvPhoneTitle = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_phone_title);
		tvPhone = (SiTextView) xmlView.findViewById(R.id.contact_fragment_tv_phone);

		tvEmailTitle = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_email_title);
		tvEmail = (SiTextView) xmlView.findViewById(R.id.contact_fragment_tv_email);

		tvWebsiteTitle = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_website_title);
		tvWebsite = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_website);

		tvTimeTitle = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_checkout_title);
		tvTime = (SiTextView) xmlView
				.findViewById(R.id.contact_fragment_tv_checkout);

		// Language 2 uses the shrutib font for the titles. Any other value, including the default
		// 1 when nothing is stored, uses Fondamento.
		if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt(
				"id_language", 1) == 2) {

			tvPlaceAddressTitle.setCustomText(R.string.place_address,
					"webkit/shrutib.ttf");
			tvPhoneTitle.setCustomText(R.string.phone, "webkit/shrutib.ttf");
			tvEmailTitle.setCustomText(R.string.email, "webkit/shrutib.ttf");
			tvWebsiteTitle.setCustomText(R.string.website, "webkit/shrutib.ttf");
			tvTimeTitle.setCustomText(R.string.time, "webkit/shrutib.ttf");
		} else {

			tvPlaceAddressTitle.setCustomText(R.string.place_address,
					"webkit/Fondamento-Regular.ttf");
			tvPhoneTitle.setCustomText(R.string.phone, "webkit/Fondamento-Regular.ttf");
			tvEmailTitle.setCustomText(R.string.email, "webkit/Fondamento-Regular.ttf");
			tvWebsiteTitle.setCustomText(R.string.website,
					"webkit/Fondamento-Regular.ttf");
			tvTimeTitle.setCustomText(R.string.time, "webkit/Fondamento-Regular.ttf");
			
		}


		tvPlaceAddress.setSimpleCustomText(sPlaceAddress,
				"webkit/MuktaVaani-Regular.ttf");
		tvPhone.setSimpleCustomText(sPhone,"webkit/MuktaVaani-Regular.ttf");
		tvEmail.setSimpleCustomText(sEmail,"webkit/MuktaVaani-Regular.ttf");
		tvWebsite.setSimpleCustomText(sWebsite,"webkit/MuktaVaani-Regular.ttf");
		tvTime.setSimpleCustomText(sTime,"webkit/MuktaVaani-Regular.ttf");
		return xmlView;
    }

	/**
	 * Gets the place detail from local according to id_place.
	 *
	 * @param nIdPlace the n id place
	 * @return the place detail from local
	 */
	private List<HashMap<String,String>> getPlaceDetailFromLocal(String nIdPlace) {

		// The connection opened here is closed in onDestroyView.
		siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH,
					"database/ambaji.sqlite");
		// The language filter on pinc sits in WHERE, so a place with no places_i18n row in the
		// current language returns no rows. Only the default category of the place is joined.
		String sQuery="SELECT p.id_place as id_place, p.latitude as " +
				"latitude, p.longitude as longitude, p.address as place_address, " +
				"p.phone_number as phone_number, p.web_site as web_site, " +
				"p.email as email, p.time as time, pinc.place_name as place_name, " +
				"pinc.place_description as description, " +
				"cinc.category_name as category_name  FROM  places p " +
				"LEFT JOIN places_i18n pinc ON p.id_place=pinc.id_place " +
				"LEFT JOIN place_category pc ON p.id_place = pc.id_place " +
				"AND pc.is_default_category = 1 " +
				"LEFT JOIN categories_i18n cinc ON pc.id_category = cinc.id_category " +
				" WHERE p.id_place ="+nIdPlace+" AND p.deleted = 0  " +
				"AND pinc.id_language = "+AmbajiTempleApplication.idLanguageSharedpreferences.getInt(
						"id_language", 1);

		// This logs the full query text, with the place id and language id in it.
		Log.d("Query",sQuery);
		return siSqlite.getList(sQuery);
	
	}

	/**
		 * Show place detail.
		 *
		 * @param listHashmap the list hashmap
		 */
		private void showPlaceDetail(List<HashMap<String,String>> listHashmap) {
			// No row (no text in the current language, or no place id) leaves the fields empty.
			// Otherwise only the first row is read; every key read below must be present, because
			// a missing key gives null.
			if (listHashmap.isEmpty()) {
				return;
			}
			HashMap<String,String> map= listHashmap.get(0);
			
			// An empty column value is shown as "---" instead of a blank line.
			sPlaceAddress = map.get("place_address").equalsIgnoreCase("") ? "---"
					: map.get("place_address");
			sPhone = map.get("phone_number").equalsIgnoreCase("") ? "---" : map
					.get("phone_number");
			sEmail = map.get("email").equalsIgnoreCase("") ? "---" : map.get("email");
			sWebsite = map.get("web_site").equalsIgnoreCase("") ? "---" : map
					.get("web_site");
			sTime = map.get("time").equalsIgnoreCase("") ? "---" : map.get("time");
		}

	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// siSqlite stays null if the view was never created, and then there is nothing to close.
		if (siSqlite != null) {
			siSqlite.dbClose();
		}
	}
	
}
