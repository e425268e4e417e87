/*
 * Lets the user create a new manta, or edit and finish an existing one whose fields arrive as
 * intent extras. onCreate binds the views and picks fonts from the stored language setting. With
 * no id it hides the finish button (add mode); otherwise it fills the form from the extras (edit
 * mode). Save and finish both validate first, write a row to the mantas table through SiCommon,
 * adjust the shared-preference counts of open and completed mantas, and return to MantaActivity.
 * The reminder switch keeps sReminder in step, and the date field opens a picker whose result
 * updateDate writes back.
 */
package com.si.ambajitemple;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Constants;
import com.si.ambajitemple.classes.MagicTextView;
import com.si.ambajitemple.classes.SiCommon;
import com.si.ambajitemple.classes.SiEditText;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddMantaActivity extends AppCompatActivity implements CompoundButton
        .OnCheckedChangeListener {

    /**
     * Each write method creates a new SiCommon pointing at database/ambaji.sqlite under
     * Constants.PACKEGEDIRECTORYPATH and assigns it here.
     */
    SiCommon siSqlite;
    MagicTextView btnAddManta, btnFinishManta;
    /**
     * Holds the last picked date; it seeds the picker's initial and minimum date and is what
     * updateDate formats.
     */
    Calendar myCalendar = Calendar.getInstance();
    RelativeLayout rlDrawerView;
    SiTextView tvAddMantaTitle, etMantaAt, etMantaDateTime;
    SwitchCompat scMantaHasDate;
    ImageView ivDrawer,ivHome;
    SiEditText etMantaTitle;

    LinearLayout lltoDoEnterDate;

    SiEditText etMantaDesc, etMantaDate, etMantaTime;
    private String selectedDate;

    SiTextView tvNewMantaDateTimeReminder;

    /**
     * Values of the manta being edited, copied from intent extras; all are null when the screen is
     * opened without extras to add a new manta.
     */
    String sIdManta, sMantaTitle, sMantaDesc, sMantaReminder, sMantaDateOfReminder, sMantaIsDone,
            sMantaCreatedAt;
    /**
     * Reminder flag in the form stored in the table: "1" when the switch is on, "0" otherwise.
     */
    String sReminder = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manta);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        initialization();
        trackGoogleAnalytics();

        toolBarActions();

        // Language id 2 uses shrutib for the title and both buttons; any other value, including
        // the default 1, uses Fondamento.
        if(AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2){
            tvAddMantaTitle.setCustomText(R.string.add_manta,"webkit/shrutib.ttf");
            btnAddManta.setCustomText(R.string.save_manta, "webkit/shrutib.ttf");
            btnFinishManta.setCustomText(R.string.finish_manta, "webkit/shrutib.ttf");

        }
        else {
            tvAddMantaTitle.setCustomText(R.string.add_manta,"webkit/Fondamento-Regular.ttf");
            btnAddManta.setCustomText(R.string.save_manta, "webkit/Fondamento-Regular.ttf");
            btnFinishManta.setCustomText(R.string.finish_manta, "webkit/Fondamento-Regular.ttf");
        }

        sIdManta = getIntent().getStringExtra("id_manta");
        sMantaTitle = getIntent().getStringExtra("manta_title");
        sMantaDesc = getIntent().getStringExtra("manta_desc");
        sMantaReminder = getIntent().getStringExtra("reminder");
        sMantaDateOfReminder = getIntent().getStringExtra("date_of_reminder");
        sMantaIsDone = getIntent().getStringExtra("is_done");
        sMantaCreatedAt = getIntent().getStringExtra("created_at");

        // A missing id means add mode, so only the save button is shown; with an id the form is
        // filled from the extras and the finish button appears.
        if (sIdManta == null || sIdManta == "") {
            btnFinishManta.setVisibility(View.GONE);
        } else {
            etMantaTitle.setText(sMantaTitle);
            etMantaDesc.setText(sMantaDesc);
            etMantaDate.setText(sMantaDateOfReminder);
            // The switch is on only when the stored reminder is exactly "1". Turning it on fires
            // onCheckedChanged, which is what copies that reminder into sReminder; without this,
            // an edit would save "0".
            scMantaHasDate.setChecked("1".equals(sMantaReminder));
            btnFinishManta.setVisibility(View.VISIBLE);
        }

        btnAddManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is written only when validation passes; on failure, validation has
                // already shown the error popup and the user stays on this screen.
                if (validation()) {
                    addManta2Db();
                    String sNewTo = etMantaTitle.getText().toString();
                    // CLEAR_TOP returns to an existing MantaActivity in the task and removes this
                    // screen and any others above it; the new title travels along as new_manta.
                    Intent mantaIntent = new Intent(AddMantaActivity.this, MantaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mantaIntent.putExtra("new_manta", sNewTo);
                    startActivity(mantaIntent);
                }
            }
        });

        btnFinishManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    finishManta2Db();
                    // Same return as after saving, but without the new_manta extra.
                    Intent mantaIntent = new Intent(AddMantaActivity.this, MantaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mantaIntent);
                }
            }
        });

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; for
                // example, month 2 is March and later formats as 03.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }

        };



        etMantaDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddMantaActivity.this, R.style.TimePickerTheme, date,
                                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The earliest selectable day is the calendar's current value. Before any pick
                // that is the moment the screen opened; afterwards it is the last picked date, so
                // a second pick cannot go before the first.
                datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
    }

    private void updateDate() {

        // Two-digit day, two-digit month and four-digit year, so day 5 of March becomes "05/03/"
        // followed by the year.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        etMantaDate.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Writes the edited fields back under the existing id with is_done "1", keeps the original
     * created_at and stamps updated_at with the current time. Columns and values are matched by
     * position, so both arrays must keep the same nine entries in the same order.
     */
    private void finishManta2Db() {

        siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
        String[] columns = new String[]{"id_manta", "manta_title", "manta_desc", "reminder", "date_of_reminder", "before_days", "is_done", "created_at", "updated_at"};

        String sDT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // An empty description is stored as an empty string, and the date field's text is stored
        // as shown, empty if none was picked.
        String[] values = new String[]{sIdManta, etMantaTitle.getText().toString(), (etMantaDesc.length() > 0 ? etMantaDesc.getText().toString() : ""), sReminder, etMantaDate.getText().toString(), "0", "1", sMantaCreatedAt, sDT};

        siSqlite.saveRecord("mantas", columns, values);
        // Both counts are read before either is written, defaulting to 0 when never stored.
        // Finishing moves one manta from open to completed; for example, 4 open and 2 completed
        // become 3 and 3.
        int nLastCompletedMantaCount = AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.getInt("nLastCompletedMantaCount", 0);
        int nLastMantaCount = AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0);

        // Decrement the number of manta of last manta fragment.
        SharedPreferences.Editor editor = AmbajiTempleApplication.lastMantaCountSharedpreferences.edit();
        editor.putInt("nLastMantaCount", (nLastMantaCount - 1));
        editor.commit();
        // Increment the number of manta of last completed manta fragment.
        editor = AmbajiTempleApplication.lastCompletedMantaCountSharedpreferences.edit();
        editor.putInt("nLastCompletedMantaCount", (nLastCompletedMantaCount + 1));
        editor.commit();
    }

    private void addManta2Db() {
        // Add mode inserts without an id column, so its eight columns start at manta_title;
        // is_done is "0" and created_at equals updated_at. The open-manta count then goes up by
        // one, e.g. 0 to 1 on first use.
        if (sIdManta == null || sIdManta == "") {

            siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
            String[] columns = new String[]{"manta_title", "manta_desc", "reminder", "date_of_reminder", "before_days", "is_done", "created_at", "updated_at"};

            String sDT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

            String[] values = new String[]{etMantaTitle.getText().toString(), (etMantaDesc.length() > 0 ? etMantaDesc.getText().toString() : ""), sReminder, etMantaDate.getText().toString(), "0", "0", sDT, sDT};
            siSqlite.saveRecord("mantas", columns, values);

            int nLastMantaCount = AmbajiTempleApplication.lastMantaCountSharedpreferences.getInt("nLastMantaCount", 0);
            SharedPreferences.Editor editor = AmbajiTempleApplication.lastMantaCountSharedpreferences.edit();
            editor.putInt("nLastMantaCount", (nLastMantaCount + 1));
            editor.commit();
        } else {
            siSqlite = new SiCommon(Constants.PACKEGEDIRECTORYPATH, "database/ambaji.sqlite");
            String[] columns = new String[]{"id_manta", "manta_title", "manta_desc", "reminder", "date_of_reminder", "before_days", "is_done", "created_at", "updated_at"};

            String sDT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            String[] values = new String[]{sIdManta, etMantaTitle.getText().toString(), (etMantaDesc.length() > 0 ? etMantaDesc.getText().toString() : ""), sReminder, etMantaDate.getText().toString(), "0", "0", sMantaCreatedAt, sDT};

            siSqlite.saveRecord("mantas", columns, values);

        }

    }

    /**
     * Must run before the font setup and extras handling in onCreate, since those use the views
     * bound here.
     */
    private void initialization() {
        // The reminder flag starts at "0" on every launch; onCheckedChanged then follows the switch,
        // which an edit sets from the stored reminder.
        sReminder = "0";
        rlDrawerView = (RelativeLayout) findViewById(R.id.rl_add_manta_drawer_view);

        tvAddMantaTitle = (SiTextView) findViewById(R.id.tv_add_manta_title);
        etMantaTitle = (SiEditText) findViewById(R.id.et_manta_title);
        etMantaDesc = (SiEditText) findViewById(R.id.et_manta_desc);
        etMantaDate = (SiEditText)findViewById(R.id.et_manta_date);
        etMantaDate = (SiEditText)findViewById(R.id.et_manta_date);
        btnAddManta = (MagicTextView) findViewById(R.id.makeToDoFloatingActionButton);
        btnFinishManta = (MagicTextView) findViewById(R.id.btn_finish_manta);
        scMantaHasDate = (SwitchCompat) findViewById(R.id.sc_manta_has_date);
        // The listener is attached after lookup so that the setChecked call in edit mode reaches
        // onCheckedChanged.
        scMantaHasDate.setOnCheckedChangeListener(this);
    }

    /**
     * Wires the drawer icon to build a new SiSlideDrawer over rlDrawerView and toggle it on each
     * tap, and the home icon to return to LandingActivity with CLEAR_TOP.
     */
    public void toolBarActions() {
        ivDrawer = (ImageView) findViewById(R.id.mantra_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.mantra_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiSlideDrawer slideDrawer = new SiSlideDrawer(AddMantaActivity.this, rlDrawerView);
                slideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent about = new Intent(AddMantaActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(about);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics records when this screen becomes
        // visible and when it is hidden.
        GoogleAnalytics.getInstance(AddMantaActivity.this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(AddMantaActivity.this).reportActivityStop(this);
    }

    /**
     * Sends one screen view named AddMantaActivity each time onCreate runs, including when the
     * activity is recreated.
     */
    private void trackGoogleAnalytics() {
        // Obtain the shared Tracker instance.
        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("AddMantaActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mark the manta as having a reminder when checked, and as having none when unchecked.
        sReminder = isChecked ? "1" : "0";
    }

    /**
     * Returns false when the title is empty, after showing a full-screen popup that names the
     * missing field. The message is HTML: the please_enter text in black, followed by the title
     * label. A title of only spaces counts as filled, since only the length is checked.
     */
    public boolean validation() {
        boolean bValidate = true;
        String sErrorMsg = "<font color='black'>" + getString(R.string.please_enter) + "</font>";

        if (etMantaTitle.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.title);
            bValidate = false;
        }

        if (!bValidate) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the popup's size comes from the MATCH_PARENT values given
            // to the PopupWindow.
            View popupView = layoutInflater.inflate(R.layout.custom_popup_night, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            SiTextView tvTitle = (SiTextView) popupView.findViewById(R.id.popup_tv_title);
            SiTextView tvPopUpContent = (SiTextView) popupView.findViewById(R.id.popup_tv_content);
            SiTextView tvPopupOk = (SiTextView) popupView.findViewById(R.id.popup_tv_ok);

            // Same language rule as onCreate: shrutib for id 2 and BalooBhai otherwise, with the
            // title and OK in bold.
            if(AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1) == 2){
                tvTitle.setCustomText(R.string.error,"webkit/shrutib.ttf", Typeface.BOLD);
                tvPopUpContent.setCustomHTMLText(sErrorMsg,"webkit/shrutib.ttf");
                tvPopupOk.setCustomText(R.string.ok,"webkit/shrutib.ttf", Typeface.BOLD);
            } else {
                tvTitle.setCustomText(R.string.error,"webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
                tvPopUpContent.setCustomHTMLText(sErrorMsg,"webkit/BalooBhai-Regular.ttf");
                tvPopupOk.setCustomText(R.string.ok,"webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
            }

            tvPopupOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // Centered over the decor view; the popup stays until OK is tapped.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        return bValidate;
    }
}
