/*
 * Runs an online donation payment. It posts this screen's order id to the merchant server for an
 * RSA key, then encrypts the amount and currency with that key on a background task. It then loads
 * a WebView that posts the order to the gateway's transaction page. When the WebView finishes
 * loading the merchant's response handler page, a JavaScript bridge hands the page HTML back, and
 * that HTML is parsed into payment fields that are forwarded to PaymentStatusActivity. get_RSA_key
 * must succeed before RenderView runs, because RenderView reads vResponse, and a missing or error
 * reply at any step ends in an alert that closes the screen.
 */
package com.si.ambajitemple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.Payment;
import com.si.ambajitemple.classes.RSAUtility;
import com.si.ambajitemple.classes.ServiceUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OnlineDonationWebActivity extends AppCompatActivity
{
    /**
     * Each donation screen makes its own order id from the time and a random part. The same id is
     * sent when fetching the key and posted to the gateway in onPostExecute, so the encrypted
     * value and the order it belongs to stay paired.
     */
    String sOrderId = String.format(Locale.US, "%d%03d", System.currentTimeMillis(), new Random().nextInt(1000)), vResponse, sName, sAmount, sEmail;
    /**
     * Set only by RenderView.doInBackground when the key reply passes its check, so it stays null
     * after a rejected key and onPostExecute reads that null as failure.
     */
    String encVal;
    /**
     * Replaced by processHTML for each table it accepts, so it holds the Payment built from the
     * last accepted table.
     */
    Payment oPayment;
    /**
     * Created empty in onCreate, before the key request starts, and gets one Payment per accepted
     * result table in processHTML.
     */
    private List<Payment> mItems;
    private RelativeLayout rlProgressBar;
    /**
     * The URL most recently started or finished in the WebView, written by the WebViewClient
     * callbacks and read in processHTML, which the JavaScript bridge may call on another thread;
     * hence volatile.
     */
    private volatile String sLoadedUrl;
    /**
     * Created on the first get_RSA_key call and reused after that; it stays null if no request was
     * made, which onDestroy checks.
     */
    private RequestQueue requestQueue;

    /**
     * Compares only scheme, host and path, so a query string on the response page still matches,
     * while http, another host or a trailing slash on the path does not; a null URL returns false
     * before it reaches Uri.parse.
     */
    private static boolean isResponseUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme())
                && "merchant.example".equals(uri.getHost())
                && "/ccavResponseHandler.php".equals(uri.getPath());
    }

    /**
     * Returns the text of the second td (index 1) in the given row, or null when the row index is
     * outside the array, the row is null or it has fewer than two cells; e.g. a row read as {"x",
     * "42"} gives "42" and a row with one td gives null.
     */
    private static String cellValue(String[][] cellArray, int row)
    {
        if (row < 0 || row >= cellArray.length || cellArray[row] == null || cellArray[row].length < 2)
        {
            return null;
        }
        return cellArray[row][1];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_donation_web);

        trackGoogleAnalytics();

        //region Initilise views
        rlProgressBar = (RelativeLayout) findViewById(R.id.donation_rl_progressbar);
        // Must exist before processHTML runs, since it only ever adds to this list.
        mItems = new ArrayList<>();
        //endregion

        //region Get data from previous activity
        sAmount = getIntent().getStringExtra("amount");
        sName = getIntent().getStringExtra("name");
        sEmail = getIntent().getStringExtra("email");
        //endregion

        //Init RSA
        get_RSA_key(sOrderId);
    }


    /**
     * Only this method sets vResponse, and only its success path starts RenderView; the progress
     * bar shown here is hidden again by both listeners, whatever the outcome.
     */
    public void get_RSA_key(final String vOrderId)
    {

        /// show progress bar
        rlProgressBar.setVisibility(View.VISIBLE);

        //region Webservice > RSA KEY

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://merchant.example/GetRSA.php", new Response.Listener<String>()
        {
            // An empty or null body, or one containing "!ERROR!", ends in an alert whose OK button
            // finishes the activity. Any other body goes on to RenderView, which shows the same
            // alert when it cannot be used as a key.
            @Override
            public void onResponse(String sResponse)
            {

                //hide progress bar
                rlProgressBar.setVisibility(View.GONE);

                if (sResponse != null && !sResponse.equals(""))
                {

                    // Keeps the raw body, error text included, because show_alert displays it and
                    // RenderView uses it as the encryption key.
                    vResponse = sResponse;

                    if (vResponse.contains("!ERROR!"))
                    {
                        show_alert(vResponse);
                    } else
                    {
                        //load data
                        new RenderView().execute();
                    }
                } else
                {
                    show_alert("No response");
                }
            }
        }, new Response.ErrorListener()
        {
            // A network failure or timeout hides the progress bar and shows the alert.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //hide progress bar
                rlProgressBar.setVisibility(View.GONE);
                show_alert("No response");
            }
        })
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                // Volley sends these params form-encoded as the POST body; the order id is the
                // only field, which ties the key request to this screen's order.
                params.put("order_id", vOrderId);

                return params;
            }
        };


        // The first attempt times out after 30000 ms; with one retry and multiplier 1.0, Volley
        // adds 30000 × 1.0 to the timeout, so the retry waits 60000 ms before the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // add request to volley; the screen keeps one queue, and onDestroy cancels its requests
        // (so no reply reaches a closed screen) and stops it
        stringRequest.setTag(this);
        // Reusing the queue means repeated key requests do not each start a new set of Volley
        // threads.
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

        //endregion
    }

    /**
     * Every caller ends the donation flow, because OK finishes the activity; sMessage must not be
     * null, since contains is called on it.
     */
    public void show_alert(final String sMessage)
    {
        //region AlertDialog
        AlertDialog alertDialog = new AlertDialog.Builder(
                OnlineDonationWebActivity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle("Error!!!");

        String sMsg = "";

        if (sMessage.contains("\n"))
        {
            // The regex here is a backslash followed by a newline, which matches a newline
            // character, so "a\nb" shows as "ab" with no space added.
            sMsg = sMessage.replaceAll("\\\n", "");
        } else
        {
            sMsg = sMessage;
        }
        // Setting Dialog Message
        alertDialog.setMessage(sMsg);

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                OnlineDonationWebActivity.this.finish();
            }
        });
        // Showing Alert Message
        alertDialog.show();
        //endregion
    }

    /**
     * Encryption runs in doInBackground, off the main thread, while the WebView is set up and
     * loaded in onPostExecute on the main thread; the task reads vResponse, sAmount and sOrderId
     * and writes encVal.
     */
    private class RenderView extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            //show progress bar
            rlProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {

            // This is a looser test than in onResponse: "ERROR" anywhere in the key skips
            // encryption, and encVal is then left unset, as it is for a key that cannot be used.
            if (!ServiceUtility.chkNull(vResponse).equals("") && ServiceUtility.chkNull(vResponse).indexOf("ERROR") == -1)
            {
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams("amount", sAmount));
                vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));
                // The amount and currency params are joined, their last character is cut off, and
                // the result is encrypted with the key reply as the key; the output becomes
                // enc_val in the gateway post.
                encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), vResponse);    //encrypt amount and currency
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            //hide progress bar
            rlProgressBar.setVisibility(View.GONE);

            // Without an encrypted value there is nothing to post; the key reply is shown instead.
            if (encVal == null)
            {
                show_alert(vResponse);
                return;
            }

            WebView webview = (WebView) findViewById(R.id.donation_webView);
            // JavaScript must be enabled for the javascript: URL in onPageFinished to run, and the
            // bridge is registered under the name HTMLOUT that this script calls.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

            // Both callbacks record the URL before doing anything else, so processHTML can confirm
            // which page its HTML came from.
            webview.setWebViewClient(new WebViewClient()
            {

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(webview, url);
                    sLoadedUrl = url;
                    rlProgressBar.setVisibility(View.GONE);
                    // hand the response page's HTML over to processHTML
                    if (isResponseUrl(url))
                    {
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    sLoadedUrl = url;
                    rlProgressBar.setVisibility(View.VISIBLE);
                }
            });

            try
            {
                // Each value is URL-encoded into a form body. The redirect and cancel URLs both
                // point at the response handler that isResponseUrl matches, so success, failure
                // and cancellation all come back through processHTML.
                String postData = "access_code=" + URLEncoder.encode("YOUR_ACCESS_CODE", "UTF-8") +
                        "&merchant_id=" + URLEncoder.encode("YOUR_MERCHANT_ID", "UTF-8") +
                        "&order_id=" + URLEncoder.encode(sOrderId, "UTF-8") +
                        "&redirect_url=" + URLEncoder.encode("https://merchant.example/ccavResponseHandler.php", "UTF-8") +
                        "&cancel_url=" + URLEncoder.encode("https://merchant.example/ccavResponseHandler.php", "UTF-8") +
                        "&enc_val=" + URLEncoder.encode(encVal, "UTF-8");

                // URLEncoder output is plain ASCII, so the platform's default charset in getBytes
                // yields the same bytes as UTF-8.
                webview.postUrl("https://test.ccavenue.com/transaction/initTrans", postData.getBytes());
            } catch (UnsupportedEncodingException e)
            {
                // Android always supports UTF-8, so this catch is not expected to run in practice.
                e.printStackTrace();
            }
        }


        class MyJavaScriptInterface
        {
            @JavascriptInterface
            public void processHTML(String html)
            {
                // process the html as needed by the app
                if (!isResponseUrl(sLoadedUrl) || html == null)
                {
                    return;
                }

                // Every field starts null; when no table is accepted they all stay null and are
                // still sent as extras, and only transStatus gets a value.
                String transStatus = null, orderId = null, bankRefNo = null, orderStatus = null, failuerMsg = null, paymentMode = null, statusCode = null, statusMsg = null, currency = null, amount = null, billingName = null, billingEmail = null, responseCode = null, transDate = null;


                org.jsoup.nodes.Document doc = Jsoup.parse(html);
                Elements tables = doc.select("table");
                for (Element table : tables)
                {
                    Elements rows = table.select("tr");
                    // Only tables with more than 40 rows are read, so a table of 41 rows has
                    // indices 0 to 40 and row 40 (transDate) exists.
                    if (rows.size() <= 40)
                    {
                        continue;
                    }
                    // The array is jagged, with one entry per td in each row, so a row of th cells
                    // only gives an empty array, which cellValue treats as no value.
                    String[][] cellArray = new String[rows.size()][];
                    for (int i = 0; i < rows.size(); i++)
                    {
                        Element row = rows.get(i);
                        Elements cells = row.select("td");

                        cellArray[i] = new String[cells.size()];
                        for (int j = 0; j < cells.size(); j++)
                        {
                            cellArray[i][j] = cells.get(j).text();
                            System.out.println("RAVI :: " + cellArray[i][j]);
                        }
                    }

                    // Fields come from fixed row positions; rows 1, 6, 12 to 17, 19 to 37 and 39
                    // are not read. When several tables qualify, each overwrites these locals, so
                    // the intent carries the last table's values while mItems keeps all of them.
                    orderId = cellValue(cellArray, 0);
                    bankRefNo = cellValue(cellArray, 2);
                    orderStatus = cellValue(cellArray, 3);
                    failuerMsg = cellValue(cellArray, 4);
                    paymentMode = cellValue(cellArray, 5);
                    statusCode = cellValue(cellArray, 7);
                    statusMsg = cellValue(cellArray, 8);
                    currency = cellValue(cellArray, 9);
                    amount = cellValue(cellArray, 10);
                    billingName = cellValue(cellArray, 11);
                    billingEmail = cellValue(cellArray, 18);
                    responseCode = cellValue(cellArray, 38);
                    transDate = cellValue(cellArray, 40);

                    oPayment = new Payment(orderId, bankRefNo, orderStatus, failuerMsg, paymentMode, statusCode, statusMsg, currency, amount, billingName, billingEmail, responseCode, transDate);
                    mItems.add(oPayment);
                }

                // This is a plain substring search over the whole HTML, tried in the order
                // Failure, Success, Aborted, so a page containing both Failure and Success is
                // reported as TF; PaymentStatusActivity has its own branches only for TS and TC.
                if (html.indexOf("Failure") != -1)
                {
                    transStatus = "TF";
                } else if (html.indexOf("Success") != -1)
                {
                    transStatus = "TS";
                } else if (html.indexOf("Aborted") != -1)
                {
                    transStatus = "TC";
                } else
                {
                    transStatus = "Status Not Known!";
                }
                System.out.println("Ravi ::: " + transStatus);

                Intent intent = new Intent(getApplicationContext(), PaymentStatusActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("transStatus", transStatus);
                intent.putExtra("orderId", orderId);
                intent.putExtra("bankRefNo", bankRefNo);
                intent.putExtra("orderStatus", orderStatus);
                intent.putExtra("failuerMsg", failuerMsg);
                intent.putExtra("paymentMode", paymentMode);
                intent.putExtra("statusCode", statusCode);
                intent.putExtra("statusMsg", statusMsg);
                intent.putExtra("currency", currency);
                intent.putExtra("amount", amount);
                intent.putExtra("billingName", billingName);
                intent.putExtra("billingEmail", billingEmail);
                intent.putExtra("responseCode", responseCode);
                intent.putExtra("transDate", transDate);
                // Name and email come from this screen's starting intent, not from the parsed
                // page; the status screen uses them for its greeting and its success message.
                intent.putExtra("name", sName);
                intent.putExtra("email", sEmail);
                startActivity(intent);

            }

        }


    }

    @Override
    public void onBackPressed()
    {
        // super finishes this screen first; CLEAR_TOP then returns to an existing
        // OnlineDonationActivity in the task and closes any activities above it.
        super.onBackPressed();
        startActivity(new Intent(OnlineDonationWebActivity.this,
                OnlineDonationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics records the time this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (requestQueue != null)
        {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Sends one screen-view hit under this screen's name each time onCreate runs.
     */
    private void trackGoogleAnalytics()
    {
        // Obtain the shared Tracker instance.
        AmbajiTempleApplication application = (AmbajiTempleApplication) getApplication();
        Tracker mTracker = application.getTracker(AmbajiTempleApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        mTracker.setScreenName("OnlineDonationWebActivity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
