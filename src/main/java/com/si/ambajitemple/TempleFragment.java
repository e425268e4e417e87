/*
 * Builds the Temple page by inflating a card layout, painting the card white and filling its text
 * view with the about_temple HTML string. The shrutib font is used when the stored language id is
 * 2, and MuktaVaani-Regular otherwise.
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

public class TempleFragment extends Fragment {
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
        // "kk" is the hour of day from 1 to 24, so 00:30 formats as "24" and 13:05 as "13". The
        // resulting two-digit text always parses as an int.
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        nCurrentTime = Integer.parseInt(sCurrentTime);

        final View view = inflater.inflate(R.layout.fragment_temple_night, container, false);

        /**
         *  Initializing Controls/Objects
         */
        CardView cvTemple = (CardView) view.findViewById(R.id.card_view);
        SiTextView tvContent = (SiTextView) view.findViewById(R.id.temple_tv_content);

        /**
         *  Style Controls/Objects
         */
        cvTemple.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        // The language id defaults to 1 when unset, which lands in the MuktaVaani branch.
        int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (idLanguage == 2) {
            // The HTML setter is used so that any markup in about_temple is rendered rather than
            // shown as text.
            tvContent.setCustomHTMLText(R.string.about_temple, "webkit/shrutib.ttf");
        } else {
            tvContent.setCustomHTMLText(R.string.about_temple, "webkit/MuktaVaani-Regular.ttf");
        }

        return view;
    }
}
