/*
 * Shows the result of an online donation, using the extras this screen is started with. The status
 * code picks a success (TS), cancelled (TC) or failure layout, with its colour, icon, title and
 * message. The parsed payment fields fill the amount, transaction id and payment mode rows. The
 * saved language id picks the fonts: id 2 uses one font for every text, while any other id uses a
 * title font for the header and a body font elsewhere. The toolbar opens a slide drawer or goes
 * home, and Back returns to the donation form.
 */
package com.si.ambajitemple;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.SiSlideDrawer;
import com.si.ambajitemple.classes.SiTextView;

public class PaymentStatusActivity extends AppCompatActivity {

    /**
     * Each of these is copied from a same-named intent extra in onCreate and is null when the
     * sender did not include that extra.
     */
    String sStatus, sOrderId, sBankRefNo, sOrderStatus, sFailuerMsg, sPaymentMode, sStatusMsg, sStatusCode, sCurrency, sAmount, sBillingName, sBillingEmail, sResponseCode, sTransDate, sName, sEmail;

    //Toolbar Variables
    ImageView ivDrawer, ivHome;
    RelativeLayout rlDrawerView;
    SiTextView tvOnlineDonationStatusTitle;

    // Initilization of tranaction objects
    SiTextView tvAmount, tvAmountValue, tvTrnsId, tvTrnsIdValue, tvPaymentMode, tvPaymentmodeValue, tvPaymentStatus, tvPersonName, tvPaymentDetail, tvPaymentNote, etPaymentNoteEmail, etPaymentNotePhone;
    ImageView ivStatus;
    View viewLine, viewBottomLine;


    // Language Variables
    int nLanguageId;

