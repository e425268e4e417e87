/*
 * Collects donor details, checks the required fields and hands them to OnlineDonationWebActivity.
 * initialization binds the form views and must run before toolBarActions and the font setup, which
 * use those views. The date-of-birth field opens a date picker that writes the chosen date into
 * myCalendar and into the field as dd/MM/yyyy. On the donate button, validation either shows a
 * full-screen popup listing the problems and returns false, or returns true so that six field
 * values are passed on as intent extras. The language id read in onCreate is kept for the popup's
 * font choice.
 */
package com.si.ambajitemple;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.MagicTextView;
import com.si.ambajitemple.classes.SiEditText;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class OnlineDonationActivity extends AppCompatActivity {

    SiEditText etFirstName, etLastName, etOrganization, etAddress, etCity, etState, etCountry,
            etZipCode, etDob, etOfficePhone, etHomePhone, etFax, etEmail, etAmount, etRemarks;

    MagicTextView mtvDonateButton;

    SiTextView tvOnlineDonationTitle;

    ImageView ivDrawer, ivHome;

    RelativeLayout rlDrawerView;

    /**
     * Starts at the current time and then holds the last picked date, so the picker reopens on it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Set in onCreate and read later by validation to choose popup fonts.
     */
    int nLanguageId;

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_donation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before toolBarActions and the font calls below, which use the views bound here.
        initialization();

        trackGoogleAnalytics();
        //............Drawer and Home Function Call.............//
        toolBarActions();

        nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);
        if (nLanguageId == 2)
        {
            tvOnlineDonationTitle.setCustomText(R.string.online_donation, "webkit/shrutib.ttf");
            mtvDonateButton.setCustomText(R.string.make_payment, "webkit/shrutib.ttf");
        }
        else
        {
            tvOnlineDonationTitle.setCustomText(R.string.online_donation, "webkit/Fondamento-Regular.ttf");
            mtvDonateButton.setCustomText(R.string.make_payment, "webkit/Fondamento-Regular.ttf");
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The month arrives zero-based from the picker and is stored unchanged, since
                // Calendar.MONTH is also zero-based.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }
        };

        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the last chosen date, or on today before any choice.
                new DatePickerDialog(OnlineDonationActivity.this, R.style.TimePickerTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mtvDonateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validation shows its own popup on failure, so nothing more is done here when it
                // returns false.
                if(validation()) {

                    // Only the first-name field is sent as the name. Organization, city and the
                    // other optional fields are not passed on.
                    String  sName = etFirstName.getText().toString(),
                            sAddress = etAddress.getText().toString(),
                            sDob = etDob.getText().toString(),
                            sPhone = etHomePhone.getText().toString(),
                            sAmount = etAmount.getText().toString(),
                            sEmail = etEmail.getText().toString();

                    // The receiving screen must read these same six extra keys.
                    Intent oIntent = new Intent(OnlineDonationActivity.this, OnlineDonationWebActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    oIntent.putExtra("amount", sAmount);
                    oIntent.putExtra("address", sAddress);
                    oIntent.putExtra("dob", sDob);
                    oIntent.putExtra("phone", sPhone);
                    oIntent.putExtra("name", sName);
                    oIntent.putExtra("email", sEmail);
                    startActivity(oIntent);
                }
            }
        });
    }

    private void updateDate() {

        String myFormat = "dd/MM/yyyy";
        // Uses the device's default locale, so the digit characters follow that locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        etDob.setText(sdf.format(myCalendar.getTime()));
    }


    public boolean validation() {

        boolean bFlag = true;
        // Each missing field appends its label to a prefix shown in black through HTML. The popup
        // renders the result as HTML text.
        String sErrorMsg = "<font color='black'>"+ getString(R.string.please_enter) +"</font>";
        if (etFirstName.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.full_name);
            bFlag = false;
        }

        if (etAddress.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.address);
            bFlag = false;
        }

        if (etDob.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.dob);
            bFlag = false;
        }

        if (etHomePhone.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.home_phone);
            bFlag = false;
        }

        String sEmail = etEmail.getText().toString();
        if (sEmail.length() == 0) {
            sErrorMsg = sErrorMsg + getString(R.string.e_mail);
            bFlag = false;
        }

        // Format is checked only for non-empty input, so an empty email is reported once, as
        // missing, rather than also as invalid.
        if ((sEmail.length() != 0) && (!CheckEmail(sEmail))) {
            sErrorMsg +=  getString(R.string.email_invalid)+" *";
            bFlag = false;
        }
        if (etAmount.getText().toString().length() == 0) {
            sErrorMsg += getString(R.string.amount);
            bFlag = false;
        }

        if (!bFlag) {

            // Every " *" becomes ", " and then the final two characters are cut. For example, a
            // message ending "Amount *" becomes "Amount, " and then "Amount".
            sErrorMsg = sErrorMsg.replace(" *", ", ");
            sErrorMsg = sErrorMsg.substring(0, sErrorMsg.length() - 2);

            final LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupLayout = li.inflate(R.layout.custom_popup_night, null);
            // A new full-screen popup is inflated on each failed check; its OK text dismisses it.
            PopupWindow popUp = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            SiTextView tvDialogErrorTitle = (SiTextView) popupLayout.findViewById(R.id.popup_tv_title);
            SiTextView tvDialogDetailMsg = (SiTextView) popupLayout.findViewById(R.id.popup_tv_content);
            SiTextView tvDialogBack = (SiTextView) popupLayout.findViewById(R.id.popup_tv_ok);

            // Language id 2 uses shrutib here too; otherwise the popup uses BalooBhai, unlike the
            // Fondamento font on the title.
            if(nLanguageId == 2) {
                tvDialogErrorTitle.setCustomText(R.string.error, "webkit/shrutib.ttf", Typeface.BOLD);
                tvDialogDetailMsg.setCustomHTMLText(sErrorMsg, "webkit/shrutib.ttf");
                tvDialogBack.setCustomText(R.string.ok, "webkit/shrutib.ttf", Typeface.BOLD);
            } else {
                tvDialogErrorTitle.setCustomText(R.string.error, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
                tvDialogDetailMsg.setCustomHTMLText(sErrorMsg, "webkit/BalooBhai-Regular.ttf");
                tvDialogBack.setCustomText(R.string.ok, "webkit/BalooBhai-Regular.ttf", Typeface.BOLD);
            }

            tvDialogBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUp.dismiss();
                }
            });

            // Anchored to the window's decor view and centered with no offset.
            popUp.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        // Returns false whenever any required field is missing or the email is malformed, after
        // the popup has been shown.
        return bFlag;
    }

    private void initialization(){

        tvOnlineDonationTitle = (SiTextView) findViewById(R.id.tv_online_donation_title);

        // The drawer container is bound here because the drawer click handler in toolBarActions
        // uses it.
        rlDrawerView = (RelativeLayout) findViewById(R.id.drawer_rl_online_donation);

        etFirstName = (SiEditText) findViewById(R.id.et_first_name);
        etLastName = (SiEditText) findViewById(R.id.et_last_name);
        etOrganization = (SiEditText) findViewById(R.id.et_org_name);
        etAddress = (SiEditText) findViewById(R.id.et_address);
        etCity = (SiEditText) findViewById(R.id.et_city);
        etState = (SiEditText) findViewById(R.id.et_state);
        etCountry = (SiEditText) findViewById(R.id.et_country);
        etZipCode = (SiEditText) findViewById(R.id.et_zip_code);
        etDob = (SiEditText) findViewById(R.id.et_dob);
        etOfficePhone = (SiEditText) findViewById(R.id.et_work_phone);
        etHomePhone = (SiEditText) findViewById(R.id.et_home_phone);
        etFax = (SiEditText) findViewById(R.id.et_fax);
        etEmail = (SiEditText) findViewById(R.id.et_email);
        etAmount = (SiEditText) findViewById(R.id.et_amount);
        etRemarks = (SiEditText) findViewById(R.id.et_remarks);

        mtvDonateButton = (MagicTextView) findViewById(R.id.mtv_donate_button);
    }


    //............Drawer and Home Button Actions.............//
    public void toolBarActions() {

        ivDrawer = (ImageView) findViewById(R.id.iv_drawer_icon);

        ivHome = (ImageView) findViewById(R.id.iv_home_icon);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SiSlideDrawer oSlideDrawer = new SiSlideDrawer(OnlineDonationActivity.this, rlDrawerView);
                oSlideDrawer.toggleDrawer();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings an existing landing screen forward instead of stacking another
                // one.
                Intent intent = new Intent(OnlineDonationActivity.this, LandingActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop for analytics screen timing.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void trackGoogleAnalytics() {

        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);
        // Names the screen before the view hit is sent.
        mTracker.setScreenName("OnlineDonationActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Method used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */

    private boolean CheckEmail(String email) {

        // matches() requires the whole string to fit the pattern, so trailing spaces make an
        // address invalid.
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
