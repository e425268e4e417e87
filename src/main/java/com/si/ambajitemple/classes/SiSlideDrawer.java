/*
 * Runs a navigation drawer that slides in from the right edge of an Activity and routes each menu
 * row to a screen. Each toggleDrawer call looks up the drawer views, sets label text and fonts
 * from the saved language id, gives the eight place rows a category id and name, slides the
 * drawer, and binds a click handler to every row. Each row handler first slides the drawer shut
 * and then starts its target, which is a local Activity with CLEAR_TOP or, for donations, a web
 * view intent. The only record of whether the drawer is open is the visibility of the layout given
 * to the constructor, so each slideAnimation call flips it. The steps in toggleDrawer must run in
 * order, because later steps read fields and label text that earlier ones set.
 */
package com.si.ambajitemple.classes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.si.ambajitemple.BackupMantaActivity;
import com.si.ambajitemple.CMMessageActivity;
import com.si.ambajitemple.FeedbackActivity;
import com.si.ambajitemple.GabbarJyotActivity;
import com.si.ambajitemple.MantaActivity;
import com.si.ambajitemple.MantraActivity;
import com.si.ambajitemple.PlaceListingActivity;
import com.si.ambajitemple.PoojaVidhiActivity;
import com.si.ambajitemple.R;
import com.si.ambajitemple.StaticPagesActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps no state between calls beyond the fields below; each toggleDrawer call looks up and binds
 * everything again against the activity's current view tree.
 */
public class SiSlideDrawer {

	/**
	 * Host screen: all view lookups, resources, window metrics and startActivity calls go through
	 * it.
	 */
	Activity activity;
	/**
	 * Database helper that getCategories opens anew each time and loadCategories closes right
	 * after the query.
	 */
	SiCommon siSqlite;

	SiButton btnClickView;
	/**
	 * Inner drawer root; a click on it or on btnClickView only calls slideAnimation again, which
	 * closes the drawer when it is open.
	 */
	RelativeLayout rlDrawerMainLayout;

	SiTextView tvDrawerTitle, tvCMMessage, tvAboutAmbaji, tvGabbarJyotDarshan,
			tvPoojaBhogSeva, tvOnlineDonation, tvNearByPlaces, tvFacilities,
			tvAccommodation, tvFood, tvFairsAndFestivals, tvTrustActivity,
			tvTransportation, tvShopping, tvMardiniStotram, tvFeedback, tvGPYVB, tvMantaBackup, tvManta;

	RelativeLayout rlCMMessage, rlAbout, rlOnlineDonation, rlMantaBackup, rlManta;
	/**
	 * CustomView rows carry a category id and name; the eight place rows get theirs in
	 * loadCategories and pass them on to PlaceListingActivity.
	 */
	CustomView rlNearBy, rlFacilities, rlAccommodation, rlFood,
			rlFairandFestival, rlTrustActivity, rlTransportation,
			rlShopping, rlMardiniStotram, rlFeedback, rlGPYVB, rlPoojaBhogSeva, rlGabbarJyotDarshan;

	/**
	 * The layout the drawer shows and hides; its GONE or VISIBLE value is the only record of
	 * whether the drawer is open.
	 */
	RelativeLayout rlActivityDrawerMainLayout;

	/**
	 * Drawer width in pixels, set in applyStyle and 0 until then; slideAnimation also uses it as
	 * the animation duration in milliseconds.
	 */
	float fDrawerWidth = 0;

	/**
	 * Only stores the activity and the target layout; no views are looked up until toggleDrawer
	 * runs.
	 */
	public SiSlideDrawer(Activity act, RelativeLayout rlActivitiMainLayout) {
		activity = act;
		rlActivityDrawerMainLayout = rlActivitiMainLayout;
	}