    /**
     * Order matters here: initialization and toolBarActions must find the views before any text is
     * set below, and the language id must be read before the font choices are made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        // Initilize objects
        initialization();

        // Google Analytics
        trackGoogleAnalytics();

        // Get Saved Language Id
        nLanguageId = AmbajiTempleApplication.idLanguageSharedpreferences.getInt("id_language", 1);

        // Toolbar Actions
        toolBarActions();

        // getting data from recieved intent
        sStatus = getIntent().getStringExtra("transStatus");
        // The sending screen passes null for every parsed field when no result table matched, so
        // these can all be null even on a normal run.
        sOrderId = getIntent().getStringExtra("orderId");
        sBankRefNo = getIntent().getStringExtra("bankRefNo");
        sOrderStatus = getIntent().getStringExtra("orderStatus");
        sFailuerMsg = getIntent().getStringExtra("failuerMsg");
        sPaymentMode = getIntent().getStringExtra("paymentMode");
        sStatusCode = getIntent().getStringExtra("statusCode");
        sStatusMsg = getIntent().getStringExtra("statusMsg");
        sCurrency = getIntent().getStringExtra("currency");
        sAmount = getIntent().getStringExtra("amount");
        sBillingName = getIntent().getStringExtra("billingName");
        sBillingEmail = getIntent().getStringExtra("billingEmail");
        sResponseCode = getIntent().getStringExtra("responseCode");
        sTransDate = getIntent().getStringExtra("transDate");
        sName = getIntent().getStringExtra("name");
        sEmail = getIntent().getStringExtra("email");
        System.out.println("Ravi ::::: " + sStatus);

        // Set Tranasctions Informations
        tvPersonName.setText("Mr/Mrs. " + sName);
        // String concatenation turns a null amount into the text "null" here, just as it does for
        // a null name in the greeting above.
        tvAmountValue.setText("\u20B9 " + sAmount);// Indian rupee sign
        tvTrnsIdValue.setText(sBankRefNo);

        // This compares against the four-letter text "null", not a null reference, so the dash
        // appears only when the page itself held that text; a null extra reaches setText as it is.
        if ("null".equals(sBankRefNo)) {
            tvTrnsIdValue.setText("---");
        } else {
            tvTrnsIdValue.setText(sBankRefNo);
        }

        if ("null".equals(sPaymentMode)) {
            tvPaymentmodeValue.setText("---");
        } else {
            tvPaymentmodeValue.setText(sPaymentMode);
        }

        // Replaced with the unknown text because the failure branch below quotes this message to
        // the user as the reason.
        if ("null".equals(sStatusMsg)) {
            sStatusMsg = getString(R.string.unknown);
        }

        // Create Success, Failure or Cancelled View
        String sTitle = null, sTransStatus = null;
        // Only TS and TC have their own branches; TF, "Status Not Known!", null or any other value
        // falls through to the failure layout.
        if ("TS".equals(sStatus)) {
            tvPaymentStatus.setTextColor(getResources().getColor(R.color.green));
            ivStatus.setImageResource(R.drawable.ic_payment_succes);
            viewLine.setBackgroundResource(R.color.green);
            viewBottomLine.setBackgroundResource(R.color.green);
            sTitle = getString(R.string.transaction_success);
            sTransStatus = getString(R.string.payment_success);
            String sMessageTitle = getString(R.string.success_message);
            // The donor's email from the donation form is placed in double quotes, followed by a
            // space, between the two success strings.
            String sMessageWithName = sMessageTitle + " " + "\"" + sEmail + "\" ";
            String sMessage = sMessageWithName + getString(R.string.success_messages);
            // Language id 2 gets its own font for the detail message; every other id, including
            // the default 1, gets the body font.
            if (nLanguageId == 2) {
                tvPaymentDetail.setCustomHTMLText(sMessage, "webkit/shrutib.ttf");
            } else {
                tvPaymentDetail.setCustomHTMLText(sMessage, "webkit/MuktaVaani-Regular.ttf");
            }
        } else if ("TC".equals(sStatus)) {
            tvPaymentStatus.setTextColor(getResources().getColor(R.color.orange));
            ivStatus.setImageResource(R.drawable.ic_payment_cancelled);
            viewLine.setBackgroundResource(R.color.orange);
            viewBottomLine.setBackgroundResource(R.color.orange);
            sTitle = getString(R.string.transaction_cancelled);
            sTransStatus = getString(R.string.payment_cancelled);
            if (nLanguageId == 2) {
                tvPaymentDetail.setCustomHTMLText(R.string.cancelled_message, "webkit/shrutib.ttf");
            } else {
                tvPaymentDetail.setCustomHTMLText(R.string.cancelled_message, "webkit/MuktaVaani-Regular.ttf");
            }
        } else {
            tvPaymentStatus.setTextColor(getResources().getColor(R.color.app_color));
            ivStatus.setImageResource(R.drawable.ic_payment_failed);
            viewLine.setBackgroundResource(R.color.app_color);
            viewBottomLine.setBackgroundResource(R.color.app_color);
            sTitle = getString(R.string.transaction_failed);
            sTransStatus = getString(R.string.payment_failed);
            String sMessageTitle = getString(R.string.failed_message);
            // The failure message wraps sStatusMsg in quotes between failed_message and
            // failed_message_reason; when the page sent "null", the unknown text set above is
            // quoted instead.
            String sMessageWithReason = sMessageTitle + " " + "\"" + sStatusMsg + "\" ";
            String sMessage = sMessageWithReason + getString(R.string.failed_message_reason);
            if (nLanguageId == 2) {
                tvPaymentDetail.setCustomHTMLText(sMessage, "webkit/shrutib.ttf");
            } else {
                tvPaymentDetail.setCustomHTMLText(sMessage, "webkit/MuktaVaani-Regular.ttf");
            }
        }

        // Set Texts
        if (nLanguageId == 2) {
            // sTitle and sTransStatus are never null here, because each of the three branches
            // above sets both of them.
            tvOnlineDonationStatusTitle.setCustomHTMLText(sTitle, "webkit/shrutib.ttf");
            tvPaymentStatus.setCustomHTMLText(sTransStatus, "webkit/shrutib.ttf");
            tvAmount.setCustomText(R.string.amount_type, "webkit/shrutib.ttf", Typeface.BOLD);
            tvTrnsId.setCustomText(R.string.trns_id, "webkit/shrutib.ttf", Typeface.BOLD);
            tvPaymentMode.setCustomText(R.string.payment_type, "webkit/shrutib.ttf", Typeface.BOLD);
            tvPaymentNote.setCustomHTMLText(R.string.payment_note, "webkit/shrutib.ttf");

        } else {
            tvOnlineDonationStatusTitle.setCustomHTMLText(sTitle, "webkit/Fondamento-Regular.ttf");
            tvPaymentStatus.setCustomHTMLText(sTransStatus, "webkit/MuktaVaani-Regular.ttf");
            tvAmount.setCustomText(R.string.amount_type, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
            tvTrnsId.setCustomText(R.string.trns_id, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
            tvPaymentMode.setCustomText(R.string.payment_type, "webkit/MuktaVaani-Regular.ttf", Typeface.BOLD);
            tvPaymentNote.setCustomHTMLText(R.string.payment_note, "webkit/MuktaVaani-Regular.ttf");
        }

    }

    /**
     * Finds every view that onCreate writes to except the toolbar title, plus the drawer container
     * used by the toolbar.
     */
    private void initialization() {
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        rlDrawerView = (RelativeLayout) findViewById(R.id.drawer_rl_online_donation);
        tvPaymentStatus = (SiTextView) findViewById(R.id.tv_payment_status);
        tvPersonName = (SiTextView) findViewById(R.id.tv_payment_person_name);
        tvPaymentDetail = (SiTextView) findViewById(R.id.tv_payment_detail);
        tvAmount = (SiTextView) findViewById(R.id.tv_amount);
        tvAmountValue = (SiTextView) findViewById(R.id.tv_amount_value);
        tvTrnsId = (SiTextView) findViewById(R.id.tv_trns_id);
        tvTrnsIdValue = (SiTextView) findViewById(R.id.tv_trns_id_value);
        tvPaymentMode = (SiTextView) findViewById(R.id.tv_payment_type);
        tvPaymentmodeValue = (SiTextView) findViewById(R.id.tv_payment_type_value);
        tvPaymentNote = (SiTextView) findViewById(R.id.tv_payment_note);
        viewLine = findViewById(R.id.view_line);
        viewBottomLine = findViewById(R.id.view_bottom_line);
    }

    /**
     * Finds the toolbar views, including the title view that onCreate fills last. The drawer
     * listener reads rlDrawerView when it is tapped, so initialization must have run by then.
     */
    public void toolBarActions() {
        ivDrawer = (ImageView) findViewById(R.id.iv_donation_status_drawer_icon);
        ivHome = (ImageView) findViewById(R.id.iv_donation_status_home_icon);
        tvOnlineDonationStatusTitle = (SiTextView) findViewById(R.id.tv_online_donation_status_title);


        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new SiSlideDrawer is created on every tap, each one wrapping the same
                // rlDrawerView.
                new SiSlideDrawer(PaymentStatusActivity.this, rlDrawerView).toggleDrawer();

            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing LandingActivity in this task and closes every
                // activity above it, this one included.
                startActivity(new Intent(PaymentStatusActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the payment WebView screen is still above the donation form, CLEAR_TOP closes it too,
        // so Back does not land on the finished payment page.
        startActivity(new Intent(PaymentStatusActivity.this, OnlineDonationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the time this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Sends one screen-view hit under this screen's name each time onCreate runs.
     */
    private void trackGoogleAnalytics() {
        // Obtain the shared Tracker instance.
        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        mTracker.setScreenName("PaymentStatusActivity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
