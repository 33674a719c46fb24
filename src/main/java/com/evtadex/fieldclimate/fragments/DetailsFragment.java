/*
 * Shows a grid of a station's sensors, each with a current, today and yesterday value, fetched
 * from the server in three chained POST requests. The chain starts in onCreateView.
 * getSensorsListLatest fetches the sensor list into sensorsList. getSensorsData then fetches two
 * grouped rows and, on the UI thread, builds sensorList, filling each sensor's yesterday and today
 * values. loadLatestSensorData fetches one raw row, fills the current value and the last-updated
 * time, and has populateRows turn sensorList into DetailsRow objects for bind. The static details,
 * lastUpdated and displayMode outlive the fragment, so a recreated view rebinds cached rows
 * instead of reloading.
 */
package com.evtadex.fieldclimate.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.adapter.DetailsGridAdapter;
import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.helper.CustomComparator;
import com.evtadex.fieldclimate.helper.DetailsRow;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;
import com.evtadex.fieldclimate.helper.Resultant;
import com.evtadex.fieldclimate.helper.SensorDetails;
import com.evtadex.fieldclimate.model.DBAdapter;
import com.evtadex.fieldclimate.model.SensorType;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every failure path ends the same way: the progress dialog is dismissed through stopAnimation and
 * a message is shown through showMessage, usually after logging the exception with
 * Common.logDataOnServer.
 */
public class DetailsFragment extends Fragment{

    private static String className = "DetailsFragment";
    private Activity activity = null;
    private View rootView = null;
    private Context context = null;
    private ProgressDialog dialog = null;
    /**
     * Holds the f_date of the last row read by parseLatestSensorData; the header time is only
     * rewritten while this is non-empty.
     */
    private String dataReadingsDate = "";
    /**
     * -1 means nothing has been loaded since initialize(); otherwise it holds the orientation seen
     * at the last onCreateView. Being static, it survives the fragment instance.
     */
    private static int displayMode = -1;
    /**
     * Static cache of the rows last built by populateRows, so a recreated view can bind them
     * without a new request. It is null until initialize() or a completed load assigns it.
     */
    private static ArrayList<DetailsRow> details;
    /**
     * Local date plus time of the latest reading, formatted in parseLatestSensorData and reused by
     * bind for the header.
     */
    private static String lastUpdated;
    /**
     * Sensors kept from the server list after filtering by getValues, sorted by priority; the
     * parsing steps fill in their values.
     */
    private ArrayList<SensorDetails> sensorList;
    /**
     * Raw ReturnDataSet from the sensor-list request, held between getSensorsListLatest and
     * parseSensorsList.
     */
    private JSONArray sensorsList;
    private JSONArray stationsData;

    /**
     * The host activity is taken again in onCreateView, which is where activity, context and
     * dialog get their working values.
     */
    public DetailsFragment() {
        // Empty constructor required
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With instance retention the same fragment object, and so its non-static fields, is kept
        // across configuration changes such as rotation.
        this.setRetainInstance(true);

        // Read before displayMode is overwritten at the end of the method, so the branch below
        // still sees the previous value.
        int display_mode = getResources().getConfiguration().orientation;
        rootView = inflater.inflate(R.layout.fragment_details, container,
                false);

        // save appp context
        context = getActivity();
        activity = getActivity();
        dialog = new ProgressDialog(activity);

        // Picks how to fill the grid. With displayMode at -1 (first load after initialize) it
        // always fetches. With cached rows it binds them at once. With an empty cache it fetches
        // again. The middle branch calls details.size(), so initialize() must have run before a
        // view is created with displayMode other than -1.
        if(displayMode == -1) {
            // Display loading bar
            startAnimation(activity.getString(R.string.loading_details));

            // load sensors details and bind them to the grid
            getSensorsListLatest();
        }
        else if(details.size() > 0) {
            // Bind existing grid data to grid
            bind(details);
        }
        else {
            // Display loading bar
            stopAnimation();
            // The dialog is dismissed first, which also resets the requested orientation, before
            // it is shown again with the loading text.
            startAnimation(activity.getString(R.string.loading_details));

            // load sensors details and bind them to the grid
            getSensorsListLatest();
        }

        // From here on a recreated view takes the cached path, as long as details holds rows.
        displayMode = display_mode;

        return rootView;
    }

    /**
     * Resets the static cache so the next onCreateView fetches fresh data; call it before the
     * fragment is shown for a new station or user.
     */
    public static void initialize(){
        displayMode = -1;
        details = new ArrayList<>();
    }

    // ----------------------- protected ---------------------------

