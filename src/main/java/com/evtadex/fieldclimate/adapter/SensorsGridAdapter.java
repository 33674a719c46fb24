/*
 * getCount returns the size of the list, and getView reuses a recycled row_sensors view when one
 * is given, otherwise inflating one. It then writes the name of the sensor at that position into
 * sensortitle. SensorsFragment builds this adapter around its sensorInfo list, so the grid shows
 * whatever that list holds when it draws.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.SensorRow;

import java.util.ArrayList;

/**
 * Base adapter for Sensors Fragment. Binds the sensor rows to GridView
 * 
 */
public class SensorsGridAdapter extends BaseAdapter {
	
		private Context context;
		/**
		 * Held by reference. getCount calls size on it without a null check, unlike
		 * StationsGridAdapter, so it must not be null.
		 */
		private final ArrayList<SensorRow> gridValues;
		private int resource;

		// Constructor to initialize values
		public SensorsGridAdapter(Context context,ArrayList<SensorRow> gridValues) {
			this.context = context;
			this.gridValues = gridValues;
		}

		public SensorsGridAdapter(Context context,int resource,ArrayList<SensorRow> gridValues) {

			this.context = context;
			this.gridValues = gridValues;
			this.resource = resource;
		}
		@Override
		public int getCount() {

			// Number of times getView method call depends upon gridValues size
			return gridValues.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View gridView;

			
				// A recycled view keeps the inflated layout, so only the title needs resetting. It
				// is always overwritten, so no stale name carries over.
				if (convertView == null) {

					gridView = new View(context);

					// get layout from row_sensors.xml
					LayoutInflater vi = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					gridView = vi.inflate(R.layout.row_sensors, null);

				} else {
					gridView = convertView;
				}
				TextView title = (TextView) gridView
						.findViewById(R.id.sensortitle);

				title.setText(gridValues.get(position).getName());
		
				
			return gridView;

		}

	}