	/**
	 * call below method to trigger drawer
	 */
	public void toggleDrawer() {

		// Order matters: intialization fills the view fields every later step uses, applyStyle
		// sets fDrawerWidth and the label text, loadCategories copies that label text into the row
		// names, and slideAnimation needs fDrawerWidth.
		intialization();
		applyStyle();
		loadCategories();
		slideAnimation();

		// setOnClickListener replaces any earlier listener, so repeated toggleDrawer calls rebind
		// the handlers rather than stacking them.
		rlDrawerMainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slideAnimation();
			}
		});

		btnClickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slideAnimation();
			}
		});

		rlCMMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every row handler closes the drawer first, so the drawer is already sliding shut
				// when the next screen starts.
				slideAnimation();
				// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the
				// activities above it are finished and that instance is reused instead of a new
				// copy being stacked.
				activity.startActivity(new Intent(activity,
						CMMessageActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				
			}
		});

		rlAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slideAnimation();
				// The page to show is the row's view tag as text; String.valueOf turns a missing
				// tag into the text "null".
				activity.startActivity(new Intent(activity,
						StaticPagesActivity.class).putExtra("page_name",String.valueOf(rlAbout.getTag()))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlGabbarJyotDarshan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						GabbarJyotActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				
			}
		});
		rlPoojaBhogSeva.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				// Same tag-driven page name as the About row, sent to PoojaVidhiActivity instead.
				activity.startActivity(new Intent(activity, PoojaVidhiActivity.class).putExtra("page_name",String.valueOf(rlPoojaBhogSeva.getTag()))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlOnlineDonation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				// Hands a fixed web address to whichever app handles ACTION_VIEW and, unlike the
				// other rows, sets no CLEAR_TOP flag.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.shrine.example/online_donation.php?current=8"));
				activity.startActivity(i);
			}
		});
		rlNearBy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				System.out.println("ID Category: "+rlNearBy.getIdCategory());
				System.out.println("ID Categoryname: "+rlNearBy.getCategoryName());
				// Sends the id and name that loadCategories set on this row; if the category query
				// found no rows, the row sends whatever values it already held.
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlNearBy.getIdCategory())
						.putExtra("category_name", rlNearBy.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				
			}
		});
		// The remaining place rows follow the same pattern as rlNearBy, each with the id and label
		// name loadCategories gave it.
		rlFacilities.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlFacilities.getIdCategory())
						.putExtra("category_name", rlFacilities.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlAccommodation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlAccommodation.getIdCategory())
						.putExtra("category_name", rlAccommodation.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlFood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				System.out.println("id_category"+rlFood.getIdCategory());
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlFood.getIdCategory())
						.putExtra("category_name", rlFood.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlFairandFestival.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlFairandFestival.getIdCategory())
						.putExtra("category_name", rlFairandFestival.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlTrustActivity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlTrustActivity.getIdCategory())
						.putExtra("category_name", rlTrustActivity.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlTransportation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlTransportation.getIdCategory())
						.putExtra("category_name", rlTransportation.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlShopping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						PlaceListingActivity.class)
						.putExtra("id_category", rlShopping.getIdCategory())
						.putExtra("category_name", rlShopping.getCategoryName())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlMardiniStotram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						MantraActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		// Same StaticPagesActivity launch as the About row, with this row's tag choosing the page.
		rlGPYVB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						StaticPagesActivity.class).putExtra("page_name",String.valueOf(rlGPYVB.getTag()))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						FeedbackActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		// The two Manta rows are plain RelativeLayouts and launch their screens with no extras.
		rlManta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						MantaActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		rlMantaBackup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slideAnimation();
				activity.startActivity(new Intent(activity,
						BackupMantaActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	}

	/**
	 * Opens the bundled database file under the package directory and returns each top-level,
	 * non-deleted category as a map from column name to value, with names in the saved language.
	 * The open helper is left in siSqlite for the caller to close.
	 */
	private List<HashMap<String, String>> getCategories() {

		siSqlite = new SiCommon(
				Constants.PACKEGEDIRECTORYPATH,
				"database/ambaji.sqlite");

		// The language id is an int read from preferences, 1 by default, so joining it into the
		// SQL cannot break the query. The WHERE test on cin.id_language drops categories that have
		// no translation row, so the LEFT JOIN gives the same rows as an inner join here.
		String sQueryGetCategories = "SELECT c.id_category, cin.category_name as category_name "
				+ "FROM categories as c "
				+ "LEFT JOIN categories_i18n as cin ON c.id_category=cin.id_category "
				+ "WHERE c.id_parent = 0 AND c.deleted = 0 AND cin.id_language="
				+ AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);

		return siSqlite.getList(sQueryGetCategories);
	}

	/**
	 * Runs the category query, closes the database, and, if any row came back, gives each of the
	 * eight place rows a fixed category id and the label text that applyStyle just set.
	 */
	private void loadCategories() {

		List<HashMap<String, String>> hashListCategories = getCategories();
		// Must come after getCategories, since that call creates siSqlite; the file is released
		// here before any row setup.
		siSqlite.dbClose();

		// With an empty result this block is skipped and the place rows get no id or name.
		if (hashListCategories.size() > 0) {
			String sCategoryName[] = new String[hashListCategories.size()];
			String sCategoryId[] = new String[hashListCategories.size()];

			for (int i = 0; i < hashListCategories.size(); i++) {

				HashMap<String, String> mapCategory = hashListCategories.get(i);

				sCategoryName[i] = mapCategory.get("category_name");
				sCategoryId[i] = mapCategory.get("id_category");

			}
			// Ids 25 through 32 are assigned here, one per row in this order, whatever the query
			// returned. The names come from the visible labels, so they match the current
			// language.
			rlNearBy.setIdCategory(25);
			rlNearBy.setCategoryName(tvNearByPlaces.getText().toString());
			
			rlFacilities.setIdCategory(26);
			rlFacilities.setCategoryName(tvFacilities.getText().toString());
			
			rlAccommodation.setIdCategory(27);
			rlAccommodation.setCategoryName(tvAccommodation.getText().toString());
			
			rlFood.setIdCategory(28);
			rlFood.setCategoryName(tvFood.getText().toString());
			
			rlFairandFestival.setIdCategory(29);
			rlFairandFestival.setCategoryName(tvFairsAndFestivals.getText().toString());
			
			rlTrustActivity.setIdCategory(30);
			rlTrustActivity.setCategoryName(tvTrustActivity.getText().toString());
			
			rlTransportation.setIdCategory(31);
			rlTransportation.setCategoryName(tvTransportation.getText().toString());
			
			rlShopping.setIdCategory(32);
			rlShopping.setCategoryName(tvShopping.getText().toString());
		}
	}

	/**
	 * Looks up every drawer view from the activity's current content. The casts require the layout
	 * to declare these ids with matching classes, and an id the layout lacks gives null here and a
	 * NullPointerException later when the view is styled or bound.
	 */
	private void intialization() {

		rlDrawerMainLayout = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_main);
		btnClickView = (SiButton) activity.findViewById(R.id.drawer_btn_clickable);

		tvDrawerTitle = (SiTextView) activity.findViewById(R.id.drawer_tv_title);
		tvCMMessage = (SiTextView) activity
				.findViewById(R.id.drawer_tv_cm_message);
		tvAboutAmbaji = (SiTextView) activity
				.findViewById(R.id.drawer_tv_about_ambaji);
		tvGabbarJyotDarshan = (SiTextView) activity
				.findViewById(R.id.drawer_tv_gabbar_jyot_darshan);
		tvPoojaBhogSeva = (SiTextView) activity
				.findViewById(R.id.drawer_tv_pooja_bhog_and_seva);
		tvOnlineDonation = (SiTextView) activity
				.findViewById(R.id.drawer_tv_online_donation);
		tvNearByPlaces = (SiTextView) activity
				.findViewById(R.id.drawer_tv_nearby_places);
		tvFacilities = (SiTextView) activity
				.findViewById(R.id.drawer_tv_facilities);
		tvAccommodation = (SiTextView) activity
				.findViewById(R.id.drawer_tv_accommodation);
		tvFood = (SiTextView) activity.findViewById(R.id.drawer_tv_food);
		tvFairsAndFestivals = (SiTextView) activity
				.findViewById(R.id.drawer_tv_fairs_and_festival);
		tvTrustActivity = (SiTextView) activity
				.findViewById(R.id.drawer_tv_trust_activity);
		tvTransportation = (SiTextView) activity
				.findViewById(R.id.drawer_tv_transportation);
		tvShopping = (SiTextView) activity.findViewById(R.id.drawer_tv_shopping);
		tvMardiniStotram = (SiTextView) activity
				.findViewById(R.id.drawer_tv_mardini_stotram);
		tvFeedback = (SiTextView) activity.findViewById(R.id.drawer_tv_feedback);
		tvGPYVB = (SiTextView) activity.findViewById(R.id.drawer_tv_gpyvb);
		tvMantaBackup = (SiTextView) activity.findViewById(R.id.drawer_tv_backup);
		tvManta = (SiTextView) activity.findViewById(R.id.drawer_tv_manta);

		rlCMMessage = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_cm_message);
		rlAbout = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_about_ambaji);
		// These two rows are cast to CustomView but get no category; only their click handlers,
		// and for Pooja its tag, are used.
		rlGabbarJyotDarshan = (CustomView) activity
				.findViewById(R.id.drawer_rl_gabbar_jyot_darshan);
		rlPoojaBhogSeva = (CustomView) activity
				.findViewById(R.id.drawer_rl_pooja_bhog_and_seva);
		rlOnlineDonation = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_online_donation);
		rlNearBy = (CustomView) activity
				.findViewById(R.id.drawer_rl_nearby_places);
		rlFacilities = (CustomView) activity
				.findViewById(R.id.drawer_rl_facilities);
		rlAccommodation = (CustomView) activity
				.findViewById(R.id.drawer_rl_accommodation);
		rlFood = (CustomView) activity.findViewById(R.id.drawer_rl_food);
		rlFairandFestival = (CustomView) activity
				.findViewById(R.id.drawer_rl_fairs_and_festival);
		rlTrustActivity = (CustomView) activity
				.findViewById(R.id.drawer_rl_trust_activity);
		rlTransportation = (CustomView) activity
				.findViewById(R.id.drawer_rl_transportation);
		rlShopping = (CustomView) activity.findViewById(R.id.drawer_rl_shopping);
		rlFeedback = (CustomView) activity
				.findViewById(R.id.drawer_rl_feedback);
		rlGPYVB = (CustomView) activity.findViewById(R.id.drawer_rl_gpyvb);
		rlMardiniStotram = (CustomView) activity
				.findViewById(R.id.drawer_rl_mardini_stotram);
		rlMantaBackup = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_backup);
		rlManta = (RelativeLayout) activity
				.findViewById(R.id.drawer_rl_manta);
	}

	/**
	 * Reads the drawer width from the dimension resources in pixels and sets each label's text and
	 * font from string resources. A saved language id of 2 selects one font asset; any other
	 * value, including the default 1, selects the other.
	 */
	private void applyStyle() {

		fDrawerWidth = activity.getResources().getDimension(R.dimen._300sdp);
		if (AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2) {

			tvDrawerTitle.setCustomHTMLText(R.string.drawer_title,
							"webkit/shrutib.ttf");
			tvCMMessage.setCustomHTMLText(R.string.cm_message_title,
							"webkit/shrutib.ttf");
			tvAboutAmbaji.setCustomHTMLText(R.string.about_ambaji,
							"webkit/shrutib.ttf");
			tvGabbarJyotDarshan.setCustomHTMLText(R.string.gabbar_jyot_darshan,
							"webkit/shrutib.ttf");
			tvPoojaBhogSeva.setCustomHTMLText(R.string.pooja_bhog_seva,
							"webkit/shrutib.ttf");
			tvOnlineDonation.setCustomHTMLText(R.string.online_donation,
							"webkit/shrutib.ttf");
			tvNearByPlaces.setCustomHTMLText(R.string.near_by_places,
							"webkit/shrutib.ttf");
			tvFacilities.setCustomHTMLText(R.string.facilities,
							"webkit/shrutib.ttf");
			tvAccommodation.setCustomHTMLText(R.string.accommodation,
							"webkit/shrutib.ttf");
			tvFood.setCustomHTMLText(R.string.food,
							"webkit/shrutib.ttf");
			tvFairsAndFestivals.setCustomHTMLText(R.string.fairs_and_festivals,
							"webkit/shrutib.ttf");
			tvTrustActivity.setCustomHTMLText(R.string.trust_activity,
							"webkit/shrutib.ttf");
			tvTransportation.setCustomHTMLText(R.string.transportation,
							"webkit/shrutib.ttf");
			tvShopping.setCustomHTMLText(R.string.shopping,
							"webkit/shrutib.ttf");
			tvMardiniStotram.setCustomHTMLText(R.string.mardini_stotram,
							"webkit/shrutib.ttf");
			tvFeedback.setCustomHTMLText(R.string.feedback,
							"webkit/shrutib.ttf");
			tvGPYVB.setCustomHTMLText(R.string.gpyvb,
					"webkit/shrutib.ttf");
			tvMantaBackup.setCustomText(R.string.backup_restore,
					"webkit/shrutib.ttf");
			tvManta.setCustomHTMLText(R.string.manta,
					"webkit/shrutib.ttf");
		}
		else {

			tvDrawerTitle.setCustomHTMLText(R.string.drawer_title,
							"webkit/BalooBhai-Regular.ttf");
			tvCMMessage.setCustomHTMLText(R.string.cm_message_title,
							"webkit/BalooBhai-Regular.ttf");
			tvAboutAmbaji.setCustomHTMLText(R.string.about_ambaji,
							"webkit/BalooBhai-Regular.ttf");
			tvGabbarJyotDarshan.setCustomHTMLText(R.string.gabbar_jyot_darshan,
							"webkit/BalooBhai-Regular.ttf");
			tvPoojaBhogSeva.setCustomHTMLText(R.string.pooja_bhog_seva,
							"webkit/BalooBhai-Regular.ttf");
			tvOnlineDonation.setCustomHTMLText(R.string.online_donation,
							"webkit/BalooBhai-Regular.ttf");
			tvNearByPlaces.setCustomHTMLText(R.string.near_by_places,
							"webkit/BalooBhai-Regular.ttf");
			tvFacilities.setCustomHTMLText(R.string.facilities,
							"webkit/BalooBhai-Regular.ttf");
			tvAccommodation.setCustomHTMLText(R.string.accommodation,
							"webkit/BalooBhai-Regular.ttf");
			tvFood.setCustomHTMLText(R.string.food,
							"webkit/BalooBhai-Regular.ttf");
			tvFairsAndFestivals.setCustomHTMLText(R.string.fairs_and_festivals,
							"webkit/BalooBhai-Regular.ttf");
			tvTrustActivity.setCustomHTMLText(R.string.trust_activity,
							"webkit/BalooBhai-Regular.ttf");
			tvTransportation.setCustomHTMLText(R.string.transportation,
							"webkit/BalooBhai-Regular.ttf");
			tvShopping.setCustomHTMLText(R.string.shopping,
							"webkit/BalooBhai-Regular.ttf");
			tvMardiniStotram.setCustomHTMLText(R.string.mardini_stotram,
							"webkit/BalooBhai-Regular.ttf");
			tvFeedback.setCustomHTMLText(R.string.feedback,
							"webkit/BalooBhai-Regular.ttf");
			tvGPYVB.setCustomHTMLText(R.string.gpyvb,
					"webkit/BalooBhai-Regular.ttf");
			tvManta.setCustomHTMLText(R.string.manta,
					"webkit/BalooBhai-Regular.ttf");
			tvMantaBackup.setCustomText(R.string.backup_restore,
					"webkit/BalooBhai-Regular.ttf");
		}
	}
	
	/**
	 * Toggles the drawer: a GONE layout is made visible and slid in from the right edge, otherwise
	 * it is slid back out and hidden. The deltas are absolute pixels; on a 1080-pixel-wide screen
	 * with fDrawerWidth 600, opening moves from offset 1080 to 480 and closing moves from 480 to
	 * 1080.
	 */
	public void slideAnimation(){
		
		//Animation
		
		DisplayMetrics  displaymetrics = new DisplayMetrics();

		Log.d("DrawerWidth", String.valueOf(fDrawerWidth));
		Log.d("DrawerWidth", String.valueOf(displaymetrics.widthPixels));
		
		// Must run before widthPixels is used below; it gives the whole display width, not the
		// host layout's width.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// Show Hide Drawer
				
		if(rlActivityDrawerMainLayout.getVisibility() == View.GONE){
			
			TranslateAnimation animate = new TranslateAnimation( displaymetrics.widthPixels-0 ,displaymetrics.widthPixels-fDrawerWidth,0,0);
			// Visibility is set before the animation starts so the view is drawn during the slide
			// in.
			rlActivityDrawerMainLayout.setVisibility(View.VISIBLE);
			// The duration reuses the pixel width as milliseconds, so a 600-pixel drawer slides
			// for 600 ms, and the slide always moves at one pixel per millisecond whatever the
			// drawer width.
			animate.setDuration(((long) fDrawerWidth));
			rlActivityDrawerMainLayout.startAnimation(animate);
		}
		else{

				TranslateAnimation animate = new TranslateAnimation( displaymetrics.widthPixels-fDrawerWidth ,displaymetrics.widthPixels-0,0, 0);
				animate.setDuration(((long) fDrawerWidth));
				rlActivityDrawerMainLayout.startAnimation(animate);
				rlActivityDrawerMainLayout.setVisibility(View.GONE);
			}
	}
}
