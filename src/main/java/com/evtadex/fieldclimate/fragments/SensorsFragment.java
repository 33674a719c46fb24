/*
 * Lists the sensors of the station named in Common.STATION in a grid and opens a graph for the
 * sensor tapped. onCreateView locks the orientation and shows a progress dialog, then fills
 * sensorInfo from one of two places. If DBAdapter already counts sensors for the station, they
 * come from the local database. Otherwise a POST request goes out through RESTClient; its success
 * handler keeps only "profiles_sensors" entries, binds them and stores them for the next visit.
 * bind attaches a SensorsGridAdapter over the list and ends the dialog. Dialog and message changes
 * are posted to the UI thread through the activity held in a field.
 */
package com.evtadex.fieldclimate.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.Graphs;
import com.evtadex.fieldclimate.adapter.SensorsGridAdapter;
import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;
import com.evtadex.fieldclimate.helper.SensorRow;
import com.evtadex.fieldclimate.model.DBAdapter;
import com.evtadex.fieldclimate.model.Sensor;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Fragment will list down the sensors registered for the current station
 * 
 */
public class SensorsFragment extends Fragment {

	/**
	 * Intent extra key under which showGraph passes the tapped sensor's value to Graphs.
	 */
	public static final String PROFILE = "com.example.fieldclimate.fragments.StationsFragment.PROFILE";
	/**
	 * Static, so all instances share it and it holds the last activity set in onCreateView. It is
	 * given to the REST client and used for the graph intent.
	 */
	private static Context context = null;

	private String serverURL = "http://www.weatherportal.example/api/index.php";
	private View rootView = null;
	private ProgressDialog dialog = null;
	/**
	 * Overwritten with each matching entry's f_name during parsing, so after a response it holds
	 * the last one.
	 */
	private String profileName = "";
	private Activity activity = null;

