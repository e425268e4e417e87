/*
 * Sends one HTTP request through HttpURLConnection and returns the response body decoded as UTF-8.
 * The two-argument form passes null params into the three-argument form, which does all the work.
 * For POST, the params are joined into a form-encoded body and written to the output stream before
 * getResponseCode is called, because that call is what sends the request. Any non-200 status or
 * IOException leaves the result as "", so a caller cannot tell an empty body from a failure.
 */
package com.si.ambajitemple.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a web service call and returns the response body, or "" when the call fails.
 */
public class ServiceHandler {
    /**
     * Compared by value in makeWebServiceCall, and it is the only method constant defined here.
     */
    public final static int POST = 2;

    public String makeWebServiceCall(String url, int method) {
        return makeWebServiceCall(url, method, null);
    }

    /**
     * POST sends the params form-encoded (a null value as empty); any other method is a plain GET.
     */
    public String makeWebServiceCall(String url, int method, HashMap<String, String> params) {
        String response = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                StringBuilder sbPostData = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The separator goes before every pair except the first, so {a=1, b=2}
                        // gives a=1&b=2 with no trailing ampersand. Pair order follows HashMap
                        // iteration.
                        if (sbPostData.length() > 0) {
                            sbPostData.append('&');
                        }
                        sbPostData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(ServiceUtility.chkNull(entry.getValue()), "UTF-8"));
                    }
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(sbPostData.toString().getBytes("UTF-8"));
                os.close();
            }
            // A body is read only on 200, so 201 or 404 still return "".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int nRead;
                while ((nRead = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, nRead);
                }
                is.close();
                response = baos.toString("UTF-8");
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
