/*
 * Backs the station grid. getCount reports zero when the list is null, so the grid can be attached
 * before any data exists. getView reuses a recycled row_station view or inflates one, then writes
 * the title, ID and date-time of the station at that position.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.StationRow;

import java.util.ArrayList;

/**
 * Base adapter for Station List Fragment. Binds the station rows to GridView
 * 
 */
public class StationsGridAdapter extends BaseAdapter {
	
		private Context context;
		/**
		 * Held by reference from the constructor and may be null. Only getCount guards against
		 * null, and with zero rows getView is not asked for any position.
		 */
		private final ArrayList<StationRow> gridValues;
		private int resource;

		// Constructor to initialize values
		public StationsGridAdapter(Context context,ArrayList<StationRow> gridValues) {
			this.context = context;
			this.gridValues = gridValues;
		}

		public StationsGridAdapter(Context context,int resource,ArrayList<StationRow> gridValues) {

			this.context = context;
			this.gridValues = gridValues;
			this.resource = resource;
		}
		@Override
		public int getCount() {

			// Number of times getView method call depends upon gridValues size
			return gridValues != null ? gridValues.size() : 0;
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

				// A recycled view already holds row_station, and all three texts are overwritten
				// below, so nothing carries over from the station it showed before.
				if (convertView == null) {

					gridView = new View(context);

					// get layout from row_station.xml
					LayoutInflater vi = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					gridView = vi.inflate(R.layout.row_station, null);

				} else {
					gridView = convertView;
				}
				TextView title = (TextView) gridView
						.findViewById(R.id.station_title);

				TextView id = (TextView) gridView
						.findViewById(R.id.station_id);
			
				TextView datetime = (TextView) gridView
						.findViewById(R.id.date_time);
				// Set the text for textView
				title.setText(gridValues.get(position).getStationTitle());

				id.setText(gridValues.get(position).getStationID());

				datetime.setText(gridValues.get(position).getDateTime());

				
			return gridView;

		}

	}
