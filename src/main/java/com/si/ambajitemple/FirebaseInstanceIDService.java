/*
 * Stores each refreshed Firebase Cloud Messaging token in shared preferences and, on Android
 * versions below M, registers the device with the app's server. Registration runs only while the
 * "device_info" flag is 0. It saves the telephony device id, and if a real token is stored and the
 * network flag is set, it posts the device id, the token and type "A" on a background thread. A
 * response whose responseCode is "1" sets the flag to 1, so later refreshes skip registration.
 */
package com.si.ambajitemple;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.si.ambajitemple.classes.AmbajiTempleApplication;
import com.si.ambajitemple.classes.ServiceHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>FirebaseInstanceIDService</code> class creates registration token and gets device information.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService
{
	String refreshedToken = "", sDeviceId = "";

	/**
	 * method to generate instance of refreshed token .
	 */
	@Override
	public void onTokenRefresh()
	{
		refreshedToken = FirebaseInstanceId.getInstance().getToken();
		SharedPreferences.Editor editor = AmbajiTempleApplication.fcmRefreshedTokenSharedpreferences.edit();
		editor.putString("fcm_registration", refreshedToken);
		// commit writes synchronously, so the token is already readable when
		// sendRegistrationToServer reads it back below.
		editor.commit();

		// On M and later, a refreshed token is only saved and no registration is sent from here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			sendRegistrationToServer();
		}
	}


	/**
	 * method to get all device information like id and registration id.
	 */
	private void sendRegistrationToServer()
	{
		int nDeviceInfo = AmbajiTempleApplication.deviceInfoSharedpreferences.getInt("device_info", 0);
		if (nDeviceInfo == 0)
		{
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			SharedPreferences.Editor editor = AmbajiTempleApplication.deviceIdSharedpreferences.edit();
			editor.putString("device_id", tm.getDeviceId());
			System.out.print("device_idddddd");
			System.out.println(tm.getDeviceId());
			editor.commit();
			// "registraion_id" is the default returned when no token is stored, so matching it
			// means there is nothing to register yet.
			String sRegistrationId = AmbajiTempleApplication.fcmRefreshedTokenSharedpreferences.getString("fcm_registration", "registraion_id");
			if (!sRegistrationId.equalsIgnoreCase("registraion_id") && AmbajiTempleApplication.bNetworkStatus)
			{
				// The endpoint is the base URL from the string resource with
				// "/users/adddeviceinformation" appended.
				new deviceInfoApiCall().execute(getString(R.string.url) + "/users/adddeviceinformation");
			}
		}
	}


	/**
	 * The <code>deviceInfoApiCall</code> class sends the device information to the server.
	 */
	private class deviceInfoApiCall extends AsyncTask<String, Void, String>
	{
		String sResponse = "";

		@Override
		protected String doInBackground(String... uri)
		{
			HashMap<String, String> params = new HashMap<>();
			// Both values are read back from preferences, with fixed defaults when a key is
			// absent.
			params.put("device_id", AmbajiTempleApplication.deviceIdSharedpreferences.getString("device_id", "device_Id"));
			params.put("registration_id", AmbajiTempleApplication.fcmRefreshedTokenSharedpreferences.getString("fcm_registration", "registraion_id"));
			params.put("device_type", "A");
			params.put("fcm", "fcm");
			String sUrl = uri[0];
			ServiceHandler sh = new ServiceHandler();
			sResponse = sh.makeWebServiceCall(sUrl, ServiceHandler.POST, params);
			return sResponse;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// A null result, a code other than "1", or unparsable JSON all leave the flag at
				// 0, so the next eligible refresh tries again.
				if (result != null)
				{
					JSONObject jsonObjResult = new JSONObject(result);
					String sResponseCode = jsonObjResult.getString("responseCode");
					if (sResponseCode.equalsIgnoreCase("1"))
					{
						SharedPreferences.Editor editor = AmbajiTempleApplication.deviceInfoSharedpreferences.edit();
						editor.putInt("device_info", 1);
						editor.commit();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
