/*
 * Shows the Trust page: an HTML description of the trust followed by nine name and designation
 * pairs. onCreateView binds every text view to a field, sets the card white, then calls
 * controlsStyle. controlsStyle reads the stored language id and writes all nineteen texts in one
 * font, shrutib for id 2 and MuktaVaani-Regular otherwise. The first pair joins the collector
 * entry with the chairman designation, and the other eight all use the member designation. Because
 * controlsStyle reads the fields directly, it only works after onCreateView has assigned them.
 */
package com.si.ambajitemple;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrustFragment extends Fragment {

    Calendar calander;
    SimpleDateFormat simpleDateFormat;
    String sCurrentTime;
    int  nCurrentTime ;

    ImageView ivFirstTrustee, ivSecondTrustee, ivThirdTrustee, ivFourthTrustee, ivFifthTrustee,
            ivSixthTrustee, ivSeventhTrustee, ivDivider;

    /**
     * Each of these fields is bound in onCreateView and written in controlsStyle. Both steps must
     * cover the same set, or styling a field that was never bound throws on null.
     */
    SiTextView tvAboutTrust, tvFirstName, tvFirstDesignation, tvSecondName, tvSecondDesignation, tvThirdName,
            tvThirdDesignation, tvFourthName, tvFourthDesignation, tvFifthName, tvFifthDesignation, tvSixthName,
            tvSixthDesignation, tvSeventhName, tvSeventhDesignation, tvEighthName, tvEighthDesignation, tvNinethName,
            tvNinethDesignation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        calander = Calendar.getInstance();
        // Gives the hour of day in the 1 to 24 form; at 00:10 this yields "24", which parses to
        // 24.
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);

        // Each lookup below assumes fragment_trust_night holds a view with that id and type. A
        // missing id returns null, and a view of a different type fails the cast.
        final View view = inflater.inflate(R.layout.fragment_trust_night, container, false);

		/**
         *	Initializing Controls/Objects
         */
        CardView cvTrustee = (CardView) view.findViewById(R.id.card_view);

        // These are stored in fields rather than locals because controlsStyle, called at the end
        // of this method, reads them.
        tvAboutTrust = (SiTextView) view.findViewById(R.id.trust_tv_about_trust);
        tvFirstName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_first_name);
        tvFirstDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_first_designation);
        tvSecondName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_second_name);
        tvSecondDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_second_designation);
        tvThirdName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_third_name);
        tvThirdDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_third_designation);
        tvFourthName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_fourth_name);
        tvFourthDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_fourth_designation);
        tvFifthName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_fifth_name);
        tvFifthDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_fifth_designation);
        tvSixthName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_sixth_name);
        tvSixthDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_sixth_designation);
        tvSeventhName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_seventh_name);
        tvSeventhDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_seventh_designation);
        tvEighthName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_eighth_name);
        tvEighthDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_eighth_designation);
        tvNinethName = (SiTextView) view.findViewById(R.id.trust_tv_trustee_nineth_name);
        tvNinethDesignation = (SiTextView) view.findViewById(R.id.trust_tv_trustee_nineth_designation);

		/**
		 * Styling Controls/Objects
		 */
        cvTrustee.setCardBackgroundColor(Color.parseColor("#FFFFFFFF"));


        // Called after every field is bound; calling it earlier would dereference null fields.
        controlsStyle();

        return view;
    }

    /**
     * Applies text and font to the views already bound. It needs the fragment to be attached,
     * because getActivity supplies the window manager.
     */
    private void controlsStyle() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the size and density of the default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Defaults to 1 when the preference is missing; only exactly 2 selects shrutib.
        int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if(idLanguage == 2){
            // The description uses the HTML setter, while every name and designation uses the
            // plain setCustomText.
            tvAboutTrust.setCustomHTMLText(R.string.trust_desc, "webkit/shrutib.ttf");

            tvFirstName.setCustomText(R.string.collector_and_dm, "webkit/shrutib.ttf");
            // Only the first trustee carries the chairman string; the remaining eight designations
            // reuse R.string.member.
            tvFirstDesignation.setCustomText(R.string.chairman, "webkit/shrutib.ttf");

            tvSecondName.setCustomText(R.string.district_development_officer, "webkit/shrutib.ttf");
            tvSecondDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvThirdName.setCustomText(R.string.banaskantha_police, "webkit/shrutib.ttf");
            tvThirdDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvFourthName.setCustomText(R.string.executive_engineer, "webkit/shrutib.ttf");
            tvFourthDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvFifthName.setCustomText(R.string.town_planner_and_evaluation, "webkit/shrutib.ttf");
            tvFifthDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvSixthName.setCustomText(R.string.establishment_and_town_planner, "webkit/shrutib.ttf");
            tvSixthDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvSeventhName.setCustomText(R.string.secretary, "webkit/shrutib.ttf");
            tvSeventhDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvEighthName.setCustomText(R.string.surgeon, "webkit/shrutib.ttf");
            tvEighthDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");

            tvNinethName.setCustomText(R.string.President, "webkit/shrutib.ttf");
            tvNinethDesignation.setCustomText(R.string.member, "webkit/shrutib.ttf");
        } else {
            // Only this call passes a bold style. The shrutib branch uses the two-argument form for
            // the same text.
            tvAboutTrust.setCustomHTMLText(R.string.trust_desc, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);

            // Mirrors the shrutib branch entry for entry, so adding or changing a trustee needs
            // the same edit in both branches.
            tvFirstName.setCustomText(R.string.collector_and_dm, "webkit/MuktaVaani-Regular.ttf");
            tvFirstDesignation.setCustomText(R.string.chairman, "webkit/MuktaVaani-Regular.ttf");

            tvSecondName.setCustomText(R.string.district_development_officer, "webkit/MuktaVaani-Regular.ttf");
            tvSecondDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvThirdName.setCustomText(R.string.banaskantha_police, "webkit/MuktaVaani-Regular.ttf");
            tvThirdDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvFourthName.setCustomText(R.string.executive_engineer, "webkit/MuktaVaani-Regular.ttf");
            tvFourthDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvFifthName.setCustomText(R.string.town_planner_and_evaluation, "webkit/MuktaVaani-Regular.ttf");
            tvFifthDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvSixthName.setCustomText(R.string.establishment_and_town_planner, "webkit/MuktaVaani-Regular.ttf");
            tvSixthDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvSeventhName.setCustomText(R.string.secretary, "webkit/MuktaVaani-Regular.ttf");
            tvSeventhDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvEighthName.setCustomText(R.string.surgeon, "webkit/MuktaVaani-Regular.ttf");
            tvEighthDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");

            tvNinethName.setCustomText(R.string.President, "webkit/MuktaVaani-Regular.ttf");
            tvNinethDesignation.setCustomText(R.string.member, "webkit/MuktaVaani-Regular.ttf");
        }
    }
}
