/*
 * Binds a list of Manta records to the rows of a RecyclerView, styles finished entries differently
 * and wires up the row actions. Each row shows its title, description and reminder date in a font
 * chosen from the language id kept in shared preferences. The edit icon passes every field of the
 * row's record to AddMantaActivity as intent extras. The delete icon writes a deactivated, deleted
 * copy of the record to the local SQLite database, drops the record from the in-memory list and
 * refreshes the adapter. All rows share the fields context and oManta: the view holder sets
 * context, and each bind or click overwrites oManta.
 */
package com.si.ambajitemple.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.si.ambajitemple.AddMantaActivity;
import com.si.ambajitemple.R;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.Manta;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ListMantaAdapter extends RecyclerView.Adapter<ListMantaAdapter.MyViewHolder> {
    private List<Manta> mantaList;
    /**
     * Empty-state view made visible once the last item is deleted; only the two-argument
     * constructor sets it.
     */
    LinearLayout llEmpty;
    Manta oManta;
    SiCommon siSqlite;
    Context context;
    String strIsDone = "";

    public ListMantaAdapter() {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        SiTextView tvMantaTitle;
        SiTextView tvMantaDesc;
        SiTextView tvMantaDate;
        ImageView ivMantaStatus;
        ImageView ivMantaEdit;
        ImageView ivMantaDelete;
        RelativeLayout rlRowBackground;

        public MyViewHolder(View view) {
            super(view);
            // Writes the outer adapter's context field. RecyclerView creates a holder before
            // binding it, so context is set before onBindViewHolder and the click handlers use it.
            context = view.getContext();
            rlRowBackground = (RelativeLayout) view.findViewById(R.id.row_manta_ll_item);
            ivMantaStatus = (ImageView) view.findViewById(R.id.row_manta_iv_thumbnail);
            tvMantaTitle = (SiTextView) view.findViewById(R.id.row_manta_tv_title);
            tvMantaDesc = (SiTextView) view.findViewById(R.id.row_manta_tv_desc);
            tvMantaDate = (SiTextView) view.findViewById(R.id.row_manta_tv_date);
            ivMantaEdit = (ImageView) view.findViewById(R.id.row_manta_iv_edit);
            ivMantaDelete = (ImageView) view.findViewById(R.id.row_manta_iv_delete);
        }
    }
    public ListMantaAdapter(List<Manta> mantaList) {
        this.mantaList = mantaList;

    }
    public ListMantaAdapter(List<Manta> mantaList, LinearLayout llEmpty) {
        this.mantaList = mantaList;
        this.llEmpty = llEmpty;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_listing_manta_night, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        oManta = mantaList.get(position);
        // Falls back to 1 when no language has been saved; only the value 2 switches all three
        // text views to the shrutib font below.
        int nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        strIsDone = oManta.getsDone();

        // A stored is_done of "1" greys the row and hides the edit icon; any other value,
        // including null, takes the else branch. Both branches set the background, title colour,
        // delete icon and edit visibility because holders are recycled, and a row last bound as
        // done would otherwise keep its grey look.
        if ("1".equals(strIsDone)) {
            viewHolder.rlRowBackground.setBackgroundColor(context.getResources().getColor(R.color.black_transparent));
            viewHolder.tvMantaTitle.setTextColor(Color.rgb(191, 191, 191));
            viewHolder.ivMantaDelete.setImageResource(R.drawable.ic_delete_icon_grey);
            viewHolder.ivMantaEdit.setVisibility(View.GONE);
        } else {
            viewHolder.rlRowBackground.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.tvMantaTitle.setTextColor(Color.WHITE);
            viewHolder.ivMantaEdit.setVisibility(View.VISIBLE);
            viewHolder.ivMantaDelete.setImageResource(R.drawable.ic_delete);
            viewHolder.ivMantaEdit.setImageResource(R.drawable.ic_edit);
        }

        if(nLanguageId == 2) {
            viewHolder.tvMantaTitle.setSimpleCustomText(oManta.getsMantaTitle(), "webkit/shrutib.ttf");
            viewHolder.tvMantaDesc.setSimpleCustomText(oManta.getsMantaDesc(), "webkit/shrutib.ttf");
            viewHolder.tvMantaDate.setSimpleCustomText(oManta.getsDateOfReminder(), "webkit/shrutib.ttf");
        } else {
            viewHolder.tvMantaTitle.setSimpleCustomText(oManta.getsMantaTitle(), "webkit/MuktaVaani-Regular.ttf");
            viewHolder.tvMantaDesc.setSimpleCustomText(oManta.getsMantaDesc(), "webkit/Fondamento-Regular.ttf");
            viewHolder.tvMantaDate.setSimpleCustomText(oManta.getsDateOfReminder(), "webkit/Fondamento-Regular.ttf");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the record at the holder's current adapter position rather than the
                // bind-time position, since rows shift after deletions; this handler and the
                // thumbnail handler only update oManta.
                oManta = mantaList.get(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.ivMantaStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oManta = mantaList.get(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.ivMantaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oManta = mantaList.get(viewHolder.getAdapterPosition());
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing AddMantaActivity
                // in the task before this intent is delivered, so the edit screen is not stacked
                // twice.
                context.startActivity(new Intent(context, AddMantaActivity.class)
                        .putExtra("id_manta", oManta.getsIdManta())
                        .putExtra("manta_title", oManta.getsMantaTitle())
                        .putExtra("manta_desc", oManta.getsMantaDesc())
                        .putExtra("reminder", oManta.getsReminder())
                        .putExtra("date_of_reminder", oManta.getsDateOfReminder())
                        .putExtra("before_days", oManta.getsBeforeDays())
                        .putExtra("is_done", oManta.getsDone())
                        .putExtra("created_at", oManta.getsCreatedAt())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        viewHolder.ivMantaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oManta = mantaList.get(viewHolder.getAdapterPosition());
                // The database write happens before the list removal. Removal passes the object
                // rather than the index, so the list finds the row by equality.
                doDeleteManta(oManta.getsIdManta(), oManta.getsMantaTitle(), oManta.getsMantaDesc(),
                        oManta.getsDone(), oManta.getsCreatedAt());
                mantaList.remove(oManta);
                // Refreshes every row instead of animating a single removal; the empty check below
                // then runs against the already shortened list.
                ListMantaAdapter.this.notifyDataSetChanged();
                if (mantaList.size() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mantaList.size();
    }

    // soft delete: saves the record deactivated and flagged as deleted
    private void doDeleteManta(String sIdManta, String sMantaTitle, String sMantaDesc, String sIsDone, String sCreatedAt) {
        // Opens a new SiCommon for each delete, pointing at the ambaji.sqlite file under the
        // package directory path.
        siSqlite =  new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");

        // column and value are parallel arrays, so the eighth column pairs with the eighth value:
        // updated_at gets the current timestamp, activated gets "0" and deleted gets "1". Adding a
        // column means adding its value at the same index.
        String []column = {"id_manta", "manta_title","manta_desc","is_done", "created_at", "updated_at", "activated", "deleted"};
        String []value= {sIdManta, sMantaTitle, sMantaDesc, sIsDone, sCreatedAt, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()), "0", "1"};
        siSqlite.saveRecord("mantas", column, value);
    }
}