	/**
	 * Shared by both load paths and the grid adapter. getDataFromDb clears it first, while the
	 * network path only appends to it.
	 */
	private ArrayList<SensorRow> sensorInfo = new ArrayList<SensorRow>();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fragment instance and its fields survive a configuration change. onCreateView still
		// runs again for the new activity, which reloads the sensors.
		setRetainInstance(true);
		// get reference to the host activity
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_sensor, container,
				false);

		dialog = new ProgressDialog(getActivity());
		context = getActivity();
		

		// The dialog must be showing before either load path runs, because both paths end in
		// stopAnimation, through bind or through an error branch.
		startAnimation(getActivity().getString(R.string.loading_sensors));

		// check whether the data for current station i.e. whose sensor
		// information is being shown here is already present in DB or not.
		// if present we will read it from DB i.e.
		// DBAdapter.getAllSensors(Common.STATION) else we will call REST
		// API
		if (isStationDataExisting(Common.STATION)) {

			getDataFromDb(Common.STATION);
		} else {

			getStationProfile(Common.STATION);
		}

		return rootView;

	}

	/**
	 * Gets the station profile for the current station and list down the sensors
	 * registered for that station on to grid view screen
	 * 
	 * @param station_name
	 */
	protected void getStationProfile(String station_name) {
		// The client is configured through its context, method, params and handler fields, and all
		// of them are set before execute is called.
		RESTClient client = new RESTClient();
		try {

			client._context = context;
			client._methodType = "POST";
			// 3 is only the initial capacity. Four pairs are added, and the list grows to hold
			// them.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("action",
					"CIDIStationProfiles_Get"));
			nameValuePairs.add(new BasicNameValuePair("user_name",
					Common.USER.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("user_passw",
					Common.USER.getUserPassword()));
			// The station comes from Common.STATION rather than from the station_name parameter,
			// though the caller passes the same value.
			nameValuePairs.add(new BasicNameValuePair("station_name", Common.STATION));

			client._params = nameValuePairs;
			client._handler = new RESTClientResponseHandler() {

				@Override
				public void onSuccess(Object response) {
					Log.e("success", "Inside OnSuccess method");
					JSONObject jsonResponse;
					try {
						// Any other non-null response is cast to JSONObject. If it is a different
						// type, the cast throws and the catch below shows data_not_found.
						if (response != null && response != "") {
							jsonResponse = (JSONObject) response;

							final JSONArray dataset = jsonResponse
									.optJSONArray("ReturnDataSet");

							// A response without a ReturnDataSet array is treated as having no
							// sensors.
							if (dataset == null) {

								stopAnimation();
								showMessage(getResources().getString
										(R.string.no_sensors_found));

							} else {
								// If the fragment is detached when the response arrives,
								// getActivity is null and the parsed data is not used.
								Activity activity = getActivity();
								if (activity != null) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
												
													for (int i = 0; i < dataset
															.length(); i++) {
														
														SensorRow info = new SensorRow();
														JSONObject json =dataset
																.optJSONObject(i);
														// Only entries whose f_type equals
														// "profiles_sensors" become rows: f_title becomes
														// the grid label and f_name the value passed to the
														// graph. For example, a dataset of three entries,
														// two of that type, yields two rows.
														if (json.optString(
														"f_type").compareTo(
																		"profiles_sensors") == 0) {
															info.setName(json
																	.optString("f_title"));
															info.setValue(json
																	.optString("f_name"));
														profileName = json
																.optString("f_name");
														sensorInfo.add(info);
														}

													}

													// If no entry survives the filter, the message
													// no_sensors_found is shown instead of an empty
													// grid.
													if (sensorInfo.size() > 0) {

														bind(sensorInfo);

														// Storing the rows after binding means the next load
														// for this station takes the database path in
														// onCreateView.
														populateDatabase(sensorInfo);

													} else {

														stopAnimation();
														showMessage(getResources().getString(
																R.string.no_sensors_found));

													}
												}
											});
								}
							}

						} else {
							stopAnimation();
							showMessage(getResources().getString(
									R.string.data_not_found));
						}
					} catch (Exception e) {
						// The parse failure is sent to the server through Common, the dialog is
						// closed, and data_not_found is shown.
						String logMessage = Common.createLogMessage(e);
						Common.logDataOnServer(logMessage);
						stopAnimation();
						showMessage(getResources().getString(
								R.string.data_not_found));

					}

				}

				@Override
				public void onFailure(RESTClientResponseHandler.FailStatus error) {
					Log.e("fail", error.toString());
					stopAnimation();
					showMessage(error.toString());
				}

			};
			// execute starts the request. From then on the handler's onSuccess or onFailure drives
			// the dialog and the grid.
			client.execute(new URI[] { new URI(serverURL) });

		} catch (URISyntaxException e) {
			String logMessage = Common.createLogMessage(e);
			Common.logDataOnServer(logMessage);
			stopAnimation();
			showMessage(e.getMessage());

		} catch (Exception e) {

			String logMessage = Common.createLogMessage(e);
			Common.logDataOnServer(logMessage);
			stopAnimation();
			showMessage(e.getMessage());
		}

	}

	/**
	 * Gets the sensor info from database and pass that list to bind method
	 * 
	 * @param station_name
	 */

	protected void getDataFromDb(String station_name) {

		// Clearing first keeps rows from an earlier load from doubling up when onCreateView runs
		// again on the retained instance.
		sensorInfo.clear();
		 // Rows are rebuilt from the stored title and name, so the grid label and graph value
		 // match what the network path produces.
		 List<Sensor> sensors = DBAdapter.getAllSensors(station_name);
		
		 for (int i = 0; i < sensors.size(); i++) {
					SensorRow info = new SensorRow();
					info.setName(sensors.get(i).getSensorTitle());
					info.setValue(sensors.get(i).getSensorName());
					sensorInfo.add(info);
			 }
		bind(sensorInfo);
	}

	/**
	 * Binds the sensorInfo to GridView
	 * 
	 * @param sensorList
	 */
	protected void bind(ArrayList<SensorRow> sensorList) {

		// rootView must already be inflated. Both callers run only after onCreateView has set it.
		final GridView gridView = (GridView) rootView
				.findViewById(R.id.gridview1);
		// The adapter keeps a reference to sensorList, so later changes to sensorInfo appear when
		// the grid redraws.
		gridView.setAdapter(new SensorsGridAdapter(activity, sensorList));
		stopAnimation();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The position indexes the same list the adapter draws, so the tapped cell and the
				// row passed on always match.
				showGraph(sensorList.get(position));
			}

		});
		
	}

	/**
	 * When any item from Sensors grid item is clicked we will show the graphs
	 * which displays the value for the selected sensor parameter and pass the
	 * profilename to it
	 * 
	 * @param data
	 */
	protected void showGraph(SensorRow data) {

		// The value is the sensor's f_name from the server, or the stored sensor name on the
		// database path.
		final String profile = data.getValue();
activity.runOnUiThread(new Runnable(){

	@Override
	public void run() {
		
		Graphs.initialize();
		Intent graph = new Intent(context, Graphs.class);
		graph.putExtra(PROFILE, profile);
		startActivity(graph);
	}
		});
	}

	/**
	 * Populates sensor data to Local DB
	 * 
	 * @param sensors
	 */

	protected void populateDatabase(ArrayList<SensorRow> sensors) {
		try {
			// Each row is stored under the current station. An exception stops the loop and only
			// prints the trace, so rows before the failure stay stored.
			for (SensorRow data : sensors) {
				DBAdapter.addSensorData(Common.STATION,data.getName(),
						data.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to check whether the sensor data is already existing in Local DB
	 * for given station name or not
	 * 
	 * @param station_name
	 * @return true if sensors are stored for the station
	 */
	protected boolean isStationDataExisting(String station_name) {
		// DBAdapter is initialised with the host activity here. onCreateView calls this check
		// before any other DBAdapter use.
		DBAdapter.init(getActivity());
		int count = DBAdapter.getSensorCount(station_name);
		// Any positive count counts as cached. For example, one stored sensor is enough to skip
		// the network request entirely.
		return (count > 0) ? true : false;

	}

	protected void showMessage(final String data) {
		// Until onCreateView sets activity, messages are not shown.
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Common.showMessage(data, getActivity());
				}
			});
		}
		
	}
	protected void startAnimation(final String msg) {
		if(activity != null){
		// lock the current orientation while loading
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation  ==  Configuration.ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog is normally created in onCreateView; this covers the case where it is
				// still null.
				if (dialog == null) {
					dialog = new ProgressDialog(activity);
				}

				dialog.setMessage(msg);
				dialog.show();
				
			}
		});
		
		}
		
	}
	protected void stopAnimation() {
		// Does nothing when no dialog exists, and in that case the orientation stays locked.
		if(activity != null && dialog != null){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Checked again on the UI thread, because the dismissal runs after this call
					// and the dialog may no longer be showing by then.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}
