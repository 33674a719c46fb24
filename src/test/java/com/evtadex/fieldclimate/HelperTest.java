/*
 * Tests the app's helpers against the stub server and Robolectric shadows. It covers the REST
 * client's four outcomes, an error report reaching the stub's log, GPSCurrentLocation's handling
 * of fixes, and the row views of three list adapters. Network tests go through request(), which
 * pumps the main looper until a callback has fired.
 */
package com.evtadex.fieldclimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.adapter.DetailsListAdapter;
import com.evtadex.fieldclimate.adapter.SensorAdapter;
import com.evtadex.fieldclimate.adapter.StationAdapter;
import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.helper.DetailsRow;
import com.evtadex.fieldclimate.helper.GPSCurrentLocation;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;
import com.evtadex.fieldclimate.helper.SensorRow;
import com.evtadex.fieldclimate.helper.StationRow;
import com.evtadex.fieldclimate.model.User;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

/** The REST client, the error report, the location helper and the list adapters. */
public class HelperTest extends AppTest {

	/**
	 * Params come as name, value, name, value, and an odd count throws. A one-element array
	 * carries the result out of the anonymous handler. Since RESTClient never delivers null, a
	 * non-null slot means a callback has run.
	 */
	static Object request(String method, String url, String... params) throws Exception {
		final Object[] result = new Object[1];
		RESTClient client = new RESTClient();
		client._methodType = method;
		client._params = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2)
			client._params.add(new BasicNameValuePair(params[i], params[i + 1]));
		client._handler = new RESTClientResponseHandler() {
			@Override
			public void onSuccess(Object responseData) {
				result[0] = responseData;
			}

			@Override
			public void onFailure(FailStatus error) {
				result[0] = error;
			}
		};
		client.execute(new URI(url));
		waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void restClientHandsOnJsonEmptyBodiesAndFailures() throws Exception {
		// The stub's data is expected to answer row_count 1 with exactly one row.
		Object json = request("GET", Common.URL, "action", "CIDIStationList_GetFirst", "user_name", "demo",
				"user_passw", "demo123", "row_count", "1");
		assertEquals(1, ((JSONObject) json).getJSONArray("ReturnDataSet").length());
		// An empty body must arrive as the very literal "" that RESTClient returns, and == works
		// because string literals are interned.
		assertTrue("" == request("POST", Common.URL, "log_message", "empty answer"));
		// The stub answers a path it does not serve with a non-2xx status.
		assertEquals(RESTClientResponseHandler.FailStatus.HTTP_ERROR,
				request("GET", "http://www.weatherportal.example/missing.php"));
		// Binding and then closing a socket yields a port nothing listens on, so the proxied
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		useProxy(String.valueOf(closed.getLocalPort()));
		try {
			assertEquals(RESTClientResponseHandler.FailStatus.CONNECTION_FAILED, request("GET", Common.URL));
		} finally {
			// Restores the stub as proxy even when the assertion fails, so later tests still reach
			// it.
			useProxy(System.getProperty("stub.port"));
		}
	}

	@Test
	public void errorReportReachesTheServer() throws Exception {
		Common.USER = new User(0, "demo", "demo123", "");
		String message = Common.createLogMessage(new IllegalStateException("sensor list broken"));
		// The printStackTrace text starts with the class and message and lists this test method
		// among its frames.
		assertTrue(message.startsWith("java.lang.IllegalStateException: sensor list broken"));
		assertTrue(message.contains("at com.evtadex.fieldclimate.HelperTest.errorReportReachesTheServer"));
		Common.logDataOnServer(message);
		// The user set above travels as user_name, so the stub's log line names demo.
		waitFor(() -> serverLog().contains("LOG from demo: java.lang.IllegalStateException: sensor list broken"));
	}

	static Location fix(double longitude, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void currentLocationTakesTheLastFixThenTheFirstUpdate() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(15.439512, 47.070714));
		new GPSCurrentLocation(activity);
		// The last known fix is read on construction and stored as text; the test expects at most
		// five decimals, so 15.439512 becomes 15.43951.
		assertEquals("15.43951", GPSCurrentLocation.longitude);
		assertEquals("47.07071", GPSCurrentLocation.latitude);
		locations.simulateLocation(fix(16.3738, 48.2082));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The first update replaces the last known fix, and no trailing zeros are added, as
		// 16.3738 shows.
		assertEquals("16.3738", GPSCurrentLocation.longitude);
		locations.simulateLocation(fix(1, 2));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A second update, (1, 2), leaves the values from the first update in place.
		assertEquals("48.2082", GPSCurrentLocation.latitude);

		// cleared before its first update: no later fix comes back
		new GPSCurrentLocation(activity).initialize();
		locations.simulateLocation(fix(3, 4));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", GPSCurrentLocation.longitude);
	}

	@Test
	public void listAdaptersBindTheirRows() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		FrameLayout parent = new FrameLayout(activity);
		// Each adapter gets a one-row list and builds that row with no view to recycle.
		View station = new StationAdapter(activity, new ArrayList<StationRow>(Arrays.asList(
				new StationRow("Vineyard East", "0120A1B2", "12/15/26 9:50 AM")))).getView(0, null, parent);
		assertEquals("0120A1B2", text(station, R.id.station_id));
		assertEquals("12/15/26 9:50 AM", text(station, R.id.date_time));

		SensorRow sensor = new SensorRow();
		sensor.setName("Air temperature");
		View sensorView = new SensorAdapter(activity, new ArrayList<SensorRow>(Arrays.asList(sensor))).getView(0, null, parent);
		assertEquals("Air temperature", text(sensorView, R.id.sensortitle));

		DetailsListAdapter details = new DetailsListAdapter(activity, new ArrayList<DetailsRow>(Arrays.asList(
				new DetailsRow("Wind speed", "anim_wind", R.drawable.anim_wind, "m/s", "2.4", "5.4", "3.9"),
				new DetailsRow("Leaf wetness", "leaf.png", R.drawable.leaf, "min", "12", "15", "13.5"))));
		View wind = details.getView(0, null, parent);
		// The sixth DetailsRow value, 5.4, is expected in todayValue, with the Today label beside
		// it.
		assertEquals("5.4", text(wind, R.id.todayValue));
		assertEquals("Today", text(wind, R.id.today));
		// The anim_wind row is expected to show a running AnimationDrawable, while the leaf.png
		// row below is expected to show a drawable that is not animated.
		assertTrue(((AnimationDrawable) ((ImageView) wind.findViewById(R.id.row_image)).getDrawable()).isRunning());
		View leaf = details.getView(1, null, parent);
		assertFalse(((ImageView) leaf.findViewById(R.id.row_image)).getDrawable() instanceof AnimationDrawable);
	}
}
