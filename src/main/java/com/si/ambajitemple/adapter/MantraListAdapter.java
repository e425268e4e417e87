/*
 * Shows Mantra shlokas in a RecyclerView, with each row holding an expandable section for the
 * meaning. The expanded state lives on each Mantra object: binding restores it, and a row click
 * toggles the layout and writes the new state back. Fonts follow the language id kept in shared
 * preferences, and the view holder sets the shared context field.
 */
package com.si.ambajitemple.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrolor.expandablelayout.ExpandableLayout;
import com.si.ambajitemple.R;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Mantra;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MantraListAdapter extends RecyclerView.Adapter<MantraListAdapter.MyViewHolder> {
    private List<Mantra> mantraList;
    Mantra oMantra;
    Context context;
    SimpleDateFormat simpleDateFormat;
    Calendar calander;
    String sCurrentTime;
    int nCurrentTime;

    public MantraListAdapter() {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        SiTextView tvShlok;
        SiTextView tvShlokMeaning;
        SiTextView tvMeaninigTitle;
        ExpandableLayout expandableLayout;

        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandablelayout);
            tvShlok = (SiTextView) view.findViewById(R.id.row_mantra_tv_shlok);
            tvShlokMeaning = (SiTextView) view.findViewById(R.id.row_mantra_tv_shlok_meaning);
            tvMeaninigTitle = (SiTextView) view.findViewById(R.id.row_mantra_tv_meaning_title);
        }
    }
    public MantraListAdapter(List<Mantra> mantraList) {
        this.mantraList = mantraList;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        calander = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("kk");
        sCurrentTime = simpleDateFormat.format(calander.getTime());
        // The "kk" pattern yields hours from 1 to 24, so midnight parses as 24 rather than 0. The
        // first branch is taken for hours 6 through AmbajiTempleApplication.nNightTime inclusive.
        nCurrentTime = Integer.parseInt(sCurrentTime);
        if (nCurrentTime >= 6 && nCurrentTime <= AmbajiTempleApplication.nNightTime) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_manta_listing_night, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_manta_listing_night, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        oMantra = mantraList.get(position);
        // Animation is off here, so a recycled row snaps to the saved state of its new Mantra
        // instead of animating from the previous row's state.
        viewHolder.expandableLayout.setExpanded(oMantra.isB_is_expand(), false);

        int nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        // Only language id 2 uses shrutib for all three views. Otherwise the title and shlok use
        // Fondamento and the meaning uses MuktaVaani.
        if(nLanguageId == 2) {
            viewHolder.tvMeaninigTitle.setCustomText(R.string.meaninng, "webkit/shrutib.ttf");
            viewHolder.tvShlok.setSimpleCustomText(oMantra.getS_shlok(), "webkit/shrutib.ttf");
            viewHolder.tvShlokMeaning.setSimpleCustomText(oMantra.getS_shlok_meaning(), "webkit/shrutib.ttf");
        } else {
            viewHolder.tvMeaninigTitle.setCustomText(R.string.meaninng, "webkit/Fondamento-Regular.ttf");
            viewHolder.tvShlok.setSimpleCustomText(oMantra.getS_shlok(), "webkit/Fondamento-Regular.ttf");
            viewHolder.tvShlokMeaning.setSimpleCustomText(oMantra.getS_shlok_meaning(), "webkit/MuktaVaani-Regular.ttf");
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the record at the holder's current position, not the bind-time one,
                // because the holder may have been rebound to another item since.
                oMantra = mantraList.get(viewHolder.getAdapterPosition());
                boolean toggle = viewHolder.expandableLayout.toggleExpansion();
                // When toggleExpansion returns true, the saved flag is inverted so it matches the
                // layout; when it returns false, the flag is left as it was. Either way, the next
                // bind of this item restores the same state.
                oMantra.setB_is_expand(toggle ? !oMantra.isB_is_expand() : oMantra.isB_is_expand());
             }
        });
    }
    @Override
    public int getItemCount() {
        return mantraList.size();
    }
}
