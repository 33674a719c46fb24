/*
 * Shows the name of each SensorRow in a list. ArrayAdapter counts the shared list, and getView
 * inflates a new row_sensors view per call and writes only the sensor name into its sensortitle
 * text view.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.SensorRow;

import java.util.ArrayList;

/**
 * Array adapter that binds sensor rows to the row_sensors layout
 * 
 */

public class SensorAdapter extends ArrayAdapter<SensorRow> {

	public final Context context;
	public final ArrayList<SensorRow> itemsArray;

	public SensorAdapter(Context context, ArrayList<SensorRow> itemsArray) {
		super(context, R.layout.row_sensors, itemsArray);
		this.context = context;
		this.itemsArray = itemsArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds a new view on every call, since convertView is not reused. The parent supplies
		// layout parameters, but with attachToRoot false the row is not attached to it here.
		View rowView = inflater.inflate(R.layout.row_sensors, parent, false);

		TextView title = (TextView) rowView.findViewById(R.id.sensortitle);
		title.setText(itemsArray.get(position).getName());
		return rowView;
	}
}
