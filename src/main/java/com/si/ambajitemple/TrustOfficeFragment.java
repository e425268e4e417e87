/*
 * Builds the Office tab. It fills four HTML text views, holding the office description plus the
 * administrator, chairman and temple inspector entries, and sets a white card background. The font
 * is chosen once from the stored language id and applied to all four: shrutib for 2 and
 * MuktaVaani-Regular for any other value.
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

public class TrustOfficeFragment extends Fragment {

    SiTextView tvTrustOffice, tvAdministrator, tvChairmanName, tvInspector;
    Calendar calander;
    SimpleDateFormat simpleDateFormat;
    String sCurrentTime;
    int  nCurrentTime ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calander = Calendar.getInstance();
        // The "kk" pattern gives the hour as 1 to 24; for example, 18:40 gives "18" and 00:05
        // gives "24".
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);

        View view = inflater.inflate(R.layout.fragment_trust_office_night, container, false);

        /**
         *  Initializing Controls/Objects
         */
        CardView cvTrust = (CardView) view.findViewById(R.id.card_view);
        tvTrustOffice = (SiTextView) view.findViewById(R.id.trust_office_tv_content);
        // The administrator and chairman views carry contact_ ids but are looked up in
        // fragment_trust_office_night, so that layout must define them or the later setters
        // dereference null.
        tvAdministrator = (SiTextView) view.findViewById(R.id.contact_tv_administrator_name);
        tvChairmanName = (SiTextView) view.findViewById(R.id.contact_tv_chairman_name);
        tvInspector = (SiTextView) view.findViewById(R.id.trust_office_tv_inspector);

        /**
         *  Changing Control Properties
         */
        cvTrust.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        // Defaults to 1 when no language is stored, which selects the MuktaVaani branch.
        int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if(idLanguage == 2){
            // Every entry goes through setCustomHTMLText, so the four strings may hold markup.
            // Both branches list the same four resources in the same order, and they must be kept
            // matched.
            tvTrustOffice.setCustomHTMLText(R.string.about_trust_offices, "webkit/shrutib.ttf");
            tvAdministrator.setCustomHTMLText(R.string.about_trust_administrator, "webkit/shrutib.ttf");
            tvChairmanName.setCustomHTMLText(R.string.about_trust_chairman, "webkit/shrutib.ttf");
            tvInspector.setCustomHTMLText(R.string.about_trust_temple_inspector, "webkit/shrutib.ttf");
        } else {
            tvTrustOffice.setCustomHTMLText(R.string.about_trust_offices, "webkit/MuktaVaani-Regular.ttf");
            tvAdministrator.setCustomHTMLText(R.string.about_trust_administrator, "webkit/MuktaVaani-Regular.ttf");
            tvChairmanName.setCustomHTMLText(R.string.about_trust_chairman, "webkit/MuktaVaani-Regular.ttf");
            tvInspector.setCustomHTMLText(R.string.about_trust_temple_inspector, "webkit/MuktaVaani-Regular.ttf");
        }


        return view;
    }
}
