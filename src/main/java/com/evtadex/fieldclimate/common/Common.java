/*
 * Process-wide static state that every screen reads and writes: the single server endpoint, the
 * logged-in user, a cookie string, and the chosen station's code and display name. Helpers show
 * toasts, send the user to the login screen, and turn exceptions into text that logDataOnServer
 * posts in the background.
 */
package com.evtadex.fieldclimate.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.MainActivity;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;
import com.evtadex.fieldclimate.model.User;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The logged in user, the chosen station and the helpers that every screen shares.
 */
public class Common {

	public static final String URL = "http://www.weatherportal.example/api/index.php";

	public static User USER = null;
	public static String USER_COOKIE = "";
	/**
	 * The station code, sent as station_name in requests; STATION_NAME is the title shown on
	 * screens.
	 */
	public static String STATION = "";
	public static String STATION_NAME = "";

	/**
	 * A user is set and has both a name and a password.
	 */
	public static boolean isUserValid() {
		// TextUtils.isEmpty treats null and "" alike, so a user built from blank login fields
		// fails this check.
		return USER != null && !TextUtils.isEmpty(USER.getUserName()) && !TextUtils.isEmpty(USER.getUserPassword());
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Tells that the user must log in and opens the login screen.
	 */
	public static void showMessage(Activity activity, Context context) {
		showMessage(context.getString(R.string.login_required), context);
		// The login screen opens on top without finishing the calling screen, which stays on the
		// back stack.
		activity.startActivity(new Intent(context, MainActivity.class));
	}

	/**
	 * The exception's class, message and stack trace as text.
	 */
	public static String createLogMessage(Exception e) {
		StringWriter writer = new StringWriter();
		// Produces the same text printStackTrace prints: a first line with the class and message,
		// then one line per frame.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Sends the message, with the user name when there is one, to the server; the answer is
	 * ignored.
	 */
	public static void logDataOnServer(String message) {
		RESTClient client = new RESTClient();
		client._methodType = "POST";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("log_message", message));
		// user_name goes along only when it is known, so reports from before login carry the
		// message alone.
		if (USER != null && USER.getUserName() != null)
			nameValuePairs.add(new BasicNameValuePair("user_name", USER.getUserName()));
		client._params = nameValuePairs;
		// The handlers are empty: the report is sent once, and neither success nor failure changes
		// anything.
		client._handler = new RESTClientResponseHandler() {
			@Override
			public void onSuccess(Object responseData) {
			}

			@Override
			public void onFailure(FailStatus error) {
			}
		};
		try {
			client.execute(new URI(URL));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
