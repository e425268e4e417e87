/*
 * Inflates the history layout, paints its card white and puts the about_history string into the
 * text view as HTML. The font file depends on the language id that the home screen saved: 2 picks
 * the shrutib font, and any other value picks MuktaVaani.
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

/**
 * Shows the about_history HTML text inside a white card, using a font chosen by the saved language.
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history_night, container, false);

        CardView cvHistory = (CardView) view.findViewById(R.id.card_view);
        SiTextView tvContent = (SiTextView) view.findViewById(R.id.history_tv_content);

        cvHistory.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        // The preference file is opened in AmbajiTempleApplication.onCreate, which must have run
        // first. With no saved id the default is 1, so a first start takes the MuktaVaani branch.
        int idLanguage = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (idLanguage == 2) {
            tvContent.setCustomHTMLText(R.string.about_history, "webkit/shrutib.ttf");
        } else {
            tvContent.setCustomHTMLText(R.string.about_history, "webkit/MuktaVaani-Regular.ttf");
        }

        return view;
    }
}
