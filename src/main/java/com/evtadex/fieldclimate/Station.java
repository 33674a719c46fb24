/*
 * Shows the signed-in user's weather stations in a grid and keeps a local copy of them in the
 * database through DBAdapter. onCreate sets up the sort dropdown and progress dialog, then
 * populateStations posts a request through RESTClient. Its success handler turns the returned rows
 * into StationRow objects and, on the UI thread, stores them, sorts them and binds them to the
 * grid. After the first load, changing the dropdown or typing a search re-reads the database
 * instead of the network. Tapping a station records it in Common, fires a GET request and always
 * ends by opening TabView. Static flags and Common's session fields are shared with the rest of
 * the app and cleared by reset.
 */
package com.evtadex.fieldclimate;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.adapter.StationsGridAdapter;
import com.evtadex.fieldclimate.adapter.TitleNavigationAdapter;
import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.fragments.DetailsFragment;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;
import com.evtadex.fieldclimate.helper.SpinnerNavItem;
import com.evtadex.fieldclimate.helper.StationComparator;
import com.evtadex.fieldclimate.helper.StationRow;
import com.evtadex.fieldclimate.model.DBAdapter;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Station extends ActionBarActivity implements ActionBar.OnNavigationListener {

	/**
	 * Holds the activity itself so the anonymous callbacks can hand it to RESTClient and to Intent
	 * constructors.
	 */
	Context context = this;

	private RESTClient client;

	public static String DELETE_IMAGE_LIST = "false";

	private TitleNavigationAdapter adapter;
	ArrayList<SpinnerNavItem> navSpinner;
	ArrayList<String> itemList;
	ListView listview;

	private ProgressDialog dialog = null;

	/**
	 * Static, so both flags outlive a single instance. stationsLoaded becomes true only after a
	 * successful network bind and goes false again in reloadStations, which keeps dropdown changes
	 * from reading the database while a fetch is running.
	 */
	private static boolean reloadStations = false, stationsLoaded = false;

	/**
	 * Column key passed to DBAdapter for listing and searching. After the first dropdown selection
	 * it holds the dropdown label exactly as written, "Title" or "Name".
	 */
	private static String fieldName = "title"; // initial value;

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on.
	 * 
	 * This method is called with the Bundle object. A Bundle is a mapping from
	 * String values to various Parcelable types.
	 * 
	 * @param savedInstanceState
	 *            If your activity is being re-initialized after previously
	 *            being shut down then this Bundle contains the data it most
	 *            recently supplied in onSaveInstanceState(Bundle). If your
	 *            activity was not previously shut down then this value is null.
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station);
		setTitle(R.string.station_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		addDropdownMenu();
		// The dialog must exist before startAnimation so the loading message stays up until bind
		// or an error handler calls stopAnimation.
		dialog = new ProgressDialog(this);
		startAnimation(getString(R.string.loading_station));
		// A launch that came from a search intent runs the local search before the network request
		// starts.
		handleIntent(getIntent());
		Log.e("success", "on create called");

		populateStations();

	}

	protected void addDropdownMenu() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// Hardcoding the Dropdown list values.
		navSpinner = new ArrayList<SpinnerNavItem>();
		navSpinner.add(new SpinnerNavItem(getString(R.string.dropdown_menu_option_title)));
		navSpinner.add(new SpinnerNavItem(getString(R.string.dropdown_menu_option_name)));

		// Title navigation Spinner data
		adapter = new TitleNavigationAdapter(getApplicationContext(), navSpinner);

		// Setting the adapter
		actionBar.setListNavigationCallbacks(adapter, this);

		// Replaces the adapter set above.
		itemList = new ArrayList<String>();
		// The list position picked in the dropdown indexes this list: 0 gives "Title" and 1 gives
		// "Name", which become fieldName.
		itemList.add("Title");
		itemList.add("Name");

		ArrayAdapter<String> aAdpt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				android.R.id.text1, itemList);
		actionBar.setListNavigationCallbacks(aAdpt, this);
	}

	/**
	 * Stores the chosen sort key and, once stations have been loaded, rebuilds the grid from the
	 * database in that order. It returns false, so the event is reported as not handled.
	 */
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		fieldName = itemList.get(itemPosition);
		if (stationsLoaded) {
			clearGrid();
			populateFromDatabase();
		}
		return false;
	}

	protected void clearGrid() {
		GridView gridView = (GridView) findViewById(R.id.gridview1);
		// Binding an adapter built from a null list drops the previous rows before new ones
		// arrive.
		gridView.setAdapter(new StationsGridAdapter(this, null));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only search intents act here. Any other action, including the normal launch intent, does
		// nothing.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchDatabase(query);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// reset wipes the cached data and the session before MainActivity opens, so leaving this
		// screen with back acts as a logout.
		reset();
		redirectToMain();
	}

	protected void populateStations() {

		// Without a valid user, the state is cleared and no request is sent.
		if (!Common.isUserValid()) {
			reset();
			Common.showMessage(this, context);
		} else {
			client = new RESTClient();
			try {
				client._context = context;
				client._methodType = "POST";

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("action", "CIDIStationList_GetFirst"));
				nameValuePairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
				nameValuePairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
				// Asks the service for at most 200 stations in one response.
				nameValuePairs.add(new BasicNameValuePair("row_count", "200"));
				client._params = nameValuePairs;
				client._handler = new RESTClientResponseHandler() {

					@Override
					public void onSuccess(Object responseData) {
						Log.e("success", "Inside OnSuccess method");
						try {
							JSONObject json;
							// A null or empty response is reported as "data not found" and no rows
							// are built.
							if (responseData == null || responseData == "") {
								stopAnimation();
								showMessage(getString(R.string.data_not_found));
							} else {
								json = (JSONObject) responseData;
								if (json != null) {
									JSONArray dataArray = json.optJSONArray("ReturnDataSet");
									final ArrayList<StationRow> stations = new ArrayList<StationRow>();

									if (dataArray != null && dataArray.length() > 0) {

										for (int i = 0; i < dataArray.length(); i++) {
											StationRow row = new StationRow();
											JSONObject object = dataArray.getJSONObject(i);
											// Rows whose f_date_max reads as the text "null" are
											// skipped, so only stations that report a last data
											// time reach the grid.
											if (!(object.optString("f_date_max").compareTo("null") == 0)) {
												row.setStationTitle(object.optString("f_user_station_name"));
												row.setStationID(object.optString("f_name"));
												// For time displayed in
												// stations page

												String max_date = object.optString("f_date_max");

												// The server time is parsed as "yyyy-MM-dd HH:mm:ss"
												// and shown in the device's own date and time
												// formats. Text in any other shape throws
												// ParseException, which the generic catch below logs
												// and reports.
												DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												DateFormat system_date = android.text.format.DateFormat
														.getDateFormat(context);
												DateFormat system_time = android.text.format.DateFormat
														.getTimeFormat(context);
												Date date = dateFormat.parse(max_date);
												String sdate = system_date.format(date);
												String stime = system_time.format(date);
												row.setDateTime((sdate + " " + stime));

												stations.add(row);

											}
										}
										// Storing, sorting and binding run on the UI thread
										// whichever thread the callback arrives on. The database
										// is written before the sort, so it keeps the server's
										// order, while the grid shows StationComparator's order.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												updateDatabase(stations);
												Collections.sort(stations, new StationComparator());
												bind(stations);
												stationsLoaded = true;
											}
										});

									} else {
										// An empty or missing data set with a non-empty faultcode
										// shows the server's faultstring. Otherwise the user is
										// told that no station was found.
										if (json.optString("faultcode").compareTo("") != 0) {
											String msg = json.optString("faultstring");
											stopAnimation();
											showMessage(msg);
										} else {
											stopAnimation();
											showMessage(getApplicationContext().getString(R.string.no_station_found));
										}
									}
								} else {
									stopAnimation();
									showMessage(getApplicationContext().getString(R.string.no_station_found));
								}
							}
						} catch (JSONException e) {
							stopAnimation();
							String message = Common.createLogMessage(e);
							Common.logDataOnServer(message);
							showMessage(getApplicationContext().getString(R.string.data_not_found));
						} catch (Exception ex) {
							String message = Common.createLogMessage(ex);
							Common.logDataOnServer(message);
							stopAnimation();
							showMessage(ex.getMessage());
							showMessage(getApplicationContext().getString(R.string.data_not_found));
						}

					}

					@Override
					public void onFailure(FailStatus error) {
						Log.e("fail", error.toString());
						stopAnimation();
						showMessage(error.toString());
					}
				};

				// Sends the request to Common.URL. A malformed URL ends in the URISyntaxException
				// handler below.
				client.execute(new URI[] { new URI(Common.URL) });
			} catch (URISyntaxException e) {
				String message = Common.createLogMessage(e);
				Common.logDataOnServer(message);
				stopAnimation();
				showMessage(e.getMessage());
			} catch (Exception ex) {
				String message = Common.createLogMessage(ex);
				Common.logDataOnServer(message);
				stopAnimation();
				showMessage(ex.getMessage());
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dropped when the activity stops. startAnimation creates a new one the next
		// time it is needed.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Posts to the UI thread so the network callbacks can call it directly.
	 */
	protected void showMessage(final String message) {
		runOnUiThread(new Runnable() {

			public void run() {
				Common.showMessage(message, Station.this);
			}
		});
	}

	protected void startAnimation(String message) {
		// Locks the screen to its current orientation while the dialog is up, so rotating the
		// device does not recreate the activity mid-load. stopAnimation returns control to the
		// sensor.
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage(message);
		dialog.show();
	}

	protected void stopAnimation() {
		// When dialog is already null, for example after onStop, this method changes nothing,
		// including the orientation lock.
		if (dialog != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	protected void bind(final ArrayList<StationRow> stationsList) {
		GridView gridView = (GridView) findViewById(R.id.gridview1);

		gridView.setAdapter(new StationsGridAdapter(this, stationsList));

		// The click position indexes stationsList directly, so the adapter must show rows in the
		// same order as the list it was given.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (stationsList != null) {
					loadDetails(stationsList.get(position));
				}
			}
		});

		if (reloadStations) {
			reloadStations = false;
		}

		stopAnimation();
	}

	protected void loadDetails(StationRow row) {
		startAnimation(getString(R.string.loading));
		final String itemName = row.getStationTitle();
		final String itemValue = row.getStationID();
		// Both values must be set before the request, because startDiseaseModelCalculations reads
		// Common.STATION for its station_name parameter.
		Common.STATION = itemValue;
		Common.STATION_NAME = itemName;
		runOnUiThread(new Runnable() {

			public void run() {
				// Called from a click on the UI thread, so runOnUiThread runs this at once rather
				// than queueing it.
				startDiseaseModelCalculations();
			}
		});

	}

	/**
	 * Sends the user and station as a GET request. Success, failure and any thrown exception all
	 * lead to redirect, so TabView opens whatever the outcome.
	 */
	protected void startDiseaseModelCalculations() {
		String url = "http://weather-sync.example/app_ser_sync.php";
		RESTClient client = new RESTClient();
		try {

			client._context = context;
			client._methodType = "GET";

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("station_name", Common.STATION));
			client._params = nameValuePairs;
			client._handler = new RESTClientResponseHandler() {

				@Override
				public void onSuccess(Object responseData) {
					redirect();
				}

				@Override
				public void onFailure(FailStatus error) {
					redirect();
				}

			};

			// make GET request to the given URL
			client.execute(new URI[] { new URI(url) });
		} catch (Exception e1) {
			redirect();
		}

	}

	protected void redirect() {
		Intent intent = new Intent(context, TabView.class);
		stopAnimation();
		// Tells TabView through the intent extra to clear its image list. The DetailsFragment
		// state is reset before the new screen starts.
		intent.putExtra("DELETE_IMAGE_LIST", "true");
		DetailsFragment.initialize();
		startActivity(intent);
	}

	/**
	 * Stores stations data into the local database
	 * 
	 * @param stations
	 *            List of stations to store
	 */
	protected void updateDatabase(final ArrayList<StationRow> stations) {
		// Old rows are removed first, so the table mirrors the latest server list and the same
		// station is never stored twice.
		if (!isDbEmpty()) {
			DBAdapter.deleteAllStationData();
		}
		for (StationRow station : stations) {
			DBAdapter.addStationData(station.getStationTitle(), station.getStationID(), station.getDateTime());
		}
	}

	/***
	 * Searches the stations in the local database
	 * 
	 * @param query
	 *            Query keyword to search station
	 ***/
	protected void searchDatabase(String query) {
		clearGrid();

		// The model class is fully qualified because it shares its simple name with this activity.
		// A query with no matches binds an empty list.
		List<com.evtadex.fieldclimate.model.Station> station = DBAdapter.searchStation(query, fieldName);
		final ArrayList<StationRow> stations = new ArrayList<StationRow>();
		for (int i = 0; i < station.size(); i++) {
			StationRow row = new StationRow();
			row.setStationTitle(station.get(i).getUserStationName());
			row.setStationID(station.get(i).getStationName());
			row.setDateTime(station.get(i).getDateTime());
			stations.add(row);

		}
		bind(stations);
	}

	protected void populateFromDatabase() {
		// An empty local table falls back to a fresh network load.
		if (!isDbEmpty()) {
			List<com.evtadex.fieldclimate.model.Station> station = DBAdapter.getAllStation(fieldName);
			final ArrayList<StationRow> stations = new ArrayList<StationRow>();
			for (int i = 0; i < station.size(); i++) {
				StationRow row = new StationRow();
				row.setStationTitle(station.get(i).getUserStationName());
				row.setStationID(station.get(i).getStationName());
				row.setDateTime(station.get(i).getDateTime());
				stations.add(row);
			}
			bind(stations);
		} else {
			populateStations();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.station, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		// The action view can be null, in which case the menu shows without search behaviour.
		if (searchView != null) {
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					return true;
				}

				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					// Posting delays focus and the forced keyboard until the expanded view has
					// been attached.
					searchView.post(new Runnable() {
						@Override
						public void run() {
							searchView.requestFocus();
							// Show keyboard
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					});
					return true;
				}
			});
			searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String s) {
					searchDatabase(s);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String s) {
					// Every keystroke re-runs the database search, so the grid narrows live as the
					// user types.
					searchDatabase(s);
					return true;
				}
			});
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.reload:
			reloadStations();
			// After starting the reload, the item is still passed on to the superclass.
			return super.onOptionsItemSelected(item);
		case R.id.search:
			onSearchRequested();
			return true;
		case R.id.about:
			Intent intent = new Intent(context, About.class);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		case android.R.id.home:
			// Navigates up to the parent activity declared for this screen.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.logout:
			logout();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void logout() {
		startAnimation(getString(R.string.log_out));
		// Clears the local tables and session fields before returning to MainActivity.
		reset();
		stopAnimation();
		redirectToMain();
	}

	protected void reset() {
		// init comes first because reset can run before any other database call, as on the
		// invalid-user path.
		DBAdapter.init(getApplicationContext());
		DBAdapter.deleteAllStationData();
		DBAdapter.deleteAllSensorData();
		DBAdapter.deleteAllImages();
		Common.USER_COOKIE = "";
		Common.STATION = "";
		Common.STATION_NAME = "";
		// Clearing USER makes Common.isUserValid decide again on the next station load.
		Common.USER = null;
	}

	protected void redirectToMain() {
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
	}

	protected void reloadStations() {
		startAnimation(getString(R.string.loading_station));
		// Marks the stations as not loaded and deletes the cached sensor and station rows before
		// fetching, so neither the dropdown nor the grid shows stale data during the request.
		stationsLoaded = false;
		reloadStations = true;
		DBAdapter.deleteAllSensorData();
		DBAdapter.deleteAllStationData();
		clearGrid();
		Log.e("success", "reload stations called");
		populateStations();
	}

	protected boolean isDbEmpty() {
		DBAdapter.init(getApplicationContext());
		int count = DBAdapter.getStationDataCount();
		// A count of zero, or anything below it, counts as empty.
		return (count > 0) ? false : true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 **/
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflates fragment_station without attaching it, because the container attaches the
			// returned view itself.
			View rootView = inflater.inflate(R.layout.fragment_station, container, false);
			return rootView;
		}
	}

}
