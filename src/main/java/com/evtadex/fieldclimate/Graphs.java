/*
 * Fetches the last 24 rows for Common.STATION and keeps the numeric values of the column named by
 * the intent's profile. It draws them as a line under a header that shows the newest value and the
 * date span. Values and span live in statics, so a recreated activity draws from them without a
 * new request until initialize() empties them. Every outcome closes the progress dialog, either
 * through bind() or through an error branch that shows a toast.
 */
package com.evtadex.fieldclimate;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.common.Common;
import com.evtadex.fieldclimate.fragments.SensorsFragment;
import com.evtadex.fieldclimate.helper.RESTClient;
import com.evtadex.fieldclimate.helper.RESTClientResponseHandler;

import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Line graph of the chosen profile's recent hourly values for the current station.
 */
public class Graphs extends ActionBarActivity {

	// kept across rotation until initialize()
	private static ArrayList<Double> values = new ArrayList<Double>();
	/**
	 * Holds the first row's f_date, a dash, then the last row's f_date; it is updated only when
	 * the answer had rows.
	 */
	private static String timeRange = "";

	private ProgressDialog dialog = null;
	private String profileName;
	private TextView header;
	GraphView graph;

	public static void initialize() {
		values = new ArrayList<Double>();
		timeRange = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(Common.STATION_NAME);
		profileName = getIntent().getStringExtra(SensorsFragment.PROFILE);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(this);
		graph = new GraphView(this);
		layout.addView(header);
		layout.addView(graph, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		// Only an empty list starts a request; the dialog opened here is closed by bind() or by an
		// error branch.
		if (values.isEmpty()) {
			startAnimation(getString(R.string.loading));
			getGraphData();
		} else {
			bind();
		}
	}

	protected void getGraphData() {
		RESTClient client = new RESTClient();
		try {
			client._context = this;
			client._methodType = "POST";

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			nameValuePairs.add(new BasicNameValuePair("action", "CIDIStationData_GetLast"));
			nameValuePairs.add(new BasicNameValuePair("user_name", Common.USER.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("user_passw", Common.USER.getUserPassword()));
			nameValuePairs.add(new BasicNameValuePair("station_name", Common.STATION));
			nameValuePairs.add(new BasicNameValuePair("row_count", "24"));
			nameValuePairs.add(new BasicNameValuePair("show_user_units", "1"));
			nameValuePairs.add(new BasicNameValuePair("group_code", "1"));
			client._params = nameValuePairs;
			client._handler = new RESTClientResponseHandler() {

				@Override
				public void onSuccess(Object responseData) {
					try {
						JSONArray dataset = null;
						// RESTClient hands on either a JSONObject or the literal "" for an empty
						// body; the reference comparison matches that literal because Java interns
						// string literals.
						if (responseData != null && responseData != "")
							dataset = ((JSONObject) responseData).optJSONArray("ReturnDataSet");
						if (dataset != null) {
							values.clear();
							for (int i = 0; i < dataset.length(); i++) {
								// optString yields "" for a missing column and the text "null" for
								// a JSON null; both are skipped, so 24 rows can give fewer points.
								String value = dataset.getJSONObject(i).optString(profileName);
								// A non-numeric value makes parseDouble throw, and the catch below
								// turns that into the data_not_found message.
								if (value.length() > 0 && value.compareTo("null") != 0)
									values.add(Double.parseDouble(value));
							}
							if (dataset.length() > 0)
								timeRange = dataset.getJSONObject(0).optString("f_date") + " - "
										+ dataset.getJSONObject(dataset.length() - 1).optString("f_date");
						}
						if (values.isEmpty()) {
							stopAnimation();
							showMessage(getString(R.string.no_graph_data));
						} else {
							bind();
						}
					} catch (Exception e) {
						// Parse and JSON failures are posted to the server as a stack trace before
						// the user sees the message.
						Common.logDataOnServer(Common.createLogMessage(e));
						stopAnimation();
						showMessage(getString(R.string.data_not_found));
					}
				}

				@Override
				public void onFailure(FailStatus error) {
					Log.e("fail", error.toString());
					stopAnimation();
					showMessage(error.toString());
				}
			};
			client.execute(new URI(Common.URL));
		} catch (Exception e) {
			Common.logDataOnServer(Common.createLogMessage(e));
			stopAnimation();
			showMessage(e.getMessage());
		}
	}

	/**
	 * Needs a non-empty values list, since the header reads its last element; a last value of
	 * 3.14159 shows as 3.14 and 7.0 as 7.
	 */
	protected void bind() {
		DecimalFormat dc = new DecimalFormat("###.##");
		header.setText(getString(R.string.latest_value) + " " + dc.format(values.get(values.size() - 1)) + "\n"
				+ timeRange);
		graph.setValues(values);
		stopAnimation();
	}

	protected void showMessage(String message) {
		Common.showMessage(message, this);
	}

	protected void startAnimation(String message) {
		dialog = new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.show();
	}

	protected void stopAnimation() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Draws the values in order as a line, scaled between their minimum and maximum.
	 */
	static class GraphView extends View {

		List<Double> values = new ArrayList<Double>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GraphView(Context context) {
			super(context);
			paint.setColor(Color.rgb(0, 110, 190));
			paint.setStrokeWidth(4);
		}

		void setValues(List<Double> values) {
			this.values = values;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// A line needs two points, so a single value draws nothing.
			if (values.size() < 2)
				return;
			double min = Collections.min(values);
			double range = Collections.max(values) - min;
			// Spreads points over the full width: with a width of 201 pixels and 3 values, stepX
			// is 200 / 2 = 100, so points sit at x 0, 100 and 200.
			float stepX = (float) (getWidth() - 1) / (values.size() - 1);
			for (int i = 1; i < values.size(); i++)
				canvas.drawLine((i - 1) * stepX, y(values.get(i - 1), min, range), i * stepX,
						y(values.get(i), min, range), paint);
		}

		/**
		 * Maps min to the bottom pixel and max to the top. With values from 10 to 20 and a height
		 * of 101, 10 gives y 100, 15 gives 50 and 20 gives 0. When all values are equal (range 0),
		 * they sit at mid-height instead of dividing by zero.
		 */
		private float y(double value, double min, double range) {
			double share = range > 0 ? (value - min) / range : 0.5;
			return (float) ((1 - share) * (getHeight() - 1));
		}
	}
}
