/*
 * Shows a passage of text in a white card, taken from the hosting activity's intent extra "desc".
 * When that extra equals the marker "Descrtition", the text is instead read from the local SQLite
 * database for the place id in the intent extra "id_place", and the JSON field "main" of the
 * stored description is shown. The font depends on the saved language id. The database helper is
 * created during that lookup and closed again in onDestroyView.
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
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>DescriptionFragment</code> class shows description amid info description.
 */
public class DescriptionFragment extends Fragment
{
	SiTextView tvDesc;
	int nLanguageId,nCurrentTime;
	SimpleDateFormat simpleDateFormat;
	Calendar calander;
	String sCurrentTime;
	SiCommon siSqlite;

	/**
	 * called to have the fragment instantiate its user interface view.
	 * @param LayoutInflater inflater
	 * @param ViewGroup container
	 * @param Bundle savedInstanceState
	 * @return view
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The "kk" pattern gives the hour of day from 1 to 24, so 9:30 pm yields "21" and
		// nCurrentTime 21, and midnight yields 24.
		calander = Calendar.getInstance();
		simpleDateFormat = new SimpleDateFormat("kk");
		sCurrentTime = simpleDateFormat.format(calander.getTime());
		nCurrentTime = Integer.parseInt(sCurrentTime);

		View view = inflater.inflate(R.layout.description_fragment_night, container, false);
		CardView cvDescription = (CardView) view.findViewById(R.id.card_view);
		cvDescription.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
		tvDesc = (SiTextView) view.findViewById(R.id.description_fragment_tv_description);
		// The extra is shown as it is first, and is replaced below only when it is the database
		// marker.
		String sDesc = getActivity().getIntent().getStringExtra("desc");
		nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
		// Language id 2 selects the shrutib font; any other value, including the default 1 when
		// nothing is saved, selects MuktaVaani.
		if (nLanguageId == 2)
			tvDesc.setCustomHTMLText(sDesc,"webkit/shrutib.ttf");
		else
			tvDesc.setCustomHTMLText(sDesc,"webkit/MuktaVaani-Regular.ttf");
		if (sDesc.equals("Descrtition"))
		{
			// A missing "id_place" extra becomes 0, and the id is joined into the SQL text as a
			// number string.
			List<HashMap<String, String>> list = getPlaceDetailFromLocal(String.valueOf(getActivity().getIntent().getIntExtra("id_place", 0)));
			showPlaceDetail(list);
		}
		return view;
	}

	private List<HashMap<String, String>> getPlaceDetailFromLocal(String id)
	{
		siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
		// The place is joined to its translations for the saved language. The category joins add
		// no selected columns. Filtering on pinc.id_language in WHERE drops a place that has no
		// translation in that language, so the list comes back empty.
		String sQuery = "SELECT p.id_place as id_place,"+" pinc.place_description as place_description FROM places p LEFT JOIN places_i18n pinc ON p.id_place = pinc.id_place"+
				" LEFT JOIN place_category pc ON p.id_place = pc.id_place LEFT JOIN categories c ON pc.id_category = c.id_category "+" WHERE p.id_place = "+id+" AND pinc.id_language= "+AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
		return siSqlite.getList(sQuery);
	}

	private void showPlaceDetail(List<HashMap<String, String>> list)
	{
			// Only the first row is used; with no row (no description in the current language)
			// the text is empty.
			String sDescription = list.isEmpty() ? "" : list.get(0).get("place_description");
			/* json parsing for place_description */
			try
			{
				// When the stored text is not JSON or has no "main" key, the exception is printed
				// and the raw text is shown unchanged; an empty string also fails to parse and
				// stays empty.
				JSONObject jsonObjDescription = new JSONObject(sDescription);
				sDescription = jsonObjDescription.getString("main");

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}


			nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
			if (nLanguageId == 2)
				tvDesc.setCustomHTMLText(sDescription,"webkit/shrutib.ttf");
			else
				tvDesc.setCustomHTMLText(sDescription,"webkit/MuktaVaani-Regular.ttf");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// siSqlite is opened only for the description marker, and then once per created view.
		if (siSqlite != null) {
			// This releases the connection opened by getPlaceDetailFromLocal, which is reached
			// only on the marker path.
			siSqlite.dbClose();
		}
	}
}
