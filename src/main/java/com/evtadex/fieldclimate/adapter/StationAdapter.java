/*
 * Fills a list with station rows. ArrayAdapter counts the shared list. On every call, getView
 * inflates a new row_station view and writes the station's title, ID and date-time strings into
 * its three text views, in the order the numbered comments trace.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.StationRow;

import java.util.ArrayList;

public class StationAdapter extends ArrayAdapter<StationRow> {
	public final Context context;
	/**
	 * This is the same list handed to the superclass, so getCount and the rows read in getView
	 * stay in step as the list changes.
	 */
	public final ArrayList<StationRow> itemsArrayList;

	public StationAdapter(Context context, ArrayList<StationRow> itemsArrayList) {

		super(context, R.layout.row_station, itemsArrayList);

		this.context = context;
		this.itemsArrayList = itemsArrayList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.row_station, parent, false);

		// 3. Get title, id & date time views from the rowView
		TextView title = (TextView) rowView.findViewById(R.id.station_title);

		TextView id = (TextView) rowView.findViewById(R.id.station_id);
		
		
		TextView datetime = (TextView) rowView.findViewById(R.id.date_time);
		// 4. Set the text for textView
		title.setText(itemsArrayList.get(position).getStationTitle());

		id.setText(itemsArrayList.get(position).getStationID());

		datetime.setText(itemsArrayList.get(position).getDateTime());

		// 5. return rowView
		return rowView;
	}

}