    protected void getSensorsList(){
        // Single-request variant: it fetches the sensor list and binds one placeholder row per
        // sensor, with every value set to "0.00". No current, today or yesterday data is requested
        // here.
        RESTClient client = new RESTClient();

        try{
            client._context = context;
            client._methodType = "POST";

            //populating required parameters
            List<NameValuePair> _NVPairs = new ArrayList<NameValuePair>(4);
            // Every request in this class sends the same credential and station fields from
            // Common; only the action and the extra grouping fields differ.
            _NVPairs.add(new BasicNameValuePair("action", "CIDIStationSensors_Get"));
            _NVPairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
            _NVPairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
            _NVPairs.add(new BasicNameValuePair("station_name", Common.STATION));
            _NVPairs.add(new BasicNameValuePair("show_user_units", "1"));

            client._params = _NVPairs;

            // The handler's callbacks run outside the UI thread, which is why grid work is posted
            // with runOnUiThread and the helpers post their own dialog work.
            client._handler = new RESTClientResponseHandler() {
                @Override
                public void onSuccess(Object responseData) {
                    Log.e("success", "Inside OnSuccess method");

                    try{
                        Activity hostActivity = getActivity();

                        if(hostActivity != null) {
                            // A null or empty response means no data, so the dialog is closed and
                            // the generic not-found message is shown.
                            if (responseData != null && responseData != "") {
                                final JSONObject jsonResponse = (JSONObject) responseData;

                                // Parsing and binding both happen inside this Runnable, because
                                // bind touches views.
                                getActivity().runOnUiThread(new Runnable(){

                                    public void run(){
                                        ArrayList<DetailsRow> details = new ArrayList<>();

                                        try {
                                            // optJSONArray returns null when the key is missing or
                                            // not an array. The else branch covers both cases.
                                            JSONArray dataset = jsonResponse.optJSONArray("ReturnDataSet");

                                            if (dataset != null) {
                                                List<String> stationDetailList = new ArrayList<String>();

                                                for (int i = 0; i < dataset.length(); i++) {
                                                    DetailsRow row = new DetailsRow();
                                                    JSONObject obj = dataset.getJSONObject(i);

                                                    String sensor_name = obj.optString("f_name");

                                                    // Only the name and unit come from the server. The
                                                    // labels and "0.00" values are fixed text.
                                                    row.setTitle(obj.optString("f_sensor_user_name"));
                                                    row.setUnit(obj.optString("f_unit"));
                                                    row.setCurrent("Current");
                                                    row.setCurrentValue("0.00");
                                                    row.setToday("Today");
                                                    row.setTodayValue("0.00");
                                                    row.setYesterday("Yesterday");
                                                    row.setYesterdayValue("0.00");

                                                    details.add(row);

                                                    stationDetailList.add(sensor_name);
                                                }

                                                // An empty ReturnDataSet array reaches bind with
                                                // zero rows, and bind then shows the no-details
                                                // message.
                                                bind(details);
                                            } else {
                                                stopAnimation();
                                                showMessage(getResources().getString(R.string.no_details_found));
                                            }
                                        } catch (JSONException je) {
                                            // A JSON error inside the UI Runnable is handled here,
                                            // because the outer try does not cover code run later
                                            // on the UI thread.
                                            String message = Common.createLogMessage(je);
                                            Common.logDataOnServer(message);

                                            stopAnimation();
                                            showMessage(getResources().getString(R.string.data_not_found));

                                        }
                                    }
                                });
                            } else {
                                stopAnimation();
                                showMessage(getString(R.string.data_not_found));
                            }

                        } // if(hostActivity != null) end
                    } catch (Exception e) {
                        String message = Common.createLogMessage(e);
                        Common.logDataOnServer(message);

                        stopAnimation();
                        showMessage(getResources().getString(R.string.data_not_found));
                    }
                }// onSuccess end

                @Override
                public void onFailure(FailStatus error) {
                    // The raw FailStatus text is shown to the user here. The same callback in
                    // loadLatestSensorData shows a fixed string instead.
                    Log.e("fail", error.toString());
                    stopAnimation();
                    showMessage(error.toString());
                }

            };

            // The request runs asynchronously. A bad Common.URL is reported through the
            // URISyntaxException catch below.
            client.execute(new URI(Common.URL));

        } catch (URISyntaxException e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());

        } catch (Exception e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());
        }
    }

    /**
     * First step of the full load. It asks for the station's sensor list and stores it in
     * sensorsList for parseSensorsList. Only when that list is non-empty does it go on to
     * getSensorsData.
     */
    protected void getSensorsListLatest(){
        RESTClient client = new RESTClient();

        try{
            client._context = context;
            client._methodType = "POST";

            //populating required parameters
            List<NameValuePair> _NVPairs = new ArrayList<NameValuePair>(4);
            // Same action and parameters as getSensorsList. The difference is what the handler
            // does with the answer.
            _NVPairs.add(new BasicNameValuePair("action", "CIDIStationSensors_Get"));
            _NVPairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
            _NVPairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
            _NVPairs.add(new BasicNameValuePair("station_name", Common.STATION));
            _NVPairs.add(new BasicNameValuePair("show_user_units", "1"));

            client._params = _NVPairs;

            // This handler does no UI work itself. It only stores the array and starts the next
            // request, and the messages it shows are posted by showMessage.
            client._handler = new RESTClientResponseHandler() {
                @Override
                public void onSuccess(Object responseData) {
                    Log.e("success", "Inside OnSuccess method");

                    try{
                        Activity hostActivity = getActivity();

                        // If the fragment has been detached in the meantime, the response is
                        // dropped with no message and no further request.
                        if(hostActivity != null) {
                            JSONObject jsonResponse = null;

                            if (responseData != null && responseData != "") {
                                jsonResponse = (JSONObject) responseData;

                                JSONArray dataset = jsonResponse.optJSONArray("ReturnDataSet");
                                if (dataset != null) {
                                    // The array is read again with getJSONArray, which throws
                                    // rather than returning null. The null check on the line above
                                    // makes sure it is present.
                                    sensorsList = jsonResponse.getJSONArray("ReturnDataSet");

                                    // An empty sensor list stops the chain here, so getSensorsData
                                    // never runs with nothing to match against.
                                    if(sensorsList.length() > 0) {
                                        getSensorsData();
                                    } else {
                                        stopAnimation();
                                        showMessage(getResources().getString(R.string.no_details_found));
                                    }
                                } else {
                                    stopAnimation();
                                    showMessage(getResources().getString(R.string.no_details_found));
                                }
                            } else {
                                stopAnimation();
                                showMessage(getString(R.string.data_not_found));
                            }
                        } // if(hostActivity != null) end
                    } catch (Exception e){
                        String message = Common.createLogMessage(e);
                        Common.logDataOnServer(message);

                        stopAnimation();
                        showMessage(getResources().getString(R.string.data_not_found));
                    }
                }// onSuccess end

                @Override
                public void onFailure(FailStatus error) {
                    Log.e("fail", error.toString());
                    stopAnimation();
                    showMessage(error.toString());
                }

            };

            // Later steps use sensorsList only after this response arrives, so the order of
            // requests is enforced by the callbacks, not by the caller.
            client.execute(new URI(Common.URL));

        } catch (URISyntaxException e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());

        } catch (Exception e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());
        }
    }

    /**
     * Binds rows to the grid and closes the dialog. An empty list shows the no-details message
     * instead and leaves the previous adapter in place. The header text uses lastUpdated as it
     * stands when bind runs.
     */
    protected void bind(ArrayList<DetailsRow> itemsList) {
        if (itemsList.size() == 0) {
            stopAnimation();
            showMessage(getString(R.string.no_details_found));
        }
        else {
            // In the full load, parseLatestSensorData has already set lastUpdated before
            // populateRows and bind run, so header and grid agree.
            TextView textView = (TextView) rootView.findViewById(R.id.txtHeader);
            textView.setText(getString(R.string.last_updated) + " " + lastUpdated);

            // Bind data to grid
            GridView gridView = (GridView) rootView.findViewById(R.id.gridview1);

            // A new adapter is created on each bind, replacing any earlier one; the list is handed
            // over as it is.
            gridView.setAdapter(new DetailsGridAdapter(activity, itemsList));

            stopAnimation();
        }
    }

    /**
     * Second step. It requests two rows of grouped data (row_count 2, group_code 2). The first row
     * becomes each sensor's yesterday value and the second its today value, and then the
     * current-value request starts.
     */
    protected void getSensorsData(){
        RESTClient client = new RESTClient();

        try{
            client._context = context;
            client._methodType = "POST";

            //populating required parameters
            List<NameValuePair> _NVPairs = new ArrayList<NameValuePair>(4);
            // The same action is used by loadLatestSensorData, with different row_count and
            // group_code values.
            _NVPairs.add(new BasicNameValuePair("action", "CIDIStationData_GetLast"));
            _NVPairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
            _NVPairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
            _NVPairs.add(new BasicNameValuePair("station_name", Common.STATION));
            // parseSensorData relies on exactly this count: row index 0 goes to yesterday and row
            // index 1 goes to today, and any later rows are ignored.
            _NVPairs.add(new BasicNameValuePair("row_count", "2"));
            _NVPairs.add(new BasicNameValuePair("show_user_units", "1"));
            _NVPairs.add(new BasicNameValuePair("group_code", "2"));

            client._params = _NVPairs;

            client._handler = new RESTClientResponseHandler() {
                @Override
                public void onSuccess(Object responseData) {
                    Log.e("success", "Inside OnSuccess method of GetSensorsData");

                    try{
                        Activity hostActivity = getActivity();

                        if(hostActivity != null) {
                            if (responseData != null && responseData != "") {
                                final JSONObject jsonResponse = (JSONObject) responseData;

                                // Run on the UI thread because parseSensorsList may read or seed
                                // the local database and may show messages, and because the steps
                                // that follow reach the grid. The order inside is required: the
                                // sensor list must exist before values are matched to it.
                                getActivity().runOnUiThread(new Runnable(){

                                    public void run(){
                                        //Parse the already loaded sensor list
                                        parseSensorsList();

                                        JSONArray dataset = jsonResponse.optJSONArray("ReturnDataSet");

                                        if(dataset != null) {
                                            // Each sensor's value is read from every row under the
                                            // key built by getValues, for example sens_sum_3_6.
                                            parseSensorData(dataset);
                                            // Sensors with no yesterday and no today value are
                                            // dropped before the next request, so the
                                            // current-value step only fills sensors that will be
                                            // shown.
                                            removeSensorsWithoutData();

                                            // Third request, started from the UI thread once
                                            // sensorList is ready.
                                            loadLatestSensorData();
                                        }
                                        else {
                                            stopAnimation();
                                            showMessage(getResources().getString(R.string.no_details_found));
                                        }
                                    }
                                });
                            } else {
                                stopAnimation();
                                showMessage(getString(R.string.data_not_found));
                            }
                        } // if(hostActivity != null) end
                    } catch (Exception e){
                        String message = Common.createLogMessage(e);
                        Common.logDataOnServer(message);

                        stopAnimation();
                        showMessage(getResources().getString(R.string.data_not_found));
                    }
                }// onSuccess end

                @Override
                public void onFailure(FailStatus error) {
                    Log.e("fail", error.toString());
                    stopAnimation();
                    showMessage(error.toString());
                }

            };

            client.execute(new URI(Common.URL));

        } catch (URISyntaxException e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());

        } catch (Exception e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());
        }
    }

    /**
     * Turns each sensor in sensorList into a DetailsRow, with localized labels, icon name,
     * drawable and three values formatted to at most two decimals. Each value must be numeric,
     * empty or the text "null", because the last two become 0 and anything else goes to
     * Double.parseDouble.
     */
    protected ArrayList<DetailsRow> populateRows(){
        ArrayList<DetailsRow> details = new ArrayList<DetailsRow>();

        DetailsRow row;
        SensorDetails sensor;
        // The pattern drops trailing zeros and rounds to two decimals, for example 3.14159 gives
        // 3.14, 21.50 gives 21.5, and 0 gives 0.
        DecimalFormat dc = new DecimalFormat("###.##");

        for(int i = 0; i < sensorList.size(); i++) {
            sensor = sensorList.get(i);
            row = new DetailsRow();

            row.setTitle(sensor.getUserName());
            row.setUnit(sensor.getUnit());
            row.setIcon(getIconName(sensor));
            row.setImage(getImage(sensor));
            row.setCurrent(getString(R.string.current_title));

            String value = "";
            Double dObj;

            // optString turns a JSON null into the text "null", so that text is handled like an
            // empty value and shown as 0.
            if(TextUtils.isEmpty(sensor.getGroupZero()) || sensor.getGroupZero().compareTo("null") == 0) {
                value = "0";
            }
            else {
                value = sensor.getGroupZero();
            }

            // Reached only with "0" or the server text. A non-numeric text throws
            // NumberFormatException here, and nothing in this method catches it.
            dObj = Double.parseDouble(value);

            row.setCurrentValue(dc.format(dObj));
            row.setToday(getString(R.string.today_title));

            if(TextUtils.isEmpty(sensor.getGroupToday()) || sensor.getGroupToday().compareTo("null") == 0) {
                value = "0";
            }
            else {
                value = sensor.getGroupToday();
            }
            dObj = Double.parseDouble(value);

            row.setTodayValue(dc.format(dObj));
            row.setYesterday(getResources().getString(R.string.yesterday_title));

            if(TextUtils.isEmpty(sensor.getGroupYesterday()) || sensor.getGroupYesterday().compareTo("null") == 0) {
                value = "0";
            }
            else {
                value = sensor.getGroupYesterday();
            }

            dObj = Double.parseDouble(value);
            row.setYesterdayValue(dc.format(dObj));

            details.add(row);
        }

        return details;
    }

    /**
     * Builds sensorList from the raw sensorsList. For each sensor it copies the fields and cleans
     * up the units, then keeps the sensor only if getValues finds its code in the local sensor
     * table and gives it an average-value key. The kept sensors are sorted with CustomComparator.
     */
    protected void parseSensorsList(){
        // The local sensor table is seeded with defaults when empty, so getValues has entries to
        // match codes against.
        if(isDbEmpty()){
            DBAdapter.insertDefaultEnums();
        }

        // Loaded once and passed to getValues for every sensor, rather than queried per sensor.
        List<SensorType> sensorDb = DBAdapter.getAllSensor();
        sensorList = new ArrayList<SensorDetails>();

        try {
            for (int i = 0; i < sensorsList.length(); i++) {
                SensorDetails sensorInfo = new SensorDetails();

                JSONObject obj = sensorsList.getJSONObject(i);

                sensorInfo.setUserName(obj.optString("f_sensor_user_name"));
                sensorInfo.setCode(obj.optString("f_sensor_code"));
                sensorInfo.setGroupCode(obj.optString("f_group_code"));
                sensorInfo.setStationCode(obj.optString("f_station_code"));
                sensorInfo.setChannel(obj.optString("f_sensor_ch"));
                String unit = obj.optString("f_unit");
                // A unit of "null" (a JSON null read by optString) is kept as the text "null".
                if(unit.compareTo("null") == 0) {
                    sensorInfo.setUnit(unit);
                }
                else {
                    // Strips the first and last characters, which assumes the server wraps units
                    // in a pair of delimiters: "[mm]" becomes "mm". A single character such as "%"
                    // is kept whole, and a two-character unit becomes empty.
                    if (unit.length() > 1)
                        sensorInfo.setUnit(unit.substring(1, unit.length() - 1));
                    else
                        sensorInfo.setUnit(unit);
                }

                sensorInfo.setUnitCode(obj.optString("f_unit_code"));
                sensorInfo.setCreationTime(obj.optString("f_create_time"));
                // Replaces two HTML numeric entities in the unit with the degree and
                // superscript-two characters, so "&#176;C" becomes "°C".
                String htmlUnit = obj.optString("f_unit_html");
                htmlUnit = htmlUnit.replace("&#176;", "\u00B0");
                htmlUnit = htmlUnit.replace("&#178;", "\u00B2");
                sensorInfo.setUnitHTML(htmlUnit);

                // f_sensor_code must parse as a long. Otherwise getValues throws, and the outer
                // catch shows the exception message and stops filling the list.
                Resultant resultant = getValues(sensorInfo, sensorDb);

                // Only sensors for which getValues found a case carry an average key. All others
                // are left out of the grid entirely.
                if(resultant.getIdPrefixAverage() != null && resultant.getIdPrefixAverage() != "") {
                    sensorInfo.setPriority(resultant.getPriority());
                    sensorInfo.setIdAverage(resultant.getIdPrefixAverage());
                    // Each kept sensor also carries the priority from getValues, which
                    // CustomComparator uses to order the grid after the loop.
                    sensorList.add(sensorInfo);
                }
            }

            //sort sensor by priority
            Collections.sort(sensorList, new CustomComparator());

        } catch (JSONException je){
            // On an error, sensorList keeps whatever was added before it and is not sorted. The
            // chain in getSensorsData carries on with that partial list.
            je.printStackTrace();

            stopAnimation();
            showMessage(je.getMessage());

        } catch (Exception e){
            e.printStackTrace();

            stopAnimation();
            showMessage(e.getMessage());
        }
    }

    /**
     * Variant that gives an icon name only when the sensor's code also appears in the local sensor
     * table. It returns an empty string when no entry matches.
     */
    protected String getIconName(SensorDetails sensorInfo, List<SensorType> sensorDb){
        String iconPath = "";
        boolean flag = false;
        // Parsing the code as a long throws for non-numeric codes. The switch below works on its
        // int value.
        Long sensorCode = Long.parseLong(sensorInfo.getCode());

        // The switch always sets flag, so the first matching database entry ends the loop.
        for(SensorType sensor : sensorDb) {
            if(sensorCode == sensor.getCode()){
                // Every code that is not listed falls to the default, so a match always yields a
                // non-empty name.
                switch(sensorCode.intValue()){
                    case 5:
                        iconPath = "anim_wind";
                        flag = true;
                        break;
                    case 17153:
                        iconPath = "soil_temp";
                        flag = true;
                        break;
                    case 17665:
                        iconPath = "soil_temp";
                        flag = true;
                        break;
                    case 506:
                        iconPath = "cloud";
                        flag = true;
                        break;
                    case 30740:
                    case 34674:
                    case 36102:
                        iconPath = "soil_temp";
                        flag = true;
                        break;
                    case 33300:
                    case 33299:
                        iconPath = "anim_temperature";
                        flag = true;
                        break;
                    case 35329:
                        iconPath = "leaf_temp";
                        flag = true;
                        break;
                    case 6:
                        iconPath = "anim_rain";
                        flag = true;
                        break;
                    case 503:
                    case 16897:
                    case 18177:
                    case 30212:
                    case 502:
                    case 501:
                    case 21:
                        iconPath = "anim_temperature";
                        flag = true;
                        break;
                    case 16:
                        iconPath = "soil_temp";
                        flag = true;
                        break;
                    case 20483:
                    case 20484:
                    case 20485:
                    case 20486:
                    case 21777:
                    case 16385:
                    case 0:
                        iconPath = "cloud";
                        flag = true;
                        break;
                    case 4:
                        iconPath = "leaf";
                        flag = true;
                        break;
                    case 600:
                        iconPath = "anim_sun";
                        flag = true;
                        break;
                    default:
                        iconPath = "anim_cloud";
                        flag = true;
                        break;
                }
                // Because flag is set in every branch, this break always runs right after the
                // first match.
                if(flag) break;
            }
        }

        return iconPath;
    }

    /**
     * Picks an icon name from the sensor code, and for three codes also from the current value.
     * For code 5 or 6 a value above 0 gives the animated name, and for code 600 a value above 10
     * does; otherwise a still ".png" name is returned. Unlisted codes get "steam.png".
     */
    protected String getIconName(SensorDetails sensorInfo){
        String iconPath = "";
        Long sensorCode = Long.parseLong(sensorInfo.getCode());
        String value = "";
        final int rainThreshold = 0;
        final int windThreshold = 0;
        final int solarRadiationThreshold = 10;
        double dValue = 0;

        // A missing or "null" current value counts as 0, so those three codes then fall to their
        // still icon.
        if(TextUtils.isEmpty(sensorInfo.getGroupZero()) || sensorInfo.getGroupZero().compareTo("null") == 0) {
            value = "0";
        }
        else {
            value = sensorInfo.getGroupZero();
        }

        // The value is only parsed in the three threshold cases, so a non-numeric current value
        // matters only for codes 5, 6 and 600.
        switch(sensorCode.intValue()){
            case 5:
                dValue = Double.parseDouble(value);

                // A strict comparison: a value of exactly 0 gives the still wind icon.
                if(dValue > windThreshold)
                    iconPath = "anim_wind";
                else
                    iconPath = "anim_wind_0000.png";

                break;
            case 17153:
                iconPath = "soil_temp.png";
                break;
            case 17665:
                iconPath = "soil_temp.png";
                break;
            case 506:
                iconPath = "cloud.png";
                break;
            case 30740:
            case 34674:
            case 36102:
                iconPath = "soil_temp.png";
                break;
            case 33300:
            case 33299:
            case 503:
            case 16897:
            case 18177:
            case 30212:
            case 502:
            case 501:
            case 21:
                iconPath = "temperature_01.png";
                break;
            case 35329:
                iconPath = "leaf_temp.png";
                break;
            case 6:
                dValue = Double.parseDouble(value);

                // Same rule as wind: any value above 0, for example 0.2, gives the animated rain
                // name.
                if(dValue > rainThreshold)
                    iconPath = "anim_rain";
                else
                    iconPath = "anim_rain_00.png";

                break;
            case 16:
                iconPath = "soil_temp.png";
                break;
            case 4:
                iconPath = "leaf.png";
                break;
            case 600:
                dValue = Double.parseDouble(value);

                // The threshold of 10 is exclusive: 10 gives "sun_01.png" and 10.5 gives
                // "anim_sun".
                if(dValue > solarRadiationThreshold)
                    iconPath = "anim_sun";
                else
                    iconPath = "sun_01.png";

                break;
            case 20483:
            case 20484:
            case 20485:
            case 20486:
            case 21777:
            case 16385:
            case 0:
                iconPath = "cloud.png";
                break;
            // Unlisted codes, including those that getValues accepts such as 1 and 507, get this
            // still icon.
            default:
                iconPath = "steam.png";
                break;
        }
        return iconPath;
    }

    /**
     * Drawable counterpart of getIconName(SensorDetails), with the same code groups, the same
     * thresholds and the same fallback to the current value. Keep the two switches in step so a
     * row's icon name and image match.
     */
    protected int getImage(SensorDetails sensorInfo){
        Long sensorCode = Long.parseLong(sensorInfo.getCode());
        String value = "";
        int image;
        final int rainThreshold = 0;
        final int windThreshold = 0;
        final int solarRadiationThreshold = 10;
        double dValue = 0;

        if(TextUtils.isEmpty(sensorInfo.getGroupZero()) || sensorInfo.getGroupZero().compareTo("null") == 0) {
            value = "0";
        }
        else {
            value = sensorInfo.getGroupZero();
        }

        // Every branch assigns image, so the method always returns a drawable id.
        switch(sensorCode.intValue()){
            case 5:
                dValue = Double.parseDouble(value);

                if(dValue > windThreshold)
                    image = R.drawable.anim_wind;
                else
                    image = R.drawable.anim_wind_00;

                break;
            case 17153:
                image = R.drawable.soil_temp;
                break;
            case 17665:
                image = R.drawable.soil_temp;
                break;
            case 506:
                image = R.drawable.cloud;
                break;
            case 30740:
            case 34674:
            case 36102:
                image = R.drawable.soil_temp;
                break;
            case 33300:
            case 33299:
            case 503:
            case 16897:
            case 18177:
            case 30212:
            case 502:
            case 501:
            case 21:
                image = R.drawable.temperature_01;
                break;
            case 35329:
                image = R.drawable.leaf_temp;
                break;
            case 6:
                dValue = Double.parseDouble(value);

                if(dValue > rainThreshold)
                    image = R.drawable.anim_rain;
                else
                    image = R.drawable.anim_rain_00;

                break;
            case 16:
                image = R.drawable.soil_temp;
                break;
            case 4:
                image = R.drawable.leaf;
                break;
            case 600:
                dValue = Double.parseDouble(value);

                // Same strict rule as the name variant: a current value of 10 keeps the still sun.
                if(dValue > solarRadiationThreshold)
                    image = R.drawable.anim_sun;
                else
                    image = R.drawable.sun_01;

                break;
            case 20483:
            case 20484:
            case 20485:
            case 20486:
            case 21777:
            case 16385:
            case 0:
                image = R.drawable.cloud;
                break;
            default:
                image = R.drawable.steam;
                break;
        }
        return image;
    }

    /**
     * Maps a sensor code found in the local table to the key under which its data appears in the
     * data rows, plus a sort priority. The key is a prefix (sens_aver_, sens_sum_ or sens_time_)
     * followed by channel, underscore and code. Codes not in the switch, or not in the table,
     * leave the key unset.
     */
    protected Resultant getValues(SensorDetails sensorInfo, List<SensorType> sensorDb){
        boolean flag = false;
        Resultant resultant = new Resultant();

        Long sensorCode = Long.parseLong(sensorInfo.getCode());

        // A code must be in both the local table and the switch below to get a key. A code in the
        // table but not in the switch is skipped, and the loop carries on looking.
        for(SensorType sensor : sensorDb) {
            if(sensorCode == sensor.getCode()) {
                // Each case sets the prefix and a priority from 1 to 9. Code 6 is the only one
                // using sens_sum_ and code 4 the only one using sens_time_.
                switch(sensorCode.intValue()){

                    case 0:
                    case 16385:
                    case 506:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("sens_min_");
                        resultant.setPriority(3);
                        flag = true;
                    }
                    break;
                    case 16:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("sens_min_");
                        resultant.setPriority(2);
                        flag = true;
                    }
                    break;
                    case 1:
                    case 507:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("");
                        resultant.setPriority(4);
                        flag = true;

                    }
                    break;

                    case 21:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("sens_min_");
                        resultant.setPriority(9);
                        flag = true;
                    }
                    break;

                    case 501:
                    case 502:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("sens_min_");
                        resultant.setPriority(8);
                        flag = true;
                    }
                    break;
                    case 4:
                    {
                        resultant.setIdPrefixAverage("sens_time_");
                        resultant.setIdPrefixMin("");
                        resultant.setPriority(5);
                        flag = true;
                    }
                    break;

                    case 6:
                    {
                        resultant.setIdPrefixAverage("sens_sum_");
                        resultant.setIdPrefixMin("");
                        resultant.setPriority(1);
                        flag = true;
                    }
                    break;
                    case 5:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("");
                        resultant.setPriority(6);
                        flag = true;

                    }
                    break;
                    case 600:
                    {
                        resultant.setIdPrefixAverage("sens_aver_");
                        resultant.setIdPrefixMin("");
                        resultant.setPriority(7);
                        flag = true;

                    }
                    break;
                }

                if(flag) break;
            }
        }

        // The key is completed only when a prefix was set, so a sensor with no match keeps an
        // unset key and parseSensorsList drops it.
        if(resultant.getIdPrefixAverage() != null && resultant.getIdPrefixAverage() != ""){
            // For example, channel "3" and code 6 give "sens_sum_3_6". This key is what
            // parseSensorData and parseLatestSensorData look up in each data row.
            String stringAverage = resultant.getIdPrefixAverage() + sensorInfo.getChannel() + "_" + sensorCode;
            resultant.setIdPrefixAverage(stringAverage);
        }

        return resultant;
    }

    /**
     * Copies each sensor's value from the grouped data rows. Row 0 goes to yesterday and row 1
     * goes to today, and rows after the second are read but not stored. A key missing from a row
     * gives an empty string from optString.
     */
    protected void parseSensorData(JSONArray dataset){
        int row = 0;

        try {
            // row advances once per dataset row, so it always equals i.
            for (int i = 0; i < dataset.length(); i++) {
                for (SensorDetails sensor : sensorList) {

                    String sensorValue = sensor.getIdAverage();
                    JSONObject obj = dataset.getJSONObject(i);
                    int index = sensorList.indexOf(sensor);
                    String datasetValue = obj.optString(sensorValue);

                    // If the server sends only one row, today stays unset.
                    // removeSensorsWithoutData then only drops the sensor if today and yesterday
                    // are both empty, both null or both the text "null", so a sensor with an empty
                    // yesterday and a missing today stays in the list.
                    if (row == 0){
                        sensor.setGroupYesterday(datasetValue);
                    }
                    else if (row == 1){
                        sensor.setGroupToday(datasetValue);
                    }

                    sensorList.set(index, sensor);
                }

                row++;
            }
        } catch (JSONException je){
            // Errors are only printed here, so the chain carries on with whatever values were set.
            je.printStackTrace();

        } catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Drops sensors whose yesterday and today values are both missing, in one of three matching
     * forms: both empty strings, both null, or both the text "null". A sensor with yesterday ""
     * and today "4.2" is kept.
     */
    protected void removeSensorsWithoutData(){
        ArrayList<SensorDetails> temp = new ArrayList<SensorDetails>();

        for(SensorDetails sensor: sensorList) {
            // Both values must be missing in the same form. A mixed pair such as "" and "null"
            // does not match any of the three tests, so the sensor stays.
            if( ("".equals(sensor.getGroupYesterday()) && "".equals(sensor.getGroupToday())) ||
                    (sensor.getGroupYesterday() == null && sensor.getGroupToday() == null) ||
                    ("null".equals(sensor.getGroupYesterday()) && "null".equals(sensor.getGroupToday()))){
                temp.add(sensor);
            }
        }

        // Removal happens after the loop, because removing inside a for-each over sensorList would
        // throw ConcurrentModificationException.
        sensorList.removeAll(temp);
    }

    /**
     * Last step. It requests the single newest raw row (row_count 1, group_code 0) and stores each
     * sensor's value in it as the current value. Then it builds the rows, caches them in the
     * static details and binds them.
     */
    protected void loadLatestSensorData() {
        RESTClient client = new RESTClient();

        try{
            client._context = context;
            client._methodType = "POST";

            //populating required parameters
            List<NameValuePair> _NVPairs = new ArrayList<NameValuePair>(4);
            // The action is the same as in getSensorsData; group_code 0 together with one row
            // selects the latest reading rather than grouped history.
            _NVPairs.add(new BasicNameValuePair("action", "CIDIStationData_GetLast"));
            _NVPairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
            _NVPairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
            _NVPairs.add(new BasicNameValuePair("station_name", Common.STATION));
            // parseLatestSensorData copes with more rows, but each row overwrites the current
            // value, so the last row always wins.
            _NVPairs.add(new BasicNameValuePair("row_count", "1"));
            _NVPairs.add(new BasicNameValuePair("show_user_units", "1"));
            // Only the grouping code and row count separate this request from the yesterday and
            // today request.
            _NVPairs.add(new BasicNameValuePair("group_code", "0"));

            client._params = _NVPairs;

            client._handler = new RESTClientResponseHandler() {
                @Override
                public void onSuccess(Object responseData) {

                    Log.e("success", "Inside OnSuccess method of LoadLatestSensorData");

                    try{
                        // Here the empty-response check comes before the detachment check, so an
                        // empty response shows a message even when the fragment is detached.
                        if (responseData != null && responseData != "") {
                            final JSONObject jsonResponse = (JSONObject) responseData;

                            Activity hostActivity = getActivity();

                            if(hostActivity != null) {
                                // Run on the UI thread because the steps below write the header
                                // and the grid.
                                getActivity().runOnUiThread(new Runnable() {

                                    public void run() {
                                        if (jsonResponse.optJSONArray("ReturnDataSet") != null) {
                                            JSONArray dataset = jsonResponse.optJSONArray("ReturnDataSet");

                                            //Function to parse latest sensor data
                                            parseLatestSensorData(dataset);

                                            // Runs again after the current value is filled, with
                                            // the same yesterday and today tests, so the set of
                                            // sensors only changes here if those values changed.
                                            removeSensorsWithoutData();

                                            // Assigning the static cache lets a later onCreateView
                                            // rebind these rows without any request.
                                            details = populateRows();

                                            bind(details);

                                        }
                                        else {
                                            stopAnimation();
                                            showMessage(getResources().getString(R.string.no_details_found));
                                        }
                                    }
                                });
                            }
                        } else {
                            stopAnimation();
                            showMessage(getResources().getString(R.string.data_not_found));
                        }
                    } catch (Exception e) {
                        String message = Common.createLogMessage(e);
                        Common.logDataOnServer(message);

                        stopAnimation();
                        showMessage(getResources().getString(R.string.data_not_found));
                    }

                }// onSuccess end

                @Override
                public void onFailure(FailStatus error) {
                    Log.e("fail", error.toString());
                    stopAnimation();
                    // Unlike the two earlier steps, a failure here shows the fixed no-details text
                    // rather than the error text.
                    showMessage(getResources().getString(R.string.no_details_found));
                }

            };

            client.execute(new URI(Common.URL));

        } catch (URISyntaxException e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());

        } catch (Exception e) {
            String message = Common.createLogMessage(e);
            Common.logDataOnServer(message);

            stopAnimation();
            showMessage(e.getMessage());
        }

    }

    /**
     * Stores each sensor's value from every row as its current value, records the row's f_date,
     * and turns that date into the localized last-updated text shown in the header. Errors are
     * only printed, and lastUpdated then keeps its earlier value.
     */
    protected void parseLatestSensorData(JSONArray dataset){
        try {
            // Created but not used for output here. populateRows formats the values with its own
            // instance.
            DecimalFormat dc = new DecimalFormat("###.##");

            if (dataset != null) {

                for (int i = 0; i < dataset.length(); i++) {
                    JSONObject obj = dataset.getJSONObject(i);

                    for (SensorDetails sensor : sensorList) {

                        int index = sensorList.indexOf(sensor);
                        String sensorValue = sensor.getIdAverage();
                        // If a sensor's key is missing from the row, optString gives an empty
                        // string, and populateRows shows that as 0.
                        String datasetValue = obj.optString(sensorValue);

                        sensor.setGroupZero(datasetValue);

                        sensorList.set(index, sensor);
                    }

                    // With several rows only the last f_date is kept, matching the values that
                    // survive in the loop above.
                    dataReadingsDate = obj.optString("f_date");
                }
            }

            // Set the last updated date/time
            java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // These use the device's date and time settings, so the header follows the user's
            // locale and 12 or 24 hour choice.
            java.text.DateFormat system_date = android.text.format.DateFormat.getDateFormat(context);
            java.text.DateFormat system_time = android.text.format.DateFormat.getTimeFormat(context);

            // The server date must follow the pattern yyyy-MM-dd HH:mm:ss. Otherwise parse throws,
            // the catch below prints it, and the header keeps its old text.
            if(dataReadingsDate.compareTo("") != 0) {
                java.util.Date date = dateFormat.parse(dataReadingsDate);
                String sdate = system_date.format(date);
                String stime = system_time.format(date);

                lastUpdated = sdate + " " + stime;
                // The header is looked up through the activity rather than rootView. bind writes
                // the same text again from lastUpdated.
                TextView textView = (TextView)activity.findViewById(R.id.txtHeader);
                textView.setText(getString(R.string.last_updated) + " " + lastUpdated);
            }

        } catch (JSONException je) {
            je.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Initializes DBAdapter with the activity on every call before counting, so parseSensorsList
     * can rely on the adapter being ready. A count of zero or less means empty.
     */
    protected boolean isDbEmpty() {
        DBAdapter.init(activity);
        int count = DBAdapter.getSensorDataCount();
        return (count <= 0) ? true : false;
    }

    /**
     * Posts the message to the UI thread, so callers on a network thread may use it directly. It
     * uses the activity field to post and getActivity() at run time.
     */
    protected void showMessage(final String message){
        if(this != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Common.showMessage(message, getActivity());

                }
            });
        }

    }

    /**
     * Shows the progress dialog with the given text. Before that it locks the requested
     * orientation to the current one, portrait or landscape, so the screen does not rotate while
     * loading. stopAnimation releases the lock.
     */
    protected void startAnimation(final String message){
        if(activity != null) {
            // Any orientation other than portrait is treated as landscape.
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // The dialog is shown on the UI thread, so startAnimation can be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Recreated lazily in case the field was cleared. onCreateView normally sets
                    // it to a dialog for the current activity.
                    if (dialog == null)
                        dialog = new ProgressDialog(activity);

                    dialog.setMessage(message);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Dismisses the dialog if it is showing and lets the sensor decide orientation again. It does
     * nothing when the activity or the dialog is null, so calling it with no dialog shown is
     * harmless.
     */
    protected void stopAnimation(){
        if(activity != null && dialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Checked again inside the Runnable, because the dialog may already be gone
                    // when the posted code runs.
                    if(dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
            // Called directly rather than in the Runnable, so the orientation lock is released
            // right away, before the dialog is actually dismissed.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
