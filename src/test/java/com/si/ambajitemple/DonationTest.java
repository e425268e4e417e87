/*
 * Robolectric tests of online donation: form validation, the hand-off of the fields to the web
 * payment screen, the gateway round trip, and the status screen built from its result.
 * ShadowPostingWebView records what the web screen posts. payOnGateway replays that post over a
 * real HttpURLConnection, then feeds the returned page back through the WebView client callbacks
 * and the HTMLOUT JavaScript interface. The status screen is built from the intent that this
 * processing starts. postedOrderId carries the order id from payOnGateway to the later check that
 * each web screen makes a new one.
 */
package com.si.ambajitemple;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.si.ambajitemple.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: online donation, from the form through the gateway to the payment status. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DonationTest.ShadowPostingWebView.class)
public class DonationTest {

    /** Robolectric drops WebView.postUrl; this keeps what the app posts. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called, and payOnGateway polls for the URL.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /** The order id that the last payOnGateway posted. */
    private static String postedOrderId;

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    @Test
    public void donationRunsFromFormToStatus() throws Exception {
        OnlineDonationActivity form = openForm();
        type(form, R.id.et_first_name, "Asha Patel");
        type(form, R.id.et_address, "Ambaji");
        type(form, R.id.et_home_phone, "9800000000");
        type(form, R.id.et_email, "asha@mail-box.example");
        type(form, R.id.et_amount, "501");
        // The click opens a DatePickerDialog. updateDate's month is 0-based, so (1990, 0, 5) is 5
        // January and shows as 05/01/1990.
        form.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.pumpUntil(() -> true);
        assertEquals("05/01/1990", text(form, R.id.et_dob));
        form.findViewById(R.id.mtv_donate_button).performClick();

        // Valid input starts OnlineDonationWebActivity with the form fields as extras under these
        // keys.
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(OnlineDonationWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Asha Patel", web.getStringExtra("name"));
        assertEquals("05/01/1990", web.getStringExtra("dob"));
        assertEquals("501", web.getStringExtra("amount"));
        assertEquals("asha@mail-box.example", web.getStringExtra("email"));

        // This round trip ends cancelled: the transaction id and payment type show as ---, and the
        // amount is prefixed with the rupee sign.
        PaymentStatusActivity status = payOnGateway(web);
        assertEquals("Transaction Cancelled", text(status, R.id.tv_online_donation_status_title));
        assertEquals("Mr/Mrs. Asha Patel", text(status, R.id.tv_payment_person_name));
        assertEquals("\u20B9 501", text(status, R.id.tv_amount_value));
        assertEquals("---", text(status, R.id.tv_trns_id_value));
        assertEquals("---", text(status, R.id.tv_payment_type_value));
        assertEquals(status.getString(R.string.cancelled_message), text(status, R.id.tv_payment_detail));
    }

    @Test
    public void formNamesMissingAndInvalidFields() throws Exception {
        OnlineDonationActivity form = openForm();
        // With every field empty, one message lists all six missing fields in form order.
        form.findViewById(R.id.mtv_donate_button).performClick();
        assertEquals("Please enter Full name, Address, Date of birth, Home phone, E-mail, Amount", popupText());

        type(form, R.id.et_first_name, "Asha");
        type(form, R.id.et_address, "Ambaji");
        // Typing into the date field directly bypasses the picker.
        type(form, R.id.et_dob, "05/01/1990");
        type(form, R.id.et_home_phone, "9800000000");
        // This e-mail fails validation, so the popup names it and no web screen starts.
        type(form, R.id.et_email, "asha@mail");
        type(form, R.id.et_amount, "501");
        form.findViewById(R.id.mtv_donate_button).performClick();
        assertEquals("Please enter valid email", popupText());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void gatewayRejectionAndKeyErrors() throws Exception {
        // Built directly with amount 0. The resulting page leads to Transaction Failed, with
        // "Rejected" quoted in the details.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), OnlineDonationWebActivity.class)
                .putExtra("name", "Asha").putExtra("amount", "0").putExtra("email", "asha@mail.example");
        PaymentStatusActivity status = payOnGateway(web);
        assertEquals("Transaction Failed", text(status, R.id.tv_online_donation_status_title));
        assertTrue(text(status, R.id.tv_payment_detail).contains("\"Rejected\""));

        // A second screen built from the same intent must get a different order id than the one
        // posted first.
        OnlineDonationWebActivity screen = Robolectric.buildActivity(OnlineDonationWebActivity.class, web).setup().get();
        // Each donation has its own order id.
        assertNotEquals(postedOrderId, screen.sOrderId);
        // An empty key response shows an alert containing !ERROR!, and confirming that alert
        // finishes the screen.
        screen.get_RSA_key("");
        TestSupport.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("!ERROR!"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.pumpUntil(screen::isFinishing);
    }

    @Test
    public void successViewShowsReceiptMail() {
        // Driven by extras alone: transStatus TS yields the success title, and a paymentMode of
        // the text null is shown as ---.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentStatusActivity.class)
                .putExtra("transStatus", "TS").putExtra("name", "Asha").putExtra("amount", "501")
                .putExtra("bankRefNo", "BR42").putExtra("paymentMode", "null").putExtra("email", "asha@mail.example");
        PaymentStatusActivity status = Robolectric.buildActivity(PaymentStatusActivity.class, intent).setup().get();
        assertEquals("Transaction Successful", text(status, R.id.tv_online_donation_status_title));
        assertEquals("BR42", text(status, R.id.tv_trns_id_value));
        assertEquals("---", text(status, R.id.tv_payment_type_value));
        // The success details quote the donor's e-mail.
        assertTrue(text(status, R.id.tv_payment_detail).contains("\"asha@mail.example\""));
    }

    private static OnlineDonationActivity openForm() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tv_online_donation).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(OnlineDonationActivity.class, intent).setup().get();
    }

    /** Plays the WebView: posts the app's form to the gateway, loads the response page, hands its HTML to HTMLOUT. */
    private static PaymentStatusActivity payOnGateway(Intent web) throws Exception {
        // Setup makes the screen post its form to the WebView, where the shadow records it.
        OnlineDonationWebActivity screen = Robolectric.buildActivity(OnlineDonationWebActivity.class, web).setup().get();
        WebView webView = screen.findViewById(R.id.donation_webView);
        ShadowPostingWebView shadow = Shadow.extract(webView);
        TestSupport.pumpUntil(() -> shadow.postedUrl != null);
        Map<String, String> form = new HashMap<>();
        // Splits the form-encoded body on & and on the first =, then decodes each value. A pair
        // without = would throw on kv[1].
        for (String pair : new String(shadow.postedData, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        postedOrderId = form.get("order_id");
        assertEquals(screen.sOrderId, postedOrderId);
        // Besides order_id, the post must carry each of these gateway fields.
        assertTrue(form.keySet().containsAll(Arrays.asList("access_code", "merchant_id", "redirect_url", "cancel_url", "enc_val")));

        // Replays the same POST outside the WebView. getURL then gives the final page address
        // after any redirect the connection followed.
        HttpURLConnection conn = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(shadow.postedData);
        }
        String html = read(conn.getInputStream());
        String pageUrl = conn.getURL().toString();
        // The client callbacks are called by hand in the order a loaded page would trigger them.
        shadow.getWebViewClient().onPageStarted(webView, pageUrl, null);
        shadow.getWebViewClient().onPageFinished(webView, pageUrl);
        Object htmlOut = shadow.getJavascriptInterface("HTMLOUT");
        // The interface object's class may not be public, so its method is found by reflection and
        // made accessible.
        Method process = htmlOut.getClass().getMethod("processHTML", String.class);
        process.setAccessible(true);
        // Removes any <html> and </html> tags and wraps the rest in a head element before handing
        // it over as the page HTML.
        process.invoke(htmlOut, "<head>" + html.replaceAll("</?html>", "") + "</head>");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentStatusActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentStatusActivity.class, next).setup().get();
    }

    /**
     * Copies until a read returns 0 or -1, then closes the stream.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the popup's message after dismissing it with its OK button.
     */
    private static String popupText() {
        PopupWindow popup = TestSupport.latestPopup();
        String s = ((TextView) popup.getContentView().findViewById(R.id.popup_tv_content)).getText().toString();
        popup.getContentView().findViewById(R.id.popup_tv_ok).performClick();
        return s;
    }
}
